/*
 * Models one message in a discussion thread as a persistable business object: parent thread ID,
 * author and author delegate, text, type, the ID of the message it replies to, and when it was
 * posted. Each setter sets the inherited _Modified flag only when the stored value actually
 * changes. Most string setters ignore null; the delegate and reply setters accept it. clear()
 * restores every field to its default.
 */
package com.dorviza.webcenter.discussions;

import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.util.TimestampUtility;

import java.io.Serializable;
import java.sql.Timestamp;

/** 
 * Represents a 'DsicussionThreadMessage' busines object in the system
 * 
 * */
public class DiscussionThreadMessage extends BaseObject implements Serializable {
	private static final long serialVersionUID = -2098330335080681820L;
    
    protected String _ThreadID = "";
    protected String _AuthorID = "";
    protected String _AuthorDelegateID = "";
    protected String _Message = "";
    protected String _ReplyMessageID = "";
    /**
     * Null until a posted date is set; every other field starts as an empty string.
     */
    protected Timestamp _PostedDate = null; 
    protected String _Type = "";
    
    public DiscussionThreadMessage() {
		super();
	}
    
	@Override
    public void clear() {
		super.clear();
    	
    	// Restores the same defaults as the field initialisers, after the base class has cleared
    	// its own state.
    	this._ThreadID = "";
    	this._AuthorID = "";
    	this._AuthorDelegateID = "";
    	this._Message = "";
    	this._ReplyMessageID = "";
    	this._PostedDate = null;
    	this._Type = "";
    }
    
    
	/**
	 * Sets ID of parent thread 
	 * (@see: DiscussionThread) 
	 * 
	 * @param threadID parent thread ID
	 * */
    public void setThreadID(String threadID) {
    	// A null thread ID is ignored; the author, type and message setters follow the same rule.
    	if(null == threadID)
    		return;

    	if(!threadID.equals(this._ThreadID)) {
    		this._ThreadID = threadID;
    		this._Modified = true;    
    	}
    } 
    
    public String getThreadID() {
    	return this._ThreadID;
    } 
    
	/**
	 * Sets message author user ID
	 * (@see: _User) 
	 * 
	 * @param authorUserID Author user ID
	 * */
    public void setAuthorID(String authorUserID) {
    	if(null == authorUserID)
    		return;

    	if(!authorUserID.equals(this._AuthorID)) {
    		this._AuthorID = authorUserID;
    		this._Modified = true;    
    	}
    } 
    
    public String getAuthorID() {
    	return this._AuthorID;
    }
    
    public void setMessageType(String messageType) {
    	if(null == messageType)
    		return;

    	if(!messageType.equals(this._Type)) {
    		this._Type = messageType;
    		this._Modified = true;    
    	}
    }
    
    public String getMessageType() {
    	return this._Type;
    }
    

	/**
	 * Sets delegate user ID for message 
	 * (@see: _User) 
	 * 
	 * @param authorDelegateID delegate user ID
	 * */
    public void setAuthorDelegateID(String authorDelegateID) {
    	// Unlike the other setters this accepts null, storing it and marking the object modified
    	// when it replaces a non-null ID.
    	if(authorDelegateID != this._AuthorDelegateID || 
    			(authorDelegateID != null && !authorDelegateID.equals(this._AuthorDelegateID))) {
    		this._AuthorDelegateID = authorDelegateID;
    		this._Modified = true;    
    	}
    } 
    
    public String getAuthorDelegateID() {
    	return this._AuthorDelegateID;
    }
    
    /**
     * The operator must be non-null; a null user ID from it is ignored, but a null delegate ID is
     * stored.
     */
    public void setAuthor(Operator operator) {
    	setAuthorID(operator.getUserID());
    	setAuthorDelegateID(operator.getDelegateID());
	}
    
	/**
	 * Sets message string  
	 * 
	 * @param messageVal message string
	 * */
    public void setMessage(String messageVal) {
    	if(null == messageVal)
    		return;

    	if(!messageVal.equals(this._Message)) {
    		this._Message = messageVal;
    		this._Modified = true;    
    	}
    } 
    
    public String getMessage() {
    	return this._Message;
    }
    
	/**
	 * Sets parent message ID
	 * (@see: DiscussionThreadMessage) 
	 * 
	 * @param discussionThreadMessageID parent message ID
	 * */
	public void setReplyMessageID(String discussionThreadMessageID) {

		// Null is allowed: passing null over the initial "" stores null and sets the flag, while
		// passing null again leaves everything unchanged.
		if (null == discussionThreadMessageID && this._ReplyMessageID != null
				|| (null != discussionThreadMessageID && !discussionThreadMessageID.equals(this._ReplyMessageID))) {
			this._ReplyMessageID = discussionThreadMessageID;
			this._Modified = true;
		}
	} 
    
    public String getReplyMessageID() {
    	return this._ReplyMessageID;
    } 
	
    
	/**
	 * Sets message posted date 
	 * 
	 * @param timestamp posted date
	 * */
    public void setPostedDate(Timestamp timestamp) {
    	// TimestampUtility.compareTo is used as an equality test; the very first assignment always
    	// sets the flag, even for null.
    	if(_PostedDate != null) {

			boolean equalTimestamp = TimestampUtility.compareTo(_PostedDate, timestamp);
			if (!equalTimestamp) {
    			_PostedDate = timestamp;
    			this._Modified = true;
			}
    	} 
    	
    	else {
			_PostedDate = timestamp;
			this._Modified = true;
    	}
    }

    /**
	 * Sets message posted date 
	 * 
	 * @param dateTimeString posted date as yyyy-mm-dd hh:mm:ss[.f...]
	 * */
    public void setPostedDate(String dateTimeString) {
    	// Null input is ignored. Text not in the Timestamp.valueOf format throws
    	// IllegalArgumentException before any field changes.
    	if(null == dateTimeString) return;

    	Timestamp ts = Timestamp.valueOf(dateTimeString);
    	if(null != _PostedDate) {

			boolean equalTimestamp = TimestampUtility.compareTo(_PostedDate, ts);
			if (!equalTimestamp) {
    			_PostedDate = ts;
    			this._Modified = true;
			}
		} else {
			_PostedDate = ts;
			this._Modified = true;
    	}
    }
    
    public Timestamp getPostedDate() {
    	return this._PostedDate;
    }
}
