/*
 * Models one discussion thread as a persistable business object: its subject, owner and owner
 * delegate, the latest message's ID and timestamp, read-only and resolved flags, and an optional
 * context (type plus object ID). Every setter except setContextType sets the inherited _Modified
 * flag, and only when the new value differs from the stored one, so the flag records a real change
 * since the object was loaded. clear() puts every field back to its default, so an instance can be
 * reused.
 */
package com.dorviza.webcenter.discussions;

import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.util.TimestampUtility;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.sql.Timestamp;

/** 
 * Represents a 'Discussion Thread' business object in the collaboration system
 * A thread contains subsequent messages (@see DiscussionThreadMessage)
 * A thread can be associated with project, document, task or none
 * etc..
 * */
public class DiscussionThread extends BaseObject implements Serializable {
	private static final long serialVersionUID = 1535475824791106832L;
	
	public enum ThreadContextType {
		PROJECT, DOCUMENT, TASK, GLOBAL, NO_CONTEXT
	}

	/**
	 * Null means no context type has been set; clear() also restores null here rather than
	 * NO_CONTEXT.
	 */
	private ThreadContextType _ContextType = null;
	/**
	 * Empty string rather than null is the default for the string fields, so the equals checks in
	 * the setters never run on a null stored value.
	 */
	private String _ContextObjID = "";

	protected String _Subject = "";
	protected String _OwnerID = "";
	protected String _OwnerDelegateID = "";
	protected Timestamp _LastMessageTimeStamp = null;
	protected String _LastMessageID = "";

	protected boolean readOnly = false;
	protected boolean resolved = false;

	public DiscussionThread() {
		super();
	}

	@Override
	public void clear() {
		super.clear();

		// Resets to the same defaults the field initialisers use, after the base class has cleared
		// its own state.
		this._ContextType = null;
		this._ContextObjID = "";

		this._Subject = "";
		this._OwnerID = "";
		this._OwnerDelegateID = "";
		this._LastMessageTimeStamp = null;
		this._LastMessageID = "";

		this.readOnly = false;
		this.resolved = false;
	}

	public void setContextType(ThreadContextType targetType) {
		this._ContextType = targetType;
	}

	public ThreadContextType getThreadContextType() {
		return _ContextType;
	}

	public void setContextObjID(String targetObjID) {
		// A null argument is ignored and keeps the current value; the subject, owner and delegate
		// setters follow the same rule.
		if (null == targetObjID)
			return;

		if (!targetObjID.equals(this._ContextObjID)) {
			this._ContextObjID = targetObjID;
			this._Modified = true;
		}
	}

	public String getContextObjID() {
		return this._ContextObjID;
	}

	public void setSubject(String subjectVal) {
		if (null == subjectVal)
			return;

		if (!subjectVal.equals(_Subject)) {
			_Subject = subjectVal;
			this._Modified = true;
		}
	}

	public String getSubject() {
		return _Subject;
	}

	/**
	 * Sets user ID of thread owner
	 * @param ownerID
	 */
	public void setOwnerID(String ownerID) {
		if (null == ownerID)
			return;

		if (!ownerID.equals(_OwnerID)) {
			_OwnerID = ownerID;
			this._Modified = true;
		}

	}

	public String getOwnerID() {
		return _OwnerID;
	}

	public void setOwnerDelegateID(String delegateID) {
		if (null == delegateID)
			return;

		if (!delegateID.equals(_OwnerDelegateID)) {
			_OwnerDelegateID = delegateID;
			this._Modified = true;
		}
	}

	public String getOwnerDelegateID() {
		return _OwnerDelegateID;
	}

	/**
	 * The operator must be non-null; a null user or delegate ID from it leaves that field
	 * unchanged, because both setters ignore null.
	 */
	public void setOwner(Operator operator) {
		setOwnerID(operator.getUserID());
		setOwnerDelegateID(operator.getDelegateID());
	}

	/**
	 * Sets last message timestamp
	 * @param timestamp
	 */
	public void setLastMessageTimestamp(Timestamp timestamp) {
		// TimestampUtility.compareTo is used here as an equality test, so the flag is set only
		// when the new time differs from the stored one.
		if (_LastMessageTimeStamp != null) {

			boolean equalTimestamp = TimestampUtility.compareTo(_LastMessageTimeStamp, timestamp);
			if (!equalTimestamp) {
				_LastMessageTimeStamp = timestamp;
				_Modified = true;
			}

		} else {
			// The first assignment always counts as a change, even when the argument is null.
			_LastMessageTimeStamp = timestamp;
			_Modified = true;
		}

	}

	public Timestamp getLastMessageTimestamp() {
		return this._LastMessageTimeStamp;
	}

	/**
	 * Returns last message id
	 * @return id of last message in thread
	 */
	public String getLastMessageID() {
		return _LastMessageID;
	}

	public void setLastMessageID(String lastMessageID) {
		// Guava's Objects.equal is null-safe, so unlike the other string setters this accepts null
		// and stores it.
		if (!Objects.equal(_LastMessageID, lastMessageID)) {
			_LastMessageID = lastMessageID;
			this._Modified = true;
		}
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		// The boolean setters also flag the object only when the value actually flips.
		if (this.readOnly != readOnly) {
			this.readOnly = readOnly;
			this._Modified = true;
		}
	}

	public boolean isResolved() {
		return resolved;
	}

	public void setResolved(boolean resolved) {
		if (this.resolved != resolved) {
			this.resolved = resolved;
			this._Modified = true;
		}
	}

	
}
