/*
 * Reads group permission rows for a project from the Group_PermissionsQ view and turns each into a
 * ProjectGroupPermissionView that carries a Group, its ProjectGroupPermission and an admin flag.
 * Every query is built on the SqlSelectFormatter held by the AppContext. Each method therefore
 * clears it first, then adds the project filter, any extra filter it needs, the two not-deleted
 * filters and ordering by G_GroupName. Row mapping goes through the inherited loadDataFromView,
 * and a row only counts when that call returns true. The member lookup also has a batched form,
 * where a FetchHandler collects project and member pairs and the inner fetcher loads them with one
 * query.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.view.ProjectGroupPermissionView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class acts as a manager class to stitch the various pieces of data with the groups.
 * 
 */
public class ProjectGroupPermissionMgrDB extends ProjectGroupPermissionDB {

    private static final Logger _logger = LogMgr.getLogger(ProjectGroupPermissionMgrDB.class);

    // cleanup of the Project_Group_Permissions table.
    public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception {
        // Delegates all work to BaseMgr.cleanup, passing the Project_Group_Permissions table name
        // and a fresh ProjectGroupPermissionDB; age and running are forwarded unchanged.
        BaseMgr.cleanup(ctx, age, running, "Project_Group_Permissions", new ProjectGroupPermissionDB());
    }

    /**
     * Refills pgmPermViewList with one view per mapped, non-deleted group permission row of the
     * project, sorted by group name, and returns true only if at least one row was added. With no
     * matching rows the list ends empty and the result is false.
     */
    public boolean loadProjectPermissionsForAllMembers(AppContext ctx, String projectId,
            Vector<ProjectGroupPermissionView> pgmPermViewList) throws SQLException {

        boolean retval = false;
        Group group = null;
        ProjectGroupPermission groupPerm = null;
        ProjectGroupPermissionView groupPermView = null;
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;

        try {

            SqlSelectFormatter m_formatter = ctx.getSqlSelectFormatter();
            // The formatter comes from the shared context and may still hold an earlier query, so
            // it must be cleared before the view and filters are set.
            m_formatter.clear();
            m_formatter.setView("Group_PermissionsQ");

            m_formatter.addStringWhereField(projectId, "PR_Project_id", (short) 1, (short) -1);
            m_formatter.addBooleanWhereField(false, "PR_Deleted"); // this method returns all visible groups
            m_formatter.addBooleanWhereField(false, "G_Deleted");
            m_formatter.addOrderByField("G_GroupName", (short) 4);

            statementString = m_formatter.getStatement();

            s = ctx.getConnection().createStatement();

            rs = s.executeQuery(statementString);

            // The list is emptied only after the query has run, so a query that throws leaves the
            // caller's previous contents in place.
            pgmPermViewList.removeAllElements();

            while (rs.next()) {
                // load all the group permissions
                group = new Group();
                groupPerm = new ProjectGroupPermission();
                groupPermView = new ProjectGroupPermissionView();

                if (loadDataFromView(rs, groupPerm, group)) {
                    groupPerm.successfulUpdate();
                    group.successfulUpdate();
                    groupPermView.setGroup(group);
                    groupPermView.setGroupPerm(groupPerm);
                    // PR_isAdmin is read as a number: 1 or any other value above zero makes the
                    // view an admin view, while 0 or a negative value does not.
                    boolean isAdmin = JdbcUtility.getInt(rs, "PR_isAdmin") > 0 ? true : false;
                    groupPermView.setAdmin(isAdmin);

                    pgmPermViewList.add(groupPermView);
                    retval = true;
                }
            }
        } catch (SQLException ex) {
            // The failing SQL text is logged alongside the exception before the exception is
            // rethrown to the caller.
            LogMgr.getLogger(ProjectGroupPermissionMgrDB.class).logp(Level.SEVERE, null,
                                                                     "loadProjectPermissionsForAllMembers",
                                                                     statementString, ex);
            throw ex;
        } finally {
            // Any exception from closing is swallowed, so it cannot replace the result or an
            // SQLException already being thrown.
            try {

                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }

            } catch (Exception e) {

            }

        }

