/*
 * Maps task types between the WCTask_type table (plus a view whose columns carry the WCTT_ prefix)
 * and WcTaskType objects, building each SQL statement through the context's select and update
 * formatters. Reads fill an object from one result row through loadData or the view loaders. The
 * setupData and saveSubitems overrides supply the scalar columns, then the XML blobs, checklist
 * items, specifications and status links for insert and update. Deletion sets the Deleted flag on
 * task detail rows, tasks and mapping rows before the type row itself, in a fixed order. Static
 * helpers find task types whose specifications reach an attribute directly or through a referenced
 * category, and reuse those correlated subqueries both to load the types and to flag their layouts
 * dirty.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.root.view.WcTaskTypeSpecificationView;
import com.dorviza.webcenter.src.root.view.WcTaskTypeStatusView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Data access object for WcTaskType. Most single-row operations pass TABLENAME on to the generic
 * BaseObjectDB methods. The rest build their own SQL, run it on a plain Statement from
 * ctx.getConnection() and close the statement and result set afterwards.
 */
public class WcTaskTypeDB extends BaseObjectDB<WcTaskType> implements IDestroy
{
	private static final Logger _logger = LogMgr.getLogger(WcTaskTypeDB.class);

	/**
	 * Target table for inserts, updates, blob reads and writes, and soft deletes of the type row.
	 * The correlated subqueries below also refer to it by name as WCTask_type.ID, so the outer
	 * query must select from this table.
	 */
	public static final String TABLENAME = "WCTask_type";
	public static final String VIEWNAME = "wctask_typesQ";

	/**
	 * Column names of TABLENAME. loadData reads them and setupData writes them. loadData reads
	 * none of the four XML blob columns; those are fetched separately through loadImage,
	 * loadBlobAndString or JdbcUtility.getBytes, and written through updateImage.
	 */
	public class Columns
	{
		public static final String TYPENAME = "Type_Name";
		public static final String DESCRIPTION = "Description";
		public static final String CREATOR_ID = "Creator_ID";
		public static final String FINISH_IF_COMPLETED = "Finish_if_Compeleted";
		public static final String APPROXIMATE_LENGTH = "Approximate_Length";
		public static final String APPROXIMATE_TIME = "Approximate_Time";
		public static final String PROPERTIES = "Properties";
		public static final String DEF_DOC_ATTR_CAT_ID = "def_doc_attr_cat_id";
		public static final String DEF_DOC_FOLDER_NAME = "def_doc_folder_name";
		public static final String DOC_PREFS = "documents_prefs";
		public static final String DISCUSSION_PREFS = "discussions_prefs";
		public static final String DISCUSSION_CONTEXT = "Discussion_Context";
		public static final String SHOW_DOCUMENT_DISCUSSIONS = "Show_Document_Discussions";
		public static final String WORKFLOW_XML = "Workflow_XML";
		public static final String WORKFLOW_SIGNATURE = "Workflow_Signature";
		public static final String LAYOUT_XML = "Layout_XML";
		/**
		 * Set to true by buildUpdateTaskTypeStatement when a referenced attribute is renamed.
		 * Reset to false by setupData when a new non-null layout is saved, and by updateLayout.
		 */
		public static final String LAYOUT_XML_DIRTY = "Layout_XML_Dirty";
		public static final String ICON_URL = "Icon_URL";
		public static final String ICON_ID = "Icon_ID";
		public static final String DOCCREATION_SETUP_XML = "DocCreation_Setup_XML";
		public static final String DOCRENDERING_SETUP_XML = "DocRendering_Setup_XML";
		public static final String RESTRICT_ASSIGNEES = "Restrict_Assignees";
		public static final String MAIN_ASSIGNEE_ID = "Main_Assignee_ID";
		public static final String CLEAN_PROJATTRS_BY_EMPTY_SPECS = "Empty_Spec_Clean_ProjAttr";
		public static final String NOTIFY_CREATOR = "Notify_Creator";
		public static final String AUTOMATICALLY_DELETED = "Automatically_Deleted";
		public static final String DEEP_VALIDATION = "Deep_Validation";
		public static final String DUEDATE_ATTRIBUTE_ID = "DueDate_Attribute_ID";
		/**
		 * Stored in whole seconds; loadData multiplies by 1000 and setupData divides by 1000, so
		 * the WcTaskType object holds milliseconds.
		 */
		public static final String DUEDATE_OFFSET = "DueDate_Offset";
		public static final String DUEDATE_EDITABLE = "DueDate_Editable";
		public static final String PASSWORD_REQUIRED = "Passwd_Req_On_Completion";
		public static final String DASHBOARD_ID = "Dashboard_ID";
		public static final String CREATION_DASHBOARD_ID = "Creation_Dashboard_ID";
		public static final String EXECUTION_DASHBOARD_ID = "Execution_Dashboard_ID";
		public static final String EXECUTION_DASHBOARD_OPENS_VIEWER = "Execution_Dashboard_Opens_Viewer";
	}

	/**
	 * Column names of the joined view read by loadDataFromViewImpl. Unlike Columns, they include
	 * ID, DELETED and LAST_MODIFIED, because the view loader has no super.loadData call to fill
	 * those fields. isTaskTypeInUse and loadProjectWcTasksByType also use ID to filter
	 * project_wctasksQ by task type.
	 */
	public class ViewColumns
	{
		public static final String ID = "WCTT_Id";
		public static final String DELETED = "WCTT_Deleted";
		public static final String LAST_MODIFIED = "WCTT_Last_Modified";

		public static final String TYPENAME = "WCTT_type_Name";
		public static final String DESCRIPTION = "WCTT_Description";
		public static final String CREATOR_ID = "WCTT_Creator_ID";
		public static final String FINISH_IF_COMPLETED = "WCTT_Finish_if_Compeleted";
		public static final String APPROXIMATE_LENGTH = "WCTT_Approximate_Length";
		public static final String APPROXIMATE_TIME = "WCTT_Approximate_Time";
		public static final String PROPERTIES = "WCTT_Properties";
		public static final String DEF_DOC_ATTR_CAT_ID = "WCTT_def_doc_attr_cat_id";
		public static final String DEF_DOC_FOLDER_NAME = "WCTT_def_doc_folder_name";
		public static final String DOC_PREFS = "WCTT_documents_prefs";
		public static final String DISCUSSION_PREFS = "WCTT_discussions_prefs";
		public static final String DISCUSSION_CONTEXT = "WCTT_Discussion_Context";
		public static final String SHOW_DOCUMENT_DISCUSSIONS = "WCTT_Show_Document_Discussions";
		public static final String ICON_URL = "WCTT_Icon_URL";
		/**
		 * Read only by loadDataAndIconFromView when workflowFlag is set. The type counts as a
		 * workflow only when the value read as a string is exactly "1".
		 */
		public static final String HASWORKFLOW = "WCTT_HasWorkflow";
		public static final String RESTRICT_ASSIGNEES = "WCTT_Restrict_Assignees";
		public static final String MAIN_ASSIGNEE_ID = "WCTT_Main_Assignee_ID";
		public static final String CLEAN_PROJATTRS_BY_EMPTY_SPECS = "WCTT_Empty_Spec_Clean_ProjAttr";
		public static final String NOTIFY_CREATOR = "WCTT_Notify_Creator";
		public static final String AUTOMATICALLY_DELETED = "WCTT_Automatically_Deleted";
		public static final String DEEP_VALIDATION = "WCTT_Deep_Validation";
		public static final String DUEDATE_ATTRIBUTE_ID = "WCTT_DueDate_Attribute_ID";
		public static final String DUEDATE_OFFSET = "WCTT_DueDate_Offset";
		public static final String DUEDATE_EDITABLE = "WCTT_DueDate_Editable";
		public static final String PASSWORD_REQUIRED = "WCTT_Passwd_Req_On_Completion";
		public static final String DASHBOARD_ID = "WCTT_Dashboard_ID";
		public static final String CREATION_DASHBOARD_ID = "WCTT_Creation_Dashboard_ID";
		public static final String LAYOUT_XML_DIRTY = "WCTT_Layout_XML_Dirty";
		public static final String EXECUTION_DASHBOARD_ID = "WCTT_Execution_Dashboard_ID";
		public static final String EXECUTION_DASHBOARD_OPENS_VIEWER = "WCTT_Execution_Dashboard_Opens_Viewer";
	}

	@Override
	protected String tableName()
	{
		return TABLENAME;
	}

	@Override
	protected WcTaskType makeItem()
	{
		return new WcTaskType();
	}

	@Override
	protected void setupResultFields(SqlSelectFormatter formatter)
	{

	}

