/*
 * Reads and writes rows of the Project_Statuses_List table, each linking a project to a status
 * with an optional due-date attribute and offset, on top of the generic BaseObjectDB load, insert
 * and update machinery. Every query method builds its SQL through the context's shared
 * SqlSelectFormatter, clearing it first, then maps each row through loadData into a fresh item
 * from makeItem, while setupData supplies the column values for writes. Writes that change a
 * project's status set (update, insert, markAsDeleted and the new-row branch of
 * saveProjectStatusesList) also stamp the owning Projects record with the current time.
 * getProjectStatusPlanningItems combines these rows with system statuses and project attribute
 * values to build per-project planning items.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * The entity type is ProjectStatusesList, and the table name is passed explicitly to each
 * inherited operation.
 */
public class ProjectStatusesListDB extends BaseObjectDB<ProjectStatusesList>
{
   public final static String TABLENAME = "Project_Statuses_List";
   private static final Logger log = LogMgr.getLogger(ProjectStatusesListDB.class);

   /**
    * Used only by getProjectStatusPlanningItems, to fetch the system statuses and the project
    * attribute values; both are created in the constructor.
    */
   protected ProjectStatusesDB _projectStatusDB;
   protected ProjectAttributeDB _projectAttributeDB;

   /**
    * These column names serve both as where fields in queries and as keys when reading and writing
    * rows; the Deleted column is referenced by literal name instead.
    */
   public static class Columns
   {
      public static final String PROJECT_ID = "Project_Id";
      public static final String STATUS_ID = "Status_Id";
      public static final String DUEDATE_ATTRIBUTE_ID= "DueDate_Attribute_ID";
      public static final String DUEDATE_OFFSET = "DueDate_Offset";
   }

   /**
    * No extra result fields are registered here; the query methods below set only the view and
    * their where clauses.
    */
   protected void setupResultFields(SqlSelectFormatter formatter)
   {
   }

   /**
    * Fills an item from the current row. The offset is stored in seconds, so a stored 3600 becomes
    * 3,600,000 ms on the item.
    */
   protected boolean loadData(ResultSet rs, ProjectStatusesList projectStatusesList)
         throws SQLException
   {
      boolean retval = false;

      // The parent's loadData runs first, and only when it reports success are this table's four
      // columns read; otherwise false passes through and callers skip the row.
      retval = super.loadData(rs, projectStatusesList);

      if (retval)
      {
         try
         {
            projectStatusesList.setProjectID(JdbcUtility.getString(rs, Columns.PROJECT_ID));
            projectStatusesList.setStatusID(JdbcUtility.getString(rs, Columns.STATUS_ID));
            projectStatusesList.setDueDateAttributeID(JdbcUtility.getString(rs, Columns.DUEDATE_ATTRIBUTE_ID));
            // DB stores the offset in seconds, convert to milliseconds
            projectStatusesList.setDueDateOffset(rs.getLong(Columns.DUEDATE_OFFSET) * 1000);
            retval = true;
         }
         catch (SQLException ex)
         {
            log.log(Level.SEVERE, "SQLExeption while loading data", ex);
            // Rethrown after logging so the callers' own catch blocks still see it.
            throw ex;
         }
      }
      return retval;
   }

   protected ProjectStatusesList makeItem()
   {
      return new ProjectStatusesList();
   }
   
