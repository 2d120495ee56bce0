package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.doctypes.ARDPlugin;
import com.dorviza.webcenter.doctypes.DocTypePlugin;
import com.dorviza.webcenter.doctypes.MFGPlugin;
import com.dorviza.webcenter.doctypes.PerspectiveFileGenerator;
import com.dorviza.webcenter.document.upload.DocumentUploadWrapper;
import com.dorviza.webcenter.exceptions.CadXException;
import com.dorviza.webcenter.exceptions.InvalidDocumentArchiveException;
import com.dorviza.webcenter.exceptions.NotCheckedOutByUserException;
import com.dorviza.webcenter.exceptions.ObjectDoesNotExistException;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.ReadOnlyTempFile;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProjectMgrDB extends BaseMgr {

    private static final Logger _logger = LogMgr.getLogger(ProjectMgrDB.class);

    /**
     * Loads all non-deleted Projects managed by a specific user or group.
     *
     * @param ctx         The application context
     * @param managerID   The ID of the managing user or group
     * @param isGroupType true if the manager is a group
     * @param projectList Output parameter
     * @return true if at least one Project was loaded.
     */
    public boolean loadProjectsByPM(AppContext ctx, String managerID, boolean isGroupType, List<Project> projectList)
            throws SQLException {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        boolean retval = false;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("Projects");
            formatter.addIdWhereField(managerID, "Manager_Id", (short) 1);
            formatter.addBooleanWhereField(isGroupType, "Group_PM");
            formatter.addBooleanWhereField(false, "Deleted");
            formatter.addOrderByField("ProjectName", (short) 4);
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            ProjectDB projectDB = new ProjectDB();
            Project project = null;
            // The output list is cleared before reading, so anything the caller put in it is lost,
            // even when the query returns no rows.
            projectList.clear();

            while (rs.next()) {
                project = new Project();
                retval = projectDB.loadData(rs, project);
                // retval is reset by every row, so the result is decided by the size check below
                // rather than by the last row loaded.
                if (retval == true) {
                    project.successfulUpdate();
                    projectList.add(project);
                }
            }
            // True only when at least one row loaded; an empty result returns false without an
            // exception.
            if (projectList.size() > 0) {
                retval = true;
            }
        } catch (java.sql.SQLException ex) {
            _logger.logp(Level.SEVERE, "ProjectMgrDB", "loadProjectFolderList", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, "ProjectMgrDB", "loadProjectFolderList", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (java.sql.SQLException x) {
                _logger.logp(Level.SEVERE, "ProjectMgrDB", "loadProjectFolderList", statementString, x);
            }
        }

        return retval;
    }

    public Vector<String> loadProjectPMUserIDs(AppContext ctx, String projectID) throws SQLException, Exception {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        Vector<String> pmUserIDs = new Vector<String>();

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Own_ProjectsQ");
        formatter.addResultField("U_Id");
        formatter.addIdWhereField(projectID, "P_Id", (short) 1);
        formatter.addBooleanWhereField(false, "P_Deleted");
        statementString = formatter.getStatement();

        String curUserID = "";

        try {
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            while (rs.next()) {
                curUserID = JdbcUtility.getString(rs, "U_Id");
                // Rows with no user ID are skipped, so the returned vector never holds empty
                // entries; a deleted or unknown Project gives an empty vector.
                if (StringUtils.checkForValue(curUserID)) {
                    pmUserIDs.add(curUserID);
                }
            }
        } catch (java.sql.SQLException ex) {
            _logger.logp(Level.SEVERE, "ProjectMgrDB", "loadProjectPMUserIDs", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, "ProjectMgrDB", "loadProjectPMUserIDs", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
                _logger.logp(Level.SEVERE, "ProjectMgrDB", "loadProjectPMUserIDs (load Project Details substatement)",
                        statementString, x);
            }
        }
        return pmUserIDs;

    }


    /**
     * Checks whether the specified user or group is a member of the specified
     * Project.
     *
     * @param ctx            The application context
     * @param projectID      The Project's ID
     * @param memberID       The user or group ID to look for.
     * @param isGroup        true - the member is a group, false to check a
     *                       single user.
     * @param includeManager true to also count the project manager as a member
     * @return true if the member belongs to the Project.
     * @throws Exception
     */
    public boolean isProjectMember(AppContext ctx, String projectID, String memberID, boolean isGroup,
            boolean includeManager) throws Exception {
        // Membership for groups and for single users is held separately, so the flag picks which
        // store is asked.
        if (isGroup == true) {
            ProjectGroupMemberMgrDB groupMemberDB = new ProjectGroupMemberMgrDB();
            return groupMemberDB.isGroupProjectMember(ctx, projectID, memberID, includeManager);
        } else {
            ProjectUserMemberMgrDB userMemberDB = new ProjectUserMemberMgrDB();
            return userMemberDB.isUserProjectMember(ctx, projectID, memberID, includeManager);
        }
    }

    /**
     * Loads all Projects Managed by a specific User.
     *
     * @param ctx    The application context
     * @param userID The ID of the managing user
     * @param list   Output parameter
     * @return true if Projects were successfully loaded.
     */
    public boolean getProjectsManagedByUserPersonal(AppContext ctx, String userID, Vector<Project> list)
            throws SQLException, Exception {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        boolean retval = false;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("Projects");
            formatter.addIdWhereField(userID, "Manager_Id", (short) 1);
            formatter.addBooleanWhereField(false, "Group_PM");
            formatter.addBooleanWhereField(false, "Deleted");
            formatter.addOrderByField("ProjectName", (short) 4);
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            ProjectDB objectDB = new ProjectDB();
            Project object = null;
            // The caller's vector is emptied first, so its previous contents never appear in the
            // result.
            list.removeAllElements();

            while (rs.next()) {
                object = new Project();
                retval = objectDB.loadData(rs, object);
                if (retval == true) {
                    object.successfulUpdate();
                    list.addElement(object);
                }
            }
            // Unlike loadProjectsByPM, true means the query ran, even when no Project matched or
            // every row failed to load.
            retval = true;
        } catch (java.sql.SQLException ex) {
            _logger.logp(Level.SEVERE, "ProjectMgrDB", "getProjectsManagedByUserPersonal", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, "ProjectMgrDB", "getProjectsManagedByUserPersonal", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (java.sql.SQLException e) {
            }
        }

        return retval;
    }

    /**
     * Loads all Projects with a specific Project Status.
     *
     * @param ctx      The application context
     * @param statusID the status code used to get Projects
     * @param list     Output parameter
     * @return true if Projects were successfully loaded.
     */
    public boolean getProjectsForProjectStatus(AppContext ctx, String statusID, Vector<Project> list)
            throws SQLException, Exception {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        boolean retval = false;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("Projects");
            formatter.addIdWhereField(statusID, "Status_id", (short) 1);
            formatter.addBooleanWhereField(false, "Deleted");
            // Templates are left out, so only real Projects with this status are returned.
            formatter.addBooleanWhereField(false, "IsTemplate");
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            ProjectDB objectDB = new ProjectDB();
            Project object = null;
            list.removeAllElements();

            while (rs.next()) {
                object = new Project();
                retval = objectDB.loadData(rs, object);
                if (retval == true) {
                    object.successfulUpdate();
                    list.addElement(object);
                }
            }
            // True means the query completed; an empty list is still a success.
            retval = true;
        } catch (java.sql.SQLException ex) {
            _logger.logp(Level.SEVERE, "ProjectMgrDB", "getProjectsForProjectStatus", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, "ProjectMgrDB", "getProjectsForProjectStatus", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (java.sql.SQLException e) {
            }
        }

        return retval;
    }
    
    /**
     * Get the projects managed by groups the given user belongs to, indexed by
     * managing group ID.
     *
     * @param ctx    The application context
     * @param userID the user ID
     * @return Map
     */
    public Map<String, List<String>> getGroupManagedProjectsByUserID(AppContext ctx, String userID)
            throws SQLException {
        Map<String, List<String>> map = new HashMap<String, List<String>>();
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Projects");
        formatter.addResultField("Projects.ID");
        formatter.addResultField("Projects.Manager_Id");
        formatter.addJoin("Users_In_Group", "Users_In_Group", "Projects.Manager_Id", "Users_In_Group.Group_Id",
                (short) 0);
        // The join keeps only groups this user belongs to, and deleted memberships and deleted
        // Projects are excluded.
        formatter.addIdWhereField(userID, "Users_In_Group.User_Id", (short) 1);
        formatter.addBooleanWhereField(true, "Group_PM");
        formatter.addBooleanWhereField(false, "Projects.Deleted");
        formatter.addBooleanWhereField(false, "Users_In_Group.Deleted");
        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(formatter.getStatement());) {
            while (rs.next()) {
                String projectID = JdbcUtility.getString(rs, "ID");
                String pmGroupID = JdbcUtility.getString(rs, "Manager_Id");
                // Each managing group gets its own list, so a user in several managing groups gets
                // one map entry per group; a user in none gets an empty map.
                List<String> list = map.computeIfAbsent(pmGroupID, k -> new ArrayList<>());
                list.add(projectID);
            }
        } catch (java.sql.SQLException ex) {
            _logger.log(Level.SEVERE, "getGroupManagedProjectsByUserID", ex);
            throw ex;
        }
        return map;
    }

    
    
    
    
    /**
     * Check if the given user is a PM of the given Project, either directly or
     * as a member of the managing group.
     *
     * @param ctx     The application context
     * @param project the Project to check
     * @param userID  user id to check if it is a project manager
     * @return true if given user is a project manager of this Project, false
     * otherwise.
     * @throws java.sql.SQLException
     */
    public boolean isProjectManager(AppContext ctx, Project project, String userID) throws SQLException {
        UserDB userDB = new UserDB();
        // The user must hold the project manager right before ownership is checked at all; a null
        // user is never a manager.
        if (userID != null && userDB.isProjectManager(ctx, userID, null)) {
            // With a group manager, membership in the managing group is enough; with a user
            // manager, IDs are compared without regard to case.
            if (project.isGroupPM()) {
                GroupDB groupDB = new GroupDB();
                return groupDB.isUserGroupMember(ctx, project.getManagerID(), userID);
            } else {
                return userID.equalsIgnoreCase(project.getManagerID());
            }
        }
        return false;
    }
   

    /**
     * This method allows to upload a new sub version for a checked out document.
     * The sub version is uploaded as a datadoc file. If one already exists, it
     * will be overwritten. This will throw an exception if the document is not
     * checked out by the given user. After the save operation is successful, the
     * latest document version ID will be returned.
     *
     * @param ctx           the context object
     * @param userID        the ID of the user
     * @param docID         the document ID
     * @param uploadWrapper a wrapper object
     * @param comment       (optional) change description
     * @return Return the latest document version ID
     * @throws java.sql.SQLException                        any sql exception
     * @throws InvalidDocumentArchiveException this happens for example when the previous or new
     *                                         datadoc file being saved is not an archive.
     */
    public String saveSubVersion(AppContext ctx, String userID, String docID, DocumentUploadWrapper uploadWrapper,
            String comment) throws SQLException, InvalidDocumentArchiveException, IllegalArgumentException,
            Exception {
        
        // The feature switch is checked before any argument, so a site without sub versions
        // rejects every call the same way regardless of input.
        if(!ctx.isAllowSubversion())
        {
            throw new IllegalArgumentException("Subversion feature is not supported.");
        }
        
        if (!IdGenerator.isIDFormat(userID)) {
            throw new IllegalArgumentException("The user id parameter is invalid. It must be a valid ID.");
        }
        if (!IdGenerator.isIDFormat(docID)) {
            throw new IllegalArgumentException("The document id parameter is invalid. It must be a valid ID.");
        }
        // Only the "datadoc" perspective is read; other perspectives in the wrapper are ignored
        // and are not deleted here.
        if (uploadWrapper == null || uploadWrapper.getPerspectives().get("datadoc") == null) {
            throw new IllegalArgumentException("The datadoc parameter is invalid. It cannot be null.");
        }
        RemoteFile dataDoc = (RemoteFile) uploadWrapper.getPerspectives().get("datadoc");

        Document doc = new Document();
        DocVersion latestVersion = new DocVersion();
        DocumentDB docDB = new DocumentDB();
        docDB.load(ctx, docID, doc);
        if (!doc.isLoaded()) {
            ObjectDoesNotExistException ex = new ObjectDoesNotExistException("document being loaded does not exist");
            _logger.log(Level.SEVERE, "ProjectMgrDB::saveSubVersion", ex);
            throw ex;
        }

        // Only the user who holds the checkout may save a sub version; a document that is not
        // checked out has no owner ID, so Objects.equals makes every caller fail here instead of
        // throwing a NullPointerException.
        if (!Objects.equals(userID, doc.getCheckedOwnerID())) {
            NotCheckedOutByUserException ex = new NotCheckedOutByUserException();
            _logger.log(Level.SEVERE, "ProjectMgrDB::saveSubVersion", ex);
            throw ex;
        }

        // The sub version always attaches to the latest version, so a document with no versions is
        // reported as missing rather than creating an orphan row.
        if (!docDB.loadLatestVersion(ctx, docID, latestVersion)) {
            ObjectDoesNotExistException ex = new ObjectDoesNotExistException("document being loaded does not exist");
            _logger.log(Level.SEVERE, "ProjectMgrDB::saveSubVersion", ex);
            throw ex;
        }

        String docVersionID = latestVersion.getObjectID();
        boolean existSubVersion = false;
        try {
            DocSubVersionStorageDB subVersionDB = new DocSubVersionStorageDB();
            // The sub version is keyed by the latest version ID, the perspective ID and the user;
            // an existing row for that key is overwritten in place, otherwise a fresh store index
            // is drawn and a new row inserted.
            existSubVersion = subVersionDB.isDocSubVersionPerspectiveBlobExist(ctx, docVersionID,
                    "00001_0000000002", userID, false);
			try (InputStream docVersionFileInputStream = dataDoc.openInputStream();) {
				if (existSubVersion) {
					subVersionDB.updateSubVersion(ctx, docVersionID, "00001_0000000002",
							docVersionFileInputStream, comment);
				} else {
                    // remove any leftover sub versions of this perspective before inserting a new one
                    subVersionDB.destroyByVersionIDPerspectiveID(ctx, docVersionID, "00001_0000000002");
                    String subStoreID = ctx.getIdGenerator().getNextDocSubVersionStoreIndex(ctx.getSiteID());
                    subVersionDB.insertDocSubVersion(ctx, subStoreID, docVersionID, "00001_0000000002",
                            userID, docVersionFileInputStream, comment);
                }
            } finally {
                // The upload's file is deleted whether the store succeeded or failed, so the
                // caller must not reuse the wrapper's datadoc after this call returns or throws.
                dataDoc.delete(ctx);
            }
        } catch (Exception ex) {
            _logger.log(Level.SEVERE, "ProjectMgrDB::saveSubVersion", ex);
            throw ex;
        }
        return docVersionID;
    }

    /**
     * Returns -1 when the data file yields no work file; callers treat that like any design type
     * other than 3.
     */
    protected long getDesignType(AppContext ctx, RemoteFile dataFile, ARDPlugin ardPlugin)
            throws FileDoesNotExistException, CadXException, IOException {

        long realDesType = -1L;

        ReadOnlyTempFile workingFile = null;
        try {
            workingFile = dataFile.getWorkFile();
            if (workingFile != null) {
                realDesType = ardPlugin.getDesignType(ctx, workingFile);
            }
        } catch (FileDoesNotExistException | CadXException | IOException ex) {
            throw ex;
        } finally {
            // The temporary work file is removed even when Cad-X throws, so no copy of the data
            // file stays on disk.
            if (null != workingFile) {
                workingFile.delete();
            }
        }

        return realDesType;
    }

    private String getDocType(AppContext ctx, RemoteFile dataFile, String docTypeID) {
        // first check if we should be using a different doctype...
        DocTypePlugin plugin = DocTypeListDB.getDocTypePlugin(docTypeID);
        // .ard and .acd files keep the given doctype
        if (null != plugin && plugin.getPluginName().equalsIgnoreCase("ArtiosCAD ARD plugin")
                && !dataFile.getExtensionWithDot().equalsIgnoreCase(".ard") &&
                !dataFile.getExtensionWithDot().equalsIgnoreCase(".acd"))
        {
            try {
                long realDesName = getDesignType(ctx, dataFile, (ARDPlugin) plugin);
                // A design type of 3 selects the first ID and any other value, including the -1
                // returned when no work file exists, selects the second.
                if (realDesName == 3L) {
                    docTypeID = "00001_0000000002";
                } else {
                    docTypeID = "00001_0000000001";
                }
            } catch (Exception e) {
                _logger.logp(Level.WARNING, "ProjectDocMgrDB", "loadProjectsUsingDocument",
                        "Failed to get design type from Cad-X", e);
            }
        }
        return docTypeID;
    }

    /**
     * Helper method to determine all the ids of the project managers assigned to
     * the project, whether PM is a user or group.
     *
     * @throws java.sql.SQLException
     */
    public Vector<String> getPMUserIDs(AppContext ctx, Project project) throws SQLException, Exception {
        Vector<String> returnList = new Vector<String>();
        if (project.isLoaded()) {
            // For a group manager, only group members who also hold the project manager right are
            // returned; an unloaded Project yields an empty list.
            if (project.isGroupPM() == true) {
                GroupDB groupDB = new GroupDB();
                Vector<UserInGroup> uigList = new Vector<UserInGroup>();
                if (groupDB.loadUserList(ctx, project.getManagerID(), uigList, null, false)) {
                    Vector<String> userMemberIDs = UserInGroup.getUserIDsFromVector(uigList);
                    UserDB userDB = new UserDB();
                    Vector<User> pmUsers = new Vector<User>(userMemberIDs.size());
                    if (userDB.loadProjectManagersForUserIDList(ctx, userMemberIDs, pmUsers)) {
                        userMemberIDs.clear();
                        // The ID list is rebuilt from the users that passed the manager check, so
                        // members without that right drop out.
                        userMemberIDs = User.getUserIDsFromVector(pmUsers);
                        if (!VectorUtils.isEmptyOrNull(userMemberIDs)) {
                            returnList.addAll(userMemberIDs);
                        }
                    }
                }
            } else {
                returnList.add(project.getManagerID());
            }
        }
        return returnList;
    }

    /**
     * Return a list of pairs for each document version that is in a pending
     * approval stage of the project and assigned to a specific role group.
     *
     * @param ctx         the app context
     * @param projectID   the specific project ID
     * @param roleGroupID the specific role group ID (typically a project member
     *                    group)
     * @return the pairs containing the project doc version ID and the approval
     * stage ID
     * @throws java.sql.SQLException
     */
    public Vector<Pair<String, String>> getOngoingProjectDocApprovalStagesForRole(AppContext ctx, String projectID,
            String roleGroupID) throws SQLException {
        // Both IDs must hold a value; an empty one would otherwise drop a filter and match the
        // to-do rows of every project or group.
        if (!StringUtils.checkForValue(projectID)) {
            throw new IllegalArgumentException("The Project ID parameter is invalid.");
        }
        if (!StringUtils.checkForValue(roleGroupID)) {
            throw new IllegalArgumentException("The Role Group ID parameter is invalid.");
        }
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setDistinct(true); // avoid duplicate rows
        formatter.addResultField("User_ToDo_List.Doc_Version_ID", "Doc_Version_ID");
        formatter.addResultField("docVersion_approval_info.Stage_ID", "Stage_ID");
        formatter.setView("User_ToDo_List");
        formatter.addJoin("docVersion_approval_info", "docVersion_approval_info", (short) 0,
                Arrays.asList(new Pair<>("User_ToDo_List.Project_ID", "docVersion_approval_info.Project_ID"),
                        new Pair<>("User_ToDo_List.Doc_Version_ID", "docVersion_approval_info.DocVer_ID")));
        formatter.addBooleanWhereField(false, "User_ToDo_List.Deleted");
        formatter.addBooleanWhereField(false, "docVersion_approval_info.Deleted");
        formatter.addIdWhereField(projectID, "User_ToDo_List.Project_ID");
        formatter.addIdWhereField(roleGroupID, "User_ToDo_List.Group_ID");
        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(formatter.getStatement())) {
            Vector<Pair<String, String>> resultData = new Vector<>();
            while (rs.next()) {
                String docVersionID = JdbcUtility.getID(rs, "Doc_Version_ID");
                String appStageID = JdbcUtility.getID(rs, "Stage_ID");
                // Rows missing either ID are skipped, so each returned pair always holds both
                // values.
                if (StringUtils.checkForValue(docVersionID) && StringUtils.checkForValue(appStageID)) {
                    resultData.add(new Pair<>(docVersionID, appStageID));
                }
            }
            return resultData;
        }

    }

    /**
     * Helper method to determine if a Project is active or not. The custom
     * project statuses are reloaded when the given map does not hold the
     * Project's status.
     *
     * @param ctx              The application context
     * @param project          The Project to check
     * @param projectStatusMap a map of known project statuses, indexed by status ID.
     * @return true if the Project's status is active
     * @throws java.sql.SQLException
     */
    public static boolean isProjectActive(AppContext ctx, Project project,
            Map<String, CustomProjectStatus> projectStatusMap) throws SQLException, Exception {
        // The status table is reloaded when the map is null, empty or lacks this Project's status,
        // so a stale map never reports a known status as inactive. The reloaded map lives only in
        // this call; the caller's map is not updated.
        if (projectStatusMap == null || projectStatusMap.isEmpty()
                || !projectStatusMap.containsKey(project.getStatusID())) {
            ProjectStatusesDB projStatusDB = new ProjectStatusesDB();
            projectStatusMap = projStatusDB.getCustomProjectStatuses(ctx);
        }
        return project.isProjectStatusActive(projectStatusMap);
    }

    public boolean updateLucene(AppContext ctx, String docversionId) throws SQLException, IllegalArgumentException,
            Exception {
        _logger.entering("ProjectMgrDB", "updateLucene");
        if (null == ctx) {
            throw new IllegalArgumentException("The context parameter is invalid. It cannot be null.");
        }
        if (null == docversionId) {
            throw new IllegalArgumentException("The docversion id parameter is invalid. It cannot be null.");
        }
        docversionId = docversionId.trim();
        // An ID must be exactly 16 characters after trimming surrounding white space; for example
        // " 00001_0000000002 " passes as the 16 character "00001_0000000002".
        if (16 != docversionId.length()) {
            throw new IllegalArgumentException("The docversion id parameter is invalid. It has an invalid size.");
        }
        DocVersion version = new DocVersion();
        DocVersionDB docVerDB = new DocVersionDB();
        Document doc = new Document();
        DocumentDB docDB = new DocumentDB();
        PerspectiveFileGenerator perspFileGen = null;
        try {
            // The version is loaded first because its document ID is needed to load the document;
            // if either is missing, no index work is attempted.
            if (!docVerDB.load(ctx, docversionId, version) || !docDB.load(ctx, version.getDocumentID(), doc)) {
                String errMsg = "document being loaded does not exist";
                _logger.logp(Level.SEVERE, "ProjectMgrDB", "updateLucene", errMsg);
                throw new ObjectDoesNotExistException(errMsg);
            }
            DocTypePlugin plugin = null;
            // Only these doctypes can be indexed; any other doctype throws before a generator is
            // created, so the finally block has nothing to clean up.
            if (version.getDocTypeID().equalsIgnoreCase("00001_0000000001")
                    || version.getDocTypeID().equalsIgnoreCase("00001_0000000020")) {
                plugin = new ARDPlugin();
            } else if (version.getDocTypeID().equalsIgnoreCase("00001_0000000002")) {
                plugin = new MFGPlugin();
            } else {
                throw new IllegalArgumentException("The document type is not supported.");
            }
            perspFileGen = new PerspectiveFileGenerator(ctx, plugin, doc, version, null);
            perspFileGen.generateLucene();
        } finally {
            // The working environment is cleaned even when index generation throws, as long as the
            // generator was created.
            if (perspFileGen != null) {
                perspFileGen.cleanWorkingEnv();
            }
        }
        _logger.exiting("ProjectMgrDB", "updateLucene");
        return true;
    }
}