	/**
	 * Fills a WcTaskType from a row of TABLENAME. The base class loads first; the type-specific
	 * columns are read only when that call returns true, and the base result is returned
	 * otherwise.
	 */
	@Override
	public boolean loadData(ResultSet rs, WcTaskType object) throws SQLException
	{
		boolean retval = false;
		// Overwrites the initial false, so the method returns whatever the base class reports if
		// the type-specific block is skipped.
		retval = super.loadData(rs, object);
		if(retval)
		{
			try
			{
				WcTaskType taskType = object;
				taskType.setCreatorID(JdbcUtility.getString(rs, Columns.CREATOR_ID));
				taskType.setTaskTypeName(JdbcUtility.getString(rs, Columns.TYPENAME));
				taskType.setApproximateLengthOfTask(JdbcUtility.getInt(rs, Columns.APPROXIMATE_LENGTH));
				taskType.setApproximateTime(JdbcUtility.getInt(rs, Columns.APPROXIMATE_TIME));
				taskType.setDescription(JdbcUtility.getString(rs, Columns.DESCRIPTION));
				taskType.setFinishIfCompleted(JdbcUtility.getBoolean(rs, Columns.FINISH_IF_COMPLETED));
				taskType.setProperties(JdbcUtility.getInt(rs, Columns.PROPERTIES));
				taskType.setDefDocAttrCatID(JdbcUtility.getString(rs, Columns.DEF_DOC_ATTR_CAT_ID));
				taskType.setDefDocFolderName(JdbcUtility.getString(rs, Columns.DEF_DOC_FOLDER_NAME));
				taskType.setDocumentPrefs(JdbcUtility.getInt(rs, Columns.DOC_PREFS));
				taskType.setDiscussionPrefs(JdbcUtility.getInt(rs, Columns.DISCUSSION_PREFS));
				taskType.setShowDocumentDiscussions(JdbcUtility.getBoolean(rs, Columns.SHOW_DOCUMENT_DISCUSSIONS));
				taskType.setDiscussionContext(JdbcUtility.getInt(rs, Columns.DISCUSSION_CONTEXT));
				taskType.setIconURL(JdbcUtility.getString(rs, Columns.ICON_URL));
				taskType.setIconID(JdbcUtility.getID(rs, Columns.ICON_ID, true));
				taskType.setLayoutXMLDirty(JdbcUtility.getBoolean(rs, Columns.LAYOUT_XML_DIRTY));
				taskType.setRestrictAssignees(JdbcUtility.getBoolean(rs, Columns.RESTRICT_ASSIGNEES));
				taskType.setMainAssigneeID(JdbcUtility.getID(rs, Columns.MAIN_ASSIGNEE_ID));
				taskType.setCleanProjAttrsByEmptySpecs(JdbcUtility.getBoolean(rs, Columns.CLEAN_PROJATTRS_BY_EMPTY_SPECS));
				taskType.setNotifyCreator(JdbcUtility.getBoolean(rs, Columns.NOTIFY_CREATOR));
				taskType.setAutomaticallyDeleted(JdbcUtility.getBoolean(rs, Columns.AUTOMATICALLY_DELETED));
				taskType.setDeepValidationOfAttributes(JdbcUtility.getBoolean(rs, Columns.DEEP_VALIDATION));
				taskType.setDueDateAttributeID(JdbcUtility.getID(rs, Columns.DUEDATE_ATTRIBUTE_ID));
				// Seconds to milliseconds: a stored 3600 (one hour) becomes 3,600,000. A NULL
				// column gives 0 through ResultSet.getLong.
				taskType.setDueDateOffset(rs.getLong(Columns.DUEDATE_OFFSET)*1000);
				taskType.setDueDateEditable(JdbcUtility.getBoolean(rs, Columns.DUEDATE_EDITABLE));
				taskType.setUserSignoffOnCompletion(JdbcUtility.getInt(rs, Columns.PASSWORD_REQUIRED));
				taskType.setWorkflowSignature(JdbcUtility.getString(rs, Columns.WORKFLOW_SIGNATURE));
				taskType.setDashboardID(JdbcUtility.getID(rs, Columns.DASHBOARD_ID));
				taskType.setCreationDashboardID(JdbcUtility.getID(rs, Columns.CREATION_DASHBOARD_ID));
				taskType.setExecutionDashboardID(JdbcUtility.getID(rs,Columns.EXECUTION_DASHBOARD_ID));
				taskType.setExecutionDashboardOpensViewer(JdbcUtility.getBoolean(rs, Columns.EXECUTION_DASHBOARD_OPENS_VIEWER));
				// Reached only after every setter above has run, so a row that fails partway
				// through never gets this call.
				taskType.successfulUpdate();
				retval = true;
			}
			catch(SQLException ex)
			{
				// Logs and rethrows, so callers still see the failure and the half-filled object
				// should not be used.
				_logger.log(Level.SEVERE, "loadData", ex);
				throw ex;
			}
			catch(RuntimeException ex)
			{
				_logger.log(Level.SEVERE, "loadData", ex);
				throw ex;
			}
		}
		return retval;
	}

	/**
	 * Fills a WcTaskType from a row of the view through loadDataFromViewImpl, then calls
	 * successfulUpdate. The icon URL and workflow flag are left unset; use loadDataAndIconFromView
	 * for those. It returns true or throws; it never returns false.
	 */
	public boolean loadDataFromView(ResultSet rs, WcTaskType taskType) throws SQLException
	{
		boolean retval = false;

		try
		{
			loadDataFromViewImpl(rs, taskType);
			taskType.successfulUpdate();
			retval = true;
		}
		catch(RuntimeException ex)
		{
			_logger.log(Level.SEVERE, "loadDataFromView", ex);
			throw ex;
		}
		return retval;
	}

	/**
	 * Same as loadDataFromView, but optionally also reads the icon URL and the has-workflow flag.
	 * Callers pass false for any column their query does not select, since reading an absent
	 * column fails.
	 */
	public boolean loadDataAndIconFromView(ResultSet rs, WcTaskType taskType, boolean iconURL, boolean workflowFlag)
			throws RuntimeException, SQLException
	{

		boolean retval = false;
		try
		{
			loadDataFromViewImpl(rs, taskType);
			if(iconURL)
			{
				taskType.setIconURL(JdbcUtility.getString(rs, ViewColumns.ICON_URL));
			}
			if(workflowFlag)
			{
				// The string comparison makes the flag false for any value other than "1", for
				// example "0" or "2".
				taskType.setIsWorkflow(JdbcUtility.getString(rs, ViewColumns.HASWORKFLOW).equals("1"));
			}
			taskType.successfulUpdate();
			retval = true;
		}
		catch(SQLException ex)
		{
			_logger.log(Level.SEVERE, "loadDataAndIconFromView", ex);
			throw ex;
		}
		catch(RuntimeException ex)
		{
			_logger.log(Level.SEVERE, "loadDataAndIconFromView", ex);
			throw ex;
		}
		return retval;
	}

