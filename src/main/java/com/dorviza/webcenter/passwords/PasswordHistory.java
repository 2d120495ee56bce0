/*
 * One stored password hash for a user: user id, hash version, salt and hash value, kept as a
 * BaseObject. The user id, version and salt setters call setModified(true) only when the value
 * changes, compared with Objects.equals so nulls are handled. copy and compareTo accept only
 * another PasswordHistory and throw ClassCastException otherwise, then extend the base class
 * behaviour with the four fields.
 */
package com.dorviza.webcenter.passwords;

import com.dorviza.webcenter.src.root.BaseObject;

import java.util.Objects;

public class PasswordHistory extends BaseObject {
	
	private static final long serialVersionUID = 1L;
	private String _userID;
	private int _hashVersion;
	private String _hashSalt;
	private String _hashValue;
	
	public PasswordHistory() {
		super();
	}

	public String getUserID() {
		return _userID;
	}

	public void setUserID(String userID) {
		if (!Objects.equals(_userID, userID)) {
			_userID = userID;
			setModified(true);
		}
	}

	public int getHashVersion() {
		return _hashVersion;
	}

	public void setHashVersion(int hashVersion) {
		if (this._hashVersion != hashVersion) {
			_hashVersion = hashVersion;
			setModified(true);
		}
	}

	public String getHashSalt() {
		return _hashSalt;
	}

	public void setHashSalt(String hashSalt) {
		if (!Objects.equals(_hashSalt, hashSalt)) {
			_hashSalt = hashSalt;
			setModified(true);
		}
	}

	public String getHashValue() {
		return _hashValue;
	}

	public void setHashValue(String hashValue) {
		if (!Objects.equals(_hashValue, hashValue)) {
			_hashValue = hashValue;
		}
	}

	@Override
	public void copy(BaseObject object) {
		if(!(object instanceof PasswordHistory)) {
			throw new ClassCastException("The specified object is not of type PasswordHistory");
		}
		// The base state is copied first. The setters then copy the fields and mark this object
		// modified only where a value differs.
		super.copy(object);
		PasswordHistory history = (PasswordHistory)object;
		setUserID(history.getUserID());
		setHashSalt(history.getHashSalt());
		setHashValue(history.getHashValue());
		setHashVersion(history.getHashVersion());
	}

	@Override
	public void clear() {
		super.clear();
		// The fields are assigned directly rather than through setters, so clearing does not
		// itself call setModified.
		_hashSalt = null;
		_hashValue = null;
		_hashVersion = 0;
		_userID = null;
	}

	@Override
	public boolean compareTo(BaseObject object) {
		if(!(object instanceof PasswordHistory)) {
			throw new ClassCastException("The specified object is not of type PasswordHistory");
		}
		// The base comparison runs first, and the four fields are checked only if it matched. A
		// base mismatch returns false even when all four fields are equal.
		boolean retval = super.compareTo(object);
		PasswordHistory history = (PasswordHistory)object;
		if(retval) {
			if(!Objects.equals(_userID, history.getUserID()) ||
					!Objects.equals(_hashSalt, history.getHashSalt()) ||
					!Objects.equals(_hashValue, history.getHashValue()) ||
					_hashVersion != history.getHashVersion()) {
				retval = false;
			}
		}
		return retval;
	}
}
