package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.ProjectThreadMessage;
import com.dorviza.webcenter.src.root.User;

import java.io.Serializable;

/**
 * Pairs a message with its author.
 */
public class ProjectThreadMessageView implements Serializable
{
    /** Contains the project thread message */
    protected ProjectThreadMessage _Message = new ProjectThreadMessage();
    
    /** Contains the user who wrote the message */
    protected User _Author  = new User();

    /**
     * Throws if either field was set to null.
     */
    public void clear()
    {
        _Message.clear();
        _Author.clear();
    }

    /**
     * Method getAuthor.
     * @return User
     */
    public User getAuthor()
    {
        return _Author;
    }

    /**
     * Method getMessage.
     * @return ProjectThreadMessage
     */
    public ProjectThreadMessage getMessage()
    {
        return _Message;
    }

    /**
     * Method setAuthor.
     * @param user
     */
    public void setAuthor(User user)
    {
        _Author = user;
    }

    /**
     * Method setMessage.
     * @param message
     */
    public void setMessage(ProjectThreadMessage message)
    {
        _Message = message;
    }
}
