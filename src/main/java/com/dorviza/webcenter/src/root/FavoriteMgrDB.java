/*
 * Keeps a user's favorite projects in the Favorite_Projects table and flips their Deleted flag
 * instead of removing rows. loadList reads a user's non-deleted favorites. addProjectsToFavorites
 * uses that list to decide between inserting a new row with a generated id and restoring an
 * existing one. The two remove methods mark rows deleted by project and user key.
 * loadFavoriteViewListByPage and getTotalFavoriteProjects query the Favorite_ProjectsQ view with
 * matching conditions; one returns a page of ProjectView objects and the other a count, so a
 * change to one set of conditions belongs in both. Each query method clears the context's shared
 * SqlSelectFormatter before building its statement.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.root.view.ProjectView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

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

public class FavoriteMgrDB extends FavoriteProjectDB {

	private static final Logger _logger = LogMgr.getLogger(FavoriteMgrDB.class);
	
	/**
	 * Replaces the contents of objectList with the user's favorites whose Deleted flag is false,
	 * and returns true only when at least one was loaded. Statement and result set are closed in
	 * finally. Close errors there are swallowed so they cannot hide an exception already being
	 * thrown.
	 */
	public boolean loadList(AppContext ctx, String userID, Vector<FavoriteProject> objectList) throws SQLException, Exception
	{
		String 			statementString	= "";
		Statement	s				= null;
		ResultSet	rs				= null;
		boolean			retval 			= false;

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Favorite_Projects");
			setupResultFields(formatter);
			formatter.addIdWhereField(userID, "User_Id", (short) 1);
			formatter.addBooleanWhereField(false, "Deleted");

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			FavoriteProjectDB objectDB = new FavoriteProjectDB();
			FavoriteProject object = null;
			// The list is emptied only after the query has run, so a failing query leaves the
			// caller's list as it was.
			objectList.removeAllElements();
			
			while(rs.next())
			{
				object = new FavoriteProject();
				retval = objectDB.loadData(rs, object);
				
				if(retval)
				{
					// Each accepted row is marked through successfulUpdate before it reaches the
					// caller's list; rows that loadData rejects are dropped.
					object.successfulUpdate();
					objectList.addElement(object);
				}
			}

			// The result reflects the final list size, not the last loadData result, so a rejected
			// last row does not turn a non-empty load into false.
			if (objectList.size() > 0) retval = true;
			else retval = false;
		}
		catch(SQLException ex)
		{
			_logger.logp(Level.SEVERE, "FavoriteMgrDB", "loadList", statementString, ex);
			throw ex;
		}
		catch(Exception ex)
		{
		    _logger.logp(Level.SEVERE, "FavoriteMgrDB", "loadList", statementString, ex);
			throw ex;
		}
		finally
		{
		    try
		    {
			    if (rs != null)  rs.close();
			    if (s  != null)  s.close();
		    }
		    catch(SQLException ignored) {}
		}

		return retval;
	}

	/**
	 * For each requested project id not found among the user's loaded favorites, inserts a
	 * favorite with a fresh id from the context's IdGenerator for the current site. Found ids are
	 * not inserted again; if the stored favorite reports itself deleted, it is restored instead.
	 * Each id is checked against the table built before the loop, so an id listed twice that was
	 * not already present is inserted twice. An empty list does nothing.
	 */
	public void addProjectsToFavorites(AppContext ctx, String userId, Vector<String> projectIdList) throws SQLException, Exception
	{
	    String projectID = "";
	    String id;
		FavoriteProject fav;
		
	    Statement s					= null;
	    ResultSet rs				= null;
	    String statementString 		= "";
	    
	    // One FavoriteProject instance is reused: project and user are set again before each
	    // insert, and the else branch points fav at the stored favorite instead.
	    fav = new FavoriteProject();
		FavoriteProjectDB favDB = new FavoriteProjectDB();
	    
	    try
	    {
	    	Hashtable<String, FavoriteProject> existFavoriteTable = new Hashtable<String, FavoriteProject>();
	    	Vector<FavoriteProject> existFavoriteList = new Vector<FavoriteProject>();
	    	// When loadList finds nothing, the lookup table stays empty and every requested id
	    	// takes the insert path.
	    	boolean retval = loadList(ctx, userId, existFavoriteList);
	    	
	    	if(retval)
	    	{
		    	for(int i = 0; i < existFavoriteList.size(); i++)
		    	{
		    		FavoriteProject element = existFavoriteList.elementAt(i);
		    		existFavoriteTable.put(element.getProjectID(), element);
		    	}
	    	}
	    	
		    for (int i=0; i < projectIdList.size(); i++)
		    {
		    	projectID = projectIdList.elementAt(i);
		    	if (!existFavoriteTable.containsKey(projectID))
		    	{
		    		fav.setProjectID(projectID);
		    		fav.setUserID(userId);
		    		id = ctx.getIdGenerator().getNextFavoriteProjectID(ctx.getSiteID());
		    		favDB.insert(ctx, id, fav);
		    	}
				else 
				{
					fav = existFavoriteTable.get(projectID);
					if (fav.isDeleted())
					{
						unmarkAsDeleted(ctx, fav.getObjectID(), "Favorite_Projects");
					}
				}		    	
		    }
	    }
	    catch(SQLException ex)
	    {
	        _logger.logp(Level.SEVERE, "FavoriteMgrDB", "addProjectsToFavorites", statementString, ex);
    		throw ex;
	    }
	    catch(Exception ex)
	    {
	        _logger.logp(Level.SEVERE, "FavoriteMgrDB", "addProjectsToFavorites", statementString, ex);
	        throw ex;
	    }
	    finally
	    {
		    try
		    {
			    if (rs != null)  rs.close();
			    if (s  != null)  s.close();
		    }
		    catch(SQLException ignored) {}
		}
	}
	
	/**
	 * Marks the user's favorite of each listed project deleted. The key table is cleared and
	 * refilled on every pass, so each call carries exactly the project and user keys. An empty
	 * list does nothing.
	 */
	public void removeProjectsFromFavorites(AppContext ctx, String userId, Vector<String> projectIdList) throws SQLException, Exception
	{
	    String projectID = "";
	    Hashtable<String, String> foriegnKeyTable = new Hashtable<String, String>();

	    for (int i=0; i < projectIdList.size(); i++)
	    {
	    	projectID = projectIdList.elementAt(i);
	    	foriegnKeyTable.clear();

	    	foriegnKeyTable.put("Project_Id", projectID);
	    	foriegnKeyTable.put("User_Id",userId);

	    	markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Favorite_Projects", null, false);
	    }
	}
	
	/**
	 * Fills objectList with one page of the user's favorite projects, sorted by projectSorting.
	 * Deleted projects, deleted favorites and templates are left out, and archived projects are
	 * left out too when requested; pageNumber starts at 1. Returns true when the page has at least
	 * one entry. Every project whose creator id matches the IdGenerator id format has its creator
	 * loaded by a separate UserDB query, one per project.
	 */
	public boolean loadFavoriteViewListByPage(AppContext ctx, 
			String userID, 
			List<ProjectView> objectList,
			List<Criteria> filterList, 
			int pageNumber, 
			int pageSize, 
			int projectSorting, 
			boolean filterOutArchivedProjects)
	throws SQLException{
		SqlSelectFormatter formatter;
		
		formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Favorite_ProjectsQ");

	    // Caller criteria go in before the fixed conditions, which are added to every query
	    // whatever the filter list holds.
	    if(CollectionUtils.checkForValue(filterList)) {
	    	Filter filter =  new Filter();
	    	filter.buildWhereClause(formatter, filterList);
        }

	    if (filterOutArchivedProjects)
	    {
	    	// getTotalFavoriteProjects sends the same archived-project codes through an int field,
	    	// which keeps the page and the count in step.
	    	formatter.addShortWhereField((short) 3, "P_Is_project_status_active", (short) 6, (short) -1);
	    }
		formatter.addBooleanWhereField(false, "P_Deleted");
	    formatter.addBooleanWhereField(false, "F_Deleted");
	    formatter.addBooleanWhereField(false, "P_IsTemplate");
	    formatter.addIdWhereField(userID, "F_User_Id");

	    addProjectSorting(formatter, projectSorting);


		// The list is cleared before the query runs, so a failing query leaves it empty instead of
		// holding stale entries.
		objectList.clear();
		try(Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(formatter.getPagedStatement(pageNumber-1, pageSize))){
			while(rs.next()) {
	    		ProjectView projectView =  new ProjectView();
		        if(ProjectDB.loadProjectViewWithPM(rs, projectView)) {
		        	objectList.add(projectView);
		        }
			}
		}

		Map<String, User> userManagerMap = new HashMap<String, User>();
		for(ProjectView pView : objectList) {
			String  creatorID = pView.getProject().getCreatorID();
			// Creator ids that fail the id-format check are left without a loaded creator on the
			// view.
			if(IdGenerator.isIDFormat(creatorID)) {
				User creator = new User();
				UserDB userDB = new UserDB();
				userDB.load(ctx, creatorID, creator);
				pView.setProjectCreator(creator);
				userManagerMap.put(creatorID, creator);
			}
		}
		
		return !objectList.isEmpty();
	}
	/**
	 * Adds the ORDER BY for projectSorting. Description, status, manager and due-date orderings
	 * get the project name as a tie-breaker in the same direction. Name, creation and modification
	 * orderings use their own key alone. An unknown value sorts by name ascending.
	 */
	private void addProjectSorting(SqlSelectFormatter formatter, int projectSorting)
	{
	    boolean addProjectNameFilterASC		= false;
	    boolean addProjectNameFilterDESC	= false;
	    
	    switch(projectSorting)
        {
            case ProjectDB.SortingOptions.PROJECTNAME:
                formatter.addOrderByField("P_ProjectName", (short) 4);
                break;
            case ProjectDB.SortingOptions.PROJECTNAMEREVERSED:
                formatter.addOrderByField("P_ProjectName", (short) 4, SqlSelectFormatter.Order.DESCENDING);
                break;
            case ProjectDB.SortingOptions.PROJECTDESCRIPTION:
                formatter.addOrderByField("P_Description", (short) 4);
                addProjectNameFilterASC = true;
                break;
            case ProjectDB.SortingOptions.PROJECTDESCRIPTIONREVERSED:
                formatter.addOrderByField("P_Description", (short) 4, SqlSelectFormatter.Order.DESCENDING);
                addProjectNameFilterDESC = true;
                break;
            case ProjectDB.SortingOptions.PROJECTSTATUS:
                formatter.addOrderByField("P_Status_id");
                addProjectNameFilterASC = true;
                break;
            case ProjectDB.SortingOptions.PROJECTSTATUSREVERSED:
                formatter.addOrderByField("P_Status_id", (short) -1, SqlSelectFormatter.Order.DESCENDING);
                addProjectNameFilterDESC = true;
                break;
            case ProjectDB.SortingOptions.PROJECTMANAGER:
                formatter.addOrderByField("U_UserName",  (short) 4);
                formatter.addOrderByField("G_GroupName",  (short) 4);
                addProjectNameFilterASC = true;
                break;
            case ProjectDB.SortingOptions.PROJECTMANAGERREVERSED:
                formatter.addOrderByField("U_UserName",  (short) 4, SqlSelectFormatter.Order.DESCENDING);
                formatter.addOrderByField("G_GroupName",  (short) 4, SqlSelectFormatter.Order.DESCENDING);
                addProjectNameFilterDESC = true;
                break;
            case ProjectDB.SortingOptions.PROJECTCREATION:
                formatter.addOrderByField("P_Created_Date");
                break;
            case ProjectDB.SortingOptions.PROJECTCREATIONREVERSED:
                formatter.addOrderByField("P_Created_Date", (short) -1, SqlSelectFormatter.Order.DESCENDING);
                break;
            case ProjectDB.SortingOptions.PROJECTMODIFICATION:
                formatter.addOrderByField("P_Modified_date");
                break;
            case ProjectDB.SortingOptions.PROJECTMODIFICATIONREVERSED:
                formatter.addOrderByField("P_Modified_date", (short) -1, SqlSelectFormatter.Order.DESCENDING);
                break;
            case ProjectDB.SortingOptions.PROJECTDUEDATE:
                formatter.addOrderByField("P_Due_Date");
                addProjectNameFilterASC = true;
                break;
            case ProjectDB.SortingOptions.PROJECTDUEDATEREVERSED:
                formatter.addOrderByField("P_Due_Date", (short) -1, SqlSelectFormatter.Order.DESCENDING);
                addProjectNameFilterDESC = true;
                break;
            default:
                formatter.addOrderByField("P_ProjectName", (short) 4);
                break;

        }
		// These run after the switch so the name tie-breaker is always the last sort key.
		if (addProjectNameFilterASC)
	    {
	    	formatter.addOrderByField("P_ProjectName", (short) 4);
	    }
	    if (addProjectNameFilterDESC)
	    {
	    	formatter.addOrderByField("P_ProjectName", (short) 4, SqlSelectFormatter.Order.DESCENDING);
	    }
	}

	/**
	 * Counts the user's favorite projects with the same exclusions and optional filters as
	 * loadFavoriteViewListByPage, reading column 1 of the first row. Returns 0 when no row comes
	 * back, and a null or empty filter list adds no criteria.
	 */
	public long getTotalFavoriteProjects(AppContext ctx, String userID, Vector<Criteria> filterList, 
	boolean filterOutArchivedProjects) throws SQLException, Exception
	{
		String 		statementString	= "";
		Statement 	s				= null;
		ResultSet 	rs				= null;
		long 		totalDocs 		= 0;

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Favorite_ProjectsQ");
			
			formatter.addResultField("F_Project_id", (short) 9);
			if ((filterList != null) && (filterList.size() > 0))
			{
			    Filter filter = new Filter();
			    filter.buildWhereClause(formatter, new ArrayList<Criteria>(filterList));
			}

			if (filterOutArchivedProjects)
			{
				formatter.addIntWhereField(3, "P_Is_project_status_active",
						(short) 6, (short) -1);
			}
			formatter.addIdWhereField(userID, "F_User_Id", (short) 1);
			formatter.addBooleanWhereField(false, "P_Deleted");
			formatter.addBooleanWhereField(false, "P_IsTemplate");
			formatter.addBooleanWhereField(false, "F_Deleted");
			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			if (rs.next())  totalDocs = JdbcUtility.getInt(rs, 1);
		}
		catch(SQLException ex)
		{
			_logger.logp(Level.SEVERE, "FavoriteProjectMgrDB", "getTotalFavoriteProjects", statementString, ex);
			throw ex;
		}
		catch(Exception ex)
		{
		    _logger.logp(Level.SEVERE, "FavoriteProjectMgrDB", "getTotalFavoriteProjects", statementString, ex);
			throw ex;
		}
		finally
		{
		    try
		    {
			    if (rs != null)  rs.close();
			    if (s  != null)  s.close();
		    }
		    catch(SQLException ignored) {}
		}
		
		return totalDocs;
	}
	
	/**
	 * Reverse of removeProjectsFromFavorites: one project and many users, with each listed user's
	 * favorite of projectId marked deleted.
	 */
	public void removeProjectFromUsersFavorites(AppContext ctx, String projectId, Vector<String> userIdList) throws SQLException, Exception
	{
	    String userID = "";
	    Hashtable<String, String> foriegnKeyTable = new Hashtable<String, String>();

	    for (int i=0; i < userIdList.size(); i++)
	    {
	    	userID = userIdList.elementAt(i);
	    	foriegnKeyTable.clear();

	    	foriegnKeyTable.put("Project_Id", projectId);
	    	foriegnKeyTable.put("User_Id", userID);

	    	markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Favorite_Projects", null, false);
	    }
	}
}
