package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.root.view.LocationView;
import com.dorviza.webcenter.src.root.view.ProjectView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

public class ProjectMgrDB extends BaseMgr
{
	//-------------------------------------------------------------------------
	//    Private Class Variables
	//-------------------------------------------------------------------------
    private static final Logger _logger = LogMgr.getLogger(ProjectMgrDB.class);
    
	//-------------------------------------------------------------------------
	//    Protected Constants
	//-------------------------------------------------------------------------
    protected static final String PROJECTDOCPROJECT_VIEWNAME = "ProjectDocProjectQ";
    protected static final String OWNPROJECTS_VIEWNAME = "Own_ProjectsQ";
    protected static final String PROJECT_USER_GROUP_MEMBERS_VIEWNAME = "Project_Groups_UsersQ";
    protected static final String PROJECT_ROLE_ASSIGNMENTS_VIEWNAME = "Project_Role_AssignmentsQ";

	//-------------------------------------------------------------------------
	//    Activity Methods
	//-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    //	loadList<br>
    //	This method loads a list of projects according to the selection criteria in the filter.  
    //  The results are returned in the project list.
    //-------------------------------------------------------------------------
    public boolean 
    loadList(AppContext ctx, List<Project> resultList, 
             List<Criteria> filterList)
        throws SQLException, IllegalArgumentException
    {
    	if (null == ctx)
    		throw new IllegalArgumentException("The context parameter is invalid. It cannot be null.");
    	
    	if (null == resultList)
    		throw new IllegalArgumentException("The project result list parameter is invalid. It cannot be null.");
    	
    	return loadList(ctx, resultList, filterList, true);
    } // loadList()

	public boolean
		loadListProjectsAndTemplates(AppContext ctx, List<Project> resultList, List<Criteria> filterList)
		throws SQLException, IllegalArgumentException
	{
		if (null == ctx)
			throw new IllegalArgumentException("The context parameter is invalid. It cannot be null.");

		if (null == resultList)
			throw new IllegalArgumentException("The project result list parameter is invalid. It cannot be null.");

		return loadList(ctx, resultList, filterList, false);
	} // loadListProjectsAndTemplates()