    /**
     * To get All project Status Lists For a particular Status or Project ...
     * @param ctx
     * @param projectId - Project ID (Optional)
     * @param statusId - Status Id (Optional)
     * @param returnedState - receives the loaded project status lists
     * @return true if at least one project status list was loaded
     * @throws SQLException
     * @exception InvalidParameterException - if both ProjectID and StatusID are NULL or Empty
     */
    public boolean loadByStatusIdOrProjectId(AppContext ctx, String projectId,
        String statusId, Vector<ProjectStatusesList> returnedState) throws SQLException
        {
            boolean retval = false;
            com.dorviza.webcenter.src.util.Statement s = null;
            ResultSet rs = null;
            String statementString = "";
            try
            {
                // The formatter is shared through the context, so clear() must come before setView
                // to drop clauses left over from an earlier query.
                SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
                formatter.clear();
                formatter.setView(TABLENAME);
                // Both ids empty is rejected before any SQL runs. The method declares only
                // SQLException, so InvalidParameterException must be unchecked; it is logged and
                // rethrown by the RuntimeException handler below.
                if(!(StringUtils.checkForValue(projectId) || StringUtils.checkForValue(statusId)))
                    throw new InvalidParameterException("At least one of projectId or statusId has to be specified");
                
                // Each id that has a value adds its own where field, so either one alone, or both,
                // can narrow the query.
                if(StringUtils.checkForValue(projectId))
                    formatter.addIdWhereField(projectId, Columns.PROJECT_ID, (short)1);
                    
                if(StringUtils.checkForValue(statusId))
                    formatter.addIdWhereField(statusId, Columns.STATUS_ID, (short)1);
                    
                // Soft-deleted rows are always excluded here, unlike in findStatusInProject and
                // existsProjectStatusesListRecord.
                formatter.addBooleanWhereField(false, "Deleted");

                statementString = formatter.getStatement();
                s = ctx.getConnection().createStatement();
                rs = s.executeQuery(statementString);
                
                ProjectStatusesList element = null;
                while (rs.next())
                {
                    element = makeItem();
                    // Rows the loader rejects are skipped; each kept item gets successfulUpdate
                    // before it is appended to the caller's vector.
                    if (loadData(rs, element))
                    {
                        element.successfulUpdate();
                        returnedState.addElement(element);
                    }
                }

                // The result depends on the vector's size after loading, so a vector passed in
                // non-empty makes this true even when no rows matched.
                if (returnedState.size() > 0)
                    retval = true;
            }
            catch (SQLException ex)
            {
                log.log(Level.SEVERE, "SQLException while loadByStatusIdOrProjectId", ex);
                throw ex;
            }
            catch (RuntimeException ex)
            {
                log.log(Level.SEVERE, "RuntimeException while loadByStatusIdOrProjectId", ex);
                throw ex;
            }
            finally
            {
                // Close failures are ignored so they neither hide an exception that is already
                // propagating nor change the result.
                if (rs != null)
                {
                    try
                    {
                        rs.close();
                    }
                    catch (SQLException e)
                    {
                    }
                }

                if (s != null)
                {
                    try
                    {
                        s.close();
                    }
                    catch (SQLException e)
                    {
                    }
                }
            }

            return retval;
        }

    public ProjectStatusesListDB()
    {
        super();

        // Each instance creates its own helper DB objects for the planning-item lookups.
        _projectStatusDB = new ProjectStatusesDB();
        _projectAttributeDB = new ProjectAttributeDB();
    }
    
   /**
    * Returns every matching row for one project in an ArrayList, which is empty when nothing
    * matches. With applyDeletedFlag false, no join is made and soft-deleted rows are included.
    */
   public Collection<ProjectStatusesList> loadByProjectID(AppContext ctx, String projectId, 
           boolean applyDeletedFlag, Vector<Criteria> filterList)
         throws SQLException
   {
      Collection<ProjectStatusesList> result = new ArrayList<>();
      com.dorviza.webcenter.src.util.Statement s = null;
      ResultSet rs = null;
      String statementString = "";
      try
      {
         SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
         formatter.clear();
         formatter.setView(TABLENAME);
         formatter.addIdWhereField(projectId, Columns.PROJECT_ID, (short) 1);
         if (applyDeletedFlag)
         {
            // The inner join drops rows whose status has no Project_Statuses row. Both tables have
            // a Deleted column, so the two flags are table-qualified, and a row is kept only when
            // neither the assignment nor its status is deleted.
            formatter.addJoin("Project_Statuses", "Project_Statuses",
                  "Project_Statuses_List.Status_Id", "Project_Statuses.ID", JoinField.JOIN_INNER);
            formatter.addBooleanWhereField(false, "Project_Statuses_List.Deleted");
            formatter.addBooleanWhereField(false, "Project_Statuses.Deleted");
         }
         // Filter turns the caller's extra criteria into where clauses on the same formatter; a
         // null or empty list adds nothing.
         if(filterList!=null && filterList.size() >0)
         {
        	 Filter filter = new Filter();
        	 filter.buildWhereClause(formatter, filterList);
         }
         statementString = formatter.getStatement();
         s = ctx.getConnection().createStatement();
         rs = s.executeQuery(statementString);
         ProjectStatusesList element = null;
         while (rs.next())
         {
            element = makeItem();
            if (loadData(rs, element))
            {
               element.successfulUpdate();
               result.add(element);
            }
         }
      }
      catch (SQLException ex)
      {
         log.log(Level.SEVERE, "SQLException while loadByProjectID", ex);
         throw ex;
      }
      catch (RuntimeException ex)
      {
         log.log(Level.SEVERE, "RuntimException while loadByProjectID", ex);
         throw ex;
      }
      finally
      {
         if (rs != null)
         {
            try
            {
               rs.close();
            }
            catch (SQLException e)
            {
            }
         }
         if (s != null)
         {
            try
            {
               s.close();
            }
            catch (SQLException e)
            {
            }
         }
      }
      return result;
   }

