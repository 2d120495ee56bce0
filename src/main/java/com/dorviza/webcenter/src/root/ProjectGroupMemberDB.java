/*
 * Reads and writes project-group membership rows in Project_Group_Members, where each row links a
 * group to a project with an optional role and assignee. Members can be found by group, by user
 * (through Users_In_Group), or by role. Insert, update, load, soft delete and destroy go through
 * BaseObjectDB with this table's name. The group and user lookups each come in two forms: a direct
 * call, and a FetchHandler form whose Fetcher answers many (id, project) pairs with one query.
 * Every query-building method clears the AppContext's shared SqlSelectFormatter before use. Rows
 * are turned into ProjectGroupMember by loadData, while the view loaders read the M_ and G_
 * prefixed aliases instead.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.view.ProjectGroupMemberView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * BaseObjectDB supplies the generic insert, update, load, mark-deleted and destroy plumbing keyed
 * by table name; this subclass passes TABLENAME and maps the four membership columns on top of the
 * base fields.
 */
public class ProjectGroupMemberDB extends BaseObjectDB<ProjectGroupMember> implements IDestroy {
    private static final Logger _logger = LogMgr.getLogger(ProjectGroupMemberDB.class);

    public static final String TABLENAME = "Project_Group_Members";
    public static final String VIEWNAME = "Group_MembersQ";
    public static final String PROJGROUPMEMBERVIEWNAME = "Project_Group_MembersQ";
    public static final String PROJGROUPWITHUSERSMEMBERVIEWNAME = "project_user_group_memebersQ";
    public static final String PROJINDIRECTUSERSGROUPSVIEWNAME = "project_user_group_IDsQ";

    public static final String PROJALLGROUPMEMEBRSVIEWNAME = "Project_all_group_membersQ";

    /**
     * Physical column names of TABLENAME, shared by WHERE clauses, by loadData when reading rows
     * and by setupData when writing them, so a rename must be made here once.
     */
    public class Columns {
        public static final String PROJECT_ID = "Project_Id";
        public static final String GROUP_ID = "Group_ID";
        public static final String ROLE_ID = "Role_ID";
        public static final String ASSIGNEE_ID = "Assignee_ID";
    }

    /**
     * Aliases under which joined views expose the member columns, read by both loadDataFromView
     * overloads and by loadProjectGroupMemberViewData instead of the Columns names.
     */
    public static class ViewColumns {
        public static final String MEMBER_ID = "M_Id";
        public static final String MEMBER_DELETED = "M_Deleted";
        public static final String MEMBER_LAST_MOD = "M_Last_Modified";
        public static final String MEMBER_GROUP_ID = "M_Group_Id";
        public static final String PROJECT_ID = "M_Project_Id";
        public static final String ROLE_ID = "M_Role_Id";
        public static final String ASSIGNEE_ID = "M_Assignee_Id";
    }

    /**
     * Builds a private FetchHandler, registers this single (groupId, projectId) request and loads
     * it at once, so the batch holds only this request and the result is the member list for that
     * pair.
     */
    public Vector<ProjectGroupMember> findProjectGroupMembersOfGroup(
            AppContext ctx, String groupId, String projectId,
            boolean applyDeleted)
            throws SQLException, Exception {

        FetchHandler fh = new FetchHandler();
        return fh.loadAllAndGet(
                findProjectGroupMembersOfGroup(fh, ctx, groupId, projectId, applyDeleted));
    }

    /**
     * The Pair is built group first and project second; the Fetcher depends on this order both in
     * its tuple WHERE clause and when it rebuilds keys from rows.
     */
    public FetchResult<Vector<ProjectGroupMember>> findProjectGroupMembersOfGroup(
            FetchHandler fh,
            AppContext ctx, String groupId, String projectId,
            boolean applyDeleted) {
        return fh.requestItem(ctx, new Pair<>(groupId, projectId), new FindProjectGroupMembersOfGroupFetcher(applyDeleted)
                );
    }

