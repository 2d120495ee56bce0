/*
 * Builds project role-assignment data and updates project thumbnails from a flagged document
 * version. getGroupRoleAssignmentListData drops members without a role, then handles each project
 * role in turn. For each role it takes assignees inherited from parent members, matched by role
 * name, or else claims the project's own members whose role group ID matches. Along the way it
 * fills per-user and per-group lists of role names, and GetProjectRoleAssignmentXml renders the
 * result as XML. The thumbnail overloads load the version, then its document, check the version's
 * flag attribute, and set the document's thumbnail on each project using that version.
 */
package com.dorviza.webcenter.src.util;

import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeDB;
import com.dorviza.webcenter.src.root.DocVerAttrMgrDB;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionDB;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.DocumentDB;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.GroupRoleAssignmentListData;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectDB;
import com.dorviza.webcenter.src.root.ProjectMgrDB;
import com.dorviza.webcenter.src.root.view.ProjectGroupMemberView;
import com.dorviza.webcenter.src.root.view.ProjectRoleAssigneeViewMap;
import com.dorviza.webcenter.src.root.view.ProjectUserMemberView;
import com.dorviza.webcenter.src.xml.ProjectRolesAssignmentViewMapListXml;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Optional;
import java.util.Vector;
import java.util.logging.Level;

import javax.annotation.Nullable;

public class ProjectUtils {

    /**
     * Name of the attribute definition whose value on a document version opts its projects into
     * using that document's thumbnail; only the exact value "yes" below does so.
     */
    public static final String AUTOSET_PROJ_THUMB_ON_ATTR = "MAKE PROJECT THUMBNAIL";
    public static final String AUTOSET_PROJ_THUMB_ON_ATTR_VAL = "yes";

    /**
     * Runs getGroupRoleAssignmentListData and renders its role map list and its per-user and
     * per-group role-name maps as an XML string; the same preconditions on the member vectors
     * apply.
     */
    public static String GetProjectRoleAssignmentXml(
            Vector<Group> projectRoles,
            Vector<ProjectUserMemberView> origUserMembers,
            Vector<ProjectGroupMemberView> origGroupMembers,
            Vector<ProjectUserMemberView> parentUserMembers,
            Vector<ProjectGroupMemberView> parentGroupMembers)
            throws IOException, XmlException, InvalidParameterException {

        GroupRoleAssignmentListData listData = getGroupRoleAssignmentListData(
                projectRoles, origUserMembers, origGroupMembers, parentUserMembers, parentGroupMembers);

        // create the xml structure from these data
        ProjectRolesAssignmentViewMapListXml roleAssignmentDataXML =
                new ProjectRolesAssignmentViewMapListXml();

        return roleAssignmentDataXML.getListInXml(
                listData.roleAssignmentMapList,
                listData.userMembersRoleAssignmentList,
                listData.groupMembersRoleAssignmentList);
    }

