/*
 * Reads and writes user-to-group membership rows: writes go to the Users_In_Group table through
 * the base class, while reads mostly go through the find_User_In_Group view, which adds user and
 * group details, and each row becomes a UserInGroup. Every query is built on the context's shared
 * SqlSelectFormatter, which each method clears before use, and result rows are mapped by loadData
 * or one of its variants. Membership is soft-deleted, so insert revives a deleted row for the same
 * user and group instead of adding a second one. Insert, update and markAsDeleted each refresh the
 * Groups timestamp after writing, and insert and markAsDeleted run license validations before
 * their write.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.license.LicenseFactory;
import com.dorviza.webcenter.license.LicenseMgr;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.filter.Parameters;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import jakarta.enterprise.inject.Vetoed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

@Vetoed //Do not manage this bean.
public class UserInGroupDB extends BaseObjectDB<UserInGroup> implements IDestroy
{
  private static final Logger _logger = LogMgr.getLogger( UserInGroupDB.class );

  /**
   * Writes (update, insert, destroy and delete marking) target this table; existsUserInGroupRecord
   * and the member count also query it directly.
   */
  public static final String TABLENAME = "Users_In_Group";
  /**
   * Most reads use this view, and tableName hands it to the base class, so rows read there carry
   * the joined user and group columns.
   */
  public static final String VIEWNAME = "find_User_In_Group";

  /**
   * Names present in both the table and the view; setupData writes them and the loaders read them.
   */
  public class Columns // database columns names
  {
    public static final String USER_ID = "User_Id";
    public static final String GROUP_ID = "Group_Id";
    public static final String GROUP_MANAGER = "Group_Manager";
  }

  public class ViewColumns // view columns not in Users_in_Group table
  {
    public static final String Max_ID = "max_id";
    public static final String User_ID = "user_id";
    public static final String UserName = "username";
    public static final String LastName = "lastname";
    public static final String FirstName = "firstname";
    public static final String Email = "email";
    public static final String ActiveUntil = "U_Active_Until";
    public static final String Owner_ID = "U_Owner_Id";
    public static final String Avatar_Filename = "U_Avatar_Filename";
    public static final String AVATAR_ID = "U_Avatar_ID";
    public static final String GroupName = "groupname";
    public static final String Group_ID = "group_id";
  }

  @Override
  protected String tableName()
  {
    return VIEWNAME;
  }

  @Override
  protected UserInGroup makeItem()
  {
    return new UserInGroup();
  }

  @Override
  protected void setupResultFields( SqlSelectFormatter formatter )
  {
  }

  /**
   * Every row read by this class's own view queries is mapped here; a row from the bare table
   * lacks the view-only columns, which is why existsUserInGroupRecord uses loadDataFromTable
   * instead.
   */
  @Override
  protected boolean loadData( ResultSet rs, UserInGroup userInGroup ) throws SQLException
  {
    return loadDataFromView( rs, userInGroup );
  }

  /**
   * Fills base-object fields through super.loadData first and reads the view's user, group, owner
   * and avatar columns only when that returns true; otherwise false is returned and the view
   * fields stay unset.
   */
  private boolean loadDataFromView( ResultSet rs, UserInGroup userInGroup ) throws SQLException
  {
    boolean retval = false;
    retval = super.loadData( rs, userInGroup );
    if ( retval )
    {
      try
      {
        userInGroup.setUserID( JdbcUtility.getString( rs, Columns.USER_ID ) );
        userInGroup.setUserName( JdbcUtility.getString( rs, ViewColumns.UserName ) );
        userInGroup.setUserLastName( JdbcUtility.getString( rs, ViewColumns.LastName ) );
        userInGroup.setUserFirstName( JdbcUtility.getString( rs, ViewColumns.FirstName ) );
        // Read with getTimestamp, so a NULL active-until value becomes null, which loadByGroupID's
        // active-user test counts as active.
        userInGroup.setUserActiveUntilDate(rs.getTimestamp( ViewColumns.ActiveUntil ));

        userInGroup.setGroupID( JdbcUtility.getString( rs, Columns.GROUP_ID ) );
        userInGroup.setGroupName( JdbcUtility.getString( rs, ViewColumns.GroupName ) );
        userInGroup.setIsGroupManager( JdbcUtility.getBoolean( rs, Columns.GROUP_MANAGER ) );

        userInGroup.setUserEmail( JdbcUtility.getString( rs, ViewColumns.Email ) );
        userInGroup.setOwnerID( JdbcUtility.getID( rs, ViewColumns.Owner_ID ) );
        userInGroup.setAvatarFilename( JdbcUtility.getString( rs, ViewColumns.Avatar_Filename ) );
        userInGroup.setAvatarID( JdbcUtility.getID(rs, ViewColumns.AVATAR_ID));
        retval = true;
      }
      catch (SQLException ex)
      {
        // Both catch blocks log and rethrow the same exception, so the caller still sees the
        // original failure.
        _logger.log(Level.SEVERE, "UserInGroupDB:loadDataFromView", ex);
        throw ex;
      }
      catch (RuntimeException ex)
      {
          _logger.log(Level.SEVERE, "UserInGroupDB:loadDataFromView", ex);
          throw ex;
      }
    }
    return retval;
  }

  /**
   * Maps a raw Users_In_Group row, which holds only the IDs and the manager flag, so name, email
   * and avatar fields stay unset.
   */
  protected boolean loadDataFromTable( ResultSet rs, UserInGroup userInGroup ) throws SQLException
  {
    boolean retval = false;
    retval = super.loadData( rs, userInGroup );
    if ( retval )
    {
      try
      {
        userInGroup.setUserID( JdbcUtility.getString( rs, Columns.USER_ID ) );
        userInGroup.setGroupID( JdbcUtility.getString( rs, Columns.GROUP_ID ) );
        userInGroup.setIsGroupManager( JdbcUtility.getBoolean( rs, Columns.GROUP_MANAGER ) );
        retval = true;
      }
      catch (SQLException ex) 
      {
          _logger.log(Level.SEVERE, "UserInGroupDB:loadDataFromTable", ex);
          throw ex;
      }
      catch (RuntimeException ex) 
      {
          _logger.log(Level.SEVERE, "UserInGroupDB:loadDataFromTable", ex);
          throw ex;
      }
    }
    return retval;
  }

  /**
   * Unlike the other loaders it skips super.loadData, so base-object fields such as the object ID
   * are not filled, and it reads U_ and G_ prefixed column names; the active-until column uses the
   * view's name.
   */
  protected boolean loadDataWithoutBaseObjects( ResultSet rs, UserInGroup userInGroup ) throws SQLException
  {
    boolean retval = false;
    try
    {
      userInGroup.setUserID( JdbcUtility.getString( rs, "U_Id" ));
      userInGroup.setUserName( JdbcUtility.getString( rs, "U_UserName" ));
      userInGroup.setUserLastName( JdbcUtility.getString( rs, "U_LastName" ));
      userInGroup.setUserFirstName( JdbcUtility.getString( rs, "U_FirstName" ));
      userInGroup.setUserEmail( JdbcUtility.getString( rs, "U_Email" ));
      userInGroup.setUserActiveUntilDate(rs.getTimestamp( ViewColumns.ActiveUntil ));

      userInGroup.setGroupID( JdbcUtility.getString( rs, "G_Id" ));
      userInGroup.setGroupName( JdbcUtility.getString( rs, "G_GroupName" ));
      userInGroup.setAvatarFilename( JdbcUtility.getString( rs, "U_Avatar_Filename" ));
      userInGroup.setAvatarID( JdbcUtility.getID(rs, "U_Avatar_ID"));
      retval = true;
    }
    catch (SQLException ex) 
    {
        _logger.log(Level.SEVERE, "UserInGroupDB:loadDataWithoutBaseObjects", ex);
        throw ex;
    }
    catch (RuntimeException ex) 
    {
        _logger.log(Level.SEVERE, "UserInGroupDB:loadDataWithoutBaseObjects", ex);
        throw ex;
    }
    return retval;
  }

  /**
   * Loads one membership by ID from the view rather than the table, so the result carries the
   * joined user and group details.
   */
  public boolean load( AppContext ctx, String Id, UserInGroup base) throws SQLException
  {
    return super.load( ctx, VIEWNAME, Id, base );
  }

  /**
   * Appends the user's non-deleted memberships, ordered by group name, to list without clearing
   * it; the result is CollectionUtils.checkForValue on the whole list, so elements present before
   * the call count too. Rows whose loadData returns false are skipped.
   */
  public boolean loadByUserID( AppContext ctx, String userId, Vector<UserInGroup> list) throws SQLException
  {
    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.setView( VIEWNAME );
    formatter.addIdWhereField( userId, ViewColumns.User_ID, (short) 1);
    formatter.addBooleanWhereField(false, "Deleted");
    formatter.addOrderByField(ViewColumns.GroupName, (short) 4);

    String statementString = formatter.getStatement();

    try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery( statementString ))
    {
      UserInGroup element = null;
      while ( rs.next() )
      {
        element = new UserInGroup();
        if ( true == loadData( rs, element ) )
        {
          element.successfulUpdate();
          list.addElement( element );
        }
      }
      return CollectionUtils.checkForValue( list );
    }
    catch (SQLException ex) 
    {
        _logger.log(Level.SEVERE, "UserInGroupDB:loadByUserID", ex);
        throw ex;
    }
    catch (RuntimeException ex) 
    {
        _logger.log(Level.SEVERE, "UserInGroupDB:loadByUserID", ex);
        throw ex;
    }
  }

  /**
   * Shorthand that joins criteria with the default Filter connector and includes inactive users.
   */
  public boolean loadByGroupID( AppContext ctx, String groupId, Vector<UserInGroup> userList, Vector<Criteria> filterList, boolean order) throws SQLException
  {
    return loadByGroupID( ctx, groupId, userList, filterList, order, false, false );
  }

  /**
   * Appends the group's members to userList without clearing it and returns
   * CollectionUtils.checkForValue of the whole list. Where-clauses are added in order: group ID,
   * optional criteria, optional active-user test, then the registered-user test, which applies on
   * every call.
   */
  public boolean loadByGroupID( AppContext ctx, String groupId, Vector<UserInGroup> userList, Vector<Criteria> filterList, boolean order, boolean useOrFilter, boolean activeUsersOnly) throws SQLException
  {
    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.setView( VIEWNAME );
    formatter.addIdWhereField( groupId, ViewColumns.Group_ID, (short) 1 );
    if ( filterList != null && filterList.size() > 0 )
    {
      //build the filter from the criteria list
      Filter filter = null;
      // With useOrFilter the criteria are joined by OR; otherwise the no-argument Filter
      // constructor's connector is used.
      if ( useOrFilter )
      {
        filter = new Filter( Parameters.Connector.OR );
      }
      else
      {
        filter = new Filter();
      }
      filter.buildWhereClause( formatter, filterList );
    }
    
    //Active users have no datetime in the ActiveUntil field, or a datetime in the future.
    if (activeUsersOnly){
        // The CASE expression is added as a boolean field against true: a NULL or future
        // U_Active_Until yields 1 and keeps the row, an expired date yields 0 and drops it.
        formatter.addBooleanWhereField(
            true, 
            "CASE WHEN U_Active_Until IS NULL OR U_Active_Until>CURRENT_TIMESTAMP THEN 1 ELSE 0 END"
        );
    }
    
    //Always filter out Individual users from participating in Groups.
    //The U_Registered_User field is 1 for non-Individual users and it is 0 for Individual users.
    formatter.addBooleanWhereField(true, "U_Registered_User");
    
    if ( order )
    {
      // Without this the row order is whatever the database returns.
      formatter.addOrderByField( ViewColumns.LastName, (short) 4 );
    }
    String statementString = formatter.getStatement();
    try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery( statementString )) {
      UserInGroup element = null;
      while ( rs.next() )
      {
        element = new UserInGroup();
        if ( true == loadData( rs, element ) )
        {
          element.successfulUpdate();
          userList.addElement( element );
        }
      }
      return CollectionUtils.checkForValue( userList );
    }
    catch (SQLException ex) 
    {
        _logger.log(Level.SEVERE, "UserInGroupDB:loadByGroupID", ex);
        throw ex;
    }
    catch (RuntimeException ex) 
    {
        _logger.log(Level.SEVERE, "UserInGroupDB:loadByGroupID", ex);
        throw ex;
    }
  }

  /**
   * Looks up a membership by user name and group name and sets only the object ID on base after
   * clearing it, so other fields keep their cleared values. Only the first matching row is used;
   * base must be a UserInGroup or the cast throws ClassCastException.
   */
  public boolean findUserInGroup( AppContext ctx, String userName, String groupName, BaseObject base) throws SQLException
  {
    ((UserInGroup)base).clear();
    
    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.setView( VIEWNAME );
    formatter.addResultField( "ID" );
    formatter.addResultField( "username" );
    formatter.addResultField( "groupname" );
    formatter.addStringWhereField( userName, ViewColumns.UserName, (short) 1, (short) 4);
    formatter.addStringWhereField( groupName, ViewColumns.GroupName, (short) 1, (short) 4);
    
    String statementString = formatter.getStatement();
    try (Statement s = ctx.getConnection().createStatement();ResultSet rs = s.executeQuery( statementString )) {
      if ( rs.next() )
      {
        // Marked loaded and unmodified although only the ID was read.
        base.setObjectID( JdbcUtility.getID( rs, "ID" ));
        base.setLoaded(true);
        base.setModified(false);
        return true;
      }
      return false;
    }
    catch (SQLException ex) 
    {
        _logger.log(Level.SEVERE, "UserInGroupDB:findUserInGroup", ex);
        throw ex;
    }
    catch (RuntimeException ex) 
    {
        _logger.log(Level.SEVERE, "UserInGroupDB:findUserInGroup", ex);
        throw ex;
    }
  }

  /**
   *
   * @param ctx: app context
   * @param userId: user ID
   * @param groupId: group ID
   * @param applyDeletedFlag: apply Not-Deleted filter if true
   * @return found UserInGroup object if user with the Id is a member of group with the Id, null otherwise
   * @throws SQLException: if the database query fails
   */
  public UserInGroup findUserInGroup(AppContext ctx, String userId, String groupId, boolean applyDeletedFlag) throws SQLException
  {
    // Stays null when no row matches, which signals that the user is not a member.
    UserInGroup userInGroup = null;

    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.setView(UserInGroupDB.VIEWNAME);
    formatter.addIdWhereField(userId, Columns.USER_ID, (short) 1);
    formatter.addIdWhereField(groupId, Columns.GROUP_ID, (short) 1);
    if (applyDeletedFlag)
    {
      formatter.addBooleanWhereField(false, "Deleted"); // need to make sure include only not-deleted
    }
    String statementString = formatter.getStatement();
    try (Statement s = ctx.getConnection().createStatement();ResultSet rs = s.executeQuery(statementString))
    {
      if (rs.next())
      {
        // Load the data
        userInGroup = new UserInGroup();
        // The object is marked loaded and unmodified whatever loadData returns; only the first
        // matching row is used.
        loadData(rs, userInGroup);
        userInGroup.setLoaded(true);
        userInGroup.setModified(false);
      }
    }
    catch (SQLException ex) 
    {
        _logger.log(Level.SEVERE, "UserInGroupDB:findUserInGroup", ex);
        throw ex;
    }
    catch (RuntimeException ex) 
    {
        _logger.log(Level.SEVERE, "UserInGroupDB:findUserInGroup", ex);
        throw ex;
    }
    return userInGroup;
  }

  /**
   * Returns true only when the user is flagged manager in every listed group. The int read from
   * the first column must equal groupIds.size(): for two group IDs it must be exactly 2. No catch
   * block here, so SQL errors reach the caller unlogged.
   */
  public boolean isUserManagerForGroups(AppContext ctx, String userId, Collection<String> groupIds, boolean applyDeletedFlag) throws SQLException
  {
    // Returns false before any query whenever CollectionUtils.checkForValue rejects groupIds.
    if (!CollectionUtils.checkForValue(groupIds))
    {
      return false;
    }

    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.setView(UserInGroupDB.VIEWNAME);
    formatter.addResultField("ID", (short) 9);
    formatter.addIdWhereField(userId, UserInGroupDB.Columns.USER_ID);
    formatter.addBooleanWhereField(true, UserInGroupDB.Columns.GROUP_MANAGER);
    formatter.addIdSetWhereField(groupIds, UserInGroupDB.Columns.GROUP_ID);
    if (applyDeletedFlag)
    {
      formatter.addBooleanWhereField(false, "Deleted");
    }
    String statementString = formatter.getStatement();
    try (Statement s = ctx.getConnection().createStatement();ResultSet rs = s.executeQuery(statementString))
    {
      if (rs.next())
      {
        int count = JdbcUtility.getInt(rs, 1);
        return (count == groupIds.size());
      }
    }        

    return false;
  }

  /**
   *
   * @param ctx: app context
   * @param userId: user ID
   * @param groupId: group ID
   * @param applyDeletedFlag: apply Not-Deleted filter if true
   * @return true if user with the Id is a group manager of group with the Id, false otherwise
   * @throws SQLException: if the database query fails
   */
  public boolean isUserManagerForGroup(AppContext ctx, String userId, String groupId, boolean applyDeletedFlag) throws SQLException
  {
    // Wraps the single ID in a one-element list, so a true result needs the value read to be
    // exactly 1.
    return isUserManagerForGroups(ctx, userId, Collections.singletonList(groupId), applyDeletedFlag);
  }

  /**
   * Columns written on insert and update; Deleted comes from the object, so the same write carries
   * a revive or a delete.
   */
  @Override
  protected void setupData( SqlUpdateFormatter formatter, UserInGroup object )
  {
    formatter.addIdField( Columns.USER_ID, object.getUserID() );
    formatter.addIdField( Columns.GROUP_ID, object.getGroupID() );
    formatter.addBooleanField( "Deleted", object.isDeleted() );
    formatter.addBooleanField( Columns.GROUP_MANAGER, object.getIsGroupManager() );
  }

  /**
   * Writes the row to the table, then stamps the owning group with the current time; if the write
   * throws, the timestamp is not touched.
   */
  @Override
  public void update(AppContext ctx, UserInGroup base) throws SQLException, Exception {
      // update record
      super.update( ctx, TABLENAME, base );
      
      // update timestamp on group 
      Date today = new Date();
      Timestamp lastUpdateTimestamp = new Timestamp( today.getTime() );
      updateRecordTimestamp( ctx, "Groups", base.getGroupID(), lastUpdateTimestamp);
  }

  /**
   * Adds a membership after license checks: one fixed group ID triggers an Administrator role
   * validation for the user, and every call runs the group-member validation. An existing
   * non-deleted row for the same user and group throws; a soft-deleted one is revived and updated
   * in place under its own ID instead of Id. Otherwise a new row is inserted under Id, and both
   * write paths then refresh the group's timestamp.
   */
  @Override
  public void insert( AppContext ctx, String Id, UserInGroup base ) throws SQLException, Exception
  {
    String userId = base.getUserID();
    String groupId = base.getGroupID();
    UserInGroup existUserInGroup = new UserInGroup();

    if (groupId.equalsIgnoreCase("00001_0000000001")){
        // if regular user is promoted to an admin, there must be an available Admin license
        LicenseMgr licMger = LicenseFactory.createLicenseMgr();
        UserDB userDB = new UserDB();
        User user = new User();
        userDB.load(ctx, userId, user);
        licMger.validateUserRoleChanges(ctx, user, "Administrator");
    }

    // if allowed maximum number of group members were reached, add license validation will fail.
    LicenseMgr.moduleValidateUserGroupAddition(ctx, userId, groupId );

    // Searches the table including deleted rows, which lets a previously removed membership be
    // revived rather than duplicated.
    boolean existsUserInGroupRecord = existsUserInGroupRecord( ctx, userId, groupId, existUserInGroup );
    if ( existsUserInGroupRecord && null != existUserInGroup )
    {
      if ( !existUserInGroup.isDeleted() )
      {
        // not deleted -> throw exception, this type of record for given
        // user and group must be unique
        throw new Exception( "User ID " + userId + " is already a member of the group ID " + groupId );
      }
      // -> it was marked as deleted earlier; unmark it and update it (no need to do INSERT if we do UPDATE)
      boolean isGroupManager = base.getIsGroupManager();
      unmarkAsDeleted( ctx, existUserInGroup.getObjectID(), TABLENAME );
      Id = existUserInGroup.getObjectID(); // switch IDs
      // re-load record
      base.clear();
      // Reloaded through the view so base holds the stored row's ID and fields before the update
      // writes it.
      load( ctx, Id, base );
      // keep the caller's manager flag on the revived row
      base.setIsGroupManager( isGroupManager );
      super.update( ctx, TABLENAME, base );
    }
    else
    {
      // didn't exist -> insert
      super.insert( ctx, TABLENAME, Id, base );
    }
    
    //update timestamps
    Date today = new Date();
    Timestamp lastUpdateTimestamp = new Timestamp(today.getTime());
    updateRecordTimestamp( ctx, "Groups", groupId, lastUpdateTimestamp);
  }

  /**
   * Soft-deletes a membership by ID: loads it to learn the user and group, runs license
   * validations, marks the row deleted, refreshes the group's timestamp and clears the user's
   * representative flag for that group. Because the validations come first, an exception from one
   * leaves the row unmarked.
   */
  public void markAsDeleted(AppContext ctx, String Id) throws SQLException,Exception
  {
    // adjust user roles
    UserInGroup obj = new UserInGroup();
    load(ctx, Id, obj);

    // Adjust the user license when removing users from the administrators group
    if ("00001_0000000001".equalsIgnoreCase(obj.getGroupID())){
        LicenseMgr licMger = LicenseFactory.createLicenseMgr();
        UserDB userDB = new UserDB();
        User user = new User();
        UserRoleMgrDB roleMgrDB = new UserRoleMgrDB();
        Vector<RoleDefinition> roleList = new Vector<>();
        boolean isPM=false, isAdmin=false, isPC=false;

        // Determine which roles the user still holds, to validate the license role the user keeps
        if (roleMgrDB.loadUserRolesByUserid(ctx, obj.getUserID(), roleList))
        {
            // Sets one flag for each of the three fixed role IDs found among the user's roles.
            for (RoleDefinition role : roleList) {
                if (role.getObjectID().equals("00001_0000000001"))
                    isAdmin=true;
                else if (role.getObjectID().equals("00001_0000000002"))
                    isPM = true;
                else if (role.getObjectID().equals("00001_0000000003"))
                    isPC = true;
            }
        }
        userDB.load(ctx, obj.getUserID(), user);
        // Chooses the license role by precedence: isPM before isPC, so roles setting both validate
        // as "Project Manager"; with neither, only a user without isAdmin is validated as "Regular
        // User", and one with isAdmin triggers no call.
        if (isPM){
            licMger.validateUserRoleChanges(ctx, user, "Project Manager");
        }
        else if (isPC){
            licMger.validateUserRoleChanges(ctx, user, "Project Creator");
        }else if (!isAdmin){
            licMger.validateUserRoleChanges(ctx, user, "Regular User");
        }
    }
    LicenseMgr.moduleValidateUserGroupRemoval(ctx, obj.getUserID(), obj.getGroupID());
    markAsDeleted(ctx, Id, TABLENAME, null, false);

    // update group time-stamp
    Date today = new Date();
    Timestamp lastUpdateTimestamp = new Timestamp(today.getTime());
    updateRecordTimestamp(ctx, "Groups", obj.getGroupID(), lastUpdateTimestamp);
    
    // remove from group folder 'representative' flag
    ProjectGroupMemberMgrDB groupMgr = new ProjectGroupMemberMgrDB();
    groupMgr.removeGroupRepresentativeUser(ctx, obj.getGroupID(), obj.getUserID());
  }

  /**
   * Removes the row outright, without the license checks, timestamp refresh or representative
   * cleanup that markAsDeleted performs.
   */
  @Override
  public void destroy( AppContext ctx, String Id ) throws SQLException
  {
    destroy( ctx, Id, TABLENAME );
  }

  @Override
  protected void saveSubitems( AppContext ctx, UserInGroup object ) throws SQLException, Exception
  {
  }

  /**
   * Queries the table, not the view, with no Deleted filter, so soft-deleted rows match too; on
   * the first hit the row is loaded into object and the loader's result is returned, otherwise
   * false.
   */
  private boolean existsUserInGroupRecord( AppContext ctx, String UserId, String GroupId, UserInGroup object ) throws SQLException
  {
    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.setView( TABLENAME );
    formatter.addStringWhereField( UserId, Columns.USER_ID, (short) 1, (short) -1 );
    formatter.addStringWhereField( GroupId, Columns.GROUP_ID, (short) 1, (short) -1);
    String statementString = formatter.getStatement();
    try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery( statementString ))
    {
      if ( rs.next() )
      {
        return loadDataFromTable( rs, object );
      }
    }
    catch (SQLException ex) 
    {
        _logger.log(Level.SEVERE, "UserInGroupDB:existsUserInGroupRecord", ex);
        throw ex;
    }
    catch (RuntimeException ex) 
    {
        _logger.log(Level.SEVERE, "UserInGroupDB:existsUserInGroupRecord", ex);
        throw ex;
    }
    return false;
  }

  /**
   * Returns the int in the first column of the first row for the group's non-deleted rows, or 0
   * when no row comes back. Only SQLException is caught and logged; runtime exceptions propagate
   * unlogged.
   */
  public int getTotalUserMemberCountForGroupID(AppContext ctx, String groupID)
    throws SQLException
  {
    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
    formatter.clear();
    formatter.setView( TABLENAME );
    formatter.addResultField( "ID", (short) 9 );
    formatter.addStringWhereField( groupID, Columns.GROUP_ID, (short) 1, (short) -1 );
    formatter.addNotDeletedWhereField();
    String statementString = formatter.getStatement();
    try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery( statementString )){
      if ( rs.next() )
      {
        return JdbcUtility.getInt( rs, 1 );
      }
      return 0;
    }
    catch (SQLException ex) 
    {
        _logger.log(Level.SEVERE, "UserInGroupDB:existsUserInGroupRecord", ex);
        throw ex;
    }
  }

  /**
   * Static entry point that passes the caller's age and running flag, the table name and a fresh
   * instance to BaseMgr.cleanup.
   */
  public static void cleanup( AppContext ctx, int age, AtomicBoolean running ) throws SQLException, Exception
  {
      BaseMgr.cleanup( ctx, age, running, TABLENAME, new UserInGroupDB() );
  }
}
