package com.dorviza.webcenter.src.xml;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.ProjectGroupMember;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.view.ProjectGroupMemberView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

/**
 * Returns a ProjectGroupMemberView object in the VIEWTAG
 * format e.g.
 * <pre>
 * &lt;project_group_member_view&gt;
 * &lt;project_id&gt;12&lt;/project_id&gt;
 * &lt;member_group_id&gt;10&lt;/member_group_id&gt;
 * &lt;member_id&gt;34&lt;/member_id&gt;
 * &lt;group&gt;
 * &lt;end_group&gt;&lt;/end_group&gt;
 * &lt;id&gt;34&lt;/id&gt;
 * &lt;name&gt;designers&lt;/name&gt;
 * &lt;role&gt;&lt;/role&gt;
 * &lt;/group&gt;
 * &lt;role_assignment_data&gt;
 * &lt;assigned_role_name&gt;xxxx&lt;/assigned_role_name&gt;
 * &lt;assignee_user&gt;....&lt;/assignee_user&gt;
 * &lt;/role_assignment_data&gt;
 * &lt;/project_group_member_view&gt;
 * </pre>
 */
public class ProjectGroupMemberViewXml extends BaseObjectXml {

	protected GroupXml _groupXml = new GroupXml(); 

	public final static String VIEWTAG = "project_group_member_view";
	public final static String VIEWLISTTAG = "project_group_member_view_list";
	public static final String ROLEASSIGNMENTDATATAG = "role_assignment_data";
	public static final String ROLENAMETAG = "assigned_role_name";
	public static final String ROLEASSIGNEETAG = "assignee_user";
	public static final String GROUPMEMBERIDTAG = "member_group_id";
	public static final String GROUPASSIGNEEIDTAG = "member_group_assignee_id";
	public static final String MEMBERIDTAG = "member_id";
	public static final String PROJECTIDTAG = "project_id";
	public static final String ROLEGROUPIDTAG = "role_group_id";
	public static final String EMPTYGROUPFLAGTAG = "group_is_empty";

	/**
	 * Holds the role group name, the member id and the assigned user (if any)
	 * of one role assignment.
	 */
	private class GroupRoleAssignmentData {		
		private  String roleGroupName = null;
		private String memberId = null;
		private User assigneeUser = null;

		/**
		 * Returns a new GroupRoleAssignmentData object
		 */
		GroupRoleAssignmentData(String groupRoleName, String memberid) {
			roleGroupName = groupRoleName;
			memberId = memberid;
		}
		public User getAssigneeUser() {
			return this.assigneeUser;
		}
		public void setAssigneeUser(User u) {
			this.assigneeUser=u;
		}
		public String getRoleGroupName() {
			return roleGroupName;
		}
		public String getMemberId() {
			return memberId;
		}

		/**
		 * Returns true if 2 GroupRoleAssignmentData objects represent the same role group
		 * (compared by role group name, ignoring case)
		 */
		public boolean equals(Object o) {
			if (o == null)
				return false;
			if ((o instanceof GroupRoleAssignmentData) == false)
				return false;
			GroupRoleAssignmentData object = (GroupRoleAssignmentData)o;

			// Throws NullPointerException when this object's role group name is null.
			if (roleGroupName.equalsIgnoreCase(object.getRoleGroupName()) == false)
				return false;
			return true;
		}
	}

	/**
	 * Implements Comparator interface to sort GroupRoleAssignmentData objects by role group name
	 */
	private class GroupRoleAssignmentDataComparator implements Comparator<GroupRoleAssignmentData> {

		/**
		 * Compares the role group names of both objects, ignoring case:
		 * returns an int &lt; 0 if the role name of object1 is less than the role name of object2
		 * returns an int = 0 if both role names are equal
		 * returns an int &gt; 0 if the role name of object1 is greater than the role name of object2
		 */
		public int compare(GroupRoleAssignmentData d1, GroupRoleAssignmentData d2)
		{
			// Uses the same case-insensitive rule as equals, so "Designers" and "designers" sort
			// as equal.
			return d1.getRoleGroupName().compareToIgnoreCase(d2.getRoleGroupName());		
		}
	}