    /**
     * Builds one ProjectRoleAssigneeViewMap per project role, plus maps from user ID and group ID
     * to the role names assigned to them. origUserMembers and origGroupMembers must be non-null,
     * since both are cloned before any emptiness check. projectRoles and the parent vectors may be
     * null or empty.
     */
    public static GroupRoleAssignmentListData getGroupRoleAssignmentListData(
            Vector<Group> projectRoles, Vector<ProjectUserMemberView> origUserMembers,
            Vector<ProjectGroupMemberView> origGroupMembers, Vector<ProjectUserMemberView> parentUserMembers,
            Vector<ProjectGroupMemberView> parentGroupMembers)
            throws IOException, XmlException, InvalidParameterException {

        // These flags only gate the removal of role-less members below; they are recomputed per
        // role later.
        boolean haveUserMembers = !VectorUtils.isEmptyOrNull(origUserMembers);
        boolean haveGroupMembers = !VectorUtils.isEmptyOrNull(origGroupMembers);

        // Shallow copies: the matching below removes entries from these vectors, and the caller's
        // vectors stay unchanged.
        Vector<ProjectUserMemberView> userMembers = (Vector<ProjectUserMemberView>)origUserMembers.clone();
        Vector<ProjectGroupMemberView> groupMembers = (Vector<ProjectGroupMemberView>)origGroupMembers.clone();

        Vector<ProjectUserMemberView> unassignedUserMembers = null;
        // Members with no role group are taken out first, so they are never attached to a role or
        // entered in the name maps.
        if (haveUserMembers) {
            unassignedUserMembers = new Vector<>(userMembers.size());
            for (ProjectUserMemberView curUserMember : userMembers) {
                Group roleGroup = curUserMember.getRoleGroup();
                if (roleGroup == null) {
                    unassignedUserMembers.add(curUserMember);
                }
            }
            userMembers.removeAll(unassignedUserMembers);
        }

        Vector<ProjectGroupMemberView> unassignedGroupMembers = null;
        if (haveGroupMembers) {
            unassignedGroupMembers = new Vector<>(groupMembers.size());
            for (ProjectGroupMemberView curGroupMember : groupMembers) {
                Group roleGroup = curGroupMember.getRoleGroup();
                if (roleGroup == null) {
                    unassignedGroupMembers.add(curGroupMember);
                }
            }
            groupMembers.removeAll(unassignedGroupMembers);
        }

        // Stays null when projectRoles is null or empty; the two name maps are then returned
        // empty, never null.
        Vector<ProjectRoleAssigneeViewMap> roleAssignmentMapList = null;
        HashMap<String, Vector<String>> userMembersRoleAssignmentList = new HashMap<>(userMembers.size());
        HashMap<String, Vector<String>> groupMembersRoleAssignmentList = new HashMap<>(userMembers.size());

        if (!VectorUtils.isEmptyOrNull(projectRoles)) {

            roleAssignmentMapList = new Vector<>(projectRoles.size());

            // Every role contributes exactly one map to roleAssignmentMapList, in the order of
            // projectRoles, even when it ends with no assignees.
            for (Group curRole : projectRoles) {

                String curRoleGroupID = curRole.getObjectID();
                String curRoleGroupName = curRole.getName();
                // Rechecked per role because matched members are removed from the working vectors;
                // once all are claimed, later roles skip both scans.
                haveUserMembers = !VectorUtils.isEmptyOrNull(userMembers);
                haveGroupMembers = !VectorUtils.isEmptyOrNull(groupMembers);

                // create the map for this role and assign
                // the correct role/group/user for this map
                ProjectRoleAssigneeViewMap curProjRoleAssigneeMap =
                        new ProjectRoleAssigneeViewMap(curRole);

                // Inherited assignments come first. Parent members are matched to this role by
                // exact name, while the project's own members below are matched by object ID
                // ignoring case.
                if (!VectorUtils.isEmptyOrNull(parentUserMembers)
                        || !VectorUtils.isEmptyOrNull(parentGroupMembers)) {

                    Vector<ProjectGroupMemberView> parentGroupAssignments =
                            getGroupRoleAssignment(curProjRoleAssigneeMap
                                            .getRoleGroup(),
                                    parentGroupMembers);
                    Vector<ProjectUserMemberView> parentUserAssignments =
                            getUserRoleAssignment(curProjRoleAssigneeMap
                                            .getRoleGroup(),
                                    parentUserMembers);

                    if (!VectorUtils.isEmptyOrNull(parentGroupAssignments)) {
                        curProjRoleAssigneeMap.setGroupAssignees(parentGroupAssignments);
                    }

                    if (!VectorUtils.isEmptyOrNull(parentUserAssignments)) {
                        curProjRoleAssigneeMap.setUserAssignees(parentUserAssignments);
                    }

                    // If the map reports an inherited assignment, it is added and continue skips
                    // the own-member scans for this role. Own members holding this role then stay
                    // in the working vectors and are not recorded in the name maps. With no parent
                    // match, the role falls through to its own members.
                    if (curProjRoleAssigneeMap.hasAssignment()) {
                        roleAssignmentMapList.add(curProjRoleAssigneeMap);
                        continue;
                    }

                }

                if (haveUserMembers) {
                    Iterator<ProjectUserMemberView> userMembersIter =
                            userMembers.iterator();
                    while (userMembersIter.hasNext()) {
                        ProjectUserMemberView curUserMemberView =
                                userMembersIter.next();
                        Group userAssignedRoleGroup = curUserMemberView.getRoleGroup();
                        // A member matches when its role group's object ID equals this role's ID
                        // ignoring case, e.g. "ab12" matches "AB12".
                        if (userAssignedRoleGroup != null
                                && userAssignedRoleGroup.getObjectID()
                                .equalsIgnoreCase(curRoleGroupID)) {

                            curProjRoleAssigneeMap.addUserAssignee(
                                    curUserMemberView);

                            // The name map is keyed by the user's object ID, so several member
                            // views for one user merge into one list of role names.
                            String curUserMemberUserID =
                                    curUserMemberView.getUserView().getUser().getObjectID();

                            // we cache all the assigned roles names of this
                            // user
                            // and create the resulting vectors as a List of
                            // Vector<String>
                            // and map the user id against this list.
                            Vector<String> curUserRoleAssignmentNames =
                                    userMembersRoleAssignmentList.get(curUserMemberUserID);
                            // The contains check keeps each role name once per user; the else
                            // branch creates the list the first time a user ID is seen.
                            if (!VectorUtils
                                    .isEmptyOrNull(curUserRoleAssignmentNames)) {
                                // if this role isn't already within the users
                                // roles
                                if (!curUserRoleAssignmentNames
                                        .contains(curRoleGroupName)) {
                                    curUserRoleAssignmentNames
                                            .add(curRoleGroupName);
                                }
                            } else {
                                // The capacity is only a size hint and does not limit the list.
                                curUserRoleAssignmentNames =
                                        new Vector<>(userMembers.size());
                                curUserRoleAssignmentNames
                                        .add(curRoleGroupName);
                                userMembersRoleAssignmentList.put(
                                        curUserMemberUserID,
                                        curUserRoleAssignmentNames);
                            }

                            // remove the vector element to work off the vector
                            // and make the searches faster
                            userMembersIter.remove();
                        }
                    }
                }

                // Same pass for groups, keyed by the member's group object ID in
                // groupMembersRoleAssignmentList.
                if (haveGroupMembers) {
                    Iterator<ProjectGroupMemberView> groupMembersIter =
                            groupMembers.iterator();
                    while (groupMembersIter.hasNext()) {
                        ProjectGroupMemberView curGroupMemberView =
                                groupMembersIter.next();
                        Group groupAssignedRoleGroup =
                                curGroupMemberView.getRoleGroup();
                        if (groupAssignedRoleGroup != null
                                &&
                                groupAssignedRoleGroup.getObjectID().
                                        equalsIgnoreCase(curRoleGroupID)) {

                            curProjRoleAssigneeMap
                                    .addGroupAssignee(curGroupMemberView);

                            String curGroupMemberGroupID =
                                    curGroupMemberView
                                            .getGroup().getObjectID();

                            // !!! does the same as above with users
                            Vector<String> curGroupRoleAssignmentNames =
                                    groupMembersRoleAssignmentList
                                            .get(curGroupMemberGroupID);

                            if (!VectorUtils
                                    .isEmptyOrNull(
                                            curGroupRoleAssignmentNames)) {
                                // if this role isn't already within the
                                // groups roles
                                if (!curGroupRoleAssignmentNames
                                        .contains(curRoleGroupName)) {
                                    curGroupRoleAssignmentNames
                                            .add(curRoleGroupName);
                                }
                            } else {
                                curGroupRoleAssignmentNames =
                                        new Vector<>(groupMembers.size());
                                curGroupRoleAssignmentNames
                                        .add(curRoleGroupName);
                                groupMembersRoleAssignmentList.put(
                                        curGroupMemberGroupID,
                                        curGroupRoleAssignmentNames);
                            }

                            // Removing the claimed member means each member view is attached to at
                            // most one role, the first in projectRoles that matches; the user loop
                            // does the same.
                            groupMembersIter.remove();

                        }

                    }
                }

                // add the created ProjectRoleAssigneeViewMap to the
                // role assignment map list
                roleAssignmentMapList.add(curProjRoleAssigneeMap);

            }
        }

        // The three results are passed out through public fields of GroupRoleAssignmentListData.
        GroupRoleAssignmentListData output = new GroupRoleAssignmentListData();
        output.roleAssignmentMapList = roleAssignmentMapList;
        output.userMembersRoleAssignmentList = userMembersRoleAssignmentList;
        output.groupMembersRoleAssignmentList = groupMembersRoleAssignmentList;

        return output;

    }

