package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.discussions.DiscussionThreadMgrDB;
import com.dorviza.webcenter.doctypes.DocTypePlugin;
import com.dorviza.webcenter.doctypes.PerspectiveFileGenerator;
import com.dorviza.webcenter.exceptions.ObjectDoesNotExistException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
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
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProjectMgrDB extends BaseMgr
{
	private static final Logger _logger = LogMgr.getLogger(ProjectMgrDB.class);
	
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
				case 1:
					addOrderByProjectName = true;
					break;
				case 2:
					addOrderByProjectNameDesc = true;
					break;
				case 3:
					formatter.addOrderByField("P_Description", (short) 4);
					addOrderByProjectName = true;
					break;
				case 4:
					formatter.addOrderByField("P_Description", (short) 4, (short) 1);
					addOrderByProjectNameDesc = true;
					break;
				case 5:
					formatter.addOrderByField("P_Status_id");
					addOrderByProjectName = true;
					break;
				case 6:
					formatter.addOrderByField("P_Status_id", (short) -1, (short) 1);
					addOrderByProjectNameDesc = true;
					break;
				case 7:
					// The user columns and the group name are both sort keys, because each row
					// carries either a user manager or a group manager.
					formatter.addOrderByField("U_LastName", (short) 4);
					formatter.addOrderByField("U_FirstName", (short) 4);
					formatter.addOrderByField("U_UserName", (short) 4);
					formatter.addOrderByField("G_GroupName", (short) 4);
					addOrderByProjectName = true;
					break;
				case 8:
					formatter.addOrderByField("U_LastName", (short) 4, (short) 1);
					formatter.addOrderByField("U_FirstName", (short) 4, (short) 1);
					formatter.addOrderByField("U_UserName", (short) 4, (short) 1);
					formatter.addOrderByField("G_GroupName", (short) 4, (short) 1);
					addOrderByProjectNameDesc = true;
					break;
				case 9:
					formatter.addOrderByField("P_Created_Date");
					break;
				case 10:
					formatter.addOrderByField("P_Created_Date", (short) -1, (short) 1);
					break;
				case 11:
					formatter.addOrderByField("P_Modified_date");
					break;
				case 12:
					formatter.addOrderByField("P_Modified_date", (short) -1, (short) 1);
					break;
				case 13:
					formatter.addOrderByField("P_Due_Date");
					break;
				case 14:
					formatter.addOrderByField("P_Due_Date", (short) -1, (short) 1);
					break;
				default:
					addOrderByProjectName = true;
					break;
			}
			if(addOrderByProjectName)
				formatter.addOrderByField("P_ProjectName", (short) 4);
			
			if(addOrderByProjectNameDesc)
				formatter.addOrderByField("P_ProjectName", (short) 4, (short) 1);
		}
	}
