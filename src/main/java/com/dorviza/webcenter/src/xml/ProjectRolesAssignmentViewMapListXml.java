package com.dorviza.webcenter.src.xml;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.view.ProjectGroupMemberView;
import com.dorviza.webcenter.src.root.view.ProjectRoleAssigneeViewMap;
import com.dorviza.webcenter.src.root.view.ProjectUserMemberView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

/**
 * Builds the role assignment view for a project: per-role assignee lists, then per-member
 * summaries of assigned role names.
 */
public class ProjectRolesAssignmentViewMapListXml
{
    /**
     * Limit on the length of each member's joined role names, including the trailing ellipsis
     * marker.
     */
    static public final int MAX_PROJ_MEMBER_NAME_STRING_SIZE = 50;
    public static final String LISTTAG = "project_role_assignment_map_list";
    public static final String USERROLEASSIGNMENTSLISTTAG = "project_user_members_role_assignments_list";
    public static final String GROUPROLEASSIGNMENTSLISTTAG = "project_group_members_role_assignments_list";
    public static final String ASSIGNED_ROLES = "assigned_role_names";


    public static final String MAINTAG = "project_role_assignment_map";
    public static final String ROLEGROUPTAG = "role_group";
    public static final String ASSIGNEDUSERSTAG = "assigned_users_list";
    public static final String ASSIGNEDGROUPSTAG = "assigned_groups_list";
    public static final String ASSIGNEDUSERTAG = "assigned_user";
    public static final String ASSIGNEDGROUPTAG = "assigned_group";
    public static final String ASSIGNEDGROUPNAMETAG = "assigned_group_name";
    public static final String ASSIGNEDGROUPASSIGNEETAG = "assigned_group_assignee";