   /**
    * load project statuses for the given projects
    * @param ctx
    * @param projectIDs
    * @param filterAttributes
    * @return
    * @throws SQLException
    * @throws Exception
    */
   public Map<String, HashSet<ProjectStatusesList>> loadByProjectIDs(AppContext ctx, Vector<String> projectIDs, boolean filterAttributes) 
		   throws SQLException, Exception
   {
      // Keyed by project id. A project with no matching rows gets no entry, which
      // getProjectStatusPlanningItems treats as "use every system status".
      Map<String, HashSet<ProjectStatusesList> > projectStatuses = new HashMap<>();
      
      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      formatter.setView(TABLENAME);
      formatter.addIdSetWhereField(projectIDs, Columns.PROJECT_ID);
      if (filterAttributes)
    	  formatter.addIsNotNullWhereField(Columns.DUEDATE_ATTRIBUTE_ID);
      formatter.addBooleanWhereField(false, "Deleted");
      formatter.addOrderByField(Columns.PROJECT_ID);
      
      String query = formatter.getStatement();
      // try-with-resources closes the result set and the statement on every path, including when
      // an exception is thrown.
      try(com.dorviza.webcenter.src.util.Statement s = ctx.getConnection().createStatement(); 
    		  ResultSet rs = s.executeQuery(query))
      {
         while (rs.next()) 
         {
        	ProjectStatusesList status = makeItem();
        	loadData(rs, status);
        	String projectID = status.getProjectID();
  			HashSet<ProjectStatusesList> statusList = null;
  			// The first row for a project creates its set and later rows join it. For example,
  			// rows for P1, P1 and P2 give P1 two items and P2 one item.
  			if (projectStatuses.containsKey(projectID)) {
  					statusList = projectStatuses.get(projectID);
  			} else {
  					statusList = new HashSet<ProjectStatusesList>();
  					projectStatuses.put(projectID, statusList);
  			}
  			statusList.add(status);
         }
         return projectStatuses;
      }
      catch (SQLException e)
      {
    	 log.log(Level.SEVERE, "loadByProjectIDs", e);
         throw e;
      }
   }
   
