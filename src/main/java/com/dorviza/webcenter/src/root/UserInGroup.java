/*
 * Models one user's membership in a group: the group's ID and name, a manager flag, and an
 * embedded User that every user-related accessor reads from or writes to. Change tracking lives in
 * the inherited _Modified flag, which only setGroupID, setUserID and setIsGroupManager raise, and
 * only when the value actually changes. isModified also reports changes recorded by the embedded
 * User. Two static helpers turn a list of memberships into a list of user IDs or group IDs.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Vector;

public class UserInGroup extends BaseObject implements Serializable {

	private static final long serialVersionUID = 7037220344474860262L;

	protected String _GroupID = "";
	protected String _GroupName = "";
	protected boolean _isGroupManager = false;
	/**
	 * Shared holder that copy, clear and the user getters and setters work on directly. If setUser
	 * sets it to null, those calls throw NullPointerException.
	 */
	protected User user = new User();

	public UserInGroup() {
		super();
	}

	public boolean isModified() {
		// The membership counts as changed when either its own fields or the embedded User were
		// flagged.
		return (_Modified || (user != null && user.isModified()));
	}

	public void copy(UserInGroup userInGroup) {
		super.copy(userInGroup);
		_GroupID = userInGroup.getGroupID();
		_GroupName = userInGroup.getGroupName();
		_isGroupManager = userInGroup.getIsGroupManager();
		// Copies the fields into the existing User instead of sharing the other object's User, so
		// later edits to one do not affect the other.
		user.copy(userInGroup.getUser());
	}

	public void clear() {
		super.clear();
		_GroupID = "";
		_GroupName = "";
		_isGroupManager = false;
		user.clear();
	}

	// GroupID
	public String getGroupID() {
		return _GroupID;
	}

	public void setGroupID(String newID) {
		// A null ID is ignored, so the current ID and flag stay as they are.
		if (null == newID)
			return;
		// Setting "g1" when the ID is already "g1" leaves _Modified untouched.
		if (0 != newID.compareTo(_GroupID)) {
			_GroupID = newID;
			_Modified = true;
		}
	}

	public boolean compareTo(UserInGroup member) {
		boolean retval = false;
		retval = super.compareTo(member);
		if (retval) {
			// True only when the base comparison matches and both the group ID and the user ID are
			// equal.
			retval = ((0 == _GroupID.compareTo(member.getGroupID())) && (0 == getUserID().compareTo(member.getUserID())));
		}
		return (retval);
	}

	// GroupName
	public String getGroupName() {
		return (_GroupName);
	}

	public void setGroupName(String newGroupName) {
		// Assigns without raising _Modified.
		_GroupName = newGroupName;
	}

	// user
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	// UserID
	public String getUserID() {
		return (user.getObjectID());
	}

	public void setUserID(String newID) {
		if (null == newID)
			return;
		if (0 != newID.compareTo(user.getObjectID())) {
			user.setObjectID(newID);
			_Modified = true;
		}
	}

	// UserName
	public String getUserName() {
		return (user.getName());
	}

	public void setUserName(String newUserName) {
		user.setName(newUserName);
	}

	// UserEmail
	public void setUserEmail(String newUserEmail) {
		user.setEmail(newUserEmail);
	}

	public String getUserEmail() {
		return (user.getEmail());
	}

	// UserLastName
	public String getUserLastName() {
		return (user.getLastName());
	}

	public void setUserLastName(String newLastName) {
		user.setLastName(newLastName);
	}

	// UserFirstName
	public String getUserFirstName() {
		return (user.getFirstName());
	}

	public void setUserFirstName(String newFirstName) {
		user.setFirstName(newFirstName);
	}

	// UserIsActive
	public boolean getUserIsActive() {
		return (user.isActiveUser());
	}

	// UserIsRegistered
	public boolean getUserIsRegistered() {
		return (user.isRegisteredUser());
	}

	public void setUserActiveUntilDate(Timestamp newUserActiveUntilDate) {
		user.setActiveUntilTimestamp(newUserActiveUntilDate);
	}

	// IsGroupManager
	public boolean getIsGroupManager() {
		return (_isGroupManager);
	}

	public void setIsGroupManager(boolean isGroupManager) {
		if (_isGroupManager != isGroupManager) {
			_isGroupManager = isGroupManager;
			_Modified = true;
		}
	}

	public void setOwnerID(String ownerID) {
		user.setOwnerID(ownerID);
	}

	public void setAvatarFilename(String filename) {
		user.setAvatarFilename(filename);
	}

	public void setAvatarID(String avatarID) {
		user.setAvatarID(avatarID);
	}

	public static Vector<String> getUserIDsFromVector(Vector<UserInGroup> userInGroupList) {
		Vector<String> ret = new Vector<String>();
		if (userInGroupList != null) {
			for (int i = 0; i < userInGroupList.size(); i++) {
				UserInGroup uig = userInGroupList.elementAt(i);
				// A null list gives an empty result, and null entries or null IDs are skipped.
				// Order and duplicates are kept.
				if (uig != null && uig.getUserID() != null)
					ret.add(uig.getUserID());
			}
		}
		return ret;
	}

	public static Vector<String> getGroupIDsFromVector(Vector<UserInGroup> userInGroupList) {
		Vector<String> ret = new Vector<String>();
		if (userInGroupList != null) {
			for (int i = 0; i < userInGroupList.size(); i++) {
				UserInGroup uig = userInGroupList.elementAt(i);
				if (uig != null && uig.getGroupID() != null)
					ret.add(uig.getGroupID());
			}
		}
		return ret;
	}

}
