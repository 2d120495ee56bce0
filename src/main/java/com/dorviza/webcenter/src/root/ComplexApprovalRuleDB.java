/*
 * Stores approval rules scoped to a project, a folder, a document or a single document version in
 * the Approval_Rule table, and assembles each rule with its notification settings, its stages and
 * the stages' approvers. Lookups go through findByProjectFolderDocumentID, which matches the most
 * specific scope ID given and requires the narrower scope columns to be null;
 * loadByProjectFolderDocumentDocVersionID then attaches notifications and stages.
 * saveComplexAppRuleReturnBoth checks cycle state and license, recalculates due dates, inserts or
 * updates the rule, writes notifications and stages, marks dropped stages deleted and moves a
 * version out of NO_RULE. Static helpers remove or replace an approver across the project rule,
 * every folder rule and the document rules of a project. Query methods clear and reuse the select
 * or update formatter held by the AppContext before building each statement.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.approval.ApprovalUtility;
import com.dorviza.webcenter.cache.AdvancedApprovalLicense;
import com.dorviza.webcenter.exceptions.ApprovalAlreadyStartedException;
import com.dorviza.webcenter.exceptions.ApprovalRuleContainsEmptyGroupApproverException;
import com.dorviza.webcenter.exceptions.ApprovalRuleContainsEmptyStageException;
import com.dorviza.webcenter.exceptions.NoAdvancedApprovalLicenseException;
import com.dorviza.webcenter.exceptions.NoApprovalRuleException;
import com.dorviza.webcenter.exceptions.PageListNoStagedApprovalException;
import com.dorviza.webcenter.exceptions.StageContainsPlaceholdergroupException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.TimestampUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Binds the generic object store to ComplexApprovalRule rows through makeItem and tableName;
 * setupData writes the rule columns and loadData reads them back, so a column added to one must be
 * added to the other.
 */
public class ComplexApprovalRuleDB extends BaseObjectDB<ComplexApprovalRule> implements IDestroy {
	private static final Logger _logger = LogMgr.getLogger(ComplexApprovalRuleDB.class);
	/**
	 * One instance shared by every ComplexApprovalRuleDB; getAttributeTimestampValueFromSource is
	 * its only user here, and subclasses can override that method instead of touching the field.
	 */
	private static ProjectAttributeMgrDB projectAttributeMgrDB = new ProjectAttributeMgrDB();

	// Database specific definitions
	public static final String TABLENAME = "Approval_Rule";
	/**
	 * Approver searches read this view, which exposes User_ID and Group_ID next to the rule's
	 * scope columns; rules built from it through loadDataFromView carry only their four scope IDs,
	 * and the document-rule helpers reload them before editing.
	 */
	public static final String VIEWNAME = "App_Rule_Stage_ApproversQ";

	public class Columns {
		public final static String Project_ID = "Project_ID";
		public final static String Folder_ID = "Folder_ID";
		public final static String Document_ID = "Document_ID";
		public final static String DocVersion_ID = "DocVersion_ID";
		public final static String UponNewVersion = "UponNewVersion";
		/**
		 * From here the Java constant names differ from the column names they hold, so SQL must
		 * always use the constants rather than the field names.
		 */
		public final static String Stage_Master_Option = "STAGEMASTERTYPE";
		public final static String Stage_Master_User = "STAGEMASTERUSERID";
		public final static String Stage_Master_Group = "STAGEMASTERGROUPID";
		public final static String DueDateType = "DueDateType";
		public final static String DueDate = "DueDate";
		public final static String DueDateAttributeID = "DueDate_Attribute_ID";
		/**
		 * The offset column holds seconds while ComplexApprovalRule holds milliseconds: loadData
		 * multiplies by 1000 and setupData divides by 1000, so 86400 in the column is 86,400,000
		 * ms in memory.
		 */
		public final static String DueDateOffset = "DueDate_Offset";
		public final static String NotificationType = "NotificationType";
	};

	@Override
	protected String tableName() {
		return TABLENAME;
	}

	@Override
	protected ComplexApprovalRule makeItem() {
		return new ComplexApprovalRule();
	}

	/**
	 * load the project notifications or folder notifications to the properties
	 * 
	 * @param projectID
	 * @param folderID
	 * @param defaultFallbackMechanism
	 * @return
	 * @throws SQLException
	 * @throws Exception
	 */
	protected Properties loadProjectFolderEvents(AppContext ctx, String projectID, String folderID,
			boolean defaultFallbackMechanism) throws SQLException, Exception {
		// Folder definitions come first when a folder ID is given; with the fallback on, an empty
		// folder result falls back to the project's definitions, and if those are empty too the
		// event definitions of type 1 from WcEventDB are used. With the fallback off the result
		// holds only what the folder or project stores and may be empty. Every path returns
		// Properties mapping an event ID to its notifyAt value as an Integer.
		List<ProjectWcEvent> events = new ArrayList<ProjectWcEvent>();
		if (StringUtils.checkForValue(folderID))
		{
			ProjectWcEventMgrDB.loadFolderWcEventDefinitions(ctx, events, projectID, folderID, true, false, 1);
			if(defaultFallbackMechanism && VectorUtils.isEmptyOrNull(events))
			{
				ProjectWcEventMgrDB.loadProjectWcEventDefinitions(ctx, events, projectID, true, false, 1);
			}
		} else
		{
			ProjectWcEventMgrDB.loadProjectWcEventDefinitions(ctx, events, projectID, true, false, 1);
		}
		if (defaultFallbackMechanism && (!CollectionUtils.checkForValue(events)))
		{
			// If WcEventDB returns no definitions either, the empty list below is converted and an
			// empty Properties results.
			List<WcEvent> defaultEvents = new WcEventDB().loadEventsByType(ctx, Arrays.asList(new Integer[]{1}), true, true);
			if (CollectionUtils.checkForValue(defaultEvents))
			{
				return defaultEventsToProperies(defaultEvents);
			}
		}
		return eventsToProperies(events);
	}

	/**
	 * load the document approval, its notification settings on the version
	 * 
	 * @param projectID
	 * @param docID
	 * @param docVersionID
	 * @return
	 * @throws SQLException
	 * @throws Exception
	 */
	protected Properties loadDocumentEvents(AppContext ctx, String projectID, String docID, String docVersionID)
			throws SQLException, Exception {
		// Reads only the events stored for this document version; unlike loadProjectFolderEvents
		// there is no fallback, so a version without stored events yields empty Properties.
		DocWcEventMgrDB docWcEventMgrDB = new DocWcEventMgrDB();
		Vector<DocWcEvent> events = new Vector<DocWcEvent>();
		
		docWcEventMgrDB.loadDocWcEventDefinitions(ctx, events, projectID, docID, docVersionID, false);

		return docEventsToProperies(events);
	}

	/**
	 * The three converters share one shape: event ID as key, notifyAt boxed to Integer as value,
	 * and null input gives empty Properties. Properties is a Hashtable, so a null event ID makes
	 * put throw NullPointerException.
	 */
	private Properties docEventsToProperies(Collection<DocWcEvent> events) {
		Properties props = new Properties();
		if (events != null) {
			for (DocWcEvent event : events) {
				String key = event.getEventID();
				int notifyAt = event.getNotifyAt();
				// Stored as Integer; saveProjectFolderEvents and saveDocumentEvents cast any value
				// that is not a WcEventBase back to Integer.
				props.put(key, notifyAt);
			}
		}
		return props;
	}

	private Properties eventsToProperies(Collection<ProjectWcEvent> events) {
		Properties props = new Properties();
		if (events != null) {
			for (ProjectWcEvent event : events) {
				String key = event.getEventID();
				int notifyAt = event.getNotifyAt();
				props.put(key, notifyAt);
			}
		}
		return props;
	}

	private Properties defaultEventsToProperies(Collection<WcEvent> events) {
		Properties props = new Properties();
		if (events != null) {
			for (WcEvent event : events) {
				String key = event.getObjectID();
				int notifyAt = event.getNotifyAt();
				props.put(key, notifyAt);
			}
		}
		return props;
	}

	/**
	 * load the notifications, either from the information of the current approval rule, or
	 * from the one on parent project, or even newly put default configuration from workflow side
	 * 
	 * @param projectID
	 * @param folderID
	 * @param docID
	 * @param docVersionID
	 * @return
	 * @throws SQLException
	 * @throws Exception
	 */
	public Properties getEffectiveNotifications(AppContext ctx, String projectID, String folderID, String docID,
			String docVersionID) throws SQLException, Exception {

		// The IDs returned by resolveProjectFolderDocument replace all four parameters, so the
		// search below starts from the resolved scope rather than from the caller's arguments.
		Properties props = ApprovalUtility.resolveProjectFolderDocument(ctx, projectID, folderID, docID, docVersionID);
		projectID = (String) props.get("projectID");
		folderID = (String) props.get("folderID");
		docID = (String) props.get("documentID");
		docVersionID = (String) props.get("docVersionID");

		ProjectDB projectDB = new ProjectDB();
		// A hidden archived project returns null, the same result NoNotification gives, so callers
		// cannot tell the two apart.
		if (projectDB.isArchivedProjectHiddenForNonAdmins(ctx, projectID))
		{
			return null;
		}		
		// Deleted rules are skipped here, and a project or folder rule gets its events with the
		// default fallback always on.
		ComplexApprovalRule appRule = loadWithNotificationsByProjectFolderDocumentDocVersionID(ctx, projectID, folderID,
				docID, docVersionID);
		if (appRule != null) {
			// Custom means the rule carries its own notifications. NoNotification stops the search
			// and yields no notifications. Any other option falls through to the parent level.
			if (appRule.notificationOption() == ApprovalUtility.notificationTypeOptions.Custom) {
				return appRule.notifications();
			} else if (appRule.notificationOption() == ApprovalUtility.notificationTypeOptions.NoNotification) {
				return null;
			}
		}
		
		// Climbs one level per call. A version clears both version and document ID, so the next
		// pass looks at the folder rule, or the project rule when no folder is set; a document
		// without version clears the document ID; a folder clears the folder ID. Example: version
		// V of document D in folder F under project P with no deciding rules searches V, then F,
		// then P, and finally loads P's events.
		if (docVersionID != null && docVersionID.length() > 0)
		{		
			docVersionID = null;
			docID = null;
		} else if (docID != null && docID.length() > 0)
		{
			docID = null;
		}
		else if (folderID != null && folderID.length() > 0)
		{
			folderID = null;
		}
		else 
		{
			// Reached only when no folder, document or version ID is left and no rule decided, so
			// the project's events are loaded with the default fallback on.
			return loadProjectFolderEvents(ctx, projectID, null, true);
		}
		
		// Each pass clears the most specific non-empty ID before recursing, so the search moves
		// from version through folder to project.
		return getEffectiveNotifications(ctx, projectID, folderID, docID, docVersionID);
	}

