/*
 * Maps rows of the project task specifications table to ProjectWcTaskSpecification values,
 * building on BaseAttributeDB for the attribute columns the base class handles. Reading goes
 * through loadData: the base fills its fields first, then this class adds the project and task IDs
 * and the attribute value. Writing goes through setupData, which adds the two ID columns before
 * the base fields. Lookups by task are handed to TaskAttributeValueLoader, which is configured by
 * a lambda and builds objects through makeItem. The insert without an ID first looks for an
 * existing record for the same task and attribute.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.attributes.TaskAttributeValueLoader;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProjectWcTaskSpecificationDB extends BaseAttributeDB implements IDestroy {

	public static final String TABLENAME = "Project_WCTask_Specifications";
	private static final Logger _logger = LogMgr
    .getLogger(ProjectWcTaskSpecificationDB.class);
	
	public class Columns
	{
		public static final String PROJECT_ID = "Project_Id";
		public static final String TASK_ID = "Task_Id";
	}

	/**
	 * Returns the view subtype, so loaders given this::makeItem and loadAttributesByTask both
	 * produce view instances, which can be used wherever a ProjectWcTaskSpecification is expected.
	 */
	@Override
	protected ProjectWcTaskSpecificationView makeItem() {
		return new ProjectWcTaskSpecificationView();
	}

	/**
	 * Overrode to add the task & projectID
	 */
    @Override
    protected boolean loadData(ResultSet rs, BaseObject object) throws SQLException
    {
        boolean retval = false;
        // The IDs and attribute value are read only when the base load reports success; a false
        // from the base is returned as is, with nothing more read.
        retval = super.loadData(rs, object);
        if(retval) {
        	try {
        		((ProjectWcTaskSpecification)object).setProjectID(JdbcUtility.getString(rs,Columns.PROJECT_ID));
        		((ProjectWcTaskSpecification)object).setTaskID(JdbcUtility.getString(rs,Columns.TASK_ID));
        		// The casts above throw ClassCastException when the object is not a
        		// ProjectWcTaskSpecification; that is logged and rethrown by the RuntimeException
        		// branch.
        		super.loadBaseAttrValue(rs,(BaseAttrValue) object);
                retval = true;
            } catch(SQLException ex) {
                _logger.log(Level.SEVERE, "loadData",ex);
                throw ex;
            } catch(RuntimeException ex) {
                _logger.log(Level.SEVERE, "loadData",ex);
                throw ex;
            }
        }
        return retval;
    }
    
    public boolean load(AppContext ctx, String Id, BaseObject base)
        throws SQLException, Exception {
    		return super.load(ctx, TABLENAME, Id, base);
    }
    
    public ProjectWcTaskSpecification loadById(AppContext ctx, String id) 
    		throws SQLException, Exception {
    	ProjectWcTaskSpecification projectWcTaskSpecification = new ProjectWcTaskSpecification();
    	// Returns null rather than a partly filled object when no row matches or loading fails.
    	if (load(ctx, id, projectWcTaskSpecification)) {
    		return projectWcTaskSpecification;
    	}
    	else {
    		return null;
    	}
    }
    
    /**
	 * Extracts the project down into the task attribute
	 * @param ctx the application context that contains the database connection
	 * @param projectId
	 * @param taskId
	 * @param attrId
	 * @param applyDeletedFlag
	 * @return Project specific attribute instance of specified task specific attribute
	 */
	public ProjectWcTaskSpecification findProjWcTaskAttribute(AppContext ctx, String projectId,
			String taskId, String attrId, boolean applyDeletedFlag) throws SQLException, Exception {
		// The short form passes loadAll as false, so the loader is told not to load basic document
		// info.
		return findProjWcTaskAttribute(ctx, projectId, taskId, attrId, applyDeletedFlag, false);
			
	}

	public ProjectWcTaskSpecification findProjWcTaskAttribute(AppContext ctx, String projectId,
			String taskId, String attrId, boolean applyDeletedFlag, boolean loadAll) throws SQLException, Exception {
		// The lambda sets the loader options, and makeItem supplies each new object. Only taskId
		// and attrId go into the lookup itself, and an empty Optional is returned as null.
		return new TaskAttributeValueLoader(options -> {
            options.applyDeletedFlag(applyDeletedFlag);
			options.loadBasicDocumentInfo(loadAll);
        }, this::makeItem).loadTaskAttributeByAttributeID(ctx, taskId, attrId).orElse(null);
	}
	
	/**
	 * Extracts the project down into the task attribute
	 * @param ctx the application context that contains the database connection
	 * @param projectId
	 * @param taskId
	 * @param applyDeletedFlag
	 * @return List of Project specific attribute instances of specified task specific attribute
	 */
	public Map<String, ProjectWcTaskSpecification> findProjWcTaskAttributes(AppContext ctx, String projectId,
			String taskId, boolean applyDeletedFlag) throws SQLException {
		Map<String, ProjectWcTaskSpecification> result = new HashMap<>();
        // Each loaded value is stored under its attribute ID; if two values share an attribute ID,
        // the later one replaces the earlier in the map.
        for (ProjectWcTaskSpecification specificationValue : new TaskAttributeValueLoader(options -> 
        {
            options.applyDeletedFlag(applyDeletedFlag);
        }, this::makeItem).loadTaskAttributes(ctx, taskId)) {
        	result.put(specificationValue.getAttributeID(), specificationValue);
        }
        return result;
	}
	
	@Override
	public void insert(AppContext ctx, String Id, BaseObject base)
	    throws SQLException, Exception {
			super.insert(ctx, getTableName(), Id, base);
	}
	
	@Override
	public void insert(AppContext ctx, BaseObject base)
	    throws SQLException, Exception {
			String projectId = ((ProjectWcTaskSpecification)base).getProjectID();
			String taskId = ((ProjectWcTaskSpecification)base).getTaskID();
			String attrId = ((ProjectWcTaskSpecification)base).getAttributeID();
			// Searches for a record for the same task and attribute without the deleted filter,
			// and hands the result (null when none exists) to the base insert together with the
			// new object.
			ProjectWcTaskSpecification existObject = findProjWcTaskAttribute(ctx, projectId, taskId, attrId, false);
			super.insert(ctx, existObject, base);
	}
    
    @Override
    protected void setupResultFields(SqlSelectFormatter formatter)
	{

	}

    /**
     * Overrode this for the project and task IDs
     */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, BaseObject object)
	{
		try {
        	// Project and task IDs are added ahead of the base fields; on error the exception is
        	// logged and rethrown, so the save stops.
        	formatter.addIdField(Columns.PROJECT_ID, ((ProjectWcTaskSpecification)object).getProjectID());
        	formatter.addIdField(Columns.TASK_ID, ((ProjectWcTaskSpecification)object).getTaskID());
        	super.setupData(formatter, object);
        } catch(Exception ex) {
            _logger.log(Level.SEVERE,"setupData",ex);
            throw ex;
        }
	}
	
	/**
	 * Destroys the database record associated with this id
	 */
	@Override
	public void destroy(AppContext ctx, String Id)
	    throws SQLException, Exception {
			// The 2 passed to the base destroy is the same value that
			// ProjectWcTaskSpecification.getAttrValueType returns.
			super.destroy(ctx, Id, 2, TABLENAME);
	}
	
	@Override
	public BaseAttrValue getNewValueObject() 
	{
		return new ProjectWcTaskSpecification();
	}
	
	@Override
	public String getTableName() {
		return TABLENAME;
	}
	
	@Override
	protected String tableName() {
		return ProjectWcTaskSpecificationDB.TABLENAME;
	}
	
	@Override
	public String getFKColumnName() {
		return "Task_Attr_Id";
	}
	
	@Override
	public String getNewID(AppContext ctx) 
			throws SQLException {
			// New IDs come from the context's ID generator and are scoped by the current site ID.
			return ctx.getIdGenerator().getProjWcTaskAttrValueID(ctx.getSiteID());
	}

	/**
	 * Loads all non-deleted records from the specifications table that match taskId.
	 */
	public boolean loadAttributesByTask(AppContext ctx, String taskId, List<ProjectWcTaskSpecification> results) throws SQLException {
		boolean retVal = false;

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		// Cleared first so that no view, fields or conditions left from an earlier statement on
		// this formatter end up in the query.
		formatter.clear();
		formatter.setView(TABLENAME);
		formatter.addIdWhereField(taskId, Columns.TASK_ID, (short) 1);
		// Only rows whose Deleted flag is false match, so soft-deleted specifications are never
		// returned here.
		formatter.addBooleanWhereField(false, "Deleted");
		
		String statementString = formatter.getStatement();
		try (Statement s = ctx.getConnection().createStatement();
			 ResultSet rs = s.executeQuery(statementString))
		{	
            // Rows that fail loadData are skipped. retVal turns true on the first row that loads,
            // so false means nothing was added. The caller's list is appended to and never
            // cleared.
            while(rs.next()) {
            	ProjectWcTaskSpecification result = makeItem();
                boolean success = loadData(rs, result);
                if (success) {
                    result.setLoaded(true);
                    result.setModified(false);
                    results.add(result);
                    retVal = true;
                }
            }
		} catch (SQLException ex) {
			// The generated SQL text is logged as the message, so the failing query can be read in
			// the log.
			_logger.logp(Level.SEVERE, "ProjectWcTaskSpecificationDB", "loadAttributesByTask", statementString, ex);
			throw ex;
		} catch (java.lang.RuntimeException ex) {
			_logger.logp(Level.SEVERE, "ProjectWcTaskSpecificationDB", "loadAttributesByTask", statementString, ex);
			throw ex;
		}
		return retVal;
	}
}
