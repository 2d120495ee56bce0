package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.ProjectWcTaskThread;
import com.dorviza.webcenter.src.root.User;

import java.io.Serializable;

/**
 *         Task Thread View Object: it holds the relations between a
 *         ProjectWcTaskThread and its last Message, and likewise the
 *         corresponding User Author.
 */
public class ProjectWcTaskThreadView implements Serializable {
	/** The ProjectWcTaskThread object*/
	protected ProjectWcTaskThread _Thread = new ProjectWcTaskThread();
	/** The ProjectWcTaskThreadMessageView object representing the last Message*/
	protected ProjectWcTaskThreadMessageView _LastMessage = new ProjectWcTaskThreadMessageView();
	/** The User object representing the Author of the last Message*/
	protected User _Author = new User();
	
	/** Empties the contents of the object. */
	public void clear()	{
		// Clears the thread, the last message view and the author in place, so views shared
		// elsewhere are emptied as well.
		_Thread.clear();
		_LastMessage.clear();
		// This author is held apart from the author inside the last message view; clearing both
		// does not tie them together.
		_Author.clear();
	}

	/** Retrieves the User object representing the Author of the last Message.
		@return A User object representing the Author
		*/
	public User getAuthor() {
		return _Author;
	}
	/** Retrieves the last Message view to which the current (Author) User object is related
		@return The ProjectWcTaskThreadMessageView object held by this view
		*/
	public ProjectWcTaskThreadMessageView getLastMessage() {
		return _LastMessage;
	}
	/** Retrieves the Thread object to which the current (Author) User object is related
		@return The ProjectWcTaskThread object held by this view
		*/
	public ProjectWcTaskThread getThread() {
		return _Thread;
	}

	/** Sets the User that will represent the Author of the last Message.
		@param user The User object to set as Author.*/
	public void setAuthor(User user) {
		this._Author = user;
	}
	/** Sets the last Message to which the current User is related
		@param view The ProjectWcTaskThreadMessageView object to set
		*/
	public void setLastMessage(ProjectWcTaskThreadMessageView view) {
		// Replacing the last message view does not update the separate author field above.
		this._LastMessage = view;
	}
	/** Sets the Thread to which the current User is related
		@param thread The ProjectWcTaskThread object to set
		*/
	public void setThread(ProjectWcTaskThread thread) {
		this._Thread = thread;
	}
}