	/**
	 * Writes the XML representation of  one {@link ProjectGroupMemberView} object e.g.<br>
	 * <pre>
	 * &lt;<i>VIEWTAG</i>&gt;
	 * &lt;<i>PROJECTIDTAG</i>&gt;12&lt;<i>/PROJECTIDTAG</i>&gt;
	 * &lt;<i>GROUPMEMBERIDTAG</i>&gt;10&lt;<i>/GROUPMEMBERIDTAG</i>&gt;
	 * &lt;<i>MEMBERIDTAG</i>&gt;34&lt;<i>/MEMBERIDTAG</i>&gt;
	 * &lt;<i>ROLEGROUPIDTAG</i>&gt;...&lt;<i>/ROLEGROUPIDTAG</i>&gt;
	 * &lt;<i>GROUPASSIGNEEIDTAG</i>&gt;...&lt;<i>/GROUPASSIGNEEIDTAG</i>&gt;
	 * &lt;group&gt;
	 * ...
	 * &lt;/group&gt;
	 * ...
	 * &lt;/<i>VIEWTAG</i>&gt;
	 * </pre>
	 * If the role group of the view has been retrieved (i.e.
	 * if <code>role.isLoaded </code> returns <b>true</b>) then this method includes an XML section
	 * after the GROUP section such that it provides:
	 * <ul>
	 * <li> The role name
	 * <li> The Assignee user information, if a loaded assignee user is available
	 * </ul>
	 * e.g.
	 * <pre>
	 * &lt;<i>VIEWTAG</i>&gt;
	 *    .....
	 *    .....
	 * &lt;<i>ROLEASSIGNMENTDATATAG</i>&gt;
	 * &lt;<i>ROLENAMETAG</i>&gt;.....&lt;/<i>ROLENAMETAG</i>&gt;
	 * &lt;<i>ROLEASSIGNEETAG</i>&gt;
	 * ....
	 * &lt;/<i>ROLEASSIGNEETAG</i>&gt;
	 * &lt;/<i>ROLEASSIGNMENTDATATAG</i>&gt;
	 * &lt;/<i>VIEWTAG</i>&gt;
	 * </pre>
	 *
	 * @param projectGroupMemberView the {@link ProjectGroupMemberView} object to be converted to XML
	 * @param xmlWriterStream the stream the XML is written to
	 */
	public void getInXml(ProjectGroupMemberView projectGroupMemberView, Writer xmlWriterStream) throws IOException, InvalidParameterException, XmlException {
		xmlWriterStream.write(Xml.getBeginTag(VIEWTAG));

		ProjectGroupMember projGroupMember = projectGroupMemberView.getProjectGroupMember();
		xmlWriterStream.write(Xml.getFieldXml(PROJECTIDTAG, projGroupMember.getProjectID()));
		xmlWriterStream.write(Xml.getFieldXml(GROUPMEMBERIDTAG, projGroupMember.getGroupMemberID()));
		xmlWriterStream.write(Xml.getFieldXml(MEMBERIDTAG, projGroupMember.getObjectID()));

		if (StringUtils.checkForValue(projGroupMember.getRoleID()))
			xmlWriterStream.write(Xml.getFieldXml(ROLEGROUPIDTAG, projGroupMember.getRoleID()));
		if (StringUtils.checkForValue(projGroupMember.getAssigneeID()))
			xmlWriterStream.write(Xml.getFieldXml(GROUPASSIGNEEIDTAG, projGroupMember.getAssigneeID()));
		// The flag passed down as "empty" is true only when the group has its role flag set and is
		// a role; a group whose role flag is unset is never treated as empty here.
		boolean isGroupEmpty = projectGroupMemberView.getGroup().isIsRoleSet() && projectGroupMemberView.getGroup().isRole(); 
		String mainGroupXML = _groupXml.getInXml(projectGroupMemberView.getGroup(),isGroupEmpty);
		xmlWriterStream.write(mainGroupXML+"\r\n");

		Group role = projectGroupMemberView.getRoleGroup();
		// The role assignment section is written only for a loaded role group; an unloaded or null
		// role leaves the view without it.
		if (role != null && role.isLoaded()) {
			xmlWriterStream.write(Xml.getBeginTag(ROLEASSIGNMENTDATATAG));
			User assigneeUser = projectGroupMemberView.getAssigneeUser();
			// An assignee that is present but not loaded gets only the role name, with no assignee
			// block.
			if (assigneeUser != null && assigneeUser.isLoaded()) {
				UserXml userXml = new UserXml();
				// The role name is written before the assignee block in both branches, so the role
				// name always comes first inside the role assignment section.
				xmlWriterStream.write(Xml.getFieldXml(ROLENAMETAG, role.getName()));
				xmlWriterStream.write(Xml.getBeginTag(ROLEASSIGNEETAG));
				xmlWriterStream.write(userXml.getSimpleInfoInXml(assigneeUser));
				xmlWriterStream.write(Xml.getEndTag(ROLEASSIGNEETAG));
			}
			else
				xmlWriterStream.write(Xml.getFieldXml(ROLENAMETAG, role.getName()));
			xmlWriterStream.write(Xml.getEndTag(ROLEASSIGNMENTDATATAG));
		}
		xmlWriterStream.write(Xml.getEndTag(VIEWTAG)+"\r\n");
	}	

