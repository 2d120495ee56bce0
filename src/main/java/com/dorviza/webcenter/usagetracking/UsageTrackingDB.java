/*
 * Persists usage tracking records in the Usage_Tracking_Data table through the generic object DB
 * base class. It supplies the table name, plus the setupData and loadData hooks that map the
 * Event_Data column. Every insert and update first checks the event data against an 800-character
 * limit. Paging and row counting build their own SELECTs with the context's SQL select formatter
 * and skip rows flagged as deleted.
 */
package com.dorviza.webcenter.usagetracking;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.root.IDestroy;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UsageTrackingDB extends BaseObjectDB<UsageTrackingData> implements IDestroy {
    private static final Logger logger = LogMgr.getLogger(UsageTrackingDB.class);

    public static final String TABLENAME = "Usage_Tracking_Data";

    public static class Columns {
        public static final String EVENT_DATA = "Event_Data";
    }

    @Override
    public void insert(AppContext ctx, String Id, UsageTrackingData data) throws SQLException, Exception {
        validateData(data);
        String id;
        if (StringUtils.checkForValue(Id)) {
            id = Id;
        } else {
            id = ctx.getIdGenerator().getNextUsageTrackingDataIndex(ctx.getSiteID());
        }
        data.setObjectID(id);
        super.insert(ctx, TABLENAME, id, data);
    }

    @Override
    public void update(AppContext ctx, UsageTrackingData data) throws SQLException, Exception {
        validateData(data);
        super.update(ctx, TABLENAME, data);
    }

    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
    }

    @Override
    protected void setupData(SqlUpdateFormatter formatter, UsageTrackingData data) {
        // Each row written through this hook is marked not deleted, which makes it visible to the
        // not-deleted filters in loadPage and getRowCount.
        formatter.addBooleanField("Deleted", false);

        formatter.addStringField(Columns.EVENT_DATA, data.getEventData(), false);
    }

    @Override
    protected void saveSubitems(AppContext ctx, UsageTrackingData data) throws SQLException, Exception {
    }

    @Override
    public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
        destroy(ctx, Id, TABLENAME);
    }

    public Collection<String> destroyBulk(AppContext ctx, Collection<String> ids) throws SQLException {
        return super.destroyBulk(ctx, ids, TABLENAME);
    }

    @Override
    protected boolean loadData(ResultSet rs, UsageTrackingData data) throws SQLException {
        // The event data is read only when the base class reports a successful load; loadPage
        // keeps only rows for which this returns true.
        boolean retval = super.loadData(rs, data);
        if (retval) {
            data.setEventData(JdbcUtility.getString(rs, Columns.EVENT_DATA));
        }
        return retval;
    }

    public List<UsageTrackingData> loadPage(AppContext ctx, int pageNum, int pageSize) {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        // The formatter is cleared first so that no fields from an earlier use of the context's
        // formatter end up in this query.
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addNotDeletedWhereField();
        // A fixed order by ID keeps pages consistent between calls. Without it, consecutive pages
        // could overlap or skip rows.
        formatter.addOrderByField("ID");
        String query = formatter.getPagedStatement(pageNum, pageSize);
        List<UsageTrackingData> dataList = new ArrayList<>();
        try (Statement s = ctx.getConnection().createStatement()) {
            try (ResultSet rs = s.executeQuery(query)) {
                while (rs.next()) {
                    UsageTrackingData data = new UsageTrackingData();
                    if (loadData(rs, data)) {
                        dataList.add(data);
                    }
                }
            }
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "Failed to load page:  " + query, e);
            // SQL failures are logged together with the failing query, then rethrown wrapped in
            // WebCenterRemoteException.
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }
        return dataList;
    }

    public long getRowCount(AppContext ctx) throws SQLException {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.addResultField("ID", (short) 9);
        formatter.setView(TABLENAME);
        formatter.addNotDeletedWhereField();
        String query = formatter.getStatement();
        long count = 0;
        try (Statement s = ctx.getConnection().createStatement()) {
            try (ResultSet rs = s.executeQuery(query)) {
                // The count is the first column of the first row, read with getInt, and stays 0 if
                // no row comes back.
                if (rs.next()) {
                    count = JdbcUtility.getInt(rs, 1);
                }
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Failed to get count:  " + query, e);
            // The exception is rethrown unchanged after logging. Java's precise rethrow lets this
            // compile under the SQLException declaration, since only SQLException and unchecked
            // exceptions can reach this point.
            throw e;
        }
        return count;
    }

    /**
     * Limits event data to 800 UTF-16 characters as counted by String.length: 800 passes and 801
     * throws. Null event data throws a NullPointerException here, before any database work.
     */
    private void validateData(UsageTrackingData data) throws RuntimeException {
        int eventDataMaxLength = 800;
        if (data.getEventData().length() > eventDataMaxLength) {
            throw new RuntimeException("Usage data length (" + data.getEventData().length() + ") exceeds maximum (" + eventDataMaxLength + ").");
        }
    }
}