    /**
     * Returns the parent user members whose role group has exactly the same name as role, compared
     * case-sensitively. Null or empty input gives an empty vector, never null, and members without
     * a role group are skipped.
     */
    private static Vector<ProjectUserMemberView> getUserRoleAssignment(
            Group role, Vector<ProjectUserMemberView> userMembers) {
        Vector<ProjectUserMemberView> roleAssignments = new Vector<>();

        if (VectorUtils.isEmptyOrNull(userMembers)) {
            return roleAssignments;
        }

        for (ProjectUserMemberView userMember : userMembers) {
            Group userRole = userMember.getRoleGroup();
            if (userRole != null
                    &&
                    userRole.getName().equals(role.getName())) {
                roleAssignments.add(userMember);
            }
        }

        return roleAssignments;
    }

    /**
     * Group-member counterpart of getUserRoleAssignment, with the same name matching and the same
     * empty-vector result.
     */
    private static Vector<ProjectGroupMemberView> getGroupRoleAssignment(
            Group role, Vector<ProjectGroupMemberView> groupMembers) {
        Vector<ProjectGroupMemberView> roleAssignments = new Vector<>();

        if (VectorUtils.isEmptyOrNull(groupMembers)) {
            return roleAssignments;
        }

        for (ProjectGroupMemberView groupMember : groupMembers) {
            Group userRole = groupMember.getRoleGroup();
            if (userRole != null
                    && userRole.getName().equals(role.getName())) {
                roleAssignments.add(groupMember);
            }
        }

        return roleAssignments;
    }

