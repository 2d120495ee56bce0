/*
 * Holds a list of groups, a list of user profile records and a system-default flag, all filled
 * through setters. It turns the two lists into lists of small JSON objects with name and id keys.
 */
package com.dorviza.webcenter.viewer;

import com.dorviza.webcenter.profile.defaults.UserProfileRecord;
import com.dorviza.webcenter.src.root.Group;

import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;

public class WorkspaceDependencies implements Serializable {
	private static final long serialVersionUID = 5355987482548665302L;
	private List<Group> roles;
	private List<UserProfileRecord> userPreferences;
	private boolean isUsedAsSytemDefault;

	public List<Group> getRoles() {
		return roles;
	}

	public void setRoles(List<Group> roles) {
		this.roles = roles;
	}

	public List<UserProfileRecord> getUserPreferences() {
		return userPreferences;
	}

	public void setUserPreferences(List<UserProfileRecord> userPreferences) {
		this.userPreferences = userPreferences;
	}

	public boolean isUsedAsSystemDefault() {
		return isUsedAsSytemDefault;
	}

	public void setUsedAsSystemDefault(boolean isUsedAsSystemDefault) {
		this.isUsedAsSytemDefault = isUsedAsSystemDefault;
	}

	public List<JSONObject> getRolesAsJSON() {
		// The roles list must be set first; stream() on a null list throws NullPointerException.
		return roles.stream().map(role -> {
			JSONObject roleJSON = new JSONObject();
			roleJSON.put("name", role.getName());
			roleJSON.put("id", role.getObjectID());
			return roleJSON;
		}).collect(Collectors.toList());
	}

	public List<JSONObject> getUserPreferencesAsJSON() {
		// Both keys take the user name; the same null-list rule as for roles applies.
		return userPreferences.stream().map(user -> {
			JSONObject userJSON = new JSONObject();
			userJSON.put("name", user.getUserName());
			userJSON.put("id", user.getUserName());
			return userJSON;
		}).collect(Collectors.toList());
	}

}
