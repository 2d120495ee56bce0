/*
 * Bundles a document thread, the view of its last message and the thread's author. Construction
 * creates empty instances of all three, and clear cascades into each, including the message view's
 * own clear.
 */
package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.DocThread;
import com.dorviza.webcenter.src.root.User;

import java.io.Serializable;

public class DocThreadView implements Serializable
{

    protected DocThread _Thread;
    protected DocThreadMessageView _LastMessage;
    protected User _Author;
    public DocThreadView() {
        _Thread = new DocThread();
        _LastMessage = new DocThreadMessageView();
        _Author = new User();
    }

    /**
     * Each member is cleared in place, so any caller holding those same objects sees them emptied.
     * A null set through a setter makes this throw.
     */
    public void clear() {
        _Thread.clear();
        _LastMessage.clear();
        _Author.clear();
    }

    public User getAuthor() {
        return _Author;
    }

    public DocThreadMessageView getLastMessage() {
        return _LastMessage;
    }

    public DocThread getThread() {
        return _Thread;
    }

    public void setAuthor(User Author) {
        _Author = Author;
    }

    public void setLastMessage(DocThreadMessageView LastMessage) {
        _LastMessage = LastMessage;
    }

    public void setThread(DocThread Thread) {
        _Thread = Thread;
    }
}