	/**
	 * reset the project folder events
	 * 
	 * @param cAppRule
	 * @throws SQLException
	 * @throws Exception
	 */
	private void resetProjectFolderEvents(AppContext ctx, ComplexApprovalRule cAppRule) throws SQLException,
			Exception {
		// Resets a fixed list of eight event IDs for the rule's project and folder;
		// saveComplexAppRuleReturnBoth calls this only for a project rule whose option is
		// NoNotification.
		resetProjectFolderEvent(ctx, cAppRule, "00001_0000000010");
		resetProjectFolderEvent(ctx, cAppRule, "00001_0000000009");
		resetProjectFolderEvent(ctx, cAppRule, "00001_0000000035");
		resetProjectFolderEvent(ctx, cAppRule, "00001_0000000052");
		resetProjectFolderEvent(ctx, cAppRule, "00001_0000000013");
		resetProjectFolderEvent(ctx, cAppRule, "00001_0000000008");
		resetProjectFolderEvent(ctx, cAppRule, "00001_0000000065");
		resetProjectFolderEvent(ctx, cAppRule, "00001_0000000064");
	}

	/**
	 * reset the notifications (default is no notifications)
	 * 
	 * @param cAppRule
	 * @param eventID
	 * @throws SQLException
	 * @throws Exception
	 */
	private void resetProjectFolderEvent(AppContext ctx, ComplexApprovalRule cAppRule, String eventID)
			throws SQLException, Exception {
		// When the project or folder has no row for the event yet, a new one is built copying the
		// fire-history and sync-with-workflow flags of the event definition, so after the reset a
		// row exists with all three notifyAt flags off.
		ProjectWcEventDB projectWcEventDB = new ProjectWcEventDB();
		ProjectWcEvent event = projectWcEventDB.loadByProjectIDFolderIDEventID(ctx,
				cAppRule.projectID(), cAppRule.folderID(), eventID);
		if (event == null) {
			WcEventDB wcEventDB = new WcEventDB();
			WcEvent wcEvent = new WcEvent();
			wcEventDB.load(ctx, eventID, wcEvent);
			event = new ProjectWcEvent();
			event.setEventID(eventID);
			event.setProjectID(cAppRule.projectID());
			event.setFolderID(cAppRule.folderID());
			event.setFireHistoryEvent(wcEvent.isFireHistoryEvent());
			event.setSyncWithWorkflow(wcEvent.isSyncWithWorkflow());
		}
		event.setNotifyAt(false, false, false);
		projectWcEventDB.save(ctx, event);
	}

	/**
	 * save the notifications
	 * 
	 * @param cAppRule
	 * @throws SQLException
	 * @throws Exception
	 */
	private void saveProjectFolderEvents(AppContext ctx, ComplexApprovalRule cAppRule) throws SQLException, Exception {
		// Notification values are either WcEventBase objects, as put by saveApprovalNotifications,
		// or Integers, as produced by the load converters; any other value type fails the Integer
		// cast with ClassCastException.
		Enumeration<Object> keys = cAppRule.notifications.keys();
		while (keys.hasMoreElements()) {
			String eventID = (String) keys.nextElement();
			if (eventID != null) {
				WcEventBase eventBase;
				Object eventObject = cAppRule.notifications.get(eventID);
				if (eventObject instanceof WcEventBase) {
					eventBase = (WcEventBase) cAppRule.notifications.get(eventID);
				} else {
					int eventInt = ((Integer) eventObject).intValue();
					eventBase = new WcEventBase();
					eventBase.setNotifyAt(eventInt);
				}

				ProjectWcEventDB projectWcEventDB = new ProjectWcEventDB();
				ProjectWcEvent event = projectWcEventDB.loadByProjectIDFolderIDEventID(ctx,
						cAppRule.projectID(), cAppRule.folderID(), eventID);
				// With no stored row for this project, folder and event, a new row is initialised
				// and only the fire-history flag is copied from the event definition before
				// notifyAt is applied and saved.
				if (event == null) {
					event = new ProjectWcEvent();
					event.init(cAppRule.projectID(), cAppRule.folderID(), eventID);
					WcEvent wcEvent = new WcEvent();
					new WcEventDB().load(ctx, eventID, wcEvent);
					event.setFireHistoryEvent(wcEvent.isFireHistoryEvent());
				}
				event.setNotifyAt(eventBase.getNotifyAt());
				projectWcEventDB.save(ctx, event);
			}
		}
	}
	
	
	/**
	 * The rule is looked up by document and version ID with project and folder left null, and
	 * NoApprovalRuleException is thrown when no non-deleted rule matches. The option is written
	 * first through update; only for Custom is the rule's notification list replaced by the single
	 * given event and written as document events.
	 */
	public void saveApprovalNotifications(AppContext ctx, DocVersion docVersion, String eventID, int notificationType, WcEventBase notificationEvent) throws SQLException, Exception
	{
		ComplexApprovalRule rule = loadByProjectFolderDocumentDocVersionID(ctx, null, null, docVersion.getDocumentID(), docVersion.getObjectID());
		if (rule == null)
		{
			throw new NoApprovalRuleException();
		}
		rule.setNotificationOption(notificationType);
		update(ctx, rule);
		
		if (notificationType == ApprovalUtility.notificationTypeOptions.Custom)
		{
			// The Properties returned by notifications() is the rule's own object, so clearing it
			// and putting the event edits the rule directly; saveDocumentEvents then writes just
			// this one entry and leaves other stored document events untouched.
			rule.notifications().clear();
			Properties notifications = rule.notifications();
			notifications.put(eventID, notificationEvent);
			rule.setNotificationDetails(notifications);
			saveDocumentEvents(ctx, rule);
		}	
	}

	/**
	 * save the document notifications
	 * 
	 * @param cAppRule
	 * @throws SQLException
	 * @throws Exception
	 */
	private void saveDocumentEvents(AppContext ctx, ComplexApprovalRule cAppRule) throws SQLException, Exception {
		// Builds a fresh DocWcEvent for every entry without loading an existing row first and
		// hands it to DocWcEventDB.save, which decides between insert and update.
		Enumeration<Object> keys = cAppRule.notifications.keys();
		while (keys.hasMoreElements()) {
			String eventID = (String) keys.nextElement();
			if (eventID != null) {
				int notInteger;
				Object eventObject = cAppRule.notifications.get(eventID);
				if (eventObject instanceof WcEventBase) {
					WcEventBase eventBase = (WcEventBase) eventObject;
					notInteger = eventBase.getNotifyAt();
				} else {
					notInteger = ((Integer) eventObject).intValue();
				}
				DocWcEvent event = new DocWcEvent();
				event.setDocID(cAppRule.documentID());
				event.setDocVersionID(cAppRule.docVersionID());
				event.setProjectID(cAppRule.projectID());
				event.setEventID(eventID);
				event.setNotifyAt(notInteger);
				DocWcEventDB docWcEventDB = new DocWcEventDB();
				docWcEventDB.save(ctx, event);
			}
		}
	}

	/**
	 * Adds nothing to the select formatter; loadData reads the rule columns by name.
	 */
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {

	}

