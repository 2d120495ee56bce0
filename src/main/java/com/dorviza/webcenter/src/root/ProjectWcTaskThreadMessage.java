/*
 * A project-task discussion message that adds project and task IDs to DiscussionThreadMessage. Its
 * setters ignore null and set the modified flag only when the value really changes. The clone
 * method copies the fields of a message passed in as the argument.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class ProjectWcTaskThreadMessage extends DiscussionThreadMessage implements Serializable {
	
	protected String _ProjectID = "";
	protected String _WcTaskID = "";

	@Override
	public void clear() {
		
		super.clear();
		
		// Reset to empty rather than null, so the compareTo calls in the setters always have a
		// non-null value to compare against.
		_ProjectID = "";
		_WcTaskID = "";
	}
	
	/**
	 * Copies the given project wc task thread message into a new object
	 * 
	 * @return cloned ProjectWcTaskThreadMessage object
	 */
	public ProjectWcTaskThreadMessage clone (ProjectWcTaskThreadMessage message) {
		
		// Copies from the argument, not from this object; the modified flag is not copied, so the
		// copy keeps whatever value its constructor gives it.
		ProjectWcTaskThreadMessage clonedMessage = new ProjectWcTaskThreadMessage();

		clonedMessage.setObjectID(message.getObjectID());
		clonedMessage.setLoaded(message.isLoaded());
		clonedMessage.setDeleted(message.isDeleted());
		clonedMessage.setModTimeStamp(message.getModTimeStamp());
		clonedMessage._ProjectID = message.getProjectID();
		clonedMessage._WcTaskID = message.getWcTaskID();
		clonedMessage._ThreadID = message.getThreadID();
		clonedMessage._AuthorID = message.getAuthorID();
		clonedMessage._ReplyID = message.getReplyID();
		clonedMessage._Message = message.getMessage();
		clonedMessage._QuotedMessage = message.getQuotedMessage();
		clonedMessage._PostedDate = message.getPostedDate();
		
		return clonedMessage;
		
	}
	
	public String getProjectID() {
		return _ProjectID;
	}

	public void setProjectID(String projectID) {
		if (null == projectID)
			return;

		// compareTo returns 0 for equal strings, so setting the same value leaves _Modified
		// unchanged; for example, "A" to "A" does nothing, while "A" to "B" sets it to true.
		if (0 != projectID.compareTo(_ProjectID)) {
			_ProjectID = projectID;
			_Modified = true;
		}
	}
	
	public String getWcTaskID() {
		return _WcTaskID;
	}
	
	public void setWcTaskID(String wcTaskID) {
		if (null == wcTaskID)
			return;

		if (0 != wcTaskID.compareTo(_WcTaskID)) {
			_WcTaskID = wcTaskID;
			_Modified = true;
		}
	}


}