	/**
	 * Shared body of both view loaders. It reads only ViewColumns names and sets ID, Deleted and
	 * the modification timestamp itself. It does not read the icon URL, icon ID, layout-dirty flag
	 * or workflow signature.
	 */
	private void loadDataFromViewImpl(ResultSet rs, WcTaskType taskType) throws RuntimeException, SQLException
	{
		taskType.setObjectID(JdbcUtility.getID(rs, ViewColumns.ID));
		taskType.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED));
		taskType.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED));
		taskType.setCreatorID(JdbcUtility.getString(rs, ViewColumns.CREATOR_ID));
		taskType.setTaskTypeName(JdbcUtility.getString(rs, ViewColumns.TYPENAME));
		taskType.setApproximateLengthOfTask(JdbcUtility.getInt(rs, ViewColumns.APPROXIMATE_LENGTH));
		taskType.setApproximateTime(JdbcUtility.getInt(rs, ViewColumns.APPROXIMATE_TIME));
		taskType.setDescription(JdbcUtility.getString(rs, ViewColumns.DESCRIPTION));
		taskType.setFinishIfCompleted(JdbcUtility.getBoolean(rs, ViewColumns.FINISH_IF_COMPLETED));
		taskType.setProperties(JdbcUtility.getInt(rs, ViewColumns.PROPERTIES));
		taskType.setDefDocAttrCatID(JdbcUtility.getString(rs, ViewColumns.DEF_DOC_ATTR_CAT_ID));
		taskType.setDefDocFolderName(JdbcUtility.getString(rs, ViewColumns.DEF_DOC_FOLDER_NAME));
		taskType.setDocumentPrefs(JdbcUtility.getInt(rs, ViewColumns.DOC_PREFS));
		taskType.setDiscussionPrefs(JdbcUtility.getInt(rs, ViewColumns.DISCUSSION_PREFS));
		taskType.setShowDocumentDiscussions(JdbcUtility.getBoolean(rs, ViewColumns.SHOW_DOCUMENT_DISCUSSIONS));
		taskType.setDiscussionContext(JdbcUtility.getInt(rs, ViewColumns.DISCUSSION_CONTEXT));
		taskType.setRestrictAssignees(JdbcUtility.getBoolean(rs, ViewColumns.RESTRICT_ASSIGNEES));
		taskType.setMainAssigneeID(JdbcUtility.getID(rs, ViewColumns.MAIN_ASSIGNEE_ID));
		taskType.setCleanProjAttrsByEmptySpecs(JdbcUtility.getBoolean(rs, ViewColumns.CLEAN_PROJATTRS_BY_EMPTY_SPECS));
		taskType.setNotifyCreator(JdbcUtility.getBoolean(rs, ViewColumns.NOTIFY_CREATOR));
		taskType.setAutomaticallyDeleted(JdbcUtility.getBoolean(rs, ViewColumns.AUTOMATICALLY_DELETED));
		taskType.setDeepValidationOfAttributes(JdbcUtility.getBoolean(rs, ViewColumns.DEEP_VALIDATION));
		// Read with getString here, whereas loadData reads the table column with getID.
		taskType.setDueDateAttributeID(JdbcUtility.getString(rs, ViewColumns.DUEDATE_ATTRIBUTE_ID));
		// Same seconds-to-milliseconds scaling as loadData, e.g. 86400 in the view becomes
		// 86,400,000.
		taskType.setDueDateOffset(rs.getLong(ViewColumns.DUEDATE_OFFSET)*1000);
		taskType.setDueDateEditable(JdbcUtility.getBoolean(rs, ViewColumns.DUEDATE_EDITABLE));
		taskType.setUserSignoffOnCompletion(JdbcUtility.getInt(rs, ViewColumns.PASSWORD_REQUIRED));
		taskType.setDashboardID(JdbcUtility.getID(rs, ViewColumns.DASHBOARD_ID));
		taskType.setCreationDashboardID(JdbcUtility.getID(rs, ViewColumns.CREATION_DASHBOARD_ID));
		taskType.setExecutionDashboardID(JdbcUtility.getID(rs,ViewColumns.EXECUTION_DASHBOARD_ID));
		taskType.setExecutionDashboardOpensViewer(JdbcUtility.getBoolean(rs, ViewColumns.EXECUTION_DASHBOARD_OPENS_VIEWER));
	}

	/**
	 * Appends the non-deleted checklist items of one task type to the caller's list without
	 * clearing it first. Rows are ordered by Display_Order, then by Item_Name. Each row is loaded
	 * by WcTaskTypeChecklistItemDB.
	 */
	public boolean loadChecklist(AppContext ctx, String taskTypeID, List<WcTaskTypeChecklistItem> list) throws SQLException
	{
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("WCTASK_TYPE_CHECKLIST");
			formatter.addIdWhereField(taskTypeID, "Task_Type_ID", (short) 1);
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addOrderByField("Display_Order");
			formatter.addOrderByField("Item_Name", (short) 4);

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			WcTaskTypeChecklistItem item = null;
			WcTaskTypeChecklistItemDB itemDB = new WcTaskTypeChecklistItemDB();

			// retval ends up as the result of the last row's load. With no rows it stays false
			// even though the query succeeded, so callers should check the list rather than the
			// flag for emptiness.
			while(rs.next())
			{
				item = new WcTaskTypeChecklistItem();
				retval = itemDB.loadData(rs, item);
				if(retval)
				{
					list.add(item);
				}
			}
		}
		catch(SQLException ex)
		{
			_logger.log(Level.SEVERE, "loadChecklist", ex);
			throw ex;
		}
		catch(RuntimeException ex)
		{
			_logger.log(Level.SEVERE, "loadChecklist", ex);
			throw ex;
		}
		finally
		{
			// Result set closes before its statement. Errors while closing are swallowed so they
			// cannot hide an exception already thrown from the try block.
			try
			{
				if(rs != null)
				{
					rs.close();
				}
				if(s != null)
				{
					s.close();
				}
			}
			catch(SQLException ignore)
			{
			}
		}
		return retval;
	}

	/**
	 * Loads one type row by ID from TABLENAME through the base class.
	 */
	public boolean load(AppContext ctx, String Id, WcTaskType base) throws SQLException
	{
		return super.load(ctx, TABLENAME, Id, base);
	}

	/**
	 * Loads the specifications of a task type as pairs of the mapping row and its Attribute, both
	 * read from the same row of WCTask_Type_SpecificationsQ. Rows are ordered by display order,
	 * then attribute name, and appended to the caller's vector.
	 */
	public boolean loadSpecifications(AppContext ctx, String taskTypeID, Vector<WcTaskTypeSpecificationView> list, Vector<Criteria> filterList)
			throws SQLException
	{
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("WCTask_Type_SpecificationsQ");
			formatter.addIdWhereField(taskTypeID, "WCTTA_Task_Type_ID", (short) 1);

			// Optional extra criteria are added to the WHERE clause by Filter. A null or empty
			// list leaves only the task-type condition.
			if(filterList != null && filterList.size() > 0)
			{
				Filter filter = new Filter();
				filter.buildWhereClause(formatter, filterList);
			}
			formatter.addOrderByField("WCTTA_Display_order");
			formatter.addOrderByField("ATTR_AttributeName", (short) 4);

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			WcTaskTypeSpecificationView specView = null;
			WcTaskTypeSpecification item = null;
			Attribute spec = null;

			AttributeDB specDB = new AttributeDB();
			WcTaskTypeSpecificationDB itemDB = new WcTaskTypeSpecificationDB();

			while(rs.next())
			{
				item = new WcTaskTypeSpecification();
				// The attribute is read from the same row only when the mapping row loaded, so the
				// two objects in a view always come from one row.
				retval = itemDB.loadViewData(rs, item);
				if(retval)
				{
					specView = new WcTaskTypeSpecificationView();
					spec = new Attribute();
					specDB.loadViewData(rs, spec);
					spec.successfulUpdate();

					specView.setSpecification(spec);
					specView.setTaskTypeSpecification(item);

					list.add(specView);
				}
			}
		}
		catch(SQLException ex)
		{
			_logger.log(Level.SEVERE, "loadSpecifications", ex);
			throw ex;
		}
		catch(RuntimeException ex)
		{
			_logger.log(Level.SEVERE, "loadSpecifications", ex);
			throw ex;
		}
		finally
		{
			try
			{
				if(rs != null)
				{
					rs.close();
				}
				if(s != null)
				{
					s.close();
				}
			}
			catch(SQLException ignore)
			{
			}
		}
		// As in loadChecklist, this reflects only the last row, and is false when no rows matched.
		return retval;
	}

	/**
	 * This method returns a list of all specifications of the task type with the Task Type Specification information (list elements are of type WcTaskTypeSpecification)
	 * @param ctx
	 * @param taskTypeID
	 * @return list of WcTaskTypeSpecification (specifications of the task type)
	 * @throws SQLException
	 */
	public List<WcTaskTypeSpecification> loadSpecifications(AppContext ctx, String taskTypeID) throws SQLException
	{
		// Reads the mapping table directly, not the view, skipping deleted rows and ordering by
		// Display_order. The try-with-resources closes the result set and statement even when
		// loading a row throws.
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("WCTask_Type_Specification_Map");
		formatter.addIdWhereField(taskTypeID, "Task_Type_ID", (short) 1);
		formatter.addNotDeletedWhereField();
		formatter.addOrderByField("Display_order");
		
		String statementString = formatter.getStatement();
		
		try (Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(statementString)
			)
		{
			WcTaskTypeSpecificationDB specDB = new WcTaskTypeSpecificationDB();
			List<WcTaskTypeSpecification> specs = new ArrayList<>();
			
			while(rs.next())
			{
				WcTaskTypeSpecification spec = new WcTaskTypeSpecification();
				// Rows whose load returns false are skipped rather than stopping the loop.
				if(specDB.loadData(rs, spec))
				{
					spec.successfulUpdate();
					specs.add(spec);
				}
			}
			return specs;
		}
		catch(SQLException ex)
		{
			_logger.log(Level.SEVERE, "WcTaskTypeDB::loadSpecifications", ex);
			throw ex;
		}
		catch(RuntimeException ex)
		{
			_logger.log(Level.SEVERE, "WcTaskTypeDB::loadSpecifications", ex);
			throw ex;
		}
	}

	/**
	 * Updates the type row in TABLENAME through the base class. The scalar columns come from
	 * setupData and the dependent rows from saveSubitems.
	 */
	@Override
	public void update(AppContext ctx, WcTaskType base) throws SQLException, Exception
	{
		super.update(ctx, TABLENAME, base);
	}

	/**
	 * Replaces the workflow XML blob of one type. A null array is passed as a null stream. The
	 * modification timestamp is bumped only when exactly one row was written, and the same
	 * condition is the return value.
	 */
	public boolean updateWorkflowXML(AppContext ctx, String Id, byte[] workflowXml) throws SQLException, IOException
	{
		ByteArrayInputStream workflowStream = null;
		if(workflowXml != null)
		{
			workflowStream = new ByteArrayInputStream(workflowXml);
		}
		int ret = super.updateImage(ctx, TABLENAME, WcTaskTypeDB.Columns.WORKFLOW_XML, Id, workflowStream);
		if(ret == 1)
		{
			updateTaskTypeModTimeStamp(ctx, Id);
		}
		return ret == 1;
	}

	/**
	 * Stamps the type row's last-modified time with the current server clock, so readers that
	 * compare timestamps see the blob change.
	 */
	private void updateTaskTypeModTimeStamp(AppContext ctx, String Id) throws SQLException
	{
		Date today = new Date();
		Timestamp lastUpdateTimestamp = new Timestamp(today.getTime());
		updateRecordTimestamp(ctx, TABLENAME, Id, lastUpdateTimestamp);
	}

	/**
	 * Returns the raw workflow XML bytes of one type from the WORKFLOW_XML blob column.
	 */
	public byte[] loadWorkflowXML(AppContext ctx, String Id) throws SQLException
	{
		return super.loadImage(ctx, TABLENAME, WcTaskTypeDB.Columns.WORKFLOW_XML, Id);
	}

	/**
	 * Reads the workflow XML blob and its signature string together, so the pair always comes from
	 * the same row.
	 */
	public Pair<byte[], String> loadWorkflowInfo(AppContext ctx, String Id) throws SQLException
	{
		return super.loadBlobAndString(ctx, TABLENAME, WcTaskTypeDB.Columns.WORKFLOW_XML, WcTaskTypeDB.Columns.WORKFLOW_SIGNATURE, Id);
	}

	/**
	 * Returns the raw layout XML bytes. The dirty flag is not consulted here.
	 */
	public byte[] loadLayoutXML(AppContext ctx, String Id) throws SQLException
	{
		return super.loadImage(ctx, TABLENAME, WcTaskTypeDB.Columns.LAYOUT_XML, Id);
	}

	public byte[] loadDocCreationSetupXML(AppContext ctx, String Id) throws SQLException
	{
		return super.loadImage(ctx, TABLENAME, WcTaskTypeDB.Columns.DOCCREATION_SETUP_XML, Id);
	}

	/**
	 * Same pattern as updateWorkflowXML for the document-creation setup column: null becomes a
	 * null stream, and the timestamp changes only on a one-row write.
	 */
	public boolean updateDocCreationSetupXML(AppContext ctx, String Id, byte[] configXml) throws SQLException, IOException
	{
		ByteArrayInputStream configXmlStream = null;
		if(configXml != null)
		{
			configXmlStream = new ByteArrayInputStream(configXml);
		}
		int ret = super.updateImage(ctx, TABLENAME, WcTaskTypeDB.Columns.DOCCREATION_SETUP_XML, Id, configXmlStream);
		if(ret == 1)
		{
			updateTaskTypeModTimeStamp(ctx, Id);
		}
		return ret == 1;
	}

	public byte[] loadDocRenderingSetupXML(AppContext ctx, String Id) throws SQLException
	{
		return super.loadImage(ctx, TABLENAME, WcTaskTypeDB.Columns.DOCRENDERING_SETUP_XML, Id);
	}

	/**
	 * Same pattern for the document-rendering setup column.
	 */
	public boolean updateDocRenderingSetupXML(AppContext ctx, String Id, byte[] configXml) throws SQLException, IOException
	{
		ByteArrayInputStream configXmlStream = null;
		if(configXml != null)
		{
			configXmlStream = new ByteArrayInputStream(configXml);
		}
		int ret = super.updateImage(ctx, TABLENAME, WcTaskTypeDB.Columns.DOCRENDERING_SETUP_XML, Id, configXmlStream);
		if(ret == 1)
		{
			updateTaskTypeModTimeStamp(ctx, Id);
		}
		return ret == 1;

	}

	/**
	 * Inserts a new type row under the given ID through the base class. Name clashes surface as
	 * NameConflictException.
	 */
	@Override
	public void insert(AppContext ctx, String Id, WcTaskType base) throws SQLException, Exception, NameConflictException
	{
		super.insert(ctx, TABLENAME, Id, base);
	}

	/**
	 * Adds each scalar column of the type to the insert or update formatter. The XML blobs are not
	 * added here; saveSubitems writes them.
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, WcTaskType object)
	{
		try
		{
			WcTaskType taskType = object;
			// Deleted is written on every save, so saving an object that was marked deleted in
			// memory also marks the row deleted.
			formatter.addBooleanField("Deleted", taskType.isDeleted());
			formatter.addIdField(Columns.CREATOR_ID, taskType.getCreatorID());
			formatter.addStringField(Columns.TYPENAME, taskType.getTaskTypeName(), false);
			formatter.addStringField(Columns.DESCRIPTION, taskType.getDescription(), false);
			formatter.addBooleanField(Columns.FINISH_IF_COMPLETED, taskType.isFinishIfCompleted());
			formatter.addIntField(Columns.APPROXIMATE_LENGTH, taskType.getApproximateLengthOfTask());
			formatter.addIntField(Columns.APPROXIMATE_TIME, taskType.getApproximateTime());
			formatter.addIntField(Columns.PROPERTIES, taskType.getProperties());
			formatter.addStringField(Columns.DEF_DOC_ATTR_CAT_ID, taskType.getDefDocAttrCatID(), false);
			formatter.addStringField(Columns.DEF_DOC_FOLDER_NAME, taskType.getDefDocFolderName(), false);
			formatter.addIntField(Columns.DOC_PREFS, taskType.getDocumentPrefs());
			formatter.addIntField(Columns.DISCUSSION_PREFS, taskType.getDiscussionPrefs());
			formatter.addIntField(Columns.DISCUSSION_CONTEXT, taskType.getDiscussionContext());
			formatter.addBooleanField(Columns.SHOW_DOCUMENT_DISCUSSIONS, taskType.showDocumentDiscussions());
			formatter.addStringField(Columns.ICON_URL, taskType.getIconURL(), false);
			formatter.addIdField(Columns.ICON_ID, taskType.getIconID());
			formatter.addBooleanField(Columns.NOTIFY_CREATOR, taskType.isNotifyCreator());
			formatter.addBooleanField(Columns.AUTOMATICALLY_DELETED, taskType.isAutomaticallyDeleted());

			// A newly saved layout XML clears the dirty flag
			if(object.isModifiedLayoutXML())
			{
				// A modified but null layout leaves the dirty flag out of the statement, so the
				// stored flag keeps its value.
				if(taskType.getLayoutXML() != null)
				{
					formatter.addBooleanField(Columns.LAYOUT_XML_DIRTY, false);
				}
			}

			formatter.addBooleanField(Columns.DEEP_VALIDATION, taskType.isDeepValidationOfAttributes());
			formatter.addIdField(Columns.DUEDATE_ATTRIBUTE_ID, taskType.getDueDateAttributeID());
			// Milliseconds back to seconds by integer division: 90,061,500 ms is stored as 90061,
			// and the 500 ms remainder is dropped.
			formatter.addIntField(Columns.DUEDATE_OFFSET, (int)(taskType.getDueDateOffset() / 1000));
			formatter.addBooleanField(Columns.DUEDATE_EDITABLE, taskType.getDueDateEditable());
			// An empty or missing signature leaves the column out of the statement, so an update
			// keeps the stored signature.
			if(StringUtils.checkForValue(taskType.getWorkflowSignature()))
			{
				formatter.addStringField(Columns.WORKFLOW_SIGNATURE, taskType.getWorkflowSignature(), false);
			}
			formatter.addBooleanField(Columns.RESTRICT_ASSIGNEES, taskType.isRestrictAssignees());
			// The main assignee is stored only while assignees are restricted. Turning the
			// restriction off writes NULL, so the ID is lost on save.
			if(object.isRestrictAssignees())
			{
				formatter.addIdField(Columns.MAIN_ASSIGNEE_ID, taskType.getMainAssigneeID());
			}
			else
			{
				formatter.addStringField(Columns.MAIN_ASSIGNEE_ID, null, false);
			}
			formatter.addBooleanField(Columns.CLEAN_PROJATTRS_BY_EMPTY_SPECS, taskType.doCleanProjAttrsByEmptySpecs());
			formatter.addIntField(Columns.PASSWORD_REQUIRED, taskType.getUserSignoffOnCompletion());
			formatter.addIdField(Columns.DASHBOARD_ID, taskType.getDashboardID());
			formatter.addIdField(Columns.CREATION_DASHBOARD_ID, taskType.getCreationDashboardID());
			formatter.addIdField(Columns.EXECUTION_DASHBOARD_ID, taskType.getExecutionDashboardID());
			formatter.addBooleanField(Columns.EXECUTION_DASHBOARD_OPENS_VIEWER, taskType.isExecutionDashboardOpensViewer());
		}
		catch(Exception ex)
		{
			// Exceptions are logged here and not rethrown. The statement then goes ahead with
			// whatever fields were added before the failure.
			_logger.log(Level.SEVERE, "setupData", ex);
		}
	}

	/**
	 * Saves everything that is not a plain column of the type row. Each XML blob is written if
	 * modified, checklist items and specifications are inserted or updated, and the three named
	 * statuses and any listed status IDs are linked to the type. It uses object.getObjectID(), so
	 * the type row must already have its ID.
	 */
	@Override
	protected void saveSubitems(AppContext ctx, WcTaskType object) throws SQLException, Exception
	{
		String id = "";
		WcTaskType taskTypeObj = object;

		// A blob is written only when flagged modified and non-null. Setting an XML to null
		// therefore does not clear the stored blob through this path.
		if(taskTypeObj.isModifiedWorkflowXML())
		{
			if(taskTypeObj.getWorkflowXML() != null)
			{
				ByteArrayInputStream workflowStream = new ByteArrayInputStream(taskTypeObj.getWorkflowXML());
				super.updateImage(ctx, TABLENAME, WcTaskTypeDB.Columns.WORKFLOW_XML, object.getObjectID(), workflowStream);
			}
		}

		if(taskTypeObj.isModifiedLayoutXML())
		{
			if(taskTypeObj.getLayoutXML() != null)
			{
				ByteArrayInputStream layoutStream = new ByteArrayInputStream(taskTypeObj.getLayoutXML());
				super.updateImage(ctx, TABLENAME, WcTaskTypeDB.Columns.LAYOUT_XML, object.getObjectID(), layoutStream);
			}
		}
		if(taskTypeObj.isModifiedDocCreationConfigXML())
		{
			if(taskTypeObj.getDocCreationConfigXML() != null)
			{
				ByteArrayInputStream docCreationSetup = new ByteArrayInputStream(taskTypeObj.getDocCreationConfigXML());
				super.updateImage(ctx, TABLENAME, WcTaskTypeDB.Columns.DOCCREATION_SETUP_XML, object.getObjectID(), docCreationSetup);
			}
		}
		if(taskTypeObj.isModifiedDocRenderingConfigXML())
		{
			if(taskTypeObj.getDocRenderingConfigXML() != null)
			{
				ByteArrayInputStream docRenderingSetup = new ByteArrayInputStream(taskTypeObj.getDocRenderingConfigXML());
				super.updateImage(ctx, TABLENAME, WcTaskTypeDB.Columns.DOCRENDERING_SETUP_XML, object.getObjectID(), docRenderingSetup);
			}
		}

		// Only modified items are saved. Loaded items are updated, and new ones are inserted under
		// a freshly generated ID.
		WcTaskTypeChecklistItemDB itemDB = new WcTaskTypeChecklistItemDB();
		for(int i = 0; i < taskTypeObj.getChecklist().size(); i++)
		{
			WcTaskTypeChecklistItem item = taskTypeObj.getChecklist().elementAt(i);
			if(null != item)
			{
				if(item.isModified())
				{
					if(item.isLoaded())
					{
						itemDB.update(ctx, item);
					}
					else
					{
						// The new ID is drawn from the context's ID generator for the current site
						// before the insert.
						id = ctx.getIdGenerator().getWcTaskTypeCheckID(ctx.getSiteID());
						// An item created without a parent ID is bound to the type being saved.
						if(item.getTaskTypeID().length() == 0)
						{
							item.setTaskTypeID(object.getObjectID());
						}
						// A new item with display order 0 takes its 1-based position in the list.
						// For example, an unordered item at index 2 is stored with order 3.
						if(item.getDisplayOrder() == 0)
						{
							item.setDisplayOrder(i + 1);
						}
						itemDB.insert(ctx, id, item);
					}
				}
			}
		}

		// Same insert-or-update rule as the checklist. Specifications with no task type ID get the
		// saved type's ID, but their display order is left as set.
		for(int i = 0; i < taskTypeObj.getSpecifications().size(); i++)
		{
			WcTaskTypeSpecification spec = taskTypeObj.getSpecifications().elementAt(i);
			WcTaskTypeSpecificationDB specDB = new WcTaskTypeSpecificationDB();
			if(null != spec)
			{
				if(spec.isModified())
				{
					if(spec.isLoaded())
					{
						specDB.update(ctx, spec);
					}
					else
					{
						id = ctx.getIdGenerator().getWcTaskTypeSpecificationID(ctx.getSiteID());
						if(spec.getTaskTypeID().length() == 0)
						{
							spec.setTaskTypeID(object.getObjectID());
						}
						specDB.insert(ctx, id, spec);
					}
				}
			}
		}

		// Runs on every save. addStatus inserts a link only when none is found, so repeated saves
		// do not duplicate these three statuses.
		addStatus(ctx, "Created", object.getObjectID());
		addStatus(ctx, "Completed", object.getObjectID());
		addStatus(ctx, "In Progress", object.getObjectID());

		// Additional statuses chosen for the type. addStatusByID reactivates a deleted link rather
		// than inserting a second one.
		for(int i = 0; i < taskTypeObj.getStatusIDList().size(); i++)
		{
			String statusID = taskTypeObj.getStatusIDList().elementAt(i);
			addStatusByID(ctx, statusID, object.getObjectID());
		}
	}

	/**
	 * Links a status, looked up by name, to the task type. A new WcTaskTypeStatus row is inserted
	 * only when no link for that name is found or the one returned is not loaded.
	 */
	protected void addStatus(AppContext ctx, String statusName, String typeID) throws SQLException, Exception
	{
		WcTaskTypeStatus typeStatus = null;
		WcTaskTypeStatusDB statusDB = new WcTaskTypeStatusDB();
		WcTaskTypeStatusView startedStatus = statusDB.findStatusByTypeAndName(ctx, typeID, statusName, false);
		if(startedStatus == null || !startedStatus.getTypeStatus().isLoaded())
		{
			typeStatus = new WcTaskTypeStatus();
			WcStatusDB db = new WcStatusDB();
			// The status ID is taken from the global status table by name. The new link row gets
			// its own generated ID.
			WcStatus object = db.findStatusByName(ctx, statusName, true);
			typeStatus.setStatusID(object.getObjectID());
			typeStatus.setTaskTypeID(typeID);
			String id = ctx.getIdGenerator().getWcTaskTypeStatusID(ctx.getSiteID());
			statusDB.insert(ctx, id, typeStatus);
		}
		else if(startedStatus.getTypeStatus().isDeleted())
		{
		}
	}

	
	/**
	 * Links a status, given by ID, to the task type. An existing link is cleared of its deleted
	 * mark; otherwise a new link row is inserted.
	 */
	private void addStatusByID(AppContext ctx, String statusID, String typeID) throws SQLException, Exception
	{
		WcTaskTypeStatusDB statusDB = new WcTaskTypeStatusDB();
		WcTaskTypeStatus typeStatus = statusDB.findStatusByTypeAndStatusID(ctx, typeID, statusID, false);
		// Only a loaded link counts as existing. If it is deleted, its Deleted flag is cleared in
		// WCTask_Type_Status.
		if(typeStatus != null && typeStatus.isLoaded())
		{
			if(typeStatus.isDeleted())
				unmarkAsDeleted(ctx, typeStatus.getObjectID(), "WCTask_Type_Status");
		}
		else
		{
			// Reuses the unloaded object returned by the lookup when there is one, otherwise
			// starts a fresh one, then stamps both IDs before inserting.
			if(typeStatus == null)
				typeStatus = new WcTaskTypeStatus();
			typeStatus.setStatusID(statusID);
			typeStatus.setTaskTypeID(typeID);
			String id = ctx.getIdGenerator().getWcTaskTypeStatusID(ctx.getSiteID());
			statusDB.insert(ctx, id, typeStatus);
		}
	}
	
	/**
	 * Soft-deletes the type only when isInUse finds no reference. Otherwise it throws
	 * SQLForeignKeyException and changes nothing.
	 */
	public void markAsDeleted(AppContext ctx, String Id) throws SQLForeignKeyException, SQLException, Exception
	{
		if(isInUse(ctx, Id))
		{
			throw new SQLForeignKeyException("Task Type is in use by other objects");
		}
		markAsDeletedForce(ctx, Id);
	}

	/**
	 * Checks three referencing columns in turn and stops at the first hit: tasks of this type,
	 * then the two auto-naming task-type columns of DOCTYPE_AUTONAMING.
	 */
	private boolean isInUse(AppContext ctx, String Id) throws SQLException
	{
		boolean isInUse = existByForeignKey(ctx, "PROJECT_WCTASKS", "Task_type_ID", Id);

		if(!isInUse)
		{
			isInUse = existByForeignKey(ctx, "DOCTYPE_AUTONAMING", "StartTask_New_TaskTypeID", Id);
		}

		if(!isInUse)
		{
			isInUse = existByForeignKey(ctx, "DOCTYPE_AUTONAMING", "StartTask_Version_TaskTypeID", Id);
		}

		return isInUse;
	}

	/**
	 * Soft-deletes the type and everything hanging off it without checking for references. It is
	 * called directly for a forced delete and by markAsDeleted after its check.
	 */
	public void markAsDeletedForce(AppContext ctx, String Id) throws SQLException, Exception
	{
		// Detail rows must go first. markAsDeletedTaskDetails finds the tasks through a subquery
		// on PROJECT_WCTASKS that skips deleted tasks, so once the tasks below are marked deleted
		// their details would no longer be reached.
		markAsDeletedTaskDiscussionByType(ctx, Id);
		markAsDeletedTaskChecklistByType(ctx, Id);
		markAsDeletedTaskDocumentsByType(ctx, Id);
		markAsDeletedTaskSpecificationsByType(ctx, Id);
		
		// One map is reused for each foreign-key call and cleared in between. The key spelling
		// differs between PROJECT_WCTASKS (Task_type_ID) and the three type tables (Task_Type_ID).
		Hashtable<String, String> foriegnKeyTable = new Hashtable<>();
		foriegnKeyTable.put("Task_type_ID", Id);
		super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "PROJECT_WCTASKS", null, false);

		foriegnKeyTable.clear();
		foriegnKeyTable.put("Task_Type_ID", Id);
		super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "WCTask_Type_Status", null, false);

		foriegnKeyTable.clear();
		foriegnKeyTable.put("Task_Type_ID", Id);
		super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "WCTASK_TYPE_CHECKLIST", null, false);

		foriegnKeyTable.clear();
		foriegnKeyTable.put("Task_Type_ID", Id);
		super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "WCTask_Type_Specification_Map", null, false);

		// The type row itself is marked deleted last, after every dependent table.
		super.markAsDeleted(ctx, Id, "WCTask_type", "Type_Name", false);
	}

	/**
	 * Thread messages are marked before their threads. Both are located by task ID, not by thread.
	 */
	private void markAsDeletedTaskDiscussionByType(AppContext ctx, String taskTypeId) throws SQLException, Exception
	{
		markAsDeletedTaskDetails(ctx, taskTypeId, "Project_Wctask_Thread_Messages");
		markAsDeletedTaskDetails(ctx, taskTypeId, "Project_WcTask_Threads");
	}

	private void markAsDeletedTaskChecklistByType(AppContext ctx, String taskTypeId) throws SQLException, Exception
	{
		markAsDeletedTaskDetails(ctx, taskTypeId, "Project_WCTask_Checklist");
	}

	private void markAsDeletedTaskDocumentsByType(AppContext ctx, String taskTypeId) throws SQLException, Exception
	{
		markAsDeletedTaskDetails(ctx, taskTypeId, "Project_WCTask_Documents");
	}

	private void markAsDeletedTaskSpecificationsByType(AppContext ctx, String taskTypeId) throws SQLException, Exception
	{
		markAsDeletedTaskDetails(ctx, taskTypeId, "Project_WCTask_Specifications");
	}

	/**
	 * Runs one UPDATE on tableName that sets Deleted and last_modified for every row whose Task_id
	 * is in the set of non-deleted PROJECT_WCTASKS rows of the given type. It affects zero rows
	 * when the type has no live tasks.
	 */
	private void markAsDeletedTaskDetails(AppContext ctx, String taskTypeId, String tableName) throws SQLException, Exception
	{
		String statementString = "";
		Statement s = null;
		try
		{
			// Fills the nested SELECT that the update formatter uses for the IN condition on
			// Task_id. It selects ID of the type's non-deleted tasks.
			Consumer<SqlSelectFormatter> subFormatterConsumer = helpFormatter ->{

						helpFormatter.addResultField("ID");
						helpFormatter.setView("PROJECT_WCTASKS");
						helpFormatter.addIdWhereField(taskTypeId, "Task_type_ID", (short) 1);
						helpFormatter.addBooleanWhereField(false, "Deleted");
					};
			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
			formatter.clear();
			formatter.setView(tableName);
			formatter.addBooleanField("Deleted", true);
			formatter.addTimestampField("last_modified");
			formatter.addStringInWhereField( subFormatterConsumer,"Task_id", (short) 9, (short) -1);
			
			// The statement text is rendered before the connection is touched, so a formatting
			// error throws before anything runs.
			statementString = formatter.getUpdateStatement();
			s = ctx.getConnection().createStatement();
			s.executeUpdate(statementString);
		}
		catch(SQLException ex)
		{
			_logger.log(Level.SEVERE, "markAsDeletedTaskDetails", ex);
			throw ex;
		}
		catch(Exception ex)
		{
			_logger.log(Level.SEVERE, "markAsDeletedTaskDetails", ex);
			throw ex;
		}
		finally
		{
			try
			{
				if(s != null)
				{
					s.close();
				}
			}
			catch(SQLException ignore)
			{
			}
		}
	}

	/**
	 * Removes the type row from TABLENAME through the base class.
	 */
	@Override
	public void destroy(AppContext ctx, String Id) throws SQLException
	{
		destroy(ctx, Id, TABLENAME);
	}

	/**
	 * Returns the first non-deleted type whose name matches, or null when none does. If several
	 * rows match, only the first row the database returns is used.
	 */
	public WcTaskType findByName(AppContext ctx, String name) throws SQLException
	{
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		WcTaskType type = null;
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addStringWhereField(name, Columns.TYPENAME, (short) 1, (short) 4);
			formatter.addBooleanWhereField(false, "Deleted");

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			// Loaded through loadData, so the type-specific fields are filled only if the
			// base-class load succeeds.
			if(rs.next())
			{
				type = new WcTaskType();
				loadData(rs, type);
			}
		}
		catch(SQLException ex)
		{
			_logger.log(Level.SEVERE, "findByName", ex);
			throw ex;
		}
		catch(RuntimeException ex)
		{
			_logger.log(Level.SEVERE, "findByName", ex);
			throw ex;
		}
		finally
		{
			try
			{
				if(rs != null)
				{
					rs.close();
				}
				if(s != null)
				{
					s.close();
				}
			}
			catch(SQLException ignore)
			{
			}
		}
		return type;
	}

	/**
	 * Queries project_wctasksQ for tasks of the type and reads the first column of the first row
	 * as an integer. It returns true when that value is above zero and false when there is no row.
	 * Deleted tasks are not filtered out here, unlike the checks in isInUse.
	 */
	public boolean isTaskTypeInUse(AppContext ctx, String taskTypeID) throws SQLException
	{
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		int count = 0;
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("project_wctasksQ");
			formatter.addResultField("WCT_Task_Id", (short) 9);
			formatter.addIdWhereField(taskTypeID, ViewColumns.ID, (short) 1);
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			if(rs.next())
			{
				count = JdbcUtility.getInt(rs, 1);
			}
		}
		catch(SQLException ex)
		{
			_logger.log(Level.SEVERE, "isTaskTypeInUse", ex);
			throw ex;
		}
		catch(RuntimeException ex)
		{
			_logger.log(Level.SEVERE, "isTaskTypeInUse", ex);
			throw ex;
		}
		finally
		{
			try
			{
				if(rs != null)
				{
					rs.close();
				}
				if(s != null)
				{
					s.close();
				}
			}
			catch(SQLException ignore)
			{
			}
		}
		return (count > 0);
	}

	/**
	 * Returns the tasks of a type from project_wctasksQ, optionally narrowed by filter criteria,
	 * as a new vector. Rows whose view load returns false are skipped.
	 */
	public Vector<ProjectWcTask> loadProjectWcTasksByType(AppContext ctx, String taskTypeID, Vector<Criteria> filterList) throws SQLException
	{
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		Vector<ProjectWcTask> list = new Vector<>();
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("project_wctasksQ");
			formatter.addIdWhereField(taskTypeID, ViewColumns.ID, (short) 1);
			if(filterList != null && filterList.size() > 0)
			{
				Filter filter = new Filter();
				filter.buildWhereClause(formatter, filterList);
			}
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			ProjectWcTask task = null;
			ProjectWcTaskDB taskDB = new ProjectWcTaskDB();
			while(rs.next())
			{
				task = new ProjectWcTask();
				if(taskDB.loadDataFromView(rs, task))
				{
					list.addElement(task);
				}
			}
		}
		catch(SQLException ex)
		{
			_logger.log(Level.SEVERE, "loadProjectWcTasksByType", ex);
			throw ex;
		}
		catch(RuntimeException ex)
		{
			_logger.log(Level.SEVERE, "loadProjectWcTasksByType", ex);
			throw ex;
		}
		finally
		{
			try
			{
				if(rs != null)
				{
					rs.close();
				}
				if(s != null)
				{
					s.close();
				}
			}
			catch(SQLException ignore)
			{
			}
		}
		return list;
	}

	/**
	 * Reads the first column of the first row of a query on the type's non-deleted checklist items
	 * as an integer. It returns 0 when the query yields no row.
	 */
	public int loadTotalChecklistItems(AppContext ctx, String taskTypeID) throws SQLException
	{
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		int count = 0;
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("WCTASK_TYPE_CHECKLIST");
			formatter.addResultField("ID", (short) 9);
			formatter.addIdWhereField(taskTypeID, "Task_Type_ID", (short) 1);
			formatter.addBooleanWhereField(false, "Deleted");

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			if(rs.next())
			{
				count = JdbcUtility.getInt(rs, 1);
			}
		}
		catch(SQLException ex)
		{
			_logger.log(Level.SEVERE, "loadTotalChecklistItems", ex);
			throw ex;
		}
		catch(RuntimeException ex)
		{
			_logger.log(Level.SEVERE, "loadTotalChecklistItems", ex);
			throw ex;
		}
		finally
		{
			try
			{
				if(rs != null)
				{
					rs.close();
				}
				if(s != null)
				{
					s.close();
				}
			}
			catch(SQLException ignore)
			{
			}
		}
		return count;
	}

	/**
	 * Collects the non-deleted task types whose specifications use the attribute. The first pass
	 * finds types that map the attribute directly; the second finds types that map an attribute
	 * whose reference category contains it. Types found by both passes appear once, in first-pass
	 * order.
	 */
	public Vector<WcTaskType> loadTaskTypes(AppContext ctx, String attributeID) throws SQLException
	{
		Vector<WcTaskType> taskTypes = new Vector<>();
		//firstLevel is specification
		String subStatement1stLevel = buildSelectTaskTypeWithspecIDFirstLevel(ctx, attributeID);
		loadFromResultSet(ctx, attributeID, taskTypes, subStatement1stLevel);
		//secondLevel is attribute
		String subStatement2ndLevel = buildSelectTaskTypeWithspecIDSecondLevel(ctx, attributeID);
		loadFromResultSet(ctx, attributeID, taskTypes, subStatement2ndLevel);
		return taskTypes;
	}

	/**
	 * Marks the types that use a changed attribute, through both the direct and the category
	 * route. Each route is a single UPDATE, so no task type objects are loaded.
	 */
	public static void updateTaskTypeUsingAttribute(AppContext ctx, String specID, AttributeUpdateDetails attributeUpdateDetails) throws SQLException
	{
		markTaskTypeAsDirtyFirstLevelSpecification(ctx, specID, attributeUpdateDetails);
		markTaskTypeAsDirtySecondLevelAttribute(ctx, specID, attributeUpdateDetails);
	}

	/**
	 * Loads the non-deleted type rows for which the given correlated subquery returns a row, and
	 * appends the ones not already in taskTypes. The subquery string must already be built,
	 * because the select formatter is cleared here.
	 */
	private void loadFromResultSet(AppContext ctx, String attributeID, Vector<WcTaskType> taskTypes, String selectStatement) throws SQLException
	{
		Statement s = null;
		ResultSet rs = null;
		String statementString = null;
		// Seeded from the list as passed in, so the second pass skips types the first pass added.
		// For example, with T1 and T2 already listed and the query returning T2 and T3, only T3 is
		// appended.
		HashSet<String> taskTypeIDs = new HashSet<>();
		for(WcTaskType taskType : taskTypes)
		{
			taskTypeIDs.add(taskType.getObjectID());
		}
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addBooleanWhereField(false, "Deleted");
			// The subquery refers to WCTask_type.ID, which resolves only because the outer view
			// set above is TABLENAME.
			formatter.addExistsStatement(selectStatement);

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			while(rs.next())
			{
				WcTaskType taskType = new WcTaskType();
				boolean retval = loadData(rs, taskType);
				// add returns false for an ID already present, which keeps duplicates out both
				// between passes and within one result set.
				if(retval && taskTypeIDs.add(taskType.getObjectID()))
				{
					taskType.setLoaded(true);
					taskType.setModified(false);
					taskTypes.add(taskType);
				}
			}
		}
		catch(SQLException ex)
		{
			_logger.log(Level.SEVERE, "loadFromResultSet", ex);
			throw ex;
		}
		catch(Exception ex)
		{
			_logger.log(Level.SEVERE, "loadFromResultSet", ex);
			throw ex;
		}
		finally
		{
			try
			{
				if(rs != null)
				{
					rs.close();
				}
				if(s != null)
				{
					s.close();
				}
			}
			catch(SQLException ignore)
			{
			}
		}
	}

	/**
	 * Runs the update built by buildUpdateTaskTypeStatement, restricted to types that map the
	 * specification directly.
	 */
	private static void markTaskTypeAsDirtyFirstLevelSpecification(AppContext ctx, String specID, AttributeUpdateDetails attributeUpdateDetails) throws SQLException
	{
		Statement s = null;
		try
		{
			String selectStatement = buildSelectTaskTypeWithspecIDFirstLevel(ctx, specID);
			
			String updateStatement = buildUpdateTaskTypeStatement(ctx, selectStatement, attributeUpdateDetails);
			
			s = ctx.getConnection().createStatement();
			s.executeUpdate(updateStatement);
		}
		catch(SQLException ex)
		{
			_logger.log(Level.SEVERE, "markTaskTypeAsDirtyFirstLevelSpecification", ex);
			throw ex;
		}
		finally
		{
			try
			{
				if(s != null)
				{
					s.close();
				}
			}
			catch(SQLException ignore)
			{
			}
		}
	}

	/**
	 * Same as the direct variant, restricted to types reaching the attribute through a referenced
	 * category.
	 */
	private static void markTaskTypeAsDirtySecondLevelAttribute(AppContext ctx, String attributeID, AttributeUpdateDetails attributeUpdateDetails) throws SQLException
	{
		Statement s = null;
		try
		{
			String selectStatement = buildSelectTaskTypeWithspecIDSecondLevel(ctx, attributeID);
			
			String updateStatement = buildUpdateTaskTypeStatement(ctx, selectStatement, attributeUpdateDetails);
			
			s = ctx.getConnection().createStatement();
			s.executeUpdate(updateStatement);
		}
		catch(SQLException ex)
		{
			_logger.log(Level.SEVERE, "markCategoryAsDirtySecondLevelAttribute", ex);
			throw ex;
		}
		finally
		{
			try
			{
				if(s != null)
				{
					s.close();
				}
			}
			catch(SQLException ignore)
			{
			}
		}
	}

	/**
	 * Builds an UPDATE of TABLENAME limited to non-deleted rows that are not yet dirty and satisfy
	 * the EXISTS subquery. last_modified is always set; the dirty flag is set to true only when
	 * the attribute's name changed. For example, with the name unchanged, a clean matching type
	 * gets only a new timestamp.
	 */
	private static String buildUpdateTaskTypeStatement(AppContext ctx, String selectWhereStatement, AttributeUpdateDetails attributeUpdateDetails)
	{
		SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		formatter.addTimestampField("last_modified");
		formatter.addExistsStatement(selectWhereStatement);
		//filters
		formatter.addBooleanWhereField(false, "Deleted");
		// Excluding rows already dirty means their timestamp is left alone on later attribute
		// changes.
		formatter.addBooleanWhereField(false, WcTaskTypeDB.Columns.LAYOUT_XML_DIRTY);
		
		if(attributeUpdateDetails.isNameChanged())
		{
			formatter.addBooleanField(WcTaskTypeDB.Columns.LAYOUT_XML_DIRTY, true);
		}
		return formatter.getUpdateStatement();
	}

	/**
	 * Correlated subquery: a live mapping row linking the outer WCTask_type row to the given
	 * attribute ID. It is valid only inside a query whose outer table is TABLENAME.
	 */
	private static String buildSelectTaskTypeWithspecIDFirstLevel(AppContext ctx, String specID)
	{
		SqlSelectFormatter selectFormatter = ctx.getSqlSelectFormatter();
		selectFormatter.clear();
		selectFormatter.setView("WCTask_Type_Specification_Map");
		// The column-to-column condition is what ties the subquery to the outer row. Without it,
		// EXISTS would be true for every type as soon as any type mapped the attribute.
		selectFormatter.addColumnWhereField("WCTask_Type_Specification_Map.Task_Type_ID", WcTaskTypeDB.TABLENAME + ".ID");
		selectFormatter.addIdWhereField(specID, "Attr_Id", (short) 1);
		selectFormatter.addBooleanWhereField(false, "Deleted");
		return selectFormatter.getStatement();
	}

	
	/**
	 * Correlated subquery for the indirect route. It starts from an attribute mapped to the outer
	 * type, follows that attribute's Reference_Category_Id to a category, and checks the
	 * category's Attribute_Category_Map for the given attribute ID. Attributes, mapping rows and
	 * category-map rows that are marked deleted are excluded.
	 */
	private static String buildSelectTaskTypeWithspecIDSecondLevel(AppContext ctx, String specID)
	{
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		String TTM1 = "ttspecmap";
		String ACM = "acm";
		String CATINNER = "Categories_inner";
		formatter.setView("Attributes");
		// Inner joins, so an attribute without a reference category or a category without map rows
		// yields nothing.
		formatter.addJoin("WCTask_Type_Specification_Map", TTM1, "Attributes.ID",TTM1+".Attr_Id",JoinField.JOIN_INNER);
		formatter.addJoin("Categories", CATINNER, "Attributes.Reference_Category_Id",CATINNER+".ID",JoinField.JOIN_INNER);
		formatter.addJoin("Attribute_Category_Map", ACM, CATINNER+".ID",ACM+".Category_Id",JoinField.JOIN_INNER);
		formatter.addIdWhereField(specID, ACM +".Attr_Id", (short) 1);
		formatter.addColumnWhereField(TTM1+".Task_Type_ID", WcTaskTypeDB.TABLENAME + ".ID");
		formatter.addBooleanWhereField(false, WcTaskTypeDB.TABLENAME + ".Deleted");
		formatter.addBooleanWhereField(false, TTM1+".Deleted");
		formatter.addBooleanWhereField(false, ACM+".Deleted");
		formatter.addBooleanWhereField(false, "Attributes.Deleted");
		return formatter.getStatement();
	}

	/**
	 * Counts how many type rows use the given icon URL, using the query builder shared with
	 * WcStatusDB and passing this table's column and name. The first column of the first row is
	 * read as an integer.
	 */
	public int getAmountOfReferencesToIconURL(AppContext ctx, String iconUrl) throws SQLException
	{
		String query;
		query = WcStatusDB.getAmountOfReferencesToIconURLQuery(ctx, iconUrl, WcTaskTypeDB.Columns.ICON_URL, WcTaskTypeDB.TABLENAME);

		try (
			Statement s = ctx.getConnection().createStatement();
			ResultSet rs = s.executeQuery(query)
		)
		{
			rs.next();
			return JdbcUtility.getInt(rs, 1);
		}
		catch(SQLException e)
		{
			_logger.log(Level.SEVERE, "WcTaskTypeDB:getAmountOfReferencesToIconURL", e);
			throw e;
		}
	}

	
	/**
	 * Loads one non-deleted type by ID and copies only the requested XML blobs from the same row.
	 * The specification flag selects the layout XML. It throws WebCenterRemoteException when no
	 * row matches.
	 */
	public WcTaskType loadWithSetup(AppContext ctx, String taskTypeID, boolean docCreationSetup, 
			boolean documentRendering, boolean workflow, boolean specification) throws SQLException
	{
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(WcTaskTypeDB.TABLENAME);
		formatter.addIdWhereField(taskTypeID, "ID");
		formatter.addBooleanWhereField(false, "Deleted");
		try (
			Statement s = ctx.getConnection().createStatement();
			ResultSet rs = s.executeQuery(formatter.getStatement())
			)
		{
			// A missing or deleted ID is reported as an invalid parameter, not as a null result.
			if (!rs.next())
			{
				throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "Task Type could not be found for given ID");
			}
			WcTaskType tt = makeItem();
			// loadData calls successfulUpdate before the blob setters below run.
			loadData(rs, tt);
			if (docCreationSetup) {
				tt.setDocCreationConfigXML(JdbcUtility.getBytes(rs, WcTaskTypeDB.Columns.DOCCREATION_SETUP_XML));
			}
			if (documentRendering) {
				tt.setDocRenderingConfigXML(JdbcUtility.getBytes(rs, WcTaskTypeDB.Columns.DOCRENDERING_SETUP_XML));
			}
			if (workflow) {
				tt.setWorkflowXML(JdbcUtility.getBytes(rs, WcTaskTypeDB.Columns.WORKFLOW_XML));
			}
			if (specification) {
				tt.setLayoutXML(JdbcUtility.getBytes(rs, WcTaskTypeDB.Columns.LAYOUT_XML));
			}
			return tt;
		}
		catch (SQLException e) 
		{
			throw e;
		}
	}

	/**
	 * Loads every non-deleted type with all four XML blobs. Each object goes through the same
	 * loadData step plus the blob setters as loadWithSetup with every flag on.
	 */
	public List<WcTaskType> loadAllTaskTypes(AppContext ctx) throws SQLException
	{
		List<WcTaskType> list = new ArrayList<WcTaskType>();
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(WcTaskTypeDB.TABLENAME);
		formatter.addBooleanWhereField(false, "Deleted");
		try (
				Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(formatter.getStatement())
			)
		{
			while (rs.next())
			{
				WcTaskType tt = makeItem();
				loadData(rs, tt);
				tt.setDocCreationConfigXML(JdbcUtility.getBytes(rs, WcTaskTypeDB.Columns.DOCCREATION_SETUP_XML));
				tt.setDocRenderingConfigXML(JdbcUtility.getBytes(rs, WcTaskTypeDB.Columns.DOCRENDERING_SETUP_XML));
				tt.setWorkflowXML(JdbcUtility.getBytes(rs, WcTaskTypeDB.Columns.WORKFLOW_XML));
				tt.setLayoutXML(JdbcUtility.getBytes(rs, WcTaskTypeDB.Columns.LAYOUT_XML));
				// Called again after the blob setters, unlike loadWithSetup, where loadData's own
				// call precedes them.
				tt.successfulUpdate();
				list.add(tt);
			}
		}
		catch (SQLException e) {
			throw e;
		}
		return list;
	}

	/**
	 * Writes a new layout XML for one type through a prepared statement, so the bytes are bound as
	 * a parameter rather than put into SQL text. In the same statement it clears the dirty flag
	 * and stamps last_modified.
	 */
	public void updateLayout(AppContext ctx, String id, byte[] layoutXML) throws SQLException
	{
		SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
		formatter.clear();
		formatter.setView(WcTaskTypeDB.TABLENAME);
		formatter.addPreparedByteArrayField(Columns.LAYOUT_XML, layoutXML);
		formatter.addBooleanField(Columns.LAYOUT_XML_DIRTY, false);
		formatter.addTimestampField("last_modified");
		formatter.addIdWhereField(id, "ID");

		try (
			Statement s = ctx.getConnection().createStatement();
			PreparedStatement pstmt = ctx.getConnection().prepareStatement(formatter.getUpdateStatement())
			)
		{
			// The byte array added with addPreparedByteArrayField is bound to the prepared
			// statement's parameters here, before it runs.
			formatter.linkPreparedData(pstmt);
			pstmt.executeUpdate();
		}
		catch (SQLException e) 
		{
			_logger.log(Level.SEVERE, "WcTaskTypeDB::updateLayout", e);
			throw e;
		}
	}

	/**
	 * Bit flags that choose which XML blobs loadSetup copies. Callers combine them into an int
	 * with of() and pass that as xmlOptions.
	 */
	public enum XmlOptions {
		NONE(0),
		DOC_CREATION_SETUP(1),
		DOC_RENDERING_SETUP(2),
		WORKFLOW(4),
		LAYOUT(8),
		/**
		 * The union of the four single flags: 1 | 2 | 4 | 8 = 15.
		 */
		ALL(DOC_CREATION_SETUP.flag | DOC_RENDERING_SETUP.flag | WORKFLOW.flag | LAYOUT.flag)
		;
		
		public final int flag;
		
		private XmlOptions(int flag) {
			this.flag = flag;
		}
		
		/**
		 * True when every bit of this option is set in value. For WORKFLOW with value 12: 12 & 4 =
		 * 4, so true. For ALL with value 12: 12 & 15 = 12, not 15, so false. NONE, with flag 0,
		 * returns true for any value.
		 */
		public boolean isEnabled(int value) {
			return ((value & flag) == flag);
		}
		
		/**
		 * ORs the flags together, e.g. of(WORKFLOW, LAYOUT) = 4 | 8 = 12. With no arguments it
		 * returns 0, the same as NONE.
		 */
		public static int of(XmlOptions... options) {
			int value = 0;
			for (XmlOptions o : options) {
				value |= o.flag;
			}
			return value;
		}
	}

	/**
	 * Selects the non-deleted type with the given ID and fills the caller's object through
	 * loadSetup.
	 */
	public boolean loadSetupByID(AppContext ctx, String taskTypeID, WcTaskType taskType, int xmlOptions)
			throws SQLException
	{
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(WcTaskTypeDB.TABLENAME);
		formatter.addIdWhereField(taskTypeID, "ID");
		formatter.addBooleanWhereField(false, "Deleted");
		return loadSetup(ctx, formatter, taskType, xmlOptions);
	}

	/**
	 * Selects the non-deleted type by name and fills the caller's object through loadSetup. When
	 * several rows match, the first returned is used.
	 */
	public boolean loadSetupByName(AppContext ctx, String name, WcTaskType taskType, int xmlOptions)
			throws SQLException
	{
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(WcTaskTypeDB.TABLENAME);
		
		formatter.addStringWhereField(name, WcTaskTypeDB.Columns.TYPENAME, (short) 1, (short) 4);
		formatter.addBooleanWhereField(false, "Deleted");
		return loadSetup(ctx, formatter, taskType, xmlOptions);
	}

	/**
	 * Runs the prepared selection and fills taskType from the first row only. Then it copies each
	 * XML blob whose flag is set in xmlOptions. For example, of(DOC_CREATION_SETUP, LAYOUT) = 9
	 * loads the creation setup and the layout but not the workflow or rendering setup.
	 */
	private boolean loadSetup(AppContext ctx, SqlSelectFormatter formatter, WcTaskType taskType, int xmlOptions) throws SQLException
	{
		try (
				Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(formatter.getStatement())
		)
		{
			// The blob setters run even when loadData returns false, and that false is what the
			// caller receives.
			if (rs.next())
			{
				boolean result = loadData(rs, taskType);
				if(XmlOptions.DOC_CREATION_SETUP.isEnabled(xmlOptions)) 
					taskType.setDocCreationConfigXML(JdbcUtility.getBytes(rs, WcTaskTypeDB.Columns.DOCCREATION_SETUP_XML));
				if(XmlOptions.DOC_RENDERING_SETUP.isEnabled(xmlOptions)) 
					taskType.setDocRenderingConfigXML(JdbcUtility.getBytes(rs, WcTaskTypeDB.Columns.DOCRENDERING_SETUP_XML));
				if(XmlOptions.WORKFLOW.isEnabled(xmlOptions)) 
					taskType.setWorkflowXML(JdbcUtility.getBytes(rs, WcTaskTypeDB.Columns.WORKFLOW_XML));
				if(XmlOptions.LAYOUT.isEnabled(xmlOptions)) 
					taskType.setLayoutXML(JdbcUtility.getBytes(rs, WcTaskTypeDB.Columns.LAYOUT_XML));
				return result;
			}
		}
		// No matching row leaves taskType untouched and reports false.
		return false;
	}
}
