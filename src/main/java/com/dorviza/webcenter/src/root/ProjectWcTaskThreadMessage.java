package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class ProjectWcTaskThreadMessage extends DiscussionThreadMessage implements Serializable {
	
	protected String _ProjectID = "";
	protected String _WcTaskID = "";

	@Override
	public void clear() {
		
		super.clear();
		
		_ProjectID = "";
		_WcTaskID = "";
	}
	
	/**
	 * Copies the given project wc task thread message into a new object
	 * 
	 * @return cloned ProjectWcTaskThreadMessage object
	 */
	public ProjectWcTaskThreadMessage clone (ProjectWcTaskThreadMessage thread) {
		
		ProjectWcTaskThreadMessage clonedThread = new ProjectWcTaskThreadMessage();

		clonedThread.setObjectID(thread.getObjectID());
		clonedThread.setLoaded(thread.isLoaded());
		clonedThread.setDeleted(thread.isDeleted());
		clonedThread.setModTimeStamp(thread.getModTimeStamp());
		clonedThread._ProjectID = thread.getProjectID();
		clonedThread._WcTaskID = thread.getWcTaskID();
		clonedThread._ThreadID = thread.getThreadID();
		clonedThread._AuthorID = thread.getAuthorID();
		clonedThread._ReplyID = thread.getReplyID();
		clonedThread._Message = thread.getMessage();
		clonedThread._QuotedMessage = thread.getQuotedMessage();
		clonedThread._PostedDate = thread.getPostedDate();
		
		return clonedThread;
		
	}
	
	public String getProjectID() {
		return _ProjectID;
	}

	public void setProjectID(String projectID) {
		if (null == projectID)
			return;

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
