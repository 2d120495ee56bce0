/*
 * Builds an output-only XML view of a RoleAssignmentDataView under a role_assignment_data root.
 * The root holds the project (either in full or as project_id), the role group, optional user and
 * group assignee sections, and a one-line text summary of all assignees. Shared ProjectXml,
 * GroupXml, UserXml and UserListXml instances write the nested objects. The summary comes from the
 * static getInlineRoleAssignmentStringValue, which can also be called on its own.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.view.RoleAssignmentDataView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

/**
 * XML class for RoleAssignmentDataView: output only
 */
public class RoleAssignmentDataViewXml {

    protected UserListXml _userListXml = new UserListXml();
    protected UserXml _userXml = new UserXml();
    protected GroupXml _groupXml = new GroupXml();
    protected ProjectXml _projXml = new ProjectXml();
    
    public static final String ROOT_TAG = "role_assignment_data"; 
    public static final String USER_ASSIGNEES_ROOT_TAG = "user_assignees"; 
    public static final String GROUP_ASSIGNEES_ROOT_TAG = "group_assignees"; 
    public static final String GROUP_ASSIGNEE_ROOT_TAG = "group_assignee"; 
    public static final String INLINE_ASSIGNMENT_STRING_TAG = "inline_assignment_info_string"; 
    public static final String PROJECT_ID_TAG = "project_id";
    
    
    public RoleAssignmentDataViewXml() {
        super();
    } // RoleAssignmentDataViewXml

    /**
     * Get XML data for role assignment contents
     * 
     * @param radvObj RoleAssignmentDataView object to retrieve data from
     * 
     * @return XML data value
     */
    public String getInXml(RoleAssignmentDataView radvObj) throws XmlException,
            InvalidParameterException {

        // Writes the project in full by default.
        return getInXml(radvObj, true);
    }
    
    
    /**
     * Get XML data for role assignment contents, optionally only the PROJECT_ID_TAG for the project
     * 
     * @param radvObj RoleAssignmentDataView object to retrieve data from
     * @param fullProjectData whether to fully serialize the project 
     * 
     * @return XML data value
     */
    public String getInXml(RoleAssignmentDataView radvObj, boolean fullProjectData) throws XmlException,
            InvalidParameterException {

        StringBuffer xmlBuffer = new StringBuffer();


        xmlBuffer.append(Xml.getBeginTag(ROOT_TAG)).append("\r\n");
        
        // radvObj must be non-null, since its getters are called directly.
        Project parentProject = radvObj.getProject();
        // A null project writes neither the project nor project_id; passing false for
        // fullProjectData reduces the project to its ID field.
        if (parentProject != null) {
         	if (fullProjectData) {
         		xmlBuffer.append(_projXml.getInXml(parentProject));
         	} else {
         		xmlBuffer.append(Xml.getFieldXml(PROJECT_ID_TAG, parentProject.getObjectID()));
         	}
        }
        
        Group sourceRoleGroup = radvObj.getRole();
        if (sourceRoleGroup != null) {
            xmlBuffer.append(_groupXml.getInXml(sourceRoleGroup));
        }
        
        // Note that these 2 Vectors can be null!
        
        Vector<User> userAssignees = radvObj.getAssignedUsers();
        // Each assignee section is written only when its Vector is non-null and non-empty, so an
        // absent list and an empty list give the same output.
        if (!VectorUtils.isEmptyOrNull(userAssignees)) {
            xmlBuffer.append(Xml.getBeginTag(USER_ASSIGNEES_ROOT_TAG)).append("\r\n");
            xmlBuffer.append(_userListXml.getInXml(userAssignees));
            xmlBuffer.append(Xml.getEndTag(USER_ASSIGNEES_ROOT_TAG)).append("\r\n");
        }
        
        
        Vector<RoleAssignmentDataView.GroupRoleAssignmentView> groupAssignees = radvObj.getAssignedGroupRoleAssignmentViews();
        if (!VectorUtils.isEmptyOrNull(groupAssignees)) {
            xmlBuffer.append(Xml.getBeginTag(GROUP_ASSIGNEES_ROOT_TAG)).append("\r\n");
            // Each group_assignee element wraps the group and, when present, the user assigned for
            // it.
            for (RoleAssignmentDataView.GroupRoleAssignmentView curGRAView : groupAssignees) {
                xmlBuffer.append(Xml.getBeginTag(GROUP_ASSIGNEE_ROOT_TAG)).append("\r\n");
                Group groupAssignee = curGRAView.getGroup();
                xmlBuffer.append(_groupXml.getInXml(groupAssignee));
                User userRep = curGRAView.getUserAssignee();
                if (userRep != null) {
                    xmlBuffer.append(_userXml.getInXml(userRep));
                }
                xmlBuffer.append(Xml.getEndTag(GROUP_ASSIGNEE_ROOT_TAG)).append("\r\n");
            }
            xmlBuffer.append(Xml.getEndTag(GROUP_ASSIGNEES_ROOT_TAG)).append("\r\n");
        }
        
        
        // The summary field is always written, as an empty string when there are no assignees.
        xmlBuffer.append(Xml.getFieldXml(INLINE_ASSIGNMENT_STRING_TAG, getInlineRoleAssignmentStringValue(radvObj))).append("\r\n");
        
        
        xmlBuffer.append(Xml.getEndTag(ROOT_TAG)).append("\r\n");

        return (xmlBuffer.toString());
    }
    
    
    
