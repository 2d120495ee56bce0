/*
 * Wraps one serializable flag saying whether a user has content manager permissions; it is set by
 * the constructor and can be changed later through the setter, and there is no no-arg constructor.
 */
package com.dorviza.webcenter.textcontent;

import java.io.Serializable;

public class UserContentManagerPermissions implements Serializable {

	private static final long serialVersionUID = -2046878352415436673L;

	private boolean hasContentManagerPermissions;
	
	public UserContentManagerPermissions(boolean hasContentManagerPermissions) {
		this.hasContentManagerPermissions = hasContentManagerPermissions;
	}
	
	public boolean hasContentManagerPermissions() {
		return hasContentManagerPermissions;
	}

	public void setContentManagerPermissions(boolean hasContentManagerPermissions) {
		this.hasContentManagerPermissions = hasContentManagerPermissions;
	}
}
