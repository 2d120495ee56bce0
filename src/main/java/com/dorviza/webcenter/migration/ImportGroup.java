/*
 * Holds one group or role read during migration. The Group itself is filled from name/value pairs
 * through set. Download-format permissions, users, visible PM users and manageable roles sit in
 * lists that setters replace or addDownloadFormat extends. Identity rests on the role flag and the
 * group name compared without case. getObjectStatus turns the inherited status into a group_action
 * XML fragment.
 */
package com.dorviza.webcenter.migration;

import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.UserInGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ImportGroup
	extends ImportObject
{
	private static final long serialVersionUID = 7526472295622776147L;

	private Group group;
	private List<ImportGroupFormatPermission> downloadFormatList;
	private List<UserInGroup> pmWithVisibilityList;
	private List<UserInGroup> userList;
	private List<ImportGroup> manageableRoles;
	/**
	 * Becomes true only when set receives "1" for the empty_group key.
	 */
	private boolean isEmpty = false;

	public ImportGroup()
	{
		group = new Group();
		downloadFormatList = new ArrayList<ImportGroupFormatPermission>();
		pmWithVisibilityList = new ArrayList<UserInGroup>();
		userList = new ArrayList<UserInGroup>();
		manageableRoles = new ArrayList<ImportGroup>();
		isEmpty = false;
		// New entries start as plain groups; an is_role value of "1" passed to set turns them into
		// roles.
		group.setIsRole(false);
	}

	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ImportGroup other = (ImportGroup) obj;
		return (group.isRole() == other.group.isRole() && (group.getName().equalsIgnoreCase(other.group.getName())));
	}

	public int hashCode()
	{
		// Lowercases the name so hashing agrees with the case-blind equals, e.g. "Editors" and
		// "editors" with the same role flag get the same hash.
		return Objects.hash(group.getName().toLowerCase(), group.isRole());
	}
	
	/**
	 * Ignores unknown keys and calls where name or value is null. Flags become true only for "1",
	 * and a non-numeric group_vis_type makes Integer.parseInt throw NumberFormatException.
	 */
	public void set(String name, String value)
	{
		if (name != null && value != null)
		{
			if (name.equals("name"))
			{
				group.setName(value);
			}
			if (name.equals("group_vis_type"))
				group.setVisType(Integer.parseInt(value));
			if (name.equals("empty_group"))
				isEmpty = value.equalsIgnoreCase("1");
			if (name.equals("is_role"))
				group.setIsRole(value.equalsIgnoreCase("1"));
			if (name.equals("notify_group"))
				group.setDoNotifyGroup(value.equalsIgnoreCase("1"));
			if (name.equals("group_email_address"))
				group.setGroupEmail(value);
			if (name.equals("group_email_language"))
				group.setGroupEmailLang(value);
		}
	}

	/**
	 * Stores the given list itself, so later addDownloadFormat calls append to the caller's list.
	 */
	public void setDownloadFormats(List<ImportGroupFormatPermission> downloadFormats)
	{
		this.downloadFormatList = downloadFormats;
	}

	public void setPMUsers(List<UserInGroup> pmUsers)
	{
		this.pmWithVisibilityList = pmUsers;
	}

	public void setUsersMembers(List<UserInGroup> userMembers)
	{
		this.userList = userMembers;
	}

	public void addDownloadFormat(ImportGroupFormatPermission downloadFormat)
	{
		this.downloadFormatList.add(downloadFormat);
	}

	public void setManageableRoles(List<ImportGroup> manageableRoles)
	{
		this.manageableRoles = manageableRoles;
	}

	public String getObjectStatus()
	{
		if (status == STATUS_CREATED)
			return "<group_action>" + CREATED + "</group_action>";
		else
			if (status == STATUS_MODIFIED)
				return "<group_action>" + "modified" + "</group_action>";
			else
				return "<group_action>" + UNCHANGED + "</group_action>";
	}

	public Group getGroup()
	{
		return group;
	}

	public List<ImportGroupFormatPermission> getDownloadFormatList()
	{
		return downloadFormatList;
	}

	public List<ImportGroup> getManageableRoles()
	{
		return manageableRoles;
	}

	public List<UserInGroup> getPmWithVisibilityList()
	{
		return pmWithVisibilityList;
	}

	public List<UserInGroup> getUserList()
	{
		return userList;
	}

	public boolean isEmpty()
	{
		return isEmpty;
	}

}
