/*
 * Moves rows of the WcTasks_Relations table, each linking one task to one predecessor task, to and
 * from WcTaskRelation objects, and reads task pairs from the WcTasks_RelationsQ view into two
 * ProjectWcTask objects. The generic load, update, insert, soft-delete and destroy paths come from
 * BaseObjectDB and are bound here to TABLENAME. save is the entry point for new links: it rejects
 * a link that would close a dependency cycle, revives a soft-deleted copy of the same pair, or
 * inserts under a freshly generated ID. Lookups by successor or predecessor split long ID lists
 * into batches of at most 100, one query per batch.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WcTasksRelationsDB extends BaseObjectDB<WcTaskRelation> implements IDestroy {
    private static final Logger _logger = LogMgr.getLogger(WcTasksRelationsDB.class);

    /**
     * Upper bound on how many IDs go into one ID-set condition; findTaskRelationsForTaskList cuts
     * its input into slices of this size and findTaskRelationsForTaskListImpl rejects any larger
     * slice.
     */
    private static final int DB_IN_STATEMENT_ID_LIST_LIMIT = 100;

    /**
     * Physical table that save, insert, update, markAsDeleted, destroy and the relation lookups
     * read and write.
     */
    public static final String TABLENAME = "WcTasks_Relations";
    /**
     * Joined view whose rows carry both the successor task (WCT_ columns) and its predecessor task
     * (PRED_ columns), read by the view loaders below.
     */
    public static final String VIEWNAME = "WcTasks_RelationsQ";

    /**
     * Relation-table columns: the successor task ID and its predecessor task ID, read in loadData
     * and written in setupData.
     */
    public class Columns {
        public static final String WCTASK_ID = "WcTask_Id";
        public static final String PREDECESSOR_ID = "Predecessor_Id";
    }

    /**
     * View column names, split into two parallel groups: WCT_ for the task that has the
     * predecessor and PRED_ for the predecessor itself.
     */
    public class ViewColumns {
        public static final String R_ID = "R_Id";
        public static final String R_DELETED = "R_Deleted";
        public static final String R_LAST_MODIFIED = "R_Last_Modified";

        public static final String WCT_ID = "WCT_Id";
        public static final String WCT_DELETED = "WCT_Deleted";
        public static final String WCT_LAST_MODIFIED = "WCT_Last_Modified";
        public static final String WCT_PROJECT_ID = "WCT_Project_ID";
        public static final String WCT_TASK_TYPE_ID = "WCT_Task_type_ID";
        public static final String WCT_TASK_NAME = "WCT_Task_Name";
        public static final String WCT_TASK_DESC = "WCT_Task_Description";
        public static final String WCT_TASK_STATUS_ID = "WCT_Task_Status_ID";
        public static final String WCT_TASK_STATUS_NAME = "WCT_Task_Status_Name";
        public static final String WCT_TASK_OWNER_ID = "WCT_Task_Owner_ID";
        public static final String WCT_IS_GROUP_OWNER = "WCT_Group_Owner";
        public static final String WCT_TASK_CREATOR_ID = "WCT_Task_creator_ID";
        public static final String WCT_PREV_OWNER_ID = "WCT_Prev_Owner_ID";
        public static final String WCT_IS_PREV_OWNER_GROUP = "WCT_Previous_Owner_Group";
        public static final String WCT_DUE_DATE = "WCT_Due_Date";
        public static final String WCT_DUEDATE_ATTRIBUTE_ID = "WCT_DUEDATE_ATTRIBUTE_ID";
        public static final String WCT_DUEDATE_OFFSET = "WCT_DUEDATE_OFFSET";
        public static final String WCT_STARTED_DATE = "WCT_Started_Date";
        public static final String WCT_ESTIMATED_DATE = "WCT_Estimated_DAte";
        public static final String WCT_COMPLETED_DATE = "WCT_Completed_DAte";
        public static final String WCT_CREATED_DATE = "WCT_Created_Date";
        @Deprecated
        public static final String WCT_OVERDUE_NOTIF_SENT = "WCT_OverDue_Notification_Sent";
        public static final String WCT_OVERDUE_NOTIF_SENT_AT = "WCT_ODue_Notification_Sent_At";
        public static final String WCT_LEAD_TIME = "WCT_Lead_Time"; // in seconds
        public static final String WCT_LINK_PREDECESSORS_DOCS = "WCT_Link_Predecessors_Docs";
        public static final String WCT_START_TASK_CONDITION = "WCT_Start_Task_Condition";
        public static final String WCT_ALLOW_MANUAL_START = "WCT_Allow_Manual_Start";
        public static final String WCT_NEW_PROJECT_STATUS_ID = "WCT_New_Project_Status_ID";
        public static final String WCT_SIGNED_TASK = "WCT_SIGNED_TASK";

        public static final String PRED_ID = "PRED_Id";
        public static final String PRED_DELETED = "PRED_Deleted";
        public static final String PRED_LAST_MODIFIED = "PRED_Last_Modified";
        public static final String PRED_PROJECT_ID = "PRED_Project_ID";
        public static final String PRED_TASK_TYPE_ID = "PRED_Task_type_ID";
        public static final String PRED_TASK_NAME = "PRED_Task_Name";
        public static final String PRED_TASK_DESC = "PRED_Task_Description";
        public static final String PRED_TASK_STATUS_ID = "PRED_Task_Status_ID";
        public static final String PRED_TASK_STATUS_NAME = "PRED_Task_Status_Name";
        public static final String PRED_TASK_OWNER_ID = "PRED_Task_Owner_ID";
        public static final String PRED_IS_GROUP_OWNER = "PRED_Group_Owner";
        public static final String PRED_TASK_CREATOR_ID = "PRED_Task_creator_ID";
        public static final String PRED_PREV_OWNER_ID = "PRED_Prev_Owner_ID";
        public static final String PRED_IS_PREV_OWNER_GROUP = "PRED_Previous_Owner_Group";
        public static final String PRED_DUE_DATE = "PRED_Due_Date";
        public static final String PRED_DUEDATE_ATTRIBUTE_ID = "PRED_DueDate_Attribute_ID";
        public static final String PRED_DUEDATE_OFFSET = "PRED_DueDate_Offset";
        public static final String PRED_STARTED_DATE = "PRED_Started_Date";
        public static final String PRED_ESTIMATED_DATE = "PRED_Estimated_DAte";
        public static final String PRED_COMPLETED_DATE = "PRED_Completed_DAte";
        public static final String PRED_CREATED_DATE = "PRED_Created_Date";
        @Deprecated
        public static final String PRED_OVERDUE_NOTIF_SENT = "PRED_OverDue_Notification_Sent";
        public static final String PRED_OVERDUE_NOTIF_SENT_AT = "PRE_ODue_Notification_Sent_At";
        public static final String PRED_LEAD_TIME = "PRED_Lead_Time"; // in seconds
        public static final String PRED_LINK_PREDECESSORS_DOCS = "PRED_Link_Predecessors_Docs";
        public static final String PRED_START_TASK_CONDITION = "PRED_Start_Task_Condition";
        public static final String PRED_ALLOW_MANUAL_START = "PRED_Allow_Manual_Start";
        public static final String PRED_NEW_PROJECT_STATUS_ID = "PRED_New_Project_Status_ID";
        public static final String PRED_SIGNED_TASK = "PRED_SIGNED_TASK";
    }

    /**
     * Adds no result fields here; loadData reads the two relation columns by name on top of what
     * the base class loads.
     */
    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
    }

    /**
     * Registers the view columns that loadParentTaskDataFromView and loadPredecessorDataFromView
     * read, plus the two status-name columns, so one select on the view returns both tasks of a
     * relation in each row.
     */
    protected void setupViewResultFields(SqlSelectFormatter formatter) {
        // ProjectWcTask
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_ID);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_DELETED);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_LAST_MODIFIED);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_PROJECT_ID);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_TASK_TYPE_ID);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_TASK_NAME);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_TASK_DESC);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_TASK_STATUS_ID);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_TASK_STATUS_NAME);

        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_TASK_OWNER_ID);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_IS_GROUP_OWNER);

        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_TASK_CREATOR_ID);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_PREV_OWNER_ID);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_IS_PREV_OWNER_GROUP);

        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_DUE_DATE);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_DUEDATE_ATTRIBUTE_ID);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_DUEDATE_OFFSET);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_STARTED_DATE);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_ESTIMATED_DATE);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_COMPLETED_DATE);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_CREATED_DATE);

        // Still requested although deprecated, because loadParentTaskDataFromView reads it by name
        // and would fail on a missing column.
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_OVERDUE_NOTIF_SENT);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_OVERDUE_NOTIF_SENT_AT);

        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_LEAD_TIME);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_LINK_PREDECESSORS_DOCS);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_START_TASK_CONDITION);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_ALLOW_MANUAL_START);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_NEW_PROJECT_STATUS_ID);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.WCT_SIGNED_TASK);

        // ProjectWcTask predecessor task
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_ID);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_DELETED);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_LAST_MODIFIED);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_PROJECT_ID);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_TASK_TYPE_ID);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_TASK_NAME);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_TASK_DESC);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_TASK_STATUS_ID);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_TASK_STATUS_NAME);

        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_TASK_OWNER_ID);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_IS_GROUP_OWNER);

        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_TASK_CREATOR_ID);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_PREV_OWNER_ID);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_IS_PREV_OWNER_GROUP);

        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_DUE_DATE);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_DUEDATE_ATTRIBUTE_ID);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_DUEDATE_OFFSET);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_STARTED_DATE);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_ESTIMATED_DATE);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_COMPLETED_DATE);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_CREATED_DATE);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_OVERDUE_NOTIF_SENT);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_OVERDUE_NOTIF_SENT_AT);

        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_LEAD_TIME);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_START_TASK_CONDITION);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_ALLOW_MANUAL_START);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_NEW_PROJECT_STATUS_ID);
        formatter.addResultField(WcTasksRelationsDB.ViewColumns.PRED_SIGNED_TASK);

    }

    /**
     * Fills a relation from the current row: the base class reads the common fields first, and the
     * two task IDs are read only if that succeeded.
     */
    @Override
    public boolean loadData(ResultSet rs, WcTaskRelation taskRel) throws SQLException {
        boolean retval = false;
        retval = super.loadData(rs, taskRel);
        // A false result from the base loader is returned unchanged, leaving both task IDs unset.
        if (retval) {
            try {
                taskRel.setTaskID(JdbcUtility.getID(rs, WcTasksRelationsDB.Columns.WCTASK_ID));
                taskRel.setPredecessorID(JdbcUtility.getID(rs, WcTasksRelationsDB.Columns.PREDECESSOR_ID));

                retval = true;
            } catch (SQLException ex) {
                _logger.logp(Level.SEVERE, "ProjectWcTaskDB", "loadData", ex.getMessage());
                throw ex;
            } catch (RuntimeException ex) {
                _logger.logp(Level.SEVERE, "ProjectWcTaskDB", "loadData", ex.getMessage());
                throw ex;
            }
        }
        return retval;
    }

    /**
     * Builds the successor task from the WCT_ columns of the current view row; the caller must
     * already have advanced the result set onto a row.
     */
    public boolean loadParentTaskDataFromView(ResultSet rs, ProjectWcTask task) throws Exception {
        boolean retval = false;
        try {
            task.setObjectID(JdbcUtility.getID(rs, WcTasksRelationsDB.ViewColumns.WCT_ID));
            task.setDeleted(JdbcUtility.getBoolean(rs, WcTasksRelationsDB.ViewColumns.WCT_DELETED));
            // Read directly with getTimestamp, so a SQL NULL stays null on the task.
            task.setModTimeStamp(rs.getTimestamp(WcTasksRelationsDB.ViewColumns.WCT_LAST_MODIFIED));
            task.setProjectID(JdbcUtility.getString(rs, WcTasksRelationsDB.ViewColumns.WCT_PROJECT_ID));
            task.setTaskTypeID(JdbcUtility.getString(rs, WcTasksRelationsDB.ViewColumns.WCT_TASK_TYPE_ID));
            task.setName(JdbcUtility.getString(rs, WcTasksRelationsDB.ViewColumns.WCT_TASK_NAME));
            task.setDescription(JdbcUtility.getString(rs, WcTasksRelationsDB.ViewColumns.WCT_TASK_DESC));
            task.setStatusID(JdbcUtility.getString(rs, WcTasksRelationsDB.ViewColumns.WCT_TASK_STATUS_ID));
            task.setCreatorID(JdbcUtility.getString(rs, WcTasksRelationsDB.ViewColumns.WCT_TASK_CREATOR_ID));
            // Owner ID and its group flag are set together, and the previous owner is handled the
            // same way.
            task.setOwner(JdbcUtility.getString(rs, WcTasksRelationsDB.ViewColumns.WCT_TASK_OWNER_ID),
                    JdbcUtility.getBoolean(rs, WcTasksRelationsDB.ViewColumns.WCT_IS_GROUP_OWNER));
            task.setPreviousOwner(JdbcUtility.getString(rs, WcTasksRelationsDB.ViewColumns.WCT_PREV_OWNER_ID),
                    JdbcUtility.getBoolean(rs, WcTasksRelationsDB.ViewColumns.WCT_IS_PREV_OWNER_GROUP));
            task.setDueDate(rs.getTimestamp(WcTasksRelationsDB.ViewColumns.WCT_DUE_DATE));
            task.setDueDateAttributeID(
                    JdbcUtility.getString(rs, WcTasksRelationsDB.ViewColumns.WCT_DUEDATE_ATTRIBUTE_ID));
            // Stored in seconds and held in milliseconds; for example an offset of 3600 becomes
            // 3,600,000. The long literal keeps the product in long arithmetic, and a SQL NULL
            // reads as 0 and stays 0.
            task.setDueDateOffset(rs.getLong(WcTasksRelationsDB.ViewColumns.WCT_DUEDATE_OFFSET) * 1000l); // convert to ms
            task.setStartedDate(rs.getTimestamp(WcTasksRelationsDB.ViewColumns.WCT_STARTED_DATE));
            task.setEstimatedDate(rs.getTimestamp(WcTasksRelationsDB.ViewColumns.WCT_ESTIMATED_DATE));
            task.setActualCompletedDate(rs.getTimestamp(WcTasksRelationsDB.ViewColumns.WCT_COMPLETED_DATE));
            task.setCreatedDate(rs.getTimestamp(WcTasksRelationsDB.ViewColumns.WCT_CREATED_DATE));

            task.setOverdueNotificationSent(
                    JdbcUtility.getBoolean(rs, WcTasksRelationsDB.ViewColumns.WCT_OVERDUE_NOTIF_SENT));
            task.setOverdueNotificationSentAt(
                    rs.getTimestamp(WcTasksRelationsDB.ViewColumns.WCT_OVERDUE_NOTIF_SENT_AT));

            task.setLeadTime(rs.getLong(WcTasksRelationsDB.ViewColumns.WCT_LEAD_TIME) * 1000l);// convert to ms
            task.setLinkPredecsDocs(
                    JdbcUtility.getBoolean(rs, WcTasksRelationsDB.ViewColumns.WCT_LINK_PREDECESSORS_DOCS));

            // The integer column is narrowed to short, so only its low 16 bits survive.
            task.setStartTaskOption((short) JdbcUtility.getInt(rs, WcTasksRelationsDB.ViewColumns.WCT_START_TASK_CONDITION));
            task.setAllowManualStart(JdbcUtility.getBoolean(rs, WcTasksRelationsDB.ViewColumns.WCT_ALLOW_MANUAL_START));
            task.setNewProjectStatus(JdbcUtility.getString(rs, WcTasksRelationsDB.ViewColumns.WCT_NEW_PROJECT_STATUS_ID));
            task.setIsSigned(JdbcUtility.getBoolean(rs, WcTasksRelationsDB.ViewColumns.WCT_SIGNED_TASK));

            // Called only after every column has been read, so an exception part-way through
            // leaves it uncalled.
            task.successfulUpdate();
            retval = true;
        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, "WcTasksRelationsDB", "loadParentTaskDataFromView", ex.getMessage());
            throw ex;
        }
        return retval;
    }

    /**
     * Mirror of loadParentTaskDataFromView over the PRED_ columns of the same row; both may be run
     * on one row without moving the cursor.
     */
    public boolean loadPredecessorDataFromView(ResultSet rs, ProjectWcTask predecessor) throws SQLException {
        boolean retval = false;
        try {
            predecessor.setObjectID(JdbcUtility.getID(rs, WcTasksRelationsDB.ViewColumns.PRED_ID));
            predecessor.setDeleted(JdbcUtility.getBoolean(rs, WcTasksRelationsDB.ViewColumns.PRED_DELETED));
            predecessor.setModTimeStamp(rs.getTimestamp(WcTasksRelationsDB.ViewColumns.PRED_LAST_MODIFIED));
            predecessor.setProjectID(JdbcUtility.getString(rs, WcTasksRelationsDB.ViewColumns.PRED_PROJECT_ID));
            predecessor.setTaskTypeID(JdbcUtility.getString(rs, WcTasksRelationsDB.ViewColumns.PRED_TASK_TYPE_ID));
            predecessor.setName(JdbcUtility.getString(rs, WcTasksRelationsDB.ViewColumns.PRED_TASK_NAME));
            predecessor.setDescription(JdbcUtility.getString(rs, WcTasksRelationsDB.ViewColumns.PRED_TASK_DESC));
            predecessor.setStatusID(JdbcUtility.getString(rs, WcTasksRelationsDB.ViewColumns.PRED_TASK_STATUS_ID));
            predecessor.setCreatorID(JdbcUtility.getString(rs, WcTasksRelationsDB.ViewColumns.PRED_TASK_CREATOR_ID));
            predecessor.setOwner(JdbcUtility.getString(rs, WcTasksRelationsDB.ViewColumns.PRED_TASK_OWNER_ID),
                    JdbcUtility.getBoolean(rs, WcTasksRelationsDB.ViewColumns.PRED_IS_GROUP_OWNER));
            predecessor.setPreviousOwner(
                    JdbcUtility.getString(rs, WcTasksRelationsDB.ViewColumns.PRED_PREV_OWNER_ID),
                    JdbcUtility.getBoolean(rs, WcTasksRelationsDB.ViewColumns.PRED_IS_PREV_OWNER_GROUP));
            predecessor.setDueDate(rs.getTimestamp(WcTasksRelationsDB.ViewColumns.PRED_DUE_DATE));
            predecessor.setDueDateAttributeID(
                    JdbcUtility.getString(rs, WcTasksRelationsDB.ViewColumns.PRED_DUEDATE_ATTRIBUTE_ID));
            // Same seconds-to-milliseconds scaling as for the successor task: 60 becomes 60,000.
            predecessor.setDueDateOffset(rs.getLong(WcTasksRelationsDB.ViewColumns.PRED_DUEDATE_OFFSET) * 1000l); // Convert to ms
            predecessor.setStartedDate(rs.getTimestamp(WcTasksRelationsDB.ViewColumns.PRED_STARTED_DATE));
            predecessor.setEstimatedDate(rs.getTimestamp(WcTasksRelationsDB.ViewColumns.PRED_ESTIMATED_DATE));
            predecessor.setActualCompletedDate(rs.getTimestamp(WcTasksRelationsDB.ViewColumns.PRED_COMPLETED_DATE));
            predecessor.setCreatedDate(rs.getTimestamp(WcTasksRelationsDB.ViewColumns.PRED_CREATED_DATE));
            predecessor.setOverdueNotificationSent(
                    JdbcUtility.getBoolean(rs, WcTasksRelationsDB.ViewColumns.PRED_OVERDUE_NOTIF_SENT));
            predecessor.setLeadTime(rs.getLong(WcTasksRelationsDB.ViewColumns.PRED_LEAD_TIME));
            predecessor.setLeadTime(rs.getLong(WcTasksRelationsDB.ViewColumns.PRED_LEAD_TIME) * 1000l);// Convert to ms
            predecessor.setOverdueNotificationSentAt(
                    rs.getTimestamp(WcTasksRelationsDB.ViewColumns.PRED_OVERDUE_NOTIF_SENT_AT));

            predecessor
                    .setStartTaskOption((short) JdbcUtility.getInt(rs, WcTasksRelationsDB.ViewColumns.PRED_START_TASK_CONDITION));
            predecessor.setAllowManualStart(
                    JdbcUtility.getBoolean(rs, WcTasksRelationsDB.ViewColumns.PRED_ALLOW_MANUAL_START));
            predecessor.setNewProjectStatus(
                    JdbcUtility.getString(rs, WcTasksRelationsDB.ViewColumns.PRED_NEW_PROJECT_STATUS_ID));
            predecessor.setIsSigned(JdbcUtility.getBoolean(rs, WcTasksRelationsDB.ViewColumns.PRED_SIGNED_TASK));

            predecessor.successfulUpdate();
            retval = true;
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "WcTasksRelationsDB", "loadPredecessorDataFromView", ex.getMessage());
            throw ex;
        }
        return retval;
    }

    /**
     * Splits one view row into the successor task and its predecessor; both loaders read the same
     * current row, so the cursor must not move between them.
     */
    public boolean loadDataFromView(ResultSet rs, ProjectWcTask task, ProjectWcTask predecessor)
            throws Exception {
        boolean retval = false;
        retval = loadParentTaskDataFromView(rs, task);
        if (retval) {
            // Runs only when the successor loaded; that loader either returns true or throws, so
            // in practice the predecessor is read whenever no exception occurred.
            retval = loadPredecessorDataFromView(rs, predecessor);
        }
        return retval;
    }

    /**
     * Loads one relation by its own row ID from the relation table through the base class.
     */
    public boolean load(AppContext ctx, String Id, WcTaskRelation base) throws SQLException, Exception {
        return super.load(ctx, WcTasksRelationsDB.TABLENAME, Id, base);
    }

    @Override
    protected void setupData(SqlUpdateFormatter formatter, WcTaskRelation taskRel) {
        try {
            formatter.addIdField(WcTasksRelationsDB.Columns.WCTASK_ID, taskRel.getTaskID());
            formatter.addIdField(WcTasksRelationsDB.Columns.PREDECESSOR_ID, taskRel.getPredecessorID());
            formatter.addBooleanField("Deleted", taskRel.isDeleted());

        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, "WcTasksRelationsDB", "setupData", ex.getMessage());
        }
    }

    @Override
    public void update(AppContext ctx, WcTaskRelation base) throws SQLException, Exception {
        super.update(ctx, WcTasksRelationsDB.TABLENAME, base);
        base.successfulUpdate();
    }

    @Override
    public void insert(AppContext ctx, String Id, WcTaskRelation base) throws SQLException, Exception {
        // first load and check if already exists
        WcTaskRelation existObject = new WcTaskRelation();
        boolean res = this.load(ctx, Id, existObject);
        // existObject is never null here, so the result of load and isLoaded decide whether a row
        // with this ID exists.
        if (res && existObject != null && existObject.isLoaded()) {
            if (!existObject.isDeleted())
                throw new Exception("WcTaskRelation ID " + Id + " already exists.");
            // Reuses the soft-deleted row by clearing its flag instead of inserting a second row
            // under the same ID.
            unmarkAsDeleted(ctx, existObject.getObjectID(), WcTasksRelationsDB.TABLENAME);
            Id = existObject.getObjectID();
            // base is cleared before reloading so it shows the revived row's stored values, not
            // the values the caller passed in.
            base.clear();
            this.load(ctx, Id, base);
        } else {
            super.insert(ctx, WcTasksRelationsDB.TABLENAME, Id, base);
        }
        base.successfulUpdate();
    }

    @Override
    protected void saveSubitems(AppContext ctx, WcTaskRelation object) throws SQLException, Exception {
    }

    /**
     * Soft-deletes the relation row through the base class; SQLForeignKeyException is declared by
     * that path.
     */
    public void markAsDeleted(AppContext ctx, String Id)
            throws SQLForeignKeyException, SQLException, Exception {
        super.markAsDeleted(ctx, Id, WcTasksRelationsDB.TABLENAME);
    }

    @Override
    public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
        try {
            destroy(ctx, Id, WcTasksRelationsDB.TABLENAME);
        } catch (SQLException x) {
            _logger.logp(Level.SEVERE, "WcTasksRelationsDB", "destroy", x.getMessage());
        }
    }

    /**
     * Saves a link unless it would close a cycle: an existing live link for the same task pair is
     * left as is, a soft-deleted one is revived, and otherwise a new row is inserted under a
     * generated ID.
     */
    public void save(AppContext ctx, WcTaskRelation taskRel)
            throws SQLException, IllegalArgumentException, Exception {
        // Both task IDs must be non-empty; otherwise nothing is written and only an error is
        // logged.
        if (taskRel != null && taskRel.getTaskID().length() != 0 && taskRel.getPredecessorID().length() != 0) {
            // The cycle check runs before any write, so a rejected link leaves the table
            // unchanged.
            if (wouldCreateCyclicDependency(ctx, taskRel)) {
                ProjectWcTaskDB taskDB = new ProjectWcTaskDB();
                ProjectWcTask succTask = new ProjectWcTask();
                ProjectWcTask predTask = new ProjectWcTask();
                StringBuilder sb = new StringBuilder();
                // Uses task names when both tasks load, and falls back to the raw IDs when either
                // load fails, so the message can always be built.
                if (taskDB.load(ctx, taskRel.getTaskID(), succTask)
                        && taskDB.load(ctx, taskRel.getPredecessorID(), predTask)) {
                    sb.append("Cannot set Task (Name: " + predTask.getName()
                            + ") to be a predecessor of Task (Name: " + succTask.getName() + ") as that would produce a cyclic dependency");
                } else {
                    sb.append("Cannot set Task (ID: " + taskRel.getPredecessorID() + ") to be a predecessor of Task (ID: "
                            + taskRel.getTaskID() + ") as that would produce a cyclic dependency");
                }
                throw new IllegalArgumentException(sb.toString());
            }

            // Matches on the task pair, not on a row ID, and deleted rows are included, so a link
            // that was removed earlier is found and reused.
            WcTaskRelation existRel = loadTaskRelationByTaskAndPredecessorID(ctx, taskRel.getTaskID(), taskRel.getPredecessorID());
            // A live row for the same pair is treated as already saved, and nothing is written.
            if (existRel != null && existRel.isLoaded()) {
                if (existRel.isDeleted()) {
                    existRel.setDeleted(false);
                    update(ctx, existRel);
                }
            } else {
                // IDs come from the site's ID generator, and insert then checks that the new ID is
                // not already taken.
                String id = ctx.getIdGenerator().getNextWcTaskRelationIndex(ctx.getSiteID());
                insert(ctx, id, taskRel);
            }
            taskRel.successfulUpdate();
        } else {
            _logger.logp(Level.SEVERE, "WcTasksRelationsDB", "save", "Cannot save non or partially specified WcTaskRelation");
        }

    }

    /**
     * Returns true when the proposed predecessor is already reachable from the successor through
     * existing links, meaning the new link would make a loop. For example, with a row WcTask_Id=B,
     * Predecessor_Id=A, saving A with predecessor B starts at A, reaches B, and reports a cycle.
     */
    private boolean wouldCreateCyclicDependency(AppContext ctx, WcTaskRelation taskRel) throws SQLException {
        boolean wouldBeCycle = false;
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        String fieldFrom = WcTasksRelationsDB.Columns.PREDECESSOR_ID;
        String fieldTo = WcTasksRelationsDB.Columns.WCTASK_ID;
        String cteName = "previous_level";
        // The recursive query starts from the successor's ID and follows rows from their
        // PREDECESSOR_ID to their WCTASK_ID; the text is kept as a string before the formatter is
        // reused.
        String recursiveStatementString = formatter.makeRecursiveCte(WcTasksRelationsDB.TABLENAME, fieldFrom, fieldTo, taskRel.getTaskID(),
                cteName, false);
        // The shared formatter is cleared so the outer SELECT on the CTE does not pick up fields
        // from earlier statements.
        formatter.clear();
        formatter.setView(cteName);
        formatter.addResultField(WcTasksRelationsDB.Columns.WCTASK_ID);
        // The outer SELECT is appended to the CTE text so the query runs as a single statement.
        recursiveStatementString += formatter.getStatement();

        try (com.dorviza.webcenter.src.util.Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(recursiveStatementString)) {

            // Stops at the first row equal to the proposed predecessor; without the break a later
            // non-matching row would reset the flag to false.
            while (rs.next()) {
                String taskID = JdbcUtility.getID(rs, WcTasksRelationsDB.Columns.WCTASK_ID);
                wouldBeCycle = taskRel.getPredecessorID().equals(taskID);

                if (wouldBeCycle) {
                    break;
                }
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "WcTasksRelationsDB:wouldCreateCyclicDependency", ex);
            throw ex;
        }

        return wouldBeCycle;
    }

    /**
     * Returns the one relation for this successor and predecessor pair, deleted or not, or null
     * when no row matches.
     */
    public WcTaskRelation loadTaskRelationByTaskAndPredecessorID(AppContext ctx, String taskID, String predecessorID)
            throws SQLException, Exception {
        String statementString = "";
        com.dorviza.webcenter.src.util.Statement s = null;
        ResultSet rs = null;
        boolean retVal = false;
        WcTaskRelation object = new WcTaskRelation();
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(WcTasksRelationsDB.TABLENAME);
            // Both ID conditions are added, so only the exact pair matches, never a row that
            // shares only one of the two IDs.
            formatter.addIdWhereField(taskID, WcTasksRelationsDB.Columns.WCTASK_ID, (short) 1);
            formatter.addIdWhereField(predecessorID, WcTasksRelationsDB.Columns.PREDECESSOR_ID, (short) 1);
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            // Only the first row is used; any further rows for the same pair are ignored.
            if (rs.next() && loadData(rs, object)) {
                object.successfulUpdate();
                retVal = true;
            }
        } catch (SQLException ex) {
            LogMgr.getLogger(WcTasksRelationsDB.class).logp(Level.SEVERE, null, "loadTaskRelationByTaskAndPredecessorID", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            LogMgr.getLogger(WcTasksRelationsDB.class).logp(Level.SEVERE, null, "loadTaskRelationByTaskAndPredecessorID", statementString, ex);
            throw ex;
        } finally {
            // Closing errors are ignored so that they cannot replace an exception already on its
            // way to the caller.
            try {
                if (rs != null)
                    rs.close();
                if (s != null)
                    s.close();
            } catch (SQLException e) {
            }
        }
        return retVal ? object : null;
    }

    /**
     * Wraps a single successor ID in a one-element list and returns its non-deleted links to
     * predecessors.
     */
    public Vector<WcTaskRelation> findTaskRelationsBySuccessorID(AppContext ctx, String successorID)
            throws SQLException, IllegalArgumentException {
        Vector<String> taskIDList = new Vector<>(1);
        taskIDList.add(successorID);
        return findTaskRelationsForTaskList(ctx, taskIDList, true);
    }

    /**
     * Wraps a single predecessor ID in a one-element list and returns the non-deleted links of the
     * tasks that follow it.
     */
    public Vector<WcTaskRelation> findTaskRelationsByPredecessorID(AppContext ctx, String predecessorID)
            throws SQLException, IllegalArgumentException {
        Vector<String> taskIDList = new Vector<>(1);
        taskIDList.add(predecessorID);
        return findTaskRelationsForTaskList(ctx, taskIDList, false);
    }

    /**
     * bySuccessorID picks the column matched against the IDs: true matches WCTASK_ID, false
     * matches PREDECESSOR_ID. Results from all batches are added to one vector in input order.
     */
    public Vector<WcTaskRelation> findTaskRelationsForTaskList(AppContext ctx, Vector<String> taskIDList,
            boolean bySuccessorID) throws SQLException, IllegalArgumentException {
        Vector<WcTaskRelation> result = new Vector<>();
        // A null or empty list returns an empty vector without touching the database.
        if (VectorUtils.isEmptyOrNull(taskIDList)) {
            return result;
        }

        // Half-open window [fromIndex, toIndex); 250 IDs give the slices 0–100, 100–200 and
        // 200–250, so three queries.
        int fromIndex = 0;
        int toIndex = fromIndex + DB_IN_STATEMENT_ID_LIST_LIMIT;

        // iterate over the list of ids clipping it into subsets being within limit
        // and performing a select for each clipped sublist, collecting all results
        do {
            // Clamps the last window to the list size so subList never runs past the end.
            if (toIndex > taskIDList.size()) {
                toIndex = taskIDList.size();
            }

            // subList is a view over the caller's vector, so the list must not be changed while
            // this loop runs.
            List<String> taskIDsSet = taskIDList.subList(fromIndex, toIndex);
            result.addAll(findTaskRelationsForTaskListImpl(ctx, taskIDsSet, bySuccessorID));

            fromIndex = toIndex; // non inclusive
            toIndex = fromIndex + DB_IN_STATEMENT_ID_LIST_LIMIT; // non inclusive

        } while (fromIndex < taskIDList.size());

        return result;
    }

    /**
     * Runs one query for a slice of at most DB_IN_STATEMENT_ID_LIST_LIMIT IDs and returns every
     * non-deleted matching relation.
     */
    private Vector<WcTaskRelation> findTaskRelationsForTaskListImpl(AppContext ctx, List<String> taskIDList,
            boolean bySuccessorID) throws SQLException, IllegalArgumentException {
        // Enforces the batching contract of findTaskRelationsForTaskList; a direct caller passing
        // 101 IDs gets an IllegalArgumentException.
        if (taskIDList.size() > DB_IN_STATEMENT_ID_LIST_LIMIT) {
            throw new IllegalArgumentException("List of tasks not clipped in findTaskRelationsForTaskListImpl() method");
        }

        Vector<WcTaskRelation> result = new Vector<>();
        String statementString = "";
        com.dorviza.webcenter.src.util.Statement s = null;
        ResultSet rs = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(WcTasksRelationsDB.TABLENAME);
            formatter.addIdSetWhereField(taskIDList, bySuccessorID ? WcTasksRelationsDB.Columns.WCTASK_ID : WcTasksRelationsDB.Columns.PREDECESSOR_ID);
            // Soft-deleted relations are filtered out here, unlike in
            // loadTaskRelationByTaskAndPredecessorID.
            formatter.addBooleanWhereField(false, "Deleted");
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            // Rows for which loadData returns false are skipped instead of being added
            // half-filled.
            while (rs.next()) {
                WcTaskRelation taskRel = new WcTaskRelation();
                if (loadData(rs, taskRel)) {
                    taskRel.successfulUpdate();
                    result.add(taskRel);
                }
            }
        } catch (SQLException ex) {
            LogMgr.getLogger(WcTasksRelationsDB.class).logp(Level.SEVERE, null, "findTaskRelationsForTaskListImpl", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null)
                    rs.close();
                if (s != null)
                    s.close();
            } catch (SQLException e) {
            }
        }
        return result;
    }

    /**
     * Delegates to BaseMgr.cleanup with this table and a new instance of this class, passing age
     * and the running flag through unchanged.
     */
    public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception {
        BaseMgr.<WcTaskRelation>cleanup(ctx, age, running, WcTasksRelationsDB.TABLENAME, new WcTasksRelationsDB());
    }

}
