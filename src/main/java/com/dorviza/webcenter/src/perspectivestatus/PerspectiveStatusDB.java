/*
 * Maps PerspectiveStatus objects to and from the Perspective_Status table on top of the generic
 * BaseObjectDB machinery. insert, update and destroy pass this table's name to the base class.
 * setupData supplies the column values for writes and loadData copies one row back into an object.
 * MAX_CLOUD_DATA_LENGTH is also read by PerspectiveStatus.setCloudData, which rejects longer
 * values, so both sides share one limit.
 */
package com.dorviza.webcenter.src.perspectivestatus;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.root.IDestroy;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

/**
 * PerspectiveStatus object database operations
 */
public class PerspectiveStatusDB extends BaseObjectDB<PerspectiveStatus> implements IDestroy {
    private static final Logger logger = LogMgr.getLogger(PerspectiveStatusDB.class);
    public static final String TABLENAME = "Perspective_Status";
    /**
     * Upper bound in characters on cloud data; setCloudData throws IllegalArgumentException above
     * it, both when a caller sets the value and when a row is loaded.
     */
    public static final short MAX_CLOUD_DATA_LENGTH = 800;

    /**
     * Perspective_Status table columns
     */
    public static class Columns {
        public static final String PERSPECTIVE_NAME = "Perspective_Name";
        public static final String DOC_VERSION_ID = "Doc_Version_Id";
        public static final String USER_ID = "User_Id";
        public static final String STATUS_ID = "Status_Id";
        public static final String MESSAGE = "Message";
        public static final String STARTED_DATE = "Started_Date";
        public static final String FINISHED_DATE = "Finished_Date";
        public static final String CLOUD_DATA = "Cloud_Data";
    }

    public PerspectiveStatusDB() {}

    @Override
    public void insert(AppContext ctx, String Id, PerspectiveStatus base) throws SQLException, Exception {
        super.insert(ctx, TABLENAME, Id, base);
    }

    @Override
    public void update(AppContext ctx, PerspectiveStatus base) throws SQLException, Exception {
        super.update(ctx, TABLENAME, base);
    }

    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {}

    @Override
    protected void setupData(SqlUpdateFormatter formatter, PerspectiveStatus object) {
        // The three id columns go through addIdField and the free-text columns through
        // addStringField; Deleted is always written as false, so a write built here never marks a
        // status row as deleted.
        formatter.addStringField(Columns.PERSPECTIVE_NAME, object.getPerspectiveName(), false);
        formatter.addIdField(Columns.DOC_VERSION_ID, object.getDocVersionId());
        formatter.addIdField(Columns.USER_ID, object.getUserId());
        formatter.addIdField(Columns.STATUS_ID, object.getStatusId());
        formatter.addStringField(Columns.MESSAGE, object.getMessage(), false);
        formatter.addTimestampField(Columns.STARTED_DATE, object.getStartedDate());
        formatter.addTimestampField(Columns.FINISHED_DATE, object.getFinishedDate());
        formatter.addStringField(Columns.CLOUD_DATA, object.getCloudData(), false);
        formatter.addBooleanField("Deleted", false);
    }

    @Override
    protected void saveSubitems(AppContext ctx, PerspectiveStatus object) throws SQLException, Exception {}

    @Override
    public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
        destroy(ctx, Id, TABLENAME);
    }

    @Override
    protected boolean loadData(ResultSet rs, PerspectiveStatus base) throws SQLException {
        // The base class reads its own columns first and reports whether a row was loaded; the
        // status columns are read only when it was, and that boolean is returned unchanged.
        boolean isLoaded = super.loadData(rs, base);
        if(isLoaded) {
            base.setPerspectiveName(JdbcUtility.getString(rs,  Columns.PERSPECTIVE_NAME));
            base.setDocVersionId(JdbcUtility.getID(rs,  Columns.DOC_VERSION_ID));
            base.setUserId(JdbcUtility.getID(rs,  Columns.USER_ID));
            base.setStatusId(JdbcUtility.getID(rs,  Columns.STATUS_ID));
            base.setMessage(JdbcUtility.getString(rs,  Columns.MESSAGE));
            base.setStartedDate(rs.getTimestamp(Columns.STARTED_DATE));
            base.setFinishedDate(rs.getTimestamp(Columns.FINISHED_DATE));
            // Cloud data read from the table passes through setCloudData, so a stored value longer
            // than MAX_CLOUD_DATA_LENGTH throws IllegalArgumentException here instead of loading.
            base.setCloudData(JdbcUtility.getString(rs,  Columns.CLOUD_DATA));
            // Runs after every setter, since each setter above may raise the modified flag while
            // the row values are copied in.
            base.successfulUpdate();
        }
        return isLoaded;
    }
}
