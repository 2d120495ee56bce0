package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;
import java.util.Objects;
import java.util.Vector;

/**
 * Pairs a User with a Group and exposes the group's role flag and visibility type. Every setter
 * marks the object modified only when the value actually changes.
 */
public class MgrGroupVis extends BaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private Group group = new Group();
	private User user = new User();

	public MgrGroupVis() {
		super();
	}

	/**
	 * 
	 * Set everything to its initial state
	 */
	@Override
	public void clear() {
		// The current user and group objects are reset in place, not replaced.
		super.clear();
		group.clear();
		user.clear();
	}

	/**
	 * 
	 * Flag "Is Security Role" getter
	 * 
	 * @return
	 */
	public boolean isRole() {
		return group.isRole();
	}

	/**
	 * Setter for the IsRole property
	 * 
	 * @param isRole
	 *            - the new value
	 */
	public void setIsRole(boolean isRole) {
		// Changing the role flag changes the held group object itself.
		if (isRole() != isRole) {
			group.setIsRole(isRole);
			setModified(true);
		}
	}

	public String getUserID() {
		return user.getObjectID();
	}

	public void setUserID(String newID) {
		// Values that are not in ID format are silently ignored, as are unchanged values.
		if (IdGenerator.isIDFormat(newID) && !Objects.equals(getUserID(), newID)) {
			user.setObjectID(newID);
			setModified(true);
		}
	}

	public String getGroupID() {
		return group.getObjectID();
	}

	public void setGroupID(String newID) {
		if (IdGenerator.isIDFormat(newID) && !Objects.equals(getGroupID(), newID)) {
			group.setObjectID(newID);
			setModified(true);
		}
	}

	/**
	 * Comparator for objects of the MgrGroupVis type
	 * 
	 * @param record
	 *            MgrGroupVis to compare
	 * @return
	 */
	public boolean compareTo(MgrGroupVis record) {
		// Compares the field values only after the base comparison succeeds. Nulls are compared
		// with Objects.equals, so two null IDs count as equal.
		boolean retval = false;
		retval = super.compareTo(record);
		if (retval) {
			retval = Objects.equals(this.getGroupID(), record.getGroupID()) && Objects.equals(getUserID(), record.getUserID())
					&& this.isRole() == record.isRole() && group.getVisType() == record.getVisType();
		}
		return retval;
	}

	/**
	 * 
	 * Group Name getter
	 * 
	 * @return group Name
	 */
	public String getGroupName() {
		return group.getName();
	}

	/**
	 * 
	 * User Name getter
	 * 
	 * @return user Name
	 */
	public String getUserName() {
		return user.getName();
	}

	/**
	 * 
	 * Setter for the GroupName property
	 * 
	 * @param newGroupName
	 *            - the new value
	 */
	public void setGroupName(String newGroupName) {
		// Empty values and unchanged names are ignored, so a name cannot be cleared through this
		// setter. The same applies to the user name setters below.
		if (StringUtils.checkForValue(newGroupName) && !Objects.equals(this.getGroupName(), newGroupName)) {
			group.setName(newGroupName);
			setModified(true);
		}
	}

	/**
	 * 
	 * Setter for the UserName property
	 * 
	 * @param newUserName
	 *            - the new value
	 */
	public void setUserName(String newUserName) {
		if (StringUtils.checkForValue(newUserName) && !Objects.equals(this.getUserName(), newUserName)) {
			user.setName(newUserName);
			setModified(true);
		}
	}

	/**
	 * 
	 * User Last Name getter
	 * 
	 * @return user Last Name
	 */
	public String getUserLastName() {
		return user.getLastName();
	}

	/**
	 * 
	 * Setter for the UserLastName property
	 * 
	 * @param newUserName
	 *            - the new value
	 */
	public void setUserLastName(String newUserName) {
		if (StringUtils.checkForValue(newUserName) && !Objects.equals(this.getUserLastName(), newUserName)) {
			user.setLastName(newUserName);
			setModified(true);
		}
	}

	/**
	 * 
	 * User First Name getter
	 * 
	 * @return user First Name
	 */
	public String getUserFirstName() {
		return user.getFirstName();
	}

	/**
	 * 
	 * Setter for the UserFirstName property
	 * 
	 * @param newUserName
	 *            - the new value
	 */
	public void setUserFirstName(String newUserName) {
		if (StringUtils.checkForValue(newUserName) && !Objects.equals(this.getUserFirstName(), newUserName)) {
			user.setFirstName(newUserName);
			setModified(true);
		}
	}

	/**
	 * 
	 * Type of the visibility
	 * 
	 * @return - visibility type code
	 */
	public int getVisType() {
		return group.getVisType();
	}

	/**
	 * 
	 * Setter for visibility type
	 * 
	 * @param newVisType
	 *            - type of visibility
	 */
	public void setVisType(int newVisType) {
		if (getVisType() != newVisType) {
			group.setVisType(newVisType);
			setModified(true);
		}
	}

	/**
	 * 
	 * This method is responsible for filling Group & Username properties from
	 * the loaded Group and User.
	 * 
	 * @param user
	 * @param group
	 */
	public void fillFromUserAndGroup(User user, Group group) {
		// The passed objects are held by reference, not copied, so later changes made by the
		// caller show up here. A null argument leaves the current value in place.
		if (user != null) {
			this.user = user;
			setModified(true);
		}
		if (group != null) {
			this.group = group;
			setModified(true);
		}
	}

	/**
	 * 
	 * @return basic form of a group
	 */
	public Group getGroup(boolean isModified) {
		Group clone = group.cloneGroupBase();
		clone.setModified(isModified);
		return clone;
	}

	public User getBasicUser() {
		return this.user.clone();
	}

	/**
	 * Never returns null. Null entries and entries without a group ID are skipped, and the
	 * original order is kept.
	 */
	public static Vector<String> getGroupIDsFromVector(Vector<MgrGroupVis> visGroupList) {
		Vector<String> ret = new Vector<String>();
		if (visGroupList != null) {
			for (int i = 0; i < visGroupList.size(); i++) {
				MgrGroupVis visGroup = visGroupList.elementAt(i);
				if (visGroup != null && StringUtils.checkForValue(visGroup.getGroupID())) {
					ret.add(visGroup.getGroupID());
				}
			}
		}
		return ret;
	}
}
