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
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;
import com.dorviza.util.FileUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.cache.CategoryCache;
import com.dorviza.webcenter.doctypes.ARDPlugin;
import com.dorviza.webcenter.doctypes.CapePlugin;
import com.dorviza.webcenter.doctypes.DocTypePlugin;
import com.dorviza.webcenter.doctypes.MFGPlugin;
import com.dorviza.webcenter.doctypes.PerspectiveFileGenerator;
import com.dorviza.webcenter.document.BackendDocArchive;
import com.dorviza.webcenter.document.DocumentAutonamingReturnValue;
import com.dorviza.webcenter.document.upload.DocumentUploadWrapper;
import com.dorviza.webcenter.exceptions.ColladaManifestException;
import com.dorviza.webcenter.exceptions.DocAlreadyExistsInProjectException;
import com.dorviza.webcenter.exceptions.DocNotLoadedException;
import com.dorviza.webcenter.exceptions.DocVersionNotLoadedException;
import com.dorviza.webcenter.exceptions.InvalidDocumentArchiveException;
import com.dorviza.webcenter.exceptions.InvalidDocumentUploadParameterException;
import com.dorviza.webcenter.exceptions.InvalidFilterParameter;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.ObjectDoesNotExistException;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.pcm.rck.PCMFormatter;
import com.dorviza.webcenter.profile.defaults.ProfileDefault;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultDB;
import com.dorviza.webcenter.profile.defaults.UserProfileDB;
import com.dorviza.webcenter.src.util.AttrValuesContainer;
import com.dorviza.webcenter.src.util.ProjectUtils;
import com.dorviza.webcenter.src.util.XMLParserException;
import com.dorviza.webcenter.src.util.sql.SubTransaction;
import com.dorviza.webcenter.textcontent.Content;
import com.dorviza.webcenter.textcontent.ContentWrapper;
import com.dorviza.webcenter.textcontent.TableContent;
import com.dorviza.webcenter.textcontent.TextContent;
import com.dorviza.webcenter.textcontent.util.TextContentSchemaValidation;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import jakarta.xml.bind.JAXBException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Pattern;
import org.apache.commons.io.IOUtils;
import com.dorviza.webcenter.jsp.DocTypeIdUtils;
import com.dorviza.webcenter.src.util.DocumentnameUtils;
import com.dorviza.webcenter.src.util.SmartNameResolver;
import com.dorviza.webcenter.src.util.StringHelper;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import org.apache.commons.io.FilenameUtils;
import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import com.dorviza.webcenter.src.root.view.DocVersionPairView;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskView;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import com.dorviza.webcenter.discussions.DiscussionThreadMgrDB;
import com.dorviza.webcenter.shared.util.Pair;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;
import com.dorviza.webcenter.exceptions.CadXException;
import com.dorviza.webcenter.exceptions.NotCheckedOutByUserException;
import com.dorviza.webcenter.filestore.ReadOnlyTempFile;
import java.util.Arrays;
import com.dorviza.webcenter.src.root.view.RoleAssignmentDataView;
import com.dorviza.webcenter.src.util.NameGenerator;
import com.dorviza.webcenter.textcontent.util.ContentUtil;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Set;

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
					formatter.addJoin("Locations", customersAs, "ProjectsQ.P_Location_Id", customersAs + ".ID", JoinField.JOIN_LEFT);
				}
				if (criteria.isLoadMgrLocation()) {
					final String managerAs = "Locations_User";
					LocationDB.setupViewResultFields(formatter, "U", managerAs);
					formatter.addJoin("Locations", managerAs, "ProjectsQ.U_Location_Id", managerAs+".ID", JoinField.JOIN_LEFT);
					final String managerCompany = "Companies_Manager";
					CompanyDB.setupViewResultFields(formatter, "MGR", managerCompany);
					formatter.addJoin("Companies", managerCompany, managerAs + ".Company_ID", managerCompany + ".ID", JoinField.JOIN_LEFT);
				}
				if (criteria.isLoadSalesperson()) {
					final String salesPersonAs = "User_SalesPerson";
					UserDB.setupResultFields(formatter, false, "SP", salesPersonAs);
					formatter.addJoin("Users", salesPersonAs, "ProjectsQ.P_Salesperson_Id", salesPersonAs+".ID", JoinField.JOIN_LEFT);
				}
				if (criteria.isLoadProjectCreator())
				{
					final String creatorAs = "User_ProjectCreator";
					UserDB.setupResultFields(formatter, false, "PC", creatorAs);
					formatter.addJoin("Users", creatorAs, "ProjectsQ.P_Creator_Id", creatorAs+".ID", JoinField.JOIN_LEFT);
					
					final String creatorDelegateAs = "User_ProjectCreatorDelegate";
					UserDB.setupResultFields(formatter, false, PCDelegateSubstring, creatorDelegateAs);
					formatter.addJoin("Users", creatorDelegateAs, "ProjectsQ.P_Creator_Delegate_Id", creatorDelegateAs+".ID", JoinField.JOIN_LEFT);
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

	/**
	 * evaluates calculated attributes for a doc version and stores them into DocVerAttr.
	 * The calculated attributes are defined by the category of the doc version
	 * @param ctx application context
	 * @param docVersion doc version that we are operating on
	 * @throws Exception
	 */
    public void updateCalculatedAttributes(AppContext ctx, DocVersion docVersion) throws Exception {
		String docTypeID = docVersion.getDocTypeID();
		// Calculated attributes are evaluated only for these three doc type ids. For all other doc
		// types, and for versions with no category, this method does nothing.
		boolean docTypeIsArtios = docTypeID.equals("00001_0000000001") || docTypeID.equals("00001_0000000002") || docTypeID.equals("00001_0000000020");
		if (docTypeIsArtios) {
			String categoryID = docVersion.getAttributeCategoryID();
			if(StringUtils.checkForValue(categoryID)) {
				Category category = CategoryCache.get(ctx, categoryID);
				if (category != null && category.hasCalculatedAttributes()) {
					PerspectiveFileGenerator perspFileGenerator = null;
					try {
						Document doc = new Document();
						DocumentDB docDB = new DocumentDB();
						docDB.load(ctx, docVersion.getDocumentID(), doc);
						if (!doc.isLoaded()) {
							ObjectDoesNotExistException ex = new ObjectDoesNotExistException("document being loaded does not exist");
							_logger.logp(Level.SEVERE, "ProjectMgrDB", "updateCalculatedAttributesOnCheckin", ex.getMessage());
							throw ex;
						}
						DocTypePlugin plugin = DocTypeListDB.getDocTypePlugin(docTypeID);
						String workingProjectId = null;
						// if document is associated to a project, get project id
						ProjectDocMgrDB pdmdb = new ProjectDocMgrDB();
						// A document may be linked to several projects. Only the first link
						// returned is used to build the managed path.
						Vector<ProjectDoc> projectList = new Vector<>(5, 5);
						pdmdb.loadByDocumentId(ctx, doc.getObjectID(), projectList);
						if (projectList.size() > 0) {
							workingProjectId = projectList.elementAt(0).getProjectID();
						}
						String managedPath = null;
						if (workingProjectId != null) {
							ProjectDB projDB = new ProjectDB();
							Project project = new Project();
							// A project link that points to a missing project is an error.
							// Documents with no project link at all fall back to the perspective
							// working file below.
							if (!projDB.load(ctx, workingProjectId, project)) {
								ObjectDoesNotExistException ex = new ObjectDoesNotExistException("The project requested could not be found in the database");
								_logger.logp(Level.SEVERE, "ProjectMgrDB", "updateCalculatedAttributesOnCheckin", ex.getMessage());
								throw ex;
							}
							// The managed path is built from the project name, document name and
							// version counter. The plugin evaluates attributes from that path
							// rather than from a temp working file.
							managedPath = FileUtils.makeProjectContextPath(project.getName(), doc.getName(), null, docVersion.getVersionCounter());
						}

						perspFileGenerator = new PerspectiveFileGenerator(ctx, plugin, doc, docVersion, workingProjectId);

						AttrValuesContainer calcAttributes;
						if (managedPath != null) {
							calcAttributes = plugin.evaluateCalculatedAttributesByManagedPath(ctx, managedPath, docVersion, category);
						} else {
							calcAttributes = plugin.evaluateCalculatedAttributes(ctx, perspFileGenerator.getWorkingFileForPerspective(null), docVersion, category);
						}
						if (calcAttributes != null) {
							DocVerAttrMgrDB.setAttributesOnDocVersion(ctx, docVersion, calcAttributes);
						}
					} catch (Exception ex) {
						_logger.logp(Level.SEVERE, "ProjectMgrDB", "updateCalculatedAttributesOnCheckin", ex.getMessage());
						throw ex;
					} finally {
						if (perspFileGenerator != null) {
							perspFileGenerator.cleanWorkingEnv();
						}
					}
				}
			}
		}		

    }


	/**
	 * Adds a document to a project folder
	 * 
	 * @param ctx AppContext This is the context in which the document gets added.
	 * @param operator User Delegate information grouped in a data bean
	 * @param projectID String The internal id of the project the document is added to
	 * @param folderID String The internal id of the folder in the given project
	 * @param docArchive BackendDocArchive 
	 * @param docTypeID String The id of the doctype the file belong to
	 * @param categoryID String The internal id of the category to which we want to bind the document
	 * @param attributes AttrValuesContainer Object that holds user-defined attribute values for the doc version
	 * @return DocVersionPair The pair of newly added document id and version id.
	 * @throws NameConflictException
	 * @throws IOException
	 * @throws SQLException
	 * @throws DocNotLoadedException
	 * @throws DocVersionNotLoadedException
	 * @throws DocAlreadyExistsInProjectException
	 * @throws ColladaManifestException
	 * @throws XMLParserException
	 * @throws InvalidDocumentUploadParameterException
	 * @throws ObjectDoesNotExistException
	 * @throws InvalidFilterParameter
	 * @throws Exception
	 * @throws InvalidDocumentArchiveException
	 */
	public DocVersionPair addDocToProject(AppContext ctx, Operator operator, String projectID, String folderID, BackendDocArchive docArchive, String docTypeID, String categoryID, AttrValuesContainer attributes, Pattern smartInheritWhiteListPattern)
			throws IllegalArgumentException, SQLException, DocNotLoadedException, DocVersionNotLoadedException, DocAlreadyExistsInProjectException, ColladaManifestException, NameConflictException,
			InvalidDocumentUploadParameterException, IOException, XMLParserException, InvalidDocumentArchiveException, InvalidFilterParameter, ObjectDoesNotExistException, Exception {

		// This overload never raises the revision and passes no document description.
		return addDocToProject(ctx, operator, projectID, folderID, docArchive, docTypeID, categoryID, false, null, attributes, smartInheritWhiteListPattern);

	}

	/**
	 * Adds a document to a project folder
	 * 
	 * @param ctx AppContext This is the context in which the document gets added.
	 * @param operator User Delegate information grouped in a data bean
	 * @param projectID String The internal id of the project the document is added to
	 * @param folderID String The internal id of the folder in the given project
	 * @param docArchive BackendDocArchive 
	 * @param docTypeID String The id of the doctype the file belong to
	 * @param raiseRevision boolean indicating if the revision of the doc version has to be raised
	 * @param documentDescription description of the new document, may be null
	 * @param categoryID String The internal id of the category to which we want to bind the document
	 * @param attributes AttrValuesContainer Object that holds user-defined attribute values for the doc version
	 * @return DocVersionPair The pair of newly added document id and version id.
	 * @throws IllegalArgumentException
	 * @throws SQLException
	 * @throws DocNotLoadedException
	 * @throws DocVersionNotLoadedException
	 * @throws DocAlreadyExistsInProjectException
	 * @throws ColladaManifestException
	 * @throws NameConflictException
	 * @throws InvalidDocumentUploadParameterException
	 * @throws IOException
	 * @throws XMLParserException
	 * @throws InvalidDocumentArchiveException
	 * @throws InvalidFilterParameter
	 * @throws ObjectDoesNotExistException
	 * @throws Exception
	 */
	public DocVersionPair addDocToProject(AppContext ctx, Operator operator, String projectID, String folderID, BackendDocArchive docArchive, String docTypeID, String categoryID, boolean raiseRevision, String documentDescription, AttrValuesContainer attributes,Pattern smartInheritWhiteListPattern)
			throws Exception {

		// Verify ID's
		if (!IdGenerator.isIDFormat(projectID))
			throw new IllegalArgumentException("The project id parameter is invalid. It must be a valid ID.");

		if (!IdGenerator.isIDFormat(docTypeID))
			throw new IllegalArgumentException("The doc type parameter is invalid. It must be a valid ID.");

		// categoryID and folderID are optional. They are checked only when a value is present, but
		// projectID and docTypeID must always be valid ids.
		if (StringUtils.checkForValue(categoryID) && !IdGenerator.isIDFormat(categoryID))
			throw new IllegalArgumentException("The category id parameter is invalid. If specified it must be a valid ID.");

		if (StringUtils.checkForValue(folderID) && !IdGenerator.isIDFormat(folderID))
			throw new IllegalArgumentException("The folder id parameter is invalid. If specified it must be a valid ID.");

		// The document and doc version will be returned in the end
		DocVersionPair resultingDocVersionPair = new DocVersionPair();
		
		// Safe measure that makes sure we never have a null pointer for the following method calls
		if (attributes == null) {
			attributes = new AttrValuesContainer();
		}

		DocumentUploadWrapper uploader = new DocumentUploadWrapper(docArchive);
		
		// Autonaming runs before the uniqueness check, so the check below is done against the
		// resolved name rather than the uploaded one. When the result is empty, the uploaded name
		// is kept.
		handleDocumentAutonamingSettings(ctx, operator, projectID, folderID, docTypeID, uploader.getDocumentName(), uploader.getOriginalDocumentName(), attributes)
		.ifPresent(documentAutonamingReturnValue -> {
			uploader.setDocumentName(documentAutonamingReturnValue.getCurrentName());
			resultingDocVersionPair.setDocumentAutonamingSettings(documentAutonamingReturnValue.getAutonamingSettings().orElse(null));
		}
		);

		// Check that we are not trying to upload a doc with the same name
		if (!ctx.isAllowDuplicateDocName() && !new ProjectDocMgrDB().isDocNameUnique(ctx, uploader.getDocumentName()))
			throw new NameConflictException("A document with the name - " + uploader.getDocumentName() + " - already exists in the system.");
		
		// Setup the transaction and the data to make the rollback
		SubTransaction transaction = SubTransaction.getSubTransaction(ctx.getConnection());

		try {
			Map<String, RemoteFile> perspectives = uploader.getPerspectives();
			
			handlePCMValidation(ctx, docTypeID, perspectives, attributes, smartInheritWhiteListPattern);
			
			// Create Document
			Document document = createAndInsertDocument(ctx, uploader, documentDescription);
			resultingDocVersionPair.setDocID(document.getObjectID());

			//Load Category -------------------------------------------------------------------
			categoryID = getDefaultCategoryID(ctx, categoryID, projectID, docTypeID, attributes).orElse(null);

			// Create Doc Version
			String comment = null;
			// A new document always starts at version counter 1 with no comment.
			short versionNumber = 1;
			DocVersion docVersion = createAndInsertDocumentVersion(ctx, operator, uploader, document, versionNumber, docTypeID, raiseRevision, comment, categoryID);
			resultingDocVersionPair.setVersionID(docVersion.getObjectID());

			// Add the doc to the project
			createAndInsertProjectDoc(ctx, resultingDocVersionPair, projectID, folderID);
	
			// If there are any attributes to link the doc version to then link it here
			if (attributes != null && attributes.getNrAttributes() > 0) {
				DocVerAttrMgrDB.setAttributesOnDocVersion(ctx, docVersion, attributes);
			}

			// Generate all perspectives
			createAndInsertPerspectives(ctx, operator, perspectives, document, docVersion, attributes);

			// Calculated attributes are evaluated once the real transaction completes
			transaction.addListener(info -> {
				if (info.real()) {
					try {
						updateCalculatedAttributes(ctx, docVersion);
					} catch (Exception e) {
						throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, "Exception occured in updateCalculatedAttributesOnCheckin " + e.getMessage());
					}
				}
			});

			// The commit comes before the thumbnail update. That update therefore runs outside the
			// rollback scope, and a failure in it still triggers the rollback call in the catch
			// block.
			transaction.commit();

			// Update thumbnail in linked project
			ProjectUtils.checkForUpdatingProjectThumbnail(ctx, docVersion, document);

		} catch (Exception ex) {
			// Any exception from validation through perspective generation rolls back the
			// sub-transaction, including the document, version, project link and attribute rows.
			// The original exception is then rethrown unchanged.
			transaction.rollback();
			throw ex;

		} finally {
			transaction.close();
		}

		return resultingDocVersionPair;
	}


	private String getUnitString(AppContext ctx, Operator operator) throws SQLException {
		// The unit is taken from the user profile first, then from the site default, and finally
		// falls back to "metric".
		String unitString = new UserProfileDB().loadUserProfileValueByKey(ctx, "WC_UNIT", operator.getUserID(), true);
		if (!StringUtils.checkForValue(unitString)) {
			unitString = new ProfileDefaultDB().loadKey(ctx, "WC_UNIT");
		}
		if (!StringUtils.checkForValue(unitString)) {
			unitString = "metric";
		}
		return unitString;
	}

	protected Optional<DocumentAutonamingReturnValue> handleDocumentAutonamingSettings(AppContext ctx, Operator operator, String projectID, String folderID, String docTypeID,
																					   String docName, String diskName, AttrValuesContainer attributes) throws IllegalArgumentException, SQLException {
		// The resolved unit is stored on the attributes container so that name resolution can use
		// it. This changes the caller's container.
		attributes.putProperty("userunit", getUnitString(ctx, operator));

		// Names are resolved for normal uploads, and for template copies whose upload_doc_type is
		// doc_source_new (compared case-insensitively). Other template copies keep their name, and
		// an empty result is returned.
		if (!attributes.containsProperty("copyFromTemplate")) {
			DocumentDB documentDB = new DocumentDB();
			return Optional.of(documentDB.resolveDocumentName(ctx, projectID, folderID, docTypeID, operator.getUserID(), docName, diskName, attributes));
		} else if (attributes.containsProperty("upload_doc_type") && attributes.getProperty("upload_doc_type").equalsIgnoreCase("doc_source_new")) {
			DocumentDB documentDB = new DocumentDB();
			return Optional.of(documentDB.resolveDocumentName(ctx, projectID, folderID, docTypeID, operator.getUserID(), docName, diskName, attributes));
		}
		/* Document Name Will be generated from creating document in template creation flow**/
		return Optional.empty();
	}

	protected void handlePCMValidation(AppContext ctx, String docTypeID, Map<String, RemoteFile> perspectives, AttrValuesContainer attributes,Pattern smartInheritWhiteListPattern) throws FileDoesNotExistException, IOException, JAXBException, SQLException {

		// Only doc type 00001_0000000019 is validated. Its datadoc must pass schema validation
		// before anything else happens, even outside copy flows.
		if ("00001_0000000019".equals(docTypeID) && attributes != null) {
			RemoteFile datadoc = perspectives.get("datadoc");
			TextContentSchemaValidation.validateTextContentAsError(datadoc);
			boolean isCopyFlow = attributes.containsProperty("copyFromTemplate") || attributes.containsProperty("copyAttributesDocID");
			// Outside copy flows nothing further is done: the datadoc is neither reset nor given
			// template properties.
			if(!isCopyFlow)
				return;
			boolean isRetainTextContentElementStatus = Boolean.valueOf(attributes.getProperty("textcontent"));
			String textContentTemplateDocVersionId = attributes.getProperty("textcontent_template_docversionId");

			String srcDocId = attributes.getProperty("copyAttributesDocID");

			// Reset applies in two cases: a template copy with no source doc that asks to keep
			// text content, or a copy from a non-empty source doc that does not ask to keep it. A
			// null source with the flag off, or an empty source id, leaves element status as it
			// is.
			boolean isResetTextContentElementStatus =  (srcDocId == null && isRetainTextContentElementStatus ) || (null != srcDocId && !srcDocId.isEmpty() && !isRetainTextContentElementStatus) ;

			if(isResetTextContentElementStatus) {
				// The datadoc is written to a fresh file under a random name before it is
				// rewritten. The uploaded RemoteFile is never changed in place, and the
				// perspectives map then points at the copy.
				try (InputStream in = datadoc.openInputStream()) {
					RemoteFile copy = ctx.fileAPI().saveDocumentVersionFile(docTypeID, in, UUID.randomUUID().toString() + datadoc.getExtensionWithDot());
					perspectives.put("datadoc", copy);
					datadoc = copy;
				}
			}

			applyTextContentSettings(ctx, datadoc, isResetTextContentElementStatus, textContentTemplateDocVersionId,smartInheritWhiteListPattern);
		}

	}

	private void applyTextContentSettings(AppContext ctx, RemoteFile file, boolean isResetTextContentElementStatus, String textContentTemplateDocVersionId,Pattern smartInheritWhiteListPattern)
			throws IOException, FileDoesNotExistException, JAXBException, SQLException {
		
		try (InputStream fileInputStream = file.openInputStream()) {
			ProfileDefault defaults = new ProfileDefault();
			ProfileDefaultDB defaultsDB = new ProfileDefaultDB();
			defaultsDB.load(ctx, defaults);
			// Invalid XML characters are fixed before parsing. Content that fails to parse into a
			// known type is logged and left unchanged, including template properties.
			byte[] binaryData = PCMFormatter.fixInvalidXmlChars(fileInputStream);
			ContentWrapper actualContentWrapper = new ContentWrapper(new ByteArrayInputStream(binaryData));
			Content content = actualContentWrapper.getContent();
			if(null == content) {
				_logger.logp(Level.SEVERE, "ProjectMgrDB", "applyTextContentSettings", "Content can not be null while resetting state of elements.");
				return;
			}
			boolean isClearCommentsStatusResetToDraft = false;
			boolean isCommentsClearedAlready = false;
			// The site default PCM comment setting decides comment handling. "2" clears comments
			// during the reset, "3" clears them now regardless of reset, and "1" keeps them.
			if(defaults.getPcmClearOrKeepComments().equals("2")) {
				isClearCommentsStatusResetToDraft = true;
			}else if(defaults.getPcmClearOrKeepComments().equals("3")) {
				if (content instanceof TextContent) {
					TextContent sourceTextContent = (TextContent) content;
					sourceTextContent.clearTextContentElementComments();
					isCommentsClearedAlready = true;
				} else if (content instanceof TableContent) {
					TableContent sourceTableContent = (TableContent) content;
					sourceTableContent.ClearTableContentComments();
					isCommentsClearedAlready = true;
				}
			}else if(defaults.getPcmClearOrKeepComments().equals("1")) {
			}
			// To Modify state To Reset to Draft
			if (isResetTextContentElementStatus) {
				// With setting "3" the comments are already gone, so the reset does not clear them
				// a second time. Only setting "2" makes the reset itself clear comments.
				isClearCommentsStatusResetToDraft = isCommentsClearedAlready ? false : isClearCommentsStatusResetToDraft;
				if(content instanceof TextContent) {
					TextContent sourceTextContent = (TextContent) content;
					sourceTextContent.resetTextContentDocumentStatusToDraft(isClearCommentsStatusResetToDraft);
				}else if(content instanceof TableContent) {
					TableContent sourceTableContent = (TableContent) content;
					sourceTableContent.resetTableContentDocumentStatusToDraft(isClearCommentsStatusResetToDraft);
				}
			}
			ContentWrapper finalContentWrapper = new ContentWrapper(content);
			ByteArrayOutputStream baos = finalContentWrapper.marshallContentObj();
			// The marshalled content overwrites the datadoc file, which is the copy when a reset
			// was applied.
			try (OutputStream fileOutputStream = file.openOutputStream()) {
				IOUtils.write(baos.toByteArray(), fileOutputStream);
			}
			// copy content properties from the template doc version
			copyContentPropertiesFromTemplate(ctx, textContentTemplateDocVersionId, file, smartInheritWhiteListPattern); 
		}catch (SQLException e) {
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "applyTextContentSettings", e.getMessage());
			throw e;
		}
	}

	protected Document createAndInsertDocument(AppContext ctx, DocumentUploadWrapper uploadType, String description) throws SQLException, Exception {
		Document document = new Document();
		document.setName(uploadType.getDocumentName());

		if (description != null) {
			document.setDescription(description);
		}

		if (uploadType.getPerspectives().containsKey("thumbnail")) {
			document.setThumbnailFile(uploadType.getPerspectives().get("thumbnail"));
		}
		String docID = ctx.getIdGenerator().getNextDocumentID(ctx.getSiteID());
		new DocumentDB().insert(ctx, docID, document);

		// Successful operation
		return document;
	}

	protected DocVersion createAndInsertDocumentVersion(AppContext ctx, Operator operator, DocumentUploadWrapper uploadType, Document document, short versionCounter, String targetDocTypeID, boolean raiseRevision, String comment, String categoryID)
			throws SQLException, Exception {

		DocVersion docVersion = new DocVersion();
		RemoteFile mainDataFile = uploadType.getPerspectives().get("datadoc");

		// Setup the doc version
		docVersion.setDocumentID(document.getObjectID());
		docVersion.setDocumentDataFile(mainDataFile);
		docVersion.setComments(comment);
		// The stored doc type may differ from the requested one, because it is derived from the
		// data file and the target doc type.
		docVersion.setDocTypeID(getDocType(ctx, mainDataFile, targetDocTypeID));
		docVersion.setOrigFileName(uploadType.getOriginalDocumentName());
		if(uploadType.getPerspectives().containsKey("romd")){
			docVersion.setROMDFile(uploadType.getPerspectives().get("romd"));
		}
		docVersion.setAuthorID(operator.getUserID());
		docVersion.setDelegateId(operator.getDelegateID());
		docVersion.setAttributeCategoryID(categoryID);
		docVersion.setVersionCounter(versionCounter);
		// The revision starts from the document's last revision and is raised by one only on
		// request.
		docVersion.setRevision(document.getLastRevision());
		if (raiseRevision) {
			docVersion.incrementRevision();
		}

		double filesize = mainDataFile.size();
		// For this doc type the size is computed by the plugin rather than taken from the raw data
		// file size.
		if ("00001_0000000008".equals(docVersion.getDocTypeID())) {
			filesize = CapePlugin.getCapeFileSize(ctx, mainDataFile);
		}
		docVersion.setFileSize(filesize);

		// Generate Id, and insert data into DB 
		String docVersionID = ctx.getIdGenerator().getNextDocVersionID(ctx.getSiteID());
		new DocVersionDB().insert(ctx, docVersionID, docVersion);

		return docVersion;
	}

	protected ProjectDoc createAndInsertProjectDoc(AppContext ctx, DocVersionPair docVersionPair, String projectID, String folderID) throws SQLException, NameConflictException, Exception {
		ProjectDoc projectDoc = new ProjectDoc();
		projectDoc.setDocumentID(docVersionPair.getDocID());
		projectDoc.setVersionID(docVersionPair.getVersionID());
		projectDoc.setProjectID(projectID);
		projectDoc.setFolderID(folderID);

		new ProjectDocDB().insert(ctx, ctx.getIdGenerator().getNextProjectDocID(ctx.getSiteID()), projectDoc);

		return projectDoc;
	}

	protected void createAndInsertPerspectives(AppContext ctx, Operator operator, Map<String, RemoteFile> perspectives, Document doc, DocVersion docVersion, AttrValuesContainer attributes)
			throws IOException, ObjectDoesNotExistException, SQLException, Exception {

		String docTypeID = docVersion.getDocTypeID();

		// ARD, MFG and custom no content documents without a ROMD perspective get their userfields converted here
		boolean docTypeIsArtios = docTypeID.equals("00001_0000000001") || docTypeID.equals("00001_0000000002") || docTypeID.equals("00001_0000000020");

		// Get the plugin and initiate the perspective file generator
		DocTypePlugin plugin = DocTypeListDB.getDocTypePlugin(docTypeID);
		PerspectiveFileGenerator perspFileGen = new PerspectiveFileGenerator(ctx, plugin, doc, docVersion, null);

		//modify "userfield" string values with matching attribute ids

		if (docTypeIsArtios) {
			// Userfield conversion is skipped when a ROMD perspective was uploaded. When the user
			// cannot be loaded it is skipped silently, but a missing working file is an error.
			if (!perspectives.containsKey("romd")) {
				TempFile workingFile = perspFileGen.getWorkingFileForPerspective(null);
				if (workingFile == null) {
					throw new ObjectDoesNotExistException("working file does not exist");
				} else {
					UserDB userDB = new UserDB();
					User user = new User();
					if (userDB.load(ctx, operator.getUserID(), user)) {
						String locationId = user.getLocationID();
						// Doc types ...01 and ...20 use the ARD plugin, which also converts
						// description characters. Doc type ...02 uses the MFG plugin. The casts
						// rely on the plugin registered for each id.
						if (docTypeID.equals("00001_0000000001") || docTypeID.equals("00001_0000000020")) {
							((ARDPlugin) plugin).convertUserfieldToAttributes(ctx, workingFile, locationId, docTypeID, docVersion, attributes);
							((ARDPlugin) plugin).convertDesCharsToChars(ctx, workingFile, locationId, docVersion.getDocumentID());
						} else if (docTypeID.equals("00001_0000000002")) {
							((MFGPlugin) plugin).convertUserfieldToAttributes(ctx, workingFile, locationId, docTypeID, docVersion, attributes);
						}
					}
				}
			}
		}



		//perspective map ref
		perspFileGen.setPerspectiveMapRef(perspectives);
		//fill in perspectives map with default files
		perspFileGen.generateDefaultPerspectives(docVersion);
		//add remaining uploaded
		addOtherPerspectives(ctx, docVersion, perspectives);

	}

	protected Optional<String> getDefaultCategoryID(AppContext ctx, String defaultCategoryID, String projectID, String docTypeID, AttrValuesContainer attributes)
			throws SQLException {
		// An explicit "categoryId" attribute overrides the caller's default before any format
		// check.
		if (attributes.containsProperty("categoryId")) {
			defaultCategoryID = attributes.getProperty("categoryId");
		}

		// Only a value already in ID format short-circuits the lookups; otherwise a template
		// document wins first, then the project/doctype resolution, then the source document's
		// category as the last fallback.
		if (!IdGenerator.isIDFormat(defaultCategoryID)) {
			DocumentDB documentDB = new DocumentDB();

			String templateDocumentID = attributes.getProperty("copyAttributesTemplateID");
			if (IdGenerator.isIDFormat(templateDocumentID)) {
				DocVersion docVersion = new DocVersion();
				documentDB.loadLatestVersion(ctx, templateDocumentID, docVersion);

				// When a template ID is given, its category is returned even if it is empty or
				// malformed, in which case the result is empty and the other fallbacks are never
				// tried.
				return checkIDFormat(docVersion.getAttributeCategoryID());
			}

			defaultCategoryID = documentDB.resolveDocumentCategory(ctx, projectID, docTypeID, defaultCategoryID);

			String srcDocId = attributes.getProperty("copyAttributesDocID");
			// The source document is consulted only when resolution did not yield a valid ID, so a
			// resolved category always takes precedence over the copied one.
			if (!IdGenerator.isIDFormat(defaultCategoryID) && IdGenerator.isIDFormat(srcDocId)) {
				DocVersion docVersion = new DocVersion();
				documentDB.loadLatestVersion(ctx, srcDocId, docVersion);

				defaultCategoryID = docVersion.getAttributeCategoryID();
			}
		}

		return checkIDFormat(defaultCategoryID);
	}

	/**
	 * Maps anything not in ID format, including null, to an empty Optional so callers never
	 * receive a malformed category ID.
	 */
	private Optional<String> checkIDFormat(String id) {
		return IdGenerator.isIDFormat(id) ? Optional.of(id) : Optional.empty();
	}

	/**
	 * Returns the absolute path of the copied file, an empty string when the folder has no active
	 * push-through configuration, or null when the copy failed; callers must distinguish the empty
	 * string from null.
	 */
	@SuppressWarnings("resource")
	public String copyDocumentToDestinationUNC(AppContext ctx, String folderID, String projectID, DocVersion docVersion, String documentName)  throws Exception
	{
		String returnValue = "";

		if (IdGenerator.isIDFormat(folderID)) {
			Folder folder = new Folder();
			FolderDB folderDB = new FolderDB();
			folderDB.load( ctx, folderID, folder);
			// A folder with no LAN configuration, or one that is missing or deleted, skips the
			// push-through entirely and leaves the return value empty.
			if (folder.isLoaded() && !folder.isDeleted() && folder.getLanConfig() != null && folder.getLanConfig().length() > 0)
			{
				PushThroughconfigDB pushThoughDB = new PushThroughconfigDB();
				PushThroughconfig pushThough = new PushThroughconfig();
				pushThoughDB.load( ctx, folder.getLanConfig(), pushThough);
				if (pushThough != null && !pushThough._Deleted && pushThough.isActive())
				{
					String destinationUNC =  pushThough.getDestinationUNC();

					RemoteFile dataDoc = ctx.fileAPI().getDocVersionFile(docVersion);

					ProjectDB projDB = new ProjectDB();
					Project project = new Project();
					projDB.load(ctx, projectID, project);

					String companyName = null;
					String companyLegalName = null;

					if (IdGenerator.isIDFormat(project.getCustomerID())) {
						CompanyDB compDB = new CompanyDB();
						Company comp = new Company();
						compDB.load(ctx, project.getCustomerID(), comp);
						companyName = comp.getName();
						companyLegalName = comp.getLegalName();
					}

					String final_docname = SmartNameResolver.ResolveSmartName("", project.getName(), companyName, companyLegalName, documentName,
							docVersion.getVersionCounter(), -1L, pushThough.getRenameTo());
					// The smart name may contain characters not allowed in file names, so they are
					// replaced before being used as the target file name.
					final_docname = StringHelper.replaceIllegalChars(final_docname);

					// do the copy of the document
					try
					{
						switch (pushThough.getType()) {
							case 0:
							{
								// copy the file to the destination
								File targetFile = copyMainFileToDestination(dataDoc, destinationUNC, final_docname);

								returnValue = targetFile.getAbsolutePath();
							}
							break;

							case 1:
							{
								File targetFile = copyMainFileToDestination(dataDoc, destinationUNC, final_docname);

								returnValue = targetFile.getAbsolutePath();
							}
							break;

							case 2:
							case 3:
							{
								// Types 2 and 3 copy into a newly created unique subfolder so the
								// main file and its webcenter.xml sit together without clashing
								// with earlier pushes.
								String realDestinationUNC = FileUtils.createUniqueFolder(destinationUNC, final_docname);

								File targetFile = copyMainFileToDestination(dataDoc, realDestinationUNC, final_docname);

								//write webcenter.xml file
								Folder lFolder = new Folder();
								FolderDB lFolderDB = new FolderDB();
								lFolderDB.load(ctx, folderID, lFolder);

								//prepare xml attributes
								HashMap<String, String> lMap = new HashMap<String, String>();
								lMap.put("ProjectName", project.getName());
								lMap.put("ProjectID", project.getObjectID());
								lMap.put("ProjectSubFolder", lFolder.getName());
								lMap.put("DocumentName", documentName);

								org.w3c.dom.Document lWebCenterXMLDocument = new DocumentImpl();
								Element lRoot = lWebCenterXMLDocument.createElement("WebCenter");

								Iterator<String> lMapIterator = lMap.keySet().iterator();
								while (lMapIterator.hasNext())
								{
									String lKey = lMapIterator.next();
									String lValue = lMap.get(lKey);

									Element lElement = lWebCenterXMLDocument.createElement(lKey);
									Node lTextNode = lWebCenterXMLDocument.createTextNode(lValue);
									lElement.appendChild(lTextNode);
									lRoot.appendChild(lElement);
								}
								lWebCenterXMLDocument.appendChild(lRoot);

								// The XML is first written to "webcenter.xml" relative to the
								// process working directory and then copied next to the target
								// file, so concurrent pushes share that intermediate file.
								File lWebCenterXML = new File("webcenter.xml");
								lWebCenterXML.createNewFile();

								FileOutputStream lOutputStream = new FileOutputStream(lWebCenterXML);
								// The XML is declared and written as ISO-8859-1, so project,
								// folder or document names outside that charset may not
								// round-trip.
								OutputFormat lOutputFormat = new OutputFormat("XML", "ISO-8859-1", true);
								lOutputFormat.setIndent(1);
								lOutputFormat.setIndenting(true);

								XMLSerializer lSerializer = new XMLSerializer(lOutputStream, lOutputFormat);
								lSerializer.asDOMSerializer();
								lSerializer.serialize(lWebCenterXMLDocument.getDocumentElement());
								lOutputStream.close();

								File xmlFile = new File(targetFile.getParent(),"webcenter.xml");
								FileUtils.copyFile(lWebCenterXML.getAbsolutePath(), xmlFile.getAbsolutePath());

								returnValue = targetFile.getAbsolutePath();
							}
							break;
						}

						// update the pushthough config table.
						pushThoughDB.load( ctx, folder.getLanConfig(), pushThough);
						// On success the configuration status becomes 0 and the project document
						// push-through status 1; on failure they become 1 and 2 respectively.
						pushThough.setStatus((short) 0);
						pushThoughDB.update(ctx, pushThough);

						// update the status in the projectDoc table
						ProjectDoc projectDoc = new ProjectDoc();
						ProjectDocDB projectDocDB = new ProjectDocDB();
						projectDocDB.loadByProjectIdAndVersionId(ctx, projectID, docVersion.getObjectID(), projectDoc);
						projectDoc.setPushThroughStatus((short) 1);
						projectDocDB.update(ctx, projectDoc);
					}
					catch (Exception e) { // error, mark the push-through config and the project document as failed.
						// update the pushthough config table.
						pushThoughDB.load( ctx, folder.getLanConfig(), pushThough);
						pushThough.setStatus((short) 1);
						pushThoughDB.update(ctx, pushThough);

						// update the status in the projectDoc table
						ProjectDoc projectDoc = new ProjectDoc();
						ProjectDocDB projectDocDB = new ProjectDocDB();
						projectDocDB.loadByProjectIdAndVersionId(ctx, projectID, docVersion.getObjectID(), projectDoc);
						projectDoc.setPushThroughStatus((short) 2);
						projectDocDB.update(ctx, projectDoc);

						returnValue = null;
					}
				}
			}
		}

		return returnValue;
	}

	/**
	 * Creates or truncates the target file and holds an exclusive lock on it while streaming the
	 * source, so other processes honouring file locks do not read a partial copy.
	 */
	private File copyMainFileToDestination(RemoteFile sourceDataFile, String destinationFolder, String targetFileName) throws IOException, FileDoesNotExistException {
		File targetFile = new File(destinationFolder, targetFileName);
		targetFile.createNewFile();

		try (
				InputStream in = sourceDataFile.openInputStream();
				FileOutputStream out = new FileOutputStream(targetFile);
				FileLock lock = out.getChannel().lock())
		{
			IOUtils.copyLarge(in, out);
		}

		return targetFile;
	}

	/**
	 * Method that will add a url document to a project.
	 *
	 * @param ctx
	 * 		The app context.
	 * @param projectID
	 * 		The id of the project.
	 * @param folderID
	 * 		The id of the folder.
	 * @param url
	 * 		The url to add.
	 * @param authorID
	 * 		The id of the author.
	 * @param description
	 * 		The description of document.
	 *
	 * @return
	 * 		The ids of the newly created document and its version.
	 *
	 * @throws SQLException
	 * @throws IllegalArgumentException
	 * @throws Exception
	 */
	public DocVersionPair addURLToProject(AppContext ctx, String projectID, String folderID, String url, String authorID, String description) throws SQLException, IllegalArgumentException, Exception {
		//Validate the input parameters.
		if(null == ctx) {
			throw new IllegalArgumentException("The app context parameter is invalid. It cannot be null");
		}
		if(null == projectID) {
			throw new IllegalArgumentException("The project id parameter is invalid. It cannot be null or an invalid size");
		}

		projectID = projectID.trim();
		// Project and author IDs must be exactly 16 characters after trimming; folder IDs of any
		// other length are ignored instead of rejected.
		if(16 != projectID.length()) {
			throw new IllegalArgumentException("The project id parameter is invalid. It cannot be an invalid size");
		}

		if(null == url) {
			throw new IllegalArgumentException("The url parameter is invalid. It cannot be null");
		}

		url = url.trim();
		if(0 == url.length()) {
			throw new IllegalArgumentException("The url parameter is invalid. It cannot be blank");
		}

		if(null == authorID) {
			throw new IllegalArgumentException("The author id parameter is invalid. It cannot be null");
		}

		authorID = authorID.trim();
		if(16 != authorID.length()) {
			throw new IllegalArgumentException("The author id parameter is invalid. It cannot be an invalid size");
		}

		// create the pair (return value of the method)
		DocVersionPair dvp = new DocVersionPair();

		boolean add = true;
		// The URL is matched against existing project documents; an active match causes
		// DocAlreadyExistsInProjectException, while a deleted match is revived and reused for the
		// insert.
		ProjectDoc projectDoc = this.doesDocAlreadyExistInProject(ctx, projectID, url);
		if(projectDoc.isLoaded()) {
			if(!projectDoc.isDeleted()) {
				add = false;
			}
			else {
				projectDoc.setDeleted(false);
			}
		}

		if(add) {
			// create the definition of the document
			Document doc = new Document();
			DocumentDB docDB = new DocumentDB();

			// create the definition of the docversion
			DocVersion docVersion = new DocVersion();
			DocVersionDB docVersionDB = new DocVersionDB();


			// initialize the document
			doc.setName(url);
			doc.setUrlName(url);
			doc.setIsUrl( true );
			if(StringUtils.checkForValue(description)) {
				doc.setDescription(description);
			}

			// generate a unique id for the object
			String id = ctx.getIdGenerator().getNextDocumentID(ctx.getSiteID());

			// insert the document
			docDB.insert(ctx, id, doc);
			dvp.setDocID(doc.getObjectID());

			// initialize the docversion
			docVersion.setDocumentID(doc.getObjectID());
			docVersion.setEncodedName(doc.getName());
			// URL documents are always given this fixed document type and start at version counter
			// 1.
			docVersion.setDocTypeID("00001_0000000005");
			docVersion.setVersionCounter((short) 1);
			docVersion.setAuthorID(authorID);

			// generate a unique id for the object
			id = ctx.getIdGenerator().getNextDocVersionID(ctx.getSiteID());

			// insert the docversion
			docVersionDB.insert(ctx, id, docVersion);
			dvp.setVersionID(docVersion.getObjectID());

			projectDoc.setDocumentID(doc.getObjectID());
			projectDoc.setVersionID(docVersion.getObjectID());
			projectDoc.setProjectID(projectID);
			if(null != folderID) {
				folderID = folderID.trim();
				if(16 == folderID.length()) {
					projectDoc.setFolderID(folderID);
				}
			}

			// insert the projectdoc.
			// generate a unique id for the object
			id = ctx.getIdGenerator().getNextProjectDocID(ctx.getSiteID());

			ProjectDocDB projDocDB = new ProjectDocDB();
			projDocDB.insert(ctx, id, projectDoc);

			// return the value
			return dvp;
		}

		throw new DocAlreadyExistsInProjectException("The url - " + url + " - already exists in the project.");
	}

	protected void addOtherPerspectives(AppContext ctx, DocVersion docVersion, Map<String, RemoteFile> perspectives)
			throws Exception {
		// add all the perspectives
		for (String perspectiveName : perspectives.keySet()) {
			// These perspective names are skipped because they are handled separately, such as the
			// thumbnail set on the document or those produced by the default perspective
			// generation; the comparison ignores case.
			if (!perspectiveName.equalsIgnoreCase("thumbnail") && !perspectiveName.equalsIgnoreCase("romd")
					&& !perspectiveName.equalsIgnoreCase("datadoc") && !perspectiveName.equalsIgnoreCase("esvg")
					&& !perspectiveName.equalsIgnoreCase("preview")) {
				RemoteFile perspectiveFile = (perspectives.get(perspectiveName));
				if (null != perspectiveFile) {
					// add the perspective to the db
					addPerspective(ctx, perspectiveName, docVersion.getObjectID(), perspectiveFile);
				}
			}
		}
	}

	public void removeARDDoc3DViewPerspective(AppContext ctx, String projectId, String a3dDocName) throws SQLException, Exception {
		String ardFileName = DocumentnameUtils.getBaseName(a3dDocName) + ".ard";

		final String subSelect;
		{
			SqlSelectFormatter subFormatter = ctx.getSqlSelectFormatter();
			subFormatter.clear();
			subFormatter.setView("ProjectDocumentQ");
			subFormatter.addResultField("pd_Version_Id");
			subFormatter.addIdWhereField(projectId, "pd_Project_Id", (short) 1);
			subFormatter.addStringWhereField(ardFileName, "D_DocName", (short) 1, (short) 4);
			subFormatter.addBooleanWhereField(false, "pd_Deleted");
			subFormatter.addBooleanWhereField(false, "D_Deleted");

			subSelect = subFormatter.getStatement();
		}

		// Issue the query
		final String statementString;
		{
			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
			formatter.clear();
			formatter.setView("Perspectives");
			statementString = formatter.getDeleteStatement();
		}

		// The subselect restricts deletion to versions of non-deleted documents in this project
		// whose name is the 3D document's base name plus ".ard", e.g. "box.a3d" gives "box.ard";
		// every Perspectives row of those versions is removed, not only a 3D view row.
		final String updateStatement = statementString + " WHERE Version_id IN (" + subSelect + ")";
		try (Statement s =ctx.getConnection().createStatement()) {
			s.executeUpdate(updateStatement);
		}
		catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "removeARDDoc3DViewPerspective", ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Method that will add a perspective to the database.
	 *
	 * @param ctx
	 * 		This is used to get database connection information, user information, etc.
	 * @param name
	 * 		This is the type of the perspective.
	 * @param versionId
	 * 		This is the version id of the document PCM.
	 * @param perspectiveFile
	 * 		This is the perspective file to add to the database.
	 *
	 * @throws SQLException
	 * 		If there is an error using the database, this is thrown.
	 * @throws Exception
	 * 		If there is some other error, it is thrown.
	 */
	public void addPerspective(AppContext ctx, String name, String versionId, RemoteFile perspectiveFile) throws SQLException, Exception {
		PerspectiveDB perspectiveDB = new PerspectiveDB();
		Perspective perspective = new Perspective();
		perspective.setRemoteFile(perspectiveFile);
		perspective.setVersionID(versionId);
		perspective.setName(name);

		// generate a unique id for the object
		String id = ctx.getIdGenerator().getNextPerspectiveID(ctx.getSiteID());

		// insert the perspective into the db
		perspectiveDB.insert(ctx, id, perspective);
	}

	/**
	 * Method that will update an existing perspective in the database.
	 *
	 * @param ctx
	 * 		This is used to get database connection information, user information, etc.
	 * @param name
	 * 		This is the type of the perspective.
	 * @param versionId
	 * 		This is the version id of the document PCM.
	 * @param perspectiveFile
	 * 		This is the new perspective file.
	 *
	 * @throws SQLException
	 * 		If there is an error using the database, this is thrown.
	 * @throws Exception
	 * 		If there is some other error, it is thrown.
	 */
	public void updatePerspective(AppContext ctx, String name, String versionId, RemoteFile perspectiveFile) throws SQLException, Exception {
		PerspectiveDB perspectiveDB = new PerspectiveDB();
		Perspective perspective = new Perspective();
		// Does nothing when no perspective with this version and name exists; a soft-deleted match
		// is restored as part of the update.
		if (perspectiveDB.findByVersionIdAndName(ctx, versionId, name, perspective, false)) {
			if (perspective.isDeleted()) {
				perspective.setDeleted(false);
			}

			perspective.setRemoteFile( perspectiveFile);
			perspectiveDB.update(ctx, perspective);
		}
	}

	/**
	 * Checks in a document (uploads a new version).
	 *
	 * @param ctx
	 *            Context used for storing multiple information such as database connection properties, document storage configuration etc
	 * @param operator
	 *            The person WebCenter is acting for
	 * @param uploadType
	 *            Information about how the file has to be uploaded, such as which file should be uploaded
	 * @param docID
	 *            Identifier of the document the new version will be associated with
	 * @param comment
	 *            Comment that will be associated with  the new version
	 * @param autocheckout
	 * @param raiseRevision
	 * @param attributes
	 * 			  Container with attribute name and attribute values for adding new attributes and/or updating existing attributes. This may be null.
	 * @param smartInheritWhiteListPattern
	 *            White list regular expression for copying attributes.
	 *
	 * @return the ID of the new DocVersion
	 *
	 * @throws SQLException
	 * @throws InvalidDocumentArchiveException
	 * @throws IllegalArgumentException
	 * @throws Exception
	 */
	public String checkinDoc(AppContext ctx, Operator operator, DocumentUploadWrapper uploadType, String docID, String comment,
							 boolean autocheckout, boolean raiseRevision, @Nullable AttrValuesContainer attributes, Pattern smartInheritWhiteListPattern)
			throws SQLException, InvalidDocumentArchiveException, IllegalArgumentException, Exception
	{
		// The ID check rejects null, blank and malformed IDs before anything is loaded.
		if (!IdGenerator.isIDFormat(docID)) {
			throw new IllegalArgumentException(
					"The document id parameter is invalid. It cannot be null or blank.");
		}

		PerspectiveFileGenerator perspFileGenerator = null;

		try {
			Document document = getDocumentIfUserCanCheckout(ctx, operator, docID, autocheckout);
			if (document.isDocLocked() && !Objects.equals(operator.getUserID(), document.getCheckedOwnerID())) {
				throw new NotCheckedOutByUserException();
			}
			DocVersion latestDocumentversion = getLatestDocVersion(ctx, docID);

			// Clear the encoded thumbnail url of ArtiosCAD documents.
			if (DocTypeIdUtils.isArtiosCADDocument(latestDocumentversion.getDocTypeID())) {
				// ArtiosCAD documents have their encoded thumbnail URL cleared so a stale
				// thumbnail from the previous version is not shown.
				document.setEncodedThumbnailUrl("");
			}

			// An explicit target document type from the upload overrides the type of the latest
			// version.
			String docTypeID = uploadType.getTargetDocTypeID().orElse(latestDocumentversion.getDocTypeID());
			Map<String, RemoteFile> perspectives = uploadType.getPerspectives();

			// Clear the text content template doc version id.
			if (attributes != null) {
				// The text content template link is cleared so the new version does not inherit it
				// from the previous one.
				attributes.putProperty("textcontent_template_docversionId", null);
			}

			// perform the PCMValidation.
			handlePCMValidation(ctx, docTypeID, perspectives, attributes, smartInheritWhiteListPattern);

			// The new version number follows the highest one used so far, e.g. a last index of 4
			// gives version 5.
			short versionCounter = (short) (document.getLastVersionIndex() + 1);
			DocVersion newDocVersion = createAndInsertDocumentVersion(ctx,
					operator, uploadType, document, versionCounter, docTypeID, raiseRevision, comment, latestDocumentversion.getAttributeCategoryID());

			updateDocumentAfterVersionCreation(ctx, uploadType, document, latestDocumentversion, newDocVersion);

			//generate the default perspectives.
			DocTypePlugin plugin = DocTypeListDB.getDocTypePlugin( newDocVersion.getDocTypeID());
			if( plugin != null) {
				perspFileGenerator = new PerspectiveFileGenerator( ctx, plugin, document, newDocVersion, null);
				perspFileGenerator.setPerspectiveMapRef( perspectives);
				perspFileGenerator.generateDefaultPerspectives( latestDocumentversion);
			}

			// Runs after default perspective generation, which receives the same perspective map,
			// so both uploaded and generated entries are considered.
			addOtherPerspectives(ctx, newDocVersion, perspectives);

			return newDocVersion.getObjectID();
		} catch (Exception e) {
			_logger.log(Level.SEVERE, "ProjectMgrDB::checkinDoc", e);
			throw e;
		} finally {
			if (null != perspFileGenerator) {
				perspFileGenerator.cleanWorkingEnv();
			}
		}
	}

	private void updateDocumentAfterVersionCreation(AppContext ctx, DocumentUploadWrapper uploadType, Document document, DocVersion oldDocVersion, DocVersion newDocVersion) throws SQLException, Exception {
		String oldDocTypeID = oldDocVersion.getDocTypeID();
		String newDocTypeID =  newDocVersion.getDocTypeID();

		String newDocumentName = document.getName();

		// Only when the type changes away from this specific type is the document name's extension
		// replaced by that of the uploaded file, e.g. "box.ard" with an uploaded "box.pdf" becomes
		// "box.pdf".
		if (!Objects.equals(oldDocTypeID, newDocTypeID) &&
				Objects.equals(oldDocTypeID, "00001_0000000021")) {

			String oldExtension = DocumentnameUtils.getExtension(newDocumentName);
			String newExtension = FilenameUtils.getExtension(newDocVersion.getOrigFileName());

            if (StringUtils.checkForValue(newExtension) && !newExtension.equalsIgnoreCase(oldExtension)) {
                newDocumentName = DocumentnameUtils.removeExtension(newDocumentName) + "." + newExtension;
            }
        }

		// update the document
		document.setName(newDocumentName);
		document.setLastRevision(newDocVersion.getRevision());
		document.setVersionIndex(newDocVersion.getVersionCounter());
		document.setLastVersionIndex(newDocVersion.getVersionCounter());
		// set the check out info and undo the checkout
		document.setCheckedOwnerID(null);

		// if a thumbnail was uploaded, use it as the document thumbnail
		if (uploadType.getPerspectives().containsKey("thumbnail")) {
			document.setThumbnailFile(uploadType.getPerspectives().get("thumbnail"));
		}

		DocumentDB documentDB = new DocumentDB();
		documentDB.update(ctx, document);
		documentDB.undoCheckout(ctx, oldDocVersion);
	}

	private Document getDocumentIfUserCanCheckout(AppContext ctx, Operator operator, String docID, boolean autocheckout) throws SQLException, ObjectDoesNotExistException {
		Document document = new Document();
		new DocumentDB().load(ctx, docID, document);

		if (!document.isLoaded()) {
			ObjectDoesNotExistException ex = new ObjectDoesNotExistException("document being loaded does not exist");
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "checkinDoc", ex.getMessage());
			throw ex;
		}

		// if the autocheckout is on, and the document is not checked out, check it out automatically.
		if (autocheckout && !document.isDocLocked()) {
			document.setCheckedOwnerID(operator.getUserID());
		}

		return document;
	}

	private DocVersion getLatestDocVersion(AppContext ctx, String docID) throws SQLException, ObjectDoesNotExistException {
		DocVersion latestVersion = new DocVersion();
		if (!new DocumentDB().loadLatestVersion(ctx, docID, latestVersion)) {
			ObjectDoesNotExistException ex =  new ObjectDoesNotExistException("document being loaded does not exist");
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "checkinDoc", ex.getMessage());
			throw ex;
		}

		return latestVersion;
	}

	/**
	 * Add or remove Characteristics from a Project. No process hooks are
	 * called.
	 * 
	 * The current characteristics list in the project is compared with the
	 * characteristic id list passed in. Any characteristics not present in the
	 * id list are removed. Additionally, any characteristics not currently
	 * assigned to the project are added.
	 * 
	 * @param ctx
	 * @param projectID
	 * @param characteristicIdList
	 * @throws SQLException - an error occurred with the data access layer
	 * @throws Exception - database server error 
	 */
	public void saveProjectCharacteristics(AppContext ctx, String projectID, Vector<String> characteristicIdList) throws SQLException, Exception {


		// Load the characteristic assigned to a project
		ProjectDB projectDB = new ProjectDB();
		Vector<Characteristic> projectCharList = new Vector<Characteristic>();
		projectDB.loadCharacteristics(ctx, projectID, projectCharList, true);

		Hashtable<String, Characteristic> inputCharacteristicsTable = new Hashtable<String, Characteristic>();

		// Convert the incoming characteristic identifier array to a 
		// characteristic object array. 
		Vector<Characteristic> characteristicList = new Vector<Characteristic>();
		// The input ids become bare Characteristic objects with only the object ID set. That is
		// enough here because both tables are keyed and compared on the object ID alone.
		convertCharacteristicIDs(characteristicList, characteristicIdList);

		// build a tables that maps characteristic ids to characteristic objects
		// for both the characteristics being saved and the characteristics 
		// currently assign to the project
		buildCharacteristicTable(inputCharacteristicsTable, characteristicList);
		Hashtable<String, Characteristic> loadCharacteristicsTable = new Hashtable<String, Characteristic>();
		buildCharacteristicTable(loadCharacteristicsTable, projectCharList);


		// Build a list of characteristics to be removed from the project.
		Vector<Characteristic> removeCharacteristicsList = new Vector<Characteristic>();
		// Hashtable enumeration order is unspecified, so removals happen in no particular order.
		Enumeration<String> en = loadCharacteristicsTable.keys();
		while(en.hasMoreElements()) {
			String key = en.nextElement();
			Characteristic thisChar = loadCharacteristicsTable.get(key);
			if (!inputCharacteristicsTable.containsKey(key) ) {
				removeCharacteristicsList.addElement(thisChar);
			}
		}

		// Remove the characteristics from the project.
		deleteProjectCharacteristics(ctx, projectID, removeCharacteristicsList);


		// Build a list of characteristics to be add to this project.
		Vector<Characteristic> addCharacteristicsList = new Vector<Characteristic>();
		Enumeration<String> en1 = inputCharacteristicsTable.keys();
		while(en1.hasMoreElements()) {
			String key = en1.nextElement();
			Characteristic thisChar = inputCharacteristicsTable.get(key);
			if (!loadCharacteristicsTable.containsKey(key) ) {
				addCharacteristicsList.addElement(thisChar);
			}
		}

		// Add the characteristics to the project.
		addProjectCharacteristics(ctx, projectID, addCharacteristicsList);
	}

	/**
	 * Assign characteristics to a project. No process hooks are called.
	 * 
	 * @param ctx
	 * @param projectID
	 * @param characteristicList
	 * @throws SQLException - an error occurred with the data access layer
	 * @throws Exception - database server error 
	 */
	public void addProjectCharacteristics(AppContext ctx, String projectID, Vector<Characteristic> characteristicList) throws SQLException, Exception {
		// Insert new project characteristic
		ProjectCharacteristicDB projCharDB = new ProjectCharacteristicDB();
		for (int i=0; i<characteristicList.size(); i++) {
			Characteristic characteristic = characteristicList.elementAt(i);
			ProjectCharacteristic projectChar = new ProjectCharacteristic();
			projectChar.setCharacteristicID(characteristic.getObjectID());
			projectChar.setProjectID(projectID);

			// Each link gets a fresh id from the site's generator. Nothing here checks for an
			// existing link, so calling this directly with an already-assigned characteristic
			// inserts a second row.
			String id = ctx.getIdGenerator().getNextProjectCharacteristicID(ctx.getSiteID());
			projCharDB.insert(ctx, id, projectChar);
		}
	}

	/**
	 * Remove characteristics from a project. No process hooks are called.
	 * 
	 * @param ctx
	 * @param projectID
	 * @param characteristicList
	 * @throws SQLException - an error occurred with the data access layer
	 * @throws Exception - database server error 
	 */
	public void deleteProjectCharacteristics(AppContext ctx, String projectID, Vector<Characteristic> characteristicList) throws SQLException, Exception {
		ProjectCharacteristicDB projCharDB = new ProjectCharacteristicDB();

		for (int i=0; i<characteristicList.size(); i++) {
			Characteristic characteristic = characteristicList.elementAt(i);

			// The project and characteristic ids together identify the link row. It is only marked
			// as deleted, not physically removed.
			Hashtable<String, String> foriegnKeyTable = new Hashtable<String, String>();
			foriegnKeyTable.put("Project_Id", projectID);
			foriegnKeyTable.put("Char_Id", characteristic.getObjectID());

			projCharDB.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Project_Characteristics", null, false);
		}
	}


	/**
	 * Build  a hash table from a vector of characteristics. Characteristics
	 * are key on the object ID.
	 * 
	 * 
	 * @param buildTable
	 * @param list
	 */
	private void buildCharacteristicTable(Hashtable<String, Characteristic> buildTable, Vector<Characteristic> list) {
		for (int i=0; i<list.size(); i++) {
			Characteristic characteristic = list.elementAt(i);
			buildTable.put(characteristic.getObjectID(), characteristic);
		}
	}


	/**
	 * 
	 * Convert a vector of characteristic IDs to vector of Characteristic
	 * objects with the id property filled in.
	 * 
	 * @param charList
	 * @param listID
	 */
	private void convertCharacteristicIDs(Vector<Characteristic> charList, Vector<String> listID) {
		for (int i=0; i<listID.size(); i++) {
			String charId = listID.elementAt(i);

			Characteristic characteristic = new Characteristic();
			characteristic.setObjectID(charId);
			charList.addElement(characteristic);
		}
	}




	/**
	 * Remove users from a project. No process hooks are called.
	 * 
	 * A user who has already been removed is silently ignored.
	 * 
	 * @param ctx
	 *            context under which to perform operation
	 * @param projectId
	 *            project's objectId
	 * @param userIdList
	 *            list of user IDs to remove
	 * @return returns the list of user IDs that were actually removed
	 * @throws SQLException - an error occurred with the data access layer
	 * @throws Exception - database server error 
	 */
	public Vector<String> uninviteUsersFromProject(AppContext ctx, String projectId, 
			Vector<String> userIdList) throws SQLException, Exception {

		ProjectUserMemberDB projUserMemberDB = new ProjectUserMemberDB();
		Vector<String> resultList = new Vector<String>();

		for (int i = 0; i < userIdList.size(); i++) {
			String userId = userIdList.get(i);

			if (uninviteUserFromProjectImpl(ctx, projUserMemberDB, projectId, userId)) {
				resultList.add(userId);
			}
		}

		return resultList;
	}



	/**
	 * Helper method to remove single user from a project. No process hooks are
	 * called.
	 * 
	 * A user who has already been removed is silently ignored.
	 * 
	 * @param ctx
	 *            context under which to perform operation
	 * @param projUserMemberDB
	 *            ProjectUserMemberDB to use; a new one is created when null.
	 * @param projectId
	 *            project's objectId
	 * @param userId
	 *            user's objectId for user
	 * @return returns true if user was actually removed.
	 * @throws SQLException - an error occurred with the data access layer
	 * @throws Exception - database server error 
	 */
	private boolean uninviteUserFromProjectImpl(AppContext ctx, 
			ProjectUserMemberDB projUserMemberDB,
			String projectId,
			String userId) throws SQLException, Exception {
		boolean result = false;

		// A null helper is tolerated so that a single user can be removed without creating the DB
		// object first. The list methods pass one shared instance instead.
		if (projUserMemberDB == null) {
			projUserMemberDB = new ProjectUserMemberDB();
		}

		Vector<ProjectUserMember> memberList;

		// A user may hold several membership rows for the project. Every one found is marked
		// deleted, and the result is true if at least one was.
		memberList = projUserMemberDB.findProjectUserMembersOfUser(ctx, userId, projectId, true);

		for (ProjectUserMember member: memberList) {
			projUserMemberDB.markAsDeleted(ctx, member.getObjectID());
			result = true;
		}

		return result;
	}




	/**
	 * Remove or rescind membership by project user membership object ID. No
	 * process hooks are called.
	 * 
	 * @param ctx
	 *            context under which to perform operation
	 * @param projUserMemberIDs
	 *            list of project user member IDs to remove
	 * @return returns the list of project user member IDs that were removed
	 * @throws SQLException - an error occurred with the data access layer
	 * @throws Exception - database server error 
	 */
	public Vector<String> uninviteProjUserMemberListFromProject(AppContext ctx, 
			Vector<String> projUserMemberIDs) throws SQLException, Exception {


		ProjectUserMemberDB projUserMemberDB = new ProjectUserMemberDB();
		Vector<String> resultList = new Vector<String>();

		// Every id passed in is reported as removed. Unlike uninviteUsersFromProject, nothing
		// checks whether the membership existed or was already deleted.
		for (String memberID : projUserMemberIDs) {
			projUserMemberDB.markAsDeleted(ctx, memberID);
			resultList.add(memberID);
		}

		return resultList;
	}



	/**
	 * Remove groups from a project. No process hooks are called.
	 * 
	 * A group who has already been removed is silently ignored.
	 * 
	 * @param ctx
	 *            context under which to perform operation
	 * @param projectId
	 *            project's objectId
	 * @param groupIdList
	 *            list of group IDs to remove
	 * @return returns the list of group IDs that were actually removed
	 * @throws SQLException - an error occurred with the data access layer
	 * @throws Exception - database server error 
	 */
	public Vector<String> uninviteGroupsFromProject(AppContext ctx, String projectId, 
			Vector<String> groupIdList) throws SQLException, Exception {

		ProjectGroupMemberDB projGroupMemberDB = new ProjectGroupMemberDB();
		Vector<String> resultList = new Vector<String>();

		for (int i = 0; i<groupIdList.size(); i++) {
			String groupId = groupIdList.get(i);

			if (uninviteGroupFromProjectImpl(ctx, projGroupMemberDB, projectId, groupId)) {
				resultList.add(groupId);
			}
		}

		return resultList;
	}



	/**
	 * Helper method to remove single group from a project. No process hooks are
	 * called.
	 * 
	 * A group who has already been removed is silently ignored.
	 * 
	 * @param ctx
	 *            context under which to perform operation
	 * @param projGroupMemberDB
	 *            ProjectGroupMemberDB to use; a new one is created when null.
	 * @param projectId
	 *            project's objectId
	 * @param groupId
	 *            group's objectId
	 * @return returns true if the group was actually removed. else false
	 * @throws SQLException - an error occurred with the data access layer
	 * @throws Exception - database server error  
	 */
	private boolean uninviteGroupFromProjectImpl(AppContext ctx, 
			ProjectGroupMemberDB projGroupMemberDB,
			String projectId, 
			String groupId) throws SQLException, Exception {
		boolean result = false;

		if (projGroupMemberDB == null) {
			projGroupMemberDB = new ProjectGroupMemberDB();
		}

		Vector<ProjectGroupMember> memberList;

		// All membership rows of the group in this project are marked deleted. The method returns
		// true only when at least one row was found.
		memberList = projGroupMemberDB.findProjectGroupMembersOfGroup(ctx, groupId, projectId, true);

		for (ProjectGroupMember member: memberList) {
			projGroupMemberDB.markAsDeleted(ctx, member.getObjectID());
			result = true;
		}

		return result;
	}


	/**
	 * Remove or rescind membership by project group membership object ID. No
	 * process hooks are called.
	 * 
	 * @param ctx
	 *            context under which to perform operation
	 * @param projGroupMemberIDs
	 *            list of group member IDs to remove
	 * @return returns the list of group member IDs that were removed
	 * @throws SQLException - an error occurred with the data access layer
	 * @throws Exception - database server error
	 */
	public Vector<String> uninviteProjGroupMemberListFromProject(AppContext ctx, 
			Vector<String> projGroupMemberIDs) throws SQLException, Exception {


		ProjectGroupMemberDB projGroupMemberDB = new ProjectGroupMemberDB();
		Vector<String> resultList = new Vector<String>();

		// Every id passed in is reported as removed, with no existence check.
		for (String memberID : projGroupMemberIDs) {
			projGroupMemberDB.markAsDeleted(ctx, memberID);
			resultList.add(memberID);
		}

		return resultList;

	}


	/**
	 * Load the non-deleted projects that use the doc.
	 * 
	 * @param ctx context under which to perform operation
	 * @param docId document identifier
	 * @param resultsProjectList IN/OUT - cleared and filled with the projects found
	 * @param includeTemplates whether templates are included
	 * @throws SQLException
	 * @throws IllegalArgumentException
	 */

	public void loadProjectsUsingDocument(AppContext ctx, String docId, List<Project> resultsProjectList, boolean includeTemplates)
	throws SQLException, IllegalArgumentException {

		if(null == ctx) {
			throw new IllegalArgumentException("The context parameter is invalid. It cannot be null.");
		}

		if(null == docId) {
			throw new IllegalArgumentException("The document id parameter is invalid. It cannot be null.");
		}

		// The id is trimmed before the length check, so surrounding whitespace is accepted. For
		// example, " 0123456789abcdef " passes and is queried as the 16-character value.
		docId = docId.trim();
		// Document ids are 16 characters long.
		if(16 != docId.length()) {
			throw new IllegalArgumentException("The document id parameter is invalid. It is an invalid size.");
		}

		if(null == resultsProjectList) {
			throw new IllegalArgumentException("The results list parameter is invalid. It cannot be null");
		}

		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

			formatter.clear();
			formatter.setView("ProjectDocProjectQ");

			formatter.addIdWhereField(docId, "pd_Doc_Id", (short) 1);

			// Deleted project links and deleted projects are always excluded. Templates are
			// excluded only on request.
			if(false == includeTemplates) {
				formatter.addBooleanWhereField(false, "P_IsTemplate");
			}

			formatter.addBooleanWhereField(false, "pd_Deleted");
			formatter.addBooleanWhereField(false, "P_Deleted");

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();

			rs = s.executeQuery(statementString);

			ProjectDB pdb = new ProjectDB();
			Project project = null;

			// The results list is cleared only after the query succeeds. On an SQL error the
			// caller's list is left unchanged.
			resultsProjectList.clear();

			while (rs.next()) {
				project = new Project();
				pdb.loadDataFromView(rs, project);
				project.successfulUpdate();
				resultsProjectList.add(project);
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "loadProjectsUsingDocument", ex.getMessage());
			throw ex;
		} finally {
			try {
				if (rs != null) rs.close();
				// Errors while closing are swallowed so that they never mask the original
				// exception or a successful result.
				if (s != null) s.close();
			} catch (SQLException e) {}
		}
	}
	/**
	 * Load the non-deleted projects, without templates, that use the doc.
	 * 
	 * @param ctx
	 * @param docId
	 * @param resultsProjectList
	 * @throws SQLException
	 * @throws IllegalArgumentException
	 */
	public void loadProjectsUsingDocument(AppContext ctx, String docId, List<Project> resultsProjectList)
	throws SQLException, IllegalArgumentException, Exception {
		// Defaults to excluding templates.
		loadProjectsUsingDocument(ctx, docId, resultsProjectList, false);
	}
	/**
	 * Load the non-deleted templates that use the doc.
	 * 
	 * @param ctx context under which to perform operation
	 * @param docId document identifier
	 * @param resultsProjectList IN/OUT - cleared and filled with the templates found
	 * @param filterList filter criteria
	 * @return true when the templates were loaded
	 * @exception Exception
	 */

	public boolean loadTemplatesUsingDocument(AppContext ctx, String docId, Vector<Project> resultsProjectList, Vector<Criteria> filterList)
	throws SQLException, IllegalArgumentException, Exception {

		if(null == ctx) {
			throw new IllegalArgumentException("The context parameter is invalid. It cannot be null.");
		}

		if(null == docId) {
			throw new IllegalArgumentException("The document id parameter is invalid. It cannot be null.");
		}

		// Same trim-then-16-character rule as loadProjectsUsingDocument.
		docId = docId.trim();
		// Document ids are 16 characters long.
		if(16 != docId.length()) {
			throw new IllegalArgumentException("The document id parameter is invalid. It is an invalid size.");
		}

		if(null == resultsProjectList) {
			throw new IllegalArgumentException("The results list parameter is invalid. It cannot be null");
		}

		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

			formatter.clear();
			formatter.setView("ProjectDocProjectQ");

			formatter.addIdWhereField(docId, "pd_Doc_Id", (short) 1);
			// Only templates are returned, with deleted links and deleted projects excluded. The
			// filterList parameter is not applied.
			formatter.addBooleanWhereField(true, "P_IsTemplate");
			formatter.addBooleanWhereField(false, "pd_Deleted");
			formatter.addBooleanWhereField(false, "P_Deleted");

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();

			rs = s.executeQuery(statementString);

			ProjectDB pdb = new ProjectDB();
			Project project = null;
			resultsProjectList.removeAllElements();

			while (rs.next()) {
				project = new Project();
				pdb.loadDataFromView(rs, project);
				project.successfulUpdate();
				resultsProjectList.addElement(project);
			}
			// This line is reached only on success; any failure throws, so a returned value is
			// always true.
			retval = true;
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "loadTemplatesUsingDocument", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "loadTemplatesUsingDocument", statementString, ex);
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
	 * load id's of projects that use the doc.
	 * 
	 * @param ctx context under which to perform operation
	 * @param docId document identifier
	 * @param projectIDList IN/OUT - cleared and filled with the project ids found
	 * @return true when the ids were loaded
	 * @exception Exception
	 */

	public boolean loadIDsOfProjectsUsingDocument(AppContext ctx, String docId, Vector<String> projectIDList)
	throws SQLException, Exception {

		// No argument checks are made here, unlike the document-loading methods. Deleted links are
		// excluded, but deleted projects are not.
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		// Use a set to eliminate duplicate entries (for projects with multiple
		// references to the doc).
		HashSet<String> hs = new HashSet<String>();

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

			formatter.clear();
			formatter.setView("Project_Docs");

			formatter.addResultField("Project_Id");

			formatter.addIdWhereField(docId, "Doc_Id", (short) 1);
			formatter.addBooleanWhereField(false, "Deleted");

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();

			rs = s.executeQuery(statementString);

			String projectID = "";
			projectIDList.removeAllElements();

			while (rs.next()) {

				projectID = JdbcUtility.getString(rs, "Project_Id");

				// The list keeps the order in which each project id was first seen. The set only
				// suppresses repeats.
				if (!hs.contains(projectID)) {
					hs.add(projectID);
					projectIDList.addElement(projectID);
				}

			}
			retval = true;
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "loadIDsOfProjectsUsingDocument", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "loadIDsOfProjectsUsingDocument", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) rs.close();
				if (s != null) s.close();
			} catch (SQLException e) {}
		}

		return retval;
	}

	public boolean loadProjectsUsingDocVersion(AppContext ctx, String docVersionId, List<Project> projectList, boolean applyNoTemplatesFlag)
	throws SQLException, Exception {
		// Passing false for includeProjectsAndTemplates makes applyNoTemplatesFlag choose the
		// result: true gives only projects, false gives only templates.
		return loadProjectsUsingDocVersion(ctx, docVersionId, projectList, false, applyNoTemplatesFlag);
	}
	public boolean loadProjectsUsingDocVersion(AppContext ctx, String docVersionId, List<Project> projectList)
	throws SQLException {
		// Returns projects and templates alike; the trailing true is ignored because the template
		// filter is skipped.
		return loadProjectsUsingDocVersion(ctx, docVersionId, projectList, true, true);
	}


	/**
	 * Shared body for both overloads. When includeProjectsAndTemplates is true,
	 * applyNoTemplatesFlag is ignored and both projects and templates are returned. When it is
	 * false, applyNoTemplatesFlag true keeps only non-templates and false keeps only templates.
	 * Unlike the document queries, no deleted flags are filtered here.
	 */
	private boolean loadProjectsUsingDocVersion(AppContext ctx, String docVersionId, List<Project> projectList, boolean includeProjectsAndTemplates, boolean applyNoTemplatesFlag)
	throws SQLException {

		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		boolean retval = false;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("ProjectDocProjectQ");

			formatter.addIdWhereField(docVersionId, "pd_Version_Id", (short) 1);

			if(false == includeProjectsAndTemplates) {
				if(applyNoTemplatesFlag) {
					formatter.addBooleanWhereField(false, "P_IsTemplate");
				} else {
					formatter.addBooleanWhereField(true, "P_IsTemplate");
				}
			}

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();

			rs = s.executeQuery(statementString);

			ProjectDB pdb = new ProjectDB();
			Project project = null;
			// The list is cleared only after the query has run, so a failing query leaves the
			// caller's previous contents in place.
			projectList.clear();

			while (rs.next()) {
				project = new Project();
				pdb.loadDataFromView(rs, project);
				project.successfulUpdate();
				projectList.add(project);
			}

			// The method either returns true or throws, so callers never see false from a
			// completed call.
			retval = true;

		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "loadProjectsUsingDocVersion", statementString, ex);
			throw ex;
		} catch (RuntimeException ex) {
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "loadProjectsUsingDocVersion", statementString, ex);
			throw ex;
		} finally {


			try {
				if(null != rs) {
					rs.close();
				}

				if(null != s) {
					s.close();
				}
			}
			catch (SQLException e) {}
		}

		return retval;
	}


	/**
	 * Link a versioned document to a folder of a project.
	 * 
	 * A new project document is inserted when the project has no link to the
	 * document yet; a deleted link is restored with the given folder and
	 * version.
	 * 
	 * @param ctx context under which to perform operation
	 * @param projectId project identifier
	 * @param folderId folder identifier
	 * @param docId document identifier
	 * @param versionId document version identifier
	 * @return the linked document and version
	 * @throws ObjectDoesNotExistException - the document or version does not exist
	 * @throws NameConflictException - document already exists with the same name
	 * @exception Exception
	 */
	public DocVersionPair linkDocToProject(AppContext ctx, String projectId, String folderId, String docId, String versionId) throws SQLException, ObjectDoesNotExistException,
	NameConflictException, Exception {

		DocVersionPair dvp = new DocVersionPair();

		ProjectDocDB pddb = new ProjectDocDB();
		ProjectDoc pd = new ProjectDoc();

		DocumentDB docDB = new DocumentDB();
		Document doc = new Document();

		DocVersionDB docVersionDB = new DocVersionDB();
		DocVersion docVersion = new DocVersion();

		// Verify if the doc exists
		docDB.load(ctx, docId, doc);
		if (!doc.isLoaded()) {
			throw new ObjectDoesNotExistException("document being loaded does not exist");
		}

		// Verify if the version exists
		docVersionDB.load(ctx, versionId, docVersion);
		if (!docVersion.isLoaded()) {
			throw new ObjectDoesNotExistException("document version being loaded does not exist");
		}

		// Load project document.
		pddb.load(ctx, projectId, docId, pd);

		// See if this project has a document with this name; links to the
		// same document with different names are not allowed.
		if (!pd.isLoaded()) {
			// The project has no link to this document, so any loaded match must belong to a
			// different document with the same name.
			pddb.loadByProjectIdAndName(ctx, projectId, doc.getName(), pd);

			if (pd.isLoaded()) {

				StringBuffer msg = new StringBuffer();
				msg.append("A document with name - ").append(doc.getName()).append(" - already exists in project.");
				throw new NameConflictException(msg.toString());
			}

			// Resets pd, since the name lookup may have written to it, before filling in the new
			// link.
			pd.clear();
			pd.setDocumentID(docId);
			pd.setVersionID(versionId);
			pd.setFolderID(folderId);
			pd.setProjectID(projectId);

			// Insert new.
			String id = ctx.getIdGenerator().getNextProjectDocID(ctx.getSiteID());
			pddb.insert(ctx, id, pd);

			dvp.setDocID(docId);
			dvp.setVersionID(versionId);

		} else if (pd.isLoaded() && pd.isDeleted()) {

			// Check if a document with the same name exists. If one exists
			// an exception is thrown.
			ProjectDoc otherPD = new ProjectDoc();
			// A separate object is used so that pd keeps the deleted link that is about to be
			// restored. A name clash with another live document blocks the restore.
			pddb.loadByProjectIdAndName(ctx, projectId, doc.getName(), otherPD);

			if (otherPD.isLoaded()) {
				StringBuilder msg = new StringBuilder();
				msg.append("A document with name - ").append(doc.getName()).append(" - already exists in project.");
				throw new NameConflictException(msg.toString());
			}

			// Available but deleted.
			pd.setDeleted(false);
			pd.setFolderID(folderId);
			pd.setVersionID(versionId);

			// Resurrect.
			pddb.update(ctx, pd);

			dvp.setDocID(pd.getDocumentID());
			dvp.setVersionID(pd.getVersionID());
		} else if (pd.isLoaded() && !pd.isDeleted()) {
			StringBuffer msg = new StringBuffer();
			msg.append("A document with name - ").append(doc.getName()).append(" - already exists in project.");
			throw new NameConflictException(msg.toString());
		}

		return dvp;
	}

	/**
	 * Point the project document of the given document at a new version and
	 * update the project WC tasks that reference the old version.
	 * 
	 * @param ctx - context under which to perform operation
	 * @param projectId - project identifier
	 * @param documentID - document identifier
	 * @param oldVersionID - old document version identifier
	 * @param versionID - new document version identifier
	 * @exception Exception
	 */
	public void updateProjectDocToVersion(
			AppContext ctx,
			String projectId,
			String documentID,
			String oldVersionID,
			String versionID)
	throws SQLException, Exception {


		ProjectDocDB pddb = new ProjectDocDB();
		ProjectDoc pd = new ProjectDoc();

		// If the project has no link to the document, nothing is updated here, but the task update
		// below still runs.
		pddb.load(ctx, projectId, documentID, pd);

		if (pd.isLoaded()) {
			pd.setVersionID(versionID);

			pddb.update(ctx, pd);
		}

		// Tasks are retargeted even when no project document was loaded.
		updateProjectWcTaskToVersion(ctx, projectId, documentID, oldVersionID, versionID);
	}

	/**
	 * Update the ProjectWcTask to use a new specific document version. The
	 * projecWcTask docList is updated with the new version.
	 * 
	 * @param ctx - context under which to perform operation
	 * @param projectId - project identifier
	 * @param documentID - document identifier
	 * @param oldVersionID - old document version identifier
	 * @param versionID - version identifier
	 * @throws SQLException
	 * @throws Exception
	 */
	protected void updateProjectWcTaskToVersion(AppContext ctx, String projectId, String documentID, String oldVersionID, String versionID)
	throws SQLException, Exception {

		Vector<ProjectWcTaskView> taskViewList = new Vector<ProjectWcTaskView>();
		ProjectWcTaskMgrDB taskMgrDB = new ProjectWcTaskMgrDB();

		Criteria criteria = new Criteria();
		Vector<Criteria> filterList = new Vector<Criteria>();

		// Load all project WC tasks for this project that reference the
		// oldVersionID.
		criteria.setCategory(27);
		criteria.setField(7);
		criteria.setFromValue(oldVersionID);
		filterList.addElement(criteria);

		// Load the tasks
		taskMgrDB.loadProjectWcTasksWithDocuments(ctx, projectId, taskViewList, filterList, null);

		if ((taskViewList == null) || (taskViewList.size()==0)) {
			// No tasks to work with.
			return;
		}

		for (int i=0; i<taskViewList.size(); i++) {
			ProjectWcTaskView curTaskView = taskViewList.get(i);

			String curTaskID = curTaskView.getObjectID();

			Vector<DocVersionPairView> curDocList = curTaskView.getDocList();

			// Tasks without a document list are skipped. Every other task is updated by old-to-new
			// version id.
			if ((curDocList == null) || (curDocList.size()==0)) {
				// No docs to work with
				continue;
			}
			// Replace the old version with the new version.
			taskMgrDB.updateProjectWcTaskDocToVersion(ctx, projectId, curTaskID, oldVersionID, versionID);
		}
	}

	/**
	 * Update project documents to reference the latest version of the target
	 * document.
	 * 
	 * @param ctx context under which to perform operation
	 * @param projectId
	 *            project id
	 * @param documentIDList
	 *            Vector of document IDs to update. Can be null. If null or
	 *            empty, then all documents in proj will be retargeted.
	 * @return Vector of <code>UpdateResult</code>s. One for each document
	 *         whose version changed.
	 * @throws SQLException 
	 * @throws Exception
	 */
	public Vector<UpdateResult> updateProjectDocsToLatest(AppContext ctx, String projectId, Vector<String> documentIDList)
	throws SQLException, Exception {

		Vector<String> idList = documentIDList;

		Vector<UpdateResult> resultsList = new Vector<UpdateResult>(5,5);

		Vector<ProjectDoc> pdList = new Vector<ProjectDoc>(5,5);

		// Load the ids of all docs linked to this project
		if ((null == documentIDList) || (0 == documentIDList.size())) {

			idList = new Vector<String>(5,5);

			ProjectDB pDB = new ProjectDB();
			pDB.loadDocumentIds(ctx, projectId, idList);
		}

		ProjectDocMgrDB pdmDB = new ProjectDocMgrDB();
		DocVersionDB dvDB = new DocVersionDB();


		pdmDB.loadProjDocGivenProjIdDocId(ctx, projectId, idList, pdList);

		// A single DocVersion is reused for both loads, so it is cleared before each one to avoid
		// stale fields from the previous document.
		DocVersion version = new DocVersion();
		DocumentDB docDB = new DocumentDB();

		for (int i = 0; i < pdList.size(); i++) {

			UpdateResult ur = new UpdateResult();

			ProjectDoc pd = pdList.elementAt(i);

			String oldVersionID = pd.getVersionID();

			// Load original document version
			version.clear();
			dvDB.load(ctx, pd.getVersionID(), version);

			ur.setProjectId(projectId);
			ur.setDocId(pd.getDocumentID());
			ur.setFromVersionId(oldVersionID);
			ur.setFromIndex(version.getVersionCounter());

			// Load the latest version of the document.
			version.clear();
			docDB.loadLatestVersion(ctx, pd.getDocumentID(), version);
			// When no latest version loads, the document is left untouched and is not reported.
			if (version.isLoaded()) {
				// The update runs even when the latest version equals the current one. That
				// rewrite is harmless, but it is not reported.
				updateProjectDocToVersion(ctx, projectId, pd.getDocumentID(), oldVersionID, version.getObjectID());

				ur.setToVersionId(version.getObjectID());
				ur.setToIndex(version.getVersionCounter());

				// Only report documents that have changed.
				if (0 != ur.getFromVersionId().compareToIgnoreCase(ur.getToVersionId())) {
					resultsList.addElement(ur);
				}
			}
		}

		return resultsList;
	}

	
	/**
	 * Load all projects whose IDs are equal to one of the listed IDs present in the id vector parameter.
	 * @param ctx Application context.
	 * @param projectIdList The IDs of projects to load.
	 * @param projectList Output parameter. Vector of loaded projects will be put here.
	 * @return Returns a value indicating whether or not the operation was successful.
	 * @throws SQLException
	 * @throws Exception
	 */
	public boolean loadProjectsWithIds(AppContext ctx, Vector<String> projectIdList, Vector<Project> projectList) throws SQLException, Exception
	{
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		try 
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			// The formatter comes from the context, so it is cleared first to drop any fields left
			// over from an earlier query.
			formatter.clear();
			formatter.setView("Projects");
			formatter.setDistinct(true);
			// Only project IDs in the given set that are not marked deleted are returned. DISTINCT
			// keeps a project from appearing twice.
			formatter.addIdSetWhereField(projectIdList, "ID");
			formatter.addBooleanWhereField(false, "Deleted");
			statementString = formatter.getStatement();
			
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			ProjectDB pdb = new ProjectDB();
			Project project = null;
			// The output vector is emptied before loading, so whatever it held before the call is
			// lost.
			projectList.removeAllElements();
			while(rs.next()){
				project = new Project();
				pdb.loadData(rs, project);
				// Marks each loaded project as matching the database, so it does not appear
				// changed right after loading.
				project.successfulUpdate();
				projectList.addElement(project);
			}
			// Reaching this point means success, even when no rows matched. Failures throw instead
			// of returning false.
			retval = true;
		} 
		catch (SQLException ex) { 
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "loadProjectsFromWithIds", statementString, ex);
			throw ex; 
		}
		catch (Exception ex) { 
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "loadProjectsFromWithIds", statementString, ex);
			throw ex; 
		}
		finally { 
			// Errors while closing are ignored, so they never hide the result or an exception from
			// the query.
			try{
				if (rs!=null) 
					rs.close(); 
				if (s!=null) 
					s.close(); 
			}
			catch (SQLException e) {}
		}
		return retval;
	}
	
	
	/**
	 * Re-create and update a thumbnail for the specified current version of the specified document.
	 */
	public void recreateThumbnail(AppContext ctx, String projectId, String docId, String docVersionId) throws Exception, SQLException
	{
		DocumentDB docDB = new DocumentDB();
		DocVersionDB dvDB = new DocVersionDB();
		Document doc = new Document();
		DocVersion dv = new DocVersion();
		
		// The document must exist and the version must exist; either one missing throws
		// ObjectDoesNotExistException before any plugin work starts.
		docDB.load(ctx, docId, doc);
		if( ! doc.isLoaded())
			throw new ObjectDoesNotExistException("the specified document is cannot be found in the database");
		
		dvDB.load(ctx, docVersionId, dv);
		if( ! dv.isLoaded())
			throw new ObjectDoesNotExistException("the specified version is cannot be found in the database");
		
		DocTypePlugin plugin = DocTypeListDB.getDocTypePlugin(dv.getDocTypeID());
		
		// Documents whose type has no plugin are skipped without error.
		if(null == plugin)
			return;

		// Only these four plugin names get a thumbnail rebuilt. The names are compared ignoring
		// case, and any other plugin returns without doing anything.
		if(! (plugin.getPluginName().equalsIgnoreCase("ArtiosCAD ARD plugin") || 
								   plugin.getPluginName().equalsIgnoreCase("ArtiosCAD A3D plugin") ||
								   plugin.getPluginName().equalsIgnoreCase("ArtiosCAD MFG plugin") || 
								   plugin.getPluginName().equalsIgnoreCase("Text Content plugin")))
			return;
	
		try
		{
			String workingProjectId = projectId;
			// A project ID that is missing or not 16 characters long is looked up from the document's project links
			if(null == projectId || 16 != projectId.length())
			{
				ProjectDocMgrDB pdmdb = new ProjectDocMgrDB();
				Vector<ProjectDoc> projectDocList = new Vector<ProjectDoc>(5, 5);
				pdmdb.loadByDocumentId(ctx, doc.getObjectID(), projectDocList);
				if(projectDocList.size() > 0)
					workingProjectId = projectDocList.elementAt(0).getProjectID();
			}
			
			PerspectiveFileGenerator perspFileGen = new PerspectiveFileGenerator(ctx, plugin, doc, dv, workingProjectId);
			Optional<RemoteFile> thumbnailFile = perspFileGen.generateThumbnail(true);
			// The working environment is cleaned up before the result is checked, so it is cleaned
			// up whether or not a thumbnail was produced. It is not reached if thumbnail
			// generation throws.
			perspFileGen.cleanWorkingEnv();
			// The document is reloaded so that its modification timestamp reflects the new
			// thumbnail before that timestamp is copied to the version, project and
			// project-document records.
			if (thumbnailFile.isPresent() && (docDB.load(ctx, doc.getObjectID(), doc)))
			{
				dvDB.updateRecordTimestamp(ctx, "Doc_Version", docVersionId, doc.getModTimeStamp());
				 ProjectDB projectDB = new ProjectDB();
				 projectDB.updateRecordTimestamp(ctx, projectId, doc.getModTimeStamp());
				 ProjectDocDB projectDocDB = new ProjectDocDB();
				 ProjectDoc projectDoc = new ProjectDoc();
				 projectDocDB.loadByProjectIdAndVersionId(ctx, projectId, docVersionId, projectDoc);
				 if(projectDoc != null)
					 projectDocDB.updateRecordTimestamp(ctx, "Project_Docs", projectDoc.getObjectID(), doc.getModTimeStamp());
			}
		} 
		catch (SQLException ex) { 
			_logger.log(Level.SEVERE, ex.getMessage());
			throw ex; 
		}
		catch (Exception ex) { 
			_logger.log(Level.SEVERE, ex.getMessage());
			throw ex; 
		}
	}
	
	/**
	 * Runs each dependent cleanup in order and checks the running flag before every step, so
	 * clearing the flag stops the sequence between steps. A step already running is not
	 * interrupted here.
	 */
	public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception
	{
		// Cleanup everything that depends on projects.
		if (running.get()) ProjectRelationMgrDB.cleanup(ctx, age, running);
		if (running.get()) DiscussionThreadMgrDB.cleanup(ctx, age, running);
	
		// WC Reports Output Setup is to be called before Projects
		if (running.get()) cleanup(ctx, age, running, "WC_Reports_Output_Setup", new WcReportOutputSetupDB());
		if (running.get()) cleanup(ctx, age, running, "Projects", new ProjectDB());
		
		// And cleanup everything that depends on tasks.
		if (running.get()) ProjectTaskUserPermissionMgrDB.cleanup(ctx, age, running);
		if (running.get()) ProjectTaskGroupPermissionMgrDB.cleanup(ctx, age, running);
	
		// And cleanup everything that depends on just the project.
		if (running.get()) ProjectUserPermissionMgrDB.cleanup(ctx, age, running);
		if (running.get()) ProjectGroupPermissionMgrDB.cleanup(ctx, age, running);
		if (running.get()) ProjectUserMemberMgrDB.cleanup(ctx, age, running);
		if (running.get()) ProjectGroupMemberMgrDB.cleanup(ctx, age, running);
		if (running.get()) ProjectCharacteristicMgrDB.cleanup(ctx, age, running);
		if (running.get()) ProjectAttributeMgrDB.cleanup(ctx, age, running);
	
		// And cleanup everything that depends on threads.
		if (running.get()) ProjectThreadMessageMgrDB.cleanup(ctx, age, running);
		if (running.get()) ProjectThreadMgrDB.cleanup(ctx, age, running);
	}
	

	/**
	 * Load total documents in each folder of the input project
	 * @param list output param
	 */
	public boolean loadTotalDocsInFolders(AppContext ctx, Vector<Folder> list, String projectID) throws SQLException, Exception
	{
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		try 
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Project_Docs");
			formatter.addResultField("Project_Id");
			formatter.addResultField("Folder_Id");
			formatter.addResultField("Version_Id", (short) 9);
			
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addStringWhereField(projectID, "Project_Id", (short) 1, (short) -1);
			statementString = formatter.getStatement();
			
			// The GROUP BY is appended as raw text after the formatter's statement, so it must
			// name the same columns as the first two result fields. ORDER BY 1,2 sorts by project
			// and then folder.
			statementString += " GROUP BY project_id, folder_id ORDER BY 1,2";
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			Folder folder = null;
			while(rs.next()) {
				folder = new Folder();
				String projectIDVal = JdbcUtility.getString(rs, 1);
				String folderIDVal = JdbcUtility.getString(rs, 2);
				// A folder ID that is null is stored as the two-character text of two quotes, not
				// as null or an empty string.
				if (folderIDVal == null) folderIDVal = "''";
				// The third column is read as the document total for this project and folder pair.
				int totalDocs = JdbcUtility.getInt(rs, 3);
				folder.setObjectID(folderIDVal);
				folder.setProjectID(projectIDVal);
				folder.setTotalDocs(totalDocs);
				list.addElement(folder);
			}
			// Returns true only when at least one folder row was added. Rows already in the list
			// before the call also count toward this check.
			if(list.size() > 0) { retval = true; }
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "loadTotalDocsInFolders", statementString, ex);
			throw ex; 
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "loadTotalDocsInFolders", statementString, ex);
			throw ex; 
		} finally {
			try{
				if (rs!=null) 
					rs.close(); 
				if (s!=null) 
					s.close(); 
			} catch (SQLException e) {}
		}
		return retval;
	}
	
	
	public void loadTotalDocsInSpecificFolders(AppContext ctx, Collection<Folder> list, String projectID) throws SQLException
	{
		String statementString = "";
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Project_Docs");
		
		formatter.addResultField("Folder_Id");
		formatter.addResultField("Version_Id", (short) 9);
		
		formatter.addBooleanWhereField(false, "Deleted");
		formatter.addStringWhereField(projectID, "Project_Id", (short) 1, (short) -1);
		// Limits the count to the folders passed in, so folders with no rows keep whatever total
		// they already had.
		formatter.addIdSetWhereField(BaseObject.getIDsSet(list), "Folder_Id");
		formatter.addGroupByField("Folder_Id");
		
		statementString = formatter.getStatement();
		
		try(Statement s = ctx.getConnection().createStatement();
			ResultSet rs = s.executeQuery(statementString))
		{
			Optional<Folder> folder = null;
			while(rs.next())
			{
				String folderIDVal = JdbcUtility.getString(rs, 1);
				// Folder IDs are matched ignoring case. Only the first matching folder gets the
				// total, and rows with no matching folder are skipped.
				folder = list.stream().filter(f -> f.getObjectID().equalsIgnoreCase(folderIDVal)).findFirst();
				if (folder.isPresent()) 
				{
					int totalDocs= JdbcUtility.getInt(rs, 2);
					folder.get().setTotalDocs(totalDocs);
				}
			}
		}
		catch(SQLException ex){
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "loadTotalDocsInSpecificFolders", statementString, ex);
			throw ex;
		}
	}
	
	/**
	 * returns the number of projects that matches the filter criteria.
	 * @param ctx Application context.
	 * @param filterList Criteria list.
	 * @return Returns the number of projects that matches the filter criteria.
	 * @throws SQLException
	 * @throws Exception
	 */
		public static long getTotal(AppContext ctx, Vector<Criteria> filterList, boolean isTemplate) throws SQLException, Exception
		{
			String statementString = "";
			Statement s = null;
			ResultSet rs = null;
			long totalDocs = 0;
			try 
			{
				statementString = buildTotalProjects(ctx, filterList, isTemplate);
				
				s = ctx.getConnection().createStatement();
				rs = s.executeQuery(statementString);
				// When no row comes back, the total stays 0.
				if(rs.next()){
					totalDocs = JdbcUtility.getInt(rs, 1);
				}
			}catch (SQLException ex) { 
				_logger.logp(Level.SEVERE, "ProjectMgrDB", "loadListView", statementString, ex);
				throw ex; 
			}
			catch (Exception ex) { 
				_logger.logp(Level.SEVERE, "ProjectMgrDB", "loadListView", statementString, ex);
				throw ex; 
			}
			finally { 
				try{
					if (rs!=null) 
						rs.close(); 
					if (s!=null) 
						s.close(); 
				}
				catch (SQLException e) {}
			}
			return totalDocs;
		}
		
		/**
		 * returns the select clause that will count the number of projects that matches the filter criteria.
		 * @param ctx Application context.
		 * @param filterList Criteria list.
		 * @return Returns the select clause that will be used to count the number of projects that matches the filter criteria.
		 * @throws SQLException
		 * @throws Exception
		 */
		public static String buildTotalProjects(AppContext ctx, Vector<Criteria> filterList, boolean isTempate) throws SQLException, Exception
		{
			String statementString = "";
			try 
			{
				SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
				formatter.clear();
				
				// A non-empty filter list switches to the ProjectsQ view, whose columns carry the
				// P_ prefix. A null or empty list uses the plain Projects view and its unprefixed
				// columns.
				if(filterList != null && !filterList.isEmpty()) { // Filter View
					formatter.setView("ProjectsQ");
					formatter.addResultField("P_Id", (short) 9);
					
					Filter filter = new Filter();
					filter.buildWhereClause(formatter, filterList);

					formatter.addBooleanWhereField(false, "P_Deleted");
					formatter.addBooleanWhereField(isTempate, "P_IsTemplate");
				}
				else { // Regular View
					formatter.setView("Projects");
					formatter.addResultField("ID", (short) 9);
					
					formatter.addBooleanWhereField(false, "Deleted");
					formatter.addBooleanWhereField(isTempate, "IsTemplate");
				}

				statementString = formatter.getStatement();
			} catch (Exception ex) {
				_logger.logp(Level.SEVERE, "ProjectMgrDB", "getTotalProjects", statementString, ex);
				throw ex; 
			}
			return statementString;
		}
		
		
		public Pair<Integer, Vector<ProjectView>> loadProjectListViewByPage(AppContext ctx, Vector<Criteria> filterList, int pageNumber,  int pageSize,  int pageSorting) throws SQLException, Exception
		{
			// Always excludes templates and uses the AdminProjectListQ view.
			return loadListViewByPage(ctx, filterList, pageNumber, pageSize, false, pageSorting);
		}
		
		public static Pair<Integer, Vector<ProjectView>> loadListViewByPage(AppContext ctx, Vector<Criteria> filterList, int pageNumber,  int pageSize, boolean isTemplate,  int projectSorting) throws SQLException
		{
			String viewName = "AdminProjectListQ";
			return loadListViewByPage(ctx, filterList, pageNumber, pageSize, isTemplate, projectSorting, viewName);
		}
		
		public static Pair<Integer, Vector<ProjectView>> loadListViewByPage(AppContext ctx, 
																		Vector<Criteria> filterList, 
																		int pageNumber,  int pageSize, 
																		Boolean isTemplate,  
																		int projectSorting,
																		String viewName) throws SQLException
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			
			loadListViewByPageAddResultFields(formatter);
			
			formatter.setView(viewName);
			
			if(CollectionUtils.checkForValue(filterList))
				new Filter().buildWhereClause(formatter, filterList);
			
			// A null flag leaves templates and non-templates both in the result; only a non-null
			// value adds the filter.
			if(isTemplate != null)
				formatter.addBooleanWhereField(isTemplate, "P_IsTemplate");
			
			loadListViewByPageAddOrderBy(formatter, projectSorting);
			
			try(   Statement s = ctx.getConnection().createStatement();
					ResultSet rs = s.executeQuery(formatter.getPagedStatement(pageNumber-1, pageSize)))
			{
				// Stays -1 when the page returns no rows, so callers see -1 rather than 0 for an
				// empty page.
				int totalProjects = -1;
				
				Map<String, User> userMap = new HashMap<>();

				Vector<ProjectView> resultList = new Vector<ProjectView>();
				while(rs.next()) {
					// Every row repeats the same total item count, so only the first row's value
					// is read.
					if(totalProjects < 0)
						totalProjects = JdbcUtility.getInt(rs, "totalItems");

					Project project = new Project();
					project.setObjectID(JdbcUtility.getID(rs, "P_Id"));
					project.setName(JdbcUtility.getString(rs, "P_ProjectName"));
					project.setDescription(JdbcUtility.getString(rs, "P_Description"));
					project.setIsTemplate(JdbcUtility.getBoolean(rs, "P_IsTemplate"));
					String managerID = JdbcUtility.getID(rs, "P_Manager_Id");
					boolean groupPM = JdbcUtility.getBoolean(rs, "P_Group_PM");
					project.setManagerID(managerID);
					project.setCreatedDate(rs.getTimestamp("P_Created_Date"));
					project.setCreatorID(JdbcUtility.getID(rs, "P_Creator_Id"));
					
					project.setModifiedDate(rs.getTimestamp("P_Modified_date"));
					project.setStatusID(JdbcUtility.getID(rs, "P_Status_id"));
					
					project.setDueDate(rs.getTimestamp("P_Due_Date"));
					project.setDueDateAttributeID(JdbcUtility.getString(rs, "P_DueDate_Attribute_ID"));
					// The stored offset is multiplied by 1000 before it is set, so a value of 3600
					// becomes 3600000; the project keeps the offset in units a thousand times
					// finer than the column.
					project.setDueDateOffset((rs.getLong("P_DueDate_Offset"))*1000);
					project.setIsGroupPM(groupPM);
					project.setEncodedThumbnailUrl(JdbcUtility.getString(rs, "P_Thumbnail_Url"));
					project.setThumbnailRemoteID(JdbcUtility.getID(rs, "P_Thumbnail_FP_ID"));
					
					project.setCustomerID(JdbcUtility.getID(rs, "P_Customer_Id"));
				
					project.setLocationID(JdbcUtility.getID(rs, "P_Location_Id"));
					project.setSalespersonID(JdbcUtility.getID(rs, "P_Salesperson_Id"));
					project.setCategoryID(JdbcUtility.getID(rs, "P_Category_Id"));
				
					ProjectView projectView = new ProjectView();
					projectView.setProject(project);
					// Only one kind of manager is read per row: a group for group-managed
					// projects, otherwise a user. The other columns of that row are not read.
					if(project.isGroupPM())
					{
						Group group = new Group();
						group.setObjectID(JdbcUtility.getID(rs, "G_Id"));
						group.setName(JdbcUtility.getString(rs, "G_GroupName"));
						
						projectView.setProjectGroupManager(group);
					}
					else
					{
						User user = new User();
						user.setObjectID(JdbcUtility.getID(rs, "U_Id"));
						user.setName(JdbcUtility.getString(rs, "U_UserName"));
						user.setFirstName(JdbcUtility.getString(rs, "U_FirstName"));
						user.setLastName(JdbcUtility.getString(rs, "U_LastName"));
						user.setActiveUntilTimestamp(rs.getTimestamp("U_Active_Until"));
						
						projectView.setProjectUserManager(user);
					}
					
					// Only a creator ID in the generated ID format is looked up; anything else
					// leaves the view without a creator.
					if(IdGenerator.isIDFormat(project.getCreatorID()))
					{
						// A creator is taken from the map when present; otherwise it is loaded
						// from the database for this row.
						User creator = userMap.get(project.getCreatorID());
						if(creator == null)
						{
							creator = new User();
							UserDB userDB = new UserDB();
							userDB.load(ctx, project.getCreatorID(), creator);
						}
						projectView.setProjectCreator(creator);
					}
					
					resultList.add(projectView);
				}
				
				return new Pair<>(totalProjects, resultList);
			}
			
		}

		private static void loadListViewByPageAddResultFields(SqlSelectFormatter formatter) 
		{
			formatter.addResultField("P_Id");
			formatter.addResultField("P_Last_Modified");
			formatter.addResultField("P_ProjectName");
			formatter.addResultField("P_Description");
			formatter.addResultField("P_IsTemplate");
			formatter.addResultField("P_Thumbnail_Url");
			formatter.addResultField("P_Thumbnail_FP_ID");
			formatter.addResultField("P_Manager_Id");
			formatter.addResultField("P_Created_Date");
			
			formatter.addResultField("P_Modified_date");
			formatter.addResultField("P_Status_id");
			
			formatter.addResultField("P_Due_Date");
			formatter.addResultField("P_DueDate_Attribute_ID");
			formatter.addResultField("P_DueDate_Offset");
			formatter.addResultField("P_Group_PM");
			formatter.addResultField("P_Customer_Id");
			formatter.addResultField("P_Location_Id");
			formatter.addResultField("P_Creator_Id");
			formatter.addResultField("P_Salesperson_Id");
			formatter.addResultField("P_Category_Id");
	
			formatter.addResultField("U_Id");
			formatter.addResultField("U_UserName");
			formatter.addResultField("U_FirstName");
			formatter.addResultField("U_LastName");
			formatter.addResultField("U_Active_Until");
			formatter.addResultField("G_Id");
			formatter.addResultField("G_GroupName");
		
			// Adds the totalItems column that the paging loop reads from the first row.
			formatter.deprecatedAddTotalItemsResultField();
		}
		
		
		/**
		 * Odd sort codes sort ascending and even codes sort descending. Codes 1 to 8 fall back on
		 * the project name in the same direction. Codes 9 to 14 sort only by their date column.
		 * Any other code sorts by project name ascending.
		 */
		private static void loadListViewByPageAddOrderBy(SqlSelectFormatter formatter, int projectSorting) 
		{
			boolean addOrderByProjectName = false;
			boolean addOrderByProjectNameDesc = false;
			
			switch(projectSorting)
			{
				case ProjectDB.SortingOptions.PROJECTNAME:
					addOrderByProjectName = true;
					break;
				case ProjectDB.SortingOptions.PROJECTNAMEREVERSED:
					addOrderByProjectNameDesc = true;
					break;
				case ProjectDB.SortingOptions.PROJECTDESCRIPTION:
					formatter.addOrderByField("P_Description", (short) 4);
					addOrderByProjectName = true;
					break;
				case ProjectDB.SortingOptions.PROJECTDESCRIPTIONREVERSED:
					formatter.addOrderByField("P_Description", (short) 4, SqlSelectFormatter.Order.DESCENDING);
					addOrderByProjectNameDesc = true;
					break;
				case ProjectDB.SortingOptions.PROJECTSTATUS:
					formatter.addOrderByField("P_Status_id");
					addOrderByProjectName = true;
					break;
				case ProjectDB.SortingOptions.PROJECTSTATUSREVERSED:
					formatter.addOrderByField("P_Status_id", (short) -1, SqlSelectFormatter.Order.DESCENDING);
					addOrderByProjectNameDesc = true;
					break;
				case ProjectDB.SortingOptions.PROJECTMANAGER:
					// The user columns and the group name are both sort keys, because each row
					// carries either a user manager or a group manager.
					formatter.addOrderByField("U_LastName", (short) 4);
					formatter.addOrderByField("U_FirstName", (short) 4);
					formatter.addOrderByField("U_UserName", (short) 4);
					formatter.addOrderByField("G_GroupName", (short) 4);
					addOrderByProjectName = true;
					break;
				case ProjectDB.SortingOptions.PROJECTMANAGERREVERSED:
					formatter.addOrderByField("U_LastName", (short) 4, SqlSelectFormatter.Order.DESCENDING);
					formatter.addOrderByField("U_FirstName", (short) 4, SqlSelectFormatter.Order.DESCENDING);
					formatter.addOrderByField("U_UserName", (short) 4, SqlSelectFormatter.Order.DESCENDING);
					formatter.addOrderByField("G_GroupName", (short) 4, SqlSelectFormatter.Order.DESCENDING);
					addOrderByProjectNameDesc = true;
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
					break;
				case ProjectDB.SortingOptions.PROJECTDUEDATEREVERSED:
					formatter.addOrderByField("P_Due_Date", (short) -1, SqlSelectFormatter.Order.DESCENDING);
					break;
				default:
					addOrderByProjectName = true;
					break;
			}
			if(addOrderByProjectName)
				formatter.addOrderByField("P_ProjectName", (short) 4);
			
			if(addOrderByProjectNameDesc)
				formatter.addOrderByField("P_ProjectName", (short) 4, SqlSelectFormatter.Order.DESCENDING);
		}

    /**
     * Loads all non-deleted Projects managed by a specific user or group.
     *
     * @param ctx         The application context
     * @param managerID   The ID of the managing user or group
     * @param isGroupType true if the manager is a group
     * @param projectList Output parameter
     * @return true if at least one Project was loaded.
     */
    public boolean loadProjectsByPM(AppContext ctx, String managerID, boolean isGroupType, List<Project> projectList)
            throws SQLException {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        boolean retval = false;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("Projects");
            formatter.addIdWhereField(managerID, "Manager_Id", (short) 1);
            formatter.addBooleanWhereField(isGroupType, "Group_PM");
            formatter.addBooleanWhereField(false, "Deleted");
            formatter.addOrderByField("ProjectName", (short) 4);
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            ProjectDB projectDB = new ProjectDB();
            Project project = null;
            // The output list is cleared before reading, so anything the caller put in it is lost,
            // even when the query returns no rows.
            projectList.clear();

            while (rs.next()) {
                project = new Project();
                retval = projectDB.loadData(rs, project);
                // retval is reset by every row, so the result is decided by the size check below
                // rather than by the last row loaded.
                if (retval == true) {
                    project.successfulUpdate();
                    projectList.add(project);
                }
            }
            // True only when at least one row loaded; an empty result returns false without an
            // exception.
            if (projectList.size() > 0) {
                retval = true;
            }
        } catch (java.sql.SQLException ex) {
            _logger.logp(Level.SEVERE, "ProjectMgrDB", "loadProjectFolderList", statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, "ProjectMgrDB", "loadProjectFolderList", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (java.sql.SQLException x) {
                _logger.logp(Level.SEVERE, "ProjectMgrDB", "loadProjectFolderList", statementString, x);
            }
        }

        return retval;
    }

    public Vector<String> loadProjectPMUserIDs(AppContext ctx, String projectID) throws SQLException, Exception {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        Vector<String> pmUserIDs = new Vector<String>();

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Own_ProjectsQ");
        formatter.addResultField("U_Id");
        formatter.addIdWhereField(projectID, "P_Id", (short) 1);
        formatter.addBooleanWhereField(false, "P_Deleted");
        statementString = formatter.getStatement();

        String curUserID = "";

        try {
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            while (rs.next()) {
                curUserID = JdbcUtility.getString(rs, "U_Id");
                // Rows with no user ID are skipped, so the returned vector never holds empty
                // entries; a deleted or unknown Project gives an empty vector.
                if (StringUtils.checkForValue(curUserID)) {
                    pmUserIDs.add(curUserID);
                }
            }
        } catch (java.sql.SQLException ex) {
            _logger.logp(Level.SEVERE, "ProjectMgrDB", "loadProjectPMUserIDs", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, "ProjectMgrDB", "loadProjectPMUserIDs", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
                _logger.logp(Level.SEVERE, "ProjectMgrDB", "loadProjectPMUserIDs (load Project Details substatement)",
                        statementString, x);
            }
        }
        return pmUserIDs;

    }


    /**
     * Checks whether the specified user or group is a member of the specified
     * Project.
     *
     * @param ctx            The application context
     * @param projectID      The Project's ID
     * @param memberID       The user or group ID to look for.
     * @param isGroup        true - the member is a group, false to check a
     *                       single user.
     * @param includeManager true to also count the project manager as a member
     * @return true if the member belongs to the Project.
     * @throws Exception
     */
    public boolean isProjectMember(AppContext ctx, String projectID, String memberID, boolean isGroup,
            boolean includeManager) throws Exception {
        // Membership for groups and for single users is held separately, so the flag picks which
        // store is asked.
        if (isGroup == true) {
            ProjectGroupMemberMgrDB groupMemberDB = new ProjectGroupMemberMgrDB();
            return groupMemberDB.isGroupProjectMember(ctx, projectID, memberID, includeManager);
        } else {
            ProjectUserMemberMgrDB userMemberDB = new ProjectUserMemberMgrDB();
            return userMemberDB.isUserProjectMember(ctx, projectID, memberID, includeManager);
        }
    }

    /**
     * Loads all Projects Managed by a specific User.
     *
     * @param ctx    The application context
     * @param userID The ID of the managing user
     * @param list   Output parameter
     * @return true if Projects were successfully loaded.
     */
    public boolean getProjectsManagedByUserPersonal(AppContext ctx, String userID, Vector<Project> list)
            throws SQLException, Exception {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        boolean retval = false;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("Projects");
            formatter.addIdWhereField(userID, "Manager_Id", (short) 1);
            formatter.addBooleanWhereField(false, "Group_PM");
            formatter.addBooleanWhereField(false, "Deleted");
            formatter.addOrderByField("ProjectName", (short) 4);
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            ProjectDB objectDB = new ProjectDB();
            Project object = null;
            // The caller's vector is emptied first, so its previous contents never appear in the
            // result.
            list.removeAllElements();

            while (rs.next()) {
                object = new Project();
                retval = objectDB.loadData(rs, object);
                if (retval == true) {
                    object.successfulUpdate();
                    list.addElement(object);
                }
            }
            // Unlike loadProjectsByPM, true means the query ran, even when no Project matched or
            // every row failed to load.
            retval = true;
        } catch (java.sql.SQLException ex) {
            _logger.logp(Level.SEVERE, "ProjectMgrDB", "getProjectsManagedByUserPersonal", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, "ProjectMgrDB", "getProjectsManagedByUserPersonal", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (java.sql.SQLException e) {
            }
        }

        return retval;
    }

    /**
     * Loads all Projects with a specific Project Status.
     *
     * @param ctx      The application context
     * @param statusID the status code used to get Projects
     * @param list     Output parameter
     * @return true if Projects were successfully loaded.
     */
    public boolean getProjectsForProjectStatus(AppContext ctx, String statusID, Vector<Project> list)
            throws SQLException, Exception {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        boolean retval = false;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("Projects");
            formatter.addIdWhereField(statusID, "Status_id", (short) 1);
            formatter.addBooleanWhereField(false, "Deleted");
            // Templates are left out, so only real Projects with this status are returned.
            formatter.addBooleanWhereField(false, "IsTemplate");
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            ProjectDB objectDB = new ProjectDB();
            Project object = null;
            list.removeAllElements();

            while (rs.next()) {
                object = new Project();
                retval = objectDB.loadData(rs, object);
                if (retval == true) {
                    object.successfulUpdate();
                    list.addElement(object);
                }
            }
            // True means the query completed; an empty list is still a success.
            retval = true;
        } catch (java.sql.SQLException ex) {
            _logger.logp(Level.SEVERE, "ProjectMgrDB", "getProjectsForProjectStatus", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, "ProjectMgrDB", "getProjectsForProjectStatus", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (java.sql.SQLException e) {
            }
        }

        return retval;
    }
    
    /**
     * Get the projects managed by groups the given user belongs to, indexed by
     * managing group ID.
     *
     * @param ctx    The application context
     * @param userID the user ID
     * @return Map
     */
    public Map<String, List<String>> getGroupManagedProjectsByUserID(AppContext ctx, String userID)
            throws SQLException {
        Map<String, List<String>> map = new HashMap<String, List<String>>();
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Projects");
        formatter.addResultField("Projects.ID");
        formatter.addResultField("Projects.Manager_Id");
        formatter.addJoin("Users_In_Group", "Users_In_Group", "Projects.Manager_Id", "Users_In_Group.Group_Id",
                JoinField.JOIN_INNER);
        // The join keeps only groups this user belongs to, and deleted memberships and deleted
        // Projects are excluded.
        formatter.addIdWhereField(userID, "Users_In_Group.User_Id", (short) 1);
        formatter.addBooleanWhereField(true, "Group_PM");
        formatter.addBooleanWhereField(false, "Projects.Deleted");
        formatter.addBooleanWhereField(false, "Users_In_Group.Deleted");
        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(formatter.getStatement());) {
            while (rs.next()) {
                String projectID = JdbcUtility.getString(rs, "ID");
                String pmGroupID = JdbcUtility.getString(rs, "Manager_Id");
                // Each managing group gets its own list, so a user in several managing groups gets
                // one map entry per group; a user in none gets an empty map.
                List<String> list = map.computeIfAbsent(pmGroupID, k -> new ArrayList<>());
                list.add(projectID);
            }
        } catch (java.sql.SQLException ex) {
            _logger.log(Level.SEVERE, "getGroupManagedProjectsByUserID", ex);
            throw ex;
        }
        return map;
    }

    
    
    
    
    /**
     * Check if the given user is a PM of the given Project, either directly or
     * as a member of the managing group.
     *
     * @param ctx     The application context
     * @param project the Project to check
     * @param userID  user id to check if it is a project manager
     * @return true if given user is a project manager of this Project, false
     * otherwise.
     * @throws java.sql.SQLException
     */
    public boolean isProjectManager(AppContext ctx, Project project, String userID) throws SQLException {
        UserDB userDB = new UserDB();
        // The user must hold the project manager right before ownership is checked at all; a null
        // user is never a manager.
        if (userID != null && userDB.isProjectManager(ctx, userID, null)) {
            // With a group manager, membership in the managing group is enough; with a user
            // manager, IDs are compared without regard to case.
            if (project.isGroupPM()) {
                GroupDB groupDB = new GroupDB();
                return groupDB.isUserGroupMember(ctx, project.getManagerID(), userID);
            } else {
                return userID.equalsIgnoreCase(project.getManagerID());
            }
        }
        return false;
    }
   

    /**
     * This method allows to upload a new sub version for a checked out document.
     * The sub version is uploaded as a datadoc file. If one already exists, it
     * will be overwritten. This will throw an exception if the document is not
     * checked out by the given user. After the save operation is successful, the
     * latest document version ID will be returned.
     *
     * @param ctx           the context object
     * @param userID        the ID of the user
     * @param docID         the document ID
     * @param uploadWrapper a wrapper object
     * @param comment       (optional) change description
     * @return Return the latest document version ID
     * @throws java.sql.SQLException                        any sql exception
     * @throws InvalidDocumentArchiveException this happens for example when the previous or new
     *                                         datadoc file being saved is not an archive.
     */
    public String saveSubVersion(AppContext ctx, String userID, String docID, DocumentUploadWrapper uploadWrapper,
            String comment) throws SQLException, InvalidDocumentArchiveException, IllegalArgumentException,
            Exception {
        
        // The feature switch is checked before any argument, so a site without sub versions
        // rejects every call the same way regardless of input.
        if(!ctx.isAllowSubversion())
        {
            throw new IllegalArgumentException("Subversion feature is not supported.");
        }
        
        if (!IdGenerator.isIDFormat(userID)) {
            throw new IllegalArgumentException("The user id parameter is invalid. It must be a valid ID.");
        }
        if (!IdGenerator.isIDFormat(docID)) {
            throw new IllegalArgumentException("The document id parameter is invalid. It must be a valid ID.");
        }
        // Only the "datadoc" perspective is read; other perspectives in the wrapper are ignored
        // and are not deleted here.
        if (uploadWrapper == null || uploadWrapper.getPerspectives().get("datadoc") == null) {
            throw new IllegalArgumentException("The datadoc parameter is invalid. It cannot be null.");
        }
        RemoteFile dataDoc = uploadWrapper.getPerspectives().get("datadoc");

        Document doc = new Document();
        DocVersion latestVersion = new DocVersion();
        DocumentDB docDB = new DocumentDB();
        docDB.load(ctx, docID, doc);
        if (!doc.isLoaded()) {
            ObjectDoesNotExistException ex = new ObjectDoesNotExistException("document being loaded does not exist");
            _logger.log(Level.SEVERE, "ProjectMgrDB::saveSubVersion", ex);
            throw ex;
        }

        // Only the user who holds the checkout may save a sub version; a document that is not
        // checked out has no owner ID, so Objects.equals makes every caller fail here instead of
        // throwing a NullPointerException.
        if (!Objects.equals(userID, doc.getCheckedOwnerID())) {
            NotCheckedOutByUserException ex = new NotCheckedOutByUserException();
            _logger.log(Level.SEVERE, "ProjectMgrDB::saveSubVersion", ex);
            throw ex;
        }

        // The sub version always attaches to the latest version, so a document with no versions is
        // reported as missing rather than creating an orphan row.
        if (!docDB.loadLatestVersion(ctx, docID, latestVersion)) {
            ObjectDoesNotExistException ex = new ObjectDoesNotExistException("document being loaded does not exist");
            _logger.log(Level.SEVERE, "ProjectMgrDB::saveSubVersion", ex);
            throw ex;
        }

        String docVersionID = latestVersion.getObjectID();
        boolean existSubVersion = false;
        try {
            DocSubVersionStorageDB subVersionDB = new DocSubVersionStorageDB();
            // The sub version is keyed by the latest version ID, the perspective ID and the user;
            // an existing row for that key is overwritten in place, otherwise a fresh store index
            // is drawn and a new row inserted.
            existSubVersion = subVersionDB.isDocSubVersionPerspectiveBlobExist(ctx, docVersionID,
                    "00001_0000000002", userID, false);
			try (InputStream docVersionFileInputStream = dataDoc.openInputStream();) {
				if (existSubVersion) {
					subVersionDB.updateSubVersion(ctx, docVersionID, "00001_0000000002",
							docVersionFileInputStream, comment);
				} else {
                    // remove any leftover sub versions of this perspective before inserting a new one
                    subVersionDB.destroyByVersionIDPerspectiveID(ctx, docVersionID, "00001_0000000002");
                    String subStoreID = ctx.getIdGenerator().getNextDocSubVersionStoreIndex(ctx.getSiteID());
                    subVersionDB.insertDocSubVersion(ctx, subStoreID, docVersionID, "00001_0000000002",
                            userID, docVersionFileInputStream, comment);
                }
            } finally {
                // The upload's file is deleted whether the store succeeded or failed, so the
                // caller must not reuse the wrapper's datadoc after this call returns or throws.
                dataDoc.delete(ctx);
            }
        } catch (Exception ex) {
            _logger.log(Level.SEVERE, "ProjectMgrDB::saveSubVersion", ex);
            throw ex;
        }
        return docVersionID;
    }

    /**
     * Returns -1 when the data file yields no work file; callers treat that like any design type
     * other than 3.
     */
    protected long getDesignType(AppContext ctx, RemoteFile dataFile, ARDPlugin ardPlugin)
            throws FileDoesNotExistException, CadXException, IOException {

        long realDesType = -1L;

        ReadOnlyTempFile workingFile = null;
        try {
            workingFile = dataFile.getWorkFile();
            if (workingFile != null) {
                realDesType = ardPlugin.getDesignType(ctx, workingFile);
            }
        } catch (FileDoesNotExistException | CadXException | IOException ex) {
            throw ex;
        } finally {
            // The temporary work file is removed even when Cad-X throws, so no copy of the data
            // file stays on disk.
            if (null != workingFile) {
                workingFile.delete();
            }
        }

        return realDesType;
    }

    private String getDocType(AppContext ctx, RemoteFile dataFile, String docTypeID) {
        // first check if we should be using a different doctype...
        DocTypePlugin plugin = DocTypeListDB.getDocTypePlugin(docTypeID);
        // .ard and .acd files keep the given doctype
        if (null != plugin && plugin.getPluginName().equalsIgnoreCase("ArtiosCAD ARD plugin")
                && !dataFile.getExtensionWithDot().equalsIgnoreCase(".ard") &&
                !dataFile.getExtensionWithDot().equalsIgnoreCase(".acd"))
        {
            try {
                long realDesName = getDesignType(ctx, dataFile, (ARDPlugin) plugin);
                // A design type of 3 selects the first ID and any other value, including the -1
                // returned when no work file exists, selects the second.
                if (realDesName == 3L) {
                    docTypeID = "00001_0000000002";
                } else {
                    docTypeID = "00001_0000000001";
                }
            } catch (Exception e) {
                _logger.logp(Level.WARNING, "ProjectDocMgrDB", "loadProjectsUsingDocument",
                        "Failed to get design type from Cad-X", e);
            }
        }
        return docTypeID;
    }

    /**
     * Helper method to determine all the ids of the project managers assigned to
     * the project, whether PM is a user or group.
     *
     * @throws java.sql.SQLException
     */
    public Vector<String> getPMUserIDs(AppContext ctx, Project project) throws SQLException, Exception {
        Vector<String> returnList = new Vector<String>();
        if (project.isLoaded()) {
            // For a group manager, only group members who also hold the project manager right are
            // returned; an unloaded Project yields an empty list.
            if (project.isGroupPM() == true) {
                GroupDB groupDB = new GroupDB();
                Vector<UserInGroup> uigList = new Vector<UserInGroup>();
                if (groupDB.loadUserList(ctx, project.getManagerID(), uigList, null, false)) {
                    Vector<String> userMemberIDs = UserInGroup.getUserIDsFromVector(uigList);
                    UserDB userDB = new UserDB();
                    Vector<User> pmUsers = new Vector<User>(userMemberIDs.size());
                    if (userDB.loadProjectManagersForUserIDList(ctx, userMemberIDs, pmUsers)) {
                        userMemberIDs.clear();
                        // The ID list is rebuilt from the users that passed the manager check, so
                        // members without that right drop out.
                        userMemberIDs = User.getUserIDsFromVector(pmUsers);
                        if (!VectorUtils.isEmptyOrNull(userMemberIDs)) {
                            returnList.addAll(userMemberIDs);
                        }
                    }
                }
            } else {
                returnList.add(project.getManagerID());
            }
        }
        return returnList;
    }

    /**
     * Return a list of pairs for each document version that is in a pending
     * approval stage of the project and assigned to a specific role group.
     *
     * @param ctx         the app context
     * @param projectID   the specific project ID
     * @param roleGroupID the specific role group ID (typically a project member
     *                    group)
     * @return the pairs containing the project doc version ID and the approval
     * stage ID
     * @throws java.sql.SQLException
     */
    public Vector<Pair<String, String>> getOngoingProjectDocApprovalStagesForRole(AppContext ctx, String projectID,
            String roleGroupID) throws SQLException {
        // Both IDs must hold a value; an empty one would otherwise drop a filter and match the
        // to-do rows of every project or group.
        if (!StringUtils.checkForValue(projectID)) {
            throw new IllegalArgumentException("The Project ID parameter is invalid.");
        }
        if (!StringUtils.checkForValue(roleGroupID)) {
            throw new IllegalArgumentException("The Role Group ID parameter is invalid.");
        }
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setDistinct(true); // avoid duplicate rows
        formatter.addResultField("User_ToDo_List.Doc_Version_ID", "Doc_Version_ID");
        formatter.addResultField("docVersion_approval_info.Stage_ID", "Stage_ID");
        formatter.setView("User_ToDo_List");
        formatter.addJoin("docVersion_approval_info", "docVersion_approval_info", JoinField.JOIN_INNER,
                Arrays.asList(new Pair<>("User_ToDo_List.Project_ID", "docVersion_approval_info.Project_ID"),
                        new Pair<>("User_ToDo_List.Doc_Version_ID", "docVersion_approval_info.DocVer_ID")));
        formatter.addBooleanWhereField(false, "User_ToDo_List.Deleted");
        formatter.addBooleanWhereField(false, "docVersion_approval_info.Deleted");
        formatter.addIdWhereField(projectID, "User_ToDo_List.Project_ID");
        formatter.addIdWhereField(roleGroupID, "User_ToDo_List.Group_ID");
        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(formatter.getStatement())) {
            Vector<Pair<String, String>> resultData = new Vector<>();
            while (rs.next()) {
                String docVersionID = JdbcUtility.getID(rs, "Doc_Version_ID");
                String appStageID = JdbcUtility.getID(rs, "Stage_ID");
                // Rows missing either ID are skipped, so each returned pair always holds both
                // values.
                if (StringUtils.checkForValue(docVersionID) && StringUtils.checkForValue(appStageID)) {
                    resultData.add(new Pair<>(docVersionID, appStageID));
                }
            }
            return resultData;
        }

    }

    /**
     * Helper method to determine if a Project is active or not. The custom
     * project statuses are reloaded when the given map does not hold the
     * Project's status.
     *
     * @param ctx              The application context
     * @param project          The Project to check
     * @param projectStatusMap a map of known project statuses, indexed by status ID.
     * @return true if the Project's status is active
     * @throws java.sql.SQLException
     */
    public static boolean isProjectActive(AppContext ctx, Project project,
            Map<String, CustomProjectStatus> projectStatusMap) throws SQLException, Exception {
        // The status table is reloaded when the map is null, empty or lacks this Project's status,
        // so a stale map never reports a known status as inactive. The reloaded map lives only in
        // this call; the caller's map is not updated.
        if (projectStatusMap == null || projectStatusMap.isEmpty()
                || !projectStatusMap.containsKey(project.getStatusID())) {
            ProjectStatusesDB projStatusDB = new ProjectStatusesDB();
            projectStatusMap = projStatusDB.getCustomProjectStatuses(ctx);
        }
        return project.isProjectStatusActive(projectStatusMap);
    }

    public boolean updateLucene(AppContext ctx, String docversionId) throws SQLException, IllegalArgumentException,
            Exception {
        _logger.entering("ProjectMgrDB", "updateLucene");
        if (null == ctx) {
            throw new IllegalArgumentException("The context parameter is invalid. It cannot be null.");
        }
        if (null == docversionId) {
            throw new IllegalArgumentException("The docversion id parameter is invalid. It cannot be null.");
        }
        docversionId = docversionId.trim();
        // An ID must be exactly 16 characters after trimming surrounding white space; for example
        // " 00001_0000000002 " passes as the 16 character "00001_0000000002".
        if (16 != docversionId.length()) {
            throw new IllegalArgumentException("The docversion id parameter is invalid. It has an invalid size.");
        }
        DocVersion version = new DocVersion();
        DocVersionDB docVerDB = new DocVersionDB();
        Document doc = new Document();
        DocumentDB docDB = new DocumentDB();
        PerspectiveFileGenerator perspFileGen = null;
        try {
            // The version is loaded first because its document ID is needed to load the document;
            // if either is missing, no index work is attempted.
            if (!docVerDB.load(ctx, docversionId, version) || !docDB.load(ctx, version.getDocumentID(), doc)) {
                String errMsg = "document being loaded does not exist";
                _logger.logp(Level.SEVERE, "ProjectMgrDB", "updateLucene", errMsg);
                throw new ObjectDoesNotExistException(errMsg);
            }
            DocTypePlugin plugin = null;
            // Only these doctypes can be indexed; any other doctype throws before a generator is
            // created, so the finally block has nothing to clean up.
            if (version.getDocTypeID().equalsIgnoreCase("00001_0000000001")
                    || version.getDocTypeID().equalsIgnoreCase("00001_0000000020")) {
                plugin = new ARDPlugin();
            } else if (version.getDocTypeID().equalsIgnoreCase("00001_0000000002")) {
                plugin = new MFGPlugin();
            } else {
                throw new IllegalArgumentException("The document type is not supported.");
            }
            perspFileGen = new PerspectiveFileGenerator(ctx, plugin, doc, version, null);
            perspFileGen.generateLucene();
        } finally {
            // The working environment is cleaned even when index generation throws, as long as the
            // generator was created.
            if (perspFileGen != null) {
                perspFileGen.cleanWorkingEnv();
            }
        }
        _logger.exiting("ProjectMgrDB", "updateLucene");
        return true;
    }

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
                              JoinField.JOIN_INNER );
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
                              JoinField.JOIN_INNER );
        // This query joins on Group_ID, so it returns the names of the groups the user is a member
        // of.
        formatter.addJoin( "Groups",
                              "Groups",
                              "Project_Group_Members.Group_ID",
                              "Groups.ID",
                              JoinField.JOIN_INNER );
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
                              JoinField.JOIN_INNER );
        // This query joins on Role_ID, so it returns the roles held through the user's group
        // memberships.
        formatter.addJoin( "Groups",
                              "Groups",
                              "Project_Group_Members.Role_ID",
                              "Groups.ID",
                              JoinField.JOIN_INNER );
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

    /**
     * Applies the content of the template to the content to the Source File.
     * <p>
     * Merges the source and template content, a new object representing the
     * combined content is created and marshalled into an XML byte stream. The byte stream is written back to the
     * source file, effectively updating it with the merged content.
     *
     * @param sourcefilePath
     *                   Source File the content template should be applied
     *                   to.
     * @param templatefilePath
     *                   File which holds the content template that should be
     *                   applied.
     * @throws FileDoesNotExistException
     *                   Exception thrown when a file does not exist in a file
     *                   storage.
     * @throws IOException
     *                   Thrown when for example a file can not be read or
     *                   written.
     */
    private void applyContentTemplate(
            RemoteFile sourcefilePath,
            RemoteFile templatefilePath, AppContext ctx, Pattern smartInheritWhiteListPattern)
            throws FileDoesNotExistException, IOException {
        // Both input streams stay open until the write-back finishes, because the source file's
        // output stream is opened inside this try.
        try (InputStream sourceInputStream = sourcefilePath.openInputStream();
             InputStream templateInputStream = templatefilePath.openInputStream();) {
            // Open input stream on the source file, wrap the output in a
            // Content object.
            ContentWrapper sourceContentWrapper = new ContentWrapper(
                    sourceInputStream);
            Content sourceContent = sourceContentWrapper
                    .getContent();
            // Open input stream on the template, wrap the output in a Content
            // object.
            ContentWrapper templateTextContentWrapper = new ContentWrapper(
                    templateInputStream);
            Content templateContent = templateTextContentWrapper
                    .getContent();
            // Apply the content template to the source file Content object.
            ContentUtil.applyContentTemplate(templateContent, sourceContent,
                    null, smartInheritWhiteListPattern);
            // Write back the source file Content object to the original source
            // file.
            ContentWrapper contentWrapper = new ContentWrapper(
                    sourceContent);
            // Marshall the ContentWrapper object to a byte Array.
            ByteArrayOutputStream baos = contentWrapper
                    .marshallContentObj();
            // The source file is overwritten only after the merge has been fully marshalled into
            // memory. A marshalling failure therefore leaves the file untouched, but a failure
            // while writing can leave it partly written.
            try (OutputStream sourceOutputStream = sourcefilePath.openOutputStream()) {
                IOUtils.write(baos.toByteArray(), sourceOutputStream);
            }
        } catch (JAXBException ex) {
            _logger.logp(Level.SEVERE, "ProjectMgrDB", "applyContentTemplate", ex.getMessage());
        }
    }

    /**
     * Copies the content properties from the template to the content of the
     * file.
     *
     * @param ctx
     *            current application context
     * @param textContentTemplateDocVersionId
     *            id of the doc version that holds the content template
     * @param docfile
     *            file which is to receive the copied properties
     * @throws FileDoesNotExistException
     *             Exception thrown when a file does not exist in a file
     *             storage.
     * @throws SQLException
     *            Superclass of other SQL related exceptions.
     * @throws IOException
     *             Superclass generic exception for IO operations.
     */
    private void copyContentPropertiesFromTemplate(AppContext ctx, String textContentTemplateDocVersionId, RemoteFile docfile, Pattern smartInheritWhiteListPattern)
            throws FileDoesNotExistException, SQLException, IOException {
        // A null template id, an unloadable template version or a version without a file all
        // result in no change, with no error.
        if (null != textContentTemplateDocVersionId) {
            DocVersion templateDocVersion = new DocVersion();
            DocVersionMgrDB mgr = new DocVersionMgrDB();
            mgr.load(ctx, textContentTemplateDocVersionId, templateDocVersion);
            if (templateDocVersion.isLoaded()) {
                RemoteFile templateFile = ctx.fileAPI()
                        .getDocVersionFile(templateDocVersion);
                if (null != templateFile) {
                    this.applyContentTemplate(docfile, templateFile, ctx, smartInheritWhiteListPattern);
                }
            }
        }
    }

    /**
     * Restores a deleted project by clearing deletion marks on all linked rows that match the
     * timestamp ts. It then renames the project, its folders, documents and tasks with
     * NameGenerator.getUndeletedName. The steps are not wrapped in a transaction here, so a
     * failure part way leaves some tables restored and others not.
     */
    public void restoreProject(AppContext ctx, String projectID, Timestamp ts) throws SQLException, Exception {

        // 1. Restore all objects linked to a project
        // Also restore project folders, groups, users, settings
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_Attributes", "Project_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_Characteristics", "Project_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_Folder", "Project_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_Group_Members", "Project_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_Group_Permissions", "Project_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_History", "Project_id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "PROJECT_WORKFLOW", "PROJECT_ID", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "DOCTYPE_AUTONAMING", "Project_ID", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_Statuses_List", "Project_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "WC_Reports_Output_Setup", "Project_ID", projectID, ts);
        // This table is keyed by Template_Id, and the project id is passed as that value.
        BaseObjectDB.unmarkAsDeleted(ctx, "Template_Config_Setup", "Template_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_User_Members", "Project_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_User_Permissions", "Project_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "project_wc_event", "Project_Id", projectID, ts);

        // Tasks and all it's linked objects
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_WCTask_Checklist", "Project_ID", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_WCTask_Documents", "Project_ID", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_WCTask_Specifications", "Project_Id", projectID, ts);
        // Restore task thread
        BaseObjectDB.unmarkAsDeleted(ctx,
                "Discussion_Thread",
                "PROJECT_WCTASKS", "ID",
                "Task_ID", "Project_ID",
                projectID, ts);
        // Restore the following thread objects:
        BaseObjectDB.unmarkAsDeleted(ctx,
                // - Discussion_Message linked to the restored Discussion_Thread by Discussion_Thread_ID, which in turn is linked to the PROJECT_WCTASKS
                "Discussion_Message",
                "Discussion_Thread", "Discussion_Thread_ID", "ID",
                "PROJECT_WCTASKS", "PROJECT_WCTASKS.ID", "Task_ID", "PROJECT_WCTASKS.Project_ID",
                projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                // - Discussion_Participant linked to the restored Discussion_Thread by Discussion_Thread_ID, which in turn is linked to the PROJECT_WCTASKS
                "Discussion_Participant",
                "Discussion_Thread", "Discussion_Thread_ID", "ID",
                "PROJECT_WCTASKS", "PROJECT_WCTASKS.ID", "Task_ID", "PROJECT_WCTASKS.Project_ID",
                projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                // - Discussion_Mention linked to the restored Discussion_Thread by Discussion_Thread_ID, which in turn is linked to the PROJECT_WCTASKS
                "Discussion_Mention",
                "Discussion_Thread", "Discussion_Thread_ID", "ID",
                "PROJECT_WCTASKS", "PROJECT_WCTASKS.ID", "Task_ID", "PROJECT_WCTASKS.Project_ID",
                projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                // - Discussion_User_Settings linked to the restored Discussion_Thread by Discussion_Thread_ID, which in turn is linked to the PROJECT_WCTASKS
                "Discussion_User_Settings",
                "Discussion_Thread", "Discussion_Thread_ID", "ID",
                "PROJECT_WCTASKS", "PROJECT_WCTASKS.ID", "Task_ID", "PROJECT_WCTASKS.Project_ID",
                projectID, ts);
        // Restore tasks
        BaseObjectDB.unmarkAsDeleted(ctx, "PROJECT_WCTASKS", "Project_ID", projectID, ts);

        // 1.1 Restore all project doc versions and files
        BaseObjectDB.unmarkAsDeleted(ctx,
                "Doc_Version",
                "Documents", "Doc_Id", "ID",
                "Project_Docs", "Documents.ID", "Project_Docs.Doc_Id",
                "Project_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                "Documents",
                "Project_Docs", "Doc_Id", "ID",
                "Project_Id", projectID, ts);
        // Project_Docs is restored only after Doc_Version and Documents. Their restore selects
        // rows through Project_Docs joins, which presumably rely on the link rows still having
        // their deleted marking and timestamp intact.
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_Docs", "Project_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                "Doc_Attributes",
                "Doc_Version", "Version_Id", "ID",
                "Project_Docs", "Doc_Version.Doc_Id", "Project_Docs.Doc_Id",
                "Project_Id", projectID, ts);

        BaseObjectDB.unmarkAsDeleted(ctx,
                "DocRef_Attributes",
                "Project_Attributes", "ID", "Proj_Attr_Id",
                "Project_Id", projectID, ts);

        BaseObjectDB.unmarkAsDeleted(ctx,
                "DocRef_Attributes",
                "Doc_Attributes", "Doc_Attr_Id", "ID",
                "Project_Docs", "Doc_Attributes.Version_Id", "Project_Docs.Version_Id",
                "Project_Id", projectID, ts);

        BaseObjectDB.unmarkAsDeleted(ctx,
                "DocRef_Attributes",
                "Project_WCTask_Specifications", "ID", "Task_Attr_Id",
                "Project_Id", projectID, ts);

        BaseObjectDB.unmarkAsDeleted(ctx, "Project_Doc_Bom", "Project_Id", projectID, ts);

        // Restore discussion thread
        BaseObjectDB.unmarkAsDeleted(ctx,
                "Discussion_Thread",
                "Project_Docs", "Doc_Id", "Document_ID",
                "Project_Id", projectID, ts);
        // Restore the following thread objects:
        BaseObjectDB.unmarkAsDeleted(ctx,
                // - Discussion_Message linked to the restored Discussion_Thread by Discussion_Thread_ID, which in turn is linked to the Project_Docs
                "Discussion_Message",
                "Discussion_Thread", "Discussion_Thread_ID", "ID",
                "Project_Docs", "Project_Docs.Doc_Id", "Discussion_Thread.Document_ID", "Project_Docs.Project_Id",
                projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                // - Discussion_Participant linked to the restored Discussion_Thread by Discussion_Thread_ID, which in turn is linked to the Project_Docs
                "Discussion_Participant",
                "Discussion_Thread", "Discussion_Thread_ID", "ID",
                "Project_Docs", "Project_Docs.Doc_Id", "Discussion_Thread.Document_ID", "Project_Docs.Project_Id",
                projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                // - Discussion_Mention linked to the restored Discussion_Thread by Discussion_Thread_ID, which in turn is linked to the Project_Docs
                "Discussion_Mention",
                "Discussion_Thread", "Discussion_Thread_ID", "ID",
                "Project_Docs", "Project_Docs.Doc_Id", "Discussion_Thread.Document_ID", "Project_Docs.Project_Id",
                projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                // - Discussion_User_Settings linked to the restored Discussion_Thread by Discussion_Thread_ID, which in turn is linked to the Project_Docs
                "Discussion_User_Settings",
                "Discussion_Thread", "Discussion_Thread_ID", "ID",
                "Project_Docs", "Project_Docs.Doc_Id", "Discussion_Thread.Document_ID", "Project_Docs.Project_Id",
                projectID, ts);

        // 1.2 Restore Approval data
        BaseObjectDB.unmarkAsDeleted(ctx, "Approval_Rule", "Project_ID", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                "Approval_Stage",
                "Approval_Rule", "ID", "Approval_Rule_ID",
                "Project_ID", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                "Stage_Approvers",
                "Approval_Stage", "Stage_ID", "ID",
                "Approval_Rule", "Approval_Rule.ID", "Approval_Stage.Approval_Rule_ID",
                "Project_ID", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                "Submitted_Approval_Identity",
                "Submitted_Approval_Status", "ID", "Submitted_Approval_Status_ID",
                "Project_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "docVersion_approval_info", "Project_ID", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Approval_Master", "Project_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Submitted_Approval_Status", "Project_Id", projectID, ts);

        BaseObjectDB.unmarkAsDeleted(ctx, "annotation_comment", "Project_ID", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "User_ToDo_List", "Project_ID", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_Creation_Roles_Setup", "Project_Id", projectID, ts);

        // A relation is restored whether this project is the child or the parent, so two calls are
        // needed.
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_Relations", "Child_Project_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_Relations", "Parent_Project_Id", projectID, ts);

        // 1.3 Restore project thread
        BaseObjectDB.unmarkAsDeleted(ctx, "Discussion_Thread", "Project_ID", projectID, ts);
        // Restore messages, participants, mentions and settings for the discussion thread
        BaseObjectDB.unmarkAsDeleted(ctx,
                "Discussion_Message",
                "Discussion_Thread", "ID", "Discussion_Thread_ID",
                "Project_ID", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                "Discussion_Participant",
                "Discussion_Thread", "ID", "Discussion_Thread_ID",
                "Project_ID", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                "Discussion_Mention",
                "Discussion_Thread", "ID", "Discussion_Thread_ID",
                "Project_ID", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                "Discussion_User_Settings",
                "Discussion_Thread", "ID", "Discussion_Thread_ID",
                "Project_ID", projectID, ts);

        // 2. Update project and set deleted to false
        Project project = new Project();
        ProjectDB projectDB = new ProjectDB();
        projectDB.load(ctx, projectID, project);
        project.setDeleted(false);
        // Restoring the name through NameGenerator happens before the uniqueness check, so the
        // check tests the restored name and not the deleted one.
        String projectName = NameGenerator.getUndeletedName(project.getName());
        String uniqueProjectName = projectName;
        int iterator = 0;

        // Append a counter until the name is no longer taken
        while (projectDB.findByName(ctx, uniqueProjectName, new Project())) {
            iterator++;
            uniqueProjectName = projectName + " ( Restored " + iterator + " )";
        }
        project.setName(uniqueProjectName);
        projectDB.update(ctx, project);

        // 3. Set folder deleted to false
        FolderMgrDB folderMgrDB = new FolderMgrDB();
        FolderDB folderDB = new FolderDB();
        Vector<Folder> folderList = new Vector<>();
        folderMgrDB.loadList(ctx, projectID, folderList);
        for (Folder folder : folderList) {
            folder.setName(NameGenerator.getUndeletedName(folder.getName()));
            folderDB.update(ctx, folder);
        }

        // 4. Set Document deleted to false
        ProjectDocMgrDB projectDocMgrDB = new ProjectDocMgrDB();
        DocumentDB documentDB = new DocumentDB();
        // A single Document instance is reused and reloaded for each project doc. load has to
        // overwrite every field the update writes.
        Document document = new Document();
        Vector<ProjectDoc> list = new Vector<>();
        projectDocMgrDB.loadByProjectId(ctx, projectID, list);
        for (ProjectDoc projDoc : list) {
            documentDB.load(ctx, projDoc.getDocumentID(), document);
            document.setName(NameGenerator.getUndeletedName(document.getName()));
            documentDB.update(ctx, document);
        }

        // 5. Set Task deleted to false
        ProjectWcTaskDB projectWcTaskDB = new ProjectWcTaskDB();
        Vector<ProjectWcTask> tasks = projectWcTaskDB.findTasksByProject(ctx, projectID);
        // findTasksByProject may return null, which is treated as having no tasks.
        if (tasks != null) {
            for (ProjectWcTask task : tasks) {
                task.setName(NameGenerator.getUndeletedName(task.getName()));
                projectWcTaskDB.update(ctx, task);
            }
        }
    }

    public ProjectMembersTree loadProjectMembersTreeData(AppContext ctx, String projectID) throws SQLException {
        // UNION ALL keeps duplicate rows, so a user who reaches the project through several groups
        // appears once per group. The three "?" placeholders all take the same project id and must
        // stay in this order.
        String selectStatementString = "SELECT pgm.Role_ID, pgm.Group_Id , pgm.Assignee_Id , uig.User_Id, 0 as IsRole "
                + "FROM webcenter.Project_Group_Members pgm "
                + "JOIN webcenter.Users_in_Group uig ON pgm.Group_Id = uig.Group_Id "
                + "JOIN webcenter.Groups g ON pgm.Group_Id = g.Id "
                + "JOIN webcenter.Users u ON uig.User_Id = u.Id "
                + "WHERE Project_Id = ? AND u.Deleted = 0 AND g.Deleted = 0 AND pgm.Deleted = 0 AND uig.Deleted = 0 "
                + "UNION ALL "
                + "SELECT pum.Role_ID, NULL, NULL, pum.User_Id, 0 "
                + "FROM webcenter.Project_User_Members pum "
                + "JOIN webcenter.Users u ON pum.User_Id = u.Id "
                + "WHERE pum.Project_Id = ? AND u.Deleted = 0 AND pum.Deleted = 0 "
                + "UNION ALL "
                + "SELECT pgm.Role_ID, pgm.Group_Id, NULL, NULL, 1 " +
                "FROM webcenter.Project_Group_Members pgm " +
                "JOIN webcenter.Groups g ON pgm.Group_Id = g.Id " +
                "WHERE pgm.Project_Id = ? AND g.IsRole = 1 AND g.Deleted = 0 AND pgm.Deleted = 0";

        // The try-with-resources closes both the statement and the ResultSet.
        PreparedStatement preparedStatement = ctx.getConnection().prepareStatement(selectStatementString);
        preparedStatement.setString(1, projectID);
        preparedStatement.setString(2, projectID);
        preparedStatement.setString(3, projectID);
        try (PreparedStatement statement = preparedStatement;
             ResultSet rs = statement.executeQuery()) {
            ProjectMembersTree result = new ProjectMembersTree(projectID);

            // Read objects from database and put in memory
            while (rs.next()) {
                // Each row has one of three shapes, decided by IsRole and which columns are NULL:
                // a group member, with group, optional assignee and user; a direct user member,
                // with user only and no group; or a role group, with group only and no user.
                // addMemberData receives NULLs for the absent columns.
                String roleID = JdbcUtility.getID(rs, "Role_ID");
                String groupID = JdbcUtility.getID(rs, "Group_ID");
                String userRepUserID = JdbcUtility.getID(rs, "Assignee_ID");
                String userID = JdbcUtility.getID(rs, "User_Id");
                boolean isRole = JdbcUtility.getBoolean(rs, "IsRole");
                result.addMemberData(roleID, groupID, userID, userRepUserID, isRole);
            }

            return result;
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, selectStatementString, ex);
            throw ex;
        }
    }

    public static String preparedQueryForProjectIdsForUser =
            // Group Members
            "SELECT pgm.Project_Id as ProjectID " +
                    "FROM webcenter.Project_Group_Members pgm " +
                    "JOIN webcenter.Users_in_Group uig " +
                    "ON pgm.Group_Id = uig.Group_Id " +
                    "WHERE uig.User_Id = ? AND uig.Deleted = 0 " +
                    "UNION " +

                    // User Members
                    "SELECT pum.Project_Id " +
                    "FROM webcenter.Project_User_Members pum " +
                    "WHERE pum.User_Id = ? AND pum.Deleted = 0 " +
                    " UNION " +
                    // Project Managers
                    "SELECT p.id " +
                    "FROM webcenter.projects p " +
                    "WHERE p.Manager_Id = ? AND p.Group_PM = 0 " +
                    "UNION " +

                    // Projects whose manager is a group the user belongs to
                    "SELECT p.id " +
                    "FROM webcenter.projects p " +
                    "JOIN webcenter.Users_in_Group uig ON (p.Manager_Id = uig.Group_Id) " +
                    "WHERE p.Group_PM = 1 AND uig.User_Id = ?";

    public List<String> loadAllArchivedProjectIDs(AppContext ctx) {
        List<String> list = new ArrayList<>();

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("ProjectsQ");
        formatter.addResultField("P_Id");
        // This keeps projects whose status-active flag matches the short value passed here,
        // combined with not being deleted. In this class that is how an archived project is
        // defined.
        formatter.addShortWhereField(
                (short) 3, "P_Is_project_status_active", (short) 1, (short) -1);
        formatter.addBooleanWhereField(false, "P_Deleted");
        String query = formatter.getStatement();
        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(query)) {
            while (rs.next()) {
                String projID = JdbcUtility.getID(rs, "P_Id");
                // Ids that IdGenerator does not accept as an id format are dropped silently rather
                // than reported.
                if (IdGenerator.isIDFormat(projID)) {
                    list.add(projID);
                }
            }
        } catch (SQLException e) {
            // The SQLException is wrapped in an unchecked WebCenterRemoteException, so the method
            // declares no checked exception.
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }
        return list;
    }

    /**
     * Loads the roles and associated groups of a given set of projects for a given user.
     *
     * @param ctx app context
     * @param userID user id for the roles associated with
     * @param projectIDs project ids
     * @return map of project id vs roles of the given user
     * @throws SQLException handled by caller
     */
    public Map<String, Set<Group>> loadAllUserRolesForProjects(AppContext ctx, String userID, Collection<String> projectIDs)
            throws SQLException {
        // The formatter is shared through the context and reused for four statements. Each build
        // must start with clear() so fields from the previous statement do not leak into the next.
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

        // sub-select for project-user based role
        formatter.clear();
        formatter.addResultField("Project_Id");
        formatter.addResultField("Role_ID");
        formatter.setView("Project_User_Members");
        formatter.addBooleanWhereField(false, "Deleted");
        // Rows without a role are skipped here. The group-based sub-selects do not skip them, so a
        // NULL role there simply finds no group in the join below.
        formatter.addIsNotNullWhereField("Role_ID");
        formatter.addIdSetWhereField(projectIDs, "Project_Id");
        formatter.addIdWhereField(userID, "User_ID");
        String statement1 = formatter.getStatement();

        // sub-select for group-project based roles assigned to the user
        formatter.clear();
        formatter.addResultField("Project_Id");
        formatter.addResultField("Role_ID");
        formatter.setView("Project_Group_Members");
        formatter.addBooleanWhereField(false, "Deleted");
        formatter.addIdSetWhereField(projectIDs, "Project_Id");
        formatter.addIdWhereField(userID, "Assignee_ID");
        String statement2 = formatter.getStatement();

        // sub-select for group-project based roles without an assignee, through group membership
        formatter.clear();
        formatter.addResultField("Project_Group_Members.Project_Id");
        formatter.addResultField("Project_Group_Members.Role_ID");
        formatter.setView("Project_Group_Members");
        formatter.addJoin("Users_In_Group", "Users_In_Group",
                "Project_Group_Members.Group_ID", "Users_In_Group.Group_Id", JoinField.JOIN_INNER);
        formatter.addBooleanWhereField(false, "Project_Group_Members.Deleted");
        formatter.addBooleanWhereField(false, "Users_In_Group.Deleted");
        formatter.addIsNullWhereField("Project_Group_Members.Assignee_ID");
        formatter.addIdSetWhereField(projectIDs, "Project_Group_Members.Project_Id");
        formatter.addIdWhereField(userID, "Users_In_Group.User_Id");
        String statement3 = formatter.getStatement();

        String cteName = "x";
        String cteProjectColumn = "project_id";
        String cteRoleColumn = "role_id";
        // The three sub-selects become one CTE, "x(project_id, role_id)". UNION, not UNION ALL,
        // removes pairs reached by more than one path, for example a role held both directly and
        // through a group. Each sub-select must return exactly two columns in project-then-role
        // order to match the CTE column list.
        String cte = "with " + cteName + "(" + cteProjectColumn + ","
                + cteRoleColumn + ") as(" + statement1 + " UNION " + statement2 + " UNION " + statement3 + ") ";

        formatter.clear();
        formatter.addResultField(cteProjectColumn);
        formatter.addResultField("Groups.*");
        formatter.setView(cteName);
        formatter.addJoin("Groups", "Groups", cteName + "." + cteRoleColumn, "Groups.ID", JoinField.JOIN_INNER);
        formatter.addBooleanWhereField(false, "Groups.Deleted");

        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(cte+formatter.getStatement())) {
                GroupDB db = new GroupDB();
                Map<String, Set<Group>> result = new HashMap<>();
                while (rs.next()) {
                    String projectId = JdbcUtility.getID(rs, cteProjectColumn);
                    Group role = new Group();
                    db.loadData(rs, role);
                    // A project with no roles for the user gets no key at all, so callers see a
                    // missing entry rather than an empty set. Duplicate roles are merged only if
                    // Group defines equality.
                    result.computeIfAbsent(projectId, k -> new HashSet<>()).add(role);
                }
                return result;
        } catch (SQLException e) {
            _logger.log(Level.SEVERE, "ProjectMgrDB::loadAllUserRolesForProjects", e);
            throw e;
        }
    }

} // class ProjectMgrDB
