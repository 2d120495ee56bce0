/*
 * Maps ProjectHistory records to and from the Project_History table. Columns names the table's own
 * columns, which loadData and setupData use. ViewColumns names the PH_-prefixed aliases that
 * setupViewResultFields adds to a select and that loadDataFromView reads back, so the two lists
 * must stay in step. Insert, update, load, soft delete and destroy all pass the fixed table name
 * to the base class. Further helpers add operator and delegator user columns under their own
 * prefixes for joins, and SortOrder lists the result aliases a history query can be ordered by.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProjectHistoryDB extends BaseObjectDB<ProjectHistory> implements IDestroy {

    public static final String TABLENAME = "Project_History";

    /**
     * Table aliases for two joins of the user table, one for the operator of an event and one for
     * its delegator.
     */
    public static final class ALIAS {
        public static final String OPERATOR = "op";
        public static final String DELEGATOR = "del";
    }

    private static final Logger _logger = LogMgr.getLogger(ProjectHistoryDB.class);

    public static final boolean isOrderDesc = true; // true=Descending, false is Ascending

    public class Columns {
        public static final String PROJECT_ID = "Project_id";
        public static final String DOCVERSION_ID = "DocVersion_ID";
        public static final String TASK_ID = "Task_ID";
        public static final String EVENT_ID = "Event_id";
        public static final String OPERATOR_ID = "Operator_id";
        public static final String DELEGATOR_ID = "Delegator_Id";
        public static final String EVENT_DATE = "Event_Date";
        public static final String OLD_VALUE = "Old_Value";
        public static final String NEW_VALUE = "New_Value";
        public static final String EXTRA_INFO = "Extra_Info";
    }

    /**
     * Each alias is the column name with a PH_ prefix, so history columns cannot clash with
     * same-named columns of joined tables.
     */
    public class ViewColumns {
        public static final String ID =                 "PH_Id";
        public static final String DELETED =            "PH_Deleted";
        public static final String LAST_MODIFIED =      "PH_Last_Modified";
        public static final String PROJECT_ID =         "PH_Project_id";
        public static final String DOCVERSION_ID =      "PH_DocVersion_ID";
        public static final String TASK_ID =            "PH_Task_ID";
        public static final String EVENT_ID =           "PH_Event_id";
        public static final String OPERATOR_ID =        "PH_Operator_id";
        public static final String DELEGATOR_ID =       "PH_Delegator_id";
        public static final String EVENT_DATE =         "PH_Event_Date";
        public static final String OLD_VALUE =          "PH_Old_Value";
        public static final String NEW_VALUE =          "PH_New_Value";
        public static final String EXTRA_INFO =         "PH_Extra_Info";
    }


    /*
     *  @see com.dorviza.webcenter.src.root.BaseObjectDB#loadData(java.sql.ResultSet, com.dorviza.webcenter.src.root.BaseObject)
     */
    @Override
    protected boolean loadData(ResultSet rs, ProjectHistory projectHistory) throws SQLException {
        boolean retval = false;

        // The base class reads the common fields first; the history fields are filled only if that
        // succeeded, and a false result from it is returned as is.
        retval = super.loadData(rs, projectHistory);
        if (retval) {
            try {

                projectHistory.setEventID(JdbcUtility.getID(rs, Columns.EVENT_ID));
                projectHistory.setNewValue(JdbcUtility.getString(rs, Columns.NEW_VALUE));
                projectHistory.setOldValue(JdbcUtility.getID(rs, Columns.OLD_VALUE));

                // set the operator / delegator info.
                String operatorID = JdbcUtility.getID(rs, Columns.OPERATOR_ID);
                String delegatorID = JdbcUtility.getID(rs, Columns.DELEGATOR_ID);
                // Both IDs go into one Operator object, which setupData later splits back into the
                // two columns.
                projectHistory.setOperator(new Operator(operatorID, delegatorID));

                projectHistory.setProjectID(JdbcUtility.getID(rs, Columns.PROJECT_ID));
                projectHistory.setDocVersionID(JdbcUtility.getID(rs, Columns.DOCVERSION_ID));
                projectHistory.setTaskID(JdbcUtility.getID(rs, Columns.TASK_ID));
                projectHistory.setEventDate(rs.getTimestamp(Columns.EVENT_DATE));
                projectHistory.setExtraInfo(JdbcUtility.getString(rs, Columns.EXTRA_INFO));

                // Called only after all the setters above have run, several of which may have set
                // the modified flag.
                projectHistory.successfulUpdate();

                retval = true;

            } catch (SQLException ex) {
                _logger.log(Level.SEVERE, "loadData", ex);
                throw ex;
            } catch (RuntimeException ex) {
                _logger.log(Level.SEVERE, "loadData", ex);
                throw ex;
            }

        }

        return retval;
    }

    /**
     * Reads the PH_ aliases produced by setupViewResultFields, including the ID, deleted flag and
     * last-modified time, because no base-class call reads them here. It either returns true or
     * throws, never false.
     */
    public boolean loadDataFromView(ResultSet rs, ProjectHistory projectHistory) throws SQLException {
        boolean retval = false;

        try {
            // load data from the Project_History view columns
            projectHistory.setObjectID(JdbcUtility.getID(rs, ViewColumns.ID));
            projectHistory.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED));
            projectHistory.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED));

            projectHistory.setEventID(JdbcUtility.getID(rs, ViewColumns.EVENT_ID));
            projectHistory.setNewValue(JdbcUtility.getString(rs, ViewColumns.NEW_VALUE));
            projectHistory.setOldValue(JdbcUtility.getID(rs, ViewColumns.OLD_VALUE));

            // set the operator / delegator info.
            String operatorID = JdbcUtility.getID(rs, ViewColumns.OPERATOR_ID);
            String delegatorID = JdbcUtility.getID(rs, ViewColumns.DELEGATOR_ID);
            Operator operator = new Operator(operatorID, delegatorID);
            projectHistory.setOperator(operator);

            projectHistory.setProjectID(JdbcUtility.getID(rs, ViewColumns.PROJECT_ID));
            projectHistory.setDocVersionID(JdbcUtility.getID(rs, ViewColumns.DOCVERSION_ID));
            projectHistory.setTaskID(JdbcUtility.getID(rs, ViewColumns.TASK_ID));
            projectHistory.setEventDate(rs.getTimestamp(ViewColumns.EVENT_DATE));
            projectHistory.setExtraInfo(JdbcUtility.getString(rs, ViewColumns.EXTRA_INFO));

            projectHistory.successfulUpdate();

            retval = true;

        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "ProjectHistoryDB:loadDataFromView", ex);
            throw ex;
        }

        return retval;
    }

    public boolean load(AppContext ctx, String Id, ProjectHistory base) throws SQLException, Exception {
        return super.load(ctx, TABLENAME, Id, base);
    }

    @Override
    public void update(AppContext ctx, ProjectHistory base) throws SQLException, Exception {
        super.update(ctx, TABLENAME, base);
    }

    @Override
    public void insert(AppContext ctx, String Id, ProjectHistory base) throws SQLException, Exception,
            NameConflictException {
        super.insert(ctx, TABLENAME, Id, base);

    }

    /*
     *  @see com.dorviza.webcenter.src.root.BaseObjectDB#setupResultFields(com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter)
     */
    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {

    }

    /*
     *  @see com.dorviza.webcenter.src.root.BaseObjectDB#setupData(com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter, com.dorviza.webcenter.src.root.BaseObject)
     */
    @Override
    protected void setupData(SqlUpdateFormatter formatter, ProjectHistory projectHistory) {

        try {
            // base object fields are added elsewhere.
            formatter.addIdField(Columns.EVENT_ID, projectHistory.getEventID());
            formatter.addStringField(Columns.NEW_VALUE, projectHistory.getNewValue(), false);
            formatter.addStringField(Columns.OLD_VALUE, projectHistory.getOldValue(), false);
            formatter.addStringField(Columns.EXTRA_INFO, projectHistory.getExtraInfo(), false);

            // Without an operator, neither the operator nor the delegator column is written.
            Operator operator = projectHistory.getOperator();
            if (operator != null) {
                formatter.addIdField(Columns.OPERATOR_ID, operator.getOperatorId());
                // The delegator column is written only when its value passes
                // IdGenerator.isIDFormat, so an event with no valid delegator ID leaves it unset.
                if (IdGenerator.isIDFormat(operator.getDelegatorId())) {
                    formatter.addIdField(Columns.DELEGATOR_ID, operator.getDelegatorId());
                }
            }

            formatter.addIdField(Columns.PROJECT_ID, projectHistory.getProjectID());
            formatter.addIdField(Columns.DOCVERSION_ID, projectHistory.getDocVersionID());
            formatter.addIdField(Columns.TASK_ID, projectHistory.getTaskID());
            formatter.addTimestampField(Columns.EVENT_DATE, projectHistory.getEventDate());

            // The deleted flag is written here under the literal column name Deleted.
            formatter.addBooleanField("Deleted", projectHistory.isDeleted());

        } catch (Exception ex) {
            _logger.log(Level.SEVERE, "setupData", ex);
        }
    }

    /*
     *  @see com.dorviza.webcenter.src.root.BaseObjectDB#saveSubitems(com.dorviza.webcenter.src.util.AppContext, com.dorviza.webcenter.src.root.BaseObject)
     */
    @Override
    protected void saveSubitems(AppContext ctx, ProjectHistory object) throws SQLException, Exception {
    }

    /**
     * Both deletion paths supply the fixed table name, so callers only pass the record ID.
     */
    public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception {
        markAsDeleted(ctx, Id, TABLENAME, null, false); // use the base class to mark the history record as deleted.
    }

    @Override
    public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
        destroy(ctx, Id, TABLENAME);
    }

    /**
     * Each select field is written as Project_History.<column> and given its PH_ alias. For
     * example, Project_History.Event_Date comes back as PH_Event_Date, the name that
     * loadDataFromView and SortOrder.byEventDate use.
     */
    public static void setupViewResultFields(SqlSelectFormatter formatter) {
        // Project_History
        formatter.addResultField(TABLENAME + ".ID", ViewColumns.ID);
        formatter.addResultField(TABLENAME + ".Deleted", ViewColumns.DELETED);
        formatter.addResultField(TABLENAME + ".last_modified", ViewColumns.LAST_MODIFIED);
        formatter.addResultField(TABLENAME + "." + Columns.PROJECT_ID, ViewColumns.PROJECT_ID);
        formatter.addResultField(TABLENAME + "." + Columns.DOCVERSION_ID, ViewColumns.DOCVERSION_ID);
        formatter.addResultField(TABLENAME + "." + Columns.TASK_ID, ViewColumns.TASK_ID);
        formatter.addResultField(TABLENAME + "." + Columns.EVENT_ID, ViewColumns.EVENT_ID);
        formatter.addResultField(TABLENAME + "." + Columns.OPERATOR_ID, ViewColumns.OPERATOR_ID);
        formatter.addResultField(TABLENAME + "." + Columns.DELEGATOR_ID, ViewColumns.DELEGATOR_ID);
        formatter.addResultField(TABLENAME + "." + Columns.EVENT_DATE, ViewColumns.EVENT_DATE);
        formatter.addResultField(TABLENAME + "." + Columns.OLD_VALUE, ViewColumns.OLD_VALUE);
        formatter.addResultField(TABLENAME + "." + Columns.NEW_VALUE, ViewColumns.NEW_VALUE);
        formatter.addResultField(TABLENAME + "." + Columns.EXTRA_INFO, ViewColumns.EXTRA_INFO);
    }


    /*
    * useful, because we can quite easily build a join with the user-table
    */
    public static void setupViewOperatorResultFields(SqlSelectFormatter formatter) {
        // Uses the op alias and the U_ prefix, so op.LastName comes back as U_LastName, the name
        // SortOrder.byOperator orders on. The query must join the user table under the op alias
        // for these fields to resolve.
        setupUserOperatorResultFields(formatter, ProjectHistoryDB.ALIAS.OPERATOR, "U_");
    }

    /*
    * useful, because we can quite easily build a join with the user-table
    */
    public static void setupViewDelegatorResultFields(SqlSelectFormatter formatter) {
        // Adds the same fields for the delegator, read from the del alias and prefixed DEL_; for
        // example, del.Email comes back as DEL_Email.
        setupUserOperatorResultFields(formatter, ProjectHistoryDB.ALIAS.DELEGATOR, "DEL_");
    }

    /**
     * Adds nine user columns from the given table alias and names each result by appending the
     * column name to viewAlias. The two prefixes keep operator and delegator columns apart within
     * one result row.
     */
    private static void setupUserOperatorResultFields(SqlSelectFormatter formatter, String tableAlias,
            String viewAlias) {
        // Operator, Delegator
        formatter.addResultField(tableAlias + ".ID", viewAlias + "ID");
        formatter.addResultField(tableAlias + ".Deleted", viewAlias + "Deleted");
        formatter.addResultField(tableAlias + ".last_modified", viewAlias + "last_modified");
        formatter.addResultField(tableAlias + ".UserName", viewAlias + "UserName");
        formatter.addResultField(tableAlias + ".LastName", viewAlias + "LastName");
        formatter.addResultField(tableAlias + ".FirstName", viewAlias + "FirstName");
        formatter.addResultField(tableAlias + ".Email", viewAlias + "Email");
        formatter.addResultField(tableAlias + ".Active_Until", viewAlias + "Active_Until");
        formatter.addResultField(tableAlias + ".Registered_User", viewAlias + "Registered_User");
    }


    /**
     * Result-column names that history queries can be ordered by: the event ID, the operator's
     * last name from the joined user columns, or the event date.
     */
    public static class SortOrder {
        public static final String byEvent = ViewColumns.EVENT_ID;
        public static final String byOperator = "U_LastName";
        public static final String byEventDate = ViewColumns.EVENT_DATE;
    }

}