    /**
     * Answers a batch of (groupId, projectId) pairs with one select on TABLENAME and splits the
     * rows back into one list per requested pair.
     */
    private class FindProjectGroupMembersOfGroupFetcher implements Fetcher<AppContext, Pair<String, String>, Vector<ProjectGroupMember>> {

        private boolean applyDeleted;

        public FindProjectGroupMembersOfGroupFetcher(boolean applyDeleted) {
            this.applyDeleted = applyDeleted;
        }

        @Override
        public String getBulkIdentifier() {
            // applyDeleted is part of the identifier, so requests with and without the Deleted
            // filter get different identifiers ending in #true or #false and are not mixed into
            // one query.
            return this.getClass().getName()+"#"+applyDeleted;

        }

        @Override
        public Map<Pair<String, String>, Vector<ProjectGroupMember>> load(AppContext context, List<Pair<String, String>> ids) throws Exception{
            Map<Pair<String, String>, Vector<ProjectGroupMember>> memberListMap = new HashMap<>();
            // An empty batch returns an empty map without building or running any statement.
            if (ids.isEmpty()) {
                return memberListMap;
            }
            // Every requested pair is seeded with an empty list, so a pair with no matching rows
            // still maps to an empty Vector; the lookup below relies on these keys existing.
            for (Pair<String, String> idpair : ids) {
                memberListMap.put(idpair, new Vector<>()); 
            }
            String statementString = "";
            try {
                SqlSelectFormatter formatter = context.getSqlSelectFormatter();
                formatter.clear();
                formatter.setView(TABLENAME);
                // Column order matches the Pair order, so a row matches when its (Group_ID,
                // Project_Id) equals one requested pair; for example, the pairs (G1,P1) and
                // (G2,P1) do not match a row (G1,P2).
                formatter.addIdTupleSetWhereField(ids, "Group_ID", "Project_Id");
                if (applyDeleted) {
                    formatter.addBooleanWhereField(false, "Deleted");
                }
                statementString = formatter.getStatement();
                
                try (
                        Statement s = context.getConnection().createStatement();
                        ResultSet rs = s.executeQuery(statementString)) {
                    while (rs.next()) {
                        ProjectGroupMember member = new ProjectGroupMember();
                        // Qualified with the outer instance because loadData belongs to the
                        // enclosing DB object; its boolean result is ignored here, unlike in
                        // findGroupProjectMembersForRole.
                        ProjectGroupMemberDB.this.loadData(rs, member);
                        member.successfulUpdate();
                        // The key is rebuilt from the row's own group and project values; a row is
                        // added only when the rebuilt Pair equals a requested key, otherwise it is
                        // dropped by the null check.
                        String groupId = JdbcUtility.getString(rs, Columns.GROUP_ID);
                        Vector<ProjectGroupMember> memberList =  memberListMap.get(new Pair<>(groupId,member.getProjectID()));
                        if(memberList!=null){
                            memberList.add( member );
                        }
                    }
                }
                return memberListMap;
            } catch (SQLException ex) {
                // The generated SQL is logged with the failure before the exception is rethrown to
                // the handler.
                _logger.log(Level.SEVERE, "Failed to load in FindProjectGroupMembersOfGroupFetcher, statement: " + statementString, ex);                
                throw ex;
            } 
        }
    }