   /**
    * Returns the first row that matches both ids, or null when there is none. With
    * applyDeletedFlag false it also finds soft-deleted rows, and saveProjectStatusesList relies on
    * this to revive an old assignment instead of inserting a second one.
    */
   public ProjectStatusesList findStatusInProject(AppContext ctx, String statusID,
         String projectID, boolean applyDeletedFlag)
               throws SQLException
{
      ProjectStatusesList projectStatusesList = null;
      String statementString = "";
      ResultSet rs = null;
      com.dorviza.webcenter.src.util.Statement s = null;
      try
      {
         SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
         formatter.clear();
         formatter.setView(TABLENAME);
         formatter.addStringWhereField(statusID, Columns.STATUS_ID, (short) 1,
               (short) -1);
         formatter.addStringWhereField(projectID, Columns.PROJECT_ID, (short) 1,
               (short) -1);
         if (applyDeletedFlag)
            formatter.addBooleanWhereField(false, "Deleted");
         statementString = formatter.getStatement();
         s = ctx.getConnection().createStatement();
         rs = s.executeQuery(statementString);
         if (rs.next())
         {
            projectStatusesList = makeItem();
            loadData(rs, projectStatusesList);
            // The item is marked loaded and unmodified so that later setter calls decide, through
            // isModified, whether saveProjectStatusesList issues an update.
            projectStatusesList.setLoaded(true);
            projectStatusesList.setModified(false);
         }
      }
      catch (SQLException ex)
      {
         log.log(Level.SEVERE, "SQLException in findStatusInProject", ex);
         throw ex;
      }
      catch (RuntimeException ex)
      {
         log.log(Level.SEVERE, "RunTimeException in findStatusInProject", ex);
         throw ex;
      }
      finally
      {
         if (rs != null)
            try
            {
               rs.close();
            }
            catch (SQLException e)
            {
            }

         if (s != null)
            try
            {
               s.close();
            }
            catch (SQLException e)
            {
            }
      }

      return projectStatusesList;
   }

   /**
    * Delegates to the parent's foreign-key existence check on Project_Id; no Deleted condition is
    * passed.
    */
   public boolean doesProjectContainAnyStatus(AppContext ctx, String projectID)
         throws SQLException
   {
      boolean result = false;

      try
      {
         result = super.existByForeignKey(ctx, ProjectStatusesListDB.TABLENAME, Columns.PROJECT_ID,
               projectID);
      }
      catch (SQLException ex)
      {
         log.log(Level.SEVERE, "SQLException in doesProjectContainAnyStatus", ex);
         throw ex;
      }
      catch (RuntimeException ex)
      {
         log.log(Level.SEVERE, "RunTimeException in doesProjectContainAnyStatus", ex);
         throw ex;
      }
      return result;
   }
   
   /**
    * Supplies the column values for inserts and updates. The offset is written in whole seconds:
    * 90,500 ms becomes 90 through integer division, and loadData reads it back as 90,000 ms.
    */
   protected void setupData(SqlUpdateFormatter formatter, ProjectStatusesList object)
   {
      formatter.addIdField(Columns.PROJECT_ID, object.getProjectID());
      formatter.addIdField(Columns.STATUS_ID, object.getStatusID());
      formatter.addBooleanField("Deleted", object.isDeleted());
      formatter.addIdField(Columns.DUEDATE_ATTRIBUTE_ID, object.getDueDateAttributeID());
      
      //DB is storing the value in seconds, so we need to convert from milliseconds to seconds 
      formatter.addIntField(Columns.DUEDATE_OFFSET, (int) (object.getDueDateOffset()/1000)); 
   }

   /**
    * The project id is read from base after the parent update, so base must carry its project id
    * when this is called.
    */
   public void update(AppContext ctx, ProjectStatusesList base)
         throws SQLException, Exception
   {
      super.update(ctx, TABLENAME, base);

      // update project's record timestamp so that any caching implementations know there is
      // newer information available
      Date today = new Date();
      Timestamp lastUpdateTimestamp = new Timestamp(today.getTime());
      updateRecordTimestamp(ctx, "Projects",  base.getProjectID(), lastUpdateTimestamp);
   }

