/*
 * Contract for objects carrying a settable project ID and role ID.
 */
package com.dorviza.webcenter.src.root;

public interface ProjectMember {
	public String getProjectID();
	public String getRoleID();
	public void setProjectID(String projectID);
	public void setRoleID(String roleID);
}
