package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.doctypes.ARDPlugin;
import com.dorviza.webcenter.doctypes.DocTypePlugin;
import com.dorviza.webcenter.doctypes.MFGPlugin;
import com.dorviza.webcenter.doctypes.PerspectiveFileGenerator;
import com.dorviza.webcenter.exceptions.ObjectDoesNotExistException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.view.RoleAssignmentDataView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProjectMgrDB extends BaseMgr
{
    private static final Logger _logger = LogMgr.getLogger( ProjectMgrDB.class );

    /*
     * Updates the current Version with the supplied ROMD document
     */
    public boolean updateROMD(AppContext ctx,
                              DocVersion docVersion,
                              String migrationGUID) throws SQLException,
                                                           IllegalArgumentException,
                                                           Exception
    {

        if ( null == ctx )
            throw new IllegalArgumentException( "The context parameter is invalid. It cannot be null." );

        if ( null == docVersion )
            throw new IllegalArgumentException( "The docVersion id parameter is invalid. It cannot be null." );

        String documentID = docVersion.getDocumentID();
        // Load the document
        Document doc = new Document();
        DocVersion latestVersion = docVersion;

        DocumentDB docDB = new DocumentDB();
        // The document record must exist before generation. A missing document is logged and
        // raised as ObjectDoesNotExistException rather than returning false.
        if ( !docDB.load( ctx, documentID, doc ) ) {
            String errMsg = "document being loaded does not exist";
            _logger.logp( Level.SEVERE, "ProjectMgrDB", "updateROMD", errMsg );
            throw new ObjectDoesNotExistException( errMsg );
        }

        PerspectiveFileGenerator pfg = null;
        try {
            DocTypePlugin plugin = null;
            // The plugin is chosen by the version's document type ID. Only these two IDs have a
            // plugin, and each plugin gets the migration GUID before generation. Any other type
            // logs and returns false without touching the document.
            if ( latestVersion.getDocTypeID().equals( "00001_0000000002" ) ) {
                plugin = new MFGPlugin();
                ( (MFGPlugin)plugin ).setROMDMigrationGUID( migrationGUID );
            } else if ( latestVersion.getDocTypeID().equals( "00001_0000000001" ) ) {
                plugin = new ARDPlugin();
                ( (ARDPlugin)plugin ).setROMDMigrationGUID( migrationGUID );
            } else {
                _logger.logp( Level.INFO, "ProjectMgrDB", "updateROMD", "Document type not supported. Exit" );
                return false;
            }

            // The generator is built only after a plugin is found, so the finally block sees null
            // on the unsupported-type path and skips cleanup there.
            pfg = new PerspectiveFileGenerator( ctx, plugin, doc, docVersion, null );
            // ROMD is generated first and Lucene second, so the index is rebuilt from the freshly
            // generated data.
            pfg.generateROMD();

            //to make sure Lucene is updated
            pfg.generateLucene();

        } finally {
            // Cleanup of the working environment runs whether generation finished or threw, but
            // only once the generator was created.
            if ( pfg != null )
                pfg.cleanWorkingEnv();
        }
        _logger.exiting( "ProjectMgrDB", "updateROMD" );
        // True means both generation steps finished without throwing.
        return true;
    }

    public Vector<String> loadMemberIDsAssignedToProjectRole(AppContext ctx, String projectID, String roleGroupID) throws SQLException, Exception
    {
        Vector<String> IDsList = new Vector<String>();
        Vector<String> groupMemberIDs = new Vector<String>();
        Vector<String> userMemberIDs = new Vector<String>();
        ProjectGroupMemberMgrDB groupMemberMgrDB = new ProjectGroupMemberMgrDB();
        // Group IDs get the "G" prefix only when the loader reports success. User IDs get "U" only
        // when the list is non-empty. The prefix lets callers tell the two kinds of member apart
        // in the one merged list.
        if( groupMemberMgrDB.getProjectGroupIDsAssignedToRole( ctx, projectID, roleGroupID, groupMemberIDs ) )
            groupMemberIDs = VectorUtils.prefixIDsList( groupMemberIDs, "G" );
        
        ProjectUserMemberMgrDB userMemberMgrDB = new ProjectUserMemberMgrDB();
        userMemberMgrDB.getProjectUserIDsAssignedToRole( ctx, projectID, roleGroupID, userMemberIDs, false );
        if( !VectorUtils.isEmptyOrNull( userMemberIDs ) )
            userMemberIDs = VectorUtils.prefixIDsList( userMemberIDs, "U" );
        
        // The merged list holds groups first, then users. It is empty, not null, when the role has
        // no members.
        if( !VectorUtils.isEmptyOrNull( groupMemberIDs ) )
            IDsList.addAll( groupMemberIDs );
        
        if( !VectorUtils.isEmptyOrNull( userMemberIDs ) )
            IDsList.addAll( userMemberIDs );
        
        return IDsList;
    }

    public Vector<String> getUserIDsAssignedToProjectRole(AppContext ctx,
                                                          String projectID,
                                                          String roleGroupID,
                                                          boolean explodeGroupAssigneesFully) throws SQLException, Exception
    {
        Vector<String> userIDsList = new Vector<String>();
        GroupMgrDB groupMgrDB = new GroupMgrDB();
        ProjectUserMemberMgrDB projUserMemberMgrDB = new ProjectUserMemberMgrDB();
        ProjectGroupMemberMgrDB projGroupMemberMgrDB = new ProjectGroupMemberMgrDB();
        Vector<String> assigneeUserIDsList = new Vector<String>();
        projUserMemberMgrDB.getProjectUserIDsAssignedToRole( ctx, projectID, roleGroupID, assigneeUserIDsList, false );

        Vector<String> projectGroupRoleAssignedGroupIDs = new Vector<String>();
        Vector<String> projectGroupRoleAssigneeUserMemberUserIDs = new Vector<String>();
        projGroupMemberMgrDB.getProjectGroupIDsAssignedToRole( ctx, projectID, roleGroupID, projectGroupRoleAssignedGroupIDs );
        // Group expansion runs only when at least one group holds the role. Otherwise only
        // directly assigned users are returned.
        if ( !VectorUtils.isEmptyOrNull( projectGroupRoleAssignedGroupIDs ) ) {
            // In the default mode, only direct group assignments are expanded. Users named as
            // representatives for a group assignment are added to the group members.
            if( !explodeGroupAssigneesFully )
            {
                Vector<String> projectGroupAssignedUserRepresentativeUserIDs = new Vector<String>();
                projGroupMemberMgrDB.getProjectUserAssigneeIDsForGroupAssignedToRole( ctx,
                                                                                      projectID,
                                                                                      roleGroupID,
                                                                                      projectGroupAssignedUserRepresentativeUserIDs );
                // Extended assignment entries are dropped here, so only groups assigned straight
                // to the role contribute members.
                projectGroupRoleAssignedGroupIDs = ProjectGroupMemberMgrDB.returnOnlyDirectGroupRoleAssignmentGroupIDs( projectGroupRoleAssignedGroupIDs );
                groupMgrDB.loadUserMemberIDsForGroupsList( ctx,
                                                           projectGroupRoleAssignedGroupIDs,
                                                           projectGroupRoleAssigneeUserMemberUserIDs,
                                                           false );
                
                //get rid of duplicates keeping the list of representative users, if any, in the group
                projectGroupRoleAssigneeUserMemberUserIDs.removeAll( projectGroupAssignedUserRepresentativeUserIDs );
                // Representatives are removed and then re-added, so each appears once, at the end
                // of the group-derived list.
                projectGroupRoleAssigneeUserMemberUserIDs.addAll( projectGroupAssignedUserRepresentativeUserIDs );
            }
            else
            {
                // In full-explode mode, the group IDs are pulled from every extended assignment
                // entry. Representatives are not added separately.
                projectGroupRoleAssignedGroupIDs = ProjectGroupMemberMgrDB.returnGroupIDsFromExtendedRoleAssignmentGroupsList( projectGroupRoleAssignedGroupIDs );
                groupMgrDB.loadUserMemberIDsForGroupsList( ctx,
                                                           projectGroupRoleAssignedGroupIDs,
                                                           projectGroupRoleAssigneeUserMemberUserIDs,
                                                           false );
            }
        }

        if ( !VectorUtils.isEmptyOrNull( assigneeUserIDsList ) )
            userIDsList.addAll( assigneeUserIDsList );
        
        if ( !VectorUtils.isEmptyOrNull( projectGroupRoleAssigneeUserMemberUserIDs ) ) {
            // Removing before adding keeps each user once while moving group-derived users after
            // the direct assignees. For example, direct [A,B] with group-derived [B,C] gives
            // [A,B,C].
            userIDsList.removeAll( projectGroupRoleAssigneeUserMemberUserIDs );
            userIDsList.addAll( projectGroupRoleAssigneeUserMemberUserIDs );
        }
        // Never null; it is empty when nobody holds the role.
        return userIDsList;
    }
    
    public Pair<Integer, Vector<Project>> loadProjectsByManager(AppContext ctx, String managerID, boolean groupPM, int maxRowsToReturn) throws SQLException {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.addResultField( "Projects.*" );
        formatter.deprecatedAddTotalItemsResultField();
        formatter.setView( "Projects" );
        formatter.addIdWhereField( managerID, "Manager_Id", (short) 1 );
        formatter.addBooleanWhereField( groupPM, "Group_PM" );
        formatter.addBooleanWhereField( false, "IsTemplate" );
        formatter.addBooleanWhereField(false, "Deleted");
        formatter.addOrderByField("ProjectName");
        
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(formatter.getPagedStatement(0, maxRowsToReturn))) {
            Project project = null;
            Vector<Project> projects = new Vector<Project>();
            int totalNrProjects = -1;
            while (rs.next()) {
                // The total item count is the same on every row, so it is read only from the first
                // row. It stays -1 only when there are no rows, and in that case null is returned.
                if (totalNrProjects < 0) {
                    totalNrProjects = JdbcUtility.getInt(rs, "totalItems");
                }
                project = new Project();
                project.setObjectID(JdbcUtility.getString(rs, "ID"));
                project.setName(JdbcUtility.getString(rs, "ProjectName"));
                project.setDescription(JdbcUtility.getString(rs, "Description"));
                project.setCreatedDate(rs.getTimestamp("Created_Date"));
                project.setModifiedDate(rs.getTimestamp("Modified_date"));
                // Marks each project as freshly loaded, matching the database, so it does not
                // count as having pending changes.
                project.successfulUpdate();
                projects.addElement(project);
            }
            // Returns null instead of an empty pair when the manager has no matching non-template,
            // non-deleted projects.
            return CollectionUtils.checkForValue(projects) ? new Pair<Integer,Vector<Project>>(totalNrProjects,projects) : null;
        }
    }

    public Vector<Pair<String, String>> loadProjectNameIDList( AppContext ctx,
                                                               String projectNameFilter,
                                                               int maxCount ) throws SQLException
    {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        Vector<Pair<String, String>> retval = new Vector<Pair<String, String>>();
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView( "Projects" );
            formatter.addResultField( "Id" );
            formatter.addResultField( "ProjectName" );
            
            // A null filter means no name condition, so every non-template, non-deleted project
            // qualifies up to maxCount.
            if( projectNameFilter != null )
                formatter.addStringWhereField( projectNameFilter,
                                               "ProjectName",
                                               (short) 10,
                                               (short) 4 );
            formatter.addBooleanWhereField( false, "IsTemplate" );
            
            formatter.addOrderByField( "ProjectName", (short) 4 );
            formatter.addNotDeletedWhereField();
            formatter.specifyResultCountLimit( maxCount );
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery( statementString );
            
            // Columns are read by position: 1 is Id and 2 is ProjectName, matching the order the
            // result fields were added.
            while( rs.next() )
                retval.add( new Pair<String, String> ( rs.getString( 1 ), rs.getString( 2 ) ) );
            
            return retval;
        } catch ( SQLException ex ) {
            _logger.logp( Level.SEVERE, "ProjectMgrDB", "loadProjectNameIDList", statementString, ex );
            throw ex;
        } finally {
            // Errors while closing are ignored, so they cannot hide the result or the SQLException
            // already being rethrown.
            try {
                if ( rs != null )
                    rs.close();
                if ( s != null )
                    s.close();
            } catch ( SQLException e ) {
                //do nothing
            }
        }
    }

    public boolean userIsAssignedToRole(AppContext ctx, Project project, String userID, String groupID, Group role) throws SQLException {
        RoleAssignmentDataView result = new RoleAssignmentDataView(role, project);
        if (loadRoleAssignmentDataView(ctx, project.getObjectID(), role.getObjectID(), result)) {
            Vector<User> users = result.getAssignedUsers();
            // A direct user assignment counts only when groupID is not in ID format. When a group
            // ID is given, only group assignments can match.
            if (!VectorUtils.isEmptyOrNull(users) && !IdGenerator.isIDFormat(groupID)) {
                for(User user : users) {
                    if (user.getObjectID().equals(userID)) {
                        return true;
                    }
                }
            }

            Vector<RoleAssignmentDataView.GroupRoleAssignmentView> groups = result.getAssignedGroupRoleAssignmentViews();
            if (!VectorUtils.isEmptyOrNull(groups)) {
                GroupDB groupDB = new GroupDB();
                for (RoleAssignmentDataView.GroupRoleAssignmentView groupRoleAssignmentView : groups) {
                    // A group assignment matches when the user is its representative, or else when
                    // the user is a member of the group. Either check alone is enough.
                    User user = groupRoleAssignmentView.getUserAssignee();
                    if (user != null && user.getObjectID().equals(userID)) {
                        return true;
                    }
                    if (groupDB.isUserGroupMember(ctx, groupRoleAssignmentView.getGroup().getObjectID(), userID)) {
                        return true;
                    }
                }
            }
        }
        // False also when the role assignment view could not be loaded, for example when the role
        // has no rows for this project.
        return false;
    }

    public boolean groupIsAssignedToRole(AppContext ctx, Project project, String groupID, Group role) throws SQLException {
        RoleAssignmentDataView result = new RoleAssignmentDataView(role, project);
        if (loadRoleAssignmentDataView(ctx, project.getObjectID(), role.getObjectID(), result)) {
            Vector<RoleAssignmentDataView.GroupRoleAssignmentView> groups = result.getAssignedGroupRoleAssignmentViews();
            // Matching is by exact group object ID. Representatives do not affect the result.
            if (CollectionUtils.checkForValue(groups)) {
                for (RoleAssignmentDataView.GroupRoleAssignmentView groupRoleAssignmentView : groups) {
                    if (groupRoleAssignmentView.getGroup().getObjectID().equals(groupID)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean loadRoleAssignmentDataView(AppContext ctx, String projectID, String roleGroupID, RoleAssignmentDataView result) throws SQLException {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        boolean retval = false;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("Project_Role_AssignmentsQ");
            formatter.addIdWhereField(projectID, "P_Id", (short) 1);
            formatter.addIdWhereField(roleGroupID, "RG_Id", (short) 1);
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            // Existing assignments are cleared after the query runs, so a reused view holds only
            // this load's rows and no duplicates.
            result.clearAssignmentsOnly();

            UserDB userDB = new UserDB();
            GroupDB groupDB = new GroupDB();
            while (rs.next()) {//multiple rows
                String roleAssignmentType = JdbcUtility.getString(rs, "RG_Assignment_Type");
                if (roleAssignmentType != null) {
                    if (roleAssignmentType.equalsIgnoreCase("U")) {
                        // users
                        User curUserAssignee = new User();
                        // The assignment is intentional: the load result both decides whether the
                        // user is added and becomes the return value.
                        if (retval = userDB.loadDataFromView(rs, curUserAssignee) ) {
                            result.addAssignedUser(curUserAssignee);
                        }
                    } else if (roleAssignmentType.equalsIgnoreCase("G")) {
                        // groups
                        //load user representative and group
                        User curUserRepresentative = new User();
                        Group curGroupAssignee = new Group();
                        String userRepresentativeID = JdbcUtility.getString(rs, "U_Id");
                        // A representative is loaded only when the row carries a U_Id value. Group
                        // rows without one keep an unloaded User.
                        if (StringUtils.checkForValue(userRepresentativeID)) {
                            retval = userDB.loadDataFromView(rs, curUserRepresentative);
                        }
                        retval = groupDB.loadDataFromView(rs, curGroupAssignee);
                        // An unloaded representative is passed on as null, so the view holds
                        // either a real user or nothing.
                        if (!curUserRepresentative.isLoaded()) {
                            curUserRepresentative = null;
                        }
                        result.addAssignedGroup(curGroupAssignee, curUserRepresentative);
                    }
                }

            }

        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        } catch (Exception ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw (ex);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException e) {
                //do nothing
            }
        }
        // The value reflects the last load attempt among the rows. It is false when the query
        // returned no assignment rows.
        return retval;
    }
    
    /**
     * @param ctx
     * @param roleAssignmentsMap - map with key (projectID, roleID) of instances of RoleAssignmentDataView; assignments are loaded in-place; other information is not loaded and should have been loaded before calling this method
     * @return boolean success
     * @throws SQLException
     */
    public boolean loadRoleAssignmentDataView(AppContext ctx, HashMap<Pair<String,String>, RoleAssignmentDataView> roleAssignmentsMap) throws SQLException
    {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        boolean retval = false;
        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView( "Project_Role_AssignmentsQ" );
            // All (project, role) keys are fetched in one query. Each row is routed back to its
            // view through the same pair key.
            formatter.addIdTupleSetWhereField( roleAssignmentsMap.keySet(), "P_Id", "RG_Id" );
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery( statementString );
            UserDB userDB = new UserDB();
            GroupDB groupDB = new GroupDB();
            while ( rs.next() )
            {//multiple rows
                String roleAssignmentType = JdbcUtility.getString( rs, "RG_Assignment_Type" );
                if ( roleAssignmentType != null )
                {
                    String projectID = JdbcUtility.getID( rs, "P_Id" );
                    String roleID = JdbcUtility.getID( rs, "RG_Id" );
                    // The key is built from the row's IDs in the same (projectID, roleID) order
                    // the map uses. The views in the map must exist before the call, because rows
                    // only add to them.
                    Pair<String, String> key = new Pair<String, String>( projectID, roleID );
                    if ( roleAssignmentType.equalsIgnoreCase( "U" ) )
                    {
                        //users
                        User curUserAssignee = new User();
                        // The assignment is intentional: the load result both gates adding the
                        // user and is kept as the return value.
                        if ( retval = userDB.loadDataFromView( rs, curUserAssignee ) )
                            roleAssignmentsMap.get( key ).addAssignedUser( curUserAssignee );
                    }
                    else if ( roleAssignmentType.equalsIgnoreCase( "G" ) )
                    {
                        //groups
                        //load user representative and group
                        User curUserRepresentative = new User();
                        Group curGroupAssignee = new Group();
                        String userRepresentativeID = JdbcUtility.getString( rs, "U_Id" );
                        if ( StringUtils.checkForValue( userRepresentativeID ) )
                            retval = userDB.loadDataFromView( rs, curUserRepresentative );
                        retval = groupDB.loadDataFromView( rs, curGroupAssignee );
                        // An unloaded representative becomes null, so group entries carry either a
                        // loaded user or none.
                        if( !curUserRepresentative.isLoaded() )
                            curUserRepresentative = null;
                        roleAssignmentsMap.get( key ).addAssignedGroup( curGroupAssignee, curUserRepresentative );
                    }
                }
            }
        }
        catch ( SQLException ex )
        {
            _logger.log( Level.SEVERE, statementString, ex );
            throw ex;
        }
        catch (Exception ex)
        {
            _logger.log( Level.SEVERE, statementString, ex );
            throw ( ex );
        }
        finally
        {
            try
            {
                if( rs != null )
                    rs.close();
                if( s != null )
                    s.close();
            }
            catch ( SQLException e )
            {
            }
        }
        // The value reflects the last row's load result. It is false when no rows matched any key.
        return retval;
    }

    /**
     * Group names from three queries are added to result: roles held directly, groups the user
     * belongs to in the project, and roles held through those groups. DISTINCT applies only within
     * each query, so names repeated across queries are deduplicated only if the collection does
     * so.
     */
    public boolean loadRolesAndGroupsOfProjectMember(AppContext ctx,
                                                     String projectID,
                                                     String userID,
                                                     Collection<String> result) throws SQLException
    {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        // DISTINCT is needed because several membership rows can join to the same group name.
        formatter.setDistinct( true );
        formatter.addResultField( "Groups.GroupName" );
        formatter.setView( "Groups" );
        formatter.addJoin( "Project_User_Members",
                              "Project_User_Members",
                              "Project_User_Members.Role_ID",
                              "Groups.ID",
                              (short) 0 );
        formatter.addIdWhereField( userID, "Project_User_Members.User_ID", (short) 1 );
        formatter.addIdWhereField( projectID, "Project_User_Members.Project_Id", (short) 1 );
        formatter.addBooleanWhereField( false, "Project_User_Members.Deleted" );
        formatter.addBooleanWhereField( false, "Groups.Deleted" );
        String userAssignedToRoleQuery = formatter.getStatement();
        
        // The formatter is cleared before each query, because it is shared through the context and
        // keeps earlier fields otherwise.
        formatter.clear();
        formatter.setDistinct( true );
        formatter.addResultField( "Groups.GroupName" );
        formatter.setView( "Project_Group_Members" );
        formatter.addJoin( "Users_In_Group",
                              "Users_In_Group",
                              "Project_Group_Members.Group_ID",
                              "Users_In_Group.Group_Id",
                              (short) 0 );
        // This query joins on Group_ID, so it returns the names of the groups the user is a member
        // of.
        formatter.addJoin( "Groups",
                              "Groups",
                              "Project_Group_Members.Group_ID",
                              "Groups.ID",
                              (short) 0 );
        formatter.addIdWhereField( userID, "Users_In_Group.User_Id", (short) 1 );
        formatter.addIdWhereField( projectID, "Project_Group_Members.Project_Id", (short) 1 );
        formatter.addBooleanWhereField( false, "Project_Group_Members.Deleted" );
        formatter.addBooleanWhereField( false, "Groups.Deleted" );
        formatter.addBooleanWhereField( false, "Users_In_Group.Deleted" );
        String userInGroupQuery = formatter.getStatement();
        
        formatter.clear();
        formatter.setDistinct( true );
        formatter.addResultField( "Groups.GroupName" );
        formatter.setView( "Project_Group_Members" );
        formatter.addJoin( "Users_In_Group",
                              "Users_In_Group",
                              "Project_Group_Members.Group_ID",
                              "Users_In_Group.Group_Id",
                              (short) 0 );
        // This query joins on Role_ID, so it returns the roles held through the user's group
        // memberships.
        formatter.addJoin( "Groups",
                              "Groups",
                              "Project_Group_Members.Role_ID",
                              "Groups.ID",
                              (short) 0 );
        formatter.addIdWhereField( userID, "Users_In_Group.User_Id", (short) 1 );
        formatter.addIdWhereField( projectID, "Project_Group_Members.Project_Id", (short) 1 );
        formatter.addBooleanWhereField( false, "Project_Group_Members.Deleted" );
        formatter.addBooleanWhereField( false, "Groups.Deleted" );
        formatter.addBooleanWhereField( false, "Users_In_Group.Deleted" );
        String userInGroupAssignedToRoleQuery = formatter.getStatement();
        
        // Each query gets its own statement, closed before the next one runs. Rows are appended to
        // result, and nothing already in it is cleared.
        try ( Statement s = ctx.getConnection().createStatement();
              ResultSet rs = s.executeQuery( userAssignedToRoleQuery ); )
        {
            String role = null;
            while ( rs.next() )
            {
                role = JdbcUtility.getString( rs, "GroupName" );
                result.add( role );
            }
        }
        
        try ( Statement s = ctx.getConnection().createStatement();
              ResultSet rs = s.executeQuery( userInGroupQuery ); )
        {
            String role = null;
            while ( rs.next() )
            {
                role = JdbcUtility.getString( rs, "GroupName" );
                result.add( role );
            }
        }
        
        try ( Statement s = ctx.getConnection().createStatement();
              ResultSet rs = s.executeQuery( userInGroupAssignedToRoleQuery ); )
        {
            String role = null;
            while ( rs.next() )
            {
                role = JdbcUtility.getString( rs, "GroupName" );
                result.add( role );
            }
        }
        // Always true. A database failure surfaces as SQLException instead.
        return true;
    }
}
