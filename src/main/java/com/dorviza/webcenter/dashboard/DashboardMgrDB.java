/*
 * Reads dashboard rows from the Dashboards view and, on request, completes each loaded dashboard
 * with a task-type check and its linked data category. Each query method clears and fills the
 * SqlSelectFormatter from the context, renders its SQL once, logs it, and runs it on the context's
 * connection, with the statement and result set closed by try-with-resources. SQL errors are
 * logged with the statement text and rethrown. In loadDashboard, loadDashboardByName and
 * loadGlobalDashboards a full load runs dashboardDB.loadData, then sanitizeTaskTypeID, then
 * loadLinkedCategory, while a light load copies only ID, Name and, for global lists, Context.
 * delete reuses loadDashboard's lookup rules, and getValidationInformation hands a per-ID fetch
 * function to DashboardValidationInformationLoader.
 */
package com.dorviza.webcenter.dashboard;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.data.CategoryDashboardType;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.search.fields.SearchInformationProviderFactory;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.BaseMgr;
import com.dorviza.webcenter.src.root.WcTaskType;
import com.dorviza.webcenter.src.root.WcTaskTypeDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.sqlformatter.FormatterWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * makeItem is the factory every loader here uses to create new Dashboard objects before filling
 * them.
 */
public class DashboardMgrDB extends BaseMgr {
    private static final Logger _logger = LogMgr.getLogger(DashboardMgrDB.class);
    /**
     * One DashboardDB per manager maps result rows into Dashboard objects, fetches single
     * dashboards for validation and performs the delete.
     */
    private DashboardDB dashboardDB = new DashboardDB();
    /**
     * Rows per page in loadGlobalDashboards, also used there to work out whether another page
     * follows.
     */
    private static final int PAGE_SIZE = 50;

    @Override
    protected Dashboard makeItem() {
        return new Dashboard();
    }

