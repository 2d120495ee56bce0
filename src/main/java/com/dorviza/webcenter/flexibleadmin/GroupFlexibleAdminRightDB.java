/*
 * Reads and writes the rows of GROUP_FLEXIBLE_ADMIN_RIGHT, each pairing a group id with the name
 * of a FlexibleAdminRight constant. Every query is built by clearing and filling the
 * SqlSelectFormatter or SqlUpdateFormatter taken from the AppContext, then run on a Statement from
 * the context's connection, so a context's formatter is reused from call to call. Reads uppercase
 * the stored right and skip values that match no constant. updateForGroup replaces a group's
 * rights by deleting its rows and then batching inserts, and UserHasRightFetcher lets FetchHandler
 * answer per-user right checks with one joined query.
 */
package com.dorviza.webcenter.flexibleadmin;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.EnumUtils;

/**
 * CRUD operations for flexible admin roles for a group.
 */
public class GroupFlexibleAdminRightDB {

    private static final Logger logger = LogMgr.getLogger(GroupFlexibleAdminRightDB.class);

    public static final String TABLENAME = "GROUP_FLEXIBLE_ADMIN_RIGHT";

    /**
     * Column names used to build the SQL in this class and in the fetcher; renaming one changes
     * every generated statement that uses it.
     */
    public static class Columns {
        public static final String GROUP_ID = "GROUP_ID";
        public static final String FLEXIBLE_ADMIN_RIGHT = "FLEXIBLE_ADMIN_RIGHT";
        public static final String LAST_MODIFIED = "LAST_MODIFIED";
    }

    /**
     * Delegates with a one-element list, so a single id goes through the same query and the same
     * skipping of unknown rights.
     */
    public Set<FlexibleAdminRight> loadDataByGroupId(AppContext ctx, String groupId) throws SQLException {
        return loadDataByGroupIds(ctx, Collections.singletonList(groupId));
    }

    public Set<FlexibleAdminRight> loadDataByGroupIds(AppContext ctx, Collection<String> groupIds) throws SQLException {
        // Returns an empty set without querying when checkForValue reports no ids.
        if (!CollectionUtils.checkForValue(groupIds)) return Collections.emptySet();

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addIdSetWhereField(groupIds, Columns.GROUP_ID);

        // A set, so a right granted by several of the groups appears once; e.g. ids A and B both
        // holding the same right give one element.
        Set<FlexibleAdminRight> flexibleAdminRights = new HashSet<>();
        try (Statement s = ctx.getConnection().createStatement()) {
            try (ResultSet rs = s.executeQuery(formatter.getStatement())) {
                while (rs.next()) {
                    // Uppercasing lets a value stored in any letter case match the enum constant;
                    // values naming no constant are dropped rather than failing the load.
                    String upperCasedValue = rs.getString(Columns.FLEXIBLE_ADMIN_RIGHT).toUpperCase();
                    if (EnumUtils.isValidEnum(FlexibleAdminRight.class, upperCasedValue)) {
                        flexibleAdminRights.add(FlexibleAdminRight.valueOf(upperCasedValue));
                    }  // else: ignore invalid right
                }
            }
        } catch (SQLException ex) {
            // Logged with the ids and rethrown, so callers still see the failure.
            logger.log(Level.SEVERE, ex, () -> "Error loading flexible admin rights for groups " + groupIds);
            throw ex;
        }
        return flexibleAdminRights;
    }

