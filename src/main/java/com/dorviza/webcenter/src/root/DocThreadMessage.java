package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.src.util.TimestampUtility;

import java.io.Serializable;

/**
 * This class contains the meta information for a message that was 
 * added to a DocThread.
 *
 */
public class DocThreadMessage extends DiscussionThreadMessage implements Serializable {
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
	 * Returns an independent copy of the DocThreadMessage passed in the <i>thread</i> argument.
	 *
	 * @param thread The class to be cloned.
	 * @return A clone of the DocThreadMessage.
	 */
	public DocThreadMessage clone(DocThreadMessage thread) {
		DocThreadMessage clonedThread = new DocThreadMessage();

		clonedThread.setObjectID(thread.getObjectID());
		clonedThread.setLoaded(thread.isLoaded());
		clonedThread.setDeleted(thread.isDeleted());
		clonedThread.setModTimeStamp(thread.getModTimeStamp());

		// The fields are copied by reference, so the clone shares the same _PostedDate Timestamp
		// object as the source.
		clonedThread._DocID = thread.getDocID();
		clonedThread._ThreadID = thread.getThreadID();

		clonedThread._AuthorID = thread.getAuthorID();
		clonedThread._ReplyID = thread.getReplyID();
		clonedThread._Message = thread.getMessage();
		clonedThread._QuotedMessage = thread.getQuotedMessage();
		clonedThread._PostedDate = thread.getPostedDate();

		return clonedThread;
	}

	/**
	 * Returns true if all information for the DocThreadMessage
	 * passed as a parameter had the same values for those properties as this DocThreadMessage - otherwise false is returned.
	 *
	 * @param message The DocThreadMessage to compare to this.
	 * @return Indication of match as described.
	 */
	public boolean compareTo(DocThreadMessage message) {
		boolean retval = false;

		retval = super.compareTo(message);
		if(retval) {
			// These String.compareTo calls throw if the other message returns null for any of the
			// compared fields.
			retval = (0 == _DocID.compareTo(message.getDocID()));
		}
		if(retval) {
			retval = (0 == _ThreadID.compareTo(message.getThreadID()));
		}
		if(retval) {
			retval = (0 == _Message.compareTo(message.getMessage()));
		}
		if(retval) {
			retval = (0 == _QuotedMessage.compareTo(message.getQuotedMessage()));
		}
		if(retval) {
			retval = (0 == _AuthorID.compareTo(message.getAuthorID()));
		}
		if(retval) {
			retval = (0 == _ReplyID.compareTo(message.getReplyID()));
		}

		boolean equalTimestamp = false;
		if(retval) {
			if ( (null == _PostedDate && null != message.getPostedDate()) ||
				 (null != _PostedDate && null == message.getPostedDate())    ) {
				equalTimestamp = false;
			}
			else if(null != _PostedDate && null != message.getPostedDate()) {
				// Both posted dates are set, so equality is decided by TimestampUtility; two null
				// dates count as equal.
				equalTimestamp = TimestampUtility.compareTo(_PostedDate, message.getPostedDate());
			}
			else {
				equalTimestamp = true;
			}
		}
		retval = retval && equalTimestamp;

		return retval;
	}

	/**
	 * Retrieves the ObjectID of the document this thread is for.
	 *
	 * @return ObjectID of document this thread is for.
	 */
	public String getDocID() {
		return _DocID;
	}

	/**
	 * Sets the ObjectID of the document this thread is for.
	 *
	 * @param docID ObjectID of document associated with this thread (must not be null).
     *
	 */
	public void setDocID(String docID) {
		// A null docID is ignored, so _DocID stays non-null for compareTo.
		if (null == docID) {
			return;
		}

		// _Modified is raised only on a real change of value.
		if (0 != docID.compareTo(_DocID)) {
			_DocID = docID;
			_Modified = true;
		}
	}
}