   /**
    * Treats (status, project) as unique. An active existing row throws, a soft-deleted one is
    * revived and its id reused, and a new row is inserted under Id only when no row exists.
    */
   public void insert(AppContext ctx, String Id, ProjectStatusesList base)
         throws SQLException, Exception
   {
      // Captured before any branch runs, because the revive path clears base.
      String projectId = base.getProjectID();
      String statusId =  base.getStatusID();

      ProjectStatusesList existProjectStatusesList = makeItem();
      // Looks up any row for the pair, deleted or not, and fills existProjectStatusesList from it.
      boolean existsProjectStatusesListRecord = existsProjectStatusesListRecord(ctx, statusId, projectId, existProjectStatusesList);
      if(existsProjectStatusesListRecord && null!= existProjectStatusesList)
      {
         if(!existProjectStatusesList.isDeleted())
         {
            throw new Exception("Status with ID "+statusId+ " is already part of the Project with ID "+ projectId); 
         }
         else // unmark as deleted
         {
            // After undeleting, base is cleared and reloaded from the stored row, so it ends up
            // with that row's id and due-date values rather than the ones passed in. Reassigning
            // Id affects only the reload.
            unmarkAsDeleted(ctx, existProjectStatusesList.getObjectID(), TABLENAME);
            Id = existProjectStatusesList.getObjectID();
            base.clear();
            load(ctx, TABLENAME, Id, base);
         }
      }
      else
      {
         super.insert(ctx, TABLENAME, Id, base);
      }

      // update project's record timestamp so that any caching implementations know there is
      // newer information available
      Date today = new Date();
      Timestamp lastUpdateTimestamp = new Timestamp(today.getTime());
      // Runs after both the revive branch and the insert branch, using the project id captured
      // before base was cleared.
      updateRecordTimestamp(ctx, "Projects",  projectId, lastUpdateTimestamp);
   }

   /**
    * The row is loaded first only to learn its project id, which is needed afterwards to touch the
    * Projects timestamp.
    */
   public void markAsDeleted(AppContext ctx, String Id)
         throws SQLException, Exception
   {
      ProjectStatusesList obj = makeItem();
      load(ctx, TABLENAME, Id, obj);

      markAsDeleted(ctx, Id, TABLENAME, null, false);

      // update project's record timestamp so that any caching implementations know there is
      // newer information available
      Date today = new Date();
      Timestamp lastUpdateTimestamp = new Timestamp(today.getTime());
      updateRecordTimestamp(ctx, "Projects",  obj.getProjectID(), lastUpdateTimestamp);
   }

   // remove all (Deleted Flag) project statuses lists belonging to the projectId
   public boolean removeAllProjectStatusesForProject(AppContext ctx, String projectId)
   {
      // Only rows not yet deleted are loaded, since a null statusId filters by project alone. If
      // none exist, the loop does nothing and true is returned.
      Vector<ProjectStatusesList> projectStatusesListV = new Vector<>();

      boolean result = true;
      try
      {
         loadByStatusIdOrProjectId(ctx, projectId, null, projectStatusesListV);

         for (ProjectStatusesList projectStatusesListId : projectStatusesListV)
         {
            // Each call reloads its row and touches the Projects timestamp on its own.
            markAsDeleted(ctx, projectStatusesListId.getObjectID());
         }
      }
      catch (SQLException e)
      {
         log.log(Level.SEVERE, "SQLException in removeAllProjectStatusesForProject", e);
         // Failures are logged and turned into false instead of being thrown, so the caller learns
         // only that something failed.
         result = false;
      }
      catch (Exception e)
      {
         log.log(Level.SEVERE, "Exception in removeAllProjectStatusesForProject", e);
         result = false;
      }

      return result;
   }

   /**
    * Unlike insert, update and markAsDeleted, neither this method nor destroy updates the Projects
    * record timestamp.
    */
   public void unmarkAsDeleted(AppContext ctx, String Id)
         throws SQLException, Exception, SQLForeignKeyException
   {

      super.unmarkAsDeleted(ctx, Id, TABLENAME);
   }

   public void destroy(AppContext ctx, String Id) throws SQLException
   {

      destroy(ctx, Id, TABLENAME);
   }

   /**
    * Nothing is saved beyond the row itself.
    */
   protected void saveSubitems(AppContext ctx, ProjectStatusesList object)
         throws SQLException, Exception
   {
   }

