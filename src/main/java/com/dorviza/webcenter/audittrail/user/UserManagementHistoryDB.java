/*
 * Maps UserManagementHistory records to and from the User_Management_History table. loadData reads
 * a row after the base class's loadData succeeds, and setupData supplies the column values for
 * inserts and updates. load, insert, update, markAsDeleted and destroy pass this table's name to
 * the BaseObjectDB versions. The nested Columns, Alias and SortOrder classes hold the column
 * names, join prefixes and sort keys that UserManagementHistoryMgrDB also uses.
 * findLastOccurenceOfUserEvents reads one event date for a user and a set of event IDs.
 */
package com.dorviza.webcenter.audittrail.user;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.root.IDestroy;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UserManagementHistoryDB extends BaseObjectDB<BaseObject> implements IDestroy {
    private static final Logger _logger = LogMgr.getLogger(UserManagementHistoryDB.class);
    
    public static final String TABLENAME = "User_Management_History";
    public static final boolean isOrderDesc = true;

    public class Columns {
        public static final String EVENT_USER_ID = "Event_user_id";
        public static final String EVENT_ID = "Event_id";
        public static final String OPERATOR_ID = "Operator_id";
        public static final String DELEGATOR_ID = "Delegator_id";
        public static final String EVENT_DATE = "Event_Date";
        public static final String OLD_VALUE = "Old_Value";
        public static final String NEW_VALUE = "New_Value";
    }

    /**
     * Prefixes for joins to the Users table. UserManagementHistoryMgrDB appends ID to form the
     * join column, and SortOrder appends LastName.
     */
    public static class Alias {
        public static final  String DELEGATOR = "DEL_";
        public static final  String OPERATOR = "U_";
    }

    public static class SortOrder{
        public static final String byEvent =  Columns.EVENT_ID;
        /**
         * Sorts on the operator's LastName, so it only works in a query that joins Users under the
         * OPERATOR alias.
         */
        public static final String byOperator = Alias.OPERATOR + "LastName";
        public static final String byEventDate = Columns.EVENT_DATE;
    }


    /**
     * The history columns are read only when the base loadData returns true. Otherwise false is
     * returned and the object is left as the base left it.
     */
    @Override
	protected boolean loadData(ResultSet rs, BaseObject object) throws SQLException {
        boolean retval = false;
        retval = super.loadData(rs, object);

        if (retval) {
            try {
                // The object must be a UserManagementHistory. Any other type throws
                // ClassCastException, which the RuntimeException branch logs and rethrows.
                UserManagementHistory history = (UserManagementHistory) object;
                history.setEventID(JdbcUtility.getID(rs, Columns.EVENT_ID));
                history.setNewValue(JdbcUtility.getString(rs, Columns.NEW_VALUE));
                history.setOldValue(JdbcUtility.getID(rs, Columns.OLD_VALUE));
                history.setOperator(new Operator(JdbcUtility.getID(rs, Columns.OPERATOR_ID),
                                                 JdbcUtility.getID(rs, Columns.DELEGATOR_ID)));
                history.setEventUserID(JdbcUtility.getID(rs, Columns.EVENT_USER_ID));
                history.setEventDate(rs.getTimestamp(Columns.EVENT_DATE));
                // Runs after all the setters, each of which can set the modified flag when it
                // changes a value.
                history.successfulUpdate();
                retval = true;
            } catch (SQLException ex) {
                _logger.log(Level.SEVERE,"UserManagementHistoryDB:loadData", ex);
                throw ex;
            } catch (RuntimeException ex) {
                _logger.log(Level.SEVERE,"UserManagementHistoryDB:loadData", ex);
                throw ex;
            }
        }

        return retval;
    }

	public boolean load(AppContext ctx, String Id, BaseObject base) throws SQLException, Exception {
        return super.load(ctx, TABLENAME, Id, base);
    }

    @Override
    public void insert(AppContext ctx, String Id, BaseObject base) throws SQLException, Exception {
        super.insert(ctx, TABLENAME, Id, base);
    }

    @Override
    public void update(AppContext ctx, BaseObject base) throws SQLException, Exception {
        super.update(ctx, TABLENAME, base);
    }

    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
        // nothing to do
    }

    /**
     * Adds every history column plus Deleted, which is taken from the object's own flag. Any
     * exception, such as a wrong object type or a null operator, is only logged here and not
     * rethrown. The formatter then keeps only the fields added before the failure.
     */
    @Override
    protected  void setupData(SqlUpdateFormatter formatter,BaseObject object) {
        try {
            UserManagementHistory history = (UserManagementHistory) object;
            formatter.addIdField(Columns.EVENT_ID, history.getEventID());
            formatter.addStringField(Columns.NEW_VALUE, history.getNewValue(), false);
            formatter.addStringField(Columns.OLD_VALUE, history.getOldValue(), false);
            formatter.addIdField(Columns.OPERATOR_ID, history.getOperator().getOperatorId());
            formatter.addIdField(Columns.DELEGATOR_ID, history.getOperator().getDelegatorId());
            formatter.addStringField(Columns.EVENT_USER_ID, history.getEventUserID(), false);
            formatter.addTimestampField(Columns.EVENT_DATE, history.getEventDate());
            formatter.addBooleanField("Deleted", object.isDeleted());
        } catch (Exception ex) {
            _logger.log(Level.SEVERE,"UserManagementHistoryDB:setupData", ex);
        }
    }

    @Override
    protected  void saveSubitems(AppContext ctx, BaseObject object) throws SQLException, Exception {
    }

    public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception{
        markAsDeleted(ctx, Id, TABLENAME, null, false);
    }

    @Override
    public void destroy(AppContext ctx,String Id) throws SQLException, Exception {
        destroy(ctx, Id, TABLENAME);
    }


    /**
     * Queries non-deleted rows for userId whose event ID is in eventIds. Returns the event date
     * from the first row, or null when no row matches. The finally block closes the result set
     * before the statement and ignores errors from either close, so a close error cannot replace
     * the query's own exception.
     */
    public Timestamp findLastOccurenceOfUserEvents(AppContext ctx,
                                                   String userId,
                                                   Collection<String> eventIds) throws SQLException {
        Timestamp result =  null;
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        // The formatter comes from the context, so it is cleared first to stop fields from an
        // earlier query carrying over.
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addResultField(Columns.EVENT_DATE, (short) 11);
        formatter.addBooleanWhereField(false, "Deleted");
        formatter.addIdWhereField(userId, Columns.EVENT_USER_ID, (short) 1);
        formatter.addIdSetWhereField(eventIds,
                                     Columns.EVENT_ID);

        String query = formatter.getStatement();
        Statement s = null;
        ResultSet rs = null;
        try {
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(query);
            // Only the first row is read.
            if(rs.next()) {
                result = rs.getTimestamp(1);
            }
            

        } catch (SQLException e) {
            _logger.log(Level.SEVERE,
                        "Issue when fetching the last occurence of a user event",
                        e);
            throw e;
        } finally {
            try {
                if (rs != null)
                    rs.close();
            } catch (SQLException e) {
            }
            try {
                if (s != null)
                    s.close();
            } catch (SQLException e) {
            }
        }

        return result;
    }
}
