/*
 * Collects the IDs of work items a user can reach through several assignment paths, each run as
 * its own SQL query built on the formatter from the context and read back into a set of IDs.
 * Subclasses supply the source table, its group/role and project columns, and hooks that add extra
 * criteria to each path. The public methods union the sets from the paths, and the CTE variants
 * pass the union to getViewLoadingCTE. That method records the total, caps the set at
 * MAX_MYWORK_ITEMS and delegates to constructCTE. Each finder clears the formatter before
 * building, and getAmountOfIDs reports the total from the latest CTE call.
 */
package com.dorviza.webcenter.mywork;

import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class AMyWorkLoader {

    /**
     * Cap on the number of IDs handed to constructCTE, read from a system property;
     * Integer.getInteger falls back to 500 when the property is absent or not a valid integer.
     */
    public static final int MAX_MYWORK_ITEMS = Integer.getInteger("com.dorviza.webcenter.mywork.max.count", 500);

    /**
     * Alias given to the source row's ID in every query and used again to read it from the
     * ResultSet, so the two uses must stay identical.
     */
    protected static final String SRC_ID = "src_id";

    /**
     * Alias for the owning group/role column, read back only in findWorkViaGroups.
     */
    protected static final String SRC_GROUP_ID = "src_group_id";
    /**
     * Written by getViewLoadingCTE before any truncation, so it can exceed MAX_MYWORK_ITEMS; it is
     * per-instance state, and the most recent call wins.
     */
    private int totalWorkIDsLoaded;

    public final Optional<String> assignedToMeCTE(AppContext ctx, String userID) throws SQLException {
        return getViewLoadingCTE(ctx, assignedToMe(ctx, userID));
    }

    /**
     * Unions three personal paths; the HashSet collapses an item found by more than one path into
     * a single ID.
     */
    public final Set<String> assignedToMe(AppContext ctx, String userID) throws SQLException {
        Set<String> workIDs = new HashSet<>();
        workIDs.addAll(findWorkViaUser(ctx, userID));
        workIDs.addAll(this.findWorkViaUserRoleMember(ctx, userID));
        workIDs.addAll(this.findWorkViaRoleGroupAssignee(ctx, userID));
        return workIDs;
    }

    public final Optional<String> assignedToMyGroupsCTE(AppContext ctx, String userID) throws SQLException {
        return getViewLoadingCTE(ctx, assignedToMyGroups(ctx, userID));
    }

    public final Set<String> assignedToMyGroups(AppContext ctx, String userID) throws SQLException {
        Set<String> workIDs = new HashSet<>();
        workIDs.addAll(this.findWorkViaGroups(ctx, userID));
        workIDs.addAll(this.findWorkViaGroupRoleMember(ctx, userID));
        return workIDs;
    }

    public final Optional<String> assignedToMeOrMyGroupsCTE(AppContext ctx, String userID) throws SQLException {
        return getViewLoadingCTE(ctx, assignedToMeOrMyGroups(ctx, userID));
    }

    /**
     * Takes the mutable set built by assignedToMe and adds the two group paths to it, giving the
     * same union as calling both public methods.
     */
    public final Set<String> assignedToMeOrMyGroups(AppContext ctx, String userID) throws SQLException {
        Set<String> workIDs = assignedToMe(ctx, userID);
        workIDs.addAll(this.findWorkViaGroups(ctx, userID));
        workIDs.addAll(this.findWorkViaGroupRoleMember(ctx, userID));
        return workIDs;
    }

    protected abstract String sourceTableName();

    protected abstract String sourceTableGroupRoleIDColumn();

    protected abstract String sourceTableProjectIDColumn();

    /**
     * Adds no user condition of its own; the subclass's addViaUserExtraCriteria must restrict the
     * rows to the user, or every row passing the generic filter is returned.
     */
    protected final Set<String> findWorkViaUser(AppContext ctx, String userID) throws SQLException {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(this.sourceTableName());
        this.setupGenericFields(formatter);
        this.addViaUserExtraCriteria(formatter, userID);
        return this.loadIDs(ctx, formatter);
    }

    protected abstract void addViaUserExtraCriteria(SqlSelectFormatter formatter, String userID);

    /**
     * Finds work whose group/role column equals a role the user holds on the same project, by
     * joining on both role and project; deleted memberships are skipped.
     */
    protected final Set<String> findWorkViaUserRoleMember(AppContext ctx, String userID) throws SQLException {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Project_User_Members");
        formatter.addJoin(this.sourceTableName(), this.sourceTableName(), JoinField.JOIN_INNER,
                Arrays.asList(
                        new Pair<>("Project_User_Members.Role_ID", this.sourceTableName() + "." + this.sourceTableGroupRoleIDColumn()),
                        new Pair<>("Project_User_Members.Project_Id", this.sourceTableName() + "." + this.sourceTableProjectIDColumn())));
        this.setupGenericFields(formatter);
        formatter.addBooleanWhereField(false, "Project_User_Members.Deleted");
        formatter.addIdWhereField(userID, "Project_User_Members.User_ID");
        this.addViaUserRoleMemberExtraCriteria(formatter, userID);
        return this.loadIDs(ctx, formatter);
    }

    protected abstract void addViaUserRoleMemberExtraCriteria(SqlSelectFormatter formatter, String userID);

    /**
     * Same join shape as the role-member path, but through group membership rows that name this
     * user as Assignee_ID.
     */
    protected final Set<String> findWorkViaRoleGroupAssignee(AppContext ctx, String userID) throws SQLException {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Project_Group_Members");
        formatter.addJoin(this.sourceTableName(), this.sourceTableName(), JoinField.JOIN_INNER,
                Arrays.asList(
                        new Pair<>("Project_Group_Members.Project_Id", this.sourceTableName() + "." + this.sourceTableProjectIDColumn()),
                        new Pair<>("Project_Group_Members.Role_ID", this.sourceTableName() + "." + this.sourceTableGroupRoleIDColumn())));
        formatter.addIdWhereField(userID, "Project_Group_Members.Assignee_ID");
        this.addViaRoleGroupAssigneeExtraCriteria(formatter, userID);
        formatter.addBooleanWhereField(false, "Project_Group_Members.Deleted");
        this.setupGenericFields(formatter);
        return this.loadIDs(ctx, formatter);
    }

    protected abstract void addViaRoleGroupAssigneeExtraCriteria(SqlSelectFormatter formatter, String userID);

    /**
     * Unlike the other finders, this one reads the rows itself, because it also selects the owner
     * and project-manager fields to split out work owned by the manager group.
     */
    protected final Set<String> findWorkViaGroups(AppContext ctx, String userID) throws SQLException {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.addResultField(this.sourceTableName() + "." + this.sourceTableGroupRoleIDColumn(), SRC_GROUP_ID);
        formatter.addResultField("Projects.Manager_Id", "P_Manager_Id");
        formatter.addResultField("Projects.Group_PM", "P_Group_PM");
        formatter.setView("Users_In_Group");
        formatter.addJoin(this.sourceTableName(), this.sourceTableName(), "Users_In_Group.Group_Id",
                this.sourceTableName() + "." + this.sourceTableGroupRoleIDColumn(), JoinField.JOIN_INNER);
        this.setupGenericFields(formatter);
        formatter.addBooleanWhereField(false, "Users_In_Group" + ".Deleted");
        this.addViaGroupExtraCriteria(formatter, userID);
        formatter.addIdWhereField(userID, "Users_In_Group" + ".User_Id");
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(formatter.getStatement())) {
            Set<String> result = new HashSet<>();
            Set<String> pmOnlyWork = new HashSet<>();
            while (rs.next()) {
                String taskID = JdbcUtility.getID(rs, SRC_ID);
                String ownerID = JdbcUtility.getID(rs, SRC_GROUP_ID);
                String projectManagerID = JdbcUtility.getID(rs, "P_Manager_Id");
                boolean pmIsGroup = JdbcUtility.getBoolean(rs, "P_Group_PM");
                // Work owned by the group that is also the project's manager group needs an extra check
                if (Objects.equals(ownerID, projectManagerID) && pmIsGroup) {
                    pmOnlyWork.add(taskID);
                } else {
                    result.add(taskID);
                }
            }
            // Skips the second query, and the UserDB lookups, when no item needs the manager
            // check.
            if (!pmOnlyWork.isEmpty()) {
                result.addAll(this.handlePotentialPMOnlyWork(ctx, userID, pmOnlyWork));
            }
            return result;
        }
    }

    protected abstract void addViaGroupExtraCriteria(SqlSelectFormatter formatter, String userID);

    /**
     * Project managers and admins keep every candidate unchanged. Any other user keeps only
     * candidates whose owning group also has a non-deleted Project_Group_Members row on the item's
     * project; the rest are dropped.
     */
    protected final Set<String> handlePotentialPMOnlyWork(AppContext ctx, String userID, Set<String> potentialPMOnlyTasks) throws SQLException {
        UserDB userDB = new UserDB();
        if (userDB.isProjectManager(ctx, userID, null) || userDB.isAdmin(ctx, userID)) {
            return potentialPMOnlyTasks;
        }
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.addResultField(this.sourceTableName() + ".ID", SRC_ID);
        formatter.setView(this.sourceTableName());
        formatter.addJoin("Project_Group_Members", "Project_Group_Members", JoinField.JOIN_INNER,
                Arrays.asList(
                        new Pair<>(this.sourceTableName() + "." + this.sourceTableProjectIDColumn(), "Project_Group_Members" + ".Project_Id"),
                        new Pair<>(this.sourceTableName() + "." + this.sourceTableGroupRoleIDColumn(), "Project_Group_Members" + ".Group_ID")));
        // Limits the query to the candidate IDs, so only those items can come back.
        formatter.addIdSetWhereField(potentialPMOnlyTasks, this.sourceTableName() + ".ID");
        formatter.addBooleanWhereField(false, "Project_Group_Members" + ".Deleted");
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(formatter.getStatement())) {
            Set<String> result = new HashSet<>();
            while (rs.next()) {
                result.add(JdbcUtility.getID(rs, SRC_ID));
            }
            return result;
        }
    }

    /**
     * Reaches work through groups the user belongs to that hold a role on the project. Rows with a
     * non-null Assignee_ID are excluded, so group-role rows with a named assignee are left to
     * findWorkViaRoleGroupAssignee.
     */
    protected final Set<String> findWorkViaGroupRoleMember(AppContext ctx, String userID) throws SQLException {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Project_Group_Members");
        formatter.addJoin("Users_In_Group", "Users_In_Group", "Users_In_Group.Group_Id",
                "Project_Group_Members" + ".Group_ID", JoinField.JOIN_INNER);
        formatter.addJoin(this.sourceTableName(), this.sourceTableName(), JoinField.JOIN_INNER,
                Arrays.asList(
                        new Pair<>("Project_Group_Members" + ".Role_ID", this.sourceTableName() + "." + this.sourceTableGroupRoleIDColumn()),
                        new Pair<>("Project_Group_Members" + ".Project_Id", this.sourceTableName() + "." + this.sourceTableProjectIDColumn())));
        this.setupGenericFields(formatter);
        formatter.addBooleanWhereField(false, "Project_Group_Members" + ".Deleted");
        formatter.addBooleanWhereField(false, "Users_In_Group" + ".Deleted");
        formatter.addIdWhereField(userID, "Users_In_Group" + ".User_Id");
        formatter.addIsNullWhereField("Project_Group_Members.Assignee_ID");
        this.addViaGroupRoleMemberExtraCriteria(formatter, userID);
        return this.loadIDs(ctx, formatter);
    }

    protected abstract void addViaGroupRoleMemberExtraCriteria(SqlSelectFormatter formatter, String userID);

    /**
     * Every query built through here selects the ID under SRC_ID, which is what loadIDs reads, and
     * then applies the subclass's generic filter.
     */
    protected final void setupGenericFields(SqlSelectFormatter formatter) {
        formatter.addResultField(this.sourceTableName() + ".ID", SRC_ID);
        this.addGenericFilteringCriteria(formatter);
    }

    protected abstract void addGenericFilteringCriteria(SqlSelectFormatter formatter);

    /**
     * Try-with-resources closes the statement and result set on success or on SQLException;
     * repeated IDs from joins collapse in the set.
     */
    protected final Set<String> loadIDs(AppContext ctx, SqlSelectFormatter formatter) throws SQLException {
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(formatter.getStatement())) {
            Set<String> result = new HashSet<>();
            while (rs.next()) {
                result.add(JdbcUtility.getID(rs, SRC_ID));
            }
            return result;
        }
    }

    /**
     * An empty set returns Optional.empty without calling constructCTE. Example: 730 IDs give
     * totalWorkIDsLoaded 730, and constructCTE gets 500 of them, chosen by the set's iteration
     * order. Reassigning the parameter leaves the caller's set untouched.
     */
    protected final Optional<String> getViewLoadingCTE(AppContext ctx, Set<String> workIDs) {
        this.totalWorkIDsLoaded = workIDs.size();
        if (this.totalWorkIDsLoaded == 0) {
            return Optional.empty();
        }
        if (workIDs.size() > MAX_MYWORK_ITEMS) {
            workIDs = workIDs.stream().limit(MAX_MYWORK_ITEMS).collect(Collectors.toSet());
        }
        return this.constructCTE(ctx, workIDs);
    }

    protected abstract Optional<String> constructCTE(AppContext ctx, Set<String> workIDs);

    /**
     * onlyActiveProjects takes precedence when both flags are true, and when both are false no
     * join or filter is added. The join references Projects.Status_id, so the query must already
     * include Projects.
     */
    protected final void addProjectStatusFilter(SqlSelectFormatter formatter, boolean onlyActiveProjects, boolean excludeArchivedProjects) {
        if (onlyActiveProjects) {
            formatter.addJoin("Project_Statuses", "Project_Statuses", "Projects.Status_id", "Project_Statuses.ID", JoinField.JOIN_INNER);
            formatter.addIntWhereField(1, "Project_Statuses.IsActiveFlag", (short) 1, (short) -1);
        } else if (excludeArchivedProjects) {
            formatter.addJoin("Project_Statuses", "Project_Statuses", "Projects.Status_id", "Project_Statuses.ID", JoinField.JOIN_INNER);
            formatter.addIntWhereField(3, "Project_Statuses.IsActiveFlag", (short) 6, (short) -1);
        }
    }

    /**
     * Returns the total from the last CTE call before capping, or 0 if no CTE has been built yet.
     */
    public int getAmountOfIDs() {
        return this.totalWorkIDsLoaded;
    }
}
