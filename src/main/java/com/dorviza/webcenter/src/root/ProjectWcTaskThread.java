/*
 * Represents a discussion thread attached to a project task, adding project and task IDs to the
 * inherited DiscussionThread fields. clone copies every field from the argument into a new object,
 * deep-copying its messages through each message's own clone. compareTo is a field-by-field
 * equality test that stops at the first difference and matches messages by object ID. The setters
 * ignore null and raise the inherited _Modified flag only when the value actually changes.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.src.util.TimestampUtility;

import java.io.Serializable;
import java.util.Objects;
import java.util.Vector;

public class ProjectWcTaskThread extends DiscussionThread implements Serializable {

	protected String _ProjectID 	= "";
	protected String _WcTaskID 		= "";
	
	/**
	 * Copies from the argument, not from this. Every message element is cast to
	 * ProjectThreadMessage.
	 */
	public ProjectWcTaskThread clone ( ProjectWcTaskThread thread ) {
		ProjectWcTaskThread clonedThread = new ProjectWcTaskThread();
		clonedThread.setObjectID( thread.getObjectID() );
		clonedThread.setLoaded( thread.isLoaded() );
		clonedThread.setDeleted( thread.isDeleted() );
		clonedThread.setModTimeStamp( thread.getModTimeStamp() );
		clonedThread._CreatedDate = thread.getCreatedDate();
		clonedThread._LastUpdatedDate = thread.getLastUpdatedDate();
		clonedThread._ProjectID = thread.getProjectID();
		clonedThread._WcTaskID = thread.getWcTaskID();
		clonedThread._Title = thread.getTitle();
		clonedThread._AuthorID = thread.getAuthorID();
		clonedThread._TotalMessages = thread.getTotalMessages();
		Vector clonedMesList = new Vector();
		// When the source list is null or empty, the clone keeps whatever message list its
		// constructor set.
		if ( thread.getMessageList() != null && thread.getMessageList().size() > 0 ) {
			for ( int i= 0; i<thread.getMessageList().size(); i++ ) {
				ProjectThreadMessage mes = (ProjectThreadMessage) thread.getMessageList().elementAt( i );
				ProjectThreadMessage clonedMes = mes.clone( mes );
				clonedMesList.addElement( clonedMes );
			}
			clonedThread._MessageList = clonedMesList;
		}
		return clonedThread;
	}
	
	// Field-by-field equality check, including dates and messages
	public boolean compareTo ( ProjectWcTaskThread thread ) {
		boolean retval = false;
		retval = super.compareTo( thread );
		if ( retval)
			retval = 0 == _ProjectID.compareTo( thread.getProjectID() );
		if ( retval) 
			retval = 0 == _WcTaskID.compareTo( thread.getWcTaskID() );
		if ( retval )
			retval = 0 == _Title.compareTo( thread.getTitle() );
		if ( retval )
			retval = 0 == _AuthorID.compareTo( thread.getAuthorID());
		if ( retval ) 
			retval = _TotalMessages == thread.getTotalMessages();
		// Dates compare as follows: both null counts as equal, exactly one null as different, and
		// otherwise TimestampUtility.compareTo decides.
		boolean equalTimestamp = false;
		if ( retval ) {
			if ( ( null == _CreatedDate && null != thread.getCreatedDate() ) ||
					null != _CreatedDate && null == thread.getCreatedDate() ) {
				equalTimestamp = false;
			} else if ( null != _CreatedDate && null != thread.getCreatedDate() ) {
				equalTimestamp = TimestampUtility.compareTo( _CreatedDate, thread.getCreatedDate() );
			} else {
				equalTimestamp = true;
			}
		}
		if ( retval && equalTimestamp ) {
			if ( ( null == _LastUpdatedDate && null != thread.getLastUpdatedDate() ) ||
					null != _LastUpdatedDate && null == thread.getLastUpdatedDate() ) {
				equalTimestamp = false;
			} else if ( null != _LastUpdatedDate && null != thread.getLastUpdatedDate() ) {
				equalTimestamp = TimestampUtility.compareTo( _LastUpdatedDate, thread.getLastUpdatedDate() );
			} else {
				equalTimestamp = true;
			}
		}
		retval = retval && equalTimestamp;
		if ( retval ) {
			// A null list counts as size 0, so a null list and an empty list are treated as equal.
			int ownSize = _MessageList == null ? 0 : _MessageList.size();
			int otherSize = thread.getMessageList() == null ? 0 : thread.getMessageList().size();
			if ( ownSize != otherSize ) {
				retval = false;
			}
			if ( retval ) {
				// Messages are paired by object ID regardless of position. For example, [m1,m2]
				// and [m2,m1] match if each pair's own compareTo agrees.
				for ( int i = 0; i<ownSize && retval; i++ ) {
					ProjectThreadMessage mes = (ProjectThreadMessage) _MessageList.elementAt( i );
					ProjectThreadMessage correspondingMes = null;
					boolean found = false;
					for ( int j = 0; j<thread.getMessageList().size() && !found; j++ ) {
						correspondingMes = (ProjectThreadMessage) thread.getMessageList().elementAt( j );
						if ( Objects.equals( mes.getObjectID(), correspondingMes.getObjectID() ) ) {
							found = true;
							break;
						}
					}
					if ( found ) {
						retval = mes.compareTo(correspondingMes);
					}
					else
						retval = false;
				}
			}
		}
		return retval;
	}

	public String getProjectID() {
		return _ProjectID;
	}

	public void setProjectID(String string) {
		if ( null == string )
			return;
		// Re-setting the current value, such as "" on a fresh thread, leaves _Modified untouched.
		if ( 0 != string.compareTo( _ProjectID ) ) {
			_ProjectID = string;
			_Modified = true;
		}
	}

	public String getWcTaskID() {
		return _WcTaskID;
	}

	public void setWcTaskID(String string) {
		if ( null == string )
			return;
		// Same rule as setProjectID: null is ignored, and only a real change marks the thread as
		// modified.
		if ( 0 != string.compareTo( _WcTaskID ) ) {
			_WcTaskID = string;
			_Modified = true;
		}
	}

}