	/**
	 * Shared body of loadList and loadListProjectsAndTemplates. Deleted projects are always
	 * excluded; templates are excluded only when loadJustProjects is true.
	 */
	private boolean
	loadList(AppContext ctx, List<Project> resultList,
			 List<Criteria> filterList, boolean loadJustProjects)
		throws SQLException, IllegalArgumentException
	{
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;

		try {
			SqlSelectFormatter formatter =
					ctx.getSqlSelectFormatter();

			formatter.clear();

			formatter.setView("Projects");

			(new ProjectDB()).setupResultFields(formatter);

			// A null or empty filter list adds no filter clause, so every non-deleted row matches.
			if (CollectionUtils.checkForValue(filterList)) {
				Filter filter = new Filter();

				filter.buildWhereClause(formatter, filterList);
			}

			formatter.addBooleanWhereField(false,
					"Deleted");

			if(loadJustProjects)
				formatter.addBooleanWhereField(false,
					"IsTemplate");

			formatter.addOrderByField("ProjectName",
					(short) 4);

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();

			rs = s.executeQuery(statementString);

			ProjectDB objectDB = new ProjectDB();
			Project object = null;

			// The list is cleared only after the query has executed. If building or running the
			// query throws, the caller's list keeps its previous contents.
			resultList.clear();

			while (rs.next()) {
				object = new Project();
				retval = objectDB.loadData(rs, object);
				// Rows whose data fails to load are skipped silently and do not make the call
				// fail.
				if (retval) {
					object.successfulUpdate();
					resultList.add(object);
				}
			}

			// Reaching this point always returns true, even when no rows matched.
			retval = true;
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "loadList",
					statementString, ex);
			throw ex;
		} catch (RuntimeException ex) {
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "loadList",
					statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException x) {
			}
		}

		return retval;
	}


    public boolean
    loadProjectList(AppContext ctx, Vector<Project> resultList, 
    			Vector<Criteria> filterList, int listSizeLimit, boolean loadJustProjects)
        throws SQLException, IllegalArgumentException
    {
    	if (null == ctx)
    		throw new IllegalArgumentException("The context parameter is invalid. It cannot be null.");
    	
    	if (null == resultList)
    		throw new IllegalArgumentException("The Project result list parameter is invalid. It cannot be null.");
        
        // A limit below 1 is only logged. The query still runs with that value passed on as the
        // result limit.
        if ( listSizeLimit < 1 )
            _logger.log(Level.SEVERE, "ProjectMgrDB:loadProjectList:: listSizeLimit < 1 - this is an unsafe operation that will lead to loading of ALL projects in the DB!" );            

        String statementString = "";

        Statement s = null;
        ResultSet rs = null;
        boolean retval = false;

        try
        {
            SqlSelectFormatter formatter =
                ctx.getSqlSelectFormatter();

            formatter.clear();

            formatter.setView("Projects");

            (new ProjectDB()).setupResultFields(formatter);
            
            formatter.specifyResultCountLimit(listSizeLimit);
                
            if (null != filterList && filterList.size() > 0)
            {
                Filter filter = new Filter();

                filter.buildWhereClause(formatter, filterList);
            }
            
            formatter.addBooleanWhereField(false,
    			"Deleted");
                
            if(loadJustProjects)
    			formatter.addBooleanWhereField(false,
    				"IsTemplate");
                
            formatter.addOrderByField("ProjectName", 
                (short) 4);

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();

            rs = s.executeQuery(statementString);

            ProjectDB objectDB = new ProjectDB();
            Project object = null;

            // As in loadList, the vector is emptied only after the query succeeds, and skipped
            // rows do not change the true result.
            resultList.removeAllElements();
            
            while (rs.next())
            {
                object = new Project();
                retval = objectDB.loadData(rs, object);
                if ( retval )
                {
                    object.successfulUpdate();
                    resultList.addElement(object);
                }
            }

            retval = true;
        }
        catch (SQLException ex)
        {
            _logger.logp(Level.SEVERE, "ProjectMgrDB", "loadProjectList",
                statementString, ex);
            throw ex;
        }
        catch (RuntimeException ex)
        {
            _logger.logp(Level.SEVERE, "ProjectMgrDB", "loadProjectList",
                statementString, ex);
            throw ex;
        }
        finally
        {
            // cleanup
            try
            {
                if (rs != null) rs.close();
                if (s != null) s.close();
            }
            catch(SQLException x) { }
        }

        return retval;
    } //public boolean loadProjectList

    /**
     * Returns the first column of the first row, or 0 when the query returns no row. It applies
     * the same Deleted and IsTemplate conditions as loadProjectList, so the two stay consistent.
     */
    public int
    loadProjectListTotalCount(AppContext ctx,
    			Vector<Criteria> filterList, boolean loadJustProjects)
        throws SQLException, IllegalArgumentException
    {
    	if (null == ctx)
    		throw new IllegalArgumentException("The context parameter is invalid. It cannot be null.");
    	
        String statementString = "";

        Statement s = null;
        ResultSet rs = null;
        int result = 0;

        try
        {
            SqlSelectFormatter formatter =
                ctx.getSqlSelectFormatter();

            formatter.clear();

            formatter.setView("Projects");

            // This query selects only this one field, and its value in the first row is what is
            // returned as the count.
            formatter.addResultField("ID", (short) 9);
                
            if (null != filterList && filterList.size() > 0)
            {
                Filter filter = new Filter();

                filter.buildWhereClause(formatter, filterList);
            }
            
            formatter.addBooleanWhereField(false,
    			"Deleted");
                
            if(loadJustProjects)
    			formatter.addBooleanWhereField(false,
    				"IsTemplate");

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();

            rs = s.executeQuery(statementString);

            if (rs.next())
            {
                result = JdbcUtility.getInt(rs,1);
            }

        }
        catch (SQLException ex)
        {
            _logger.logp(Level.SEVERE, "ProjectMgrDB", "loadProjectListTotalCount",
                statementString, ex);
            throw ex;
        }
        catch (RuntimeException ex)
        {
            _logger.logp(Level.SEVERE, "ProjectMgrDB", "loadProjectListTotalCount",
                statementString, ex);
            throw ex;
        }
        finally
        {
            // cleanup
            try
            {
                if (rs != null) rs.close();
                if (s != null) s.close();
            }
            catch(SQLException x) { }
        }

        return result;
    } // loadProjectListTotalCount()

    /**
     * Returns a new Project filled in by ProjectDB.load. No null or existence check is done here.
     */
    public static Project
    loadByID(AppContext ctx, String projectID)
        throws SQLException
    {
    	Project project = new Project();
		final ProjectDB projectDB = new ProjectDB();
		projectDB.load(ctx, projectID, project);
        return project;
    } // loadByID
    
    //-------------------------------------------------------------------------
	// getProjectIDs<br>
	// Retrieves the list of project ids and stores them in the passed in vector
	//-------------------------------------------------------------------------
    public boolean
    getProjectIDs(AppContext ctx, Vector<String> list)
    {
    	boolean retval = false;

    	// A null list is replaced locally, so the caller cannot see IDs collected into it.
    	if (list == null)
    		list = new Vector<String>();
    	
        SqlSelectFormatter formatter = 
            ctx.getSqlSelectFormatter();

        formatter.clear();

        formatter.setView("ProjectsQ");
        
        formatter.addResultField(	"P_Id");

        formatter.addBooleanWhereField(false,
        		"P_Deleted");
        
        String statementString = formatter.getStatement();

        _logger.logp(Level.INFO, "ProjectDB", "getProjectID",
                statementString);
            try (Statement s = ctx.getConnection().createStatement();
            		ResultSet rs = s.executeQuery(statementString))
            {

                while (rs.next())
                {
                    String curProjectID = JdbcUtility.getString(rs, "P_Id");
                    list.addElement(curProjectID);
                }
                // Returns false both when no IDs exist and when the query fails. The SQLException
                // is logged at FINER and not rethrown.
                retval = list.size() > 0;
            }
            catch (SQLException e) 
            {
                _logger.logp(Level.FINER, "ProjectMgrDB", "getProjectIDs",
                    statementString, e);
            }
            
            return retval;
    }

    public boolean
    loadListViewByIDs(AppContext ctx, Vector<ProjectView> objectList, 
    		Vector<String> projectIDList, ProjectListViewType listViewType)
        throws SQLException, Exception
    {
    	return loadListViewByIDs(ctx, objectList, projectIDList, listViewType, null);
    }
 
    /**
     * Retrieves the {@link ProjectView views} that correspont to the IDs in given list and expands them with the optional
     * {@link ProjectLoadCriteria load criteria}.
     * Implementation is coping with DB limitations. It breaks long lists by slices of 1000 items, creates queries and executes them.
     * Do not put more than 1000 elements in the list to avoid performing a batch operation (several slice operations).
     * @param ctx
     * @param objectList
     * @param projectIDList
     * @param listViewType
     * @param criteria
     * @return
     * @throws SQLException
     * @throws Exception
     */
    public boolean
    loadListViewByIDs(AppContext ctx, Vector<ProjectView> objectList, 
    		Vector<String> projectIDList, ProjectListViewType listViewType, ProjectLoadCriteria criteria)
        throws SQLException, Exception
    {
		boolean retval = false;
		// The output list is emptied before any other check, so even the early return below leaves
		// it empty.
		objectList.removeAllElements();
		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		
        // A null or empty ID list counts as success and returns true with an empty objectList.
        if (!CollectionUtils.checkForValue(projectIDList))
        	return true;

        // More than 1000 IDs are split into chunks of at most 1000, each queried separately.
        // Example: 2500 IDs give three queries of 1000, 1000 and 500.
        boolean projectListExceedsLimit = false;
        if (projectIDList != null && projectIDList.size() > 1000) {
        	projectListExceedsLimit = true;
        }

        if (projectListExceedsLimit) {
        	// break the project IDs into small chunks. Each chunk will have no more than 1K elements.
        	Vector<Vector<String>> batchedProjectIDList = VectorUtils.splitVectorIntoSmallerChunks(projectIDList, 1000);

        	for (Vector<String> curProjIDs : batchedProjectIDList) {
        		// Each chunk call appends to objectList and never clears it, so results accumulate
        		// across chunks. The per-chunk return value is ignored; success is judged
        		// afterwards by whether anything was loaded.
        		loadListViewByIDsImpl(ctx, formatter, objectList, curProjIDs, listViewType, criteria);
        	}
        	
             // was there any data retrieved
            if (objectList.size() > 0) {
            	retval = true;
            }
        } else {
        	// With 1000 IDs or fewer, one query is run and its result is returned directly.
        	retval = loadListViewByIDsImpl(ctx, formatter, objectList, projectIDList, listViewType, criteria);
        }

    	return retval;
    }
    
    /**
     * Appends matching views to objectList without clearing it, which the chunked caller relies
     * on. Returns false for a null or empty ID list or when no row was added. The formatter is
     * shared, so it is cleared here before each statement is built.
     */
    public boolean
    loadListViewByIDsImpl(AppContext ctx, SqlSelectFormatter formatter, 
    		Vector<ProjectView> objectList, 
    		Vector<String> projectIDList, ProjectListViewType listViewType, ProjectLoadCriteria criteria)
        throws SQLException, Exception
    {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;

        if ((null == projectIDList) || (0 == projectIDList.size()))
            return retval;

		try
		{
			formatter.clear();

			formatter.setView("ProjectsQ");

			formatter.addIdSetWhereField(projectIDList, "P_Id");
			
			formatter.addBooleanWhereField(false,
        		"P_Deleted");
			
			if (listViewType == ProjectListViewType.TEMPLATES_ONLY)
			{
				formatter.addBooleanWhereField(true,
					"P_IsTemplate");
			} else if (listViewType == ProjectListViewType.PROJECTS_ONLY) {
				formatter.addBooleanWhereField(false,
					"P_IsTemplate");
			}
			
			formatter.addOrderByField(	"P_ProjectName", 
					(short) 4);
			
			// Allow for loading of other entities at the same time to avoid round trip SQL queries.
			String PCDelegateSubstring = "PCD";
			// The joins and extra result fields are added only when criteria is given. Each prefix
			// passed to a setup call ("C", "U", "MGR", "SP", "PC", "PCD") must match the prefix
			// later passed to the matching loadDataFromView call. If they differ, the related
			// entity is read from the wrong columns.
			if (criteria != null)
			{
				formatter.addResultField("ProjectsQ.*");
				if (criteria.isLoadCustomer()) {
					final String customersAs = "Locations_Customers";
					LocationDB.setupViewResultFields(formatter, "C", customersAs);
					formatter.addJoin("Locations", customersAs, "ProjectsQ.P_Location_Id", customersAs + ".ID", (short) 1);
				}
				if (criteria.isLoadMgrLocation()) {
					final String managerAs = "Locations_User";
					LocationDB.setupViewResultFields(formatter, "U", managerAs);
					formatter.addJoin("Locations", managerAs, "ProjectsQ.U_Location_Id", managerAs+".ID", (short) 1);
					final String managerCompany = "Companies_Manager";
					CompanyDB.setupViewResultFields(formatter, "MGR", managerCompany);
					formatter.addJoin("Companies", managerCompany, managerAs + ".Company_ID", managerCompany + ".ID", (short) 1);
				}
				if (criteria.isLoadSalesperson()) {
					final String salesPersonAs = "User_SalesPerson";
					UserDB.setupResultFields(formatter, false, "SP", salesPersonAs);
					formatter.addJoin("Users", salesPersonAs, "ProjectsQ.P_Salesperson_Id", salesPersonAs+".ID", (short) 1);
				}
				if (criteria.isLoadProjectCreator())
				{
					final String creatorAs = "User_ProjectCreator";
					UserDB.setupResultFields(formatter, false, "PC", creatorAs);
					formatter.addJoin("Users", creatorAs, "ProjectsQ.P_Creator_Id", creatorAs+".ID", (short) 1);
					
					final String creatorDelegateAs = "User_ProjectCreatorDelegate";
					UserDB.setupResultFields(formatter, false, PCDelegateSubstring, creatorDelegateAs);
					formatter.addJoin("Users", creatorDelegateAs, "ProjectsQ.P_Creator_Delegate_Id", creatorDelegateAs+".ID", (short) 1);
				}
			}
			
			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();

			rs = s.executeQuery(statementString);

			ProjectView object;

			while (rs.next())
			{
				object = new ProjectView();
				
				// This result decides whether the view is added. The related entities below are
				// filled in first either way.
				retval = ProjectDB.loadProjectViewWithPM(rs, object, true, true);
				
				// Populate the requested other entities.
				if (criteria != null)
				{
					LocationDB db = new LocationDB();
					// A customer location is read only when the project has a non-empty customer
					// ID. Otherwise the joined columns are not read.
					if (criteria.isLoadCustomer() && object.getProject().getCustomerID() != null && !object.getProject().getCustomerID().equals(""))
					{
						Location customerlocation = new Location();
						if (db.loadDataFromView(rs, customerlocation, "C"))
						{
							Vector<Location> locationlist = new Vector<Location>(1);
							locationlist.add(customerlocation);
							object.getCompany().setLocationList(locationlist);
						}
					}
					if (criteria.isLoadMgrLocation())
					{
						// The manager location and its company are read only for a user manager,
						// never for a group PM.
						boolean isUserMgr = !object.getProject().isGroupPM();
						if (isUserMgr)
						{
							Location mgrlocation = new Location();
							if (db.loadDataFromView(rs, mgrlocation, "U")) {
								LocationView locationView = new LocationView();
								locationView.setLocation(mgrlocation);
								mgrlocation.setLoaded(true);
								CompanyDB companyDB = new CompanyDB();
								Company company = new Company();
								if (companyDB.loadDataFromView(rs, company, "MGR")) {
									locationView.setCompany(company);
								}
								object.setProjectUserManagerLocation(locationView);
							}
						}
					}
					if (criteria.isLoadSalesperson()) {
						String salespersonID = object.getProject().getSalespersonID();
						// A salesperson is attached only when the salesperson ID is non-null and
						// non-empty.
						boolean isSalesperson = salespersonID != null && salespersonID.length() > 0;
						if (isSalesperson)
						{
							UserDB userdb = new UserDB();
							User salesperson = new User();
							userdb.loadDataFromView(rs, salesperson, false, "SP");
							object.setProjectSalesperson(salesperson);
						}
					}
					if (criteria.isLoadProjectCreator()) {
						String creatorID = object.getProject().getCreatorID();
						// A creator is attached only when its ID passes the ID format check. The
						// delegate is checked only inside that branch, so a delegate without a
						// valid creator is never loaded.
						if (IdGenerator.isIDFormat(creatorID)) {
							UserDB userdb = new UserDB();
							User creator = new User();
							userdb.loadDataFromView(rs, creator, false, "PC");
							object.setProjectCreator(creator);
							
							String creatorDelegateID = object.getProject().getCreatorDelegateID();
							if (IdGenerator.isIDFormat(creatorDelegateID)) {
								UserDB userdb2 = new UserDB();
								User creatorDelegate = new User();
								userdb2.loadDataFromView(rs, creatorDelegate, false, PCDelegateSubstring);
								object.setProjectCreatorDelegate(creatorDelegate);
							}
						}
					}
				}

				if (retval)
				{
					objectList.addElement(object);
				}
			}
			
			// was there any data retrieved
			if (objectList.size() > 0)
			{
				retval = true;
			}
			
		}
		catch (SQLException ex)
		{
			_logger.log(Level.SEVERE, statementString, ex);
			throw ex;
		}
		catch (Exception ex)
		{
			_logger.log(Level.SEVERE, statementString, ex);
			throw ex;
		}
		finally
		{
			// cleanup
			try
			{
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			}
			catch (SQLException x)
			{
			}
		}

    	return retval;
    } //loadListViewByIDsImpl()

    public boolean
    loadListByIDs(AppContext ctx, List<Project> objectList, List<String> projectIDList)
    		throws Exception
    {
    	return loadListByIDs(ctx, objectList, projectIDList, false);
    }

    /**
     * A null or empty ID list returns false without touching objectList. When allowDeleted is
     * true, rows marked Deleted are also returned.
     */
    public boolean
    loadListByIDs(AppContext ctx, List<Project> objectList, List<String> projectIDList, boolean allowDeleted)
        throws Exception
    {
        if(! CollectionUtils.checkForValue(projectIDList))
            return false;

        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        boolean retval = false;

        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

            formatter.clear();

            formatter.setView("Projects");

            new ProjectDB().setupResultFields(formatter);

            formatter.addIdSetWhereField(projectIDList, "ID");
            if (!allowDeleted) {
                formatter.addBooleanWhereField(false, "Deleted");
            }

            formatter.addOrderByField(	"ProjectName",
                    (short) 4);

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();

            rs = s.executeQuery(statementString);

            // As elsewhere, the list is cleared only after the query succeeds.
            objectList.clear();

            while (rs.next())
            {
                Project project = new Project();

                retval = new ProjectDB().loadData(rs, project);

                if (retval)
                {
                    project.successfulUpdate();
                    objectList.add(project);
                }
            }

            // Returns true when at least one project loaded, whatever the last row's load result
            // was.
            if (!objectList.isEmpty()) {
                retval = true;
            }
        }
        catch (Exception ex)
        {
            _logger.logp(Level.SEVERE, "ProjectMgrDB", "loadListByIDs",
                    statementString, ex);
            throw ex;
        }
        finally
        {
            // cleanup
            try
            {
                if (rs != null) rs.close();
                if (s != null) s.close();
            }
            catch(SQLException x) {
                _logger.logp(Level.SEVERE, "ProjectMgrDB", "loadListByIDs",
                        "Error during closing" , x);
            }
        }

        return retval;
    } // loadListByIDs

    /**
     * Returns null, never an empty list, when nothing was loaded or the ID list was null or empty.
     */
    public @Nullable List<Project>
    getListByIDs(AppContext ctx, List<String> projectIDList, boolean allowDeleted)
        throws Exception
    {
        final List<Project> objectList = new ArrayList<>();
        boolean projectsLoaded = loadListByIDs(ctx, objectList, projectIDList, allowDeleted);
        if(projectsLoaded){
            return objectList;
        }
        return null;
    } // getListByIDs

    public void
    removeDocFromProject(AppContext ctx, String projectID, String docID)
        throws SQLException, IllegalArgumentException, Exception
    {
    	if (null == ctx)
    		throw new IllegalArgumentException("The context parameter is invalid. It cannot be null.");
    	
    	if (null == projectID)
    		throw new IllegalArgumentException("The project id parameter is invalid. It cannot be null.");
    	
    	// IDs are trimmed before the length check, so surrounding whitespace is accepted. After
    	// trimming, both IDs must be exactly 16 characters.
    	projectID = projectID.trim();
    	
    	// ids are 16 characters long
    	if (16 != projectID.length())
    		throw new IllegalArgumentException("The project id parameter is invalid. It is an invalid length.");
    	
    	if (null == docID)
    		throw new IllegalArgumentException("The document id parameter is invalid. It cannot be null.");
    	
    	docID = docID.trim();
    	
    	if (16 != docID.length())
    		throw new IllegalArgumentException("The document id parameter is invalid. It is an invalid length.");
    	
        ProjectDoc pd = new ProjectDoc();
        ProjectDocDB pdDB = new ProjectDocDB();
        
        // The project-document link is loaded first, because its object ID is needed for the final
        // mark-as-deleted.
        pdDB.load(ctx, projectID, docID, pd);
        
        // we need to delete the document only if it isn't used in any other project
        // find out if the doc is used in any other projects
        Vector<String> projectIdList = new Vector<String>(5,5);
        loadIDsOfProjectsUsingDocument(ctx, docID, projectIdList);

        // The document itself is marked deleted only when no project uses it, or when the single
        // user is this project (compared ignoring case). Otherwise only the link is removed and
        // the document stays for the other projects.
        if(projectIdList == null || projectIdList.size() == 0 ||
                (projectIdList.size()  == 1 && projectIdList.elementAt(0).toString().equalsIgnoreCase(projectID)))
        {
            DocumentDB docDB = new DocumentDB();
            docDB.markAsDeleted(ctx, docID);
        }
        
        // The link is marked deleted in every case, after the document check.
        pdDB.markAsDeleted(ctx, pd.getObjectID());
    } // removeDocFromProject()

    /**
     * Always returns a ProjectDoc object, never null. Whether it was found must be judged from
     * what loadByProjectIdAndName filled in. Only the project ID is trimmed and length-checked;
     * docName is passed as given.
     */
    public ProjectDoc
    doesDocAlreadyExistInProject(AppContext ctx, 
        String projectID, String docName)
        throws SQLException, Exception
    {
    	if (null == ctx)
    		throw new IllegalArgumentException("The context parameter is invalid. It cannot be null.");
    	
    	if (null == projectID)
    		throw new IllegalArgumentException("The project id parameter is invalid. It cannot be null.");
    	
    	projectID = projectID.trim();
    	
    	if (16 != projectID.length())
    		throw new IllegalArgumentException("The project id parameter is invalid. It is an invalid length.");
    	
    	if (null == docName)
    		throw new IllegalArgumentException("The document name parameter is invalid. It cannot be null.");
    	
        ProjectDocDB pdDB = new ProjectDocDB();
        ProjectDoc pd = new ProjectDoc();
        pdDB.loadByProjectIdAndName(ctx, projectID, docName, pd);
        
        return pd;
    } // doesDocAlreadyExistInProject()

} // class ProjectMgrDB