    /**
     * Returns at most one non-deleted dashboard, or null when no row matches. For USER and COMPANY
     * types the id is matched against the owner column. For any other type it is matched against
     * ID, but only when it has the ID format.
     */
    public Dashboard loadDashboard(AppContext ctx, Dashboard.Type type, String id) throws SQLException {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Dashboards");
        formatter.addResultField("Dashboards.*");

        String column = null;
        if (type == Dashboard.Type.USER) {
            column = "User_ID";
        } else if (type == Dashboard.Type.COMPANY) {
            column = "Company_ID";
        } else if (IdGenerator.isIDFormat(id)) {
            column  = "ID";
        }

        if (column != null) {
            formatter.addIdWhereField(id, column, (short) 1);
        } else {
            formatter.addIdWhereField(null, "User_ID", (short) 15);
            formatter.addIdWhereField(null, "Company_ID", (short) 15);
            formatter.addIsNullWhereField("Name");
        }
        formatter.addBooleanWhereField(false, "Dashboards.Deleted");

        // The text is fixed here, so the helpers called inside the loop below can clear and reuse
        // a formatter from ctx without changing this query.
        String statementString = formatter.getStatement();
        _logger.log(Level.INFO, statementString);

        Dashboard dashboard = null;
        try (
                Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(statementString)
        ) {
            // Only the first row is read, and any further matches are ignored.
            if (rs.next()) {
                dashboard = makeItem();
                dashboardDB.loadData(rs, dashboard);
                sanitizeTaskTypeID(ctx, dashboard);
                loadLinkedCategory(ctx, dashboard);
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        }

        return dashboard;
    }

    /**
     * Looks up a non-deleted dashboard by name and returns null when none matches. With loadConfig
     * false only ID and Name are copied and successfulUpdate() is called, so the task-type and
     * category queries are skipped.
     */
    public Dashboard loadDashboardByName(AppContext ctx, String name, boolean loadConfig) throws SQLException {
        String statementString = "";
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Dashboards");
        formatter.addResultField("Dashboards.*");

        formatter.addStringWhereField(name, "Dashboards.Name", (short) 1, (short) 4);
        formatter.addBooleanWhereField(false, "Dashboards.Deleted");

        statementString = formatter.getStatement();
        _logger.log(Level.INFO, statementString);

        Dashboard dashboard = null;
        try (
                Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(statementString)
        ) {
            if (rs.next()) {
                dashboard = makeItem();
                if (loadConfig) {
                    dashboardDB.loadData(rs, dashboard);
                    sanitizeTaskTypeID(ctx, dashboard);
                    loadLinkedCategory(ctx, dashboard);
                } else {
                    dashboard.setObjectID(JdbcUtility.getID(rs, "ID"));
                    dashboard.setName(JdbcUtility.getString(rs, "Name"));
                    dashboard.successfulUpdate();
                }
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        }

        return dashboard;
    }

    /**
     * Sets the category ID from the first non-deleted DATA-type row in CategoryDashboards for this
     * dashboard, or to "" when there is none. The method returns without querying unless the
     * dashboard reports isLoaded().
     */
    private void loadLinkedCategory(AppContext ctx, Dashboard dashboard) throws SQLException {
        if (!dashboard.isLoaded())
            return;

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("CategoryDashboards");

        formatter.addResultField("Category_ID");
        formatter.addResultField("Dashboard_ID");

        formatter.addIdWhereField(dashboard.getObjectID(), "Dashboard_ID", (short) 1);
        formatter.addStringWhereField(CategoryDashboardType.DATA.toString(), "Type");
        formatter.addBooleanWhereField(false, "CategoryDashboards.Deleted");

        String statement = formatter.getStatement();
        try (
                Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(statement)
        ) {
            if (rs.next()) {
                dashboard.setCategoryID(JdbcUtility.getID(rs, "Category_ID"));
            } else {
                dashboard.setCategoryID("");
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, statement, ex);
            throw ex;
        }
    }

    /**
     * Blanks the task type ID when the referenced task type loads as deleted. This costs one extra
     * query per dashboard, so a list loaded with loadConfig runs one per row.
     */
    private void sanitizeTaskTypeID(AppContext ctx, Dashboard dashboard) throws SQLException {
        WcTaskTypeDB taskTypeDB = new WcTaskTypeDB();
        WcTaskType taskType = new WcTaskType();
        taskTypeDB.load(ctx, dashboard.getTaskTypeID(), taskType);
        if (taskType.isDeleted()) {
            dashboard.setTaskTypeID("");
        }
    }

    /**
     * Unpaged, unfiltered list of global dashboards. Page -1 makes the overload below skip both
     * the count column and paging.
     */
    public List<Dashboard> loadGlobalDashboards(AppContext ctx, boolean loadConfig) throws SQLException {
        return loadGlobalDashboards(ctx, loadConfig, null, -1, null, false).getLeft();
    }

    /**
     * Global dashboards are rows with neither User_ID nor Company_ID and with a non-null Name. The
     * Boolean on the right reports whether another page follows, computed as (page + 1) *
     * PAGE_SIZE < totalCount. For page 1 of 120 rows, 100 < 120 gives true; for page 2, 150 < 120
     * gives false. Unpaged calls and pages with no rows leave totalCount at -1, so the flag is
     * false.
     */
    public Pair<List<Dashboard>, Boolean> loadGlobalDashboards(AppContext ctx, boolean loadConfig, String filter, int page,
                                                               String[] preferredContext, boolean limitToPreferedContext) throws SQLException {
        String statementString = "";
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Dashboards");
        formatter.addResultField("ID");
        formatter.addResultField("Deleted");
        formatter.addResultField("last_modified");
        formatter.addResultField("Name");
        // A null Context is returned as 'none', so light loads and the Context ordering get a
        // concrete value instead of null.
        formatter.addResultField(" CASE WHEN Context IS NULL THEN 'none' ELSE Context END AS Context ");
        // Only full loads need these columns, because loadData is then applied to rows from this
        // narrowed column list.
        if (loadConfig) {
            formatter.addResultField("Company_ID");
            formatter.addResultField("User_ID");
            formatter.addResultField("Configuration");
            formatter.addResultField("Tasktype_ID");
        }

        formatter.addIsNullWhereField("User_ID");
        formatter.addIsNullWhereField("Company_ID");
        formatter.addIsNotNullWhereField("Name");
        formatter.addNotDeletedWhereField();
        // A null, empty or "*" filter means no name filter is added.
        if (filter != null && !filter.equals("") && !filter.equals("*")) {
            formatter.addStringWhereField(filter, "Name", (short) 10, (short) 4);
        }
        // Without the limit flag, preferred contexts only change the sort order, with one
        // addOrderByCase term per context in array order. With the flag, rows are restricted to
        // those contexts instead.
        if (preferredContext != null && !limitToPreferedContext) {
            for (String context : preferredContext) {
                formatter.addOrderByCase("Context", (short) 1, (short) -1, context);
            }
        } else if (preferredContext != null && limitToPreferedContext) {
            formatter.addStringSetWhereField(Arrays.asList(preferredContext), "Context");
        }
        // Context then Name order applies after any preferred-context terms.
        formatter.addOrderByField("Context");
        formatter.addOrderByField("Name");
        if (page >= 0) {
            // The window count gives every returned row the total number of matching rows, which
            // the loop reads from the first row only.
            formatter.addResultField(" count(1) over()", "totalItems");
            statementString = formatter.getPagedStatement(page, PAGE_SIZE);
        } else {
            statementString = formatter.getStatement();
        }
        _logger.log(Level.INFO, statementString);

        List<Dashboard> dashboards = new ArrayList<>();
        int totalCount = -1;

        try (
                Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(statementString)
        ) {
            while (rs.next()) {
                Dashboard dashboard = makeItem();

                if (page >= 0 && totalCount < 0)
                    totalCount = rs.getInt("totalItems");

                // Light rows take only ID, Name and the aliased Context, with no task-type or
                // category queries.
                if (!loadConfig) {
                    dashboard.setObjectID(JdbcUtility.getID(rs, "ID"));
                    dashboard.setName(JdbcUtility.getString(rs, "Name"));
                    dashboard.setContext(JdbcUtility.getString(rs, "Context"));
                } else {
                    dashboardDB.loadData(rs, dashboard);
                    sanitizeTaskTypeID(ctx, dashboard);
                    loadLinkedCategory(ctx, dashboard);
                }

                dashboards.add(dashboard);
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        }

        return new Pair<>(dashboards, (page + 1) * PAGE_SIZE < totalCount);
    }

    /**
     * Returns the matching non-deleted dashboards keyed by their type, with all owner conditions
     * inside one bracketed group. The company condition is added only when companyID has a value.
     * Rows go through loadData alone, without task-type sanitising or category lookup. When two
     * rows report the same type, the later row replaces the earlier one in the map.
     */
    public Map<Dashboard.Type, Dashboard> loadDashboardsForUser(AppContext ctx, String userID, String companyID)
            throws SQLException {
        String statementString = "";
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Dashboards");
        formatter.addNotDeletedWhereField();
        formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.BEGINGROUPING, 1);

        // a) user specific dashboard
        formatter.addIdWhereField(userID, "User_ID", (short) 1, 2, (short) 0);

        // b) company's dashboard for user
        if (StringUtils.checkForValue(companyID))
            formatter.addIdWhereField(companyID, "Company_ID", (short) 1, 2, (short) 0);

        formatter.addIdWhereField(null, "User_ID", (short) 15, 1, (short) 1);
        formatter.addIsNullWhereField("Name", 1, (short) 0);

        formatter.addIdWhereField(null, "Company_ID", (short) 15, 2, (short) 2);

        formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 1);

        statementString = formatter.getStatement();
        _logger.log(Level.INFO, statementString);

        Map<Dashboard.Type, Dashboard> dashboards = new HashMap<>();
        try (
                Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(statementString)
        ) {
            while (rs.next()) {
                Dashboard dashboard = makeItem();
                dashboardDB.loadData(rs, dashboard);
                dashboards.put(dashboard.getType(), dashboard);
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        }

        return dashboards;
    }

    /**
     * Resolves the dashboard with loadDashboard's rules and marks it deleted by object ID. When
     * nothing matches, nothing happens.
     */
    public void delete(AppContext ctx, Dashboard.Type type, String id) throws SQLException, Exception {
        Dashboard dashboard = loadDashboard(ctx, type, id);
        if (dashboard != null) {
            dashboardDB.markAsDeleted(ctx, dashboard.getObjectID());
        }
    }

    /**
     * Each ID is checked against its in-memory configuration when dashboardConfigurations holds
     * one, and against the stored dashboard otherwise.
     */
    public Map<String, DashboardValidationInformation> getValidationInformation(AppContext ctx,
                                                                                List<String> dashboardIds, Map<String, String> dashboardConfigurations,
                                                                                SearchInformationProviderFactory searchPagesInfoCollection)
            throws SQLException, Exception {

        // Given the loader's FetchHandler, this returns a per-ID fetch. A supplied configuration
        // is wrapped in an unsaved Dashboard and resolved at once, and any other ID is fetched
        // through dashboardDB.load with that handler.
        Function<FetchHandler, Function<String, FetchResult<Dashboard>>> loadDashboardFactory = (fh) -> dashboardId -> {
            if (dashboardConfigurations != null && dashboardConfigurations.get(dashboardId) != null) {
                FetchResult<Dashboard> result = new FetchResult<>();
                Dashboard dashboard = makeItem();
                dashboard.setConfiguration(dashboardConfigurations.get(dashboardId));
                dashboard.setObjectID(dashboardId);
                // The name comes from the configuration JSON and is "" when dashboardName is
                // absent. A configuration that is not valid JSON makes the JSONObject constructor
                // throw.
                String dashboardName = new JSONObject(dashboardConfigurations.get(dashboardId)).optString("dashboardName");
                dashboard.setName(dashboardName);

                result.resolve(dashboard);

                return result;
            }
            return dashboardDB.load(fh, ctx, dashboardId);
        };

        DashboardValidationInformationLoader loader =
                new DashboardValidationInformationLoader(loadDashboardFactory, searchPagesInfoCollection, dashboardIds);

        return loader.getValidationInformation();
    }
}
