/*
 * Reads and writes project membership rows in the Project_User_Members table. Each query is built
 * with the SqlSelectFormatter taken from the AppContext. The finders filter on user, project and
 * role IDs, and can leave out deleted rows. Each row is mapped through loadData, which fills the
 * base fields through the superclass and then the three ID columns. A batched variant hands (user,
 * project) pairs to a FetchHandler, whose fetcher loads many pairs in one query. insert first
 * looks for an existing row, deleted or not, so it can revive that row instead of adding another.
 * markAsDeleted soft-deletes dependent permission rows before the member row itself.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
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
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProjectUserMemberDB extends
		BaseObjectDB<ProjectUserMember> implements IDestroy
{
	
	private static final Logger _logger = LogMgr.getLogger(ProjectUserMemberDB.class);
	public    static final String TABLENAME = "Project_User_Members";
	public    static final String VIEWNAME = "User_MembersQ";
	public    static final String LOCATIONVIEWNAME = "PROJECT_USRMEMBERS_LOCATIONQ";
	public    static final String ALLMEMBERSVIEWNAME = "Project_all_user_membersQ"; 
	public    static final String PROJUSERGROUPROLESVIWENAME = "Project_Users_Groups_RolesQ";
	public    static final String PROJUSERMEMBERVIEWNAME = "Project_User_MembersQ";
	public    static final String PROJALLUSERMEMBERVIEWNAME = "Project_UsersQ";
	/**
	 * Column names in TABLENAME, used both in WHERE clauses and when reading rows in loadData.
	 */
	public    class Columns {
		public static final String PROJECT_ID = "Project_Id";
		public static final String USER_ID = "User_ID";
		public static final String ROLE_ID = "Role_ID";
	}
	
	/**
	 * Column aliases read by loadDataFromView. The same row also carries the user columns that
	 * UserDB reads.
	 */
	public class ViewColumns {
		public static final String USER_MEMBER_ID = "M_Id";
		public static final String USER_MEMBER_DELETED = "M_Deleted";
		public static final String USER_MEMBER_LAS_MOD = "M_Last_Modified";
		public static final String USER_MEMBER_USER_ID = "M_User_Id";
		public static final String PROJECT_ID = "M_Project_id";
		public static final String INVITED_BY = "invited_directly";
		public static final String USER_MEMBER_IS_PM = "M_Is_Manager";
		public static final String ROLE_ID = "M_Role_ID";
	}
	public class  IsManagerOption {
		public static final int USERISALL = -1;
		public static final int USERISMEMBER = 0;
		public static final int USERISMANAGER = 1;
	}
	
	/**
	 * Returns every row matching the user and the project. Deleted rows are included unless
	 * applyDeleted is true. Each member gets successfulUpdate, so it starts out unmodified. With
	 * no match the result is an empty vector. An SQLException is logged together with the SQL text
	 * and then rethrown.
	 */
	public Vector<ProjectUserMember> findProjectUserMembersOfUser(AppContext ctx, String userId, String projectId, boolean applyDeleted) throws SQLException
	{
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		Vector<ProjectUserMember> memberList = new Vector<ProjectUserMember>();
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			// The formatter comes from the context, so any state left from an earlier query is
			// cleared before this one is built.
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addStringWhereField(userId, Columns.USER_ID, (short) 1, (short) -1);
			formatter.addStringWhereField(projectId, Columns.PROJECT_ID, (short) 1, (short) -1);
			if(applyDeleted)
			{
				formatter.addBooleanWhereField(false, "Deleted");
			}
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			while(rs.next())
			{
				ProjectUserMember member = new ProjectUserMember();
				loadData(rs, member);
				member.successfulUpdate();
				memberList.add(member);
			}
		}
		catch(SQLException ex)
		{
			_logger.logp(Level.SEVERE, null, "findProjectUserMembersOfUser", statementString, ex);
			throw(ex);
		}
		finally
		{
			// Errors while closing are swallowed so they do not replace the result or the
			// exception already thrown.
			try
			{
				if(rs != null) {rs.close();}
				if(s != null) {s.close();}
			}
			catch(SQLException e)
			{
				//Don't care at this point
			}
		}
		return memberList;
	}
	
	/**
	 * Hands the query to the FetchHandler, keyed by the (userId, projectId) pair. The fetcher
	 * carries applyDeleted, which it applies when it builds the batched query.
	 */
	public FetchResult<Vector<ProjectUserMember>> findProjectUserMembersOfUser(FetchHandler fh, AppContext ctx, String userId, String projectId, boolean applyDeleted) 
	{
		return fh.requestItem(ctx, new Pair<String, String>(userId, projectId), new FindProjectUserMembersOfUserFetcher(applyDeleted));
	}
	
	private class FindProjectUserMembersOfUserFetcher implements Fetcher<AppContext, Pair<String, String>, Vector<ProjectUserMember>>
	{
		private boolean applyDeleted;
		
		public FindProjectUserMembersOfUserFetcher(boolean applyDeleted)
		{
			this.applyDeleted = applyDeleted;
		}
		
		@Override
		public String getBulkIdentifier()
		{
			// The identifier is the class name, so it is the same for every instance whatever
			// applyDeleted holds.
			return this.getClass().getName();
		}

		@Override
		public Map<Pair<String, String>, Vector<ProjectUserMember>> load(AppContext ctx, List<Pair<String, String>> ids) throws Exception
		{
			// Every requested pair gets an entry before the query runs. A pair with no matching
			// rows therefore maps to an empty vector rather than being absent.
			Map<Pair<String, String>, Vector<ProjectUserMember>> memberListMap = new HashMap<Pair<String, String>, Vector<ProjectUserMember>>();
			if (ids.size() == 0)
			{
				return memberListMap;
			}
			String statementString = "";
			try
			{
				for (Pair<String, String> idpair : ids)
				{
					memberListMap.put(idpair, new Vector<ProjectUserMember>());
				}
				SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
				formatter.clear();
				formatter.setView(TABLENAME);
				// One statement covers every pair. It matches rows whose (User_ID, Project_ID)
				// tuple is among the requested ids.
				formatter.addIdTupleSetWhereField(ids, Columns.USER_ID, Columns.PROJECT_ID);
				if(applyDeleted)
				{
					formatter.addNotDeletedWhereField();
				}
				statementString = formatter.getStatement();
				try (Statement s = ctx.getConnection().createStatement()) {
					try(ResultSet rs = s.executeQuery(statementString))
					{
						while(rs.next())
						{
							ProjectUserMember member = new ProjectUserMember();
							loadData(rs, member);
							member.successfulUpdate();
							// The key is built in the same (user, project) order as the requested
							// pairs. A row whose key was not requested finds no list and is
							// skipped.
							Pair<String, String> key = new Pair<String, String>(member.getUserMemberID(), member.getProjectID());
							Vector<ProjectUserMember> memberList = memberListMap.get(key);
							if(memberList != null)
							{
								memberList.add(member);
							}
						}
					}
				}
				return memberListMap;
			}
			catch(SQLException ex)
			{
				_logger.log(Level.SEVERE, "Failed to load in FindProjectUserMembersOfUserFetcher, statement: " + statementString , ex);
				throw (ex);
			}
		}
	}
	
	/**
	 * Returns the project's members holding roleID, in row order. Rows for which loadData returns
	 * false are skipped. Unlike the other finders, it does not call successfulUpdate here, beyond
	 * what loadData itself does.
	 */
	public List<ProjectUserMember> findUserMembersForRole(AppContext ctx, String projectId, String roleID, boolean applyDeleted) throws SQLException
	{

		List<ProjectUserMember> members = new ArrayList<>();
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();	
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addStringWhereField(projectId, Columns.PROJECT_ID, (short) 1, (short) -1);
			if(!StringUtils.checkForValue(roleID))
			{
				//Allow null here
				roleID = null;
			}
			
			// A blank role has already become null by this point, so the formatter gets null
			// instead of an empty string.
			formatter.addStringWhereField(roleID, Columns.ROLE_ID, (short) 1, (short) -1);
			
			if(applyDeleted)
			{
				formatter.addBooleanWhereField(false, "Deleted");
			}
			
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			while(rs.next())
			{
				ProjectUserMember member = new ProjectUserMember();
				if(loadData(rs,member))
				{
					members.add(member);
				}
			}
		}
		catch(SQLException ex)
		{
			_logger.logp(Level.SEVERE, null, "findUserMemberWithRole", statementString, ex);
			throw(ex);
		}
		finally
		{
			try
			{
				if(rs != null) {rs.close();}
				if(s != null) {s.close();}
			}
			catch(SQLException e)
			{
				//Don't care at this point
			}
		}
		return members;
		
	}
	
	/**
	 * Only the first matching row is read, even when several match. With no match the method
	 * returns null. A found member is marked loaded and unmodified.
	 */
	public ProjectUserMember findUserMemberWithRole(AppContext ctx, String projectId, String userId, String roleID, boolean applyDeleted) throws SQLException
	{
		ProjectUserMember member = null;
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();	
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addStringWhereField(userId, Columns.USER_ID, (short) 1, (short) -1);
			formatter.addStringWhereField(projectId, Columns.PROJECT_ID, (short) 1, (short) -1);
			if(!StringUtils.checkForValue(roleID))
			{
				//Allow null here
				roleID = null;
			}
			
			formatter.addStringWhereField(roleID, Columns.ROLE_ID, (short) 1, (short) -1);
			
			if(applyDeleted)
			{
				formatter.addBooleanWhereField(false, "Deleted");
			}
			
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			if(rs.next())
			{
				member = new ProjectUserMember();
				loadData(rs, member);
				member.setLoaded(true);
				member.setModified(false);
			}
		}
		catch(SQLException ex)
		{
			_logger.logp(Level.SEVERE, null, "findUserMemberWithRole", statementString, ex);
			throw(ex);
		}
		finally
		{
			try
			{
				if(rs != null) {rs.close();}
				if(s != null) {s.close();}
			}
			catch(SQLException e)
			{
				//Don't care at this point
			}
		}
		return member;
	}
	
	/**
	 * Insert will take a ProjectUserMember and check for existing member before it decides whether to call
	 * undelete for the pre-existing member or to update the new user with the new INSERT to the database
	 */
	@Override
    public void insert(AppContext ctx, String Id, ProjectUserMember base) throws SQLException, Exception {
	String userId = base.getUserMemberID();
	String projectId = base.getProjectID();
	String roleId = base.getRoleID();
	
        ProjectUserMember existObject = new ProjectUserMember();
	// applyDeleted is false, so a soft-deleted row is found too and can be revived below. Because
	// the role takes part in the lookup, the same user may hold several roles in one project.
	existObject = findUserMemberWithRole(ctx, projectId, userId, roleId, false);
	//Check if user exists
	if(existObject != null)
	{
		// A live row with the same user, project and role is a duplicate. The Exception names the
		// user, the project and, when set, the role.
		if(existObject.isDeleted() == false)
		{
			String message = "User ID " + userId + " is already a member in project ID " + projectId;
			if(StringUtils.checkForValue(roleId))
			{
				message = message + " assigned to a Role Group ID + " + roleId;
			}
			throw new Exception(message);
		}
		// Revives the existing row's object ID using base's data, instead of inserting a second
		// row.
		unmarkAsDeletedWithUpdate(ctx, existObject.getObjectID(), TABLENAME, base);
	}
	else
	{
            // Only reached when no row exists for this user, project and role, whether deleted or
            // live.
            super.insert(ctx, TABLENAME, Id, base);
	}
	
    }
	

	@Override
    protected void saveSubitems(AppContext ctx,
                                    ProjectUserMember _projectUserMember)
        throws SQLException, Exception
    {
    }

	@Override
    public void update(AppContext ctx, ProjectUserMember _projectUserMember)
        throws SQLException, Exception
    {
        super.update(ctx, TABLENAME, _projectUserMember);
    }
	
	/**
	 * Writes the three ID columns for insert and update.
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, ProjectUserMember member)
	{
		formatter.addIdField(Columns.PROJECT_ID, member.getProjectID());
		formatter.addIdField(Columns.USER_ID, member.getUserMemberID());
		formatter.addIdField(Columns.ROLE_ID, member.getRoleID());
	}

	public boolean load(AppContext ctx, String Id,
		    ProjectUserMember _projectUserMember)
		throws SQLException, Exception
	{
		return super.load(ctx,TABLENAME, Id, _projectUserMember);
	}
	
	/**
	 * Looks up by project and user only, ignoring the role, and only among rows that are not
	 * deleted. If the user has several roles, only the first row is loaded. member is cleared up
	 * front, so a miss returns false and leaves it empty.
	 */
	public boolean loadByProjectAndUser(AppContext ctx, String projectId, String userId, ProjectUserMember member)
			throws SQLException, Exception
	{
		member.clear();
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();	
			formatter.clear();
			formatter.setView(TABLENAME);
			// This class adds no result fields here.
			setupResultFields(formatter);
			formatter.addIdWhereField(projectId, Columns.PROJECT_ID, (short) 1);
			formatter.addIdWhereField(userId, Columns.USER_ID, (short) 1);
			formatter.addBooleanWhereField(false, "Deleted");
			
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			if(rs.next())
			{
				member.clear();
				retval = loadData(rs, member);
				if(retval)
				{
					member.setLoaded(true);
					member.setModified(false);
				}
			}
			
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "ProjectUserMemberDB", "loadByProjectAndUser",statementString,ex);
			throw(ex);
		} catch(Exception ex)
		{
			_logger.logp(Level.SEVERE, "ProjectUserMemberDB", "loadByProjectAndUser",statementString,ex);
			throw(ex);
		}
		finally
		{
			try
			{
				if(rs != null) {rs.close();}
				if(s != null) {s.close();}
			}
			catch(SQLException e)
			{
				//Don't care at this point
			}
		}
		
		return retval;
	}

	/**
	 * The base fields are loaded first. If that load returns false, the IDs are not read and false
	 * is returned. Read errors are logged and then rethrown.
	 */
	@Override
	protected boolean loadData(ResultSet rs, ProjectUserMember member)
			throws SQLException
	{
	    boolean retval = false;
		
	    retval = super.loadData(rs, member);   
	    if(retval)
	    {
	    	try{
				member.setProjectID(JdbcUtility.getString(rs, Columns.PROJECT_ID));
				member.setUserMemberID(JdbcUtility.getString(rs, Columns.USER_ID));
				member.setRoleID(JdbcUtility.getString(rs, Columns.ROLE_ID));
				member.successfulUpdate();
				retval = true;
			} catch (SQLException ex) {
				_logger.logp(Level.SEVERE, "FavoriteProjectDB", "findUserMember",ex.getMessage());
				throw(ex);
			}catch (RuntimeException ex) {
				_logger.logp(Level.SEVERE, "FavoriteProjectDB", "findUserMember",ex.getMessage());
				throw(ex);
			}
	    }
		return retval;
    }
	
	/**
	 * Fills member from the view aliases and fills user from the same row through UserDB.
	 * successfulUpdate is called only when the user load succeeds. The member fields are set
	 * either way, so a false return can still leave member filled in.
	 */
	protected boolean loadDataFromView(ResultSet rs,
			ProjectUserMember member, User user) throws SQLException
	{
            boolean retval = false;
                
            try{
                member.setObjectID(JdbcUtility.getID(rs, ViewColumns.USER_MEMBER_ID));
                member.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.USER_MEMBER_DELETED));
                member.setModTimeStamp(rs.getTimestamp(ViewColumns.USER_MEMBER_LAS_MOD));
                member.setProjectID(JdbcUtility.getString(rs, ViewColumns.PROJECT_ID));		
                member.setUserMemberID(JdbcUtility.getString(rs, ViewColumns.USER_MEMBER_USER_ID));
                member.setRoleID(JdbcUtility.getString(rs, ViewColumns.ROLE_ID));
                UserDB userDB = new UserDB();
                retval = userDB.loadDataFromView(rs,user);

                if(retval)
                    {
                        member.successfulUpdate();
                    }

		return retval;
            } catch (SQLException ex) {
                _logger.logp(Level.SEVERE, "FavoriteProjectDB", "loadDataFromView", ex.getMessage());
		throw(ex);
            }
    }
	
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
	}
	
	/**
	 * Loads the member first, because the task-permission step needs its user and project IDs. It
	 * then soft-deletes the folder and project permissions keyed by this member ID, then the task
	 * permissions matching both the user and the project, and finally the member row.
	 */
	public void markAsDeleted(AppContext ctx, String Id) throws SQLException,Exception
	{
		ProjectUserMember projMember = new ProjectUserMember();
		load(ctx,Id,projMember);
		Hashtable foriegnKeyTable = new Hashtable();
		foriegnKeyTable.put("User_Member_Id",Id);
		super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Folder_User_Permissions", null, false);
		// The map is reused between calls, so it is cleared each time to keep only the next call's
		// keys.
		foriegnKeyTable.clear();
		foriegnKeyTable.put("User_Member_Id",Id);
		super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Project_User_Permissions", null, false);
		foriegnKeyTable.clear();
		foriegnKeyTable.put("User_Id",projMember.getUserMemberID());
		foriegnKeyTable.put("Project_Id",projMember.getProjectID());
		super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Project_Task_User_Permissions", null, false);
		markAsDeleted(ctx,Id,TABLENAME, null, false);
	}

	/**
	 * Removes the row by ID from TABLENAME. Unlike markAsDeleted, this method names no permission
	 * tables.
	 */
	@Override
	public void destroy(AppContext ctx, String Id) throws SQLException,
			Exception {
		BaseObjectDB.destroy(ctx, Id, TABLENAME);
	}
	
}