	/**
	 * load the complex approval advanced approval rule passing on the view data
	 * 
	 * @param rs
	 * @param cAppRule
	 * @throws Exception
	 */
	public void loadDataFromView(ResultSet rs, ComplexApprovalRule cAppRule) throws Exception {

		// Only the four scope IDs are read from the view row, so stage, due date and notification
		// fields are not set by this method; any failure is logged and rethrown unchanged.
		try {

			String projectID = JdbcUtility.getID(rs, Columns.Project_ID);
			String folderID = JdbcUtility.getID(rs, Columns.Folder_ID);
			String docID = JdbcUtility.getID(rs, Columns.Document_ID);
			String docVerID = JdbcUtility.getID(rs, Columns.DocVersion_ID);

			cAppRule.initialize(projectID, folderID, docID, docVerID);

		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "ComplexApprovalRuleDB", "loadDataFromView", ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Loads by object ID from Approval_Rule; the column mapping comes from loadData.
	 */
	public boolean load(AppContext ctx, String id, ComplexApprovalRule object) throws SQLException {
		return super.load(ctx, TABLENAME, id, object);
	}

	/**
	 * load the advanced approval rule
	 * 
	 * @param rs
	 * @param object
	 * @return
	 * @throws SQLException
	 */
	@Override
	public boolean loadData(ResultSet rs, ComplexApprovalRule object) throws SQLException {
		// Rule columns are read only when the base class loaded the common fields; a false result
		// from super.loadData is returned unchanged and leaves the object without scope or due
		// date data.
		boolean retval = false;

		retval = super.loadData(rs, object);

		if (retval) {
			try {

				String projectID = JdbcUtility.getString(rs, Columns.Project_ID);
				String folderID = JdbcUtility.getString(rs, Columns.Folder_ID);
				String documentID = JdbcUtility.getString(rs, Columns.Document_ID);
				String docversionID = JdbcUtility.getString(rs, Columns.DocVersion_ID);

				// Each int column is narrowed with shortValue, so stored values must fit in a
				// short: 65537 would come back as 1. The uponNewVersion and stageMasterOption
				// values are then widened back to int.
				int uponNewversion = new Integer(JdbcUtility.getInt(rs, Columns.UponNewVersion)).shortValue();
				int stageMasterOption = new Integer(JdbcUtility.getInt(rs, Columns.Stage_Master_Option)).shortValue();
				String stageMasterUser = JdbcUtility.getString(rs, Columns.Stage_Master_User);
				String stageMasterGroup = JdbcUtility.getString(rs, Columns.Stage_Master_Group);

				short duedateoption = new Integer(JdbcUtility.getInt(rs, Columns.DueDateType)).shortValue();
				// getTimestamp returns null for SQL NULL, which leaves a rule without a fixed due
				// date.
				java.sql.Timestamp dueDate = rs.getTimestamp(Columns.DueDate);
				String duedateAttributeID = JdbcUtility.getString(rs, Columns.DueDateAttributeID);
				// JDBC getLong returns 0 for SQL NULL, so a rule without offset loads as 0 ms;
				// 3600 seconds becomes 3,600,000 ms.
				long duedateOffset = rs.getLong(Columns.DueDateOffset) * 1000;
				short notificationOption = new Integer(JdbcUtility.getInt(rs, Columns.NotificationType)).shortValue();

				object.initialize(projectID, folderID, documentID, docversionID, uponNewversion, stageMasterOption,
						stageMasterUser, stageMasterGroup, duedateoption, dueDate, notificationOption,
						duedateAttributeID, null, duedateOffset);

				object.successfulUpdate();
				retval = true;

			} catch (java.sql.SQLException ex) {
				_logger.logp(Level.SEVERE, "ComplexApprovalRuleDB", "loadData", ex.getMessage());
				throw ex;
			} catch (RuntimeException ex) {
				_logger.logp(Level.SEVERE, "ComplexApprovalRuleDB", "loadData", ex.getMessage());
				throw ex;
			}
		}
		return retval;
	}

	/**
	 * Both insert and update pass Approval_Rule to the base class, which takes the column values
	 * from setupData; insert marks the rule modified before writing.
	 */
	@Override
	public void insert(AppContext ctx, String Id, ComplexApprovalRule base) throws SQLException, Exception {
		base.setModified(true);
		super.insert(ctx, TABLENAME, Id, base);
	}

	@Override
	public void update(AppContext ctx, ComplexApprovalRule base) throws SQLException, Exception {
		super.update(ctx, TABLENAME, base);
	}

	/**
	 * Loads deleted approvers for finished stages; every caller in this class uses this form
	 * except replaceApproverInDocumentApprovalRule, which turns that off.
	 */
	public ComplexApprovalRule loadByProjectFolderDocumentDocVersionID(AppContext ctx,String projectID, String folderID,
			String documentID, String docVersionID) throws SQLException, Exception {
		return loadByProjectFolderDocumentDocVersionID(ctx, projectID, folderID, documentID, docVersionID, true);
	}
	
	/**
	 * load the advanced approval from context passed with projectID, folderID, documentID & docVersionID
	 * 
	 * @param projectID
	 * @param folderID
	 * @param documentID
	 * @param docVersionID
	 * @return
	 * @throws SQLException
	 * @throws Exception
	 */
	public ComplexApprovalRule loadByProjectFolderDocumentDocVersionID(AppContext ctx, String projectID, String folderID,
			String documentID, String docVersionID, boolean loadDeletedForFinished) throws SQLException, Exception {
		// Deleted rules are never returned. A project or folder rule receives project or folder
		// events with the default fallback only when its option is Default; a document rule
		// receives the stored events of the requested version, with the document ID taken from the
		// rule when the caller passed null.
		ComplexApprovalRule cAppRule = findByProjectFolderDocumentID(ctx, projectID, folderID, documentID, docVersionID);

		if (cAppRule == null) {
			return null;
		}

		if (!cAppRule.isDocumentApprovalRule()) {
			Properties notifications;
			// The default event fallback applies only when the rule's notification option is
			// Default.
			notifications = loadProjectFolderEvents(ctx, projectID, folderID, (cAppRule.notificationOption() == ApprovalUtility.notificationTypeOptions.Default));
			cAppRule.setNotificationDetails(notifications);
		} else {
			if (documentID == null)
				documentID = cAppRule.documentID();
			Properties notifications = loadDocumentEvents(ctx, projectID, documentID, docVersionID);
			cAppRule.setNotificationDetails(notifications);
		}

		// also load the stages
		ComplexApprovalStageDB complexApprovalStageDB = new ComplexApprovalStageDB();
		// When the stage query returns nothing, setStages is not called and the rule keeps the
		// stage list it was created with.
		List<ComplexApprovalStage> stages = complexApprovalStageDB.loadStagesOfApprovalRule(ctx, cAppRule.getObjectID());

		if (CollectionUtils.checkForValue(stages)) {
			ComplexStageApproverDB complexStageApproverDB = new ComplexStageApproverDB();
			for (int i = 0; i < stages.size(); i++) {
				ComplexApprovalStage stage = stages.get(i);
				boolean loadDeletedUsers = false;
				// Execution data exists only per version, so cycle state and workflow task ID are
				// attached only when a version ID was passed; project, folder and document-only
				// lookups load stages without them.
				if (docVersionID != null && docVersionID.length() > 0) {
					DocVersionApprovalInfoDB docVersionApprovalInfoDB = new DocVersionApprovalInfoDB();
					DocVersionApprovalInfo executedStage = docVersionApprovalInfoDB.loadByDocVersionAndStageID(ctx,docVersionID, stage.getObjectID());
					// The cycle state and task ID are copied whether or not an execution row was
					// found; isLoaded only gates the deleted-approver flag below.
					stage.setApprovalCycleState(executedStage.getApprovalCycleState());
					stage.setWorkflowTaskID(executedStage.getWorkflowTaskID());
					if (executedStage.isLoaded() && loadDeletedForFinished && (executedStage.getApprovalCycleState() == DocVersionApprovalInfo.ApprovalCycleStates.FINISHED)) {
						// only for approved (sub-)stages load the deleted users, for others only load undeleted ones
						loadDeletedUsers = true;
					}
				}
				// Example: with loadDeletedForFinished true, a FINISHED stage of version V also
				// lists approvers marked deleted, while a STARTED stage lists only approvers that
				// are not deleted.
				Vector<ComplexStageApprover> approvers = complexStageApproverDB.findApproversByStageID(ctx, stage.getObjectID(), loadDeletedUsers);
				stage.setApprovers(approvers);
				stage.setModified(false);
			}
			cAppRule.setStages(stages);
		}
		// Clearing the flags after the setters makes a freshly loaded rule report isModified
		// false, which the approver removal and replacement helpers rely on to save only the rules
		// they changed.
		cAppRule.setModified(false);

		return cAppRule;
	}
	
	
	public ComplexApprovalRule loadWithNotificationsByProjectFolderDocumentDocVersionID(AppContext ctx, String projectID, String folderID, String documentID, String docVersionID, boolean loadDeletedRule) throws SQLException, Exception {
		
		// Like the stage-loading variant but without stages; project and folder rules always use
		// the default event fallback, and a document rule uses the caller's document ID as given.
		ComplexApprovalRule cAppRule = findByProjectFolderDocumentID(ctx, projectID, folderID, documentID, docVersionID, loadDeletedRule);

		if (cAppRule == null) {
			return null;
		}

		if (!cAppRule.isDocumentApprovalRule()) {
			Properties notifications = loadProjectFolderEvents(ctx, projectID, folderID, true);
			cAppRule.setNotificationDetails(notifications);
		} else {
			Properties notifications = loadDocumentEvents(ctx, projectID, documentID, docVersionID);
			cAppRule.setNotificationDetails(notifications);
		}

		return cAppRule;
	}
	
	
	/**
	 * loads the advanced approval rule with notifications, skipping deleted rules
	 * 
	 * @param projectID
	 * @param folderID
	 * @param documentID
	 * @param docVersionID
	 * @return
	 * @throws SQLException
	 * @throws Exception
	 */
	public ComplexApprovalRule loadWithNotificationsByProjectFolderDocumentDocVersionID(AppContext ctx, String projectID, String folderID,
			String documentID, String docVersionID) throws SQLException, Exception {
			// Skips rules marked deleted.
			return loadWithNotificationsByProjectFolderDocumentDocVersionID(ctx, projectID, folderID, documentID, docVersionID, false);
	}

	/**
	 * delete the default/document advanced approval process association with version
	 * 
	 * @param projectID
	 * @param folderID
	 * @param documentID
	 * @param docVersionID
	 * @throws SQLException
	 * @throws Exception
	 */
	public ComplexApprovalRule deleteApprovalRule(AppContext ctx, String projectID, String folderID, String documentID, String docVersionID)
			throws SQLException, Exception {
		// Works on the non-deleted rule at this scope, loaded with its stages. For a version rule
		// it marks the version's approval master deleted and returns the version's cycle to
		// NO_RULE; then the rule row and every loaded stage row are marked deleted. Returns the
		// rule as loaded, or null when none matched.
		ComplexApprovalRule cAppRule = loadByProjectFolderDocumentDocVersionID(ctx, projectID, folderID, documentID,
				docVersionID);
		if (cAppRule == null) {
			return null;
		}

		if (cAppRule.docVersionID() != null && cAppRule.docVersionID().length() > 0) {
			ComplexApprovalMasterDB complexApprovalMasterDB = new ComplexApprovalMasterDB();
			ComplexApprovalMaster complexApprovalMaster = complexApprovalMasterDB.loadByDocVersionID(ctx,
					cAppRule.docVersionID());

			if (complexApprovalMaster != null) {
				complexApprovalMasterDB.markAsDeleted(ctx, complexApprovalMaster.getObjectID());
			}

			DocVersionDB docVersionDB = new DocVersionDB();
			DocVersion docVersion = new DocVersion();
			docVersionDB.load(ctx, docVersionID, docVersion);
			// Marking the rule deleted also returns the version's approval cycle to NO_RULE.
			docVersion.setApprovalCycle(DocVersionApprovalInfo.ApprovalCycleStates.NO_RULE);
			docVersionDB.update(ctx, docVersion);
		}

		super.markAsDeleted(ctx, cAppRule.getObjectID(), TABLENAME);

		// also mark the stages as deleted
		ComplexApprovalStageDB complexApprovalStageDB = new ComplexApprovalStageDB();
		// Stages come from the load above, so only stages stored for this rule are marked; their
		// approver rows are not changed here.
		List<ComplexApprovalStage> stages = cAppRule.stages();
		if (stages != null) {
			for (int i = 0; i < stages.size(); i++) {
				ComplexApprovalStage stage = stages.get(i);
				complexApprovalStageDB.markAsDeleted(ctx, stage.getObjectID(), "Approval_Stage");
			}
		}
		
		return cAppRule;
	}
	
	
	public void updateCAppRulesOnDocumentMove(AppContext ctx,  String fromProjectID, String toProjectID, String documentID, String toFolderID) throws SQLException {
		// move the document's version rules to the target project and folder
		SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
		// Moves only version-bound rules: the statement sets project, folder and last_modified on
		// non-deleted rows of this document in the source project whose DocVersion_ID is not null,
		// so a document rule without a version keeps its old project and folder.
		formatter.clear();
		formatter.setView(TABLENAME);
		formatter.addIdField(Columns.Project_ID, toProjectID);
		formatter.addIdField(Columns.Folder_ID, toFolderID);
		formatter.addTimestampField("last_modified");
		formatter.addIdWhereField(fromProjectID, Columns.Project_ID);
		formatter.addIdWhereField(documentID, Columns.Document_ID);
		formatter.addIsNotNullWhereField(Columns.DocVersion_ID);
		formatter.addBooleanWhereField(false, "Deleted");
		
		String statementString = formatter.getUpdateStatement();
		try (Statement s = ctx.getConnection().createStatement())
		{
			_logger.logp(Level.INFO, "ComplexApprovalRuleDB", "updateOnDocumentMove", statementString);
			s.executeUpdate(statementString);
		} catch (SQLException e) {
			_logger.logp(Level.SEVERE, "ComplexApprovalRuleDB", "updateOnDocumentMove", statementString, e);
			throw e;
		} 
	}

	
	public ComplexApprovalRule findByProjectFolderDocumentID(AppContext ctx, String projectID, String folderID,
			String documentID, String docVersionID) throws SQLException, Exception {
		// Skips rules marked deleted.
		return findByProjectFolderDocumentID(ctx, projectID, folderID, documentID, docVersionID, false);
	}
	
	/**
	 * find the approval rule by the project/ folder / document / document version
	 * 
	 * @param projectID
	 * @param folderID
	 * @param documentID
	 * @param docVersionID
	 * @return complexApprovalRule
	 * @throws SQLException
	 * @throws Exception
	 */
	public ComplexApprovalRule findByProjectFolderDocumentID(AppContext ctx, String projectID, String folderID,
			String documentID, String docVersionID, boolean loadDeletedRule) throws SQLException, Exception {
		// Scope match, most specific first: a given version ID decides alone; otherwise the
		// version column must be null and the document ID decides; otherwise the document column
		// must be null too and the folder ID, or a null folder, decides. The project ID, when
		// given, is added at every level. Example: (P, F, null, null) yields Project_ID = P,
		// DocVersion_ID null, Document_ID null, Folder_ID = F and Deleted false.
		boolean retval = false;
		Statement s = null;
		ResultSet rs = null;
		String statementString = "";
		ComplexApprovalRule cAppRule = null;
		try {

			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();

			formatter.setView(TABLENAME);

			if (projectID != null && projectID.length() > 0) {
				formatter.addIdWhereField(projectID, Columns.Project_ID, (short) 1);
			}

			if (docVersionID != null && docVersionID.length() > 0) {
				formatter.addIdWhereField(docVersionID, Columns.DocVersion_ID, (short) 1);
			} else {
				formatter.addStringWhereField(null, Columns.DocVersion_ID, (short) 1,
						(short) -1);

				if (documentID != null && documentID.length() > 0) {
					formatter.addIdWhereField(documentID, Columns.Document_ID, (short) 1);
				} else {
					formatter.addStringWhereField(null, Columns.Document_ID, (short) 1,
							(short) -1);

					if (folderID != null && folderID.length() > 0) {
						formatter.addIdWhereField(folderID, Columns.Folder_ID, (short) 1);
					} else {
						formatter.addStringWhereField(null, Columns.Folder_ID, (short) 1,
								(short) -1);
					}
				}
			}
			
			if (!loadDeletedRule) {
				formatter.addBooleanWhereField(false, "Deleted");
			}

			statementString = formatter.getStatement();
			_logger.logp(Level.INFO, "ComplexApprovalRuleDB", "findByProjectFolderDocumentID", statementString);

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			// Only the first row is read; if several rows match, which one is returned depends on
			// the database's row order.
			if (rs.next()) {
				cAppRule = new ComplexApprovalRule();
				retval = loadData(rs, cAppRule);
				if (retval) {
					// When loadData returns false the new object is still returned, but it is not
					// marked loaded.
					cAppRule.setLoaded(true);

					cAppRule.setModified(false);
				}
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "ComplexApprovalRuleDB", "findByProjectFolderDocumentID", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "ComplexApprovalRuleDB", "findByProjectFolderDocumentID", statementString, ex);
			throw ex;
		} finally {
			// Failures while closing are logged and swallowed so that the rule already found is
			// still returned.
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException x) {
				_logger.logp(Level.SEVERE, "ComplexApprovalRuleDB", "findByProjectFolderDocumentID", x.getMessage());
			}
		}
		return cAppRule;
	}

	/**
	 * find the approval rules with projectID and duedate attribute ID
	 * 
	 * @param projectID
	 * @param attributeID
	 * @return
	 * @throws SQLException
	 * @throws Exception
	 */
	private Vector<ComplexApprovalRule> findRulesByProjectIDDuedateAttributeID(AppContext ctx, String projectID,
			String attributeID) throws SQLException, Exception {
		boolean retval = false;
		Statement s = null;
		ResultSet rs = null;
		String statementString = "";
		// Collects every non-deleted rule of the project whose rule-level due date comes from this
		// attribute; stage-level attributes are not matched. Rows that loadData rejects are
		// skipped, and the statement is not logged.
		Vector<ComplexApprovalRule> appRules = new Vector<ComplexApprovalRule>();
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();

			formatter.setView(TABLENAME);

			formatter.addIdWhereField(projectID, ComplexApprovalRuleDB.Columns.Project_ID, (short) 1);
			formatter.addIdWhereField(attributeID, ComplexApprovalRuleDB.Columns.DueDateAttributeID,
					(short) 1);
			formatter.addBooleanWhereField(false, "Deleted");
			
			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			while (rs.next()) {
				ComplexApprovalRule appRule = new ComplexApprovalRule();
				retval = loadData(rs, appRule);
				if (retval) {
					appRule.setLoaded(true);
					appRule.setModified(false);
					appRules.add(appRule);
				}
			}
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "cannot load the approval rules" + ex.getMessage());
			throw ex;
		} catch (Exception ex) {
			_logger.log(Level.SEVERE, "cannot load the approval rules" + ex.getMessage());
			throw ex;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}

			} catch (SQLException ex) {
				_logger.log(Level.SEVERE, "cannot load the approval rules" + ex.getMessage());
			}
		}

		return appRules;
	}

	/**
	 * remove the user/group whenever deleting the user/group
	 * 
	 * @param projectID
	 * @param userID
	 * @param groupID
	 * @throws SQLException
	 * @throws Exception
	 */
	public static void removeApproverFromApprovalRule(AppContext ctx, String projectID, String userID, String groupID)
			throws SQLException, Exception {
		// A user ID takes precedence: when both are given only the user is removed, and with
		// neither the method returns at once. The project rule is handled first, then the rule of
		// every folder, then document rules; each rule is saved only if the removal changed it.
		boolean removeUser = false;

		if (userID != null && userID.length() > 0) {
			removeUser = true;
		} else if (groupID == null || groupID.length() == 0) {
			return;
		}

		// Saves here run with the cycle state check on, but project and folder rules carry no
		// version ID, so that check is skipped for them.
		ComplexApprovalRuleDB complexApprovalRuleDB = new ComplexApprovalRuleDB();
		ComplexApprovalRule cAppRule = complexApprovalRuleDB.loadByProjectFolderDocumentDocVersionID(ctx, projectID, null,
				null, null);
		if (cAppRule != null) {
			if (removeUser) {
				cAppRule.removeApproverByUserID(userID, null);
			} else {
				cAppRule.removeApproverByGroupID(groupID, null);
			}
			if (cAppRule.isModified()) {
				complexApprovalRuleDB.saveComplexAppRule(ctx, cAppRule);
			}
		}

		// also remove the approver from the folder approval rules

		Vector<Folder> foldersList = new Vector<Folder>();
		ProjectDB projDB = new ProjectDB();
		// Folder rules are visited only when loadFolders reports success.
		if (projDB.loadFolders(ctx, projectID, foldersList)) {
			for (int i = 0; i < foldersList.size(); i++) {
				Folder folder = foldersList.elementAt(i);
				String folderID = folder.getObjectID();
				cAppRule = complexApprovalRuleDB.loadByProjectFolderDocumentDocVersionID(ctx, projectID, folderID, null,
						null);
				if (cAppRule != null) {
					if (removeUser) {
						cAppRule.removeApproverByUserID(userID, null);
					} else {
						cAppRule.removeApproverByGroupID(groupID, null);
					}
					if (cAppRule.isModified()) {
						complexApprovalRuleDB.saveComplexAppRule(ctx, cAppRule);
					}
				}
			}
		}

		// also remove the approver from the document approval rules
		removeApproverFromDocumentApprovalRule(ctx, projectID, userID, groupID, removeUser, null, null);
	}

	public static void removeApproverFromDocumentApprovalRule(AppContext ctx, String projectID, String userID,
			String groupID, boolean removeUser, Map<String, Set<String>> originalGroupRoleIDs,
			Set<String> originalRoleIDs) throws SQLException, Exception {
		// Candidates come from the approver view filtered by project and approver, so each holds
		// only scope IDs until reloaded. Only document rules whose version cycle is STOPPED or
		// NO_RULE are changed, and the two maps are passed through unchanged to the rule's removal
		// methods.
		ComplexApprovalRuleDB complexApprovalRuleDB = new ComplexApprovalRuleDB();
		DocVersionDB docVersionDB = new DocVersionDB();

		Vector<ComplexApprovalRule> cAppRules = complexApprovalRuleDB.findByApproverIDProjectID(ctx, projectID, userID, groupID,
				false);
		for (ComplexApprovalRule cAppRule : cAppRules) {
			if (cAppRule.isDocumentApprovalRule()) {
				if (!cAppRule.isLoaded()) {
					// A rule built from the view is reloaded in full with stages; the reload
					// yields null when no non-deleted rule matches, which the next check covers.
					cAppRule = complexApprovalRuleDB.loadByProjectFolderDocumentDocVersionID(ctx, projectID,cAppRule.folderID(), cAppRule.documentID(), cAppRule.docVersionID());
				}

				if (cAppRule != null && cAppRule.isLoaded()) {
					DocVersion docVersion = new DocVersion();
					docVersionDB.load(ctx, cAppRule.docVersionID(), docVersion);

					// still pending or planning to be started
					if (!(docVersion.getApprovalCycle() == DocVersionApprovalInfo.ApprovalCycleStates.STOPPED || docVersion.getApprovalCycle() == DocVersionApprovalInfo.ApprovalCycleStates.NO_RULE)) {
						continue;
					}
					// Because only STOPPED and NO_RULE versions reach this point, the cycle state
					// check in saveComplexAppRule cannot raise ApprovalAlreadyStartedException for
					// these saves.
					if (removeUser) {
						cAppRule.removeApproverByUserID(userID, originalGroupRoleIDs);
					} else {
						cAppRule.removeApproverByGroupID(groupID, originalRoleIDs);
					}
					if (cAppRule.isModified()) {
						complexApprovalRuleDB.saveComplexAppRule(ctx, cAppRule);
					}
				}
			}
		}
	}

	/**
	 * replace the user/group ID at approval rule whenever they are getting replaced 
	 * 
	 * @param projectID
	 * @param userID
	 * @param groupID
	 * @param oldApproverID
	 * @param oldIsGroup
	 * @throws SQLException
	 * @throws Exception
	 */
	public static void replaceApproverInApprovalRule(AppContext ctx, String projectID, String userID, String groupID,
			String oldApproverID, boolean oldIsGroup) throws SQLException, Exception {
		// Does nothing unless at least one of the new user or group IDs has ID format. Only the
		// project rule and the folder rules are handled here; document rules go through
		// replaceApproverInDocumentApprovalRule.
		if (!IdGenerator.isIDFormat(userID) && !IdGenerator.isIDFormat(groupID)) {
			return;
		}
		
		ComplexApprovalRuleDB complexApprovalRuleDB = new ComplexApprovalRuleDB();
		ComplexApprovalRule cAppRule = complexApprovalRuleDB.loadByProjectFolderDocumentDocVersionID(ctx,projectID, null, null,null);
		if (cAppRule != null) {
			cAppRule.replaceApproverInDefaultRule(oldApproverID, oldIsGroup, groupID, userID);
			if (cAppRule.isModified()) {
				complexApprovalRuleDB.saveComplexAppRule(ctx, cAppRule);
			}
		}

		// also replace the approver in the folder approval rules
		Vector<Folder> foldersList = new Vector<Folder>();
		ProjectDB projDB = new ProjectDB();
		if (projDB.loadFolders(ctx, projectID, foldersList)) {
			for (int i = 0; i < foldersList.size(); i++) {
				Folder folder = foldersList.elementAt(i);
				String folderID = folder.getObjectID();
				cAppRule = complexApprovalRuleDB.loadByProjectFolderDocumentDocVersionID(ctx,projectID, folderID, null,null);
				if (cAppRule != null) {
					cAppRule.replaceApproverInDefaultRule(oldApproverID, oldIsGroup, groupID, userID);
					if (cAppRule.isModified()) {
						complexApprovalRuleDB.saveComplexAppRule(ctx, cAppRule);
					}
				}
			}
		}
	}

	public static Vector<String> replaceApproverInDocumentApprovalRule(AppContext ctx, String projectID, String userID,String groupID,
							   String oldApproverID, boolean oldIsGroup, String originalApproverID, String originalApproverGroupID,
							   boolean originalIsRole, HashSet<String> docVerIdSet) throws SQLException, Exception {

		// Collects the IDs of versions whose rule changed while their cycle was STARTED, each
		// reported once across calls that share docVerIdSet; with a null set nothing is reported,
		// though changed rules are still saved.
		Vector<String> docVersionIDsModified = new Vector<>();

		ComplexApprovalRuleDB complexApprovalRuleDB = new ComplexApprovalRuleDB();
		DocVersionDB docVersionDB = new DocVersionDB();

		// The old approver is searched as a group or as a user depending on oldIsGroup.
		Vector<ComplexApprovalRule> cAppRules = complexApprovalRuleDB.findByApproverIDProjectID(ctx, projectID, oldIsGroup ? null : oldApproverID, oldIsGroup ? oldApproverID : null, false);

		for (ComplexApprovalRule cAppRule : cAppRules) {
			if (cAppRule.isDocumentApprovalRule()) {

				// Every candidate is reloaded without deleted approvers for finished stages; since
				// a version ID is passed, the stages also get their cycle state, which the loop
				// below reads.
				cAppRule = complexApprovalRuleDB.loadByProjectFolderDocumentDocVersionID(ctx, projectID, cAppRule.folderID(), cAppRule.documentID(), cAppRule.docVersionID(), false);
				if (cAppRule != null && cAppRule.isLoaded()) {
					DocVersion docVersion = new DocVersion();
					// Loaded before the save, so the cycle tested below is the state the version
					// had before its rule changed.
					docVersionDB.load(ctx, cAppRule.docVersionID(), docVersion);

					if (cAppRule.stages() != null) {
						ComplexApprovalStageDB complexApprovalStageDB = new ComplexApprovalStageDB();
						for (int i = 0; i < cAppRule.stages().size(); i++) {
							ComplexApprovalStage stage = cAppRule.stages().get(i);
							// Stages in cycle state FINISHED are left untouched. Approvers are
							// replaced only in the other stages.
							if (stage.getApprovalCycleState() != DocVersionApprovalInfo.ApprovalCycleStates.FINISHED) {
								boolean wasReplaced = complexApprovalStageDB.replaceStageApprover(ctx, stage, cAppRule.docVersionID(),
										oldApproverID, oldIsGroup, originalApproverID, originalApproverGroupID, originalIsRole,
										groupID, userID);
								if (wasReplaced) {
									cAppRule.setModified(true);
								}
							}
						}

						if (cAppRule.isModified()) {
							boolean checkAppCycleState = false;
							// The cycle state check is off so that rules of versions already
							// STARTED can be edited.
							complexApprovalRuleDB.saveComplexAppRule(ctx, cAppRule, checkAppCycleState);
							// A version is reported only if its cycle is STARTED and it is not
							// already in the shared set. The set is filled here so that a version
							// is reported once across calls.
							if ((docVerIdSet != null) && (!docVerIdSet.contains(cAppRule.docVersionID()) && docVersion.getApprovalCycle() == DocVersionApprovalInfo.ApprovalCycleStates.STARTED)) {
								// Example: with docVerIdSet {V1}, if the rules of V1 and V2 both
								// change while STARTED, V2 is added to the set and returned and V1
								// is not.
								docVerIdSet.add(cAppRule.docVersionID());   // Keep track of this doc version in set, so it is
								docVersionIDsModified.add(cAppRule.docVersionID());  // reported as modified only once.
							}
						}
					}
				}
			}
		}
		return docVersionIDsModified;
	}

	/**
	 * find the complex approval rules by the approver who is a defined in the approval rule
	 * 
	 * @param userID
	 * @param groupID
	 * @param projectsOnly
	 * @return
	 * @throws SQLException
	 * @throws Exception
	 */
	public Vector<ComplexApprovalRule> findByApproverID(AppContext ctx, String userID, String groupID, boolean projectsOnly)
			throws SQLException, Exception {
		// No project and no Deleted filter are applied; when neither user nor group ID is given,
		// only the projectsOnly condition restricts the view. The rules returned carry only scope
		// IDs.
		Statement s = null;
		ResultSet rs = null;
		String statementString = "";
		Vector<ComplexApprovalRule> appRules = new Vector<ComplexApprovalRule>();
		
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
	
			formatter.setView(VIEWNAME);
	
			if (userID != null && userID.length() > 0) {
				formatter.addIdWhereField(userID, "User_ID", (short) 1);
			}
	
			if (groupID != null && groupID.length() > 0) {
				formatter.addIdWhereField(groupID, "Group_ID", (short) 1);
			}
	
			if (projectsOnly) {
				formatter.addStringWhereField(null, Columns.Document_ID, (short) 1, (short) -1);
			}
	
			statementString = formatter.getStatement();
			_logger.logp(Level.INFO, "ComplexApprovalRuleDB", "findByApproverID", statementString);
	
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			while (rs.next()) {
				ComplexApprovalRule cAppRule = new ComplexApprovalRule();
				loadDataFromView(rs, cAppRule);
	
				appRules.add(cAppRule);
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "ComplexApprovalRuleDB", "findByProjectFolderDocumentID", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "ComplexApprovalRuleDB", "findByProjectFolderDocumentID", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException ignore) {
			}
		}
		
		return appRules;
	}

	/**
	 * find the advanced approval rules by the user/group and project if project rules are passed then document approval rules are ignored
	 * 
	 * @param projectID
	 * @param userID
	 * @param groupID
	 * @param projectsOnly
	 * @return
	 * @throws SQLException
	 * @throws Exception
	 */
	public Vector<ComplexApprovalRule> findByApproverIDProjectID(AppContext ctx, String projectID, String userID,
			String groupID, boolean projectsOnly) throws SQLException, Exception {
		// Same query as findByApproverID with an extra project filter; the removal, replacement
		// and isApproverDocumentApprover paths call it with projectsOnly false, so document rules
		// are included.
		Statement s = null;
		ResultSet rs = null;
		String statementString = "";
		Vector<ComplexApprovalRule> appRules = new Vector<ComplexApprovalRule>();
		
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
	
			formatter.setView(VIEWNAME);
	
			if (userID != null && userID.length() > 0) {
				formatter.addIdWhereField(userID, "User_ID", (short) 1);
			}
	
			if (groupID != null && groupID.length() > 0) {
				formatter.addIdWhereField(groupID, "Group_ID", (short) 1);
			}
	
			if (projectID != null && projectID.length() > 0) {
				formatter.addIdWhereField(projectID, Columns.Project_ID, (short) 1);
			}
	
			if (projectsOnly) {
				formatter.addStringWhereField(null, Columns.Document_ID, (short) 1, (short) -1);
			}
	
			statementString = formatter.getStatement();
			_logger.logp(Level.INFO, "ComplexApprovalRuleDB", "findByApproverIDProjectID", statementString);
	
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			while (rs.next()) {
				ComplexApprovalRule cAppRule = new ComplexApprovalRule();
				loadDataFromView(rs, cAppRule);
	
				appRules.add(cAppRule);
			}
			
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "ComplexApprovalRuleDB", "findByApproverIDProjectID", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "ComplexApprovalRuleDB", "findByApproverIDProjectID", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException ignore) {
			}
		}
		
		return appRules;
	}

	public HashMap<String, ComplexApprovalRule> findByDocVersionIDs(AppContext ctx, Vector<String> versionIDs) throws SQLException, Exception {
		// Keys the non-deleted rules by version ID; a null or empty list returns an empty map
		// without a query, and if two rows share a version the later row overwrites the earlier.
		HashMap<String, ComplexApprovalRule> rules = new HashMap<String, ComplexApprovalRule>();
		
		if (versionIDs == null || versionIDs.isEmpty()) {
			return rules;
		}
		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		formatter.addIdSetWhereField(versionIDs, Columns.DocVersion_ID);
		formatter.addBooleanWhereField(false, "Deleted");
		String query = formatter.getStatement();

		try (Statement s = ctx.getConnection().createStatement()) {
			try (ResultSet rs = s.executeQuery(query)) {
				while (rs.next()) {
					ComplexApprovalRule rule = new ComplexApprovalRule();
					loadData(rs, rule);
					rules.put(rule.docVersionID(), rule);
				}
			}
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "findByDocVersionIDs", e);
			throw e;
		} 

		return rules;
	}
	
	/**
	 * find the complex approval rules by the project - either for the projects itself or for the documents
	 * 
	 * @param ctx
	 * @param projectID
	 * @param projectsOnly
	 * @return
	 * @throws SQLException
	 * @throws Exception
	 */
	public List<ComplexApprovalRule> findByProjectID(AppContext ctx, String projectID, boolean projectsOnly)
			throws SQLException, Exception {
		Statement s = null;
		ResultSet rs = null;
		String statementString = "";
		
		// An empty project ID returns Collections.emptyList, which is immutable, so callers cannot
		// add to that result.
		if (projectID == null || projectID.length() == 0) {
			return Collections.<ComplexApprovalRule>emptyList();
		}
		
		// No Deleted filter is applied, so rules marked deleted are included.
		List<ComplexApprovalRule> appRules = new ArrayList<ComplexApprovalRule>();
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
	
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(projectID, Columns.Project_ID, (short) 1);
	
			if (projectsOnly) {
				formatter.addStringWhereField(null, Columns.Document_ID, (short) 1, (short) -1);
			}
	
			statementString = formatter.getStatement();
			_logger.logp(Level.INFO, "ComplexApprovalRuleDB", "findByProjectID", statementString);
	
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			while (rs.next()) {
				ComplexApprovalRule cAppRule = new ComplexApprovalRule();
				loadData(rs, cAppRule);
	
				appRules.add(cAppRule);
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "ComplexApprovalRuleDB", "findByProjectFolderDocumentID", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "ComplexApprovalRuleDB", "findByProjectFolderDocumentID", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException ignore) {
			}
		}
		
		return appRules;	
	}

	@Override
	protected void setupData(SqlUpdateFormatter formatter, ComplexApprovalRule object) {
		// Scope IDs are added only when non-empty, so an empty ID is never written as an empty
		// string. Master columns are always written: with option USER, masterUser U1 and
		// masterGroup G1, the user column gets U1 and the group column null. Exceptions are logged
		// and not rethrown, so the statement keeps only the fields added before the failure.
		try {

			ComplexApprovalRule complexApprovalRule = object;
			String masterUserID = complexApprovalRule.masterUserID();
			String masterGroupID = complexApprovalRule.masterGroupID();

			// ensure that in the database there are no empty strings but only null values
			String projectID = complexApprovalRule.projectID();
			if (projectID != null && projectID.length() > 0) {
				formatter.addIdField(Columns.Project_ID, projectID);
			}

			String folderID = complexApprovalRule.folderID();
			if (folderID != null && folderID.length() > 0) {
				formatter.addIdField(Columns.Folder_ID, folderID);
			}

			String documentID = complexApprovalRule.documentID();
			if (documentID != null && documentID.length() > 0) {
				formatter.addIdField(Columns.Document_ID, documentID);
			}

			String docVersionID = complexApprovalRule.docVersionID();
			if (docVersionID != null && docVersionID.length() > 0) {
				formatter.addIdField(Columns.DocVersion_ID, docVersionID);
			}

			String appMasterGroupID = null;
			String appMasterUserID = null;

			// Only option GROUP stores a master group and only option USER stores a master user.
			// Every other option writes null to both columns.
			if (complexApprovalRule.stageMasterOption() == ComplexApprovalRule.ApprovalMasterOptions.GROUP) {
				if (masterGroupID != null && masterGroupID.length() > 0) {
					appMasterGroupID = complexApprovalRule.masterGroupID();
				}
			} else if (complexApprovalRule.stageMasterOption() == ComplexApprovalRule.ApprovalMasterOptions.USER) {
				if (masterUserID != null && masterUserID.length() > 0) {
					appMasterUserID = complexApprovalRule.masterUserID();
				}
			}
			// Null is passed whenever the option does not match or the ID is empty, clearing the
			// other master column.
			formatter.addIdField(Columns.Stage_Master_Group, appMasterGroupID);
			formatter.addIdField(Columns.Stage_Master_User, appMasterUserID);
			formatter.addIntField(Columns.Stage_Master_Option, complexApprovalRule.stageMasterOption());
			formatter.addIntField(Columns.UponNewVersion, complexApprovalRule.uponNewVersion());
			formatter.addIntField(Columns.DueDateType, complexApprovalRule.dueDateOption());

			// A null fixed date is written as NULL explicitly so that removing the date also
			// clears the stored value.
			if (complexApprovalRule.fixedDueDate() != null) {
				formatter.addTimestampField(Columns.DueDate, complexApprovalRule.fixedDueDate());
			} else {
				formatter.nullifyTimestampField(Columns.DueDate);
			}

			formatter.addIdField(Columns.DueDateAttributeID, complexApprovalRule.getDueDateAttributeID());
			// Milliseconds are stored as whole seconds: an offset of 90,500 ms is written as 90,
			// and the cast to int limits the stored offset to about 68 years.
			formatter.addIntField(Columns.DueDateOffset, (int) (complexApprovalRule.getDueDateOffset() / 1000));

			formatter.addIntField(Columns.NotificationType, complexApprovalRule.notificationOption());
			// The deleted flag is written on every insert and update, taken from the object.
			formatter.addBooleanField("Deleted", object.isDeleted());

		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "ComplexApprovalRuleDB", "setupData", ex.getMessage());
		}
	}

	/**
	 * checks the view permissions of the stages that are not yet approved
	 * for the document version of the approval rule
	 * 
	 * @param ctx
	 * @param cAppRule
	 * @throws StageContainsPlaceholdergroupException
	 * @throws SQLException
	 * @throws Exception
	 */
	public void checkViewPermissions(AppContext ctx, ComplexApprovalRule cAppRule)
			throws StageContainsPlaceholdergroupException, SQLException, Exception {
		// Only version rules are checked; project, folder and document-only rules return at once.
		// Each stage not yet FINISHED for this version is passed to
		// ComplexApprovalStageDB.checkViewPermissions, which may throw; null stages are skipped.
		ComplexApprovalStageDB complexApprovalStageDB = new ComplexApprovalStageDB();
		DocVersionApprovalInfoDB docVersionApprovalInfoDB = new DocVersionApprovalInfoDB();

		List<ComplexApprovalStage> stages = cAppRule.stages();
		String docVersionId = cAppRule.docVersionID();

		if (docVersionId == null || docVersionId.length() == 0) {
			return;
		}

		if (stages != null) {
			for (int i = 0; i < stages.size(); i++) {
				ComplexApprovalStage stage = stages.get(i);
				if (stage != null) {

					DocVersionApprovalInfo docVersionAppInfo = docVersionApprovalInfoDB.loadByDocVersionAndStageID(ctx, docVersionId,
							stage.getObjectID());
					if (docVersionAppInfo.getApprovalCycleState() != DocVersionApprovalInfo.ApprovalCycleStates.FINISHED) {
							complexApprovalStageDB.checkViewPermissions(ctx, cAppRule.docVersionID(), stage);
					}
				}
			}
		}
	}

	/**
	 * check whether the group ID defined in approval rule are available as roles or not
	 * 
	 * @param ctx
	 * @param cAppRule
	 * @return
	 * @throws ApprovalRuleContainsEmptyGroupApproverException
	 * @throws StageContainsPlaceholdergroupException
	 * @throws SQLException
	 * @throws Exception
	 */
	public HashMap<String, Vector<String>> checkForRoleGroups(AppContext ctx, ComplexApprovalRule cAppRule)
			throws ApprovalRuleContainsEmptyGroupApproverException, StageContainsPlaceholdergroupException, SQLException, Exception {
		// Only non-USER approvers are examined, in stage then approver order, and the first
		// failure throws. A plain group, or a group ID that does not load, must have members, else
		// ApprovalRuleContainsEmptyGroupApproverException; a role must be assigned to members in
		// this project, else StageContainsPlaceholdergroupException, and any group among those
		// members must itself have members. The returned map holds each role ID with its assigned
		// member IDs.
		HashMap<String, Vector<String>> roleMapping = new HashMap<String, Vector<String>>();

		UserInGroupDB userInGroupDB = new UserInGroupDB();
		GroupDB groupDB = new GroupDB();
		ProjectMgrDB projMgrDB = new ProjectMgrDB();

		String projectID = cAppRule.projectID();
		boolean roleAssigned = false;

		List<ComplexApprovalStage> stages = cAppRule.stages();
		if (stages != null) {
			for (int i = 0; i < stages.size(); i++) {
				ComplexApprovalStage stage = stages.get(i);
				if (stage != null) {
					Vector<ComplexStageApprover> approvers = stage.approvers();
					for (int j = 0; j < approvers.size(); j++) {
						ComplexStageApprover approver = approvers.elementAt(j);
						// USER approvers are not checked here; every other type is treated as
						// group-based.
						if (approver.approverType() != ComplexStageApprover.USER) {
							String groupID = approver.approverGroupID();
							
							// Determine if the approver is a group or a role
							boolean approverIsRole = false;
							Group approverGroup = new Group();
							groupDB.load(ctx, groupID, approverGroup);
							if (approverGroup.isLoaded() && approverGroup.isRole())
							{
								approverIsRole = true;
							}
							
							if (!approverIsRole) // group
							{
								Vector<UserInGroup> userList = new Vector<UserInGroup>();
								userInGroupDB.loadByGroupID(ctx, groupID, userList, null, false);
								
								if (VectorUtils.isEmptyOrNull(userList))
									throw new ApprovalRuleContainsEmptyGroupApproverException();
							} else { // role
								roleAssigned = false;

								// A role already in the map was accepted for an earlier approver,
								// so it passes without a second query.
								if (roleMapping.containsKey(groupID)) {
									roleAssigned = true;
								} else {
									Vector<String> assignedMemberIDs = projMgrDB.loadMemberIDsAssignedToProjectRole(ctx,projectID,groupID);
									
									if (!VectorUtils.isEmptyOrNull(assignedMemberIDs))
									{
										// Role members that are groups are checked before the role
										// is accepted, so a role whose only member is an empty
										// group still fails.
										if (hasEmptyRoleAssignees(ctx, assignedMemberIDs)) {
											throw new ApprovalRuleContainsEmptyGroupApproverException();
										}
										roleAssigned = true;
										roleMapping.put(groupID, assignedMemberIDs);
									}
								}
									
								if (!roleAssigned) // role is not assigned to any user
								{
									throw new StageContainsPlaceholdergroupException();
								}
							}
						}
					}
				}
			}
		}
		
		return roleMapping;
	}

	/**
	 * this method to check whether the group assigned are empty or not
	 * 
	 * @param ctx
	 * @param prefixedApproverMemberIDs
	 * @return true if it does have an approver member which is prefixed by 'G' and whose group has no members, otherwise false
	 * @throws SQLException
	 */
	protected static boolean hasEmptyRoleAssignees(AppContext ctx, Vector<String> prefixedApproverMemberIDs) throws SQLException {
		// Member IDs starting with G are group entries; the prefix and anything from _UA on are
		// removed to get the group ID, e.g. G12_UA7 becomes 12. Returns true at the first group
		// without members, and false when there are no G entries or every such group has members;
		// null entries and entries without the prefix are ignored.
		Vector<String> groupApproverIDs = new Vector<String>(prefixedApproverMemberIDs.size());

		for (String curPrefixedApproverMemberID : prefixedApproverMemberIDs) {
			if (curPrefixedApproverMemberID != null && curPrefixedApproverMemberID.startsWith("G")) {
				groupApproverIDs.add(curPrefixedApproverMemberID);
			}
		}

		if (!VectorUtils.isEmptyOrNull(groupApproverIDs)) {
			UserInGroupDB userInGroupDB = new UserInGroupDB();
			Vector<UserInGroup> userList = null;
			for (String curPrefixedExtendedGroupMemberID : groupApproverIDs) {
				String groupApproverID = curPrefixedExtendedGroupMemberID.substring("G".length());
				// strip the group/all users ID extension
				int UAIdExtIndex = groupApproverID.indexOf("_UA");
				if (UAIdExtIndex > -1) {
					groupApproverID = groupApproverID.substring(0, UAIdExtIndex);
				}

				userList = new Vector<UserInGroup>();
				userInGroupDB.loadByGroupID(ctx, groupApproverID, userList, null, false);
				if (VectorUtils.isEmptyOrNull(userList)) {
					return true;
				}
			}
		}

		return false;
	}

	public void checkForEmptyStages(AppContext ctx, ComplexApprovalRule cAppRule) throws ApprovalRuleContainsEmptyStageException, SQLException,
			Exception {
		List<ComplexApprovalStage> stages = cAppRule.stages();
		if (stages != null) {
			for (int i = 0; i < stages.size(); i++) {
				ComplexApprovalStage stage = stages.get(i);
				if (stage != null) {
					Vector<ComplexStageApprover> approvers = stage.approvers();
					// A stage passes when at least one approver is not marked deleted; a stage
					// whose approver list is empty or entirely deleted throws
					// ApprovalRuleContainsEmptyStageException. Null stages are skipped.
					boolean existApprover = false;
					for (int j = 0; j < approvers.size(); j++) {
						ComplexStageApprover approver = approvers.elementAt(j);
						if (!approver.isDeleted()) {
							existApprover = true;
						}
					}
					if (!existApprover) {
						throw new ApprovalRuleContainsEmptyStageException();
					}
				}
			}
		}
	}

	/**
	 * save the complex approval rule
	 * 
	 * @param cAppRule
	 * @return
	 * @throws SQLException
	 * @throws Exception
	 */
	public Pair<ComplexApprovalRule,ComplexApprovalRule> saveComplexAppRule(AppContext ctx, ComplexApprovalRule cAppRule)
			throws NoAdvancedApprovalLicenseException, PageListNoStagedApprovalException, Exception {
		// Public entry point with the cycle state check on and without workflow management, so a
		// version leaving NO_RULE goes to STOPPED.
		boolean checkAppCycleState = true; 
		return saveComplexAppRule(ctx, cAppRule,checkAppCycleState,false);
	}

	/**
	 * Used by approver replacement and appendApprovalStage to save with the cycle state check off.
	 */
	private Pair<ComplexApprovalRule,ComplexApprovalRule> saveComplexAppRule(AppContext ctx, ComplexApprovalRule cAppRule,boolean checkAppCycleState) throws NoAdvancedApprovalLicenseException,
	PageListNoStagedApprovalException, Exception {
		return saveComplexAppRule(ctx, cAppRule, checkAppCycleState,false);
	}
	
	/**
	 * save the complex approval rule
	 * 
	 * @param cAppRule
	 * @return
	 * @throws SQLException
	 * @throws Exception
	 */
	public Pair<ComplexApprovalRule,ComplexApprovalRule> saveComplexAppRule(AppContext ctx, ComplexApprovalRule cAppRule, boolean checkAppCycleState,
			boolean workflowManaged)	throws NoAdvancedApprovalLicenseException,PageListNoStagedApprovalException, Exception {
		
		return saveComplexAppRuleReturnBoth(ctx,cAppRule,checkAppCycleState,workflowManaged);
	
	}
	
	
	public Pair<ComplexApprovalRule,ComplexApprovalRule> saveComplexAppRuleReturnBoth(AppContext ctx, ComplexApprovalRule cAppRule,
			boolean checkAppCycleState, boolean workflowManaged) throws NoAdvancedApprovalLicenseException,
			PageListNoStagedApprovalException, Exception {


		
		// Returns the saved rule paired with the rule stored at the same scope before the save,
		// whose slot is null for a new rule; a null rule returns null.
		if (cAppRule == null) {
			return null;
		}

		DocVersionDB docVersionDB = new DocVersionDB();
		DocVersion docVersion = new DocVersion();
		String docVersionID = cAppRule.docVersionID();
		if (IdGenerator.isIDFormat(docVersionID)) {
			docVersionDB.load(ctx,docVersionID, docVersion);
			// When the state check is on, saving is refused once the version's cycle is STARTED,
			// FINISHED or WAITING_FOR_WORKFLOW. The approver-replacement path passes false so that
			// it can edit running approvals.
			if (checkAppCycleState)
			{
				// If the approval process of the doc version has already started, report an error
				if (docVersion.getApprovalCycle() == DocVersionApprovalInfo.ApprovalCycleStates.STARTED || docVersion.getApprovalCycle() == DocVersionApprovalInfo.ApprovalCycleStates.FINISHED || docVersion.getApprovalCycle() == DocVersionApprovalInfo.ApprovalCycleStates.WAITING_FOR_WORKFLOW)
				{
					throw new ApprovalAlreadyStartedException();
				} 
			}
			// For a version rule, the version's document ID overrides the rule's document ID, so
			// the lookup and writes below use the version's document.
			cAppRule.setDocumentID(docVersion.getDocumentID());
		}

		// Only simple approvals are allowed without an AdvancedApprovalLicense.
		if (!cAppRule.isSimpleApproval() && !AdvancedApprovalLicense.hasLicense()) {
			throw new NoAdvancedApprovalLicenseException("You do not have a license for Advanced Approval");
		}
		
		if (cAppRule.isDocumentApprovalRule() && !cAppRule.isSimpleApproval()) {
			if (cAppRule.stages().size() > 0) {
				// staged approval
				docVersionDB.load(ctx,docVersionID, docVersion);
				// A staged document approval is refused with PageListNoStagedApprovalException
				// when the version's document type ID equals the fixed ID here, compared ignoring
				// case.
				String docTypeID = docVersion.getDocTypeID();
				if (docTypeID != null && docTypeID.equalsIgnoreCase("00001_0000000014")) {
					throw new PageListNoStagedApprovalException();
				}
			}
		}
		
		// recalculate the due dates from the due date attributes, if set
		updateDueDates(ctx, cAppRule);

		// Read after the due dates are recalculated; the stored rule supplies the row ID to update
		// and the stage list used below to find dropped stages. Deleted rules are not found, so a
		// scope whose rule was deleted gets a new row.
		ComplexApprovalRule cAppRuleSaved = loadByProjectFolderDocumentDocVersionID(ctx,cAppRule.projectID(),cAppRule.folderID(), cAppRule.documentID(), cAppRule.docVersionID());
	
		// Registers the rule's due date attribute in the milestone cache; each stage's attribute
		// follows in the stage loop.
		AttributeDB.addMilestoneAttributeToCache(ctx, cAppRule.getDueDateAttributeID());

		boolean newRule = false;
		if (cAppRuleSaved != null) {
			// Reusing the stored ID makes update overwrite the existing row; otherwise a new ID
			// comes from the site's generator, the rule is inserted and marked loaded, and newRule
			// makes every stage save as a new row.
			cAppRule.setObjectID(cAppRuleSaved.getObjectID());
			update(ctx, cAppRule);
		} else {
			String id = ctx.getIdGenerator().getNextCAppRuleIndex(ctx.getSiteID());
			insert(ctx, id, cAppRule);
			cAppRule.setObjectID(id);

			cAppRule.setLoaded(true);

			newRule = true;
		}

		// Custom writes the rule's notifications to document or project/folder events,
		// NoNotification may reset project events, and Default writes nothing.
		if (cAppRule.notificationOption() == ApprovalUtility.notificationTypeOptions.Custom) {
			if (cAppRule.isDocumentApprovalRule()) {
				saveDocumentEvents(ctx, cAppRule);
			} else {
				saveProjectFolderEvents(ctx, cAppRule);
			}
		} else if (cAppRule.notificationOption() == ApprovalUtility.notificationTypeOptions.NoNotification) {
			String folderID = cAppRule.folderID();
			// only reset the events for a project rule
			if (!cAppRule.isDocumentApprovalRule() && !IdGenerator.isIDFormat(folderID)) {
				resetProjectFolderEvents(ctx, cAppRule);
			}
		}

		// also save the stages
		ComplexApprovalStageDB complexApprovalStageDB = new ComplexApprovalStageDB();
		List<ComplexApprovalStage> originalStageList = null;
		if (cAppRuleSaved != null) {
			originalStageList = cAppRuleSaved.stages();
		}
		TreeSet<String> savedStageIDs = new TreeSet<String>();
		List<ComplexApprovalStage> stages = cAppRule.stages();

		if (stages != null) {
			for (int i = 0; i < stages.size(); i++) {
				ComplexApprovalStage stage = stages.get(i);
				stage.setAppRuleID(cAppRule.getObjectID());
				// Stage IDs are cleared for a new rule, and also when the stored stage row with
				// that ID belongs to another rule, so saving never takes over another rule's stage
				// row.
				if (newRule) {
					stage.setObjectID(null);
				}
				if (stage.getObjectID() != null) {
					ComplexApprovalStage tmp_stage = new ComplexApprovalStage();
					complexApprovalStageDB.load(ctx, "Approval_Stage", stage.getObjectID(), tmp_stage);
					if (tmp_stage.approvalRuleID() != null
							&& !tmp_stage.approvalRuleID().equalsIgnoreCase(cAppRule.getObjectID())) {
						stage.setObjectID(null);
					}
				}
				
				ComplexApprovalStage savedStage = complexApprovalStageDB.saveComplexAppStage(ctx, stage);
				String savedStageID = savedStage.getObjectID();
				// IDs are collected after saving, so stages that were new are recorded under the
				// IDs they received.
				savedStageIDs.add(savedStageID);

				AttributeDB.addMilestoneAttributeToCache(ctx, stage.getDueDateAttributeID());
			}
		}

		ComplexStageApproverDB complexStageApproverDB = new ComplexStageApproverDB();
		if (originalStageList != null) {
			for (int i = 0; i < originalStageList.size(); i++) {
				ComplexApprovalStage complexApprovalStage = originalStageList.get(i);
				String originalID = complexApprovalStage.getObjectID();

				// Stored stages missing from the saved set are marked deleted together with all
				// their approvers. Example: stored S1, S2, S3 and saved S1, S3 plus one new stage
				// mark S2 and its approvers deleted. A new rule has no stored stages, so nothing
				// is deleted.
				if (!savedStageIDs.contains(originalID)) {
					complexApprovalStageDB.markAsDeleted(ctx, complexApprovalStage.getObjectID(), "Approval_Stage");

					Vector<ComplexStageApprover> approvers = complexApprovalStage.approvers();
					if (approvers != null) {
						for (int j = 0; j < approvers.size(); j++) {
							ComplexStageApprover app = approvers.elementAt(j);
							complexStageApproverDB.markAsDeleted(ctx, app.getObjectID(), "Stage_Approvers");
						}
					}
				}
			}
		}
		// already modify the doc version state
		ComplexApprovalMasterDB complexApprovalMasterDB = new ComplexApprovalMasterDB();
		if (IdGenerator.isIDFormat(cAppRule.docVersionID())) {
			docVersionDB.load(ctx, cAppRule.docVersionID(), docVersion);
			
			// The cycle state changes only when the version had no approval yet (NO_RULE). A
			// workflow-managed save uses WAITING_FOR_WORKFLOW, otherwise STOPPED. Versions that are already in another
			// state keep it.
			if (docVersion.getApprovalCycle() == DocVersionApprovalInfo.ApprovalCycleStates.NO_RULE) {
				if (workflowManaged) {
					docVersion.setApprovalCycle(DocVersionApprovalInfo.ApprovalCycleStates.WAITING_FOR_WORKFLOW);
				} else {
					docVersion.setApprovalCycle(DocVersionApprovalInfo.ApprovalCycleStates.STOPPED);
				}
				// The approval status is set to a fixed status ID together with the new cycle, and
				// both are written by one update.
				docVersion.setApprovalStatus("00001_0000000002");
				docVersionDB.update(ctx, docVersion);
			}
			// The approval master object is requested on every save of a version rule with a
			// project ID, whatever the version's cycle state.
			if (cAppRule.projectID() != null) {
				complexApprovalMasterDB.createApprovalMasterObject(ctx,cAppRule.projectID(), docVersion);
			}
		}

		// Saving a project or folder rule updates the project's modified date; document rules do
		// not.
		if (!cAppRule.isDocumentApprovalRule()) {
			ProjectDB projectDB = new ProjectDB();
			projectDB.updateModifiedDate(ctx, cAppRule.projectID());
		}
		
		return new Pair<ComplexApprovalRule,ComplexApprovalRule>(cAppRule,cAppRuleSaved);
	}

	/**
	 * Only IDs in ID format trigger a lookup, otherwise the stored due date is kept. The rule's
	 * date is computed with approvalContext true and each stage's with false, each from its own
	 * offset in milliseconds.
	 */
	private void updateDueDates(AppContext ctx, ComplexApprovalRule cAppRule) throws SQLException, Exception {
		if (IdGenerator.isIDFormat(cAppRule.getDueDateAttributeID())) {
			Timestamp ruleDueDate = getAttributeTimestampValueFromSource(ctx, cAppRule.projectID(),
					cAppRule.getDueDateAttributeID(), cAppRule.getDueDateOffset(), true);
			cAppRule.setDueDate(ruleDueDate, cAppRule.getDueDateAttributeID());
		}

		for (ComplexApprovalStage stage : cAppRule.stages()) {
			String stageDueDateAttributeID = stage.getDueDateAttributeID();
			if (IdGenerator.isIDFormat(stageDueDateAttributeID)) {
				Timestamp stageDueDate = getAttributeTimestampValueFromSource(ctx, cAppRule.projectID(),
						stageDueDateAttributeID, stage.getDueDateOffset(), false);
				stage.setDueDate(stageDueDate);
			}
		}
	}

	/**
	 * Protected hook around the shared ProjectAttributeMgrDB, so a subclass can supply attribute
	 * dates in another way.
	 */
	protected Timestamp getAttributeTimestampValueFromSource(AppContext ctx, String projectID, String attributeID,
			long offset, boolean approvalContext) throws SQLException {
		return projectAttributeMgrDB.getAttributeTimestampValue(ctx, projectID, attributeID, offset, approvalContext);
	}

	/**
	 * Clears project and folder on every row of the version, including rows marked deleted, so
	 * those rules no longer match lookups filtered by project. SQL errors propagate without
	 * logging.
	 */
	public static void nullifyProjectIdByDocVersion(AppContext ctx, String docVersionID) throws SQLException {
		SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
		formatter.clear();

		formatter.setView(TABLENAME);

		formatter.addIdField(Columns.Project_ID, null);
		formatter.addIdField(Columns.Folder_ID, null);

		formatter.addIdWhereField(docVersionID, Columns.DocVersion_ID, (short) 1);
		String statementString = formatter.getUpdateStatement();

		try (Statement s = ctx.getConnection().createStatement()) {
				s.executeUpdate(statementString);
		} 
	}

	public List<ComplexApprovalRule> updateDueDates(AppContext ctx, String projectID, String attributeID, Timestamp attributeValue)
			throws SQLException, Exception {
		
		// Invalid input returns null rather than an empty list, and the reason is logged at INFO.
		if (!IdGenerator.isIDFormat(projectID)) {
			_logger.log(Level.INFO, "Project ID is not valid format " + projectID);
			return null;
		}

		if (AttributeDB.getAttribute(attributeID) == null || !AttributeDB.getAttribute(attributeID).isDateAttributeType()) {
			_logger.log(Level.INFO, "Attribute ID does not resolve to a date attribute" + attributeID);
			return null;
		}

		// Only rule-level due dates that use this attribute are matched. Each due date becomes the
		// attribute value shifted by the rule's offset through TimestampUtility, or null when the
		// value is null; a rule is written and returned only if setDueDate marked it modified.
		Vector<ComplexApprovalRule> rules = findRulesByProjectIDDuedateAttributeID(ctx, projectID, attributeID);
		
		List<ComplexApprovalRule> modifiedRules = new ArrayList<ComplexApprovalRule>();
		
		for (ComplexApprovalRule rule : rules) {
			if (attributeValue != null) {
				Timestamp duedate = new Timestamp(TimestampUtility.generateNDaysMHoursFromTimestamp(attributeValue, "0",
						rule.getDueDateOffset(), true, true));
				rule.setDueDate(duedate);
			} else {
				rule.setDueDate(null);
			}
			if (rule.isModified()) {
				update(ctx, rule);
				modifiedRules.add(rule);
			}
		}
		return modifiedRules;
	}
	
	/**
	 * Returns true at the first document rule listing the approver. Candidates come from the
	 * approver view in this project; project and folder rules are ignored, and a version rule
	 * counts only when its version is the document's latest, that is when the document's version
	 * index equals the version counter. Each candidate is fully loaded because view rows hold only
	 * scope IDs.
	 */
	public boolean isApproverDocumentApprover(AppContext ctx, String projectID, String approverID, boolean isUserApprover) throws SQLException, Exception
	{
		Vector<ComplexApprovalRule> list = new Vector<ComplexApprovalRule>();
		
		if(isUserApprover){
			list = findByApproverIDProjectID(ctx, projectID, approverID, null, false);
		}
		else
			list = findByApproverIDProjectID(ctx, projectID, null, approverID, false);

		if(list == null)
			return false;
		
		for(ComplexApprovalRule rule: list)
		{
			// Fully load our rule (need this for rule.isApprover)
			ComplexApprovalRule ruleFullLoaded = null;
			
			if(rule.isDocumentApprovalRule())
			{
				String docVersionID = rule.docVersionID();
				if(StringUtils.checkForValue(docVersionID))
				{
					DocVersion docVersion = new DocVersion();
					DocVersionDB docVersionDB = new DocVersionDB();
					docVersionDB.load(ctx, docVersionID, docVersion);
					
					Document document = new Document();
					DocumentDB documentDB = new DocumentDB();
					documentDB.load(ctx, docVersion.getDocumentID(), document);
					
					if(document.getVersionIndex() == docVersion.getVersionCounter()) 
					{
						// only check the latest version of the document
						ruleFullLoaded = loadByProjectFolderDocumentDocVersionID(ctx, rule.projectID(), rule.folderID(), rule.documentID(), docVersion.getObjectID());
					}
				}
				else {
					// ComplexApprovalRule should be having doc version, but as a fall back
					ruleFullLoaded = loadByProjectFolderDocumentDocVersionID(ctx, rule.projectID(), rule.folderID(), rule.documentID(), null);
				}
	
				if(ruleFullLoaded != null && ruleFullLoaded.isApprover(approverID, isUserApprover))
					return true;
			}
		}
	
		return false;
	}

	/**
	 * Stages and approvers are saved explicitly by saveComplexAppRuleReturnBoth, not through the
	 * base class.
	 */
	@Override
	protected void saveSubitems(AppContext ctx, ComplexApprovalRule object) throws SQLException, Exception {
		// nothing to do
		
	}

	/**
	 * Passes Approval_Rule to the base destroy.
	 */
	@Override
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
		destroy(ctx, Id, ComplexApprovalRuleDB.TABLENAME);
	}
	
	/**
	 * Distinct due date attribute IDs of the rule table; the two flags are passed to the base
	 * method as given.
	 */
	public Set<String> loadMilestoneAttributeIds(AppContext ctx) throws SQLException {
		return super.loadDestinctColumnValues(ctx, ComplexApprovalRuleDB.TABLENAME, ComplexApprovalRuleDB.Columns.DueDateAttributeID, true, false);
	}
	
	/**
	 * append an approval stage to an approval rule for given doc version
	 * @param docVersionID
	 * @param stage
	 * @return
	 * @throws Exception
	 */
	public boolean appendApprovalStage(AppContext ctx, String docVersionID, ComplexApprovalStage stage) throws Exception{
		// Appends only when the version's cycle is neither NO_RULE nor FINISHED. The new stage's
		// counter is the current stage count plus one, e.g. 4 for a rule with three stages, and
		// the rule is saved with the cycle state check off so a running approval accepts it.
		// Returns true after saving, false when the state excludes it, and throws when no rule
		// exists for the version.
		boolean success = true;
		
		ComplexApprovalRuleDB complexApprovalRuleDB = new ComplexApprovalRuleDB();
		ComplexApprovalRule cDocumentApprule;
		DocVersionDB docVersionDB = new DocVersionDB();
		DocVersion docVersion = new DocVersion();
		docVersionDB.load(ctx, docVersionID, docVersion);
		
		// no stage is appended when the doc version has no approval (NO_RULE) or is approved
		// (FINISHED)
		if (docVersion.getApprovalCycle() != DocVersionApprovalInfo.ApprovalCycleStates.NO_RULE
				&& docVersion.getApprovalCycle() != DocVersionApprovalInfo.ApprovalCycleStates.FINISHED) {
			String docID = docVersion.getDocumentID();
			// Only the project ID is taken from the resolved scope; the rule is then looked up by
			// project, document and version.
			Properties props = ApprovalUtility.resolveProjectFolderDocument(ctx, null, null, docID, docVersionID);
			String projectID = (String) props.get("projectID");
			
			cDocumentApprule = complexApprovalRuleDB.loadByProjectFolderDocumentDocVersionID(ctx, projectID, null, docID, docVersionID);
			if (cDocumentApprule != null) {
				stage.setCounter(cDocumentApprule.nrStages() + 1);
				cDocumentApprule.addStage(stage);
				// The rule is saved with its stored stages plus the new one, so none of the
				// existing stages is marked deleted by the save.
				complexApprovalRuleDB.saveComplexAppRule(ctx, cDocumentApprule, false);
			} else {
				throw new Exception("Need to have a project and document approval rule!");
			}
			return success;
		}
		return false;
	}
	
}