    /**
     * The three overloads form a chain: this one loads the version by ID, the next loads its
     * document, and the last does the work. SQLExceptions from these two loads reach the caller;
     * only the last overload catches.
     */
    public static void checkForUpdatingProjectThumbnail(AppContext ctx, String docVersionId) throws SQLException{

        DocVersionDB docVersionDB = new DocVersionDB();
        DocVersion docVersion = new DocVersion();
        docVersionDB.load(ctx, docVersionId, docVersion);
        
        checkForUpdatingProjectThumbnail(ctx, docVersion);
    }
    
    public static void checkForUpdatingProjectThumbnail(AppContext ctx, DocVersion docVersion) throws SQLException{

        DocumentDB documentDB = new DocumentDB();
        Document document = new Document();
        documentDB.load(ctx, docVersion.getDocumentID(), document);
        
        checkForUpdatingProjectThumbnail(ctx, docVersion, document);
    }
    
    /**
     * Fetches the document's thumbnail file first, then changes projects only when the version is
     * flagged and that file exists. Any exception here is logged at SEVERE with its message only
     * and not rethrown, so the caller cannot tell whether projects were updated.
     */
    public static void checkForUpdatingProjectThumbnail(AppContext ctx, DocVersion docVersion, Document document) throws SQLException {
        try {

            Optional<RemoteFile> optThumbnailFinalFile = ctx.fileAPI().getDocumentThumbnailFile(document);

            if (shouldChangeProjectThumbnail(ctx, docVersion) && optThumbnailFinalFile.isPresent()) {

                // change project thumbnail as current active docversion was set to do so.     
                ProjectMgrDB pdm = new ProjectMgrDB();

                Vector<Project> list = new Vector<>();
                // Fills list with the projects that reference this version's object ID; each then
                // gets the same thumbnail file.
                pdm.loadProjectsUsingDocVersion(ctx,
                        docVersion.getObjectID(), list);

                changeThumbnailsOf(ctx, optThumbnailFinalFile.get(), list);
            }

        } catch (Exception e) {
            LogMgr.getLogger(ProjectUtils.class)
                    .log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * True only when an attribute definition with the flag name loads and the version's attributes
     * in its category contain that attribute with the value exactly "yes"; "Yes" or " yes" give
     * false. The search stops at the first value for the attribute, whatever it holds.
     */
    private static boolean shouldChangeProjectThumbnail(AppContext ctx,
            DocVersion version) throws Exception {

        Attribute attr = new Attribute();
        AttributeDB attrDB = new AttributeDB();

        boolean isLoaded = attrDB.loadByName(ctx,
                AUTOSET_PROJ_THUMB_ON_ATTR, attr, false);

        if (isLoaded) {
            DocVerAttrMgrDB docVerAttrMgrDB = new DocVerAttrMgrDB();
            Vector<DocVerAttrValue> attributes = docVerAttrMgrDB
                    .loadAttributesByCategory(ctx, version.getDocumentID(),
                            version.getObjectID(), version.getAttributeCategoryID());

            // A null attribute list counts as not flagged.
            if (attributes != null) {
                for (DocVerAttrValue docVerAttr : attributes) {
                    if (docVerAttr.getAttributeID().equals(attr.getObjectID())) {
                        if (docVerAttr.getValueAsString()
                                .equals(AUTOSET_PROJ_THUMB_ON_ATTR_VAL)) {

                            return true;
                        }

                        // only the first matching attribute is considered
                        return false;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Sets the thumbnail on each project in list order. An exception stops the loop, leaving
     * earlier projects changed and later ones not, and is logged by the caller.
     */
    private static void changeThumbnailsOf(AppContext ctx,
             @Nullable RemoteFile thumbnail, Vector<Project> projects)
            throws FileDoesNotExistException, IOException, SQLException {

        ProjectDB projectDB = new ProjectDB();

        for (Project project : projects) {
            projectDB.setProjectThumbnail(ctx, project.getObjectID(), thumbnail);
        }

    }

}
