/*
 * Loads and maintains rows that link projects to groups. Each query method clears the formatter it
 * gets from the AppContext, then sets a view, conditions and ordering. It runs the rendered SQL
 * through a plain Statement on the context's connection and maps each row with loaders inherited
 * from ProjectGroupMemberDB or with helpers of ProjectDB, GroupDB and UserInGroupDB. Most list
 * methods fill a vector the caller supplies and return a boolean. The FetchHandler variants pass
 * inner Fetcher objects whose load answers a whole list of keys with a map that starts with one
 * empty vector per key. Role assignments come back either as Pairs or as group IDs suffixed with
 * "_UA" plus the assignee ID, which two static helpers strip or skip again.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.root.view.ProjectGroupMemberView;
import com.dorviza.webcenter.src.root.view.ProjectView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.FormatterWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.common.annotations.VisibleForTesting;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Inherits loadData, loadDataFromView, loadProjectGroupMemberViewData and
 * loadSingleStringValueFromResultRow from ProjectGroupMemberDB. The non-static inner fetchers
 * reach those loaders and the logger through the enclosing instance, so a fetcher can only be
 * created from an instance of this class.
 */
public class ProjectGroupMemberMgrDB extends ProjectGroupMemberDB{
	private static final Logger _logger = LogMgr.getLogger(ProjectGroupMemberMgrDB.class);
	
	/**
	 * Fills groupMemberList from Project_Group_MembersQ with non-deleted memberships of
	 * non-deleted, non-template projects, ordered by project name, optionally limited to the
	 * groups in groupSetFilter. The list is emptied first, even if the query later fails. The
	 * return value is the load result of the last row read, not whether the list has entries: it
	 * is false with no rows, and false if only the last row fails to load even though earlier rows
	 * were added.
	 */
	public boolean getProjectGroupMemberListFiltered(AppContext ctx, Vector<ProjectGroupMember> groupMemberList, Vector<String> groupSetFilter) throws SQLException, Exception {
		boolean	 retval 			= false;
		groupMemberList.removeAllElements();
		String statementString = "";		
		
		Statement s 				= null;
		ResultSet rs				= null;
		
		try{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			
			formatter.setView("Project_Group_MembersQ");			
			formatter.addBooleanWhereField(false, "M_Deleted");	
			formatter.addBooleanWhereField(false, "P_IsTemplate");
			formatter.addBooleanWhereField(false, "P_Deleted");
			
			// A null or empty filter adds no group condition, so memberships of every group are
			// returned.
			if ((null != groupSetFilter) && groupSetFilter.size() > 0) {
				formatter.addIdSetWhereField(groupSetFilter, "M_Group_Id");
			}
			formatter.addOrderByField("P_ProjectName", (short) 4);
			statementString = formatter.getStatement();		
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			while (rs.next()){
				ProjectGroupMember projectGroupMember = new ProjectGroupMember();
				// Rows that loadDataFromView rejects are skipped, but their result still
				// overwrites retval.
				retval = loadDataFromView(rs, projectGroupMember);
				if(retval){
					projectGroupMember.successfulUpdate();
					groupMemberList.addElement(projectGroupMember);
				}
			}
		} catch (SQLException ex) {
            // The full SQL text is logged with the exception, which is then rethrown unchanged;
            // the second catch does the same for non-SQL failures.
            LogMgr.getLogger(ProjectGroupMemberMgrDB.class).logp(Level.SEVERE, null, "getProjectGroupMemberListFiltered", statementString, ex);
			throw ex;
		} catch(Exception ex){
            LogMgr.getLogger(ProjectGroupMemberMgrDB.class).logp(Level.SEVERE, null, "getProjectGroupMemberListFiltered", statementString, ex);
			throw ex;
		} finally {
			// Close failures are swallowed, so they cannot replace an exception already
			// propagating or the value being returned.
			try{
				if (null != rs)
					rs.close();
				if (null != s)
					s.close();
			} catch (SQLException SQLex){
			}
		}
		return retval;
	}
	
	
	/**
	 * Queries the Project_Group_Members table rather than the joined Q view and keeps only
	 * non-deleted rows of the given group; the shared helper empties and fills the vector.
	 */
	public void getProjectGroupMemberListByGroup(AppContext ctx, String groupId, Vector<ProjectGroupMember> groupMemberList) throws SQLException {
		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();		
		formatter.setView("Project_Group_Members");		
		formatter.addStringWhereField(groupId, "Group_ID", (short) 1, (short) -1);
		formatter.addBooleanWhereField(false, "Deleted");
		
		this.getProjectGroupMemberList(ctx, formatter, groupMemberList);
	}

	
	/**
	 * Returns a new list of the project's non-deleted membership rows, empty when the project has
	 * none, so the caller supplies no list of its own.
	 */
	public List<ProjectGroupMember> getProjectGroupMemberListByProject(AppContext ctx, String projectID) throws SQLException {

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();		
		formatter.setView("Project_Group_Members");		
		formatter.addIdWhereField(projectID, "Project_Id");
		formatter.addNotDeletedWhereField();
		
		List<ProjectGroupMember> result = new ArrayList<ProjectGroupMember>();
		this.getProjectGroupMemberList(ctx, formatter, result);
		
		return result;
	}


	/**
	 * Shared loader for the two methods above. The caller builds the formatter; this method clears
	 * the target list, runs the rendered statement and appends each row that loadData accepts.
	 * Rejected rows are dropped without a trace. Because nothing is returned, callers learn only
	 * what the list holds.
	 */
	private void getProjectGroupMemberList(AppContext ctx, SqlSelectFormatter formatter, List<ProjectGroupMember> groupMemberList) throws SQLException {
		groupMemberList.clear();

		// Both resources are closed in reverse order on every exit, including when executeQuery
		// throws.
		try (
				Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(formatter.getStatement());
			) {
			while (rs.next()){
				ProjectGroupMember projectGroupMember = new ProjectGroupMember();
				if(loadData(rs, projectGroupMember)){
					projectGroupMember.successfulUpdate();					
					groupMemberList.add(projectGroupMember);
				}
			} 
		} 
	}

	
	/**
	 * Loads every member row of one project from Group_MembersQ together with its group. It
	 * returns true only if at least one member and one group were loaded. Caller criteria are
	 * added before the project condition. Unlike getProjectGroupMembersWithRoles, this method adds
	 * no M_Deleted condition. The formatter is built outside the try, so errors there are not
	 * logged by this method.
	 */
	public boolean getProjectGroupMembers(AppContext ctx, String projectId, Vector<ProjectGroupMember> groupMemberList, Vector<Group> uniqueMemberGroups, Vector<Criteria> filterList, boolean order) throws SQLException, Exception {

		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean	 retval = false;
		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Group_MembersQ");
		if (filterList!= null && filterList.size()>0){
			Filter filter = new Filter();
			filter.buildWhereClause(formatter, filterList);
		}
		formatter.addStringWhereField(projectId, "M_Project_Id", (short) 1, (short) -1);
		if (order)
			formatter.addOrderByField("G_GroupName", (short) 4);
		try{
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			ProjectGroupMember projectGroupMember = null;
			Group group = null;
			// A null vector is replaced by a local one the caller never sees, so only the return
			// value reports the outcome. A supplied vector is emptied only after the query has
			// run.
			if (groupMemberList == null)
				groupMemberList = new Vector<ProjectGroupMember>();
			else
				groupMemberList.removeAllElements();
			if (uniqueMemberGroups == null)
				uniqueMemberGroups = new Vector<Group>();
			else
				uniqueMemberGroups.removeAllElements();
			// Tracks the group object IDs already put into uniqueMemberGroups: rows for groups A,
			// A and B give three members but only groups A and B, in first-seen order.
			Vector<String> processedGroupIDs = new Vector<String>(5,5);
			while (rs.next()){
				projectGroupMember = new ProjectGroupMember();   
				group = new Group();
				// One view row fills both the member and its group; a rejected row adds neither.
				retval = loadDataFromView(rs, projectGroupMember, group);
				if(retval){
					projectGroupMember.successfulUpdate();
					group.successfulUpdate();
					groupMemberList.addElement(projectGroupMember);
					if (!processedGroupIDs.contains(group.getObjectID())) {
						uniqueMemberGroups.add(group);
						processedGroupIDs.add(group.getObjectID());
					}
				}
			}
			// return true only when there is data in both vectors
			if ((groupMemberList.size() > 0) && (uniqueMemberGroups.size() > 0))
				retval = true;
			else
				retval = false;
		} catch(Exception ex){
			_logger.logp(Level.SEVERE, null, "getProjectGroupMembers", statementString, ex);
			throw ex;
		} finally {
			try{
				if (rs != null)	
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException e){
			}
		}
		return retval;
	}

