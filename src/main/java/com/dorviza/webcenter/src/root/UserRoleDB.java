/*
 * Maps user-to-role assignment rows between the User_Roles table and UserRole objects, and fills
 * users and their role from one row of the user-role view. Table reads go through the base-class
 * load, which calls loadData here. Writes build their column values in setupData and pass the
 * table name to the base-class update, insert, unmark and destroy helpers. Insert first looks for
 * an existing row with the same user and role, and revives a soft-deleted one instead of adding a
 * second row. markAsDeleted refuses to detach users with any of four reserved names.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UserRoleDB extends BaseObjectDB <UserRole>
{
    private static final Logger    logger      = LogMgr.getLogger(UserRoleDB.class);

    /**
     * Table name handed to every base-class helper in this class; the subclass queries VIEWNAME
     * and INHERITEDVIEWNAME.
     */
    public static final String  TABLENAME                   = "User_Roles";
    public static final String  VIEWNAME                    = "UserRolesQ";
    public static final String  INHERITEDVIEWNAME           = "UserInheritedRolesQ";
    public static final String  RESOLVEDVIEWNAME            = "UserRolesResolvedQ";

    public UserRoleDB()
    {
    }

    /**
     * Column names of User_Roles that loadData reads, setupData writes and findUserInRole filters
     * on.
     */
    public class Columns
    {
        public static final String USER_ID  = "User_Id";
        public static final String ROLE_ID  = "Role_Id";
    }

    /**
     * Column names of the user-role view: U_ columns carry the user's fields, UR_ columns carry
     * the assignment row's own id, deleted flag and timestamp.
     */
    public class ViewColumns
    {
        public static final String UserId               = "U_Id";
        public static final String UserDeleted          = "U_Deleted";
        public static final String UserLast_Modified    = "U_Last_Modified";
        public static final String UserName             = "U_UserName";
        public static final String UserPwrd             = "U_Pwrd";
        public static final String UserCompany_Id       = "U_Company_Id";
        public static final String UserLocation_Id      = "U_Location_Id";
        public static final String UserLastName         = "U_LastName";
        public static final String UserFirstName        = "U_FirstName";
        public static final String UserActiveUntil      = "U_Active_Until";
        public static final String UserRoleId           = "UR_Id";
        public static final String UserRoleDeleted      = "UR_Deleted";
        public static final String UserRoleLast_Modified = "UR_Last_Modified";
    }

    /**
     * Column names of the inherited-roles view; loadInheritedUserRolesByUserid filters on RoleId.
     */
    public class InheritedViewColumns
    {
        public static final String RoleId   = "GR_role_id";
        public static final String GroupId  = "GR_group_id";
    }

    public static class ResolvedViewColumns
    {
        public static final String userID = "URR_userID";
        public static final String isAdmin = "URR_isAdmin";
        public static final String isProjectManager = "URR_isProjectManager";
        public static final String isProjectCreator = "URR_isProjectCreator";
    }

    /**
     * Registers no extra result fields for this type.
     */
    @Override
    protected void setupResultFields(SqlSelectFormatter formatter)
    {
    }

    @Override
    protected boolean loadData(ResultSet rs, UserRole role) throws SQLException
    {
        boolean retval = false;
        // The base class fills the common fields first; the two ids are read only when it reports
        // success, so a false result skips them and is returned unchanged.
        retval = super.loadData( rs, role );
        if( retval )
        {
            try
            {
                role.setUserID(JdbcUtility.getID(rs, UserRoleDB.Columns.USER_ID));
                role.setRoleDefinitionID(JdbcUtility.getID(rs, UserRoleDB.Columns.ROLE_ID));
                // Set after every field holds its database value, so the object counts as loaded
                // and unmodified.
                role.setLoaded(true);
                role.setModified(false);

                retval = true;
            }
            catch( SQLException ex )
            {
                // Logged and rethrown, so the caller still receives the failure.
                logger.logp( Level.SEVERE, "UserRoleDB", "loadData", ex.getMessage());
                throw ex;

            }
            catch( RuntimeException ex )
            {
                logger.logp( Level.SEVERE, "UserRoleDB", "loadData", ex.getMessage());
                throw ex;
            }
        }
        return retval;
    }

    /**
     * Fills a User from one view row and gives it a one-element role list built from the same
     * row's UR_ and R_id columns, so each row yields one user with exactly one assignment; the
     * company id column is not read.
     */
    protected boolean loadDataFromView(ResultSet rs, JdbcUtility jdbcUtil, User user) throws SQLException
    {
        boolean retval = false;
        try
        {
            user.setObjectID(JdbcUtility.getID(rs, ViewColumns.UserId));
            user.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.UserDeleted));
            user.setModTimeStamp(rs.getTimestamp(ViewColumns.UserLast_Modified));
            user.setName(JdbcUtility.getString(rs, ViewColumns.UserName));
            user.setPassword(JdbcUtility.getString(rs, ViewColumns.UserPwrd));
            user.setLocationID(JdbcUtility.getID(rs, ViewColumns.UserLocation_Id));
            user.setFirstName(JdbcUtility.getString(rs, ViewColumns.UserFirstName));
            user.setLastName(JdbcUtility.getString(rs, ViewColumns.UserLastName));
            user.setActiveUntilTimestamp(rs.getTimestamp(ViewColumns.UserActiveUntil));

            UserRole userRole = new UserRole();
            // userRole is declared as UserRole, so this resolves to the UserRole overload, which
            // takes the role's user id from U_Id of the same row.
            loadDataFromView(rs, jdbcUtil, userRole);
            Vector roleList = new Vector();
            roleList.addElement(userRole);
            user.setRoleList(roleList);

            retval = true;
        }
        catch( RuntimeException ex )
        {
            logger.logp( Level.SEVERE, "UserRoleDB", "loadDataFromView", ex.getMessage());
            throw ex;
        }
        return retval;
    }

    /**
     * Reads the assignment's id, deleted flag and timestamp from the UR_ columns and its role id
     * from R_id; the jdbcUtil argument is not read.
     */
    protected boolean loadDataFromView(ResultSet rs, JdbcUtility jdbcUtil, UserRole userRole) throws SQLException
    {
        boolean retval = false;
        try
        {
            userRole.setObjectID(JdbcUtility.getID(rs, ViewColumns.UserRoleId));
            userRole.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.UserRoleDeleted));
            userRole.setModTimeStamp(rs.getTimestamp(ViewColumns.UserRoleLast_Modified));
            userRole.setRoleDefinitionID(JdbcUtility.getString(rs, "R_id"));
            userRole.setUserID(JdbcUtility.getString(rs, ViewColumns.UserId));
            userRole.setLoaded(true);
            userRole.setModified(false);

            retval = true;
        }
        catch( RuntimeException ex )
        {
            logger.logp( Level.SEVERE, "UserRoleDB", "loadDataFromView", ex.getMessage());
            throw ex;
        }
        catch( SQLException ex )
        {
            logger.logp( Level.SEVERE, "UserRoleDB", "loadDataFromView", ex.getMessage());
            throw ex;
        }
        return retval;
    }

    /**
     * Reads the same user fields as the User overload of loadDataFromView but leaves the role list
     * untouched; loadInheritedUserRolesByUserid uses it.
     */
    protected boolean loadDataFromViewUserOnly(ResultSet rs, JdbcUtility jdbcUtil, User user) throws SQLException
    {
        boolean retval = false;
        try
        {
            user.setObjectID(JdbcUtility.getID(rs, ViewColumns.UserId));
            user.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.UserDeleted));
            user.setModTimeStamp(rs.getTimestamp(ViewColumns.UserLast_Modified));
            user.setName(JdbcUtility.getString(rs, ViewColumns.UserName));
            user.setPassword(JdbcUtility.getString(rs, ViewColumns.UserPwrd));
            user.setLocationID(JdbcUtility.getID(rs, ViewColumns.UserLocation_Id));
            user.setFirstName(JdbcUtility.getString(rs, ViewColumns.UserFirstName));
            user.setLastName(JdbcUtility.getString(rs, ViewColumns.UserLastName));
            user.setActiveUntilTimestamp(rs.getTimestamp(ViewColumns.UserActiveUntil));
            retval = true;
        }
        catch( SQLException ex )
        {
            logger.logp( Level.SEVERE, "UserRoleDB", "loadDataFromViewUserOnly", ex.getMessage());
            throw ex;
        }
        catch( RuntimeException ex )
        {
            logger.logp( Level.SEVERE, "UserRoleDB", "loadDataFromViewUserOnly", ex.getMessage());
            throw ex;
        }
        return retval;
    }

    /**
     * Loads one assignment by its id from User_Roles; the base load fills it through loadData.
     */
    public boolean load(AppContext ctx, String Id, UserRole base) throws SQLException
    {
        return super.load(ctx, TABLENAME, Id, base);
    }

    /**
     * Returns the first User_Roles row that matches both ids, or null when none matches; with
     * applyDeletedFlag false, soft-deleted rows are found too, which insert needs in order to
     * revive them.
     */
    public UserRole findUserInRole(AppContext ctx, String userId, String roleId, boolean applyDeletedFlag) throws SQLException
    {
        UserRole userRole = null;
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;
        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addStringWhereField(userId, Columns.USER_ID, (short) 1, (short) -1);
            formatter.addStringWhereField(roleId, Columns.ROLE_ID, (short) 1, (short) -1);
            if (applyDeletedFlag)
               formatter.addBooleanWhereField(false, "Deleted");
            // Kept outside the try so both catch blocks can log the SQL text.
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if(rs.next())
            {
                userRole = new UserRole();
                this.loadData(rs, userRole);
                userRole.setLoaded(true);
                userRole.setModified(false);
            }
        }
        catch(SQLException ex)
        {
            logger.logp(Level.SEVERE, "UserRoleDB", "findUserInRole", statementString, ex);
            throw ex;
        }
        catch(RuntimeException ex)
        {
            logger.logp(Level.SEVERE, "UserRoleDB", "findUserInRole", statementString, ex);
            throw ex;
        }
        finally
        {
            // Close errors are swallowed so they cannot replace the query result or an exception
            // already thrown.
            try
            {
                if( rs!=null ) rs.close();
                if( s!=null ) s.close();
            }
            catch(SQLException e){}
        }
        return userRole;
    }

    /**
     * Columns written on insert and update: both ids and the Deleted flag, all taken from the
     * object.
     */
    @Override
    protected void setupData(SqlUpdateFormatter formatter, UserRole data)
    {
        formatter.addIdField(Columns.USER_ID, data.getUserID());
        formatter.addIdField(Columns.ROLE_ID, data.getRoleDefinitionID());
        formatter.addBooleanField("Deleted", data.isDeleted());
    }

    @Override
    public void update(AppContext ctx, UserRole base) throws SQLException,Exception
    {
        super.update( ctx, TABLENAME, base);
    }

    /**
     * Example: user U already has a soft-deleted row X for role R; findUserInRole returns X, X is
     * undeleted, Id becomes X's id and base is reloaded from X, so no second row appears. If X is
     * not deleted, an exception is thrown. With no row at all, the base insert adds one under the
     * passed Id.
     */
    @Override
    public void insert(AppContext ctx, String Id, UserRole base) throws SQLException,Exception
    {
        String userId = base.getUserID();
        String roleId = base.getRoleDefinitionID();
        UserRole existUserRole = new UserRole();

        // If user is marked deleted in this role then simply reactivate it
        existUserRole = findUserInRole(ctx, userId, roleId, /*applyDeletedFlag*/false);
        if (existUserRole != null)
        {
            if (existUserRole.isDeleted() == false)
            {
                throw new Exception("User ID " + userId + " is already a member of the role ID " + roleId);
            }
            unmarkAsDeleted(ctx, existUserRole.getObjectID(), TABLENAME);
            Id = existUserRole.getObjectID();
            // The revived row is loaded into base after clearing it, so the caller's object ends
            // up describing the stored row.
            base.clear();
            load(ctx, Id, base);
        }
        else
        {
            super.insert(ctx, TABLENAME, Id, base);
        }
    }

    /**
     * Loads the assignment and then its user, throws when the user name equals one of the four
     * reserved names ignoring case, and otherwise soft-deletes the row.
     */
    public void markAsDeleted(AppContext ctx, String Id) throws SQLException,Exception
    {
        UserRole userRole = new UserRole();
        this.load(ctx, Id, userRole);
        User user = new User();
        UserDB userDB = new UserDB();
        userDB.load(ctx, userRole.getUserID(), user);
        if (user.getName().compareToIgnoreCase("ADMIN") == 0)
        {
           throw new Exception ("Cannot delete ADMIN user from the Role");
        }
        else if (user.getName().compareToIgnoreCase("CADX") == 0)
        {
           throw new Exception ("Cannot delete CADX user from the Role");
        }
        else if (user.getName().compareToIgnoreCase("CLEANUP") == 0)
        {
           throw new Exception ("Cannot delete CLEANUP user from the Role");
        }
        else if (user.getName().compareToIgnoreCase("WORKFLOW") == 0)
        {
           throw new Exception ("Cannot delete WORKFLOW user from the Role");
        }
        markAsDeleted(ctx, Id, TABLENAME, null, false);
    }

    /**
     * Removes the row through the base destroy, without the reserved-name check that markAsDeleted
     * makes.
     */
    public void destroy(AppContext ctx, String Id) throws SQLException
    {
        destroy(ctx, Id, TABLENAME);
    }

    /**
     * An assignment has no dependent rows to save.
     */
    @Override
    protected void saveSubitems(AppContext ctx, UserRole object) throws SQLException, Exception
    {
    }
}
