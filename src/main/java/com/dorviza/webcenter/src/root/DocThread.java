package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.src.util.TimestampUtility;

import java.io.Serializable;
import java.util.Vector;

/**
 * Document thread;
 *
 */
public class DocThread extends DiscussionThread implements Serializable {
		
	protected String 		_DocID = "";

	/**
	 * Clears the class, reverting it to its default state.
	 *
	 */
	@Override
	public void clear() {
		super.clear();
		_DocID = "";
	}

	/**
	 * Returns an independent copy of the DocThread passed in the <i>thread</i> argument.
	 *
	 * @param thread The class to be cloned.
	 * @return A clone of the DocThread.
	 */
	public DocThread clone(DocThread thread) {
		DocThread clonedThread = new DocThread();

		clonedThread.setObjectID(thread.getObjectID());
		clonedThread.setLoaded(thread.isLoaded());
		clonedThread.setDeleted(thread.isDeleted());
		clonedThread.setModTimeStamp(thread.getModTimeStamp());
		
		// The date fields are assigned directly, so the clone shares the same Timestamp objects as
		// the source rather than copies of them.
		clonedThread._CreatedDate = thread.getCreatedDate();
		clonedThread._LastUpdatedDate = thread.getLastUpdatedDate();
		clonedThread._DocID = thread.getDocID();

		clonedThread._Title = thread.getTitle();
		clonedThread._AuthorID = thread.getAuthorID();
		clonedThread._TotalMessages = thread.getTotalMessages();
		
		//clone the message list
		Vector clonedMesList = new Vector();
		// The cloned list replaces the clone's own list only when the source has at least one
		// message; for a null or empty source the clone keeps the list set up by its constructor.
		if(thread.getMessageList() != null && thread.getMessageList().size() > 0) {
			for(int i = 0; i < thread.getMessageList().size(); i++) {
				DocThreadMessage mes = (DocThreadMessage)thread.getMessageList().elementAt(i);
				// Each message is deep-copied through DocThreadMessage.clone, so edits to the
				// clone's messages never reach the source thread.
				DocThreadMessage clonedMes = mes.clone(mes);
				clonedMesList.addElement(clonedMes);
			}
			clonedThread._MessageList = clonedMesList;
		}
		
		return clonedThread;
	}

	/**
	 * Returns true if all information for the DocThread (including all DocThreadMessages)
	 * passed as a parameter had the same values for those properties as this DocThread - otherwise false is returned.
	 *
	 * @param thread The DocThread to compare to this.
	 * @return Indication of match as described.
	 */
	public boolean compareTo(DocThread thread) {
		boolean retval = false;
		
		// The string fields are compared with String.compareTo, which throws if the other thread
		// returns null for any of them.
		retval = super.compareTo(thread);
		if(retval) {
			retval = (0 == _DocID.compareTo(thread.getDocID()));
		}
		if(retval) {
			retval = (0 == _Title.compareTo(thread.getTitle()));	
		}
		if(retval) {
			retval = (0 == _AuthorID.compareTo(thread.getAuthorID()));	
		}
		if(retval) {
			retval = (_TotalMessages == thread.getTotalMessages());	
		}

		boolean equalTimestamp = false;
		if(retval) {
			if ( (null == _CreatedDate && null != thread.getCreatedDate()) || 
			     (null != _CreatedDate && null == thread.getCreatedDate())    ) {
				equalTimestamp = false;
		    }
			else if(null != _CreatedDate && null != thread.getCreatedDate()) {
				// Both dates are set, so equality is decided by TimestampUtility; two null dates
				// count as equal in the final else.
				equalTimestamp = TimestampUtility.compareTo(_CreatedDate, thread.getCreatedDate());
		    }
			else {
				equalTimestamp = true;
		    }
		}
		if(retval && equalTimestamp) {
			if ( (null == _LastUpdatedDate && null != thread.getLastUpdatedDate()) || 
				 (null != _LastUpdatedDate && null == thread.getLastUpdatedDate())    ) {
					equalTimestamp = false;
			}
			else if(null != _LastUpdatedDate && null != thread.getLastUpdatedDate()) {
				equalTimestamp = TimestampUtility.compareTo(_LastUpdatedDate, thread.getLastUpdatedDate());
			}
			else {
				equalTimestamp = true;
			}
		}
		retval = retval && equalTimestamp;
		
		// we have to go deeply to check all the messages list and their properties, if both threads have lists
		if (retval && ( (_MessageList != null || thread.getMessageList().size() <= 0) &&
						(_MessageList == null || thread.getMessageList() != null)  ) &&
			thread.getMessageList().size() == _MessageList.size()
		) {
			if(retval) {
				for(int i=0; i < _MessageList.size() && (retval); i++) {
					DocThreadMessage mes = (DocThreadMessage)_MessageList.elementAt(i);
					DocThreadMessage correspondingMes = null;

					// find the corresponding message:
					boolean found = false;
					// Messages are matched by ObjectID rather than by position, so two threads
					// holding the same messages in a different order still compare equal.
					for(int j=0; j < thread.getMessageList().size() && !found; j++) {
						correspondingMes = (DocThreadMessage)thread.getMessageList().elementAt(j);

						// ObjectIDs are Strings compared by their text, so equal IDs match even
						// when held in different String objects.
						if( mes.getObjectID() == null ? correspondingMes.getObjectID() == null
								: mes.getObjectID().equals(correspondingMes.getObjectID()) ) {
							found = true;
							break;
						}
					}

					if(found) {
						retval = mes.compareTo(correspondingMes);
					} else {
						retval = false;
					}
				}
			}
		} else {
			retval = false;
		}

		return retval;
	}

	/**
	 * Retrieves the ObjectID of the document this thread is associated with.
	 *
	 * @return ObjectID of document this thread is associated with.
	 *
	 */
	public String getDocID() {
		return _DocID;
	}

	/**
	 * Set the ObjectID of the document this thread is associated with.
	 *
	 * @param docID ObjectID of document associated with this thread (must not be null).
     *
	 */
	public void setDocID(String docID) {
		// A null docID is ignored, which keeps _DocID non-null so compareTo and setDocID can call
		// methods on it.
		if (null == docID) {
			return;
		}
		
		// _Modified is set only when the value actually changes, so assigning the same ID does not
		// mark the thread as needing a save.
		if (0 != docID.compareTo(_DocID)) {
			_DocID = docID;
			_Modified = true;
		}
	}
}
