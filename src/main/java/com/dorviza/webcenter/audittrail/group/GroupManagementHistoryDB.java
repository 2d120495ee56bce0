/*
 * Maps GroupManagementHistory records to and from the Group_Management_History table. Writes go
 * through the inherited insert and update with this table name, and setupData supplies the column
 * values. Reads go through loadData, which fills a record from the current result-set row after
 * the base class has loaded its common fields. Choosing the selected columns is left to
 * HistoryUtil.setupResultFields, and there are no subitems to save.
 */
package com.dorviza.webcenter.audittrail.group;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GroupManagementHistoryDB extends BaseObjectDB<BaseObject> {
    private static final Logger _logger = LogMgr.getLogger(GroupManagementHistoryDB.class);
    public static final String TABLENAME = "Group_Management_History";
    /**
     * Column names shared by setupData for writing and loadData for reading, so renaming a column
     * here changes both paths together.
     */
    public class Columns{
        public static final String GROUP_ID = "Group_id";
        public static final String USER_ID = "User_id";
        public static final String EVENT_ID = "Event_id";
        public static final String OPERATOR_ID = "Operator_id";
        public static final String DELEGATOR_ID = "Delegator_id";
        public static final String EVENT_DATE = "Event_Date";
        public static final String OLD_VALUE = "Old_Value";
        public static final String NEW_VALUE = "New_Value";
    }
    /**
     * Order-by keys for history queries; byEvent and byEventDate are this table's columns, while
     * byOperator is not one of them.
     */
    public static class SortOrder {
    	public static final String byEvent = Columns.EVENT_ID;
    	public static final String byOperator = "U_LastName";
    	public static final String byEventDate = Columns.EVENT_DATE;
    }

	

    @Override
    public void insert(AppContext ctx, String Id, BaseObject base)
            throws SQLException, Exception {
        super.insert(ctx, TABLENAME, Id, base);

    }

    @Override
    public void update(AppContext ctx, BaseObject base) throws SQLException, Exception {
        super.update(ctx, TABLENAME, base);

    }

    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
        /*
         * Result fields for group management history are set up through HistoryUtil.setupResultFields.
         */
    }



    @Override
    protected void saveSubitems(AppContext context, BaseObject object) throws SQLException, Exception {
        /*
         * There are no subitems.
         */
    }


    /**
     * The object must be a GroupManagementHistory with a non-null operator, because the cast and
     * the getOperator() calls would fail otherwise.
     */
    @Override
    protected void setupData(SqlUpdateFormatter formatter,
            BaseObject object) {
        GroupManagementHistory history = (GroupManagementHistory) object;
        formatter.addIdField(GroupManagementHistoryDB.Columns.EVENT_ID, history.getEventID());
        formatter.addStringField(GroupManagementHistoryDB.Columns.NEW_VALUE, history.getNewValue(), false);
        formatter.addStringField(GroupManagementHistoryDB.Columns.OLD_VALUE, history.getOldValue(), false);
        formatter.addIdField(GroupManagementHistoryDB.Columns.OPERATOR_ID, history.getOperator().getOperatorId());
        formatter.addIdField(GroupManagementHistoryDB.Columns.DELEGATOR_ID, history.getOperator().getDelegatorId());
        formatter.addIdField(GroupManagementHistoryDB.Columns.GROUP_ID, history.getGroupID());
        // An absent user is written as null through orElse(null), so the column stays empty rather
        // than holding a placeholder.
        formatter.addIdField(GroupManagementHistoryDB.Columns.USER_ID, history.getUserID().orElse(null));
        formatter.addTimestampField(GroupManagementHistoryDB.Columns.EVENT_DATE, history.getEventDate());
        // The Deleted flag is taken from the base object, not from any history-specific field.
        formatter.addBooleanField("Deleted", object.isDeleted());


    }

    /**
     * Returns false and leaves the record alone when the base loadData reports no data. Otherwise
     * it copies each column into the record through its setters, then calls successfulUpdate once
     * every field is set.
     */
    @Override
    public boolean loadData(ResultSet rs, BaseObject base)
            throws SQLException {
        boolean retval = false;
        retval = super.loadData(rs,base);
        if (retval) {
            try {
                GroupManagementHistory history = (GroupManagementHistory)base;
                history.setEventID(JdbcUtility.getID(rs, GroupManagementHistoryDB.Columns.EVENT_ID));
                history.setNewValue(JdbcUtility.getString(rs, GroupManagementHistoryDB.Columns.NEW_VALUE));
                history.setOldValue(JdbcUtility.getID(rs, GroupManagementHistoryDB.Columns.OLD_VALUE));
                history.setOperator(new Operator(JdbcUtility.getID(rs, GroupManagementHistoryDB.Columns.OPERATOR_ID), JdbcUtility.getID(rs, GroupManagementHistoryDB.Columns.DELEGATOR_ID)));
                history.setGroupID(JdbcUtility.getID(rs,GroupManagementHistoryDB.Columns.GROUP_ID));
                history.setUserID(JdbcUtility.getID(rs, GroupManagementHistoryDB.Columns.USER_ID));
                // Read straight from the result set, so a NULL column gives a null event date.
                history.setEventDate(rs.getTimestamp(GroupManagementHistoryDB.Columns.EVENT_DATE));
                
                history.successfulUpdate();
                retval=true;
            } catch (SQLException ex) {
                _logger.log(Level.SEVERE, "UserManagementHistoryDB:loadData", ex);
                throw ex;
            }
         }
        return retval;
    }

}