    /**
     * @param radvObj non-null RoleAssignmentDataView object
     * @return non-null inline assignment string
     */
    public static String getInlineRoleAssignmentStringValue(RoleAssignmentDataView radvObj) {
        
        // Group entries come first, then direct users, and each entry is a space, its text and a
        // semicolon. If R and U stand for getDisplayNameAndUserId results, a group named sales
        // with representative R plus one user U gives " R @ SALES<Group>; U;", which trimming
        // turns into " R @ SALES<Group>; U".
        StringBuffer result = new StringBuffer();
       
        Vector<RoleAssignmentDataView.GroupRoleAssignmentView> groupAssignments =
            radvObj.getAssignedGroupRoleAssignmentViews();
        if (!VectorUtils.isEmptyOrNull(groupAssignments)) {
            
            for (RoleAssignmentDataView.GroupRoleAssignmentView curGroupAssignmentView : groupAssignments) {
                
                 Group groupAssignee = curGroupAssignmentView.getGroup();
                 User userRep = curGroupAssignmentView.getUserAssignee();
                 // each entry starts with a space and ends with a semicolon
                 String curGroupAssigneeStringVal = " ";
                 if (userRep != null) {
                     curGroupAssigneeStringVal += userRep.getDisplayNameAndUserId() + " @ ";
                 }
                 // Group names are upper-cased, and the literal <Group> suffix marks an entry as a
                 // group.
                 curGroupAssigneeStringVal += groupAssignee.getName().toUpperCase() + "<Group>;";
                 
                 result.append(curGroupAssigneeStringVal);
            }
            
            
        }
        
        Vector<User> userAssignments = radvObj.getAssignedUsers();
        if (!VectorUtils.isEmptyOrNull(userAssignments)) {
           
            for (User curUser : userAssignments) {
                
                String curUserAssigneeStringVal = " " + curUser.getDisplayNameAndUserId() + ";";
                result.append(curUserAssigneeStringVal);
            }
        }
        
        // Only the final semicolon is removed: the leading space of the first entry stays, and
        // with no assignees the result is an empty string.
        if (result.length() > 0) {
            //bite off the remaining final semicolon
            result.setLength(result.length() - 1);
        }
        
        return result.toString();
        
        
        
    }
    



} // RoleAssignmentDataViewXml