   /**
    * @param ctx
    * @param statusID
    * @param projectId
    * @param object
    * @throws SQLException
    */
   protected boolean existsProjectStatusesListRecord(AppContext ctx, String statusID,
         String projectId, ProjectStatusesList object)
               throws SQLException
   {
      // Matches on both ids with no Deleted condition, so soft-deleted rows count. The first match
      // is loaded into object, and the result is loadData's verdict, or false when no row matches.
      boolean result = false;
      String statementString = "";
      ResultSet rs = null;
      com.dorviza.webcenter.src.util.Statement s = null;
      try
      {
         SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
         formatter.clear();
         formatter.setView(TABLENAME);
         formatter.addStringWhereField(statusID, Columns.STATUS_ID, (short) 1,
               (short) -1);
         formatter.addStringWhereField(projectId, Columns.PROJECT_ID, (short) 1,
               (short) -1);
         statementString = formatter.getStatement();
         s = ctx.getConnection().createStatement();
         rs = s.executeQuery(statementString);
         if (rs.next())
         {
            result = loadData(rs, object);
         }
         return result;
      }
      catch (SQLException ex)
      {
         // The generated SQL is logged with the exception, so the failing query can be seen.
         log.logp(Level.SEVERE, "ProjectStatusesListDB", "existsProjectStatusesListRecord",
               statementString, ex);
         throw ex;
      }
      catch (RuntimeException ex)
      {
         log.logp(Level.SEVERE, "ProjectStatusesListDB", "existsProjectStatusesListRecord",
               statementString, ex);
         throw ex;
      }
      finally
      {
         try
         {
            if (rs != null)
               rs.close();
            if (s != null)
               s.close();
         }
         catch (SQLException e)
         {
         }
      }
   }

   /**
    * @param ctx
    * @param projectStatusesList
    * @throws SQLException
    * @throws Exception
    */
   public void saveProjectStatusesList(AppContext ctx, ProjectStatusesList projectStatusesList)
         throws SQLException, Exception
   {
      // Upsert keyed on (status, project). An existing row, even a soft-deleted one, is updated in
      // place; otherwise a new row is inserted under a freshly generated id.
      ProjectStatusesList existingProjectStatusesList = this.findStatusInProject(ctx,
            projectStatusesList.getStatusID(), projectStatusesList.getProjectID(), false);
      if (existingProjectStatusesList != null)
      {
         if (existingProjectStatusesList.isDeleted())
         {
            unmarkAsDeleted(ctx, existingProjectStatusesList.getObjectID());
         }
         // Undeleting in the database does not change this in-memory copy, so the flag is set here
         // to keep the two in step.
         existingProjectStatusesList.setDeleted(false);
         existingProjectStatusesList.setDueDateAttributeID(projectStatusesList.getDueDateAttributeID());
         existingProjectStatusesList.setDueDateOffset(projectStatusesList.getDueDateOffset());

         // findStatusInProject reset the modified flag, so update, and with it the Projects
         // timestamp, runs only if the setters above marked a change.
         if (existingProjectStatusesList.isModified())
         {
            this.update(ctx, existingProjectStatusesList);
         }
      }
      else
      {
         // The id comes from the site-scoped generator and is also set on the caller's object, so
         // that object carries its new id after return.
         String newProjStatusesListId = ctx.getIdGenerator().getNextProjStatusesListIndexID(ctx.getSiteID());
         projectStatusesList.setObjectID(newProjStatusesListId);
         super.insert(ctx, TABLENAME, newProjStatusesListId, projectStatusesList);
         // This path calls the parent insert directly rather than this class's insert, so the
         // Projects timestamp is stamped here.
         updateRecordTimestamp(ctx, "Projects", projectStatusesList.getProjectID(), new Timestamp(new Date().getTime()));
      }
   }
   
