/*
 * Runs read-only queries that list a user's roles, the users of a role, and all undeleted
 * assignments. Each query method clears the context's select formatter, sets a view or table, and
 * adds where fields. It then runs the statement on a new Statement from the context connection and
 * maps each row with RoleDefinitionDB or the row loaders inherited from UserRoleDB. Methods that
 * fill an out-parameter list return true only when that list ends up non-empty. Query failures are
 * logged and rethrown, and the statement and result set are closed in every path.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.filter.Parameters;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UserRoleMgrDB extends UserRoleDB
{
    private static final Logger _logger = LogMgr.getLogger(UserRoleMgrDB.class);

    public UserRoleMgrDB()
    {
    }

    /**
     * Replaces the list contents with the role definitions of the given user read from UserRolesQ;
     * returns false when the user has no rows.
     */
    public boolean loadUserRolesByUserid(AppContext ctx, String userId, Vector<RoleDefinition> userRoleList) throws SQLException
    {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        boolean retval = false;

        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(VIEWNAME);
            formatter.addIdWhereField(userId, UserRoleDB.ViewColumns.UserId, (short) 1);
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            // Cleared only after the query has run, so a failing query leaves the caller's list as
            // it was.
            userRoleList.removeAllElements();
            RoleDefinitionDB roleDB = new RoleDefinitionDB();

            while (rs.next())
            {
                RoleDefinition role = new RoleDefinition();
                // Rows that RoleDefinitionDB does not map are skipped, and the loop goes on with
                // the next row.
                if (roleDB.loadDataFromView( rs, role ))
                {
                    userRoleList.addElement(role);
                }
            }
            if (userRoleList.size() > 0) retval = true;
            else retval = false;
        }
        catch (SQLException ex)
        {
            LogMgr.getLogger().logp(Level.SEVERE, "UserRoleMgrDB", "loadUserRolesByUserid", statementString, ex);
            throw ex;
        }
        catch (RuntimeException ex)
        {
            LogMgr.getLogger().logp(Level.SEVERE, "UserRoleMgrDB", "loadUserRolesByUserid", statementString, ex);
            throw ex;
        }
        finally
        {
            try
            {
                if( rs!= null) rs.close();
                if( s!= null) s.close();
            }
            catch(SQLException e){}
        }
        return retval;
    }

    /**
     * Reads every User_Roles row whose Deleted flag is false into a set; an empty table gives an
     * empty set. Membership follows UserRole's equals and hashCode, so rows that compare equal
     * collapse into one entry.
     */
    public HashSet<UserRole> loadUserRoles(AppContext ctx) throws SQLException
    {
        HashSet<UserRole> userRoles = new HashSet<>();
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear ( );
        formatter.setView ( TABLENAME );
        formatter.addBooleanWhereField ( false, "Deleted" );
        String statementString = formatter.getStatement ( );

        // try-with-resources closes the result set and the statement even when a row fails to
        // load.
        try ( Statement statement = ctx.getConnection ( ).createStatement ( ) ; ResultSet rs = statement.executeQuery ( statementString ) )
        {
            if ( rs != null )
            {
                while ( rs.next ( ) )
                {
                    UserRole userRole = new UserRole ( );
                    this.loadData ( rs , userRole );
                    userRoles.add ( userRole );
                }
            }
        }
        catch ( SQLException e )
        {
            _logger.log ( Level.SEVERE , "UserRoleMgrDB: loadUserRoles" , e );
            throw e;
        }

        return userRoles;
    }

    /**
     * Same flow as loadUserRolesByUserid, but over UserInGroupsRolesQ keyed by U_User_Id; the list
     * is replaced only after the query succeeds.
     */
    public boolean loadUsersInGroupInRole ( AppContext ctx, String userId, Vector<RoleDefinition> userRoleList ) throws SQLException
    {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        boolean retval = false;

        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter ( );
            formatter.clear ( );
            formatter.setView ( "UserInGroupsRolesQ" );
            formatter.addIdWhereField ( userId , "U_User_Id" , (short) 1 );
            statementString = formatter.getStatement ( );
            s = ctx.getConnection ( ).createStatement ( );
            rs = s.executeQuery ( statementString );
            userRoleList.removeAllElements ( );
            RoleDefinitionDB roleDB = new RoleDefinitionDB ( );

            while ( rs.next ( ) )
            {
                RoleDefinition role = new RoleDefinition ( );
                if ( roleDB.loadDataFromView ( rs , role ) )
                {
                    userRoleList.addElement ( role );
                }
            }
            if ( userRoleList.size ( ) > 0 )
            {
                retval = true;
            }
            else
            {
                retval = false;
            }
        }
        catch ( SQLException ex )
        {
            LogMgr.getLogger ( ).logp ( Level.SEVERE , "UserRoleMgrDB" , "loadInheritedUserRolesByUserid" , statementString , ex );
            throw ex;
        }
        catch ( RuntimeException ex )
        {
            LogMgr.getLogger ( ).logp ( Level.SEVERE , "UserRoleMgrDB" , "loadInheritedUserRolesByUserid" , statementString , ex );
            throw ex;
        }
        finally
        {
            try
            {
                if ( rs != null ) rs.close ( );
                if ( s != null ) s.close ( );
            }
            catch ( SQLException e )
            {
            }
        }
        return retval;
    }

    /**
     * Loads the user roles of the specified userIds from the UserInGroupsRolesQ view.
     * Only the role definition id and the user id of each user role are filled in.
     *
     * @param ctx - context
     * @param userIds - user ids to find the roles for
     * @param userRoleList - out list
     * @return true if at least one user role was found
     * @throws SQLException
     */
    public boolean loadUsersInGroupInRole ( AppContext ctx, List<String> userIds, Vector<UserRole> userRoleList ) throws SQLException
    {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        boolean retval = false;

        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter ( );
            formatter.clear ( );
            formatter.setView ( "UserInGroupsRolesQ" );
            // A single query matches any of the given ids, so the list can hold roles of several
            // users; each entry's user id tells them apart.
            formatter.addIdSetWhereField ( userIds , "U_User_Id" );
            statementString = formatter.getStatement ( );
            s = ctx.getConnection ( ).createStatement ( );
            rs = s.executeQuery ( statementString );
            userRoleList.removeAllElements ( );

            while ( rs.next ( ) )
            {
                UserRole userRole = new UserRole ( );
                // Each entry holds only the role id and the user id; the object is not flagged as
                // loaded.
                if ( extractUserRoleFromUserInGroupView ( rs , userRole ) )
                {
                    userRoleList.addElement ( userRole );
                }
            }
            if ( userRoleList.size ( ) > 0 )
            {
                retval = true;
            }
            else
            {
                retval = false;
            }
        }
        catch ( SQLException ex )
        {
            LogMgr.getLogger ( ).logp ( Level.SEVERE , "UserRoleMgrDB" , "loadUsersInGroupInRole" , statementString , ex );
            throw ex;
        }
        catch ( RuntimeException ex )
        {
            LogMgr.getLogger ( ).logp ( Level.SEVERE , "UserRoleMgrDB" , "loadUsersInGroupInRole" , statementString , ex );
            throw ex;
        }
        finally
        {
            try
            {
                if ( rs != null ) rs.close ( );
                if ( s != null ) s.close ( );
            }
            catch ( SQLException e )
            {
            }
        }
        return retval;
    }

    /**
     * <p>Extract some fields from the UserInGroupsRoles view in the userRole object.</p>
     * <p><b>NOTE:</b> Not all fields are extracted.</p>
     *
     * @param rs - resultset to extract from
     * @param userRole - out user role
     * @return true if the fields were extracted
     */
    private static boolean extractUserRoleFromUserInGroupView(ResultSet rs, UserRole userRole)
    {
        if(userRole == null)
            userRole = new UserRole();
        boolean retVal = false;
        try
        {
            userRole.setRoleDefinitionID(JdbcUtility.getString(rs, "R_id"));
            // pack the user id in the userId field
            userRole.setUserID(JdbcUtility.getString(rs, "U_User_Id"));
            retVal = true;
        }
        catch(Exception e)
        {
            // Any read failure is logged and reported as false rather than thrown, so the caller
            // skips that row and keeps reading.
            _logger.log(Level.SEVERE, "UserRoleMgrDB: loadUsersInGroupInRole", e);
        }
        return retVal;
    }

    /**
     * Appends one User per UserRolesQ row for the role, each carrying that row's assignment as its
     * single role. Results exclude soft-deleted assignments, keep only rows where
     * U_Registered_User is true and are ordered by last name. activeUsersOnly adds an expiry
     * filter, and optional criteria are combined by OR or AND.
     */
    public boolean loadUsersInRole(AppContext ctx,
            String roleId,
            Vector<User> list,
            Vector<Criteria> filterList,
            boolean useOrFilter,
            boolean activeUsersOnly)
    throws SQLException
    {
        boolean retval = false;
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(UserRoleMgrDB.VIEWNAME);
            formatter.addIdWhereField(roleId, "R_id", (short) 1);

            // A null or empty filterList adds no criteria.
            if (filterList != null && filterList.size() > 0)
            {
                Filter filter = null;
                // Filter(Connector.OR) combines the criteria with OR; the no-argument Filter is used for
                // AND.
                if( useOrFilter == true )
                {
                    filter = new Filter(Parameters.Connector.OR);
                }
                else
                {
                    filter = new Filter();
                }
                filter.buildWhereClause(formatter, filterList);
            }

            // Tests the assignment's deleted flag (UR_Deleted), not the user's.
            formatter.addBooleanWhereField(false, UserRoleDB.ViewColumns.UserRoleDeleted);
            if (activeUsersOnly)
            {
                // The CASE expression turns the expiry test into 1 or 0 so it can go through the
                // boolean where helper. Example: a null U_Active_Until gives 1 and the user stays;
                // a timestamp in the past gives 0 and the user is dropped.
                formatter.addBooleanWhereField(true, "CASE WHEN " + ViewColumns.UserActiveUntil + " IS NULL OR "
                                                                  + ViewColumns.UserActiveUntil + ">CURRENT_TIMESTAMP"
                                                                  + " THEN 1 ELSE 0 END");
            }
            formatter.addBooleanWhereField(true, "U_Registered_User");
            formatter.addOrderByField(ViewColumns.UserLastName, (short) 4);
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            User user = null;
            while (rs.next() )
            {
               user = new User();
               // _jdbcUtil is passed along, but the view loaders do not read it.
               if (true == this.loadDataFromView(rs, _jdbcUtil, user))
               {
                  list.addElement(user);
               }
            }
            // The list is not cleared in this method, so entries already in it also make the
            // result true.
            if (list.size() > 0)
            {
               retval = true;
            }
        }
        catch( SQLException ex )
        {
            LogMgr.getLogger().logp( Level.SEVERE, "UserRoleMgrDB", "loadUsersInRole", statementString, ex);
            throw ex;
        }
        catch( RuntimeException ex )
        {
            LogMgr.getLogger().logp( Level.SEVERE, "UserRoleMgrDB", "loadUsersInRole", statementString, ex);
            throw ex;
        }
        finally
        {
            try
            {
                if( rs!= null) rs.close();
                if( s!= null) s.close();
            }
            catch( SQLException e){}
        }
        return retval;
    }

    /**
     * Takes a role id, matched against GR_role_id in UserInheritedRolesQ, and appends the matching
     * users. The criteria, expiry and registered-user filters work as in loadUsersInRole, but
     * deleted assignments are not filtered and the results are not ordered.
     */
    public boolean loadInheritedUserRolesByUserid(AppContext ctx,
            String roleId,
            Vector<User> list,
            Vector<Criteria> filterList,
            boolean useOrFilter,
            boolean activeUsersOnly)
    throws SQLException
    {
        boolean retval = false;
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(UserRoleMgrDB.INHERITEDVIEWNAME);
            formatter.addIdWhereField(roleId, InheritedViewColumns.RoleId, (short) 1);

            if (filterList != null && filterList.size() > 0)
            {
                Filter filter = null;
                if( useOrFilter == true )
                {
                    filter = new Filter(Parameters.Connector.OR);
                }
                else
                {
                    filter = new Filter();
                }
                filter.buildWhereClause(formatter, filterList);
            }

            if (activeUsersOnly)
            {
                formatter.addBooleanWhereField(true, "CASE WHEN " + ViewColumns.UserActiveUntil + " IS NULL OR "
                                                                  + ViewColumns.UserActiveUntil + ">CURRENT_TIMESTAMP"
                                                                  + " THEN 1 ELSE 0 END");
            }
            formatter.addBooleanWhereField(true, "U_Registered_User");
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            User user = null;
            while (rs.next() )
            {
               user = new User();
               // Users from this view are filled without a role list.
               if (true == loadDataFromViewUserOnly(rs, _jdbcUtil, user))
               {
                  list.addElement(user);
               }
            }
            if (list.size() > 0)
            {
               retval = true;
            }
        }
        catch( SQLException ex )
        {
            LogMgr.getLogger().logp( Level.SEVERE, "UserRoleMgrDB", "loadUsersInGroupInRole", statementString, ex);
            throw ex;
        }
        catch( RuntimeException ex )
        {
            LogMgr.getLogger().logp( Level.SEVERE, "UserRoleMgrDB", "loadUsersInGroupInRole", statementString, ex);
            throw ex;
        }
        finally
        {
            try
            {
                if( rs!= null) rs.close();
                // Close errors are ignored so that an exception from the query is not hidden.
                if( s!= null) s.close();
            }
            catch( SQLException e){}
        }
        return retval;
    }

}
