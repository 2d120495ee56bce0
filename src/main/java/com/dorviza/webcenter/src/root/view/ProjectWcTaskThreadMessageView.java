package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.ProjectWcTaskThreadMessage;
import com.dorviza.webcenter.src.root.User;

import java.io.Serializable;

/**
 * ProjectWcTaskThreadMessage View Object: it holds the relations between  a
 * ProjectWcTaskThreadMessage and the corresponding User Author
 */
public class ProjectWcTaskThreadMessageView implements Serializable {

	/** The ProjectWcTaskThreadMessage object*/
	protected ProjectWcTaskThreadMessage _Message = new ProjectWcTaskThreadMessage();
	/** The User object representing the Author of the Message*/
	protected User _Author = new User();
	
	/** Empties the contents of the object. */
	public void clear()	{
		// Empties the held message and author in place; objects shared with other holders are
		// cleared for them too.
		_Message.clear();
		_Author.clear();
	}

	/** Retrieves the User object representing the Author of the Message.
		@return A User object representing the Author
		*/
	public User getAuthor() {
		return _Author;
	}

	/** Retrieves the Message object to which the current (Author) User object is related
		@return The ProjectWcTaskThreadMessage object held by this view
		*/
	public ProjectWcTaskThreadMessage getMessage() {
		return _Message;
	}

	/** Sets the User that will represent the Author of the current Message.
		@param user The User object to set as Author.*/
	public void setAuthor(User user) {
		// Replaces the held author reference; a later clear would then empty the object passed in
		// here.
		this._Author = user;
	}

	/** Sets the Message to which the current User is related
		@param message The ProjectWcTaskThreadMessage object to set
		*/
	public void setMessage(ProjectWcTaskThreadMessage message) {
		this._Message = message;
	}

}