	/**
	 * Loads one project's non-deleted member views, applying caller criteria and optional ordering
	 * by group name, and adds each M_Id at most once. The return value is the load result of the
	 * last first-seen member row. It is false with no rows, and it can be false even when earlier
	 * members were added.
	 */
	public boolean getProjectGroupMembersWithRoles(AppContext ctx, String projectId, Vector<ProjectGroupMemberView> groupMemberViewList, Vector<Criteria> filterList, boolean order) throws SQLException  {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean	 retval = false;
		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Group_MembersQ");
		if (filterList!= null && filterList.size()>0){
			// When the criteria include category 1, Users_In_Group is left-joined on the member's
			// group ID and Users on the user ID before the filter clauses are built. A member
			// whose group matches three Users_In_Group rows then appears in three rows, which the
			// M_Id check below collapses.
			if (Criteria.containsCategoryFilter(filterList, 1)) {
				formatter.addJoin("Users_In_Group", "Users_In_Group", "Group_MembersQ.M_Group_Id", "Group_Id", JoinField.JOIN_LEFT);
				formatter.addJoin("Users", "Users", "Users.ID", "User_Id", JoinField.JOIN_LEFT);
			}
			
			Filter filter = new Filter();
			filter.buildWhereClause(formatter, filterList);
		}
		formatter.addStringWhereField(projectId, "M_Project_Id", (short) 1, (short) -1);
		formatter.addBooleanWhereField(false, "M_Deleted");
		if (order)
			formatter.addOrderByField("G_GroupName", (short) 4);
		try{
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			// Emptied only after executeQuery succeeds, so a failing query leaves the caller's
			// previous contents in place.
			groupMemberViewList.removeAllElements();
			ProjectGroupMemberView projectGroupMemberView = null;
			HashSet<String> loadedMembers = new HashSet<String>(); 
			while (rs.next()){
				projectGroupMemberView = new ProjectGroupMemberView();
				// sometimes inner joins are needed to be integrated in the 
				// query and those inner joins may contain more than one
				// equal row for a specificly needed getMemberID.
				// in that case we would retrieve that member more than once,
				// even though we really need it only once. So this check:
				String mID = JdbcUtility.getID(rs, "M_Id");
				// The ID is recorded even when loading fails, so duplicate rows of a rejected
				// member are not retried.
				if (!loadedMembers.contains(mID)) {
					retval = loadProjectGroupMemberViewData(rs, projectGroupMemberView);
					if(retval){
						groupMemberViewList.addElement(projectGroupMemberView);
						retval = true;
					}
					loadedMembers.add(mID);
				}
			}
		} catch(SQLException ex){
			_logger.logp(Level.SEVERE, null, "getProjectGroupMembersWithRoles", statementString, ex);
			throw ex;
		} finally {
			try{
				if (rs != null)	
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException e){
			}
		}
		return retval;

	}

	/**
	 * Registers the project ID with the handler and returns the handler's FetchResult for it. The
	 * data comes from the fetcher's load, which answers many project IDs with one query.
	 */
	public FetchResult<Vector<ProjectGroupMemberView>> getProjectGroupMembersWithRoles(FetchHandler fh, AppContext webCenterContext,
			String projectID, boolean order) {
		return fh.requestItem(webCenterContext, projectID, new getProjectGroupMembersWithRolesFetcher(order));
	}
	
	/**
	 * Bulk counterpart of getProjectGroupMembersWithRoles without caller criteria or user joins.
	 * The order flag is fixed at construction.
	 */
	public class getProjectGroupMembersWithRolesFetcher implements Fetcher<AppContext, String, Vector<ProjectGroupMemberView>> {
		private boolean order;
		
		public getProjectGroupMembersWithRolesFetcher(boolean order) {
			this.order = order;
		}

		@Override
		public String getBulkIdentifier() {
			// Appends the flag, as in ...getProjectGroupMembersWithRolesFetchertrue, so ordered
			// and unordered fetchers report different identifiers while equal flags give equal
			// ones.
			return getClass().getName() + this.order;
		}

