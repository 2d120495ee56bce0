/*
 * Reads and writes project group permission records in the Project_Group_Permissions table, using
 * PermissionDB for the shared load, insert, update and delete work. Each finder clears the
 * context's shared SqlSelectFormatter, adds where clauses, runs the query on a statement from the
 * context connection, fills ProjectGroupPermission objects through loadData, calls
 * successfulUpdate on them, and closes the result set and statement in a finally block. Inserts
 * are keyed on member ID: a deleted record for that member is undeleted and overwritten, while a
 * live one makes insert throw. setupData always stores view permission as granted.
 * loadDataFromView fills a Group and a permission from prefixed view columns, granting every flag
 * when the admin column is positive.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.permission.PermissionDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProjectGroupPermissionDB extends PermissionDB implements IDestroy {

    /**
     * Used by setupData, loadData and loadDataFromView; the other methods look the logger up again
     * through LogMgr.
     */
    private static final Logger _logger = LogMgr.getLogger(ProjectGroupPermissionDB.class);
    public static final String TABLENAME = "Project_Group_Permissions";
    public static final String VIEWNAME = "Group_PermissionsQ";

    /**
     * Table column names for the three IDs, used in where clauses, read back by loadData and
     * written by setupData.
     */
    public class Columns {

        public static final String PROJECT_ID = "Project_Id";
        public static final String GROUP_ID = "Group_Id";
        public static final String MEMBER_ID = "Group_Member_Id";
    }

    /**
     * Prefixed column names read only by loadDataFromView: PR_ columns describe the permission row
     * and G_ columns the group row of the same result row.
     */
    public class ViewColumns {

        public static final String PERM_ID = "PR_Id";
        public static final String PERM_DELETED = "PR_Deleted";
        public static final String PERM_LAST_MOD = "PR_Last_Modified";
        public static final String PERM_PROJECT_ID = "PR_Project_id";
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

    public ProjectGroupPermissionDB() {
        super();
    }

    /**
     * Returns one object holding the combined permissions of every non-deleted record for the
     * group and project; if no row matches, the fresh, empty object is returned.
     */
    public ProjectGroupPermission findGroupPermission(AppContext ctx, String groupId, String projectId) throws SQLException {
        ProjectGroupPermission projGroupPerm = new ProjectGroupPermission();
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;

        try {

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            // The formatter comes from the context and is shared, so earlier where clauses must be
            // cleared before this query is built.
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addStringWhereField(groupId, Columns.GROUP_ID, (short) 1, (short) -1);
            formatter.addStringWhereField(projectId, Columns.PROJECT_ID, (short) 1, (short) -1);
            // Limits the query to records whose Deleted flag is false.
            formatter.addBooleanWhereField(false, "Deleted");

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next()) {
                //Someone has a Project Group Permissions record for the same Project and Group ID 
                //Combination, load that record and make sure that all granted permissions are
                //added into the Permission object. This is similar to looking at multiple Member
                //permissions records and ORing any permissions granted for a user
                loadData(rs, projGroupPerm);
                projGroupPerm.successfulUpdate();
            }

            // One scratch object serves every remaining row and is cleared before each load, so no
            // values carry over from the previous row; only its permission is used.
            ProjectGroupPermission aPerm = new ProjectGroupPermission();

            // The first row was already consumed above, so this loop sees the second row onward
            // and merges each row's permission into the first one through
            // Permission.ORPermissions.
            while (rs.next()) {
                aPerm.clear();
                loadData(rs, aPerm);
                aPerm.successfulUpdate();
                //Add some permissions
                projGroupPerm.setPerm(Permission.ORPermissions(projGroupPerm.getPerm(), aPerm.getPerm()));
            }

            // setPerm in the loop may leave the object marked as modified; calling
            // successfulUpdate again keeps the returned object in the same state as one loaded
            // from a single row.
            if (projGroupPerm.isModified()) {
                projGroupPerm.successfulUpdate();
            }
        } catch (SQLException ex) {
            // The statement text is logged so the failing SQL can be seen, and the exception is
            // rethrown; errors while closing are ignored so they cannot replace the result or this
            // exception.
            LogMgr.getLogger(ProjectGroupPermissionDB.class).logp(Level.SEVERE, null, "findGroupPermission", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException sqlEx) {
                // ignore
            }
        }
        return projGroupPerm;
    }

    /**
     * Returns the first record found for the member ID, or an empty object when none matches. With
     * applyDeleted true only non-deleted records match; insert passes false so that a deleted
     * record can still be found and reused.
     */
    public ProjectGroupPermission loadProjectMemberPermission(AppContext ctx, String _memberID, boolean applyDeleted)
            throws SQLException {
        ProjectGroupPermission projGroupPerm = new ProjectGroupPermission();
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addStringWhereField(_memberID, Columns.MEMBER_ID, (short) 1, (short) -1);
            if (applyDeleted) {
                formatter.addBooleanWhereField(false, "Deleted");
            }

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();

            rs = s.executeQuery(statementString);
            if (rs.next()) {
                loadData(rs, projGroupPerm);
                projGroupPerm.successfulUpdate();
            }
        } catch (SQLException ex) {
            LogMgr.getLogger(ProjectGroupPermissionDB.class).logp(Level.SEVERE, null, "findProjectMemberPermission", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException sqlEx) {
                // ignore
            }
        }
        return projGroupPerm;
    }

    /**
     * Returns one object per record for the project, in result set order. There is no catch here,
     * so query errors propagate unlogged, and a failure while closing is rethrown from finally,
     * which in Java replaces any exception already thrown from the try block.
     */
    public List<ProjectGroupPermission> loadProjectGroupPermission(AppContext ctx, String _projectID, boolean applyDeleted)
            throws SQLException {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        List<ProjectGroupPermission> projGroupPerms;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addStringWhereField(_projectID, Columns.PROJECT_ID, (short) 1, (short) -1);
            if (applyDeleted) {
                formatter.addBooleanWhereField(false, "Deleted");
            }

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            // The list is created only after the query succeeds; a project with no records yields
            // an empty list.
            projGroupPerms = new ArrayList<ProjectGroupPermission>();
            while (rs.next()) {
                ProjectGroupPermission projGroupPerm = new ProjectGroupPermission();
                loadData(rs, projGroupPerm);
                projGroupPerm.successfulUpdate();
                projGroupPerms.add(projGroupPerm);
            }
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException sqlEx) {
            	throw sqlEx;
            }        	
        }
        return projGroupPerms;
    }

    /**
     * Builds a table of live records for the group and project keyed by member ID. Rows for which
     * loadData returns false are skipped, a later row with the same member ID replaces the earlier
     * entry, and a null member ID would make Hashtable.put throw NullPointerException.
     */
    public Hashtable<String, ProjectGroupPermission> getProjectGroupPermissionsByMember(AppContext ctx, String _groupID, String _projectId)
            throws SQLException {
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;
        Hashtable<String, ProjectGroupPermission> groupPermTable = new Hashtable<String, ProjectGroupPermission>();
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addStringWhereField(_groupID, Columns.GROUP_ID, (short) 1, (short) -1);
            formatter.addStringWhereField(_projectId, Columns.PROJECT_ID, (short) 1, (short) -1);
            formatter.addBooleanWhereField(false, "Deleted");

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();

            rs = s.executeQuery(statementString);
            while (rs.next()) {
                ProjectGroupPermission groupPerm = new ProjectGroupPermission();
                if (loadData(rs, groupPerm)) {
                    groupPerm.successfulUpdate();
                    groupPermTable.put(groupPerm.getMemberID(), groupPerm);
                }
            }
        } catch (SQLException ex) {
            LogMgr.getLogger(ProjectGroupPermissionDB.class).logp(Level.SEVERE, null, "getProjectGroupPermissionsByMember", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException sqlEx) {
                // ignore
            }
        }
        return groupPermTable;
    }

    @Override
    public void insert(AppContext ctx, String Id, BaseObject base) throws SQLException, Exception {
        String groupId = null;
        String projectId = null;
        String memberId = ((ProjectGroupPermission) base).getMemberID();
        groupId = ((ProjectGroupPermission) base).getGroupID();
        projectId = ((ProjectGroupPermission) base).getProjectID();
        ProjectGroupPermission existObject = new ProjectGroupPermission();
        //Member ID is key for ProjectGroupPermission
        //Need to do a check to see if there is any record for a particular Project Group Membership
        //If there is a record and it is marked as deleted, reuse that record
        //If there is a record and it is NOT marked as deleted, indicate an error and throw
        if (StringUtils.checkForValue(memberId)) {
            // false is passed so deleted records are returned as well, which is what allows them
            // to be reused below.
            existObject = loadProjectMemberPermission(ctx, memberId, false);
            if (existObject.isLoaded()) {
                if (existObject.isDeleted()) {
                    //The previous deleted object's Permissions are wrong
                    //Store value of new permissions object
                    Permission newPerm = new Permission();
                    // The new permissions are copied aside first because clearing and reloading
                    // base below replace its contents.
                    newPerm.copy(((ProjectGroupPermission) base).getPerm());
                    //Unmark the object as deleted
                    unmarkAsDeleted(ctx, existObject.getObjectID(), TABLENAME);
                    //Set Id to the existing Object ID
                    Id = existObject.getObjectID();
                    //Clear out the contents of the base from the Insert API
                    ((ProjectGroupPermission) base).clear();
                    //Load up the object that was previously deleted
                    load(ctx, Id, base);
                    //Re-add in the permissions from the original call to Insert
                    ((ProjectGroupPermission) base).setPerm(newPerm);
                    //Send in a call to update what should be an update
                    update(ctx, base);
                } else {
                    //Attempting to insert a Permissions object for Project Group Member when one already 
                    //exists in the DB that overlaps it
                    //This is NOT valid, stop and throw
                    String errMsg = new String("Cannot set permissions for Group ID " + groupId + " in project ID " + projectId + " as they already exist in the DB.");
                    LogMgr.getLogger(ProjectGroupPermissionDB.class).logp(Level.SEVERE, null, "insert", errMsg);
                    throw new Exception(errMsg);
                }
            } else {
                // No record exists for this member, so a normal insert into this table is done
                // through PermissionDB.
                super.insert(ctx, TABLENAME, Id, base);
            }
        } else {
            // Thrown when StringUtils.checkForValue rejects the member ID, since the existence
            // check cannot be made without it.
            throw new Exception("Cannot save project group permission record into DB without project member ID set!");
        }
    }
    
    /**
     * Queues one insert per item on a single statement and runs them together with executeBatch;
     * an empty list queues nothing. This path does not look for existing or deleted records the
     * way insert does. Each object receives its new ID while its statement is queued, before the
     * batch is run.
     */
    public void insertBatch(AppContext ctx, List<ProjectGroupPermission> pgpList) throws SQLException {
    	Statement s = null;
    	try {
	    	s = ctx.getConnection().createStatement();
	        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
	    	
	        for (ProjectGroupPermission pgp : pgpList) {
	            // The shared update formatter is cleared for each item so every insert statement
	            // holds only that item's fields.
	            formatter.clear();
	            // A new ID is taken from the context's ID generator for the current site for each
	            // row.
	            String newID = ctx.getIdGenerator().getNextProjectGroupPermissionID(ctx.getSiteID());
	            formatter.setView(ProjectGroupPermissionDB.TABLENAME);
	            formatter.addIdField("ID", newID);
	            // setupData may set view on the item's own Permission object, so the list items
	            // are changed as well as written.
	            setupData(formatter, pgp);
	            s.addBatch(formatter.getInsertStatement());
	            pgp.setObjectID(newID);
	        }
	        s.executeBatch();
    	} finally {
    	    try {
	    		if (s != null) s.close();
	    	} catch (SQLException sqlEx) {
	    		throw sqlEx;
	    	}
    	}
    }

    @Override
    protected void saveSubitems(AppContext ctx, BaseObject _projectGroupMember) throws SQLException, Exception {
    }

    @Override
    public void update(AppContext ctx, BaseObject _projectGroupMember) throws SQLException, Exception {
        super.update(ctx, TABLENAME, _projectGroupMember);
    }

    @Override
    protected void setupData(SqlUpdateFormatter formatter, BaseObject base) {
        formatter.addIdField(Columns.PROJECT_ID, ((ProjectGroupPermission) base).getProjectID());
        formatter.addIdField(Columns.GROUP_ID, ((ProjectGroupPermission) base).getGroupID());
        formatter.addIdField(Columns.MEMBER_ID, ((ProjectGroupPermission) base).getMemberID());
        Permission perm = ((ProjectGroupPermission) base).getPerm();
        if (!perm.isView()) {
            String error_message = 
                    "Group " + ((ProjectGroupPermission) base).getGroupID() + " in project "
                    + ((ProjectGroupPermission) base).getProjectID() + " does not have view permissions! \n We will grant the view permissions.";
            _logger.log(Level.SEVERE, "ProjectGroupPermissionDB:setupData", error_message);
            perm.setView(true);
        }
        super.setupProjectPermission(formatter, perm);
    }

    /**
     * Loads a single record by ID from this table through PermissionDB.
     */
    public boolean load(AppContext ctx, String Id, BaseObject _projectGroupMember)
            throws SQLException {
        return super.load(ctx, TABLENAME, Id, _projectGroupMember);
    }

    @Override
    protected boolean loadData(ResultSet rs, BaseObject base) throws SQLException {
        boolean retval = false;

        retval = super.loadData(rs, base);
        if (retval) {
            try {
                ProjectGroupPermission pgp = (ProjectGroupPermission) base;
                pgp.setProjectID(JdbcUtility.getString(rs, ProjectGroupPermissionDB.Columns.PROJECT_ID));
                pgp.setGroupID(JdbcUtility.getString(rs, ProjectGroupPermissionDB.Columns.GROUP_ID));
                pgp.setMemberID(JdbcUtility.getString(rs, ProjectGroupPermissionDB.Columns.MEMBER_ID));
                Permission perm = super.loadProjectPermission(rs);
                pgp.setPerm(perm);
                retval = true;
            } catch (SQLException ex) {
                _logger.log(Level.SEVERE, "ProjectGroupPermissionDB:findGroupPermission", ex);
                throw ex;
            } catch (RuntimeException ex) {
                _logger.log(Level.SEVERE, "ProjectGroupPermissionDB:findGroupPermission", ex);
                throw ex;

            }
        }

        return retval;
    }

    /**
     * Fills both the given group and the permission object from one row that carries the prefixed
     * view columns, setting ID, deleted flag and timestamp directly rather than through
     * PermissionDB.loadData. It either returns true or throws, so false is never returned.
     */
    protected boolean loadDataFromView(ResultSet rs, BaseObject base, Group group) throws SQLException {
        boolean retval = false;
        try {
            group.setObjectID(JdbcUtility.getID(rs, ViewColumns.GROUP_ID));
            group.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.GROUP_DELETED));
            group.setModTimeStamp(rs.getTimestamp(ViewColumns.GROUP_LAST_MOD));
            group.setName(JdbcUtility.getString(rs, ViewColumns.GROUP_NAME));

            // Any positive value counts as admin: 1 or 2 gives true, while 0 or a negative value
            // gives false.
            boolean isAdmin = ((JdbcUtility.getInt(rs, ViewColumns.PERM_IS_ADMIN)) > 0);

            ((ProjectGroupPermission) base).setObjectID(JdbcUtility.getID(rs, ViewColumns.PERM_ID));

            ((ProjectGroupPermission) base).setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.PERM_DELETED));
            ((ProjectGroupPermission) base).setModTimeStamp(rs.getTimestamp(ViewColumns.PERM_LAST_MOD));
            ((ProjectGroupPermission) base).setProjectID(JdbcUtility.getString(rs, ViewColumns.PERM_PROJECT_ID));
            ((ProjectGroupPermission) base).setGroupID(JdbcUtility.getString(rs, ViewColumns.PERM_GROUP_ID));
            ((ProjectGroupPermission) base).setMemberID(JdbcUtility.getString(rs, ViewColumns.PERM_MEMBER_ID));
            // A fresh Permission is used, so only the ten flags set below come from this row.
            Permission perm = new Permission();

            // For an admin, every flag is granted whatever the row holds; for example PR_isAdmin 1
            // with PR_D 0 still gives delete permission.
            if (isAdmin) {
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
                perm.setChangeApproval(JdbcUtility.getBoolean(rs, ViewColumns.CHANGEAPPROVAL));
                perm.setChangeBOM(JdbcUtility.getBoolean(rs, ViewColumns.CHANGEBOM));
            }

            ((ProjectGroupPermission) base).setPerm(perm);
            retval = true;
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "ProjectGroupPermissionDB:loadDataFromView", ex);
            throw ex;
        }
        return retval;
    }

    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
    }

    /**
     * Marks the record deleted in this table through PermissionDB; insert can later revive such a
     * record for the same member ID.
     */
    public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception {
        markAsDeleted(ctx, Id, TABLENAME, null, false);
    }

    @Override
    public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
        PermissionDB.destroy(ctx, Id, TABLENAME);
    }
}