	/**
	 * If the <code>roleAssignmentDataList</code> are available a section
	 * after the GROUP section is included such that it provides for each ROLE defined in this vector:
	 * <ul>
	 * <li> The role name
	 * <li> The Assignee user information, if a user is assigned
	 * </ul>
	 * e.g.
	 * <pre>
	 * &lt;<i>VIEWTAG</i>&gt;
	 *    .....
	 *    .....
	 * &lt;<i>ROLEASSIGNMENTDATATAG</i>&gt;
	 * &lt;<i>ROLENAMETAG</i>&gt;.....&lt;/<i>ROLENAMETAG</i>&gt;
	 * &lt;<i>ROLEASSIGNEETAG</i>&gt;
	 * ....
	 * &lt;/<i>ROLEASSIGNEETAG</i>&gt;
	 * &lt;/<i>ROLEASSIGNMENTDATATAG</i>&gt;
	 * &lt;/<i>VIEWTAG</i>&gt;
	 * </pre>
	 *
	 * @param projectGroupMemberView the {@link ProjectGroupMemberView} object to be converted to XML
	 * @param xmlWriterStream the stream the XML is written to
	 * @param roleAssignmentDataList Vector of {@link GroupRoleAssignmentData} objects, one for each assigned role group for this project group member. It can be null, in case no roles have been assigned
	 */
	public void getInXml(ProjectGroupMemberView projectGroupMemberView, boolean isGroupEmpty, Writer xmlWriterStream, Vector<GroupRoleAssignmentData> roleAssignmentDataList) throws IOException, InvalidParameterException, XmlException {
		xmlWriterStream.write(getInXml(projectGroupMemberView, isGroupEmpty, roleAssignmentDataList));
	}

