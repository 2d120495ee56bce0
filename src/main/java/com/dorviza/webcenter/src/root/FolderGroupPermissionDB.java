/*
 * Stores and reads folder-level group permission records, each tying a project, folder, group and
 * group member to a set of permission flags. Reads build SQL through the context's shared select
 * formatter, which each method clears first, and map rows through loadData; loadDataFromView
 * instead fills a permission, a group and a folder from one joined row. findFolderGroupPermission
 * merges a group's folder rows with its project-level rows into one effective permission, with
 * folder rows winning per member. Inserts skip rows equal to the member's project permission, and
 * revive a soft-deleted row for the same member and folder rather than adding a second one.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.permission.PermissionDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sql.SubTransaction;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FolderGroupPermissionDB extends PermissionDB {

    /**
     * Logger used by loadData and loadDataFromView; the other methods fetch the same logger
     * through LogMgr at each call.
     */
    private final static Logger _logger = LogMgr.getLogger(FolderGroupPermissionDB.class);
    public static final String TABLENAME = "Folder_Group_Permissions";
    public static final String VIEWNAME = "Group_Folder_PermissionsQ";

    /**
     * Column names of the permission table itself, used in where clauses, in setupData when
     * writing and in loadData when reading.
     */
    public class Columns {

        public static final String PROJECT_ID = "Project_Id";
        public static final String FOLDER_ID = "Folder_Id";
        public static final String GROUP_ID = "Group_Id";
        public static final String MEMBER_ID = "Group_Member_Id";
    }


    /**
     * Column aliases of the joined permission, group and folder row read by loadDataFromView; the
     * folder columns there are written as literals instead.
     */
    public class ViewColumns {

        public static final String PERM_ID = "PR_Id";
        public static final String PERM_DELETED = "PR_Deleted";
        public static final String PERM_LAST_MOD = "PR_Last_Modified";
        public static final String PERM_PROJECT_ID = "PR_Project_id";
        public static final String PERM_FOLDER_ID = "PR_Folder_id";
        public static final String PERM_GROUP_ID = "PR_Group_Id";
        public static final String PERM_MEMBER_ID = "PR_Member_Id";
        public static final String VIEW = "PR_V";
        public static final String ADD = "PR_A";
        public static final String UPDATE = "PR_U";
        public static final String DELETE = "PR_D";
        public static final String CHECKIN = "PR_CH";
        public static final String STARTSTOPAPPROVAL = "PR_SA";
        public static final String DOWNLOAD = "PR_DL";
        public static final String CHANGETASK = "PR_T";
        public static final String CHANGEAPPROVAL = "PR_CA";
        public static final String CHANGEBOM = "PR_CB";
        public static final String PERM_IS_ADMIN = "PR_isAdmin";
        public static final String GROUP_ID = "G_Id";
        public static final String GROUP_DELETED = "G_Deleted";
        public static final String GROUP_LAST_MOD = "G_Last_Modified";
        public static final String GROUP_NAME = "G_GroupName";
    }


    /**
     * Computes a group's effective permission in a folder by OR-ing its members' permissions,
     * inside a sub-transaction on the context's connection that is committed on success and rolled
     * back on any exception. Each member with an undeleted folder row contributes that row, and
     * every other member contributes its project-level row. For example, with members A, B and C
     * and a folder row only for A, the result is folderA OR projectB OR projectC, and A's project
     * row is ignored. Throws when the folder has no project or the group has neither folder nor
     * project rows.
     */
    public FolderGroupPermission findFolderGroupPermission(AppContext ctx,
            String groupID, String folderID) throws SQLException, Exception {

        FolderGroupPermission folderGroupPerm = null;
        SubTransaction subTransaction = SubTransaction.getSubTransaction(ctx.getConnection());

        try {

            HashSet<String> memberIDsWithFolderPerms = new HashSet<String>();
            // Fills memberIDsWithFolderPerms as a side output, so the merge below can tell which
            // members already have a more specific folder row.
            folderGroupPerm = aggregateFolderGroupPermissions(ctx, groupID, folderID, memberIDsWithFolderPerms);

            String projectID = folderGroupPerm.getProjectID();
            // When no folder row was found, or it carries no project ID, the project is taken from
            // the folder record itself; a failed folder load leaves projectID empty and leads to
            // the exception below.
            if (!folderGroupPerm.isLoaded() || !StringUtils.checkForValue(projectID)) {
                Folder folder = new Folder();
                if (new FolderDB().load(ctx, folderID, folder)) {
                    projectID = folder.getProjectID();
                }
            }

            if (!StringUtils.checkForValue(projectID)) {
                throw new Exception(
                        "Cannot find parent project of folder with ID: " + folderID);
            }

            Hashtable<String, ProjectGroupPermission> projGroupPermTable = null;

            ProjectGroupPermissionDB projGroupPermDB = new ProjectGroupPermissionDB();
            // Project rows for this group, keyed by member ID so they can be matched against
            // memberIDsWithFolderPerms.
            projGroupPermTable = projGroupPermDB.getProjectGroupPermissionsByMember(
                    ctx, groupID, projectID);

            if (folderGroupPerm.isLoaded()) {

                // add any perms that aren't already caught from the folder (more specific) perms
                Enumeration<String> tableKeys = projGroupPermTable.keys();
                while (tableKeys.hasMoreElements()) {
                    String memberID = tableKeys.nextElement();
                    if (!memberIDsWithFolderPerms.contains(memberID)) {
                        folderGroupPerm.setPerm(
                                Permission.ORPermissions(
                                folderGroupPerm.getPerm(),
                                projGroupPermTable.get(memberID).getPerm()));
                    }
                }

            } else {

                // Without any folder rows, the result is seeded from a project row and so also
                // takes that row's project, group and member fields. Whichever value the Hashtable
                // enumerates first is the one copied, while the OR of the flags comes out the same
                // in any order.
                Enumeration<ProjectGroupPermission> tableValues = projGroupPermTable.elements();
                if (!tableValues.hasMoreElements()) {
                    throw new Exception(
                            "No folder or project permissions found for group with ID: " + groupID + ". Make sure the group is part of the project.");
                }

                ProjectGroupPermission projGroupPerm = tableValues.nextElement();
                if (projGroupPerm == null) {
                    throw new Exception(
                            "No folder or project permissions found for group with ID: " + groupID + ". Make sure the group is part of the project.");
                }
                folderGroupPerm.copy(projGroupPerm);
                // A copied project row brings no folder ID, so the requested one is set
                // explicitly.
                folderGroupPerm.setFolderID(folderID);

                // no folder perms exist, so use all project members.
                while (tableValues.hasMoreElements()) {
                    folderGroupPerm.setPerm(
                            Permission.ORPermissions(
                            folderGroupPerm.getPerm(),
                            tableValues.nextElement().getPerm()));
                }
            }
            // Commits only after all reads have succeeded; the finally block closes the
            // sub-transaction on both paths.
            subTransaction.commit();

        } catch (SQLException sqlEx) {
            subTransaction.rollback();
            throw sqlEx;
        } catch (Exception ex) {
            subTransaction.rollback();
            throw ex;
        } finally {
            subTransaction.close();
        }

        return folderGroupPerm;
    }


    /**
     * Loads every undeleted row for the group and folder and ORs their flags into one object, with
     * the first row supplying the other fields such as IDs, project and member. Each row's member
     * ID goes into memberIDsWithFolderPerms, which is cleared first so entries from a reused set
     * don't count. If no row matches, the returned object has had nothing loaded into it.
     */
    private FolderGroupPermission aggregateFolderGroupPermissions(AppContext ctx, String groupID,
            String folderID, HashSet<String> memberIDsWithFolderPerms) throws SQLException, Exception {

        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        FolderGroupPermission folderGroupPerm = new FolderGroupPermission();
        memberIDsWithFolderPerms.clear();

        try {

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();


            formatter.setView(TABLENAME);
            // where
            // only get the records where both the groupid and the folderid are set to the given ones
            formatter.addStringWhereField(groupID, Columns.GROUP_ID,
                    (short) 1, (short) -1);
            formatter.addStringWhereField(folderID, Columns.FOLDER_ID,
                    (short) 1, (short) -1);
            // Soft-deleted folder rows are left out, so their members fall back to project
            // permissions in findFolderGroupPermission.
            formatter.addBooleanWhereField(false, "Deleted");


            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            // make sure we load the first record
            if (rs.next()) {
                loadData(rs, folderGroupPerm);
                // we want to call successfulUpdate to make the first object unmodified
                folderGroupPerm.successfulUpdate();

                memberIDsWithFolderPerms.add(folderGroupPerm.getMemberID());
            }

            // A single scratch object is reused for the remaining rows and cleared before each
            // one, so nothing from the previous row remains.
            FolderGroupPermission aPerm = new FolderGroupPermission();
            // folderGroupPerm gets OR'd with all the perms in the tree
            while (rs.next()) {
                aPerm.clear();
                loadData(rs, aPerm);
                // we do not save any changes, so call success()
                aPerm.successfulUpdate();

                memberIDsWithFolderPerms.add(aPerm.getMemberID());

                // Example: a first row with View and Add and a second with View and Delete give
                // View, Add and Delete.
                folderGroupPerm.setPerm(Permission.ORPermissions(
                        folderGroupPerm.getPerm(), aPerm.getPerm()));
            }

            if (folderGroupPerm.isModified()) {
                // we do not save any changes, so call success()
                folderGroupPerm.successfulUpdate();
            }
        } catch (SQLException ex) {
            LogMgr.getLogger(FolderGroupPermissionDB.class).logp(Level.SEVERE, null, "aggregateFolderGroupPermissions", ex.getMessage());
            throw ex;
        } catch (Exception ex) {
            LogMgr.getLogger(FolderGroupPermissionDB.class).logp(Level.SEVERE, null, "aggregateFolderGroupPermissions", ex.getMessage());
            throw ex;
        } finally {
            // Closes the result set and statement here and ignores close errors, so they can't
            // replace the exception already being rethrown.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException e) {
            }
        }
        return folderGroupPerm;
    }


    /**
     * Returns one object per row for the folder across all groups and members, in query order, or
     * an empty list when there are none. With applyDeleted false, soft-deleted rows are included
     * too. The statement and result set are closed by try-with-resources.
     */
    public List<FolderGroupPermission> loadFolderGroupPermission(AppContext ctx, String folderId, boolean applyDeleted) throws SQLException {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        // where
        // only get the records where the folderid is set to the given one
        formatter.addStringWhereField(folderId, Columns.FOLDER_ID, (short) 1, (short) -1);
        if (applyDeleted) {
            formatter.addBooleanWhereField(false, "Deleted");
        }

        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(formatter.getStatement());) {
            List<FolderGroupPermission> folderGroupPerms = new ArrayList<FolderGroupPermission>();
            while (rs.next()) {
                FolderGroupPermission folderGroupPerm = new FolderGroupPermission();
                loadData(rs, folderGroupPerm);
                // we want to call successfulUpdate to make each object unmodified
                folderGroupPerm.successfulUpdate();
                folderGroupPerms.add(folderGroupPerm);
            }
            return folderGroupPerms;
        }
    }


    /**
     * Reads the row for one member in one folder; only the first matching row is loaded and any
     * further ones are ignored. insert passes applyDeleted as false so that a soft-deleted row is
     * found and can be revived instead of duplicated. When nothing matches, the returned object is
     * a fresh one with nothing loaded.
     */
    public FolderGroupPermission loadFolderMemberPermission(
            AppContext ctx, String memberId, String folderId, boolean applyDeleted) throws SQLException, Exception {

        FolderGroupPermission folderGroupPerm = new FolderGroupPermission();
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();


            formatter.setView(TABLENAME);
            // where
            // only get the records where both the memberid and the folderid are set to the given ones
            formatter.addStringWhereField(memberId, Columns.MEMBER_ID,
                    (short) 1, (short) -1);
            formatter.addStringWhereField(folderId, Columns.FOLDER_ID,
                    (short) 1, (short) -1);
            if (applyDeleted) {
                formatter.addBooleanWhereField(false, "Deleted");
            }

            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            // make sure we load the first record
            if (rs.next()) {
                loadData(rs, folderGroupPerm);
                // we want to call successfulUpdate to make the first object unmodified
                folderGroupPerm.successfulUpdate();
            }
        } catch (SQLException ex) {
            LogMgr.getLogger(FolderGroupPermissionDB.class).logp(Level.SEVERE, null, "findProjectMemberPermission", ex.getMessage());
            throw ex;
        } catch (Exception ex) {
            LogMgr.getLogger(FolderGroupPermissionDB.class).logp(Level.SEVERE, null, "findProjectMemberPermission", ex.getMessage());
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException e) {
            }
        }

        return folderGroupPerm;
    }


    /**
     * Looks up the member's project-level permission and hands it to the four-argument insert as
     * the baseline; a missing member ID throws before any database access.
     */
    @Override
    public void insert(AppContext ctx, String Id, BaseObject base) throws SQLException, Exception {
        String memberId = ((FolderGroupPermission) base).getMemberID();

        ProjectGroupPermissionDB projGroupPermDB = new ProjectGroupPermissionDB();
        ProjectGroupPermission projectPerm = new ProjectGroupPermission();

        if (StringUtils.checkForValue(memberId)) {
            projectPerm = projGroupPermDB.loadProjectMemberPermission(ctx, memberId, true);
        } else {
            throw new Exception(
                    "Cannot save folder group permission record into DB without project member ID set!");
        }

        insert(ctx, Id, base, projectPerm.getPerm());
    }


    /**
     * Writes a folder row only when its flags differ from projectPerm, because a member without a
     * folder row falls back to the project permission in findFolderGroupPermission. For example, a
     * new perm of View and Download against a project perm of View and Download stores nothing. An
     * existing soft-deleted row for the same member and folder is revived and updated, while an
     * existing live row is only logged as an error, without throwing or changing it.
     */
    public void insert(AppContext ctx, String Id, BaseObject base, Permission projectPerm) throws SQLException, Exception {

        String memberId = ((FolderGroupPermission) base).getMemberID();
        String groupId = ((FolderGroupPermission) base).getGroupID();
        String folderId = ((FolderGroupPermission) base).getFolderID();
        FolderGroupPermission existObject = new FolderGroupPermission();

        if (StringUtils.checkForValue(memberId)) {
            existObject = loadFolderMemberPermission(ctx, memberId, folderId, false);
        } else {
            throw new Exception(
                    "Cannot save folder group permission record into DB without project member ID set!");
        }

        Permission newPerm = new Permission();
        // The flags are copied first because base is cleared and reloaded below, which would
        // otherwise replace the caller's permission.
        newPerm.copy(((FolderGroupPermission) base).getPerm());
        boolean isSameAsProjectPerms = Permission.isPermissionsEqual(newPerm, projectPerm);

        if (existObject.isLoaded()) {
            if (existObject.isDeleted() && !isSameAsProjectPerms) {
                // The revived record keeps its stored ID, which replaces the Id passed in. The row
                // is then reloaded, so base holds the stored values before the new flags are
                // applied and saved.
                unmarkAsDeleted(ctx, existObject.getObjectID(), TABLENAME);
                Id = existObject.getObjectID();
                ((FolderGroupPermission) base).clear();
                load(ctx, Id, base);
                ((FolderGroupPermission) base).setPerm(newPerm);
                update(ctx, base);
            } else if (!existObject.isDeleted()) {
                String errMsg =
                        "Cannot set permissions for Group ID " + groupId + " in folder ID "
                        + folderId + " as they already exist in the DB.";
                LogMgr.getLogger(FolderGroupPermissionDB.class).logp(Level.SEVERE, null, "insert", errMsg);
            }

        } else if (!isSameAsProjectPerms) {
            super.insert(ctx, TABLENAME, Id, base);
        }
    }


    /**
     * Inserts all items in one JDBC batch on a single statement, giving each a new ID from the
     * site's ID generator. IDs are set on the objects while the batch is built, before
     * executeBatch runs, so a failing batch leaves them holding IDs that were not stored. Unlike
     * insert, no check is made against existing rows or project permissions.
     */
    public void insertBatch(AppContext ctx, List<FolderGroupPermission> fgpList) throws SQLException {
        try (Statement s = ctx.getConnection().createStatement();) {
            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            for (FolderGroupPermission fgp : fgpList) {
                formatter.clear();
                String newID = ctx.getIdGenerator().getNextFolderGroupPermissionID(ctx.getSiteID());
                formatter.setView(TABLENAME);
                // setupData writes no ID column, so the batch path adds it here first.
                formatter.addIdField("ID", newID);

                setupData(formatter, fgp);
                s.addBatch(formatter.getInsertStatement());
                fgp.setObjectID(newID);
            }
            s.executeBatch();
        }
    }


    /**
     * No sub-records are saved with a folder group permission.
     */
    @Override
    protected void saveSubitems(AppContext ctx, BaseObject _folderGroupMember) throws SQLException, Exception {
    }


    /**
     * Updates target this table; the four-argument insert calls this to save a revived record with
     * its new flags.
     */
    @Override
    public void update(AppContext ctx, BaseObject _folderGroupMember)
            throws SQLException, Exception {
        super.update(ctx, TABLENAME, _folderGroupMember);
    }


    /**
     * Writes the project, folder, group and member IDs plus the folder permission flags; the
     * record's own ID column is not added here.
     */
    @Override
    protected void setupData(SqlUpdateFormatter formatter, BaseObject base) {
        formatter.addIdField(Columns.PROJECT_ID,
                ((FolderGroupPermission) base).getProjectID());
        formatter.addIdField(Columns.FOLDER_ID,
                ((FolderGroupPermission) base).getFolderID());
        formatter.addIdField(Columns.GROUP_ID,
                ((FolderGroupPermission) base).getGroupID());
        formatter.addIdField(Columns.MEMBER_ID,
                ((FolderGroupPermission) base).getMemberID());

        Permission perm = ((FolderGroupPermission) base).getPerm();
        super.setupFolderPermission(formatter, perm);
    }


    /**
     * Loads one record by ID from this table; insert uses it to refresh a revived record.
     */
    public boolean load(AppContext ctx, String Id,
            BaseObject _projectGroupMember)
            throws SQLException {
        return super.load(ctx, TABLENAME, Id, _projectGroupMember);
    }


    /**
     * The base class loads the common fields first. The permission-specific columns are read only
     * when it reports success, otherwise the result stays false. Failures are logged and rethrown.
     */
    @Override
    protected boolean loadData(ResultSet rs, BaseObject base)
            throws SQLException {
        boolean retval = false;
        retval = super.loadData(rs, base);
        if (retval) {
            // load our part
            try {
                FolderGroupPermission fgp = (FolderGroupPermission) base;
                fgp.setProjectID(JdbcUtility.getString(rs, Columns.PROJECT_ID));
                fgp.setFolderID(JdbcUtility.getString(rs, Columns.FOLDER_ID));
                fgp.setGroupID(JdbcUtility.getString(rs, Columns.GROUP_ID));
                fgp.setMemberID(JdbcUtility.getString(rs, Columns.MEMBER_ID));
                Permission perm = super.loadFolderPermission(rs);
                fgp.setPerm(perm);
                retval = true;
            } catch (SQLException ex) {
                _logger.log(Level.SEVERE, "FolderGroupPermissionDB:findGroupPermission", ex);
                throw ex;
            } catch (RuntimeException ex) {
                _logger.log(Level.SEVERE, "FolderGroupPermissionDB:findGroupPermission", ex);
                throw ex;
            }
        }
        return retval;
    }


    /**
     * Fills the permission, the group and the folder from one row of the joined view, using its
     * PR_, G_ and F_ prefixed columns. Returns true or throws; the folder's project ID is taken
     * from the permission's project column.
     */
    protected boolean loadDataFromView(ResultSet rs, BaseObject base, Group group, Folder folder) throws SQLException {
        boolean retval = false;

        // load our part
        try {
            // permission
            ((FolderGroupPermission) base).setObjectID(JdbcUtility.getID(rs, ViewColumns.PERM_ID));
            ((FolderGroupPermission) base).setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.PERM_DELETED));
            ((FolderGroupPermission) base).setModTimeStamp(rs.getTimestamp(ViewColumns.PERM_LAST_MOD));

            ((FolderGroupPermission) base).setProjectID(JdbcUtility.getString(rs, ViewColumns.PERM_PROJECT_ID));
            ((FolderGroupPermission) base).setFolderID(JdbcUtility.getString(rs, ViewColumns.PERM_FOLDER_ID));
            ((FolderGroupPermission) base).setGroupID(JdbcUtility.getString(rs, ViewColumns.PERM_GROUP_ID));
            ((FolderGroupPermission) base).setMemberID(JdbcUtility.getString(rs, ViewColumns.PERM_MEMBER_ID));

            // Permission
            Permission perm = new Permission();
            // Any positive admin value grants all ten flags, and the individual flag columns are
            // not read.
            boolean isAdmin = JdbcUtility.getInt(rs, ViewColumns.PERM_IS_ADMIN) > 0;
            if (isAdmin == true) {
                perm.setAdd(true);
                perm.setCheckin(true);
                perm.setStartStopApproval(true);
                perm.setDelete(true);
                perm.setDownload(true);
                perm.setUpdate(true);
                perm.setView(true);

                perm.setChangeApproval(true);
                perm.setChangeTask(true);
                perm.setChangeBOM(true);
            } else {
                perm.setAdd(JdbcUtility.getBoolean(rs, ViewColumns.ADD));
                perm.setCheckin(JdbcUtility.getBoolean(rs, ViewColumns.CHECKIN));
                perm.setStartStopApproval(JdbcUtility.getBoolean(rs, ViewColumns.STARTSTOPAPPROVAL));
                perm.setDelete(JdbcUtility.getBoolean(rs, ViewColumns.DELETE));
                perm.setDownload(JdbcUtility.getBoolean(rs, ViewColumns.DOWNLOAD));
                perm.setUpdate(JdbcUtility.getBoolean(rs, ViewColumns.UPDATE));
                perm.setView(JdbcUtility.getBoolean(rs, ViewColumns.VIEW));

                perm.setChangeTask(JdbcUtility.getBoolean(rs, ViewColumns.CHANGETASK));
                perm.setChangeBOM(JdbcUtility.getBoolean(rs, ViewColumns.CHANGEBOM));
                perm.setChangeApproval(JdbcUtility.getBoolean(rs, ViewColumns.CHANGEAPPROVAL));

            }
            ((FolderGroupPermission) base).setPerm(perm);


            // group
            group.setObjectID(JdbcUtility.getID(rs, ViewColumns.GROUP_ID));
            group.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.GROUP_DELETED));
            group.setModTimeStamp(rs.getTimestamp(ViewColumns.GROUP_LAST_MOD));

            group.setName(JdbcUtility.getString(rs, ViewColumns.GROUP_NAME));

            // folder
            folder.setDescription(JdbcUtility.getString(rs, "F_Description"));
            folder.setEncodedThumbnailUrl(JdbcUtility.getID(rs, "F_Thumbnail_Url"));
            folder.setThumbnailRemoteID(JdbcUtility.getID(rs, "F_Thumbnail_FP_ID"));
            folder.setModTimeStamp(rs.getTimestamp("F_Last_Modified"));
            folder.setName(JdbcUtility.getString(rs, "F_FolderName"));
            folder.setObjectID(JdbcUtility.getID(rs, "F_Folder_ID"));
            folder.setProjectID(JdbcUtility.getID(rs, ViewColumns.PERM_PROJECT_ID));
            retval = true;
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "FolderGroupPermissionDB:loadData", ex);
            throw ex;
        }

        return retval;
    }


    /**
     * Adds no result fields of its own.
     */
    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
    }


    /**
     * Marks the record with this ID as deleted in this table through the base class. Rows so
     * marked are excluded by the Deleted filters above and can be revived by insert.
     */
    public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception {
        FolderGroupPermission folderPerm = new FolderGroupPermission();
        load(ctx, Id, folderPerm);

        markAsDeleted(ctx, Id, TABLENAME, null, false);
    }


    /**
     * Passes the ID and this table to the static PermissionDB.destroy, a separate path from the
     * deleted flag set by markAsDeleted.
     */
    public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
        PermissionDB.destroy(ctx, Id, TABLENAME);
    }

}