    /**
     * @param roleAssignmentMapList
     * @param userMembersRoleAssignmentList: map of all user members who have role assignments in the project, in the form
     * <user_id, List_of_assigned_roles>
     * @param groupMembersRoleAssignmentList: map of all group members who have role assignments in the project, in the form
     * <group_id, List_of_assigned_roles>
     * @return String containing the passed map, as XML
     * @throws IOException
     * @throws com.dorviza.webcenter.src.util.XmlException
     * @throws InvalidParameterException - if one of the parameters is invalid
     */
    public String getListInXml(Vector<ProjectRoleAssigneeViewMap> roleAssignmentMapList,
                               HashMap<String, Vector<String>> userMembersRoleAssignmentList,
                               HashMap<String, Vector<String>> groupMembersRoleAssignmentList)
                                    throws IOException, XmlException, InvalidParameterException
    {
        StringBuffer   xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");

        // loop through and create XML for all the roles to assignee list
        if (!VectorUtils.isEmptyOrNull(roleAssignmentMapList))
        {
            for (ProjectRoleAssigneeViewMap curRoleAssignmentData : roleAssignmentMapList)
            {
                // each element of this list is a pair <Role, list of User/Group members>
               xmlBuffer.append(getInXml(curRoleAssignmentData));
            }
        }

        // Create XML for user members who have role assignments
        if ((userMembersRoleAssignmentList != null) && (!userMembersRoleAssignmentList.isEmpty()))
        {
            xmlBuffer.append(Xml.getBeginTag(USERROLEASSIGNMENTSLISTTAG)).append("\r\n");

            Set<String> userMemberAssignmentsUserIDs = userMembersRoleAssignmentList.keySet();
            String      roleNamesString;

            // Order follows HashMap key iteration, so user entries are emitted in no defined
            // order.
            for( String curProjUserMemberUserID : userMemberAssignmentsUserIDs )
            {
                Vector<String>   curUserMemberAssignedRoleNames;

                curUserMemberAssignedRoleNames = userMembersRoleAssignmentList.get(curProjUserMemberUserID);
                if (!VectorUtils.isEmptyOrNull(curUserMemberAssignedRoleNames))
                {
                    // sort role names - case doesn't matter
                    Collections.sort(curUserMemberAssignedRoleNames, String.CASE_INSENSITIVE_ORDER);

                    // Build role names string from the assigned role assignment names.
                    // The maximum length allowed to send to the web client is 50 characters. If the assigned
                    // roles (concatenated by a comma and space) exceeds this length, it is trimmed and "..." added
                    //
                    StringBuilder roleNameStrBuilder = new StringBuilder(MAX_PROJ_MEMBER_NAME_STRING_SIZE);

                    for(String curRoleName : curUserMemberAssignedRoleNames)
                    {
                        // Reserves 3 characters for "..." so the result stays within 50. The 2 for
                        // the separator is counted even before the first name, so a lone first
                        // name of 46 or more characters produces just "...". Example: with 40
                        // characters built, a 6-character name needs 48 > 47 and is cut.
                        if (roleNameStrBuilder.length() + 2 + curRoleName.length() > MAX_PROJ_MEMBER_NAME_STRING_SIZE - 3)
                        {
                            roleNameStrBuilder.append("...");
                            break;
                        }

                        if (roleNameStrBuilder.length() > 0)
                        {
                            // this is not first element - add separator
                            roleNameStrBuilder.append(", ");
                        }

                        roleNameStrBuilder.append(curRoleName);
                    }

                    roleNamesString = roleNameStrBuilder.toString();

                    // If truncation happened on the first name, the string is "..." and is still
                    // emitted.
                    if (StringUtils.checkForValue(roleNamesString))
                    {
                        xmlBuffer.append(Xml.getTagWithIdAttribute("user", roleNamesString,
                                                                   curProjUserMemberUserID));
                    }
                }
            }

            xmlBuffer.append(Xml.getEndTag(USERROLEASSIGNMENTSLISTTAG)).append("\r\n");
        }

        // Create XML for group members who have role assignments
        if ((groupMembersRoleAssignmentList != null) && (!groupMembersRoleAssignmentList.isEmpty()))
        {
            xmlBuffer.append(Xml.getBeginTag(GROUPROLEASSIGNMENTSLISTTAG)).append("\r\n");

            Set<String> groupMemberAssignmentsGroupIDs = groupMembersRoleAssignmentList.keySet();
            String      roleNamesString;

            // Order follows HashMap key iteration, so group entries are emitted in no defined
            // order.
            for( String curProjGroupMemberGroupID : groupMemberAssignmentsGroupIDs )
            {
                Vector<String>   curGroupMemberAssignedRoleNames;

                // get the list of assigned roles for the group and if there are any, output it
                curGroupMemberAssignedRoleNames = groupMembersRoleAssignmentList.get(curProjGroupMemberGroupID);
                if (!VectorUtils.isEmptyOrNull(curGroupMemberAssignedRoleNames))
                {
                    // sort role names - case doesn't matter
                    Collections.sort(curGroupMemberAssignedRoleNames, String.CASE_INSENSITIVE_ORDER);

                    // Build role names string from the assigned role assignment names.
                    // The maximum length allowed to send to the web client is 50 characters. If the assigned
                    // roles (concatenated by a comma and space) exceeds this length, it is trimmed and ",..." added
                    //
                    StringBuilder roleNameStrBuilder = new StringBuilder(MAX_PROJ_MEMBER_NAME_STRING_SIZE);

                    for(String curRoleName : curGroupMemberAssignedRoleNames)
                    {
                        // Groups reserve 4 characters for the ",..." marker, so their threshold is
                        // 46 rather than the users' 47.
                        if (roleNameStrBuilder.length() + 2 + curRoleName.length() > MAX_PROJ_MEMBER_NAME_STRING_SIZE - 4)
                        {
                            roleNameStrBuilder.append(",...");
                            break;
                        }

                        if (roleNameStrBuilder.length() > 0)
                        {
                            // this is not first element - add separator
                            roleNameStrBuilder.append(", ");
                        }

                        roleNameStrBuilder.append(curRoleName);
                    }

                    roleNamesString = roleNameStrBuilder.toString();
                    if (StringUtils.checkForValue(roleNamesString))
                    {
                        xmlBuffer.append(Xml.getTagWithIdAttribute("group", roleNamesString,
                                                                   curProjGroupMemberGroupID));
                    }
                }
            }

            xmlBuffer.append(Xml.getEndTag(GROUPROLEASSIGNMENTSLISTTAG)).append("\r\n");
        }

        xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");
        return xmlBuffer.toString();
    }