	/**
	 * If the <code>roleAssignmentDataList</code> are available a section
	 * after the GROUP section is included such that it provides for each ROLE defined in this vector:
	 * <ul>
	 * <li> The role name
	 * <li> The Assignee user information, if a user is assigned
	 * </ul>
	 * e.g.
	 * <pre>
	 * &lt;<i>VIEWTAG</i>&gt;
	 *    .....
	 *    .....
	 * &lt;<i>ROLEASSIGNMENTDATATAG</i>&gt;
	 * &lt;<i>ROLENAMETAG</i>&gt;.....&lt;/<i>ROLENAMETAG</i>&gt;
	 * &lt;<i>ROLEASSIGNEETAG</i>&gt;
	 * ....
	 * &lt;/<i>ROLEASSIGNEETAG</i>&gt;
	 * &lt;/<i>ROLEASSIGNMENTDATATAG</i>&gt;
	 * &lt;/<i>VIEWTAG</i>&gt;
	 * </pre>
	 *
	 * @param projectGroupMemberView the {@link ProjectGroupMemberView} object to be converted to an XML string
	 * @param roleAssignmentDataList Vector of {@link GroupRoleAssignmentData} objects, one for each assigned role group for this project group member. It can be null, in case no roles have been assigned
	 * @return String representation of the {@link ProjectGroupMemberView} object in XML
	 */
	public String getInXml(ProjectGroupMemberView projectGroupMemberView, boolean isGroupEmpty, Vector<GroupRoleAssignmentData> roleAssignmentDataList) throws IOException, InvalidParameterException, XmlException {
		StringBuilder xml = new StringBuilder();
		UserXml userXml = new UserXml();

		xml.append(Xml.getBeginTag(VIEWTAG));

		ProjectGroupMember projGroupMember = projectGroupMemberView.getProjectGroupMember();
		xml.append(Xml.getFieldXml(PROJECTIDTAG, projGroupMember.getProjectID()));
		xml.append(Xml.getFieldXml(GROUPMEMBERIDTAG, projGroupMember.getGroupMemberID()));
		xml.append(Xml.getFieldXml(MEMBERIDTAG, projGroupMember.getObjectID()));
		if (StringUtils.checkForValue(projGroupMember.getRoleID()))
			xml.append(Xml.getFieldXml(ROLEGROUPIDTAG, projGroupMember.getRoleID()));
		if (StringUtils.checkForValue(projGroupMember.getAssigneeID()))
			xml.append(Xml.getFieldXml(GROUPASSIGNEEIDTAG, projGroupMember.getAssigneeID()));
		String mainGroupXML = _groupXml.getInXml(projectGroupMemberView.getGroup(),isGroupEmpty);
		xml.append(mainGroupXML+"\r\n");

		// Add the role(s) assignment info

		if (!VectorUtils.isEmptyOrNull(roleAssignmentDataList)) {				
			xml.append(Xml.getBeginTag(ROLEASSIGNMENTDATATAG));

			for (GroupRoleAssignmentData curRoleAssignmentData : roleAssignmentDataList) {
				String curRoleGroupName = curRoleAssignmentData.getRoleGroupName();
				User curAssigneeUser = curRoleAssignmentData.getAssigneeUser();

				// Unlike the single-view stream overload, no loaded check is made on the assignee
				// here; any non-null user is written.
				if (curAssigneeUser != null) {
					xml.append(Xml.getFieldXml(ROLENAMETAG, curRoleGroupName));

					xml.append(Xml.getBeginTag(ROLEASSIGNEETAG));
					xml.append(userXml.getSimpleInfoInXml(curAssigneeUser));
					xml.append(Xml.getEndTag(ROLEASSIGNEETAG));					
				}
				else
					xml.append(Xml.getFieldXml(ROLENAMETAG, curRoleGroupName));
			}

			xml.append(Xml.getEndTag(ROLEASSIGNMENTDATATAG));
		}				

		xml.append(Xml.getEndTag(VIEWTAG)+"\r\n");

		return xml.toString();
	}

	/**
	 * It is a wrapper for getListInXml(Vector projectGroupMemberViewsList, Vector emptyGroups, boolean skipduplicategroups, Writer xmlWriterStream)
	 * skipduplicategroups is set TRUE in this case, so the roles of a group are shown only once
	 * @param projectGroupMemberViewsList: Vector of {@link ProjectGroupMemberView} objects
	 * @param emptyGroups
	 * @param xmlWriterStream
	 * @throws IOException
	 * @throws InvalidParameterException
	 * @throws XmlException
	 */
	public void getListInXml(Vector<ProjectGroupMemberView> projectGroupMemberViewsList, Vector<Group> emptyGroups, Writer xmlWriterStream) throws IOException, InvalidParameterException, XmlException {
		getListInXml(projectGroupMemberViewsList, emptyGroups, true, xmlWriterStream);
	}

