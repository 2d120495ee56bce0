package com.dorviza.webcenter.jsp;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.src.root.ProjectRoleAssignmentMap;

import java.io.IOException;
import java.util.Vector;

public class RoleMgmntUtils
{
  /**
   * Given the roleGroupID, and the request parameters for providing assignment users and groups and assignee users, 
   * prepare a java data structure out of all of these values to make it easy to insert, etc.
   */
  public static ProjectRoleAssignmentMap createProjectRoleAssignmentMap(String roleGroupID, String[] roleAssignmentRequestParamsList)
  {
    ProjectRoleAssignmentMap returnObj = new ProjectRoleAssignmentMap(roleGroupID);
    
    // The array must not be null; an empty array gives a map with no assignees.
    for(int i = 0; i < roleAssignmentRequestParamsList.length; i++)
    {
      String curRoleAssignmentDataString = roleAssignmentRequestParamsList[i];
      if(StringUtils.checkForValue(curRoleAssignmentDataString))
      {
        if(curRoleAssignmentDataString.startsWith("U"))
        {
          String targetUserID = curRoleAssignmentDataString.substring(1); // erase the "U' that is prepended
          returnObj.addUserAssignee(targetUserID);
        }
        else if(curRoleAssignmentDataString.startsWith("G"))
        {
          String assigneeUserID = null;
          String groupID = null;
          int assigneeUserIDIndex = curRoleAssignmentDataString.indexOf("_UA");
          // Only the first "_UA" splits the entry; anything after it, including a later "_UA",
          // becomes part of the assignee ID.
          if(assigneeUserIDIndex > -1)
          {
            // group includes the assignee User ID:
            assigneeUserID = curRoleAssignmentDataString.substring(assigneeUserIDIndex + 3);
            groupID = curRoleAssignmentDataString.substring(1, assigneeUserIDIndex);
          }
          else
          {
            // group contains no 'assignee' user:
            groupID = curRoleAssignmentDataString.substring(1);
          }
          // assigneeUserID stays null when the group entry has no "_UA" part.
          returnObj.addGroupAssignee(groupID, assigneeUserID);
        } 
      }
    }
    return returnObj;
  }

  /**
   * This function takes the existing groups and users for the specified role mapping to see what might
   * be unchanged. Also pass in the currently prepared role assignments
   * so this function can remove anything that is already assigned. Then, if the role group is completely blank, it means
   * no changes were made.
   */
  public static ProjectRoleAssignmentMap removeUnchangedProjectRoleAssignment(Vector<String> curProjRoleAssignments, 
      ProjectRoleAssignmentMap curRoleAssignmentMap,
      String targetProjectID) throws IOException
  {
    // The map passed in is changed in place and also returned; it is not copied.
    ProjectRoleAssignmentMap returnObj = curRoleAssignmentMap;
    returnObj.getRoleGroupID();
    Vector<String> preparedUserAssignments = returnObj.getUserAssignments();
    Vector<ProjectRoleAssignmentMap.GroupRoleAssignmentData> preparedGroupAssignees = returnObj.getGroupAssignments();

    // iterate and remove any in the return object that are already assigned
    if(!VectorUtils.isEmptyOrNull(curProjRoleAssignments))
    {
      for(String curPrefixedExistingRoleAssignment: curProjRoleAssignments)
      {
        if(curPrefixedExistingRoleAssignment.startsWith("U"))
        {
          String realUserID = curPrefixedExistingRoleAssignment.substring("U".length());
          // Vector.remove(Object) removes only the first equal entry and does nothing if there is
          // no match. User IDs are compared case-sensitively here.
          preparedUserAssignments.remove(realUserID);
        }
        else if(curPrefixedExistingRoleAssignment.startsWith("G"))
        {
          // group assignment.
          boolean existingRecordHadUA = false;
          String strippedGroupID = curPrefixedExistingRoleAssignment.substring("G".length());
          String realGroupID = strippedGroupID, assigneeUserID = null;
          int UAIdIndex = strippedGroupID.indexOf("_UA");
          if(UAIdIndex > -1)
          { // includes an assignee user attached
            existingRecordHadUA = true;
            realGroupID = strippedGroupID.substring(0, UAIdIndex);
            assigneeUserID = strippedGroupID.substring(UAIdIndex + 3); // probably not blank.
          }
          // The existing group matches a prepared one only when the group IDs are equal and the
          // assignees also agree. The assignee IDs are compared case-insensitively. A record with
          // no "_UA" matches a prepared entry whose assignee is null or empty.
          ProjectRoleAssignmentMap.GroupRoleAssignmentData preparedGroupAssignmentData = returnObj.getGroupAssignmentFromList(realGroupID);
          if(preparedGroupAssignmentData != null)
          {
            String curPreparedAssigneeUserID = preparedGroupAssignmentData.getAssigneeUserID();
            if(((existingRecordHadUA && assigneeUserID.equalsIgnoreCase(curPreparedAssigneeUserID)))
                || (!existingRecordHadUA && !StringUtils.checkForValue(curPreparedAssigneeUserID)))
            {
              // Removing the prepared group entry marks that group assignment as unchanged.
              preparedGroupAssignees.remove(preparedGroupAssignmentData);
            }
          }
        }
      }
      // return what is left after removing what has changed.
      returnObj.setUserAssignees(preparedUserAssignments);
      returnObj.setGroupAssignments(preparedGroupAssignees);
      return returnObj;
    }
    return returnObj;
  }
}