	/**
	 * Builds one entry for each requested project id, each holding a list of planning items that
	 * may be empty.
	 */
	public Map<String, List<ProjectStatusPlanningItem>> getProjectStatusPlanningItems(
			AppContext ctx, Vector<String> projectIDs, boolean filterAttributes)
			throws WebCenterRemoteException, SQLException, Exception 
	{
		Map<String, List<ProjectStatusPlanningItem>> result = new HashMap<>();
		// System statuses are keyed by object id; this map supplies the display order and status
		// details for each status id used below.
		Vector<CustomProjectStatus> systemStatuses = _projectStatusDB.getAllCustomProjectStatuses(ctx, false, true);
		Map<String, CustomProjectStatus> systemStatusesMap = new HashMap<>();
		systemStatuses.stream().forEach(s -> systemStatusesMap.put(s.getObjectID(), s));
		
		Map<String, HashSet<ProjectStatusesList>> projectStatuses = loadByProjectIDs(ctx, projectIDs, filterAttributes);
		Set<String> attributeIDs = new HashSet<>();
		// Collects, across all projects, the due-date attribute ids that pass the id-format check,
		// so attribute values are fetched in one call for every project.
		projectStatuses.values().forEach(statuses -> {
			Set<String> attrIDs = statuses.stream()
					.filter(ps -> IdGenerator
					.isIDFormat(ps.getDueDateAttributeID()))
					.map(ps -> ps.getDueDateAttributeID())
					.collect(Collectors.toSet());
			attributeIDs.addAll(attrIDs);		
		});
		Map<String, HashSet<ProjectAttribute>> projectAttributes = _projectAttributeDB.findProjectAttributeByAttIDs(ctx,
				projectIDs, attributeIDs);
		projectIDs.forEach(pid -> {
			ArrayList<ProjectStatusPlanningItem> planningItems = new ArrayList<>();
			// Orders a project's statuses by their system display order. For example, orders 3 and
			// 1 give 3 - 1 = 2, so the second status sorts first.
			Comparator<ProjectStatusesList> compareByOrder = (s1, s2) -> {
				CustomProjectStatus status1 = systemStatusesMap.get(s1.getStatusID());
				CustomProjectStatus status2 = systemStatusesMap.get(s2.getStatusID());
				return status1.getDisplayOrder() - status2.getDisplayOrder();
			};
			// A project with assigned statuses uses those; a project missing from the map falls
			// back to every system status.
			HashSet<ProjectStatusesList> statuses = projectStatuses.get(pid);
			if (statuses != null) 
			{
				List<ProjectStatusesList> statusList = new ArrayList<>(statuses);
				Collections.sort(statusList, compareByOrder);
				statusList.forEach(status -> {
					String statusID = status.getStatusID();
					CustomProjectStatus projectStatus = systemStatusesMap.get(statusID);
					String attrID = status.getDueDateAttributeID();
					long offset = status.getDueDateOffset();
					ProjectAttribute pAttr = null;
					// The attribute value is the project's entry whose attribute id equals the
					// row's due-date attribute. If there is none, pAttr stays null and the item
					// carries only the offset in milliseconds.
					if (projectAttributes.containsKey(pid) && IdGenerator.isIDFormat(attrID)) 
					{
						HashSet<ProjectAttribute> attrValue = projectAttributes.get(pid);
						Optional<ProjectAttribute> attributeValue = attrValue.stream().filter(t -> t.getAttributeID().equals(attrID)).findAny();
						if(attributeValue.isPresent())
						{
							pAttr = attributeValue.get();
						}
					}
					try 
					{
						ProjectStatusPlanningItem item = new ProjectStatusPlanningItem(pid, projectStatus, pAttr, offset);
						planningItems.add(item);
					}
					catch (IllegalArgumentException e) 
					{
						log.severe("Cannot create Planning items for status "+projectStatus.getStatusName());
					}
				});
			}
			else 
			{
				// Fallback items have no attribute and a zero offset, and they follow the order in
				// which the system statuses were returned.
				systemStatuses.forEach(status -> {
					try {
						ProjectStatusPlanningItem item = new ProjectStatusPlanningItem(pid, 
								status, null, 0L);
						planningItems.add(item);
					}
					catch (IllegalArgumentException e) 
					{
						log.severe("Cannot create Planning items for status "+status.getStatusName());
					}
				});
			}
			// Every requested project gets an entry; a repeated id overwrites its earlier list.
			result.put(pid, planningItems);
		});
		
		return result;
	}		
}