	public void getListInXml(Vector<ProjectGroupMemberView> projectGroupMemberViewsList, Vector<Group> emptyGroups, 
			boolean skipduplicategroups, Writer xmlWriterStream) throws IOException, InvalidParameterException, XmlException {
		xmlWriterStream.write(getListInXml(projectGroupMemberViewsList, emptyGroups, skipduplicategroups));
	}

	/**
	 * Builds the whole list in memory and returns it. The map of role assignments is built once up
	 * front and is keyed by member group id.
	 */
	public String getListInXml(Vector<ProjectGroupMemberView> projectGroupMemberViewsList, Vector<Group> emptyGroups, 
			boolean skipduplicategroups) throws IOException, InvalidParameterException, XmlException {

		StringBuilder xml = new StringBuilder();

		// Get a list of the assigned roles groups + assigned users for each project group
		HashMap<String,Vector<GroupRoleAssignmentData>> memberRoleNamesMap = getAssignedRolesGroupNameMap(projectGroupMemberViewsList);
		// Holds the member group ids already written with roles, so duplicates can be skipped when
		// skipduplicategroups is true.
		Vector<String> processedMemberGroupID = new Vector<String>(projectGroupMemberViewsList.size());

		xml.append(Xml.getBeginTag(VIEWLISTTAG)+"\r\n");

		// isEmpty is declared outside the loop and is only reassigned when emptyGroups has
		// entries; with no empty groups every view is written as not empty.
		boolean isEmpty = false;
		for (ProjectGroupMemberView curView : projectGroupMemberViewsList) {         
			String curMemberGroupID = curView.getProjectGroupMember().getGroupMemberID();

			//if this setting is true display roles for one group only once
			if (skipduplicategroups) {
				// Only groups that were written with at least one role are recorded, so a group
				// whose first view had no roles is written again for later views.
				if (processedMemberGroupID.contains(curMemberGroupID)) //if this group display role only once
					continue;
			}			

			if (!VectorUtils.isEmptyOrNull(emptyGroups)) {
				Group curGroup = curView.getGroup();
				isEmpty = Group.isGroupEmpty(curGroup, emptyGroups);
			}

			//to get list of role groups together with assigned users (if any)
			Vector<GroupRoleAssignmentData> curRoleGroupAssignmentDataList = new Vector<GroupRoleAssignmentData>();
			// add roles and assigned user(s), if there are any
			if (memberRoleNamesMap != null && ! memberRoleNamesMap.isEmpty()) {
				Vector<GroupRoleAssignmentData> datalist = memberRoleNamesMap.get(curMemberGroupID);
				if ( datalist != null ) {
					if (skipduplicategroups) {
						// Every view of the group gets the group's full shared role list. With
						// skipping on, that list is written only once, on the group's first view
						// that has roles.
						curRoleGroupAssignmentDataList = datalist;
					} else {
						//pick the role and assigned user of this member
						for (GroupRoleAssignmentData groupRoleAssignmentData : datalist) {
							// Without skipping, each view keeps only the entries whose member id
							// equals its own object id. For example, in a group with members 34
							// and 35, the view for 34 lists only the roles recorded for 34.
							if (curView.getProjectGroupMember().getObjectID().equals(groupRoleAssignmentData.getMemberId())) {
								curRoleGroupAssignmentDataList.add(groupRoleAssignmentData);
							}
						}
					}
				}

				// A view that received no roles does not mark its group as processed.
				if (! VectorUtils.isEmptyOrNull(curRoleGroupAssignmentDataList)) 
					processedMemberGroupID.add(curMemberGroupID);
			}

			xml.append(getInXml(curView, isEmpty, curRoleGroupAssignmentDataList));
		}		
		xml.append(Xml.getEndTag(VIEWLISTTAG)+"\r\n");

		return xml.toString();
	}