    /**
     * Returns the subset of groupIds having at least one recognized right; e.g. for A, B and C
     * where A has two valid rows and B only an unrecognized value, the result is {A}. Ids with no
     * rows never appear.
     */
    public Set<String> filterGroupIdsWithRightsSet(AppContext ctx, Collection<String> groupIds) throws SQLException {
        if (!CollectionUtils.checkForValue(groupIds)) return Collections.emptySet();

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addIdSetWhereField(groupIds, Columns.GROUP_ID);

        Set<String> groupIdsWithRightsSet = new HashSet<>();
        try (Statement s = ctx.getConnection().createStatement()) {
            try (ResultSet rs = s.executeQuery(formatter.getStatement())) {
                while (rs.next()) {
                    String groupId = rs.getString(Columns.GROUP_ID);
                    String upperCasedValue = rs.getString(Columns.FLEXIBLE_ADMIN_RIGHT).toUpperCase();
                    if (EnumUtils.isValidEnum(FlexibleAdminRight.class, upperCasedValue)) {
                        groupIdsWithRightsSet.add(groupId);
                    }  // else: ignore invalid right
                }
            }
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, ex, () -> "Error loading flexible admin rights for groups " + groupIds);
            throw ex;
        }
        return groupIdsWithRightsSet;
    }

    /**
     * Deleting first means rights missing from the new set disappear, and an empty set leaves the
     * group with no rows. The two steps use separate statements on the context's connection, and
     * whether they commit together depends on that connection.
     */
    public void updateForGroup(AppContext ctx, String groupId, Set<FlexibleAdminRight> flexibleAdminRights) throws SQLException {
        deleteForGroup(ctx, groupId);
        insertForGroup(ctx, groupId, flexibleAdminRights);
    }

    private void deleteForGroup(AppContext ctx, String groupId) throws SQLException {
        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addIdWhereField(groupId, Columns.GROUP_ID);

        String query = formatter.getDeleteStatement();
        try (Statement s = ctx.getConnection().createStatement()) {
            s.executeUpdate(query);
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, () -> "Error deleting flexible admin rights for group " + groupId);
            throw ex;
        }
    }

    /**
     * One Statement collects an insert per right and sends them all with one executeBatch; an
     * empty set sends an empty batch. The formatter is cleared at the top of each pass so fields
     * from the previous right don't carry into the next insert.
     */
    private void insertForGroup(AppContext ctx, String groupId, Set<FlexibleAdminRight> flexibleAdminRights) throws SQLException {
        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
        try (Statement s = ctx.getConnection().createStatement()) {
            for (FlexibleAdminRight flexibleAdminRight : flexibleAdminRights) {
                formatter.clear();
                formatter.setView(TABLENAME);
                formatter.addStringField(Columns.GROUP_ID, groupId, false);
                formatter.addStringField(Columns.FLEXIBLE_ADMIN_RIGHT, flexibleAdminRight.name(), true);
                s.addBatch(formatter.getInsertStatement());
            }
            s.executeBatch();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, ex, () -> "Error inserting flexible admin rights for group " + groupId);
            throw ex;
        }
    }

    /**
     * Non-static inner class, so each instance is tied to a GroupFlexibleAdminRightDB; the
     * package-private constructor is reached through userHasRight.
     */
    public class UserHasRightFetcher implements Fetcher<AppContext, String, Boolean> {

        private final FlexibleAdminRight flexibleAdminRight;

        UserHasRightFetcher(FlexibleAdminRight flexibleAdminRight) {
            this.flexibleAdminRight = flexibleAdminRight;
        }

        @Override
        public String getBulkIdentifier() {
            // Appending the right's name gives fetchers for different rights different
            // identifiers: the class name followed by the constant name.
            return UserHasRightFetcher.class.getName() + flexibleAdminRight.name();
        }

        @Override
        public Map<String, Boolean> load(AppContext ctx, List<String> userIds) throws Exception {
            Map<String, Boolean> result = new HashMap<>();
            // Every requested id starts at FALSE, so users with no matching row still get an
            // answer instead of a missing key.
            for (String id : userIds) result.put(id, Boolean.FALSE);

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.addResultField(GroupFlexibleAdminRightDB.Columns.FLEXIBLE_ADMIN_RIGHT);
            formatter.addResultField("Users_In_Group.User_Id");
            formatter.setView(GroupFlexibleAdminRightDB.TABLENAME);
            // Inner join from right rows to group memberships; memberships marked Deleted are
            // excluded, and only rows whose right equals this fetcher's constant name are
            // selected.
            formatter.addJoin("Users_In_Group", "Users_In_Group", "Users_In_Group.Group_Id", GroupFlexibleAdminRightDB.TABLENAME + "." + GroupFlexibleAdminRightDB.Columns.GROUP_ID, JoinField.JOIN_INNER);
            formatter.addBooleanWhereField(false, "Users_In_Group.Deleted");
            formatter.addIdSetWhereField(userIds, "User_Id");
            formatter.addStringWhereField(flexibleAdminRight.name(), GroupFlexibleAdminRightDB.Columns.FLEXIBLE_ADMIN_RIGHT);

            final String statementString = formatter.getStatement();
            try (Statement s = ctx.getConnection().createStatement()) {
                try (ResultSet rs = s.executeQuery(statementString)) {
                    while (rs.next()) {
                        String userId = JdbcUtility.getString(rs, "User_Id");
                        // A user reached through several groups just sets TRUE again.
                        result.put(userId, Boolean.TRUE);
                    }
                }
            } catch (SQLException ex) {
                logger.log(Level.SEVERE, () -> "Error loading flexible admin rights for users " + userIds);
                throw ex;
            }
            return result;
        }
    }

    public FetchResult<Boolean> userHasRight(FetchHandler fh, AppContext ctx, String userId, FlexibleAdminRight flexibleAdminRight) {
        return fh.requestItem(ctx, userId, new UserHasRightFetcher(flexibleAdminRight));
    }

    /**
     * Builds a private FetchHandler for this one lookup; any exception from loading, SQLException
     * included, is rethrown wrapped in WebCenterRemoteException.
     */
    public boolean userHasRight(AppContext ctx, String userID, FlexibleAdminRight flexibleAdminRight) throws SQLException {
        FetchHandler fh = new FetchHandler();
        try {
            return fh.loadAllAndGet(userHasRight(fh, ctx, userID, flexibleAdminRight)).booleanValue();
        } catch (Exception e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
        }
    }

    /**
     * Returns distinct users with a non-deleted membership in any group that has a row in the
     * rights table; any row counts whatever its right value, unlike the load methods that skip
     * unrecognized values.
     */
    public Set<String> getFlexibleAdminUserIds(AppContext ctx) throws SQLException {
        Set<String> userIds = new HashSet<>();
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Users_In_Group");
        formatter.addResultField("User_Id");
        formatter.setDistinct(true);
        formatter.addJoin(GroupFlexibleAdminRightDB.TABLENAME, GroupFlexibleAdminRightDB.TABLENAME, "Users_In_Group.Group_Id", GroupFlexibleAdminRightDB.TABLENAME + "." + GroupFlexibleAdminRightDB.Columns.GROUP_ID, JoinField.JOIN_INNER);
        formatter.addBooleanWhereField(false, "Users_In_Group.Deleted");
        try (Statement s = ctx.getConnection().createStatement()) {
            try (ResultSet rs = s.executeQuery(formatter.getStatement())) {
                while (rs.next()) {
                    userIds.add(rs.getString("User_Id"));
                }
            }
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, ex, () -> "Error getting flexible admin user ids");
            throw ex;
        }
        return userIds;
    }

}