    /**
     * @param projectRoleAssigneeMap
     * @return String containing the passed map, as XML
     * @throws IOException
     * @throws com.dorviza.webcenter.src.util.XmlException
     * @throws InvalidParameterException - if one of the parameters is invalid
     */
    private String getInXml(ProjectRoleAssigneeViewMap projectRoleAssigneeMap) throws IOException, XmlException, InvalidParameterException
    {
        StringBuffer   xmlBuffer = new StringBuffer();
        UserXml        userXML = new UserXml();

        xmlBuffer.append(Xml.getBeginTag(MAINTAG)).append("\r\n");

        // add Role data first
        Group  curRoleGroup;

        curRoleGroup = projectRoleAssigneeMap.getRoleGroup();
        // Role and group names are upper-cased for display; the ID attribute is left as is.
        xmlBuffer.append(Xml.getTagWithIdAttribute(ROLEGROUPTAG, curRoleGroup.getName().toUpperCase(),
                                                   curRoleGroup.getObjectID()));

        Vector<ProjectUserMemberView>  assignedUserMembers;
        //
        // get all user members who have been assigned this role
        assignedUserMembers = projectRoleAssigneeMap.getUserAssignees();
        if (!VectorUtils.isEmptyOrNull(assignedUserMembers))
        {
            // add each assigned user to the XML
            xmlBuffer.append(Xml.getBeginTag(ASSIGNEDUSERSTAG)).append("\r\n");
            for (ProjectUserMemberView curAssignedUserMemberView : assignedUserMembers)
            {
                User curUser = curAssignedUserMemberView.getUserView().getUser();
                xmlBuffer.append(Xml.getBeginTag(ASSIGNEDUSERTAG));
                xmlBuffer.append(userXML.getSimpleInfoInXml(curUser));
                xmlBuffer.append(Xml.getEndTag(ASSIGNEDUSERTAG));
            }
            xmlBuffer.append(Xml.getEndTag(ASSIGNEDUSERSTAG)).append("\r\n");
        }

        Vector<ProjectGroupMemberView>  assignedGroupMembers;
        //
        // get all group members who have been assigned this role
        assignedGroupMembers = projectRoleAssigneeMap.getGroupAssignees();
        if (!VectorUtils.isEmptyOrNull(assignedGroupMembers))
        {
            // add each assigned group to the XML
            xmlBuffer.append(Xml.getBeginTag(ASSIGNEDGROUPSTAG)).append("\r\n");

            for (ProjectGroupMemberView curAssignedGroupMemberView : assignedGroupMembers)
            {
                String  curAssignedGroupID;
                String  curAssignedGroupName;

                curAssignedGroupID = curAssignedGroupMemberView.getGroup().getObjectID();
                curAssignedGroupName = curAssignedGroupMemberView.getGroup().getName().toUpperCase();

                xmlBuffer.append(Xml.getBeginTagWithIdAttribute(ASSIGNEDGROUPTAG, curAssignedGroupID)).append("\r\n");
                xmlBuffer.append(Xml.getFieldXml(ASSIGNEDGROUPNAMETAG, curAssignedGroupName));

                User  curAssignedGroupAssigneeUser;

                curAssignedGroupAssigneeUser = curAssignedGroupMemberView.getAssigneeUser();
                // The assignee element is written only for a loaded user; otherwise the group
                // element carries just its name.
                if ((curAssignedGroupAssigneeUser != null) && (curAssignedGroupAssigneeUser.isLoaded()))
                {
                    xmlBuffer.append(Xml.getBeginTag(ASSIGNEDGROUPASSIGNEETAG));
                    xmlBuffer.append(userXML.getSimpleInfoInXml(curAssignedGroupAssigneeUser));
                    xmlBuffer.append(Xml.getEndTag(ASSIGNEDGROUPASSIGNEETAG));
                }
                xmlBuffer.append(Xml.getEndTag(ASSIGNEDGROUPTAG)).append("\r\n");
            }

            xmlBuffer.append(Xml.getEndTag(ASSIGNEDGROUPSTAG)).append("\r\n");
        }

        xmlBuffer.append(Xml.getEndTag(MAINTAG)).append("\r\n");
        return xmlBuffer.toString();
    }
}