	/**
	 * Returns the assigned roles per project group <br>
	 *
	 * Processes the <code>projectGroupMemberViewsList</code> by collecting the role group names + the assigned user(s)
	 * that have been assigned to the project
	 * member and adds them, keyed by member group id, into vectors of <code>GroupRoleAssignmentData</code> objects
	 * sorted by role group name;
	 *
	 * @param projectGroupMemberViewsList Vector of {@link ProjectGroupMemberView} objects
	 * @return HashMap of Vectors of {@link GroupRoleAssignmentData }
	 */
	private HashMap<String,Vector<GroupRoleAssignmentData>> getAssignedRolesGroupNameMap(Vector<ProjectGroupMemberView> projectGroupMemberViewsList) {
		HashMap<String,Vector<GroupRoleAssignmentData>> map = new HashMap<String,Vector<GroupRoleAssignmentData>>(projectGroupMemberViewsList.size());

		for (ProjectGroupMemberView curGroupMemberView : projectGroupMemberViewsList) {
			Group curRoleGroup = curGroupMemberView.getRoleGroup();
			User curRoleAssigneeUser = curGroupMemberView.getAssigneeUser();

			if (curRoleGroup != null) {
				//the member group id of this member
				String curMemberGroupID = curGroupMemberView.getProjectGroupMember().getGroupMemberID();
				String curRoleGroupName = curRoleGroup.getName();
				String curObjectID=curGroupMemberView.getProjectGroupMember().getObjectID();

				// check if this groupID has already any role assigned
				Vector<GroupRoleAssignmentData> curGroupMemberRoleGroupAssignmentDataList = map.get(curMemberGroupID);

				// The two branches differ only in the contains check; a missing or empty vector
				// starts a new list.
				if (!VectorUtils.isEmptyOrNull(curGroupMemberRoleGroupAssignmentDataList)) {
					GroupRoleAssignmentData curRoleGroupAssignmentData = new GroupRoleAssignmentData(curRoleGroupName, curObjectID);
					// data has already assigned roles
					if (curRoleAssigneeUser != null)
						curRoleGroupAssignmentData.setAssigneeUser(curRoleAssigneeUser);

					if (!curGroupMemberRoleGroupAssignmentDataList.contains(curRoleGroupAssignmentData))
						curGroupMemberRoleGroupAssignmentDataList.add(curRoleGroupAssignmentData);
					// Re-putting the same vector is redundant, because the map already holds this
					// reference.
					map.put(curMemberGroupID, curGroupMemberRoleGroupAssignmentDataList);
				} else {
					// data has no assigned roles
					curGroupMemberRoleGroupAssignmentDataList = new Vector<GroupRoleAssignmentData>();
					GroupRoleAssignmentData curRoleGroupAssignmentData = new GroupRoleAssignmentData(curRoleGroupName, curObjectID);
					if (curRoleAssigneeUser != null)
						curRoleGroupAssignmentData.setAssigneeUser(curRoleAssigneeUser);

					curGroupMemberRoleGroupAssignmentDataList.add(curRoleGroupAssignmentData);
					map.put(curMemberGroupID, curGroupMemberRoleGroupAssignmentDataList);
				}
			}
		}

		// Sort each vector with GroupRoleAssignmentData objects in the HashMap by role group name
		if (! map.isEmpty()) {
			Set<String> mapKeys = map.keySet();
			for (String curGroupID : mapKeys) {
				Vector<GroupRoleAssignmentData> curGroupAssignmentDataMap = map.get(curGroupID);
				if (!VectorUtils.isEmptyOrNull(curGroupAssignmentDataMap)) {
					Collections.sort(curGroupAssignmentDataMap, new GroupRoleAssignmentDataComparator());
				}
			}
		}

		return map;
	}

}
