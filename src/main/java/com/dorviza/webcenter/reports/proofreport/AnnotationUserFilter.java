package com.dorviza.webcenter.reports.proofreport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Whose annotations a proof report lists: all users, or only the given user ids.
 */
public class AnnotationUserFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A new filter lists all users, with an empty id list.
	 */
	private boolean allUsers = true;
	private List<String> userIds = new ArrayList<>();

	public boolean isAllUsers() {
		return allUsers;
	}

	public void setAllUsers(boolean allUsers) {
		this.allUsers = allUsers;
	}

	public List<String> getUserIds() {
		return userIds;
	}

	/**
	 * Keeps the caller's list, not a copy, so later changes to it show here.
	 */
	public void setUserIds(List<String> userIds) {
		this.userIds = userIds;
	}
}