    /**
     * Unlike the overload below, this form does not use FetchHandler; it runs one query that
     * restricts Project_Id to projectId and Group_ID to the groups returned by a Users_In_Group
     * subquery.
     */
    public Vector<ProjectGroupMember> findProjectGroupMembersOfUser(
            AppContext ctx, String userID, String projectId,
            boolean applyDeleted)
            throws SQLException {
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;
        Vector<ProjectGroupMember> memberList = new Vector<>();
        try {

            // sub query selecting the groups the user belongs to
            Consumer<SqlSelectFormatter> subFormatterConsumer = (formatterSelect) -> {
                formatterSelect.setView("Users_In_Group");
                formatterSelect.addResultField("Group_Id");
                formatterSelect.addIdWhereField(userID, "User_Id", (short) 1);
                formatterSelect.addBooleanWhereField(false, "Deleted");
            };

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(ProjectGroupMemberDB.TABLENAME);
            
            formatter.addStringWhereField(projectId, ProjectGroupMemberDB.Columns.PROJECT_ID, (short) 1, (short) -1);
            formatter.addStringInWhereField(subFormatterConsumer, ProjectGroupMemberDB.Columns.GROUP_ID, (short) 9, (short) -1);
            
            if (applyDeleted) {
                formatter.addBooleanWhereField(false, "Deleted");
            }
            statementString = formatter.getStatement();
            // The full statement is logged at INFO on every call, not only on failure.
            _logger.logp(Level.INFO, null, "findProjectGroupMembersOfUser", statementString);
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            while (rs.next()) {
                ProjectGroupMember member = new ProjectGroupMember();
                loadData(rs, member);
                member.successfulUpdate();
                memberList.add(member);
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "findProjectGroupMembersOfUser", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, null, "findProjectGroupMembersOfUser", statementString, ex);
            throw ex;
        } finally {
            // Closes the result set before its statement and ignores close errors, so a close
            // failure can neither replace an exception from the try block nor stop the list from
            // being returned.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException e) {
                // ignore
            }
        }
        return memberList;
    }
    
    /**
     * The Pair is (userID, projectID) in that order, which the Fetcher matches against uig.User_Id
     * and pgm.Project_Id.
     */
    public FetchResult<Vector<ProjectGroupMember>> findProjectGroupMembersOfUser(
            FetchHandler fh,
            AppContext ctx, String userID, String projectID,
            boolean applyDeleted) {
        return fh.requestItem(ctx, new Pair<>(userID, projectID), new FindProjectGroupMembersOfUserFetcher(applyDeleted));
    }

    /**
     * Batch lookup of a user's group memberships per project through one join of TABLENAME with
     * Users_In_Group.
     */
    private class FindProjectGroupMembersOfUserFetcher implements Fetcher<AppContext, Pair<String, String>, Vector<ProjectGroupMember>> {
        private boolean applyDeleted;

        public FindProjectGroupMembersOfUserFetcher(boolean applyDeleted) {
            this.applyDeleted = applyDeleted;
        }

        @Override
        public String getBulkIdentifier() {
            return this.getClass().getName()+"#"+applyDeleted;
        }
        
        
        @Override
        public Map<Pair<String, String>, Vector<ProjectGroupMember>> load(AppContext context, List<Pair<String, String>> ids) throws Exception {
            Map<Pair<String, String>, Vector<ProjectGroupMember>> memberListMap = new HashMap<>();
            if (ids.isEmpty()) {
                return memberListMap;
            }
            String statementString = "";
            try {
                for (Pair<String,String> idpair : ids) {
                    memberListMap.put(idpair, new Vector<>()); 
                }
    
                SqlSelectFormatter formatter = context.getSqlSelectFormatter();
                formatter.clear();
                // uig.User_Id is selected alongside pgm.* so each row says which requested user it
                // belongs to; if users U1 and U2 are both in group G and both requested for
                // project P, G's member row comes back twice and goes to each user's list.
                formatter.addResultField("pgm.*");
                formatter.addResultField("uig.User_Id");
                formatter.setView(TABLENAME + " pgm");                    
                
                // The inner join keeps only member rows whose group has at least one
                // Users_In_Group row.
                formatter.addJoin("Users_In_Group", "uig", "pgm." + Columns.GROUP_ID, "uig.Group_Id", JoinField.JOIN_INNER);
                formatter.addIdTupleSetWhereField(ids, "uig.User_Id", "pgm." + Columns.PROJECT_ID);
                
                // Deleted user-to-group links are always excluded; applyDeleted only controls the
                // member row's own Deleted flag.
                formatter.addBooleanWhereField(false, "uig.Deleted");
                if (applyDeleted) {
                    formatter.addBooleanWhereField(false, "pgm.Deleted");
                }

                statementString = formatter.getStatement();
                
                try (
                        Statement s = context.getConnection().createStatement();
                        ResultSet rs = s.executeQuery(statementString)) {
                    while (rs.next()) {
                        ProjectGroupMember member = new ProjectGroupMember();
                        ProjectGroupMemberDB.this.loadData(rs, member);
                        member.successfulUpdate();
                        // Read by the plain label User_Id, the name under which the selected
                        // uig.User_Id column is read back here.
                        String userId = JdbcUtility.getString(rs, "User_Id");
                        Vector<ProjectGroupMember> memberList =  memberListMap.get(new Pair<>(userId,member.getProjectID()));
                        if(memberList!=null){
                            memberList.add( member );
                        }
                    }
                }
                
                return memberListMap;
            } catch (SQLException ex) {
                _logger.log(Level.SEVERE, "Failed to load in FindProjectGroupMembersOfUserFetcher, statement: " + statementString, ex);                
                throw ex;
            }
        }

    }

    /**
     * Lists a project's group members filtered by role; roles are matched with the same string
     * filter as the project.
     */
    public List<ProjectGroupMember> findGroupProjectMembersForRole(AppContext ctx, String projectId, String roleId,
                                                                   boolean applyDeleted) throws SQLException {
        List<ProjectGroupMember> members = new ArrayList<>();
        String statementString = "";

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(ProjectGroupMemberDB.TABLENAME);
        formatter.addStringWhereField(projectId, ProjectGroupMemberDB.Columns.PROJECT_ID, (short) 1, (short) -1);
        // When checkForValue rejects roleId it is replaced by null before the filter is added, so
        // a blank string and null go to the formatter in the same way.
        if (!StringUtils.checkForValue(roleId)) {
            roleId = null;
        }
        formatter.addStringWhereField(roleId, ProjectGroupMemberDB.Columns.ROLE_ID, (short) 1, (short) -1);
        if (applyDeleted) {
            formatter.addBooleanWhereField(false, "Deleted");
        }
        statementString = formatter.getStatement();
        _logger.logp(Level.INFO, null, "findGroupMemberWithRole", statementString);
        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(statementString)) {
            while (rs.next()) {
                ProjectGroupMember member = new ProjectGroupMember();
                // Only rows that loadData accepts are kept, which differs from the group and user
                // lookups where its result is ignored.
                if (loadData(rs, member)) {
                    member.successfulUpdate();
                    members.add(member);
                }
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "findGroupMemberWithRole", statementString, ex);
            throw ex;
        }
        return members;
    }

    /**
     * Returns the single membership row for a project, group and role, or null when none matches;
     * insert relies on this to detect duplicates.
     */
    public ProjectGroupMember findGroupProjectMemberWithRole(AppContext ctx, String projectId, String groupId,
                                                             String roleID, boolean applyDeleted) throws SQLException, Exception {

        ProjectGroupMember member = null;
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(ProjectGroupMemberDB.TABLENAME);
            formatter.addStringWhereField(groupId, ProjectGroupMemberDB.Columns.GROUP_ID, (short) 1, (short) -1);
            formatter.addStringWhereField(projectId, ProjectGroupMemberDB.Columns.PROJECT_ID, (short) 1, (short) -1);
            // A blank role is normalised to null the same way as in
            // findGroupProjectMembersForRole.
            if (!StringUtils.checkForValue(roleID)) {
                roleID = null;
            }
            formatter.addStringWhereField(roleID, ProjectGroupMemberDB.Columns.ROLE_ID, (short) 1, (short) -1);
            if (applyDeleted) {
                formatter.addBooleanWhereField(false, "Deleted");
            }
            statementString = formatter.getStatement();
            _logger.logp(Level.INFO, null, "findGroupMemberWithRole", statementString);
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            // Only the first row is read; this method adds no ordering, so if several rows match,
            // which one is returned depends on the database.
            if (rs.next()) {
                member = new ProjectGroupMember();
                this.loadData(rs, member);
                // Flags are set directly instead of calling successfulUpdate as the other finders
                // do.
                member.setLoaded(true);
                member.setModified(false);
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "findGroupMemberWithRole", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, null, "findGroupMemberWithRole", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException e) {
                // ignore;
            }
        }
        return member;
    }

    /**
     * Keeps one row per project, group and role: a live duplicate throws, a soft-deleted one is
     * revived, and only when none exists is a new row inserted under Id.
     */
    @Override
    public void insert(AppContext ctx, String Id, ProjectGroupMember member) throws SQLException, Exception {
        String groupId = member.getGroupMemberID();
        String projectId = member.getProjectID();
        String roleId = member.getRoleID();

        ProjectGroupMember existObject = new ProjectGroupMember();
        // Passing false means soft-deleted rows are found too, which is what allows the revival
        // branch below.
        existObject = this.findGroupProjectMemberWithRole(ctx, projectId, groupId, roleId, false);
        if (existObject != null) {
            if (!existObject.isDeleted()) {
                String message = "Group ID " + groupId + " is already a member in project ID " + projectId;
                if (StringUtils.checkForValue(roleId)) {
                    // For example, group G1 already in project P1 with role R1 gives the message
                    // that G1 is already a member in P1 assigned to R1.
                    message = message + " assigned to a Role Group ID + " + roleId;
                }
                throw new Exception(message);
            } else {
                // Reuses the existing row's object ID with the new member's values, so re-adding a
                // removed group brings back the old row rather than creating a second one.
                this.unmarkAsDeletedWithUpdate(ctx, existObject.getObjectID(), ProjectGroupMemberDB.TABLENAME, member);
            }
        } else {
            super.insert(ctx, ProjectGroupMemberDB.TABLENAME, Id, member);
        }
    }

    @Override
    protected void saveSubitems(AppContext ctx, ProjectGroupMember _projectGroupMember) throws SQLException, Exception {
    }

    @Override
    public void update(AppContext ctx, ProjectGroupMember _projectGroupMember) throws SQLException, Exception {
        super.update(ctx, ProjectGroupMemberDB.TABLENAME, _projectGroupMember);
    }

    /**
     * Supplies the four membership columns for insert and update statements; they must stay in
     * step with the columns that loadData reads back.
     */
    @Override
    protected void setupData(SqlUpdateFormatter formatter, ProjectGroupMember member) {
        formatter.addIdField(Columns.PROJECT_ID, member.getProjectID());
        formatter.addIdField(Columns.GROUP_ID, member.getGroupMemberID());
        formatter.addIdField(Columns.ROLE_ID, member.getRoleID());
        formatter.addIdField(Columns.ASSIGNEE_ID, member.getAssigneeID());
    }

    /**
     * Loads by object ID from TABLENAME.
     */
    public boolean load(AppContext ctx, String Id, ProjectGroupMember member) throws SQLException, Exception {
        return super.load(ctx, ProjectGroupMemberDB.TABLENAME, Id, member);
    }

    @Override
    protected boolean loadData(ResultSet rs, ProjectGroupMember member) throws SQLException {
        boolean retval = false;

        retval = super.loadData(rs, member);
        if (retval) {
            try {
                member.setProjectID(JdbcUtility.getString(rs, Columns.PROJECT_ID));
                member.setGroupMemberID(JdbcUtility.getString(rs, Columns.GROUP_ID));
                member.setRoleID(JdbcUtility.getString(rs, Columns.ROLE_ID));
                member.setAssigneeID(JdbcUtility.getString(rs, Columns.ASSIGNEE_ID));

                retval = true;
            } catch (SQLException ex) {
                _logger.logp(Level.SEVERE, "FavoriteProjectDB", "findFavorite", ex.getMessage());
                throw ex;
            } catch (RuntimeException ex) {
                _logger.logp(Level.SEVERE, "FavoriteProjectDB", "findFavorite", ex.getMessage());
                throw ex;
            }
        }
        return retval;
    }

    /**
     * Reads the M_ aliases for ID, deleted flag, timestamp, project and group only; role and
     * assignee are not set here, and the result is either true or an exception.
     */
    public boolean loadDataFromView(ResultSet rs, ProjectGroupMember member) throws Exception {
        boolean retval = false;
        try {
            member.setObjectID(JdbcUtility.getID(rs, ViewColumns.MEMBER_ID));
            member.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.MEMBER_DELETED));
            member.setModTimeStamp(rs.getTimestamp(ViewColumns.MEMBER_LAST_MOD));
            member.setProjectID(JdbcUtility.getString(rs, ViewColumns.PROJECT_ID));
            member.setGroupMemberID(JdbcUtility.getString(rs, ViewColumns.MEMBER_GROUP_ID));
            retval = true;
        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, "FavoriteProjectDB", "findFavorite", ex.getMessage());
            throw ex;
        }
        return retval;
    }

    /**
     * Same member fields as above plus role and assignee, and fills the given Group from the G_
     * columns of the same row, so the view must expose both prefixes.
     */
    protected boolean loadDataFromView(ResultSet rs, ProjectGroupMember member, Group group) throws Exception {
        boolean retval = false;
        try {
            member.setObjectID(JdbcUtility.getID(rs, ViewColumns.MEMBER_ID));
            member.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.MEMBER_DELETED));
            member.setModTimeStamp(rs.getTimestamp(ViewColumns.MEMBER_LAST_MOD));
            member.setProjectID(JdbcUtility.getString(rs, ViewColumns.PROJECT_ID));
            member.setGroupMemberID(JdbcUtility.getString(rs, ViewColumns.MEMBER_GROUP_ID));
            member.setRoleID(JdbcUtility.getString(rs, ViewColumns.ROLE_ID));
            member.setAssigneeID(JdbcUtility.getString(rs, ViewColumns.ASSIGNEE_ID));

            group.setObjectID(JdbcUtility.getID(rs, "G_Id"));
            group.setDeleted(JdbcUtility.getBoolean(rs, "G_Deleted"));
            group.setModTimeStamp(rs.getTimestamp("G_Last_Modified"));
            group.setName(JdbcUtility.getString(rs, "G_GroupName"));
            group.setVisType(JdbcUtility.getInt(rs, "G_Vis_Type"));
            group.setIsRole(JdbcUtility.getBoolean(rs, "G_IsRole"));

            retval = true;
        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, null, "loadDataFromView", ex.getMessage());
            throw ex;
        }
        return retval;
    }

    /**
     * Assembles a ProjectGroupMemberView from one joined row: the member, its group, and the role
     * group and assignee user when their IDs are present. It returns true unless a SQLException
     * propagates.
     */
    protected boolean loadProjectGroupMemberViewData(ResultSet rs, ProjectGroupMemberView object) throws SQLException {
        boolean retval = false;

        try {
            ProjectGroupMember projectGroupMember = new ProjectGroupMember();
            projectGroupMember.setObjectID(JdbcUtility.getID(rs, ProjectGroupMemberDB.ViewColumns.MEMBER_ID));
            projectGroupMember.setDeleted(JdbcUtility.getBoolean(rs, ProjectGroupMemberDB.ViewColumns.MEMBER_DELETED));
            projectGroupMember.setModTimeStamp(rs.getTimestamp(ProjectGroupMemberDB.ViewColumns.MEMBER_LAST_MOD));
            projectGroupMember.setProjectID(JdbcUtility.getString(rs, ProjectGroupMemberDB.ViewColumns.PROJECT_ID));
            projectGroupMember.setGroupMemberID(JdbcUtility.getString(rs, ProjectGroupMemberDB.ViewColumns.MEMBER_GROUP_ID));
            projectGroupMember.setRoleID(JdbcUtility.getString(rs, ProjectGroupMemberDB.ViewColumns.ROLE_ID));
            projectGroupMember.setAssigneeID(JdbcUtility.getString(rs, ProjectGroupMemberDB.ViewColumns.ASSIGNEE_ID));
            projectGroupMember.successfulUpdate();
            object.setProjectGroupMember(projectGroupMember);

            Group group = new Group();
            group.setObjectID(JdbcUtility.getID(rs, "G_Id"));
            group.setDeleted(JdbcUtility.getBoolean(rs, "G_Deleted"));
            group.setModTimeStamp(rs.getTimestamp("G_Last_Modified"));
            group.setName(JdbcUtility.getString(rs, "G_GroupName"));
            group.setVisType(JdbcUtility.getInt(rs, "G_Vis_Type"));
            group.setIsRole(JdbcUtility.getBoolean(rs, "G_IsRole"));
            group.successfulUpdate();
            object.setGroup(group);

            // The role group is read only when the member has a role, so rows without a role leave
            // the view's role group unset.
            if (StringUtils.checkForValue(projectGroupMember.getRoleID())) {
                GroupDB groupDB = new GroupDB();
                Group roleGroup = new Group();
                // A false result from the role-group loader simply leaves the role group unset; it
                // does not fail the whole row. The assignee below is handled the same way.
                if (groupDB.loadRoleGroupDataFromView(rs, roleGroup)) {
                    object.setRoleGroup(roleGroup);
                }
            }

            if (StringUtils.checkForValue(projectGroupMember.getAssigneeID())) {
                UserDB userDB = new UserDB();
                User assigneeUser = new User();
                if (userDB.loadDataFromView(rs, assigneeUser)) {
                    object.setAssigneeUser(assigneeUser);
                }
            }

        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, null, "loadProjectGroupMemberViewData", ex.getMessage());
            throw ex;
        }

        retval = true;
        return retval;
    }

    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
    }

    /**
     * Marks the item and its group permissions as deleted; does not "truly" delete them.
     */
    public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception {
        // Loaded first because the task-permission step keys on this member's group and project
        // IDs rather than its own ID.
        ProjectGroupMember projMember = new ProjectGroupMember();
        this.load(ctx, Id, projMember);
        Hashtable foriegnKeyTable = new Hashtable();
        // Folder and project group permissions reference the member directly through
        // Group_Member_Id.
        foriegnKeyTable.put("Group_Member_Id", Id);
        super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Folder_Group_Permissions", null, false);

        // The one Hashtable is reused, so it is cleared before each step to keep keys from the
        // previous step out of the next filter.
        foriegnKeyTable.clear();
        foriegnKeyTable.put("Group_Member_Id", Id);
        super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Project_Group_Permissions", null, false);

        foriegnKeyTable.clear();
        // Task permissions are matched by group and project together, so every task-permission row
        // of this group in this project is marked.
        foriegnKeyTable.put("Group_Id", projMember.getGroupMemberID());
        foriegnKeyTable.put("Project_Id", projMember.getProjectID());
        super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Project_Task_Group_Permissions", null, false);

        // The member row itself is marked last, after its dependent permission rows.
        super.markAsDeleted(ctx, Id, ProjectGroupMemberDB.TABLENAME, null, false);
    }

    /**
     * Permanently deletes the member row.
     */
    @Override
    public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
        // Removes only the member row; the permission rows that markAsDeleted cascades to are not
        // touched here.
        BaseObjectDB.destroy(ctx, Id, ProjectGroupMemberDB.TABLENAME);
    }
}