        return retval;
    }


    // This function queries the Group_PermissionsQ view on project_id and group_id.
    public ProjectGroupPermissionView findProjectGroupPermission(AppContext ctx, String projectId, String groupId)
            throws SQLException {

        // Returns null when no row matches the project and group. Otherwise the first row, in
        // G_GroupName order, supplies the group, the starting permission and the admin flag, and
        // the permission of each later row is merged into it.
        Group group = null;
        ProjectGroupPermission groupPerm = null;
        ProjectGroupPermissionView groupPermView = null;
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;

        try {
            SqlSelectFormatter m_formatter = ctx.getSqlSelectFormatter();
            m_formatter.clear();
            m_formatter.setView("Group_PermissionsQ");

            m_formatter.addStringWhereField(projectId, "PR_Project_id", (short) 1, (short) -1);

            m_formatter.addStringWhereField(groupId, "PR_Group_Id", (short) 1, (short) -1);

            m_formatter.addBooleanWhereField(false, "PR_Deleted");
            m_formatter.addBooleanWhereField(false, "G_Deleted");
            m_formatter.addOrderByField("G_GroupName", (short) 4);

            statementString = m_formatter.getStatement();

            s = ctx.getConnection().createStatement();

            rs = s.executeQuery(statementString);

            // get initial values; use first row to get the group information
            if (rs.next()) {
                group = new Group();
                groupPerm = new ProjectGroupPermission();
                groupPermView = new ProjectGroupPermissionView();
                // Unlike the other loaders, this one attaches the group and permission even when
                // mapping fails, so a matching first row always yields a non-null view.
                if (loadDataFromView(rs, groupPerm, group)) {
                    groupPerm.successfulUpdate();
                    group.successfulUpdate();
                }
                groupPermView.setGroup(group);
                groupPermView.setGroupPerm(groupPerm);
                boolean isAdmin = JdbcUtility.getInt(rs, "PR_isAdmin") > 0 ? true : false;
                groupPermView.setAdmin(isAdmin);
            }

            // loop though remaining rows and logically OR all the permissions.
            if (groupPermView != null) {
                // One scratch permission serves all remaining rows and is cleared before each row,
                // so no value from the previous row leaks into the merge.
                ProjectGroupPermission aPerm = new ProjectGroupPermission();
                while (rs.next()) {
                    // reuse the aPerm object
                    aPerm.clear();
                    if (loadDataFromView(rs, aPerm, group)) {
                        aPerm.successfulUpdate();
                        // Permission.ORPermissions combines the accumulated permission with this
                        // row's permission. With three matching rows, the first sets the start
                        // value and the second and third are each merged into it in turn.
                        groupPermView.getGroupPerm().setPerm(Permission.ORPermissions(groupPermView.getGroupPerm()
                                .getPerm(), aPerm.getPerm()));
                    }
                }
            }

        } catch (SQLException ex) {
            LogMgr.getLogger(ProjectGroupPermissionMgrDB.class).logp(Level.SEVERE, null, "findProjectUserPermission",
                                                                     statementString, ex);
            throw ex;
        } finally {
            try {

                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }

            } catch (Exception e) {

            }

        }

        return groupPermView;
    }

    /**
     * Returns null when no row matches the project and member; otherwise only the first row in
     * G_GroupName order is mapped and any further groups are ignored. If mapping that row fails, a
     * non-null view with no group, permission or admin flag set is returned.
     */
    public ProjectGroupPermissionView loadProjectGroupPermissionForMember(AppContext ctx, String projectId,
            String memberId) throws SQLException {

        Group group = null;
        ProjectGroupPermission groupPerm = null;
        ProjectGroupPermissionView groupPermView = null;
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;

        try {
            SqlSelectFormatter m_formatter = ctx.getSqlSelectFormatter();
            m_formatter.clear();
            m_formatter.setView("Group_PermissionsQ");

            m_formatter.addStringWhereField(projectId, "PR_Project_id", (short) 1, (short) -1);

            m_formatter.addStringWhereField(memberId, "PR_Member_Id", (short) 1, (short) -1);

            m_formatter.addBooleanWhereField(false, "PR_Deleted");
            m_formatter.addBooleanWhereField(false, "G_Deleted");
            m_formatter.addOrderByField("G_GroupName", (short) 4);

            statementString = m_formatter.getStatement();

            s = ctx.getConnection().createStatement();

            rs = s.executeQuery(statementString);

            // get initial values; use first row to get the group information
            if (rs.next()) {
                group = new Group();
                groupPerm = new ProjectGroupPermission();
                groupPermView = new ProjectGroupPermissionView();
                if (loadDataFromView(rs, groupPerm, group)) {
                    groupPerm.successfulUpdate();
                    group.successfulUpdate();

                    groupPermView.setGroup(group);
                    groupPermView.setGroupPerm(groupPerm);
                    boolean isAdmin = JdbcUtility.getInt(rs, "PR_isAdmin") > 0 ? true : false;
                    groupPermView.setAdmin(isAdmin);
                }
            }

        } catch (SQLException ex) {
            LogMgr.getLogger(ProjectGroupPermissionMgrDB.class).logp(Level.SEVERE, null,
                                                                     "loadProjectGroupPermissionForMember",
                                                                     statementString, ex);
            throw ex;
        } finally {
            try {

                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }

            } catch (Exception e) {

            }

        }

        return groupPermView;
    }

    /**
     * Batched counterpart of the method above. The project and member IDs become one Pair key, and
     * the FetchHandler runs the fetcher and hands back a FetchResult instead of the view itself.
     */
    public FetchResult<ProjectGroupPermissionView> loadProjectGroupPermissionForMember(FetchHandler fh,
            AppContext ctx, String projectId, String memberId) {
        return fh.requestItem(ctx, new Pair<>(projectId, memberId),
                              new LoadProjectGroupPermissionForMemberFetcher());
    }

    /**
     * Declared as an inner, non-static class so that load can call loadDataFromView on the
     * enclosing instance.
     */
    private class LoadProjectGroupPermissionForMemberFetcher implements
            Fetcher<AppContext, Pair<String, String>, ProjectGroupPermissionView> {

        @Override
        public String getBulkIdentifier() {
            // Every instance reports the same class name, so all requests made through this
            // fetcher share one bulk identifier.
            return getClass().getName();
        }

        @Override
        public Map<Pair<String, String>, ProjectGroupPermissionView> load(AppContext ctx,
                List<Pair<String, String>> ids)
                throws Exception {

            Map<Pair<String, String>, ProjectGroupPermissionView> groupPermViewMap = new HashMap<>();

            // With no keys there is nothing to query, so an empty map is returned without touching
            // the connection.
            if (ids.size() == 0) {
                return groupPermViewMap;
            }
            String statementString = "";
            try {

                SqlSelectFormatter s_formatter = ctx.getSqlSelectFormatter();
                s_formatter.clear();
                s_formatter.setView("Group_PermissionsQ");

                // Matches rows whose project and member columns equal any one of the requested
                // pairs, in place of the two single-value filters of the non-batched method.
                s_formatter.addIdTupleSetWhereField(ids, "PR_Project_id", "PR_Member_Id");

                s_formatter.addBooleanWhereField(false, "PR_Deleted");
                s_formatter.addBooleanWhereField(false, "G_Deleted");
                s_formatter.addOrderByField("G_GroupName", (short) 4);

                statementString = s_formatter.getStatement();

                // try-with-resources closes the result set and the statement even when mapping a
                // row throws.
                try (final Statement s = ctx.getConnection().createStatement();
                        final ResultSet rs = s.executeQuery(statementString)) {

                    while (rs.next()) {
                        Group group = new Group();
                        ProjectGroupPermission groupPerm = new ProjectGroupPermission();
                        ProjectGroupPermissionView groupPermView = new ProjectGroupPermissionView();
                        if (loadDataFromView(rs, groupPerm, group)) {
                            groupPerm.successfulUpdate();
                            group.successfulUpdate();
                            groupPermView.setGroup(group);
                            groupPermView.setGroupPerm(groupPerm);
                            boolean isAdmin = JdbcUtility.getInt(rs, "PR_isAdmin") > 0 ? true : false;
                            groupPermView.setAdmin(isAdmin);
                            // The key is rebuilt from the project and member IDs loaded from the
                            // row, not taken from ids.
                            final Pair<String, String> key = new Pair<>(groupPerm.getProjectID(), groupPerm
                                    .getMemberID());
                            // Keeping only the first row per pair mirrors the single-item method:
                            // rows come sorted by group name, so the first group wins and later
                            // ones are dropped. Pairs with no row are simply absent from the map.
                            if (!groupPermViewMap.containsKey(key)) {
                                groupPermViewMap.put(key, groupPermView);
                            }
                        }
                    }

                }

            } catch (SQLException ex) {
                // The message names the fetcher and includes the full statement before the
                // SQLException is rethrown.
                _logger.log(Level.SEVERE, "Failed to load in "
                        + LoadProjectGroupPermissionForMemberFetcher.class.getSimpleName() + ", statement: "
                        + statementString, ex);
                throw ex;
            }

            return groupPermViewMap;
        }

    }

}
