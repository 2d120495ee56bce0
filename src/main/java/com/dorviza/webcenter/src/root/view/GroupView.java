package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.User;

import java.io.Serializable;
import java.util.Vector;

/**
 * The GroupView holds a group together with its member users.
 */
public class GroupView implements Serializable {
	private static final long serialVersionUID = 1L;

	//~	Instance fields...............................................................................................................
	private final Group _group;
	private final Vector<User> _userList;

	//~	Constructors..................................................................................................................
	/**
	 * @param group the group
	 * @param userList its member users; may be null when they were not loaded
	 */
	public GroupView(Group group, Vector<User> userList) {
		_group = group;
		// The list is kept, not copied, so changes the caller makes to it show here. It may be
		// null.
		_userList = userList;
	}

	//~	Methods.......................................................................................................................
	public Group getInGroup() {
		return _group;
	}

	public Vector<User> getUserList() {
		return _userList;
	}
}
