package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultDB;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.filter.Parameters;
import com.dorviza.webcenter.src.root.view.LocationView;
import com.dorviza.webcenter.src.root.view.ProjectUserMemberView;
import com.dorviza.webcenter.src.root.view.ProjectView;
import com.dorviza.webcenter.src.root.view.UserMemberView;
import com.dorviza.webcenter.src.root.view.UserView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProjectUserMemberMgrDB extends ProjectUserMemberDB {

	private static final Logger _logger = LogMgr.getLogger(ProjectUserMemberMgrDB.class);
	private static final int MAXPROJECTS = 2000;
	
	private static class CTE {
		public static final String Name = "CTE";
		public static final String ProjectID = "Project_ID";
		public static final String UserID  = "User_ID";
	}

	private record ProjectsMemberSubSelectResult(String query, SqlSelectFormatter formatter) {}
	

	public List<ProjectUserMember> getProjectUserMemberListByProject(AppContext ctx, String projectID) throws SQLException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Project_User_Members");
		// Only memberships not marked deleted are returned. The list is new for each call.
		formatter.addStringWhereField(projectID, "Project_Id", (short) 1, (short) -1);
		formatter.addBooleanWhereField(false, "Deleted");
		
		List<ProjectUserMember> result = new ArrayList<>();
		getProjectUserMemberList(ctx, formatter, result);
		return result;
	}
	
	public void getProjectUserMemberInPersonListByProject(AppContext ctx, String projectId, Vector<ProjectUserMember> userMemberList) throws SQLException,Exception {
		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Project_User_Members");
		formatter.addStringWhereField(projectId, "Project_Id", (short) 1, (short) -1);
		// A null ID value is passed for Role_ID. What that matches depends on addIdWhereField.
		formatter.addIdWhereField(null, "Role_ID", (short) 1);
		formatter.addBooleanWhereField(false, "Deleted");
		
		try {
			getProjectUserMemberList(ctx, formatter, userMemberList);
		} catch (Exception ex) {
			LogMgr.getLogger(ProjectUserMemberMgrDB.class).logp(Level.SEVERE,null,"getProjectUserMemberInPersonListByProject",ex.getMessage());
			throw ex;
		}
	}
	
	/**
	 * Like getProjectUserMemberInPersonListByProject, but returns the memberships that have a
	 * role assigned.
	 */
	public void getProjectUserMemberInARoleListByProject(AppContext ctx, String projectId, Vector<ProjectUserMember> userMemberList) throws SQLException,Exception {
		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Project_User_Members");
		formatter.addStringWhereField(projectId, "Project_Id", (short) 1, (short) -1);
		formatter.addIsNotNullWhereField("Role_ID");
		formatter.addBooleanWhereField(false, "Deleted");
		
		try {
			getProjectUserMemberList(ctx, formatter, userMemberList);
		} catch (Exception ex) {
			LogMgr.getLogger(ProjectUserMemberMgrDB.class).logp(Level.SEVERE,null,"getProjectUserMemberInARoleListByProject",ex.getMessage());
			throw ex;
		}
	}

	public boolean getProjectUserMembers(AppContext ctx, String projectId,
		Vector<ProjectUserMember> projectUserMemberList, Vector<User> uniqueUsersList,
		Vector<Criteria> filterList, boolean order) throws SQLException, Exception {

		return getProjectUserMembers(ctx, projectId, projectUserMemberList, uniqueUsersList,
				filterList, order, false, false);
	}
	
	public boolean getProjectUserMembers(AppContext ctx,  String projectId,
		Vector<ProjectUserMember> projectUserMemberList, Vector<User> uniqueUsersList,
		Vector<Criteria> filterList, boolean order, boolean useOrFilter, boolean activeOnly) 
	throws SQLException, Exception {
		
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		// First load the project user members view joined with the users view
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("User_MembersQ");
		formatter.addStringWhereField(projectId, "M_Project_id", (short) 1, (short) -1);
		formatter.addBooleanWhereField(false, "M_Deleted");
		formatter.addBooleanWhereField(false, "U_Deleted");
		if (activeOnly) {
			// The CASE expression is compared to true. Users with no end date or a future end date
			// pass.
			formatter.addBooleanWhereField(true, "CASE WHEN U_Active_Until IS NULL OR U_Active_Until>CURRENT_TIMESTAMP THEN 1 ELSE 0 END");
		}
		formatter.addBooleanWhereField(true, "U_Registered_User");
		if (order) {
			formatter.addOrderByField("U_LastName", (short) 4);
		}

		if (filterList != null && filterList.size() > 0) {
			Filter filter = null;
			if ( useOrFilter ) {
				filter = new Filter(Parameters.Connector.OR);
			} else {
				filter = new Filter();
			}
			filter.buildWhereClause(formatter, filterList);
		}
		
		try {
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			ProjectUserMember projectUserMember = null;
			User user = null;

			// Load the ProjectUserMember and User objects from the resultset one at a time
			if (projectUserMemberList == null) {
				projectUserMemberList = new Vector<ProjectUserMember>();
			} else {
				projectUserMemberList.removeAllElements();
			}

			if (uniqueUsersList == null) {
				uniqueUsersList = new Vector<User>();
			} else {
				uniqueUsersList.removeAllElements();
			}
			Vector<String> processedUserIDs = new Vector<String>();
			while (rs.next()) {
				projectUserMember = new ProjectUserMember();
				user = new User();

				// Load the projectUserMember object and user object from the
				// view
				retval = loadDataFromView(rs, projectUserMember, user);
				if (retval) {
					projectUserMember.successfulUpdate();
					user.successfulUpdate();
					
					projectUserMemberList.addElement(projectUserMember);
					// A user listed in several memberships is added to uniqueUsersList once, while
					// each membership still appears in projectUserMemberList.
					if (!processedUserIDs.contains(user.getObjectID())) {
						uniqueUsersList.addElement(user);
						processedUserIDs.add(user.getObjectID());
					}
				}
			}
			// True only when at least one member and one user were loaded. Both vectors are
			// refilled in place, since reassigning a null parameter does not reach the caller.
			if (projectUserMemberList.size() > 0 && uniqueUsersList.size() > 0) {
				retval = true;
			} else {
				retval = false;
			}
		} catch (Exception ex) {
			_logger.logp(Level.INFO,"ProjectUserMemberMgrDB","getProjectUserMembers", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) rs.close();
				if (s != null) s.close();
			} catch (SQLException e) {}
		}
		return retval;
	}

	public boolean getProjectsByMember(AppContext ctx, String userId,
		Vector<ProjectView> projectList, Vector<Criteria> filterList,
		boolean byProject, boolean onlyActive, int projectSorting) throws SQLException, Exception {

		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		String orderBy = null;
		String orderBy2 = null;
		boolean isText = false;
		short ascOrDesc = SqlSelectFormatter.Order.ASCENDING;
		
		// Sort codes: odd numbers sort ascending and even numbers descending. 1 and 2 sort by
		// name, 3 and 4 by description, 5 and 6 by status order, 7 and 8 by manager user then
		// group, 9 and 10 by created date, 11 and 12 by modified date, and 13 and 14 by due date.
		// Text columns use type 4.
		switch (projectSorting) {
		case ProjectDB.SortingOptions.PROJECTNAME:
			orderBy = "P_ProjectName";
			isText = true;
			break;
		case ProjectDB.SortingOptions.PROJECTNAMEREVERSED:
			orderBy = "P_ProjectName";
			ascOrDesc = SqlSelectFormatter.Order.DESCENDING;
			isText = true;
			break;
		case ProjectDB.SortingOptions.PROJECTDESCRIPTION:
			orderBy = "P_Description";
			isText = true;
			break;
		case ProjectDB.SortingOptions.PROJECTDESCRIPTIONREVERSED:
			orderBy = "P_Description";
			ascOrDesc = SqlSelectFormatter.Order.DESCENDING;
			isText = true;
			break;
		case ProjectDB.SortingOptions.PROJECTSTATUS:
			orderBy = "PS_Display_Order";
			break;
		case ProjectDB.SortingOptions.PROJECTSTATUSREVERSED:
			orderBy = "PS_Display_Order";
			ascOrDesc = SqlSelectFormatter.Order.DESCENDING;
			break;
		case ProjectDB.SortingOptions.PROJECTMANAGER:
			orderBy = "U_UserName";
			orderBy2 = "G_GroupName";
			isText = true;
			break;
		case ProjectDB.SortingOptions.PROJECTMANAGERREVERSED:
			orderBy = "U_UserName";
			orderBy2 = "G_GroupName";
			ascOrDesc = SqlSelectFormatter.Order.DESCENDING;
			isText = true;
			break;
		case ProjectDB.SortingOptions.PROJECTCREATION:
			orderBy = "P_Created_Date";
			break;
		case ProjectDB.SortingOptions.PROJECTCREATIONREVERSED:
			orderBy = "P_Created_Date";
			ascOrDesc = SqlSelectFormatter.Order.DESCENDING;
			break;
		case ProjectDB.SortingOptions.PROJECTMODIFICATION:
			orderBy = "P_Modified_date";
			break;
		case ProjectDB.SortingOptions.PROJECTMODIFICATIONREVERSED:
			orderBy = "P_Modified_date";
			ascOrDesc = SqlSelectFormatter.Order.DESCENDING;
			break;
		case ProjectDB.SortingOptions.PROJECTDUEDATE:
			orderBy = "P_Due_Date";
			break;
		case ProjectDB.SortingOptions.PROJECTDUEDATEREVERSED:
			orderBy = "P_Due_Date";
			ascOrDesc = SqlSelectFormatter.Order.DESCENDING;
			break;
		default:
			orderBy = "P_ProjectName";
			ascOrDesc = SqlSelectFormatter.Order.ASCENDING;
			isText = true;
			break;
		}

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Project_User_MembersQ");
		formatter.addStringWhereField(userId, "M_User_Id", (short) 1, (short) -1);

		if (filterList != null && filterList.size() > 0) {
			Filter filter = new Filter();
			filter.buildWhereClause(formatter, filterList);
		}

		formatter.addBooleanWhereField(false, "M_Deleted");
		
		formatter.addBooleanWhereField(false, "P_Deleted");

		if (byProject) {
			formatter.addBooleanWhereField(false, "P_IsTemplate");
		} else {
			formatter.addBooleanWhereField(true, "P_IsTemplate");
		}
		
		if (onlyActive) {
			formatter.addBooleanWhereField(true, "P_Is_project_status_active");		
		}

		if (isText) {
			formatter.addOrderByField(orderBy, (short) 4, ascOrDesc);
			if (orderBy2 != null) {
				formatter.addOrderByField(orderBy2, (short) 4, ascOrDesc);
			}
		} else {
			formatter.addOrderByField(orderBy, (short) -1, ascOrDesc);
			if (orderBy2 != null) {
				formatter.addOrderByField(orderBy2, (short) -1, ascOrDesc);
			}
		}

		try {
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			ProjectView projView = null;

			projectList.removeAllElements();

			while (rs.next()) {
				projView = new ProjectView();
				
				// Rows are added even when loading fails. retval is then overwritten by the
				// list-size check.
				if (retval = ProjectDB.loadProjectViewWithPM(rs, projView)) {
				}
				projectList.addElement(projView);
			}
			
			if (projectList.size() > 0) {
				retval = true;
			} else {
				retval = false;
			}

		} catch (Exception ex) {
			_logger.log(Level.SEVERE,"ProjectUserMemberMgrDB: getProjectsByMember " + statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) rs.close();
				if (s != null) s.close();
			} catch (SQLException e) {}
		}
		return retval;
		
	}
	
	public boolean getUsersProjectsByMembership(AppContext ctx, String userId, Vector<ProjectView> projectViewList, Vector<Criteria> filterList, boolean byProject, 
			boolean onlyActive, int projectSorting, boolean includePM, int maxCount) throws SQLException, Exception {
		
		return getUsersProjectsByMembershipImpl(ctx, userId, projectViewList, filterList, byProject, onlyActive, projectSorting, includePM, maxCount);		
	}
	public boolean getUsersProjectsByMembership(AppContext ctx, String userId, Vector<ProjectView> projectViewList, Vector<Criteria> filterList, 
			boolean includePM, int limitResultListSize) throws SQLException, Exception {
		
		// Always sorted by project name ascending
		return getUsersProjectsByMembershipImpl(ctx, userId, projectViewList, filterList, true, false, 1, includePM, limitResultListSize);
	}
	
	private boolean getUsersProjectsByMembershipImpl(AppContext ctx, String userId,
		Vector<ProjectView> projectViewList, Vector<Criteria> filterList,
		boolean byProject, boolean onlyActive, int projectSorting, boolean includePM, int limitResultListSize)
		throws SQLException ,Exception {	
		
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		String orderBy2 = null;
		boolean isText = false;
		short ascOrDesc = SqlSelectFormatter.Order.ASCENDING;
		String orderBy;
		switch (projectSorting) {
		case ProjectDB.SortingOptions.PROJECTNAME:
			orderBy = "P_ProjectName";
			isText = true;
			break;
		case ProjectDB.SortingOptions.PROJECTNAMEREVERSED:
			orderBy = "P_ProjectName";
			ascOrDesc = SqlSelectFormatter.Order.DESCENDING;
			isText = true;
			break;
		case ProjectDB.SortingOptions.PROJECTDESCRIPTION:
			orderBy = "P_Description";
			isText = true;
			break;
		case ProjectDB.SortingOptions.PROJECTDESCRIPTIONREVERSED:
			orderBy = "P_Description";
			ascOrDesc = SqlSelectFormatter.Order.DESCENDING;
			isText = true;
			break;
		case ProjectDB.SortingOptions.PROJECTSTATUS:
			orderBy = "PS_Display_Order";
			break;
		case ProjectDB.SortingOptions.PROJECTSTATUSREVERSED:
			orderBy = "PS_Display_Order";
			ascOrDesc = SqlSelectFormatter.Order.DESCENDING;
			break;
		case ProjectDB.SortingOptions.PROJECTMANAGER:
			orderBy = "U_UserName";
			orderBy2 = "G_GroupName";
			isText = true;
			break;
		case ProjectDB.SortingOptions.PROJECTMANAGERREVERSED:
			orderBy = "U_UserName";
			orderBy2 = "G_GroupName";
			ascOrDesc = SqlSelectFormatter.Order.DESCENDING;
			isText = true;
			break;
		case ProjectDB.SortingOptions.PROJECTCREATION:
			orderBy = "P_Created_Date";
			break;
		case ProjectDB.SortingOptions.PROJECTCREATIONREVERSED:
			orderBy = "P_Created_Date";
			ascOrDesc = SqlSelectFormatter.Order.DESCENDING;
			break;
		case ProjectDB.SortingOptions.PROJECTMODIFICATION:
			orderBy = "P_Modified_date";
			break;
		case ProjectDB.SortingOptions.PROJECTMODIFICATIONREVERSED:
			orderBy = "P_Modified_date";
			ascOrDesc = SqlSelectFormatter.Order.DESCENDING;
			break;
		case ProjectDB.SortingOptions.PROJECTDUEDATE:
			orderBy = "P_Due_Date";
			break;
		case ProjectDB.SortingOptions.PROJECTDUEDATEREVERSED:
			orderBy = "P_Due_Date";
			ascOrDesc = SqlSelectFormatter.Order.DESCENDING;
			break;
		default:
			orderBy = "P_ProjectName";
			ascOrDesc = SqlSelectFormatter.Order.ASCENDING;
			isText = true;
			break;
		}

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Project_UsersQ");
		formatter.addStringWhereField(userId, "M_User_Id", (short) 1, (short) -1);
		
		if (!includePM) {
			formatter.addBooleanWhereField(false, "M_Is_Manager");
		} else {
			// When managers are included, explicit distinct result fields are set up. This
			// collapses projects the user reaches through several member rows. For a text sort,
			// the sort column is added to the result so it can be ordered.
			boolean distinct = true;
			UserDB.setupViewResultFields(formatter, distinct, false);
			ProjectDB.setupViewResultFields(formatter, distinct);
			GroupDB.setupViewResultFields(formatter, distinct);
			if (isText) {
				formatter.addResultField(orderBy, (short) 4);
			}
		}
		
		// A limit outside 1 to 1999 is replaced by MAXPROJECTS. For example, 0 or 5000 both load
		// at most 2000 projects.
		if (limitResultListSize > 0 && limitResultListSize < MAXPROJECTS ) {
			formatter.specifyResultCountLimit(limitResultListSize);
		} else {
			// Cap the number of loaded projects
			formatter.specifyResultCountLimit(MAXPROJECTS);
		}

		
		if (filterList != null && filterList.size() > 0) {
			Filter filter = new Filter();
			filter.buildWhereClause(formatter, filterList);
		}

		if (byProject) {
			formatter.addBooleanWhereField(false, "P_IsTemplate");
		} else {
			formatter.addBooleanWhereField(true, "P_IsTemplate");
		}
		
		if (onlyActive) {
			formatter.addBooleanWhereField(true, "P_Is_project_status_active");		
		}

		if (isText) {
			formatter.addOrderByField(orderBy, (short) 4, ascOrDesc);
			if (orderBy2 != null) {
				formatter.addOrderByField(orderBy2, (short) 4, ascOrDesc);
			}
		} else {
			formatter.addOrderByField(orderBy, (short) -1, ascOrDesc);
			if (orderBy2 != null) {
				formatter.addOrderByField(orderBy2, (short) -1, ascOrDesc);
			}
		}
		
		try {
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			ProjectView projView = null;

			projectViewList.removeAllElements();

			while (rs.next()) {
				projView = new ProjectView();
				
				if (retval = ProjectDB.loadProjectViewWithPM(rs, projView)) {
					projectViewList.addElement(projView);
				}
			}
			
			retval = projectViewList.size() > 0;

		} catch (Exception ex) {
			_logger.log(Level.SEVERE,statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) rs.close();
				if (s != null) s.close();
			} catch (SQLException e) {}
		}
		return retval;
		
	}
	
	public int getUsersProjectsByMembershipTotalCount(AppContext ctx, String userId, Vector<Criteria> filterList, boolean includePM) throws SQLException, Exception {
		return getUsersProjectsByMembershipTotalCountImpl(ctx, userId, filterList, true, false, includePM);
	}
	
	private int getUsersProjectsByMembershipTotalCountImpl(AppContext ctx, String userId, Vector<Criteria> filterList,
			boolean byProject, boolean onlyActive, boolean includePM) throws SQLException ,Exception {
		
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		int result = 0;

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Project_UsersQ");
		formatter.addStringWhereField(userId, "M_User_Id", (short) 1, (short) -1);
		
		if (!includePM) {
			formatter.addBooleanWhereField(false, "M_Is_Manager");
		} else {
			// Rows are counted by iterating, so the distinct fields here must match the listing
			// query for the count to agree with it.
			formatter.setDistinct(true);
			UserDB.setupViewResultFields(formatter, true, false);
			ProjectDB.setupViewResultFields(formatter, true);
			GroupDB.setupViewResultFields(formatter, true);
		}
		
		if (filterList != null && filterList.size() > 0) {
			Filter filter = new Filter();
			filter.buildWhereClause(formatter, filterList);
		}

		if (byProject) {
			formatter.addBooleanWhereField(false, "P_IsTemplate");
		} else {
			formatter.addBooleanWhereField(true, "P_IsTemplate");
		}
		
		if (onlyActive) {
			formatter.addBooleanWhereField(true, "P_Is_project_status_active");		
		}
		
		try {
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			while (rs.next()) {
				result++;
			}
		} catch (Exception ex) {
			_logger.log(Level.SEVERE,"ProjectUserMemberMgrDB: getUsersProjectsByMembershipTotalCountImpl " + statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) rs.close();
				if (s != null) s.close();
			} catch (SQLException e) {}
		}
		return result;
		
	}
	
	
	public void getProjectUserMemberListByUser(AppContext ctx, String userId,
		Vector<ProjectUserMember> userMemberList) throws SQLException ,Exception {	
		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Project_User_Members");
		formatter.addStringWhereField(userId, "User_ID", (short) 1, (short) -1);
		formatter.addBooleanWhereField(false, "Deleted");
		
		try {
			getProjectUserMemberList(ctx, formatter, userMemberList);
		} catch (Exception ex) {
			_logger.log(Level.SEVERE,"ProjectUserMemberMgrDB: getProjectUserMemberListByUser ", ex);
			throw ex;
		}
	}
	
	/**
	 * Clears the caller's list before filling it. Only rows that loadData accepts are added.
	 */
	private void getProjectUserMemberList(AppContext ctx, SqlSelectFormatter formatter,  List<ProjectUserMember> userMemberList) throws SQLException {
		 
		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getStatement())) { 

			ProjectUserMemberDB projectUserMemberDB = new ProjectUserMemberDB();
			userMemberList.clear();

			while (rs.next()) {
				ProjectUserMember projectUserMember = new ProjectUserMember();
				if (projectUserMemberDB.loadData(rs, projectUserMember)) {
					projectUserMember.successfulUpdate();
				    userMemberList.add(projectUserMember);
				}
			}
		 }
		
	
	}
	
	public boolean loadPotentialUserMembers(AppContext ctx, String projectId, Vector<User> userList, Vector<Criteria> filterList, boolean activeUsersOnly) 
	throws SQLException ,Exception {
		boolean retval = false;
		Statement s = null;
		ResultSet rs = null;
		CallableStatement cs = null;
		String statementString = "";
		
		User user = null;
		UserDB userDB = new UserDB();
		
		
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			
			// A prepared function call returns how many memberships the user already has in the
			// project. It runs once per loaded user, and only users with a count of 0 are kept.
			if(projectId != null ){
				// Stored function used to make sure the user is not already in the project
				String functionString = "{? = call project_user_members_count(?,?)}";
				cs = ctx.getConnection().prepareCall(functionString);
				cs.registerOutParameter(1,Types.INTEGER);
				cs.setString(2,projectId);
				// no result fields: UserDB.loadData below reads every column of Users
			} else {
				setupResultFields(formatter);
			}
			
			formatter.setView("Users");
			
			if (filterList != null && filterList.size() > 0) {
				Filter filter = new Filter();
				filter.buildWhereClause(formatter, filterList);
			}
			
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addBooleanWhereField(true, "Registered_User");
			
			// Exclude inactive users if requested
			if (activeUsersOnly) {
				formatter.addBooleanWhereField(true, "CASE WHEN Active_Until IS NULL OR Active_Until>CURRENT_TIMESTAMP THEN 1 ELSE 0 END");
			}

			formatter.addOrderByField("LastName", (short) 4);
			
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			while (rs.next()) {
				user = new User();
				if(projectId != null){
					if(userDB.loadData(rs,user)){
						// Use the stored function to verify if the user is already in the project
						cs.setString(3,user.getObjectID());
						cs.execute();
						int countUsers = cs.getInt(1);
						if(countUsers == 0){
							userList.addElement(user);
						}
					}
				} else {
					// Without a project, users are added whatever the load result.
					userDB.loadData(rs,user);
					userList.addElement(user);
				}
				
			}
			
			if (userList.size() > 0) {
				retval = true;
			} else {
				retval = false;
			}

		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "ProjectUserMemberMgrDB: loadPotentialUserMembers " + statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.log(Level.SEVERE,"ProjectUserMemberMgrDB: loadPotentialUserMembers " + statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) rs.close();
				if (s != null) s.close();
				if (cs != null) cs.close();
			} catch (SQLException e) {}
		}
		return retval;
	}
	
	
	public boolean loadPotentialUserMembersWithLocations(AppContext ctx, String projectId,
		Vector<UserView> userList, Vector<Criteria> filterList, boolean useOrFilter, boolean activeUsersOnly) 
		throws SQLException ,Exception {
		boolean retval = false;
		Statement s = null;
		ResultSet rs = null;
		CallableStatement cs = null;
		String statementString = "";
		
		UserView userView = null;
		LocationView locView = null;
		User user = null;
		Location location = null;
		Company company = null;
		
		UserDB userDB = new UserDB();
		LocationDB locationDB = new LocationDB();
		CompanyDB companyDB = new CompanyDB();
		
		
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			
			if(projectId != null ) {
				// Stored function used to make sure the user is not already in the project
				String functionString = "{? = call project_user_members_count(?,?)}";
				cs = ctx.getConnection().prepareCall(functionString);
				cs.registerOutParameter(1,Types.INTEGER);
				cs.setString(2,projectId);
			} else {
				setupResultFields(formatter);
			}
			
			formatter.setView("company_userQ");
			
			if (filterList != null && filterList.size() > 0) {
				Filter filter = null;
				if ( useOrFilter ) {
					filter = new Filter(Parameters.Connector.OR);
				} else {
					filter = new Filter();
				}
				filter.buildWhereClause(formatter, filterList);
			}
			
			// Exclude inactive users if requested
			if (activeUsersOnly) {
				formatter.addBooleanWhereField(true, "CASE WHEN U_Active_Until IS NULL OR U_Active_Until>CURRENT_TIMESTAMP THEN 1 ELSE 0 END");
			}
			
			formatter.addBooleanWhereField(true, "U_Registered_User");
			formatter.addOrderByField("U_LastName", (short) 4);
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			while (rs.next()) {
				user = new User();
				if ( userDB.loadDataFromView(rs,user) ) {
					int countUsers = 0;
					if ( projectId != null ) {
						cs.setString(3,user.getObjectID());
						cs.execute();
						countUsers = cs.getInt(1);
					} 
					
					// Only if the user is not currently part of the project may we load it.
					if ( countUsers == 0 ) {
						user.successfulUpdate();

						locView = new LocationView();
						location = new Location();
						company = new Company();

						locationDB.loadDataFromView(rs,location);
						companyDB.loadDataFromView(rs,company);
						// Only add the location if neither location nor company is deleted
						if (!location.isDeleted() && !company.isDeleted())
						{
							location.successfulUpdate();
							company.successfulUpdate();
							
							locView.setCompany(company);
							locView.setLocation(location);
						}
						userView = new UserView();
						userView.setLocationView(locView);
						userView.setUser(user);
						userList.addElement(userView);
					}
				}
			}
			
			if (userList.size() > 0) {
				retval = true;
			} else {
				retval = false;
			}

		} catch (SQLException ex) {
			_logger.log(Level.SEVERE,"ProjectUserMemberMgrDB: loadPotentialUserMembersWithLocations " + statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.log(Level.SEVERE,"ProjectUserMemberMgrDB: loadPotentialUserMembersWithLocations " + statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) rs.close();
				if (s!= null) s.close();
				if (cs != null) cs.close();
			} catch (SQLException e) {}
		}
		return retval;
	}

	/** 
	 * Given a Project ID this method will fill the Vector of UserView objects with all User Members AND
	 * the user's main location.
	 * @param ctx AppContext
	 * @param projectId String Project ID
	 * @param userList Vector of UserView objects
	 * @param filterList Filter List 
	 * @return true if the last loaded user was loaded successfully
	 * @throws SQLException 
	 */
	public boolean getProjectMembersWithLocations(AppContext ctx,  String projectId,
		Vector<UserView> userList, Vector<Criteria> filterList) 
		throws SQLException ,Exception {
		
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		// Load the project user members view joined with the users view
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("PROJECT_USRMEMBERS_LOCATIONQ");

		if (filterList != null && filterList.size() > 0) {
			Filter filter = new Filter();
			filter.buildWhereClause(formatter, filterList);
		}

		formatter.addStringWhereField(projectId, "M_Project_id", (short) 1, (short) -1);
		formatter.addBooleanWhereField(false, "M_Deleted");
		formatter.addBooleanWhereField(false, "U_Deleted");
		formatter.addOrderByField("U_LastName", (short) 4);

		try {
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			UserDB userDB = new UserDB();
			LocationDB locDB = new LocationDB();
			CompanyDB companyDB = new CompanyDB();

			UserView userView = null;
			LocationView locView = null;
			User user = null;
			Location location = null;
			Company company = null;

			userList.removeAllElements();
			
			while (rs.next()) {
				user = new User();

				// Load user object from the view
				retval = userDB.loadDataFromView(rs, user);
				if (retval) {
					user.successfulUpdate();
					locView = new LocationView();
					location = new Location();
					company = new Company();

					locDB.loadDataFromView(rs,location);
					companyDB.loadDataFromView(rs,company);
					if ( !location.isDeleted() && !company.isDeleted() ){
						location.successfulUpdate();
						company.successfulUpdate();
						locView.setCompany(company);
						locView.setLocation(location);
					}
					
					userView = new UserView();
					userView.setLocationView(locView);
					userView.setUser(user);
					userList.addElement(userView);
				}
			}
		} catch ( Exception ex) {
			_logger.log(Level.SEVERE,"ProjectUserMemberMgrDB: getProjectUserMembers " + statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) rs.close();
				if (s != null) s.close();
			} catch (SQLException e) {}
		}
		return retval;
	}
	
	/**
	 * Load a Vector of projectUserMemberView objects given a project id.
	 * Each object in the vector is a projectUserMemberView object
	 * which in turn contains a UserView object which in turn contains a location  
	 * view object. 
	 * 
	 * @param projectId
	 *            String pointing to a project id
	 * @return Vector of projectUserMemberView objects
	 * @throws WebCenterRemoteException
	 */

	public Vector<ProjectUserMemberView> getProjectUserMemberViews(AppContext ctx, 
			String projectId, boolean activeUsersOnly) throws WebCenterRemoteException {
		FetchHandler fh = new FetchHandler();
		try {
			return fh.loadAllAndGet(getProjectUserMemberViews(fh, ctx, projectId, activeUsersOnly));
		} catch (WebCenterRemoteException e) { 
			throw e;
		} catch (Exception e) { 
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e); 
		}
	}
	
	public FetchResult<Vector<ProjectUserMemberView>> getProjectUserMemberViews(FetchHandler fh,
			AppContext ctx, String projectId, boolean activeUsersOnly) {
		return fh.requestItem(ctx, projectId, new getProjectUserMemberViewsFetcher(activeUsersOnly));
	}
	
	/**
	 * A bulk fetcher. FetchHandler groups requests with the same identifier into one load call for
	 * many project IDs.
	 */
	public class getProjectUserMemberViewsFetcher implements Fetcher<AppContext, String, Vector<ProjectUserMemberView>> {
		
		private boolean activeUsersOnly;
		
		public getProjectUserMemberViewsFetcher(boolean activeUsersOnly) {
			this.activeUsersOnly = activeUsersOnly;
		}
		
		@Override
		public String getBulkIdentifier() {
			// The flag is part of the identifier, so active-only and all-user requests are never
			// merged into one query with the wrong filter.
			return getClass().getName()+activeUsersOnly;
		}

		@Override
		public Map<String, Vector<ProjectUserMemberView>> load(AppContext ctx, List<String> projectIds) throws Exception {

			Map<String, Vector<ProjectUserMemberView>> result = new HashMap<>();
			// Every requested ID gets an empty vector first. Projects without members therefore
			// map to an empty list, and the get() below never returns null for a row's project.
			for(String id : projectIds) {
				result.put(id, new Vector<>());
			}
			
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("PROJECT_USRMEMBERS_LOCATIONQ");
			formatter.addIdSetWhereField(projectIds, "M_Project_id");
			formatter.addBooleanWhereField(false, "M_Deleted");
			formatter.addBooleanWhereField(false, "U_Deleted");
			
			if(this.activeUsersOnly) {
				formatter.addBooleanWhereField(true, "CASE WHEN U_Active_Until IS NULL OR U_Active_Until>CURRENT_TIMESTAMP THEN 1 ELSE 0 END");
			}
			
			formatter.addBooleanWhereField(true, "U_Registered_User");
			formatter.addOrderByField("U_LastName", (short) 4);
			String statementString = formatter.getStatement();
			
			try(Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(statementString);) {

				ProjectUserMemberView projUsrMemberView = null;
				ProjectUserMemberDB projUserMemberDB = new ProjectUserMemberDB();
				LocationDB locDB = new LocationDB();
				CompanyDB companyDB = new CompanyDB();
				GroupDB groupDB = new GroupDB();
				
				while (rs.next()) {
					// The user owner is not loaded.
					projUsrMemberView = getProjectUserMemberViewFromDBQuery(rs, projUserMemberDB, locDB, companyDB, groupDB, false);//false -> don't load user owner
					if (projUsrMemberView.isLoaded()) {
						result.get(projUsrMemberView.getProjectID()).add(projUsrMemberView);
					}
				}
				
			} catch (SQLException ex) {
				_logger.logp(Level.SEVERE,"ProjectUserMemberMgrDB","getProjectUserMemberViews",statementString,ex);
				throw ex;
			}
			return result;
		}
		
	}
	
	/**
	 * Load a Vector of projectUserMemberView objects given a project id.
	 * Each object in the vector is a projectUserMemberView object
	 * which in turn contains a UserView object which in turn contains a location  
	 * view object. 
	 * 
	 * @param projectId
	 *            String pointing to a project id
	 * @param projectUserMemberViewList
	 *            Vector of projectUserMemberView objects
	 * @param filterList
	 *            Vector of Filter Objects containing info to filter the result
	 * 			  list.
	 * @return return boolean, indicating if at least one projectUserMember was
	 *         found
	 * @throws SQLException
	 */

	public boolean getProjectUserMemberViews(AppContext ctx, String projectId,
			Vector<ProjectUserMemberView> projectUserMemberViewList, 
			Vector<Criteria> filterList, boolean activeUsersOnly) throws SQLException {

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("PROJECT_USRMEMBERS_LOCATIONQ");

		if (filterList != null && filterList.size() > 0) {
			Filter filter = new Filter();
			filter.buildWhereClause(formatter, filterList);
		}

		formatter.addStringWhereField(projectId, "M_Project_id", (short) 1, (short) -1);
		formatter.addBooleanWhereField(false, "M_Deleted");
		formatter.addBooleanWhereField(false, "U_Deleted");
		// Exclude inactive users if requested
		if (activeUsersOnly) {
			formatter.addBooleanWhereField(true, "CASE WHEN U_Active_Until IS NULL OR U_Active_Until>CURRENT_TIMESTAMP THEN 1 ELSE 0 END");
		}
		formatter.addBooleanWhereField(true, "U_Registered_User");
		formatter.addOrderByField("U_LastName", (short) 4);
		return executeGetProjectUserMemberViews(ctx, projectUserMemberViewList, formatter);
	}
	
	public boolean getProjectUserMemberViews(AppContext ctx, String projectId, Vector<ProjectUserMemberView> projectUserMemberViewList,
	        Vector<Criteria> userFilterList, Vector<Criteria> companyFilterList, boolean activeUsersOnly) throws SQLException {

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("PROJECT_USRMEMBERS_LOCATIONQ");

		if (userFilterList != null && userFilterList.size() > 0 || companyFilterList != null && companyFilterList.size() > 0) {
			// The two criteria lists are added to the same Filter with the (Connector.OR,
			// Connector.AND) arguments, which set how the user and company groups combine.
			Filter filter = new Filter(Parameters.Connector.OR, Parameters.Connector.AND);
			if (userFilterList != null && userFilterList.size() > 0) {
				filter.buildWhereClause(formatter, userFilterList);
			}

			if (companyFilterList != null && companyFilterList.size() > 0) {
				filter.buildWhereClause(formatter, companyFilterList);
			}
		}

		formatter.addStringWhereField(projectId, "M_Project_id", (short) 1, (short) -1);
		formatter.addBooleanWhereField(false, "M_Deleted");
		formatter.addBooleanWhereField(false, "U_Deleted");
		// Exclude inactive users if requested
		if (activeUsersOnly) {
			formatter.addBooleanWhereField(true, "CASE WHEN U_Active_Until IS NULL OR U_Active_Until>CURRENT_TIMESTAMP THEN 1 ELSE 0 END");
		}
		formatter.addBooleanWhereField(true, "U_Registered_User");
		formatter.addOrderByField("U_LastName", (short) 4);
		return executeGetProjectUserMemberViews(ctx, projectUserMemberViewList, formatter);
	}

	private boolean executeGetProjectUserMemberViews(AppContext ctx, Vector<ProjectUserMemberView> projectUserMemberViewList, SqlSelectFormatter formatter) throws SQLException {
		String statementString = "";
		boolean retval = false;
		
		// The statement is built once for execution and again here only for logging. If
		// executeQuery throws, statementString is still empty in the log.
		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getStatement())) {
			statementString = formatter.getStatement();

			ProjectUserMemberDB projUserMemberDB = new ProjectUserMemberDB();
			LocationDB locDB = new LocationDB();
			CompanyDB companyDB = new CompanyDB();
			GroupDB groupDB = new GroupDB();
			
			ProjectUserMemberView projUsrMemberView = null;
			projectUserMemberViewList.removeAllElements();

			while (rs.next()) {
					projUsrMemberView = getProjectUserMemberViewFromDBQuery(rs, projUserMemberDB, 
					    									locDB, companyDB, groupDB, false);//false -> don't load user owner
					if (projUsrMemberView.isLoaded()) {
						projectUserMemberViewList.add(projUsrMemberView);
						retval = true;
					}
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE,"ProjectUserMemberMgrDB","getProjectUserMemberViews",statementString,ex);
			throw ex;
		} 
		return retval;
		
	}

	public boolean getUserMemberViewsForProjects(AppContext ctx, Vector<String> projectIDs, Vector<ProjectUserMemberView> projectUserMemberViewList,
	        Vector<Criteria> filterList) throws SQLException {

		boolean retval = false;
		projectUserMemberViewList.removeAllElements();
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

		boolean projectListExceedsLimit = false;
		if (projectIDs != null) {
			// The project IDs are split into chunks of 1000 for the ID set condition. Each chunk
			// appends to the same list, since the implementation method does not clear it. With
			// 1000 or fewer IDs a single query runs.
			if (projectIDs.size() > 1000) {
				projectListExceedsLimit = true;
			}
		}

		if (projectListExceedsLimit) {
			Vector<Vector<String>> batchedProjectIDList = VectorUtils.splitVectorIntoSmallerChunks(projectIDs, 1000);
			for (Vector<String> curProjIDs : batchedProjectIDList) {

				getUserMemberViewsForProjectsImpl(ctx, formatter, filterList, curProjIDs, projectUserMemberViewList);

			}
			if (projectUserMemberViewList.size() > 0) {
				retval = true;
			}
		} else {
			// The given Project IDs do not exceed the batch size and do not have to be batched
			retval = getUserMemberViewsForProjectsImpl(ctx, formatter, filterList, projectIDs, projectUserMemberViewList);
		}

		return retval;
	}

	private boolean getUserMemberViewsForProjectsImpl(AppContext ctx, SqlSelectFormatter formatter, Vector<Criteria> filterList,
	        Vector<String> projectIDs, Vector<ProjectUserMemberView> projectUserMemberViewList) throws SQLException {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;

		// The shared formatter is cleared on each call, so batches do not accumulate conditions.
		formatter.clear();
		formatter.setView("PROJECT_USRMEMBERS_LOCATIONQ");

		if (filterList != null && filterList.size() > 0) {
			Filter filter = new Filter();
			filter.buildWhereClause(formatter, filterList);
		} else {
			_logger.logp(Level.INFO, "ProjectUserMemberMgrDB", "getUserMemberViewsForProjects", "Using query to gether Project User Member without a filter > will return all Members. Performance may suffer by doing so.");
		}

		formatter.addIdSetWhereField(projectIDs, "M_Project_id");
		formatter.addBooleanWhereField(false, "M_Deleted");
		formatter.addBooleanWhereField(false, "U_Deleted");
		formatter.addOrderByField("U_LastName", (short) 4);

		try {
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			GroupDB groupDB = new GroupDB();

			Group roleGroup = null;
			User user = null;
			ProjectUserMember projUsrMember = null;
			ProjectUserMemberView projUsrMemberView = null;
			while (rs.next()) {

				projUsrMemberView = new ProjectUserMemberView();
				user = new User();
				projUsrMember = new ProjectUserMember();
				if (super.loadDataFromView(rs, projUsrMember, user)) {

					projUsrMemberView.setProjectUserMember(projUsrMember);

					user.successfulUpdate();
					UserView userView = new UserView();
					userView.setUser(user);
					projUsrMemberView.setUserView(userView);
					// if there is rolegroup assigned to the user in project
					// setup Group view object
					if (StringUtils.checkForValue(projUsrMember.getRoleID())) {
						roleGroup = new Group();
						if (groupDB.loadRoleGroupDataFromView(rs, roleGroup)) {
							roleGroup.successfulUpdate();
							projUsrMemberView.setRoleGroup(roleGroup);
						}

					}
				}
				// A row is added even when loading fails, in which case the view holds no member
				// or user. This is unlike the isLoaded checks elsewhere.
				projectUserMemberViewList.add(projUsrMemberView);
				retval = true;
			}
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException e) {
			}
		}

		return retval;
	}

	public boolean getProjectUserMemberViewsByIDs(AppContext ctx, Vector<String> memberIDList, Vector<ProjectUserMemberView> projectUserMemberViewList)
	        throws SQLException {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;

		// An empty or null ID list returns false without a query, which would otherwise build an
		// empty ID set condition.
		if (VectorUtils.isEmptyOrNull(memberIDList)) {
			return retval;
		}

		// Load the project user members view joined with the users view
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("PROJECT_USRMEMBERS_LOCATIONQ");

		formatter.addIdSetWhereField(memberIDList, "M_Id");
		formatter.addBooleanWhereField(false, "M_Deleted");
		formatter.addBooleanWhereField(false, "U_Deleted");

		try {
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			ProjectUserMemberDB projUserMemberDB = new ProjectUserMemberDB();
			LocationDB locDB = new LocationDB();
			CompanyDB companyDB = new CompanyDB();
			GroupDB groupDB = new GroupDB();
			projectUserMemberViewList.removeAllElements();
			ProjectUserMemberView projUsrMemberView = null;
			while (rs.next()) {
				projUsrMemberView = getProjectUserMemberViewFromDBQuery(rs, projUserMemberDB, locDB, companyDB, groupDB, false);// false => do not load user owner
				if (projUsrMemberView.isLoaded()) {
					projectUserMemberViewList.add(projUsrMemberView);
					retval = true;
				}
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "ProjectUserMemberMgrDB", "getProjectUserMemberViews", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException e) {
			}
		}

		return retval;
	}

	/**
	 * A null helper DB is replaced by a new one, so callers may pass null. The returned view is
	 * only populated when the member row loads. Callers check isLoaded. The location view is left
	 * empty when the location or the company is deleted. loadUserOwner is not read.
	 */
	private ProjectUserMemberView getProjectUserMemberViewFromDBQuery(ResultSet rs, ProjectUserMemberDB projUserMemberDB, LocationDB locDB, CompanyDB companyDB, GroupDB groupDB,
	        boolean loadUserOwner) throws SQLException {
		if (projUserMemberDB == null) {
			projUserMemberDB = new ProjectUserMemberDB();
		}
		if (locDB == null) {
			locDB = new LocationDB();
		}
		if (companyDB == null) {
			companyDB = new CompanyDB();
		}
		if (groupDB == null) {
			groupDB = new GroupDB();
		}

		ProjectUserMemberView projUsrMemberView = new ProjectUserMemberView();
		ProjectUserMember projUsrMember = new ProjectUserMember();
		User user = new User();
		if (projUserMemberDB.loadDataFromView(rs, projUsrMember, user)) {

			projUsrMemberView.setProjectUserMember(projUsrMember);

			user.successfulUpdate();

			LocationView locView = new LocationView();
			Location location = new Location();
			Company company = new Company();

			locDB.loadDataFromView(rs, location);
			companyDB.loadDataFromView(rs, company);

			if (!location.isDeleted() && !company.isDeleted()) {
				location.successfulUpdate();
				company.successfulUpdate();
				locView.setCompany(company);
				locView.setLocation(location);
			}

			UserView userView = new UserView();
			userView.setLocationView(locView);
			userView.setUser(user);
			projUsrMemberView.setUserView(userView);

			// if there is rolegroup assigned to the user in project setup
			// Group view object
			if (StringUtils.checkForValue(projUsrMember.getRoleID())) {
				Group roleGroup = new Group();
				if (groupDB.loadRoleGroupDataFromView(rs, roleGroup)) {
					roleGroup.successfulUpdate();
					projUsrMemberView.setRoleGroup(roleGroup);
				}
			}

		}

		return projUsrMemberView;
	}

	/**
	 * Clean up the Project_User_Members table.
	 * 
	 * @param age int
	 * @param running AtomicBoolean
	 * @throws SQLException,Exception
	 */
	public static void cleanup(AppContext ctx, int age,
		AtomicBoolean running) throws SQLException,Exception {
		// Cleanup is delegated with the table name, the age and the running flag.
		BaseMgr.cleanup(ctx, age, running, "Project_User_Members", new ProjectUserMemberDB());
	}


	public int loadProjectsMemberByPage(
			AppContext ctx,		
            String userID,
			List<ProjectView> projectViewList,
			Vector<Criteria> filterList, 
		    int pageNumber,
		    int pageSize,
		    String charID,
		    boolean hasCharID,
		    int projectSorting,
		    int includePM,
		    boolean excludeTemplates,
		    boolean excludeArchivedProjects) throws SQLException ,Exception {
		
		
		// Sorting by status (PROJECTSTATUS or PROJECTSTATUSREVERSED), or a criterion with category
		// 11 and field 9, requires the Project_Statuses columns. Only then are they added to the
		// CTE.
		boolean needStatusInformation = (projectSorting == ProjectDB.SortingOptions.PROJECTSTATUS || projectSorting == ProjectDB.SortingOptions.PROJECTSTATUSREVERSED);
		if (!needStatusInformation && CollectionUtils.checkForValue(filterList)) {
			for(Criteria criteria:filterList){
				if (criteria.getCategory() == 11 && criteria.getField() == 9) {
					needStatusInformation = true;
				}
			}
		}
		
		ProjectsMemberSubSelectResult queryDetails = buildProjectsMemberSubSelect(ctx, userID, filterList, charID, hasCharID, includePM, excludeTemplates, needStatusInformation, true, excludeArchivedProjects);
		
		SqlSelectFormatter formatter = queryDetails.formatter; 
		// The true viewColumns flag makes the outer select name the CTE aliases plainly, since CTE
		// already renamed them. The includePM flag is true here, so the U_ and G_ columns read
		// below always exist.
		setupCTEResultFields(formatter, needStatusInformation, true, true);
		setupPagingOrderByFields(formatter, projectSorting);
		// The window count gives the total number of matching rows before paging. Every row
		// carries it, so it is read from the first row only. An empty page returns 0.
		formatter.addResultField("COUNT(1) OVER()", "totalItems");

		// getPagedStatement takes a zero-based page, while pageNumber is one-based. For example,
		// page 1 of size 25 requests page index 0.
		String query = queryDetails.query + formatter.getPagedStatement(pageNumber - 1, pageSize, false);
		
		// Caches loaded users by ID across rows, so a manager or creator shared by many projects
		// is loaded once per call. Creators and managers share the same map.
		Map<String, User> userManagerMap = new HashMap<>();
        UserDB userDB = new UserDB();
		try (Statement s = ctx.getConnection().createStatement();
			 ResultSet rs = s.executeQuery(query);) {

			int totalProjects = 0;
			while (rs.next()) {
				if (totalProjects== 0){
					totalProjects = JdbcUtility.getInt(rs, "totalItems");
				}
				Project project = new Project();
				project.setObjectID(JdbcUtility.getID(rs, "P_Id"));
				project.setName(JdbcUtility.getString(rs, "P_ProjectName"));
				project.setDescription(JdbcUtility.getString(rs, "P_Description"));
				
				String managerID = JdbcUtility.getID(rs, "P_Manager_Id");
				String creatorID = JdbcUtility.getID(rs, "P_Creator_Id");
				boolean groupPM = JdbcUtility.getBoolean(rs,"P_Group_PM");

				project.setManagerID(managerID);
				project.setCreatedDate(rs.getTimestamp("P_Created_Date"));
				project.setModifiedDate(rs.getTimestamp("P_Modified_date"));
				project.setStatusID(JdbcUtility.getID(rs, "P_Status_id"));
				project.setDueDate(rs.getTimestamp("P_Due_Date"));
				project.setDueDateAttributeID(JdbcUtility.getString(rs, "P_DueDate_Attribute_ID"));
				// The offset column is multiplied by 1000, for example 3600 becomes 3600000.
				// getLong already returns a long, so the product is a long.
				project.setDueDateOffset(rs.getLong("P_DueDate_Offset") * 1000);
				project.setIsGroupPM(groupPM);
				project.setCreatorID(creatorID);
				project.setEncodedThumbnailUrl(JdbcUtility.getString(rs, "P_Thumbnail_Url"));
				project.setThumbnailRemoteID(JdbcUtility.getID(rs, "P_Thumbnail_FP_ID"));
				project.setCustomerID(JdbcUtility.getID(rs, "P_Customer_Id"));
				project.setLocationID(JdbcUtility.getID(rs, "P_Location_Id"));
				project.setSalespersonID(JdbcUtility.getID(rs, "P_Salesperson_Id"));
				project.setCategoryID(JdbcUtility.getID(rs, "P_Category_Id"));
				
				
				ProjectView projectView = new ProjectView();
				projectView.setProject(project);
				
				if (project.isGroupPM()) {
					Group managerGroup = new Group();
					managerGroup.setName(JdbcUtility.getString(rs, "G_GroupName"));
					managerGroup.setObjectID(managerID);
					projectView.setProjectGroupManager(managerGroup);
				} else {
					User user = userManagerMap.get(managerID);
					if (user == null) {
						user = new User(); 
						userDB.load(ctx, managerID, user);
						userManagerMap.put(managerID, user);
					}
					projectView.setProjectUserManager(user);
				}
				
				// Only a value in ID format triggers a creator load. Other creator values leave
				// the creator unset.
				if (IdGenerator.isIDFormat(creatorID)){
					User user = userManagerMap.get(creatorID);
					if (user == null) {
						user = new User();
						userDB.load(ctx, creatorID, user);
						userManagerMap.put(creatorID, user);
					}
					projectView.setProjectCreator(user);
				}
			
				projectViewList.add(projectView);
			}
			
			return (totalProjects);
			
		} catch (SQLException e) {
			_logger.log(Level.SEVERE,"ProjectUserMemberMgrDB:loadProjectsMemberByPage",e);
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
		} catch (Exception e) {
			_logger.log(Level.SEVERE,"ProjectUserMemberMgrDB:loadProjectsMemberByPage",e);
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION,e);
		}

	}

	/**
	 * Every sort ends with the project name as a tie-breaker, so that paging is stable across
	 * pages. Case 12 sorts the date descending but the name ascending, unlike the other descending
	 * cases.
	 */
	private void setupPagingOrderByFields(SqlSelectFormatter formatter, int projectSorting) {
		boolean addProjectNameAscSort = false;
		boolean addProjectNameDescSort = false;
		switch (projectSorting) {
		case ProjectDB.SortingOptions.PROJECTNAME:
			addProjectNameAscSort = true;
			break;
		case ProjectDB.SortingOptions.PROJECTNAMEREVERSED:
			addProjectNameDescSort = true;
			break;
		case ProjectDB.SortingOptions.PROJECTDESCRIPTION:
			formatter.addOrderByField("P_Description", (short) 4, SqlSelectFormatter.Order.ASCENDING);
			addProjectNameAscSort = true;
			break;
		case ProjectDB.SortingOptions.PROJECTDESCRIPTIONREVERSED:
			formatter.addOrderByField("P_Description", (short) 4, SqlSelectFormatter.Order.DESCENDING);
			addProjectNameDescSort = true;
			break;
		case ProjectDB.SortingOptions.PROJECTSTATUS:
			formatter.addOrderByField("PS_Display_Order", (short) 4, SqlSelectFormatter.Order.ASCENDING);
			addProjectNameAscSort = true;
			break;
		case ProjectDB.SortingOptions.PROJECTSTATUSREVERSED:
			formatter.addOrderByField("PS_Display_Order", (short) 4, SqlSelectFormatter.Order.DESCENDING);
			addProjectNameDescSort = true;
			break;
		case ProjectDB.SortingOptions.PROJECTMANAGER:
			formatter.addOrderByField("U_LastName", (short) 4, SqlSelectFormatter.Order.ASCENDING);
			formatter.addOrderByField("U_FirstName", (short) 4, SqlSelectFormatter.Order.ASCENDING);
			formatter.addOrderByField("U_UserName", (short) 4, SqlSelectFormatter.Order.ASCENDING);
			addProjectNameAscSort = true;	
			break;
		case ProjectDB.SortingOptions.PROJECTMANAGERREVERSED:
			formatter.addOrderByField("U_LastName", (short) 4, SqlSelectFormatter.Order.DESCENDING);
			formatter.addOrderByField("U_FirstName", (short) 4, SqlSelectFormatter.Order.DESCENDING);
			formatter.addOrderByField("U_UserName", (short) 4, SqlSelectFormatter.Order.DESCENDING);
			addProjectNameDescSort = true;
			break;
		case ProjectDB.SortingOptions.PROJECTCREATION:
			formatter.addOrderByField("P_Created_Date");
			addProjectNameAscSort = true;
			break;
		case ProjectDB.SortingOptions.PROJECTCREATIONREVERSED:
			formatter.addOrderByField("P_Created_Date", (short) -1, SqlSelectFormatter.Order.DESCENDING);
			addProjectNameDescSort = true;
			break;
		case ProjectDB.SortingOptions.PROJECTMODIFICATION:
			formatter.addOrderByField("P_Modified_date");
			addProjectNameAscSort = true;
			break;
		case ProjectDB.SortingOptions.PROJECTMODIFICATIONREVERSED:
			formatter.addOrderByField("P_Modified_date", (short) -1, SqlSelectFormatter.Order.DESCENDING);
			addProjectNameAscSort = true;
			break;
		case ProjectDB.SortingOptions.PROJECTDUEDATE:
			formatter.addOrderByField("P_Due_Date", (short) -1, SqlSelectFormatter.Order.ASCENDING);
			addProjectNameAscSort = true;
			break;
		case ProjectDB.SortingOptions.PROJECTDUEDATEREVERSED:
			formatter.addOrderByField("P_Due_Date", (short) -1, SqlSelectFormatter.Order.DESCENDING);
			addProjectNameDescSort = true;
			break;
		default:
			addProjectNameAscSort = true;
			break;
		}

		if (addProjectNameAscSort) {
			formatter.addOrderByField("P_ProjectName", (short) 4, SqlSelectFormatter.Order.ASCENDING);
		}

		if (addProjectNameDescSort) {
			formatter.addOrderByField("P_ProjectName", (short) 4, SqlSelectFormatter.Order.DESCENDING);
		}
	}
	
	private void setupCTEResultFields(SqlSelectFormatter formatter, boolean needStatusInformation, boolean includePMInformation, boolean viewColumns) {
				
		List<Pair<String, String>> columnList = new ArrayList<>();
		columnList.add(new Pair<>("Projects.ID", "P_Id"));
		columnList.add(new Pair<>("Projects.ProjectName", "P_ProjectName"));
		columnList.add(new Pair<>("Projects.last_modified", "P_Last_Modified"));
		columnList.add(new Pair<>("Projects.Manager_Id", "P_Manager_Id"));
		columnList.add(new Pair<>("Projects.Customer_Id", "P_Customer_Id"));
		columnList.add(new Pair<>("Projects.Location_Id", "P_Location_Id"));
		columnList.add(new Pair<>("Projects.Salesperson_Id", "P_Salesperson_Id"));
		columnList.add(new Pair<>("Projects.Category_Id", "P_Category_Id"));
		columnList.add(new Pair<>("Projects.Creator_Id", "P_Creator_Id"));
		columnList.add(new Pair<>("Projects.Description", "P_Description"));
		columnList.add(new Pair<>("Projects.Modified_date", "P_Modified_date"));
		columnList.add(new Pair<>("Projects.Created_Date", "P_Created_Date"));
		columnList.add(new Pair<>("Projects.Status_id", "P_Status_id"));
		columnList.add(new Pair<>("Projects.Due_Date", "P_Due_Date"));
		columnList.add(new Pair<>("Projects.DueDate_Attribute_ID", "P_DueDate_Attribute_ID"));
		columnList.add(new Pair<>("Projects.DueDate_Offset", "P_DueDate_Offset"));
		columnList.add(new Pair<>("Projects.Group_PM", "P_Group_PM"));
		columnList.add(new Pair<>("Projects.Thumbnail_Url", "P_Thumbnail_Url"));
		columnList.add(new Pair<>("Projects.Thumbnail_FP_ID", "P_Thumbnail_FP_ID"));
		columnList.add(new Pair<>("Projects.IsTemplate", "P_IsTemplate"));

		
		if (needStatusInformation) {
			columnList.add(new Pair<>("Project_Statuses.IsActiveFlag", "P_Is_project_status_active"));
			columnList.add(new Pair<>("Project_Statuses.Display_Order", "PS_Display_Order"));
		}
		
		if (includePMInformation) {
			columnList.add(new Pair<>("Users.LastName", "U_LastName"));
			columnList.add(new Pair<>("Users.FirstName", "U_FirstName"));
			columnList.add(new Pair<>("Users.UserName", "U_UserName"));
			columnList.add(new Pair<>("Groups.GroupName", "G_GroupName"));
		}
		
		for (Pair<String, String> column : columnList) {
			if (viewColumns) {
				formatter.addResultField(column.getRight());
			} else {
				formatter.addResultField(column.getLeft(), column.getRight());
			}
		
		}
		
	}
	
	
	/**
	 * Builds the two-level CTE query used for paged and counted project listings. The returned
	 * query holds the "with firstCTE ..., CTE ..." prefix only. The returned formatter selects
	 * from CTE, and the caller must add result fields and append its statement to the prefix
	 * before running it.
	 */
	private ProjectsMemberSubSelectResult buildProjectsMemberSubSelect(
			AppContext ctx,
            String userID,
			Vector<Criteria> filterList, 
		    String charID,
		    boolean hasCharID,
		    int includePM,
		    boolean excludeTemplate,
 		    boolean needStatusInformation,
 		    boolean includePMInformation,
 		    boolean excludeArchivedProjects) {
					
		// Join the manager users/groups when the filter contains user or user group criteria
		if (CollectionUtils.checkForValue(filterList)) {
			// A criterion of type 1 or 2 forces includePMInformation to true, so the Users and
			// Groups manager joins and their U_ and G_ columns exist in CTE for the filter to
			// reference. This applies even when the caller passed false, as getTotalProjectsMember
			// does.
			for(Criteria criteria:filterList){
				if (criteria.getType() == 2 
						|| criteria.getType() == 1 ) {
					includePMInformation = true;
				}
			}
		}
		
		// Grab Query for User In Projects
		String innerCTE = "firstCTE";
		// .. Wrap the newly constructed query in a cte
		String query = "with " + innerCTE + " as (" + constructUserInProjectsQuery(ctx, includePM) + ") ";	

		// Build up the inner CTE
		// ... Create a closure for the inner most subfilter
		Consumer<SqlSelectFormatter> subFormatterConsumer = formatter1 -> {
			formatter1.addResultField(CTE.ProjectID);
			formatter1.setView(innerCTE);
			formatter1.addIdWhereField(userID, CTE.UserID, (short) 1);
		};
		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		// The false argument makes this call emit table-qualified columns aliased to the view
		// names, for example Projects.ID AS P_Id. The outer query and the row readers rely on
		// those P_/PS_/U_/G_ aliases.
		setupCTEResultFields(formatter, needStatusInformation, includePMInformation, false);
		
		formatter.setView("Projects");
		// The Project_Statuses join is needed both for the status columns and for the archived
		// filter on Project_Statuses.IsActiveFlag. Dropping the join in either case leaves that
		// reference unresolved.
		if (needStatusInformation || excludeArchivedProjects) {
			formatter.addJoin("Project_Statuses", "Project_Statuses", "Project_Statuses.ID", "Projects.Status_id", JoinField.JOIN_INNER);
		}
		// Users and Groups are each joined with a Group_PM condition, so that per project at most
		// one of U_ or G_ manager columns is filled. The join type differs from the status join (JOIN_LEFT
		// vs JOIN_INNER).
		if (includePMInformation) {
			Pair<String, String> userMgrCondition1 = new Pair<String, String>("Projects.Manager_Id", "Users.ID");
			Pair<String, String> userMgrCondition2 = new Pair<String, String>("Projects.Group_PM", "0");// =0
			formatter.addJoin("Users", "Users", JoinField.JOIN_LEFT, Arrays.asList(userMgrCondition1, userMgrCondition2));
			Pair<String, String> groupMgrCondition1 = new Pair<String, String>("Projects.Manager_Id", "Groups.ID");
			Pair<String, String> groupMgrCondition2 = new Pair<String, String>("Projects.Group_PM", "1");// =1
			formatter.addJoin("Groups", "Groups", JoinField.JOIN_LEFT, Arrays.asList(groupMgrCondition1, groupMgrCondition2));
		}
	
		if (excludeArchivedProjects) {
			formatter.addIntWhereField(3, "Project_Statuses.IsActiveFlag", (short) 6, (short) -1);
		}
		
		formatter.addStringInWhereField(subFormatterConsumer, "Projects.ID", (short) 9, (short) -1);
		formatter.addBooleanWhereField(false, "Projects.Deleted");
		
		// The formatter is reused after this point. Its statement must be captured into the query
		// string before clear() is called.
		query += ", " + CTE.Name + " as(" + formatter.getStatement() + ") ";
		
		// Build up the Outer CTE
		
		// Query on the view based columns of the CTE and enable filtering below etc.
		formatter.clear();
		// The characteristic filter, template filter and criteria are applied on the outer CTE
		// view. This lets them use the aliased column names.
		formatter.setView(CTE.Name);

		// Apply filter by project characteristic
		if (IdGenerator.isIDFormat(charID)) {
			// hasCharID selects operator 9 (used with IN elsewhere) or 13. This keeps or excludes
			// projects carrying the characteristic.
			short operator = hasCharID ? (short) 9 : (short) 13;
			formatter.addStringInWhereField(ProjectCharacteristicMgrDB.getProjectIDsByCharIDStatement(charID), "P_Id", operator, (short) -1);
		}
		
		if (excludeTemplate){
			formatter.addBooleanWhereField(false, "P_IsTemplate");
		}
		
		// Builds the where clause for user project based on criteria
		if (CollectionUtils.checkForValue(filterList)) {
			Filter filter = new Filter();
			filter.buildWhereClause(formatter, filterList);
		}
	
		return new ProjectsMemberSubSelectResult(query, formatter);
	}
	
	/**
	 * Returns a UNION ALL of (User_ID, Project_Id) pairs. includePM 0 gives member rows only, 1
	 * gives manager rows only, and -1 gives both. Any other value returns an empty string, which
	 * leaves "with x as ()" invalid. Duplicates are kept, for example a user invited directly and
	 * through a group yields two rows.
	 */
	private String constructUserInProjectsQuery(AppContext ctx, int includePM) {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		String finalQuery = "";
	
		// Projects of which the user is a member; includes invitations
		if (includePM == 0 || includePM == -1) {
			// Look at projects the user is included via a Direct Invitation
			formatter.clear();
			// Aliasing to CTE.UserID and CTE.ProjectID keeps every branch's columns identical,
			// which UNION ALL requires.
			formatter.addResultField("User_ID", CTE.UserID);
			formatter.addResultField("Project_Id", CTE.ProjectID);
			formatter.setView("Project_User_Members");
			formatter.addBooleanWhereField(false, "Deleted");
			finalQuery += formatter.getStatement() + " UNION ALL ";
			
			// Look at projects the user is included via an Indirect Invitation through a group
			formatter.clear();
			
			
			formatter.addResultField("Users_In_Group.User_Id", CTE.UserID);
			formatter.addResultField("Project_Id", CTE.ProjectID);
			
			formatter.setView("Project_Group_Members");
			formatter.addJoin("Users_In_Group", "Users_In_Group", "Project_Group_Members.Group_ID", "Users_In_Group.Group_Id", JoinField.JOIN_INNER);
			formatter.addBooleanWhereField(false, "Users_In_Group.Deleted");
			formatter.addBooleanWhereField(false, "Project_Group_Members.Deleted");
			finalQuery += formatter.getStatement();
		
		}
		
		if (includePM == 1 || includePM == -1) {
			// Projects which the user manages (individually or as member of a manager group)

			// Get Projects where user is assigned as project manager (individually)
			if (StringUtils.checkForValue(finalQuery)) {
				finalQuery += " UNION ALL ";
			}
			
			formatter.clear();
			formatter.addResultField("Manager_Id", CTE.UserID);
			formatter.addResultField("ID", CTE.ProjectID);
			formatter.setView("Projects");
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addBooleanWhereField(false, "Group_PM");
			finalQuery += formatter.getStatement() + " UNION ALL ";
			
			// Get Projects where a group is assigned as project manager 
			formatter.clear();
			// Select the user, project from projects
			formatter.addResultField("Users_In_Group.User_Id", CTE.UserID);
			formatter.addResultField("Projects.ID", CTE.ProjectID);
			formatter.setView("Projects");
			// Join it with user_in_group using the group as key
			formatter.addJoin("Users_In_Group", "Users_In_Group", 
							"Projects.Manager_Id", "Users_In_Group.Group_Id", 
							JoinField.JOIN_INNER);
			// Only select projects in the final result that are managed by groups (rather than individuals)
			formatter.addBooleanWhereField(true, "Projects.Group_PM");
			formatter.addBooleanWhereField(false, "Projects.Deleted");
			formatter.addBooleanWhereField(false, "Users_In_Group.Deleted");
			finalQuery += formatter.getStatement();
		}	
		
		return finalQuery;
	}

	public long getTotalProjectsMember(
			AppContext ctx,		
            String userID,
			Vector<Criteria> filterList, 
		    String charID,
		    boolean hasCharID,
		    int includePM) throws SQLException , Exception {
		
		boolean excludeArchivedProjects = ProfileDefaultDB.areArchivedProjectsHiddenForUser(ctx, userID);		
		boolean needStatusInformation = false;
		if (CollectionUtils.checkForValue(filterList)) {
			for(Criteria criteria:filterList){
				if (criteria.getCategory() == 11 && criteria.getField() == 9) {
					needStatusInformation = true;
				}
			}
		}
		// Templates are always excluded and PM columns are not requested. Status columns are
		// requested only for a status criterion. The filter
		// check in buildProjectsMemberSubSelect may still turn the PM joins on.
		ProjectsMemberSubSelectResult queryDetails = buildProjectsMemberSubSelect(ctx, userID, filterList, charID, hasCharID, includePM, true, needStatusInformation, false, excludeArchivedProjects);
		
		SqlSelectFormatter formatter = queryDetails.formatter;
		// Result field type 15 makes the query return one aggregated value. That value is read
		// from column 1, and 0 is returned when no row comes back.
		formatter.addResultField("P_Id", (short) 15);
		
		String query = queryDetails.query + formatter.getStatement();
		
		try (Statement s = ctx.getConnection().createStatement();
			 ResultSet rs = s.executeQuery(query);){
			int totalDocs = 0;
			if ( rs.next() ) {
				totalDocs = JdbcUtility.getInt(rs, 1);
			}
			return totalDocs;
		} catch ( SQLException ex) {
			_logger.log(Level.SEVERE,"FavoriteProjectMgrDB:getTotalProjectsMember",ex);
			throw ex;
		} catch ( Exception ex) {
			_logger.log(Level.SEVERE,"FavoriteProjectMgrDB:getTotalProjectsMember",ex);
			throw ex;
		}
		
	}
	
	
	/**
	 * getProjectAllUserMembers: loads all users that are part of the project. this includes direct invitations, users in groups that are invited, 
	 * group roles invited, roles invited. It can happen that a user is present twice in the Project_all_user_membersQ view;
	 * each user is added only once.
	 * @param ctx
	 * @param projectId
	 * @param userList
	 * @param filterList
	 * @return
	 * @throws SQLException
	 * @throws Exception
	 */
	public boolean getProjectAllUserMembers(AppContext ctx, String projectId, Vector<UserMemberView> userList, Vector<Criteria> filterList) throws SQLException, Exception {

		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Project_all_user_membersQ");

		if (filterList != null && filterList.size() > 0) {
			Filter filter = new Filter();
			filter.buildWhereClause(formatter, filterList);
		}

		formatter.addStringWhereField(projectId, "P_Id", (short) 1, (short) -1);
		formatter.addBooleanWhereField(false, "M_Deleted");
		formatter.addOrderByField("U_LastName", (short) 4);
		formatter.addOrderByField("U_Id", (short) -1);
		// push possible invited directly users to the front if the same user id is present
		formatter.addOrderByField("invited_directly", (short) -1, SqlSelectFormatter.Order.DESCENDING);
		
		UserDB userDB = new UserDB();
		UserMemberView memberView = null;
		Vector<String> savedUserIDs = new Vector<String>();
		
		userList.removeAllElements();

		try {
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			while (rs.next()) {
				// Load user object from the view
				User user = new User();
				retval = userDB.loadDataFromView(rs, user);
				if (retval) {
					user.successfulUpdate();
					// we need to check if the user has been loaded before -> because we also receive directly invited and indirectly invited users
					// if the user is both member and group member it is possible that they appear twice in the basic view -> we push the directly invited users to the top 
					// and avoid that the user appears twice for the client
					if (savedUserIDs.contains(user.getObjectID())) {
						continue;
					} else {
						savedUserIDs.add(user.getObjectID());
					}
					memberView = new UserMemberView();
					memberView.setUser(user);
					String invited = JdbcUtility.getString(rs,"invited_directly");
					if (invited != null && invited.length() > 0) {
						// The flag is set only when the column has a value. A value of "U" in any
						// case means a direct invitation.
						memberView.setInvitedDirectly(invited.equalsIgnoreCase("U"));
					}
					userList.addElement(memberView);
				}
			}
		} catch (Exception ex) {
			LogMgr.getLogger(ProjectUserMemberMgrDB.class).logp(Level.SEVERE, null, "getProjectAllUserMembers", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException e) {
			}
		}
		return retval;
	}
	
	/**
	 * This method can e.g. be used to find any users within a project that have no defined locations.
	 * Additional filters can be supplied to further specify criteria that members should fulfill.
	 * 
	 * @param ctx AppContext
	 * @param projectID String Project ID
	 * @param userIDList List which is filled with User Ids of Users found in the specified project
	 * @param filterList List of Criteria objects which may be used to further specify member data
	 * @return always true
	 * @throws SQLException
	 * @throws Exception
	 */
	public boolean getIDsOfAllUsersInProject(AppContext ctx, String projectID, Vector<String> userIDList, Vector<Criteria> filterList) throws SQLException, Exception {

		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Project_all_user_membersQ");

		if (filterList != null && filterList.size() > 0) {
			Filter filter = new Filter();
			filter.buildWhereClause(formatter, filterList);
		}

		formatter.addStringWhereField(projectID, "P_Id", (short) 1, (short) -1);
		formatter.addBooleanWhereField(false, "M_Deleted");
		formatter.addOrderByField("U_Id", (short) -1);
		
		userIDList.clear();

		try {
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			while (rs.next()) {
				String userID = JdbcUtility.getID(rs, "U_Id");
				if (userID != null && !userIDList.contains(userID)) {
					userIDList.add(userID);
				}
			}
		} catch (Exception ex) {
			LogMgr.getLogger(ProjectUserMemberMgrDB.class).logp(Level.SEVERE, null, "getProjectAllUserMembers", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException e) {
			}
		}
		// Always returns true. The result is the contents of the ID list, with duplicate IDs from
		// the view dropped.
		return true;
	}
	
	/**
	 * Load the total Project Users of a given Project ID
	 * 
	 * @param ctx AppContext
	 * @param projectID String
	 * @return
	 * @throws SQLException
	 * @throws Exception
	 */
	public long getProjectAllUserMembersTotal(AppContext ctx, String projectID) throws SQLException, Exception {
		return getProjectUserMembersTotal(ctx, projectID, null);
	}
	
	/**
	 * Counts the distinct users of a project whose membership is not marked as deleted,
	 * optionally restricted to the given user IDs.
	 * 
	 * @param ctx AppContext
	 * @param projectId String
	 * @param memberIDList optional list of User Ids to restrict the count to
	 * @return
	 * @throws SQLException
	 * @throws Exception
	 */
	private long getProjectUserMembersTotal(AppContext ctx, String projectId, Vector<String> memberIDList) throws SQLException, Exception {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		long total = 0;
		// First load the project user members total count
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Project_all_user_membersQ");
		// DISTINCT applies to the (U_Id, M_Deleted) pair. A user with both a deleted and a current
		// membership yields two rows, and only rows with M_Deleted 0 are counted, so each current
		// user counts once.
		formatter.addResultField("DISTINCT U_Id");
		formatter.addResultField("M_Deleted");
		formatter.addStringWhereField(projectId, "P_Id", (short) 1, (short) -1);
		if (memberIDList != null && memberIDList.size() > 0) {
			formatter.addIdSetWhereField(memberIDList, "U_Id");
		}
		
		try {
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			while (rs.next()) {
				int memberDeletedFlag = JdbcUtility.getInt(rs, "M_Deleted");
				boolean isCurrentProjectMember = (memberDeletedFlag == 0);
				// Count current Project members only
				if (!isCurrentProjectMember) continue;
				total++;
			}
		} catch (Exception ex) {
			_logger.log(Level.SEVERE,"ProjectUserMemberMgrDB: getProjectAllUserMembersTotal " + statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) rs.close();
				if (s != null) s.close();
			} catch (SQLException e) {}			
		}
		
		return total;
	}
	
	/**
	 * Collects users with effective view permission on the folder. One permission request is
	 * queued per project user, and all requests are resolved in one batch by loadAllAndGet.
	 */
	public boolean getUserMemberIDsWithFolderViewPermission(AppContext ctx, String projectID, String folderID,
			Vector<String> userIDList) throws SQLException, Exception {

		ProjectUserMemberMgrDB memberMgrDB = new ProjectUserMemberMgrDB();
		FolderUserPermissionMgrDB folderUserPermMgrDB = new FolderUserPermissionMgrDB();

		// determine all Users that are part of the project
		Vector<String> usersInProjectIDs = new Vector<String>();
		memberMgrDB.getIDsOfAllUsersInProject(ctx, projectID, usersInProjectIDs, null);

		FetchHandler fh = new FetchHandler();
		FetchResult<Void> fr = FetchResult.nop();
		
		for(String userID : usersInProjectIDs) {
			
			folderUserPermMgrDB.analyzeEffectiveUserFolderPermission(fh, ctx, projectID, folderID, userID)
				.errorsBubbleTo(fr)
				.consume(curUserEffectiveFolderPerm -> {
	
					// Only add users that have View permission on the folder
					if ( curUserEffectiveFolderPerm != null && curUserEffectiveFolderPerm.isView() ) {
						// The consumer runs while the FetchHandler loads, so userIDList is filled
						// only after loadAllAndGet returns.
						userIDList.add(userID);
					}		
				});
		}
		 
		fh.loadAllAndGet(fr);
		return true;
	}
	
	/**
	 * loads a list of projects that have no attached given user id and are not marked as deleted. this
	 * is usefull if a list of projects that a user does not belong to shall be loaded without going through 
	 * all projects and all project members querying their member status.
	 * @param ctx AppContext
	 * @param filterList Filter List
	 * @param maxCount int
	 * @return
	 * @throws SQLException ,Exception 
	 */
	public boolean loadPotentialUserProjects(AppContext ctx, String userId, Vector<ProjectView> projectList, Vector<Criteria> filterList, int maxCount) 
	throws SQLException, Exception {
		boolean retval = false;
		Statement s = null;
		ResultSet rs = null;
		String statementString = "";
		try {
			statementString = buildPotentialUserProjects(ctx, userId, filterList, false);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			ProjectView object = null;
			projectList.removeAllElements();
			int nrLoaded = 0;
			// Stops after maxCount rows. The rest of the result set is left unread, and a maxCount
			// of 0 or less loads nothing.
			while (rs.next() && nrLoaded < maxCount ) {
				nrLoaded++;
				object = new ProjectView();
				if(retval = ProjectDB.loadProjectViewWithPM(rs, object)){
				}
				projectList.addElement(object);
			}
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE,"ProjectUserMemberMgrDB: loadPotentialUserProjects" + statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.log(Level.SEVERE,"ProjectUserMemberMgrDB: loadPotentialUserProjects" + statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) rs.close();
				if (s != null) s.close();
			} catch (SQLException e) {}
		}
		return retval;
	}
	
	/**
	 * @param ctx AppContext
	 * @param filterList Filter List
	 * @return
	 * @throws SQLException
	 * @throws Exception 
	 */
	public int countPotentialUserProjects(AppContext ctx, String userId, Vector<Criteria> filterList) 
	throws SQLException, Exception {
		String statementString = buildPotentialUserProjects(ctx, userId, filterList, true);
		Statement s = null;
		ResultSet rs = null;

		int projectCount = 0;

		try {
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			if (rs.next()){
				projectCount = JdbcUtility.getInt(rs, 1);
			}
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE,"ProjectUserMemberMgrDB: countPotentialUserProjects" + statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.log(Level.SEVERE,"ProjectUserMemberMgrDB: countPotentialUserProjects" + statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) rs.close();
				if (s != null) s.close();
			} catch (SQLException e) {}
		}
		return projectCount;
	}

	/**
	 * @param ctx AppContext
	 * @param filterList Filter List
	 * @param isCountOnly boolean indicates if only the size of the result list or the result list should be considered
	 * @return
	 */
	private String buildPotentialUserProjects(AppContext ctx, String userId, Vector<Criteria> filterList, boolean isCountOnly) {
	
		String statementString = "";
		// Assemble the necessary fields for a whereclause that only includes
		// Projects that are not associated with the given user id
		SqlSelectFormatter helpFormatter = ctx.getSqlSelectFormatter();
		helpFormatter.clear();

		helpFormatter.addResultField("Project_Id");
		helpFormatter.setView("Project_User_Members");
		helpFormatter.addIdWhereField(userId, "User_ID", (short) 1);
		helpFormatter.addBooleanWhereField(false, "Deleted");
		String subStatementString = helpFormatter.getStatement();
		// Make it possible to add it to the main statement
		subStatementString += " and Project_Id = P_Id";

		// Main Statement definition
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();

		formatter.setView("ProjectsQ");
		if (isCountOnly) {
			// Include Result field in order to be able to count rows
			formatter.addResultField("P_Id", (short) 9);
		}
		
		if (filterList != null && filterList.size() > 0) {
			Filter filter = new Filter();
			filter.buildWhereClause(formatter, filterList);
		}

		formatter.addBooleanWhereField(false, "P_Deleted");

		statementString = formatter.getStatement();
		// Add on the sub statement
		statementString += " AND NOT EXISTS ( " + subStatementString + ") ";
		if (!isCountOnly) {
			// Make sure projects are sorted by their name
			statementString += " ORDER BY P_ProjectName";
		}
		
		return statementString;
	}
	
	/**
	 * Checks whether the given user remains a project member when the membership through the given group is disregarded.
	 * @param ctx ctx AppContext
	 * @param projectID String Project ID WHICH MUST BE A VALID ID
	 * @param userMemberID String User ID WHICH MUST BE A VALID ID
	 * @param groupID String Group Id of a group which assigned a role to a user member
	 * @return boolean
	 * @throws SQLException ,Exception 
	 */
	public boolean isUserProjectMemberBesidesGroupMembership(AppContext ctx, String projectID, String userMemberID, String groupID) throws SQLException ,Exception {

		Vector<String> tempUserIDList = new Vector<String>();
		tempUserIDList.add(userMemberID);

		Vector<String> resultUserIDList = getUserProjectMembersBesidesGroupMembership(ctx, projectID, tempUserIDList, groupID);
		if(VectorUtils.isEmptyOrNull(resultUserIDList)) {
			return false;
		}else {
			return true;
		}
	}
	
	/**
	 * Checks if the User is involved in the project through the given group (directly, indirectly or via role)
	 * @param ctx
	 * @param projectID
	 * @param userID
	 * @param groupID
	 * @return true => Users is involved in Groups or Roles else false
	 * @throws SQLException
	 */
	public boolean isProjectUserMemberInvolvedByGroup(AppContext ctx, String projectID, String userID, String groupID) throws SQLException  {
		
		boolean result = false; 
		Statement s = null;
		ResultSet rs = null;
		String statementString = "";
		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Project_Users_Groups_RolesQ");
		formatter.addIdWhereField(projectID, "P_Id", (short) 1);
		formatter.addIdWhereField(userID, "U_Id", (short) 1);
		formatter.addIdWhereField(groupID, "G_Id", (short) 1);
		
		try {
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			// If we get even a single row we know that the user is involved by groups
			while (rs.next()) {
				result = true;
			}
			
		} finally {
			try {
				if (rs!=null) rs.close();
				if (s!=null) s.close();
			} catch (SQLException e) {}			
		}
		return result;
	}

	/**
	 *  
	 * @return a List which contains only groups-ids of groups wherby a user is involed with a role (direcly, indirekt)
	 */
	public List<String> getUsersGroupAndRolesInProject(AppContext ctx, String projectID, String userID) throws SQLException {
		List<String> groupIDs = new ArrayList<String>();
		String statementString = "";
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Project_Users_Groups_RolesQ");
		formatter.addResultField("G_Id");
		formatter.addIdWhereField(projectID, "P_Id", (short) 1);
		formatter.addIdWhereField(userID, "U_Id", (short) 1);
		statementString = formatter.getStatement();
		// The statement is logged at INFO before running.
		_logger.log(Level.INFO, statementString);
		try (Statement s = ctx.getConnection().createStatement();
			 ResultSet rs = s.executeQuery(formatter.getStatement());) {
			while (rs.next()) {
				String groupID = JdbcUtility.getString(rs, "G_Id");
				if (StringUtils.checkForValue(groupID)) {
					groupIDs.add(groupID);
				}
			}
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, statementString, ex);
			throw ex;
		}
		return groupIDs;
	}
	
	/**
	 * Determines which of the given user members remain in the project when the membership
	 * through the group identified by the group ID is disregarded: users that are directly invited
	 * or that are members of another group invited to the project.
	 * @param ctx AppContext
	 * @param projectID String Valid Project ID
	 * @param userMemberIDs Vector<String> list of possible user member IDs, this method will verify if these users remain in the project again the group membership
	 * @param groupID String Id of a group which assigned a role to a user member
	 * @return Vector<String> list of user member that retain their membership of the projectID
	 * @throws SQLException ,Exception 
	 */
	public Vector<String> getUserProjectMembersBesidesGroupMembership(AppContext ctx, String projectID, Vector<String> userMemberIDs, String groupID) throws SQLException, Exception {

		Statement s = null;
		ResultSet rs = null;
		String statementString = "";
		
		// A copy is made so that removing directly invited users does not change the caller's
		// vector.
		Vector<String> processedUserIDs = new Vector<String>(userMemberIDs);

		Vector<String> usersMembersThatRemainInProject = new Vector<String>();
		
		// Step 1: Check if at least one provided User Member is invited directly
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		for (String curUserID : processedUserIDs) {
	
			// String-Expression: identifies if Users has been arbitrarily invited
			formatter.clear();
			// Select all project user members
			formatter.setView("Project_User_Members");
			// ... of the given project
			formatter.addIdWhereField(projectID, "Project_Id", (short) 1);
			// ... curUserID, i.e., one of the user members provided in the parameter list
			formatter.addIdWhereField(curUserID, "User_ID", (short) 1);
			// .. that are still active
			formatter.addBooleanWhereField(false, "Deleted" );
			statementString = formatter.getStatement();
			try {
				_logger.log(Level.INFO, "ProjectUserMemberMgrDB: getUserProjectMembersBesidesGroupMembership (Directly Invited User Substatement)" + statementString);
				s = ctx.getConnection().createStatement();
				rs = s.executeQuery(statementString);
				// Any row means a current direct membership. The ID is added once per matching
				// row, so duplicates are possible.
				while (rs.next()) {
					usersMembersThatRemainInProject.add(curUserID);
				}
			} catch (SQLException ex) {
				_logger.log(Level.SEVERE, "ProjectUserMemberMgrDB: getUserProjectMembersBesidesGroupMembership" + statementString, ex);
				throw ex;
			} catch (Exception ex) {
				_logger.log(Level.SEVERE, "ProjectUserMemberMgrDB: getUserProjectMembersBesidesGroupMembership" + statementString, ex);
				throw ex;
			}finally {
				try {
					if (rs!=null) rs.close();
					if (s!=null) s.close();
				} catch (SQLException e) {}			
			}
		}

		// Check if we identified that any user member provided via the parameter list can be removed from the list
		if (!VectorUtils.isEmptyOrNull(usersMembersThatRemainInProject)) {
			// If we identified at least one User Member that has remained in the project (direct invitation),
			// we can remove that User Member from the list of Users that might also be invited indirectly via group.
			// This would enable us to narrow down the search and remove any User we now know is invited directly
			processedUserIDs.removeAll( usersMembersThatRemainInProject );
			
			// Check if all user members have been eliminated -- if so we can return the list of user member IDs that remain in the project
			if ( VectorUtils.isEmptyOrNull(processedUserIDs) ) {
				return usersMembersThatRemainInProject;
			}
		}



		// Step 2: Check if at least one provided User Member is invited indirectly
		
		// Variables that hold the GroupIDs that remain in the project
		Vector<String> remainingGroupIDs = new Vector<String>();

		try {
			// Load all groups involved in the project except the one that is removed
			formatter.clear();
			formatter.setView("Project_Group_Members");
			formatter.addResultField("Group_ID");
			formatter.addIdWhereField(projectID, "Project_Id", (short) 1);
			// Operator 11 is applied to the given group ID, so that group is left out of the
			// remaining groups.
			formatter.addIdWhereField(groupID, "Group_ID", (short) 11);
			formatter.addBooleanWhereField(false, "Deleted" );
			statementString = formatter.getStatement();
			
			_logger.log(Level.INFO, "ProjectUserMemberMgrDB: getUserProjectMembersBesidesGroupMembership (Loading Remaining Group Members SubStatement) " + statementString );
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			String curGroupID = "";
			while (rs.next()) {
				curGroupID = JdbcUtility.getString(rs, "Group_ID");
				if ( StringUtils.checkForValue(curGroupID) ) {
					// Collect the remaining group IDs to check which users still belong to the project
					remainingGroupIDs.add( curGroupID );
					
				}
			}
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "ProjectUserMemberMgrDB: getUserProjectMembersBesidesGroupMembership " + statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.log(Level.SEVERE, "ProjectUserMemberMgrDB: getUserProjectMembersBesidesGroupMembership " + statementString, ex);
			throw ex;
		}finally {
			try {
				if (rs!=null) rs.close();
				if (s!=null) s.close();
			} catch (SQLException e) {}			
		}

		// Verify if any of the remaining Groups contain one of the processed users
		if (!VectorUtils.isEmptyOrNull(remainingGroupIDs)) {
			GroupMgrDB groupMgrDB = new GroupMgrDB();
			Vector<String> remainingIndirectUserMemberIDs = new Vector<String>();
			groupMgrDB.loadUserMemberIDsForGroupsList(ctx, remainingGroupIDs, remainingIndirectUserMemberIDs, false);
			if (!VectorUtils.isEmptyOrNull(remainingIndirectUserMemberIDs) ) {
				for (String curGroupUserMemberID : remainingIndirectUserMemberIDs) {
					// If the User of the, beeing removed, Group is now also a member of a remaining group, keep that user.
					if (processedUserIDs.contains(curGroupUserMemberID)) {
						usersMembersThatRemainInProject.add( curGroupUserMemberID );
					}
				}
			}
		}
		
		return usersMembersThatRemainInProject;
	}
	
	/**
	 * Check if the User Id passed is a project member, even if Groups or Group Member roles are involved.
	 * Optionally the user can also be the Project Manager, even if assigned via a Manager Group of which they are a member
	 * @param ctx AppContext
	 * @param projectID
	 * @param userID
	 * @param includeManager boolean indicating if the user should also be considered the project manager, even if only via a group membership
	 * @return true if the User is included in the list of project members or is the manager of the project
	 * @throws SQLException,Exception 
	 */
	public boolean isUserProjectMember(AppContext ctx, String projectID, String userID, boolean includeManager) throws SQLException, Exception {

		if (StringUtils.checkForValue(userID) && StringUtils.checkForValue(projectID)) {
			// Load the Project details which include the manager details
			if (includeManager) {
				ProjectDB projDB = new ProjectDB();
				Project project = new Project();
				projDB.load( ctx, projectID, project);
				// The project is never null here, since it was created above. A failed load leaves
				// it empty, and the membership check still runs.
				if (project != null) {
					if (!project.isGroupPM()) {
						if (userID.equalsIgnoreCase(project.getManagerID())) {
							// User is indeed manager
							return true;
						}
					}else {
						GroupDB groupDB = new GroupDB();
						if (groupDB.isUserGroupMember(ctx, project.getManagerID(), userID)) {
							// User is manager of group
							return true;
						}
					}
				}
			}
			// Load the list of members of the project and check if the user id is a [direct|indirect|roled based] member
			Vector<UserMemberView> memberList = new Vector<UserMemberView>();
			// Reuses the full membership view, which covers direct, group and role membership. A
			// project's full member list is loaded for a single ID check.
			getProjectAllUserMembers(ctx, projectID, memberList, null);
			if (memberList != null)
				for (UserMemberView member : memberList) {
					if ( userID.equalsIgnoreCase(member.getUser().getObjectID()) )
						return true;
		
				}
		}
		return false;
	}

	/**
	 * Load the User Ids of the users that are assigned to the role in the given project 
	 * (sub projects are not taken into account)
	 * @param ctx AppContext
	 * @param projectId String Project ID
	 * @param roleGroupID String ID of a Group with IS_ROLE set to true
	 * @param userIDsList Vector which will be filled with user IDs
	 * @param activeOnly do not load users which are currently inactive (they might have an active until date in the past)
	 * @return true if at least one User ID is present in the userID list
	 * @throws SQLException,Exception 
	 */
	public boolean getProjectUserIDsAssignedToRole(AppContext ctx, String projectId,
		String roleGroupID, Vector<String> userIDsList, boolean activeOnly) throws SQLException ,Exception {
		
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Project_User_Members");
		formatter.addResultField("User_ID");
		formatter.addStringWhereField(roleGroupID, "Role_ID", (short) 1, (short) -1);
		formatter.addStringWhereField(projectId, "Project_Id", (short) 1, (short) -1);
		formatter.addBooleanWhereField(false, "Project_User_Members.Deleted");
		
		formatter.addJoin("Users", "Users", "Project_User_Members.User_ID", "Users.Id", JoinField.JOIN_INNER);
		if(activeOnly){
			formatter.addBooleanWhereField(true, "CASE WHEN Active_Until IS NULL OR Active_Until>CURRENT_TIMESTAMP THEN 1 ELSE 0 END");
		}
		formatter.addBooleanWhereField(true, "Registered_User");
	
		try {
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			userIDsList.removeAllElements();
			String curUserID = "";
			while (rs.next()) {
				curUserID = loadSingleStringValueFromResultRow(rs, "User_ID");
				if ( StringUtils.checkForValue(curUserID) ) {
					retval = true;
					userIDsList.add( curUserID );
				}
			}
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE,null,"getProjectUserIDsAssignedToRole",statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs!=null) rs.close();
				if (s!=null) s.close();
			} catch (SQLException e) {}			
		}
		return retval;
	}
	
	public FetchResult<Vector<String>> loadProjectUserIDsAssignedToRole(FetchHandler fh,
			AppContext ctx, String projectId, String roleGroupID) {
		return fh.requestItem(ctx, new Pair<>(projectId, roleGroupID), new LoadProjectUserIDsAssignedToRoleFetcher());
	}
	
	/**
	 * A bulk fetcher keyed by (project ID, role ID). The keys are created first for the same
	 * reason as above, so result.get(key) finds a vector for every returned row.
	 */
	private class LoadProjectUserIDsAssignedToRoleFetcher implements Fetcher<AppContext, Pair<String, String>, Vector<String>> {

		@Override
		public String getBulkIdentifier() {
			return getClass().getName();
		}

		@Override
		public Map<Pair<String, String>, Vector<String>> load(AppContext ctx, List<Pair<String, String>> ids)
				throws Exception {
			String statementString = "";
			Statement s = null;
			ResultSet rs = null;
			
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Project_User_Members");
			// Matches the pairs as tuples, so a role in one project does not pick up members of
			// the same role in another requested project.
			formatter.addIdTupleSetWhereField(ids, "Project_Id", "Role_ID");
			formatter.addBooleanWhereField(false, "Deleted");
			Map<Pair<String, String>, Vector<String>> result = new HashMap<>();
			for(Pair<String, String> Id : ids) {
				result.put(Id, new Vector<>());
			}
			
			try {
				statementString = formatter.getStatement();
				s = ctx.getConnection().createStatement();
				rs = s.executeQuery(statementString);
				
				while (rs.next()) {
					ProjectUserMember projectUserMember = new ProjectUserMember();
					loadData(rs, projectUserMember);
					String curUserID = projectUserMember.getUserMemberID();
					if ( StringUtils.checkForValue(curUserID) ) {
						// The Pair built here must equal a requested key. Lookup depends on Pair
						// equality, and on the loaded project and role IDs matching the request
						// strings exactly.
						Pair<String, String> key = new Pair<>(projectUserMember.getProjectID(), projectUserMember.getRoleID());
						result.get(key).addElement( curUserID );
					}
				}
			} catch (Exception ex) {
				_logger.logp(Level.SEVERE,null,"getProjectUserIDsAssignedToRole",statementString, ex);
				throw ex;
			} finally {
				try {
					if (rs!=null) rs.close();
					if (s!=null) s.close();
				} catch (SQLException e) {}			
			}
			return result;
		}
	}

	public List<String> getProjectsIDsForMemberUser(AppContext ctx, String userID) throws SQLException {
	
		List<String> result = new ArrayList<>();
		String cte = "cte";
		// Uses the member branches only (includePM 0). Managed projects are excluded, and a
		// project reached through several memberships appears once per path.
		String query = "with " + cte + " as (" + constructUserInProjectsQuery(ctx, 0 /* includePM */) + ") ";
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.addResultField(CTE.ProjectID);
		formatter.setView(cte);
		formatter.addIdWhereField(userID, CTE.UserID, (short) 1);
		
		
		try (Statement s = ctx.getConnection().createStatement();
		     ResultSet rs = s.executeQuery(query + formatter.getStatement());) {
			while (rs.next()){
				result.add(JdbcUtility.getString(rs, CTE.ProjectID ));
			}
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "getProjectsIDsForMemberUser", ex);
			throw ex;
		}
		
		return result;
		
	}

}
