/*
 * Pairs a thread message with its author user. The constructor fills both with empty objects, so
 * clear can reach into each without a null check.
 */
package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.DocThreadMessage;
import com.dorviza.webcenter.src.root.User;

import java.io.Serializable;

public class DocThreadMessageView implements Serializable
{

    protected DocThreadMessage _Message;
    protected User _Author;
    public DocThreadMessageView() {
        _Message = new DocThreadMessage();
        _Author = new User();
    }

    /**
     * Clears both objects in place. If either was replaced by null through a setter, this throws a
     * NullPointerException.
     */
    public void clear() {
        _Message.clear();
        _Author.clear();
    }

    public User getAuthor() {
        return _Author;
    }

    public DocThreadMessage getMessage() {
        return _Message;
    }

    public void setAuthor(User Author) {
        _Author = Author;
    }

    public void setMessage(DocThreadMessage Message) {
        _Message = Message;
    }
}
