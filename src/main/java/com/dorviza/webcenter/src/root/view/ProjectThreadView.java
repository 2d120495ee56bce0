package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.ProjectThread;
import com.dorviza.webcenter.src.root.User;

import java.io.Serializable;

/**
 * Holds a thread, its latest message view and its author.
 */
public class ProjectThreadView implements Serializable
{
    /** Contains the thread */
    protected ProjectThread _Thread = new ProjectThread();

    /** Contains the last message of the thread */
    protected ProjectThreadMessageView _LastMessage = new ProjectThreadMessageView();
    
    /** Contains the thread author */
    protected User            _Author   = new User();

    /**
     * Also empties the last message's own message and author. Throws if any field was set to null.
     */
    public void clear()
    {
        _Thread.clear();
        _LastMessage.clear();
        _Author.clear();
    }
 
    /**
     * @return the author
     */
    public User getAuthor()
    {
        return this._Author;
    }
    
    /**
     * @return the last message
     */
    public ProjectThreadMessageView getLastMessage()
    {
        return this._LastMessage;
    }
    
    /**
     * Method getThread.
     * @return ProjectThread
     */
    public ProjectThread getThread()
    {
        return _Thread;
    }

    /**
     * @param user The author to set
     */
    public void setAuthor(User user)
    {
        this._Author = user;
    }
    
    /**
     * Method setLastMessage.
     * @param view
     */
    public void setLastMessage(ProjectThreadMessageView view)
    {
        this._LastMessage = view;
    }
    
    /**
     * Method setThread.
     * @param thread
     */
    public void setThread(ProjectThread thread)
    {
        this._Thread = thread;
    }
}