		@Override
		public Map<String, Vector<ProjectGroupMemberView>> load(AppContext ctx, List<String> projectIds)
				throws Exception {
			
			// Every requested ID gets an empty vector first. Projects without members still map to
			// a result, and the result.get call below finds a vector for each row as long as the
			// row's project ID equals a requested key exactly.
			Map<String, Vector<ProjectGroupMemberView>> result = new HashMap<>();
			for (String projecId : projectIds) {
				result.put(projecId, new Vector<ProjectGroupMemberView>());
			}
	 	
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Group_MembersQ");
			
			// Rows are appended to their project's vector in query order, so with order set each
			// vector is sorted by group name.
			formatter.addIdSetWhereField(projectIds, "M_Project_Id");
			formatter.addBooleanWhereField(false, "M_Deleted");
			if (order) {
				formatter.addOrderByField("G_GroupName", (short) 4);
			}
			String statementString = formatter.getStatement();
			
			// The statement is rendered before the try so that the catch can log its text.
			try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString);) {
				ProjectGroupMemberView projectGroupMemberView = null;
				// One seen-ID set spans all projects of the batch, not just one project.
				HashSet<String> loadedMembers = new HashSet<String>(); 
				while (rs.next()){
					projectGroupMemberView = new ProjectGroupMemberView();
					// sometimes inner joins are needed to be integrated in the
					// query and those inner joins may contain more than one
					// equal row for a specificly needed getMemberID.
					// in that case we would retrieve that member more than once,
					// even though we really need it only once. So this check:
					String mID = JdbcUtility.getID(rs, "M_Id"); 
					if (!loadedMembers.contains(mID)) {
						if(loadProjectGroupMemberViewData(rs, projectGroupMemberView)) {
							result.get(projectGroupMemberView.getProjectID()).add(projectGroupMemberView);
						}
						loadedMembers.add(mID);
					}
				}
				
				return result;
			} catch(SQLException ex){
				_logger.logp(Level.SEVERE, null, "getProjectGroupMembersWithRoles", statementString, ex);
				throw ex;
			}
		}
	}
	
	/**
	 * Loads member views for specific membership IDs, unordered and without deduplication. A null
	 * or empty ID list returns false at once and leaves the caller's vector untouched. Otherwise
	 * the vector is emptied after the query runs, and the return value is the load result of the
	 * last row.
	 */
	public boolean getProjectGroupMembersWithRolesByIDs(AppContext ctx, Vector<String> memberIDList, Vector<ProjectGroupMemberView> groupMemberViewList) throws SQLException  {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean	 retval = false;
		
		if (VectorUtils.isEmptyOrNull(memberIDList))
			return retval;
		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Group_MembersQ");
		formatter.addIdSetWhereField(memberIDList, "M_Id");
		formatter.addBooleanWhereField(false, "M_Deleted");
		try{
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			groupMemberViewList.removeAllElements();
			ProjectGroupMemberView projectGroupMemberView = null;
			while (rs.next()){
				projectGroupMemberView = new ProjectGroupMemberView();
				retval = loadProjectGroupMemberViewData(rs, projectGroupMemberView);
				if(retval){
					groupMemberViewList.addElement(projectGroupMemberView);
					retval = true;
				}
			}
		} catch(SQLException ex){
			_logger.logp(Level.SEVERE, null, "getProjectGroupMembersWithRoles", statementString, ex);
			throw ex;
		} finally {
			try{
				if (rs != null)	
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException e){
			}
		}
		return retval;

	}

	/**
	 * Convenience overload that passes no criteria.
	 */
	public boolean getProjectRoleMembers(AppContext ctx, String projectId, Vector<ProjectGroupMemberView> roleList) throws Exception {
		return getProjectRoleMembers(ctx, projectId, roleList, null);
	}
	
	/**
	 * Bulk variant of getProjectRoleMembers, keyed by project ID and answered by
	 * GetProjectRoleMembersFetcher.
	 */
	public FetchResult<Vector<ProjectGroupMemberView>> getProjectRoleMembers(FetchHandler fh, AppContext ctx, String projectId) {
		return fh.requestItem(ctx, projectId, new GetProjectRoleMembersFetcher());
	}
	
	public class GetProjectRoleMembersFetcher implements Fetcher<AppContext, String, Vector<ProjectGroupMemberView>> {

		@Override
		public String getBulkIdentifier() {
			// The fetcher has no state, so the class name alone serves as the identifier and every
			// instance reports the same one.
			return getClass().getName();
		}

		@Override
		public Map<String, Vector<ProjectGroupMemberView>> load(AppContext ctx, List<String> projectIds) throws SQLException {
			Map<String, Vector<ProjectGroupMemberView>> result = new HashMap<String, Vector<ProjectGroupMemberView>> ();
			for(String projId : projectIds) {
				result.put(projId, new Vector<ProjectGroupMemberView>());
			}
			
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Group_MembersQ");
			formatter.addIdSetWhereField(projectIds, "M_Project_Id");
			// Only rows flagged G_IsRole are kept. Rows are appended as read, so each project's
			// vector ends up in G_GroupName order.
			formatter.addBooleanWhereField(true, "G_IsRole");
			formatter.addBooleanWhereField(false, "M_Deleted");
			formatter.addOrderByField("G_GroupName");
			String statementString = formatter.getStatement();
			try(Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString);){
				while (rs.next()){
					ProjectGroupMemberView projectGroupMemberView = new ProjectGroupMemberView();
					if(loadProjectGroupMemberViewData(rs, projectGroupMemberView)) {
						result.get(projectGroupMemberView.getProjectID()).addElement(projectGroupMemberView);
					}
				}
				return result;
			} catch(SQLException ex){
				_logger.logp(Level.SEVERE, null, "getProjectRoleMembers", statementString, ex);
				throw ex;
			}
		}
	}

	
	/**
	 * Loads one project's rows whose group is flagged G_IsRole, with optional caller criteria,
	 * ordered by group name. The vector is emptied after the query runs. The return value is the
	 * load result of the last row, false when there is none.
	 */
	public boolean getProjectRoleMembers(AppContext ctx, String projectId, Vector<ProjectGroupMemberView> roleList, Vector<Criteria> filterList) throws SQLException  {
		boolean	retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Group_MembersQ");
		if (filterList!= null && filterList.size()>0){
			Filter filter = new Filter();
			filter.buildWhereClause(formatter, filterList);
		}
		formatter.addStringWhereField(projectId, "M_Project_Id", (short) 1, (short) -1);
		formatter.addBooleanWhereField(true, "G_IsRole");
		formatter.addBooleanWhereField(false, "M_Deleted");
		formatter.addOrderByField("G_GroupName");
		try{
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			roleList.removeAllElements();
			while (rs.next()){
				ProjectGroupMemberView projectGroupMemberView = new ProjectGroupMemberView();
				retval = loadProjectGroupMemberViewData(rs, projectGroupMemberView);
				if(retval){
					roleList.addElement(projectGroupMemberView);
				}
			}
		} catch(SQLException ex){
			_logger.logp(Level.SEVERE, null, "getProjectRoleMembers", statementString, ex);
			throw ex;
		} finally {
			try{
				if (rs != null)	
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException e){
			}
		}
		return retval;

	}

	
	
	/**
	 * Appends to groupList every non-deleted group that matches the criteria, in group-name order,
	 * for which project_group_members_count reports zero for this project. With no projectId,
	 * every loaded group is added. The list is not emptied first, so the method returns true
	 * whenever the list holds anything afterwards, including entries the caller passed in.
	 */
	public boolean loadPotentialGroupMembers(AppContext ctx, String projectId, Vector<Group> groupList, Vector<Criteria> filterList) throws SQLException, Exception {
		boolean	 retval = false;
		Statement s 				= null;
		ResultSet rs				= null;
		CallableStatement cs		= null;
		String statementString = "";
		Group group = null;
		GroupDB groupDB = new GroupDB();
		
		try{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			
			// The callable is prepared once, with the project bound as parameter 2, and reused for
			// each group row; only parameter 3 changes. It is prepared and used under the same
			// projectId check, so cs is never null where it is executed.
			if (StringUtils.checkForValue(projectId)) {
				// JDBC escape syntax for a stored function: parameter 1 receives its integer
				// result.
				String functionString = "{? = call project_group_members_count(?,?)}";
				cs = ctx.getConnection().prepareCall(functionString);
				cs.registerOutParameter(1,Types.INTEGER);
				cs.setString(2, projectId);
			}
			
			formatter.setView("Groups");
			if (filterList!= null && filterList.size()>0){
				Filter filter = new Filter();
				filter.buildWhereClause(formatter, filterList);
			}
			formatter.addBooleanWhereField(false, "Deleted");
			
			formatter.addOrderByField("GroupName", (short) 4);
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			while (rs.next()){
				group = new Group();
				if (groupDB.loadData(rs, group)) {				
					int countGroups = 0;
					
					if (StringUtils.checkForValue(projectId)) {	
						// One function call per loaded group: 200 matching groups mean 200 extra
						// round trips after the main query.
						cs.setString(3, group.getObjectID());
						cs.execute();
						countGroups = cs.getInt(1);
					}
					// A zero from the function, or no project at all, marks the group as a
					// candidate.
					if (countGroups == 0) {
						groupList.addElement(group);						
					}
				}			
			}
			if (groupList.size() > 0)
				retval = true;
			else
				retval = false;

		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, null, "loadPotentialGroupMembers", statementString, ex);
			throw ex;
		} catch(Exception ex){
			_logger.logp(Level.SEVERE, null, "loadPotentialGroupMembers", statementString, ex);
			throw ex;
		} finally {
			try{
				if (rs != null)	
					rs.close();
				if (s != null)
					s.close();
				if (cs != null)
					cs.close();
			} catch (SQLException e){
			}
		}
		return retval;
	}
	
	/**
	 * Passes maxCount -1, which the loop below treats as no limit, and distinct false.
	 */
	public boolean getProjectsByMember(AppContext ctx, String groupId, Vector<ProjectView> projectList, Vector<Criteria> filterList, int projectSorting) throws SQLException, Exception{		
		return getProjectsByMember(ctx, groupId, projectList, filterList, projectSorting, -1, false);
	}
	
	/**
	 * Lists the projects in which the group is a non-deleted member, skipping template and deleted
	 * projects. The list is sorted by the chosen option and capped at maxCount when that is
	 * positive. The vector is emptied after the query runs, and the method returns true only if it
	 * then holds at least one project.
	 */
	public boolean getProjectsByMember(AppContext ctx, String groupId, Vector<ProjectView> projectList, Vector<Criteria> filterList, int projectSorting, int maxCount, boolean distinct) throws SQLException, Exception{
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false; 
		String orderBy = null;
		String orderBy2 = null;
		boolean isText	= false;
		short ascOrDesc  = SqlSelectFormatter.Order.ASCENDING;
		
		// Odd codes sort ascending and even codes descending (ascOrDesc DESCENDING) on the same
		// column; any other value falls back to project name ascending.
		switch( projectSorting)	{
			case ProjectDB.SortingOptions.PROJECTNAME :
				orderBy = "P_ProjectName";
				isText	= true;
				break;
			case ProjectDB.SortingOptions.PROJECTNAMEREVERSED :
				orderBy = "P_ProjectName";
				ascOrDesc  =  SqlSelectFormatter.Order.DESCENDING;
				isText	= true;
				break;
			case ProjectDB.SortingOptions.PROJECTDESCRIPTION :
				orderBy = "P_Description";
				isText	= true;
				break;
			case ProjectDB.SortingOptions.PROJECTDESCRIPTIONREVERSED :
				orderBy = "P_Description";
				ascOrDesc  =  SqlSelectFormatter.Order.DESCENDING;
				isText	= true;
				break;
			case ProjectDB.SortingOptions.PROJECTSTATUS:
				orderBy = "P_Status_id";			
				break;
			case ProjectDB.SortingOptions.PROJECTSTATUSREVERSED:
				orderBy = "P_Status_id";
				ascOrDesc  =  SqlSelectFormatter.Order.DESCENDING;
				break;
			case ProjectDB.SortingOptions.PROJECTMANAGER :
				orderBy = "U_UserName";
				// Ties on U_UserName are broken by G_GroupName in the same direction.
				orderBy2 =  "G_GroupName";
				isText	= true; 
				break;
			case ProjectDB.SortingOptions.PROJECTMANAGERREVERSED :
				orderBy = "U_UserName";
				orderBy2 =  "G_GroupName";
				ascOrDesc  =  SqlSelectFormatter.Order.DESCENDING;
				isText	= true; 
				break;
			case ProjectDB.SortingOptions.PROJECTCREATION: 
				orderBy = "P_Created_Date";
				break;
			case ProjectDB.SortingOptions.PROJECTCREATIONREVERSED:
				orderBy = "P_Created_Date";
				ascOrDesc  =  SqlSelectFormatter.Order.DESCENDING;
				break;
			case ProjectDB.SortingOptions.PROJECTMODIFICATION:
				orderBy = "P_Modified_date";
				break;
			case ProjectDB.SortingOptions.PROJECTMODIFICATIONREVERSED:
				orderBy = "P_Modified_date";
				ascOrDesc  =  SqlSelectFormatter.Order.DESCENDING;
				break;
			case ProjectDB.SortingOptions.PROJECTDUEDATE:
				orderBy = "P_Due_Date";
				break;
			case ProjectDB.SortingOptions.PROJECTDUEDATEREVERSED:
				orderBy = "P_Due_Date";
				ascOrDesc  =  SqlSelectFormatter.Order.DESCENDING;
				break;
			// Unknown codes sort by project name ascending like PROJECTNAME, but isText stays
			// false, so the column is ordered with the non-text code.
			default : 
				orderBy = "P_ProjectName";
				ascOrDesc =  SqlSelectFormatter.Order.ASCENDING;
				break;
		}
      
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
 
		formatter.setView("Project_Group_MembersQ"); 
		formatter.addStringWhereField(groupId, "M_Group_Id", (short) 1, (short) -1);
		formatter.addBooleanWhereField(false, "M_Deleted");		
		formatter.addBooleanWhereField(false, "P_IsTemplate");		
		formatter.addBooleanWhereField(false, "P_Deleted");
		formatter.addBooleanWhereField(false, "M_Deleted");
		
		// Restricts M_Id to the result of a subquery over this group's Project_Group_Members rows,
		// correlated with each outer row through Project_Id = M_Project_Id.
		if (distinct) {
			formatter.addStringInWhereField(subFormatter -> {
				subFormatter.setView("Project_Group_Members");
				subFormatter.addResultField("ID", (short) 11);
				subFormatter.addIdWhereField(groupId, "Group_ID", (short) 1);
				subFormatter.addColumnWhereField("Project_Id", "M_Project_Id");
			}, "M_Id", (short) 9, (short) -1);
		}
		
		if (filterList!=null && filterList.size()>0){
			Filter filter = new Filter();
			filter.buildWhereClause(formatter, filterList);
		}

		// isText chooses the second argument passed with every order field: 4 for the text
		// columns, -1 for the others. orderBy2 is set only for the two manager options.
		if (isText){
			formatter.addOrderByField(orderBy, (short) 4, ascOrDesc);
			if (null != orderBy2) {
				formatter.addOrderByField(orderBy2, (short) 4, ascOrDesc);
			}
		} else{
			formatter.addOrderByField(orderBy, (short) -1, ascOrDesc);
			if (null != orderBy2) {
				formatter.addOrderByField(orderBy2, (short) -1, ascOrDesc);
			}
		}

		try {
		  // The loop below re-checks maxCount, so the list never exceeds it even if the paged
		  // statement returns more rows.
		  statementString = formatter.getPagedStatement(0, maxCount); 
		  s = ctx.getConnection().createStatement();
		  rs = s.executeQuery(statementString);
		 
		  ProjectView projView = null;
		  projectList.removeAllElements();
		  
		  int nrLoaded = 0;		   
		  // maxCount of 0 or less means no limit, so -1 from the shorter overload loads all
		  // rows.
		  while (rs.next() && (maxCount <= 0 || nrLoaded < maxCount)){
			projView = new ProjectView();
			  // retval holds each row's load result. Rows that fail to load do not count toward
			  // maxCount, so with maxCount 10 and one failing row among the first eleven, ten
			  // projects are still added.
			  if (retval = ProjectDB.loadProjectViewWithPM(rs, projView)) {
				  projectList.addElement(projView);
				  nrLoaded++;
			  }
		  } 
		  
		  if (projectList.size() > 0){
		  	retval = true;
		  }
		  else{
		  	retval = false;
		  }		  
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "ProjectGroupMemberMgrDB", "getProjectsByMember", statementString, ex);
			throw ex;
		} finally{
			try {
				if ( null != rs )
					rs.close();
				if ( null != s )	
			 		s.close();
			} catch (SQLException e){
			}
		}

	 	return retval;
	}
	
	/**
	 * Returns the integer in the first column of the first row, using the same membership,
	 * template, deletion and criteria conditions as getProjectsByMember but without its distinct
	 * subquery. It returns 0 when no row comes back.
	 */
	public int getTotalProjectsGroupMember(AppContext ctx, String groupID, Vector<Criteria> filterList) throws SQLException, Exception{
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		int totalGroups = 0; 
	 
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Project_Group_MembersQ"); 
			formatter.addStringWhereField(groupID, "M_Group_Id", (short) 1, (short) -1);
			formatter.addBooleanWhereField(false, "M_Deleted");		
			formatter.addBooleanWhereField(false, "P_IsTemplate");		
			formatter.addBooleanWhereField(false, "P_Deleted");
			formatter.addBooleanWhereField(false, "M_Deleted");
			if (filterList!=null && filterList.size()>0){
				Filter filter = new Filter();
				filter.buildWhereClause(formatter, filterList);
			}
			
			formatter.addResultField("P_Id", (short) 15);		 	
			statementString = formatter.getStatement();			
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);		
			
			if (rs.next()) {			
				totalGroups = JdbcUtility.getInt(rs, 1);				
			} 
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "FavoriteProjectMgrDB", "getTotalProjectsMember", statementString, ex);
			throw ex;
		} catch(Exception ex){
		  	_logger.logp(Level.SEVERE, "FavoriteProjectMgrDB", "getTotalProjectsMember",	statementString, ex);
		  	throw ex;
		} finally{
			try {
				if ( null != rs )
					rs.close();
				if ( null != s )	
			 		s.close();
			} catch (SQLException e){
			}
		}
		  	
	 	return totalGroups;
	}
	
	/**
	 * Reads one integer for the project from project_user_group_memebersQ, with G_Id added as a
	 * result field under code 15. It returns 0 when no row comes back.
	 */
	public int getProjectGroupMembersCount(AppContext ctx, String projectId) throws SQLException, Exception{
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		int totalGroups = 0; 
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("project_user_group_memebersQ"); 
 		formatter.addResultField("G_Id", (short) 15);		 	
	    formatter.addStringWhereField(projectId, "P_Id", (short) 1, (short) -1);
 		try {
		  statementString = formatter.getStatement();		  
		  s = ctx.getConnection().createStatement();
		  rs = s.executeQuery(statementString);		
		  
		  if (rs.next()) {			
			totalGroups = JdbcUtility.getInt(rs, 1);				
		  } 
		} catch (Exception ex) {
		  _logger.logp(Level.SEVERE, "ProjectGroupMemberMgrDB", "getProjectGroupMembersCount", statementString, ex);
		  throw ex;
		} finally{
			try {
				if ( null != rs )
					rs.close();
				if ( null != s )	
			 		s.close();
			} catch (SQLException e){
			}
		}

	 	return totalGroups;
	}
	
	 
	
	/**
	 * Builds one User per distinct user reachable through the project's groups, optionally limited
	 * to groupIDs and caller criteria. Each User carries one UserInGroup entry per row for that
	 * user. The loop folds each run of equal user IDs into a working User and stores a copy when
	 * the ID changes. Rows (u1,g1), (u1,g2), (u2,g1) give u1 with two group entries and u2 with
	 * one.
	 */
	public Vector<User> getProjectInheritedUserInGroupMembers(AppContext ctx, String projectId, Vector<String> groupIDs, Vector<Criteria> filterList) throws SQLException, Exception{
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		Vector<User> memberList	=	new	Vector<User>();

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();

		formatter.setView("project_user_group_memebersQ");
		formatter.setDistinct(true);
		formatter.addStringWhereField(projectId, "P_Id", (short) 1, (short) -1);
		if ((groupIDs != null) && (groupIDs.size() > 0)) {
			formatter.addIdSetWhereField(groupIDs, "G_Id");			
		}
     
		if (filterList!= null && filterList.size()>0) {
			Filter filter = new Filter();
			filter.buildWhereClause(formatter, filterList);
		}	    
 		// Sorting by U_Id keeps all rows of one user adjacent; without it the folding loop would
 		// emit the same user several times.
 		formatter.addOrderByField("U_Id", (short) -1);
		formatter.addOrderByField("G_Id", (short) -1);		
		try {
		  statementString = formatter.getStatement();		  
		
		  s = ctx.getConnection().createStatement();
		  rs = s.executeQuery(statementString);		
		  UserInGroupDB userGroupDB = new UserInGroupDB();
		  UserInGroup userMember = null;
		  // A single working User is reused for every run; loadUserObject resets it whenever a new
		  // user starts.
		  User user = new User();
		  String saveUserID ="";
		  String curUserID ="";
		  int rowCount = 0;
		 
		  while (rs.next()){
			 rowCount++;
			 userMember = new UserInGroup();   
			 userGroupDB.loadDataWithoutBaseObjects(rs, userMember);
			 curUserID = userMember.getUserID();
			 
			 if (rowCount == 1) { //first Time
				saveUserID = curUserID;
				loadUserObject(user, userMember);
			 }
			 else {
				 // IDs are compared ignoring case, so IDs that differ only in case count as the
				 // same user.
				 if (saveUserID.equalsIgnoreCase(curUserID)) {
					 user._GroupList.add(userMember);
				 }
				 else { // new user , before we add a clone of the user to the member list.
					 // The working user is about to be reset, so a clone carrying its collected
					 // group entries is stored instead.
					 User cloneUser = new User();
					 cloneUser=user.clone();
					 cloneUser._GroupList.addAll(user.getGroupList());
					 memberList.addElement(cloneUser);
					 saveUserID = curUserID;
					 loadUserObject(user, userMember);
				 }				 
			 }
		  }			
		  // Emits the last user, whose rows never saw an ID change. The user already holds all
		  // groups collected for it in the loop.
		  if (rowCount > 0) {
			  User cloneUser = new User();
			  cloneUser=user.clone();
			  cloneUser._GroupList.addAll(user.getGroupList());
			  memberList.addElement(cloneUser);  
		  }			  
		} catch (Exception ex) {
		  _logger.logp(Level.SEVERE, "ProjectGroupMemberMgrDB", "getProjectInheritedUserInGroupMembers", statementString, ex);
		  throw ex;
		} finally{
			try {
				if ( null != rs )
					rs.close();
				if ( null != s )	
			 		s.close();
			} catch (SQLException e){
			}
		}

	 	return memberList;
	}

	/**
	 * Use this method only to get the amount of projects the group could potentially become a member of!
	 */
	public int countPotentialGroupProjects(AppContext ctx, String groupId, Vector<Criteria> filterList) throws SQLException, Exception{
		// The statement is built before the try, so errors while building it are not logged here.
		// The count is the integer in the first column of the first row, 0 when no row comes back.
		String statementString = buildPotentialGroupProjects(ctx, groupId, filterList, true);
		Statement s = null;
		ResultSet rs = null;
		int projectCount = 0;
	 
		try {
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
		 
			if (rs.next()) {
				projectCount = JdbcUtility.getInt(rs, 1);
			} 
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "ProjectGroupMemberMgrDB", "countPotentialGroupProjects", statementString, ex);
			throw ex;
		} catch(Exception ex){
		  	_logger.logp(Level.SEVERE, "ProjectGroupMemberMgrDB", "countPotentialGroupProjects",	statementString, ex);
		  	throw ex;
		} finally{
			try {
				if ( null != rs )
					rs.close();
				if ( null != s )	
					s.close();
			} catch (SQLException e){
			}
		}
		  
		return projectCount;
	}
	
	/**
	 * Builds the SQL for projects the group could join. These are non-deleted ProjectsQ rows that
	 * match the criteria and the P_Group_PM/P_Manager_Id clause and have no non-deleted
	 * Project_Group_Members row for this group. The count variant adds a single P_Id result field
	 * and no ordering; the list variant orders by P_ProjectName. The method is package-private so
	 * tests can inspect the generated text.
	 */
	@VisibleForTesting
	String buildPotentialGroupProjects(AppContext ctx, String groupId, Vector<Criteria> filterList, boolean isCountOnly) {		
		SqlSelectFormatter helpFormatter = ctx.getSqlSelectFormatter();
		helpFormatter.clear();
		helpFormatter.addResultField("Project_Id");
		helpFormatter.setView("Project_Group_Members");		
		helpFormatter.addIdWhereField(groupId, "Group_ID", (short) 1);
		helpFormatter.addBooleanWhereField(false, "Deleted");
		// Ties the subquery's Project_Id to the outer query's P_Id, which makes the subquery
		// correlated with each project row.
		helpFormatter.addColumnWhereField("P_Id", "Project_Id", 1, (short) 0);		
		// The subquery is rendered to a string before the next formatter is requested and cleared.
		// If the context returns the same formatter, that clear would otherwise discard it.
		String subStatementString = helpFormatter.getStatement();

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("ProjectsQ");
		if (isCountOnly) {
			formatter.addResultField("P_Id", (short) 9);
		}

		if (filterList != null && filterList.size() > 0) {
			Filter filter = new Filter();
			filter.buildWhereClause(formatter, filterList);
		}

		formatter.addBooleanWhereField(false, "P_Deleted");
		// These projects aren't assigned the Group as PM
		formatter.addStringWhereField("0", "P_Group_PM", (short) 1, (short) -1, 2, (short) 1);
		formatter.addStringWhereField("1", "P_Group_PM", (short) 1, (short) -1, 1, (short) 1);
		formatter.addStringWhereField(groupId, "P_Manager_Id", (short) 11, (short) -1, 1, (short) 2);
		formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 1);
		
		// Added as a NOT EXISTS condition, so a project drops out as soon as the group has a
		// non-deleted membership row in it.
		formatter.addNotExistsStatement(subStatementString);
		if (!isCountOnly) {
			formatter.addOrderByField("P_ProjectName");
		}

		return formatter.getStatement();
	}

	/**
	 * Use this method only to get the list of projects the group could potentially become a member of!
	 */
	public boolean loadPotentialGroupProjects(AppContext ctx, String groupId, Vector<ProjectView> projectList, Vector<Criteria> filterList, int maxCount) throws SQLException, Exception {
		boolean	 retval = false;
		Statement s 				= null;
		ResultSet rs				= null;
		String statementString = "";
		ProjectView object = null;

		try{			
			statementString = buildPotentialGroupProjects(ctx, groupId, filterList, false);

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			int nrLoaded = 0;
			// maxCount 0 means no limit. A negative value stops the loop before any row is added,
			// unlike getProjectsByMember, where -1 means unlimited.
			while (rs.next()&& (maxCount == 0 || nrLoaded < maxCount)){
				object = new ProjectView();
				if (retval = ProjectDB.loadProjectViewWithPM(rs, object))    {					
					projectList.add(object);     
					nrLoaded++;
				}
			}
			// projectList is never emptied here, so entries passed in by the caller also make the
			// result true.
			if (projectList.size() > 0)
				retval = true;
			else
				retval = false;

		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "ProjectGroupMemberMgrDB", "loadPotentialGroupProjects", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "ProjectGroupMemberMgrDB", "loadPotentialGroupProjects", statementString, ex);
			throw ex;
		} finally{
			try{
				if (rs != null)	
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException e){
			}
		}
		return retval;
	}
	
	
	/**
	 * Returns the distinct G_Id values that link the user to the project through
	 * project_user_group_IDsQ, possibly none, in the order the database returns them.
	 */
	public Vector<String> getProjectIndirectGroupMembersByUserId(AppContext ctx, String projectId,  String userId) throws SQLException, Exception{
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		Vector<String> groupIDList	=	new	Vector<String>();

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();

		formatter.setView("project_user_group_IDsQ");
		formatter.setDistinct(true);
		formatter.addResultField("G_Id");
		formatter.addStringWhereField(projectId, "P_Id", (short) 1, (short) -1);				
		formatter.addStringWhereField(userId, "U_Id", (short) 1, (short) -1);				 
		try {
		  statementString = formatter.getStatement();		  
		
		  s = ctx.getConnection().createStatement();
		  rs = s.executeQuery(statementString);		
		  String groupID = "";
		  while (rs.next()){			
			 groupID = JdbcUtility.getID(rs, "G_Id");
			 groupIDList.add(groupID);			
		  }			
		} catch (Exception ex) {
		  _logger.logp(Level.SEVERE, "ProjectGroupMemberMgrDB", "getProjectGroupMembersWithUsers", statementString, ex);
		  throw ex;
		} finally{
			try {
				if ( null != rs )
					rs.close();
				if ( null != s )	
			 		s.close();
			} catch (SQLException e){
			}
		}

	 	return groupIDList;
	}

	
	/**
	 * Resets the working user, copies ID, names and active-until timestamp from the membership row
	 * and always marks the user not deleted. It then seeds the group list with that row.
	 * member.getUser() must be non-null for the timestamp copy.
	 */
	private void loadUserObject ( User user, UserInGroup member){
	  user.clear();
	  user.setObjectID(member.getUserID());
	  user.setFirstName(member.getUserFirstName());
	  user.setLastName(member.getUserLastName());
	  user.setName(member.getUserName());
	  user.setDeleted(false);
	  user.setActiveUntilTimestamp(member.getUser().getActiveUntilTimestamp());
      user._GroupList.add(member);      
	  return;	
	}

	 /**
	  * Delegates to BaseMgr.cleanup for the Project_Group_Members table, passing age and the
	  * running flag through unchanged.
	  */
	 public static void cleanup (AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception {
			BaseMgr.cleanup(ctx, age, running, "Project_Group_Members", new ProjectGroupMemberDB());
		}
	

	/**
	 * Bulk request for the IDs of all groups belonging to the project, answered by
	 * GetAllGroupMembersFetcher; isGroupProjectMember and the synchronous getAllGroupMembers both
	 * build on it.
	 */
	public FetchResult<Vector<String>> getAllGroupMembers(FetchHandler fh, AppContext ctx, String projectID) {
		return fh.requestItem(ctx, projectID, new GetAllGroupMembersFetcher());
	}
	
	private class GetAllGroupMembersFetcher implements Fetcher<AppContext, String, Vector<String>> {
		
		@Override
		public String getBulkIdentifier() {
			return GetAllGroupMembersFetcher.class.getName();
		}
		
		@Override
		public Map<String, Vector<String>> load(AppContext ctx, List<String> projectIDs) throws Exception {
			// Seeded with an empty vector per project, so group IDs can be appended by key and
			// projects without groups still get a result.
			Map<String, Vector<String>> results = new HashMap<>();
			for(String id : projectIDs) {
				results.put(id, new Vector<>());
			}
			
			String statementString = "";
			Statement s = null;
			ResultSet rs = null;
			
			try{
				SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
				formatter.clear();
				// Reads group and project IDs for all requested projects with one query on
				// Project_all_group_membersQ.
				formatter.setView("Project_all_group_membersQ");
				formatter.addResultField("G_Id");
				formatter.addResultField("P_Id");
				formatter.addIdSetWhereField(projectIDs, "P_Id"); 
				statementString = formatter.getStatement();
				s = ctx.getConnection().createStatement();
				rs = s.executeQuery(statementString);
			
				while (rs.next()){
					String curGroupID = GroupDB.loadGroupIDFromView(rs);
					// The returned P_Id must equal a requested key exactly, because the HashMap
					// lookup below is case-sensitive.
					String curProjectID = JdbcUtility.getString(rs, "P_Id");
					// Rows without a group ID are skipped rather than added as empty entries.
					if(StringUtils.checkForValue(curGroupID)){
						Vector<String> groupMemberIDs = results.get(curProjectID);
						groupMemberIDs.addElement(curGroupID);
					}
				}
			} catch(SQLException e) {
				 _logger.logp(Level.SEVERE, "ProjectGroupMemberMgrDB", "getAllGroupMembers", statementString, e);
				 throw e;
			} finally{
				try{
					if (rs != null)	
						rs.close();
					if (s != null)
						s.close();
				} catch (SQLException e){
				}
			}
			return results;
		}
	}
	
	/**
	 * Returns the IDs of all groups that are members of the specified project.
	 */
	public Vector<String> getAllGroupMembers(AppContext ctx, String projectID) throws SQLException {
		// Runs a one-off FetchHandler for a single project. SQL and runtime exceptions pass
		// through unchanged, and any other exception is wrapped in a WebCenterRemoteException
		// tagged UNKNOWN_EXCEPTION.
		FetchHandler fh = new FetchHandler();
		try {
			return fh.loadAllAndGet(this.getAllGroupMembers(fh, ctx, projectID));
		} catch (SQLException | RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
		}
	}

	
	/**
	 * This method returns true if a passed group is a member of the specified project. This function searches both into the Project_group_member list and
	 * the project manager.
	 */
	public boolean isGroupProjectMember(AppContext ctx, String projectID, String groupID, boolean includeManager) throws SQLException {
		// Same one-off handler pattern and exception mapping as the synchronous
		// getAllGroupMembers.
		FetchHandler fh = new FetchHandler();
		try {
			return fh.loadAllAndGet(this.isGroupProjectMember(fh, ctx, projectID, groupID, includeManager));
		} catch (SQLException | RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
		}
	}
	
	/**
	 * Resolves true if groupID is among the project's member group IDs, compared ignoring case.
	 * With includeManager it also resolves true if the project is group-managed with that group as
	 * manager. Empty or null IDs resolve false at once without any request. Errors from either
	 * nested request are forwarded to ret, and each path resolves ret once.
	 */
	public FetchResult<Boolean> isGroupProjectMember(FetchHandler fh, AppContext ctx, String projectID, String groupID, boolean includeManager) {
		FetchResult<Boolean> ret = new FetchResult<Boolean>();
		if (!StringUtils.checkForValue(groupID) || !StringUtils.checkForValue(projectID)) {
			ret.resolve(false); 
			return ret;
		}

		// First we retrieve all the project's members then we search if the passed group is member of the project,
		// if there is no match we verify if the group is a group manager.
		this.getAllGroupMembers(fh, ctx, projectID).errorsBubbleTo(ret).consume((memberIDList) -> {
			if (memberIDList != null) {
				for (String memberID : memberIDList) {
					if (groupID.equalsIgnoreCase(memberID)) {
						ret.resolve(true);
						// Leaves the callback, so a direct membership skips the manager lookup.
						return;
					}
				}
			}

			if(includeManager) {
				ProjectDB projDB = new ProjectDB();
				// The project is requested on the same handler, so its load joins that handler's
				// pending work.
				projDB.load(fh, ctx, projectID).errorsBubbleTo(ret).consume(project -> {
					if (project != null && project.isGroupPM() && groupID.equalsIgnoreCase(project.getManagerID())) {
						ret.resolve(true);
					} else {
						ret.resolve(false);
					}
				});
			} else {
				ret.resolve(false);
			}
		});
		return ret;
	}
	
	
	/**
	 * Loads the project group IDs which are assigned to a particular role in the given project,
	 * each paired with the ID of the assigned representative user (null if there is none).
	 */
	
	public FetchResult<Vector<Pair<String, String>>> loadProjectGroupIDsAssignedToRole(FetchHandler fh, AppContext ctx, String projectId, String roleGroupID) {
		// The key pairs the project ID with the role ID, so one bulk query can answer several
		// project and role combinations.
		return fh.requestItem(ctx, new Pair<String,String>(projectId, roleGroupID), new loadProjectGroupIDsAssignedToRoleFetcher());
		
	}
	
	/**
	 * Maps each (project, role) key to (group ID, assignee ID or null) pairs. Looking up
	 * result.get(key) with a Pair rebuilt from the row requires Pair to compare by content and the
	 * row's IDs to equal the requested ones exactly.
	 */
	private class loadProjectGroupIDsAssignedToRoleFetcher implements Fetcher<AppContext,Pair<String, String>, Vector<Pair<String, String>>>{

		@Override
		public String getBulkIdentifier() {
			return getClass().getName();
		}
		@Override
		public Map<Pair<String, String>, Vector<Pair<String, String>>> load(AppContext ctx, List<Pair<String, String>> Ids) throws Exception {
			String statementString = "";		
			Statement s 				= null;
			ResultSet rs				= null;
			
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Project_Group_Members");
			
			// Restricts rows to the requested (Project_Id, Role_ID) tuples.
			formatter.addIdTupleSetWhereField(Ids, "Project_Id", "Role_ID");
			formatter.addBooleanWhereField(false, "Deleted");
			
			Map<Pair<String, String>, Vector<Pair<String, String>>> result = new HashMap<Pair<String, String>, Vector<Pair<String, String>>>();
			for (Pair<String, String> Id : Ids) {
				result.put(Id, new Vector<Pair<String, String>>());
			}
			
			try {
				statementString = formatter.getStatement();
				s = ctx.getConnection().createStatement();
				rs = s.executeQuery(statementString);
				
				while (rs.next()){
					ProjectGroupMember projectGroupMember = new ProjectGroupMember();
					// The loader's result is ignored; rows are kept or dropped only by whether
					// they have a non-empty group ID.
					loadData(rs, projectGroupMember);
					String curGroupID = projectGroupMember.getGroupMemberID();
					String curAssigneeUserId = projectGroupMember.getAssigneeID();
					if (StringUtils.checkForValue(curGroupID)) {
						Pair<String, String> key = new Pair<String,String>(projectGroupMember.getProjectID(),projectGroupMember.getRoleID());
						// Empty assignee values become null, so callers can test for absence with
						// a single null check.
						if (!StringUtils.checkForValue(curAssigneeUserId))
							curAssigneeUserId = null;
						result.get(key).addElement(new Pair<String,String>(curGroupID,curAssigneeUserId));
					}
				}
			} catch (Exception ex) {
				_logger.logp(Level.SEVERE, null, "getProjectGroupIDsAssignedToRole", statementString, ex);
				throw ex;
			} finally{
				try{
					if (rs != null)	
						rs.close();
					if (s != null)
						s.close();
				} catch (SQLException e){
				}
			}
			return result;
		}
		
	}
	/**
	 * Fills groupIDsWithUAIdsList with the non-deleted groups assigned to the role in the project
	 * and encodes a representative user as "_UA" plus its ID. Group g7 with assignee u3 becomes
	 * g7_UAu3; without an assignee it stays g7. The list is emptied after the query runs, and the
	 * method returns true once any group ID was added. The static helpers below cut at the first
	 * "_UA", so they assume no group ID contains that text.
	 */
	public boolean getProjectGroupIDsAssignedToRole(AppContext ctx, String projectId, String roleGroupID, Vector<String> groupIDsWithUAIdsList) throws SQLException, Exception {
		String statementString = "";		
		Statement s 				= null;
		ResultSet rs				= null;
		boolean retval = false;
		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Project_Group_Members");
		formatter.addStringWhereField(roleGroupID, "Role_ID", (short) 1, (short) -1);
		formatter.addStringWhereField(projectId, "Project_Id", (short) 1, (short) -1);
		formatter.addBooleanWhereField(false, "Deleted");
		
		try {
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			groupIDsWithUAIdsList.removeAllElements();
			while (rs.next()){	
				String curGroupID = loadSingleStringValueFromResultRow(rs, "Group_ID");
				if (StringUtils.checkForValue(curGroupID)){
					// see if we have a specific User in charge as part of that group
					// in that case add to the group's ID an extension with the assignee user's id
					String potentialAssigneeUserID = loadSingleStringValueFromResultRow(rs, "Assignee_ID");
					if (StringUtils.checkForValue(potentialAssigneeUserID)) {
						curGroupID += "_UA" + potentialAssigneeUserID;
					}
	
					retval = true;
					groupIDsWithUAIdsList.add(curGroupID);
				}
			}
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, null, "getProjectGroupIDsAssignedToRole", statementString, ex);
			throw ex;
		} finally{
			try{
				if (rs != null)	
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException e){
			}
		}
		return retval;
	}

	
	/**
	 * Retrieve a list of User Assignee IDs of the members of project and role  
	 * member will be included only if they had an assigned user (getAssigneeID not empty)
	 * Example: you had assigned the 
	 * role of Project Role R inside Project P to the group G_A if it was G only, everybody of that
	 * group would be included for inheritance, if you assign user U as representative then only
	 * that user gets included for inheritance.
	 */
	public boolean getProjectUserAssigneeIDsForGroupAssignedToRole(AppContext ctx, String projectId, String roleGroupID, Vector<String> userIDsList) throws SQLException, Exception {
		String statementString = "";		
		Statement s 				= null;
		ResultSet rs				= null;
		boolean retval = false;
		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Project_Group_Members");
		formatter.addResultField("Assignee_ID");
		formatter.addStringWhereField(roleGroupID, "Role_ID", (short) 1, (short) -1);
		formatter.addStringWhereField(projectId, "Project_Id", (short) 1, (short) -1);
		formatter.addStringWhereField(null, "Assignee_ID", (short) 11, (short) -1);
		formatter.addBooleanWhereField(false, "Deleted");
		
		try {
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			

			// Emptied after the query runs. Duplicates are kept, so a user who is representative
			// in several groups for the role appears once per row.
			userIDsList.removeAllElements();
			while (rs.next()){	
				// see if we have a specific User in charge as part of that group
				// note the extra check as the query may also return records
				// where the value is empty
				String curUserAssigneeID =  loadSingleStringValueFromResultRow(rs, "Assignee_ID");
				if (StringUtils.checkForValue(curUserAssigneeID)){
					retval = true;
					userIDsList.add(curUserAssigneeID);	
				}				
			}
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, null, "getProjectUserAssigneeIDsForGroupAssignedToRole", statementString, ex);
			throw ex;
		} finally{
			try{
				if (rs != null)	
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException e){
			}
		}
		return retval;
	}

	
	/**
	 * Reduces group list with extended group IDs (_UA<assignee-ID>) to a plain pure group list
	 * (group IDs only)
	 * So if you have 3 groups a, b, c and group a is assigned 2 times, b once, and c never in a role
	 * you might get a list with a,a,b out of getProjectGroupIDsAssignedToRole()
	 * this returns a,b 
	 * @param groupIDsWithUAIdsList
	 */
	public static Vector<String> returnGroupIDsFromExtendedRoleAssignmentGroupsList(Vector<String> groupIDsWithUAIdsList) {
		// Null or empty input gives a new empty vector rather than null.
		if (VectorUtils.isEmptyOrNull(groupIDsWithUAIdsList))
			return new Vector<String>(1);
		
		Vector<String> resultList = new Vector<String>(groupIDsWithUAIdsList.size());
		for (String curExtendedGroupID : groupIDsWithUAIdsList) {
			// Cuts each entry at its first "_UA" and keeps the first occurrence of every group in
			// order: g7_UAu3, g7, g9_UAu1 give g7, g9.
			int UAExtensionIndex = curExtendedGroupID.indexOf("_UA");
			if (UAExtensionIndex > -1)
				curExtendedGroupID = curExtendedGroupID.substring(0, UAExtensionIndex);
			
			// contains is a linear scan, so the work grows with the square of the list size.
			if (!resultList.contains(curExtendedGroupID))
				resultList.add(curExtendedGroupID);
		}
		return resultList;
	}
	

	/**
	 * this returns only the plain group IDs, entries extended with an assignee ID (_UA<assignee-ID>) are skipped
	 */
	public static Vector<String> returnOnlyDirectGroupRoleAssignmentGroupIDs(Vector<String> groupIDsWithUAIdsList) {
		// Null or empty input gives a new empty vector rather than null.
		if (VectorUtils.isEmptyOrNull(groupIDsWithUAIdsList))
			return new Vector<String>(1);

		Vector<String> resultList = new Vector<String>(groupIDsWithUAIdsList.size());
		for (String curExtendedGroupID : groupIDsWithUAIdsList) {
			// Entries containing "_UA" are dropped and duplicates removed: g7_UAu3, g7, g9_UAu1,
			// g7 give just g7, so a group assigned only through representatives is absent.
			int UAExtensionIndex = curExtendedGroupID.indexOf("_UA");
			if (UAExtensionIndex > -1) // this is an extended group id, continue	(skip)
				continue;
			
			if (!resultList.contains(curExtendedGroupID))
				resultList.add(curExtendedGroupID);
		}
		return resultList;
	}
	
	
	/**
	 * Loads member views for many projects into one vector, emptied once at the start. Above
	 * MAX_BATCH_SIZE project IDs, the list is split with VectorUtils and each chunk is queried and
	 * appended in turn. Each query is ordered by group name on its own, so the combined list is
	 * sorted only within each chunk. The batched path returns true when anything was loaded; the
	 * single-query path returns the load result of its last row.
	 */
	public boolean getGroupMemberViewsForProjects(AppContext ctx, Vector<String> projectIDs, Vector<ProjectGroupMemberView> projectGroupMemberViewList, Vector<Criteria> filterList) throws SQLException  {
		boolean	retval = false;
		projectGroupMemberViewList.removeAllElements();
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		
		final	int MAX_BATCH_SIZE  =	1000;
		boolean	projectListExceedsLimit = false;
		if (null != projectIDs)
			if (projectIDs.size() > MAX_BATCH_SIZE)
				projectListExceedsLimit = true;
		
		if (projectListExceedsLimit) {
			   // batch in multiple queries
			   Vector<Vector<String>> batchedProjectIDList = VectorUtils.splitVectorIntoSmallerChunks(projectIDs, MAX_BATCH_SIZE);
			   for (Vector<String> curProjIDs : batchedProjectIDList) {
			   	  // The same formatter is passed for every chunk; the Impl method clears it and
			   	  // rebuilds the criteria each time.
			   	  getGroupMemberViewsForProjectsImpl(ctx, formatter, filterList, curProjIDs, projectGroupMemberViewList);			   	   
			   }
			   if (projectGroupMemberViewList.size() > 0)
			   		retval = true;				
		}
		else {
			 // direct, single query
			 retval = getGroupMemberViewsForProjectsImpl(ctx, formatter, filterList, projectIDs, projectGroupMemberViewList);
		}
		   
		return retval;
	}
	
	/**
	 * Appends to the caller's vector without emptying it, which lets the batched caller accumulate
	 * chunks. It clears the passed formatter and adds the criteria, this chunk's project IDs and
	 * the M_Deleted condition; without criteria it logs an INFO notice. It returns the load result
	 * of the last row, false when there is none.
	 */
	private boolean getGroupMemberViewsForProjectsImpl(AppContext ctx, SqlSelectFormatter formatter, Vector<Criteria> filterList, Vector<String> projectIDs, Vector<ProjectGroupMemberView> projectGroupMemberViewList)  throws SQLException {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean	 retval = false;
		
		formatter.clear();
		formatter.setView("Group_MembersQ");
		if (filterList!= null && filterList.size()>0){
			Filter filter = new Filter();
			filter.buildWhereClause(formatter, filterList);
		}
		else {
			_logger.log(Level.INFO, "Using query to gether Project Group Member without a filter > will return all Members. Performance may suffer by doing so.");
		}
		formatter.addIdSetWhereField(projectIDs, "M_Project_Id"); 
		formatter.addBooleanWhereField(false, "M_Deleted");
		formatter.addOrderByField("G_GroupName", (short) 4);
		try{
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			ProjectGroupMemberView projectGroupMemberView = null;
			while (rs.next()){
				projectGroupMemberView = new ProjectGroupMemberView();
				retval = loadProjectGroupMemberViewData(rs, projectGroupMemberView);
				if(retval){
					projectGroupMemberViewList.addElement(projectGroupMemberView);
					retval = true;
				}
			}
		} catch(SQLException ex){
			_logger.log(Level.SEVERE, statementString, ex);
			throw ex;
		} finally {
			try{
				if (rs != null)	
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException e){
			}
		}
		return retval;

	}

	/**
	 * Writes the empty ID into Assignee_ID and refreshes last_modified on every non-deleted
	 * Project_Group_Members row of the group where this user is the assignee, across all projects.
	 * The affected-row count is discarded, so a user who is not a representative anywhere causes
	 * no error.
	 */
	public void removeGroupRepresentativeUser(AppContext ctx, String groupID, String userID) throws SQLException {
		SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
		formatter.clear();

		formatter.setView("Project_Group_Members");
		formatter.addTimestampField("last_modified");	
		formatter.addIdField("Assignee_ID", "");
		formatter.addIdWhereField(groupID, "Group_ID", (short) 1);			
		formatter.addIdWhereField(userID, "Assignee_ID", (short) 1);	
		formatter.addBooleanWhereField(false, "Deleted");	

		String	statementString = formatter.getUpdateStatement();

		try {
			// The inner try-with-resources closes the statement before the outer catch logs and
			// rethrows.
			try (Statement s = ctx.getConnection().createStatement()){
				s.executeUpdate(statementString);
			}	
		} catch(SQLException ex) {
			_logger.log(Level.SEVERE, "removeGroupRepresentative", ex);
			throw ex;
		} 
	}
	
	

}
