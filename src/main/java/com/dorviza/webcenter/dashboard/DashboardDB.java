/*
 * Maps Dashboard objects to rows of the Dashboards table on top of BaseObjectDB: insert, load and
 * update hand the table name to the inherited versions, and the overridden hooks loadData and
 * setupData supply the column values for reading and writing. The configuration column holds the
 * UTF-8 bytes of a JSON text, and each read passes that JSON through DashboardMigration, so a
 * loaded dashboard carries the migrated layout. markAsDeleted marks linked rows in two other
 * tables as deleted before marking the dashboard row itself.
 */
package com.dorviza.webcenter.dashboard;

import com.dorviza.webcenter.dashboard.migration.DashboardMigration;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardDB extends BaseObjectDB<Dashboard> {

    private static final Logger _logger = LogMgr.getLogger(DashboardDB.class);

    public static final String TABLENAME = "Dashboards";

    /**
     * Column names shared by loadData for reading and setupData for writing, so a renamed column
     * only needs changing here.
     */
    public class Columns{
        public static final String CONFIGURATION = "Configuration";
        public static final String USER_ID = "User_ID";
        public static final String COMPANY_ID = "Company_ID";
        public static final String NAME = "Name";
        public static final String CONTEXT = "Context";
        public static final String TASKTYPE_ID = "Tasktype_ID";
    }

    @Override
    public void insert(AppContext ctx, String Id, Dashboard base) throws SQLException, Exception {
        super.insert(ctx, TABLENAME, Id, base);
    }

    public boolean load(AppContext ctx, String Id, Dashboard base) throws SQLException {
        return super.load(ctx, TABLENAME, Id, base);
    }

    @Override
    public boolean loadData(ResultSet rs, Dashboard dashboard) throws SQLException {
        boolean retval = false;
        retval = super.loadData(rs, dashboard);
        if (retval) {
            try {
                dashboard.setCompanyID(JdbcUtility.getID(rs, Columns.COMPANY_ID));
                dashboard.setUserID(JdbcUtility.getID(rs, Columns.USER_ID));

                // The configuration is read as raw bytes and decoded as UTF-8, the same encoding
                // setupData uses to write it, then parsed and run through DashboardMigration, and
                // the object keeps the string form of the migrated JSON.
                String configurationStr = new String(JdbcUtility.getBytes(rs, Columns.CONFIGURATION), StandardCharsets.UTF_8);
                JSONObject configurationJSON = new JSONObject(configurationStr);
                JSONObject migratedJSON = DashboardMigration.migrateDashboardJSON(configurationJSON);
                dashboard.setConfiguration(migratedJSON.toString());

                dashboard.setName(JdbcUtility.getString(rs, Columns.NAME));
                dashboard.setContext(JdbcUtility.getString(rs, Columns.CONTEXT));
                dashboard.setTaskTypeID(JdbcUtility.getID(rs, Columns.TASKTYPE_ID));
                dashboard.successfulUpdate();
                retval = true;
            } catch(SQLException ex) {
                _logger.log(Level.SEVERE, ex.getMessage());
                throw ex;
            } catch(JSONException ex) {
                _logger.log(Level.SEVERE, ex.getMessage());
                throw new SQLException(ex.getMessage());
            }
        }
        return retval;
    }

    @Override
    public void update(AppContext ctx, Dashboard base) throws SQLException, Exception {
        super.update(ctx, TABLENAME, base);
    }

    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {

    }

    @Override
    protected void setupData(SqlUpdateFormatter formatter, Dashboard dashboard) {
        formatter.addIdField(Columns.USER_ID, dashboard.getUserID());
        formatter.addIdField(Columns.COMPANY_ID, dashboard.getCompanyID());
        formatter.addStringField(Columns.NAME, dashboard.getName(), false);
        formatter.addStringField(Columns.CONTEXT, dashboard.getContext(), false);
        // Written through a prepared byte-array field as UTF-8 bytes, matching the decode in
        // loadData.
        formatter.addPreparedByteArrayField(Columns.CONFIGURATION, dashboard.getConfiguration().getBytes(StandardCharsets.UTF_8));
        formatter.addIdField(Columns.TASKTYPE_ID, dashboard.getTaskTypeID());
        formatter.addBooleanField("Deleted", dashboard.isDeleted());
    }

    @Override
    protected void saveSubitems(AppContext ctx, Dashboard object) throws SQLException, Exception {

    }

    /**
     * Marks the dashboard's rows in Dashboard_User_Settings and CategoryDashboards, matched on
     * Dashboard_ID, as deleted before marking the Dashboards row itself.
     */
    public void markAsDeleted(AppContext ctx, String dashboardID) throws SQLException, Exception {
        Hashtable<String, String> foreignKeyTable = new Hashtable<>();

        foreignKeyTable.put("Dashboard_ID", dashboardID);
        this.markAsDeletedByForeignKey(ctx, foreignKeyTable, "Dashboard_User_Settings", null, false);

        // The key table is cleared and refilled so the second call matches on Dashboard_ID alone.
        foreignKeyTable.clear();
        foreignKeyTable.put("Dashboard_ID", dashboardID);
        markAsDeletedByForeignKey(ctx, foreignKeyTable, "CategoryDashboards", null, false);

        super.markAsDeleted(ctx, dashboardID, "Dashboards");
    }

    @Override
    protected String tableName() {
        return "Dashboards";
    }

    @Override
    protected Dashboard makeItem() {
        return new Dashboard();
    }
}
