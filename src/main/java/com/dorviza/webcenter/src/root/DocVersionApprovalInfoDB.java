/*
 * Stores and queries the approval-stage records of document versions in the
 * docVersion_approval_info table, one row per version and stage, each row carrying cycle state,
 * approval state, due date and start data. save, insert and the setApproval* helpers decide
 * between inserting a new row and updating one that exists; save first clears the current-stage
 * flag on the version's other rows. setupData and loadData map objects to columns and back,
 * converting the due-date offset between stored seconds and in-memory milliseconds. The overridden
 * update writes the row and copies its cycle and approval state onto the matching DocVersion
 * inside one sub-transaction. Readers build SQL through the context's select formatter, approver
 * lookups read the DocVersion_ApproversQ view joined to forwarded actions, and updateDueDates
 * recomputes due dates in bulk when a date attribute changes.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.forwardaction.ForwardAction;
import com.dorviza.webcenter.forwardaction.ForwardActionDB;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.TimestampUtility;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.sql.SubTransaction;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Binds the generic base operations to this table and item type through tableName, makeItem,
 * setupData and loadData, so the base class's load, insert, update, markAsDeleted and destroy all
 * work on docVersion_approval_info rows.
 */
public class DocVersionApprovalInfoDB extends
		BaseObjectDB<DocVersionApprovalInfo> implements IDestroy {
	private static final Logger _logger = LogMgr
			.getLogger(DocVersionApprovalInfoDB.class);

	/**
	 * Physical table that every method here reads or writes, except the two approver lookups,
	 * which read the DOCVERSIONAPPQ view.
	 */
	public static final String TABLENAME = "docVersion_approval_info";
	public static final String VIEWNAME = "DocVersion_ApprovalInfoQ";
	/**
	 * View read by loadDocVersionApprovers and loadByDocVersionAnStageApprovers; its approval
	 * columns use the DVAI_ names in ViewColumns, and each row is turned into a
	 * ComplexStageApprover by ComplexStageApproverDB.loadViewData.
	 */
	public static final String DOCVERSIONAPPQ = "DocVersion_ApproversQ";

	/**
	 * Table column names used by setupData, loadData and the query builders; the ID, Deleted and
	 * last-modified columns are not listed here and are named by string literals in the queries.
	 */
	public class Columns {
		public static final String Project_ID = "Project_ID";
		public static final String DocVer_ID = "DocVer_ID";
		public static final String APPROVALSTATE = "ApprovalState";
		public static final String APPROVALCYCLESTATE = "ApprovalCycleState";
		public static final String APPROVALDUEDATE = "Approval_Due_Date";
		public static final String DUEDATEATTRIBUTEID = "DueDate_Attribute_ID";
		/**
		 * Held in seconds in the table but in milliseconds on the object; setupData divides by
		 * 1000 and loadData multiplies by 1000.
		 */
		public static final String DUEDATEOFFSET = "DueDate_Offset";
		@Deprecated
		public static final String OVERDUE_NOTIFICATION_SENT = "OverDue_Notification_Sent";
		/**
		 * Stamped in bulk by updateOverdueReminerSetItems for the current stage of each given
		 * version, and cleared on new rows by setApprovalDueDate.
		 */
		public static final String OVERDUE_NOTIFICATION_SENT_AT = "OverDue_Notification_Sent_At";
		public static final String DOC_ID = "Doc_ID";
		public static final String VERSIONCOUNTER = "Version_Counter";
		public static final String AUTHORID = "Author_ID";
		public static final String STAGE_ID = "Stage_ID";
		public static final String STAGE_NAME = "Stage_Name";
		public static final String STAGE_COUNTER = "Stage_Counter";
		public static final String STAGE_COPIEDFROM = "CopiedFrom";
		/**
		 * save clears this flag on the version's other rows before inserting a new one, and the
		 * batch loaders, the ongoing-stage lookup and the overdue stamping all filter on it.
		 */
		public static final String IS_CURRENT_STAGE = "Is_Current_Stage";
		public static final String COND_APPROVAL_ALLOWED = "Cond_Approval_Allowed";
		public static final String FWD_APPROVAL_LINK_ALLOWED = "Fwd_Approval_Link_Allowed";
		public static final String KEEP_FORWARD_APPROVAL_UPON_NEW_VERSION = "Keep_Fwd_App_Upon_New_Version";
		public static final String APPROVALMASTERUSERID = "ApprovalMasterUserID";
		public static final String APPROVALMASTERGROUPID = "ApprovalMasterGroupID";

		public static final String STARTEDDATE = "StartedDate";
		public static final String STARTEDUSERID = "StartedUserID";
		public static final String STARTEDDELEGATEID = "StartedDelegateID";
		public static final String WFTASKID = "Workflow_Task_ID";
		public static final String NEWVERSIONPINSTATUS = "NewVersionPinStatus";
	}

	/**
	 * DVAI_-prefixed names of the same fields as they appear in the approver view; loadViewData
	 * reads them, and the approver queries filter on DocVer_ID, stage, cycle state and ISINDIRECT.
	 */
	public class ViewColumns {
		public static final String ID = "DVAI_Id";
		public static final String DELETED = "DVAI_Deleted";
		public static final String LAST_MODIFIED = "DVAI_Last_Modified";

		public static final String Project_ID = "DVAI_Project_ID";
		public static final String DocVer_ID = "DVAI_DocVer_ID";
		public static final String APPROVALSTATE = "DVAI_ApprovalState";
		public static final String APPROVALCYCLESTATE = "DVAI_ApprovalCycleState";
		public static final String APPROVALDUEDATE = "DVAI_Approval_Due_Date";
		public static final String DUEDATEATTRIBUTEID = "DVAI_DueDate_Attribute_ID";
		public static final String DUEDATEOFFSET = "DVAI_DueDate_Offset";
		@Deprecated
		public static final String OVERDUE_NOTIFICATION_SENT = "DVAI_OverDue_Notification_Sent";
		public static final String OVERDUE_NOTIFICATION_SENT_AT = "DVAIODue_Notification_Sent_At";
		public static final String DOC_ID = "DVAI_Doc_ID";
		public static final String VERSIONCOUNTER = "DVAI_Version_Counter";
		public static final String AUTHORID = "DVAI_Author_ID";
		public static final String STAGE_ID = "DVAI_Stage_ID";
		public static final String STAGE_NAME = "DVAI_Stage_Name";
		public static final String STAGE_COUNTER = "DVAI_Stage_Counter";
		public static final String STAGE_COPIEDFROM = "DVAI_CopiedFrom";
		public static final String IS_CURRENT_STAGE = "DVAI_Is_Current_Stage";
		public static final String COND_APPROVAL_ALLOWED = "DVAI_Cond_Approval_Allowed";
		public static final String FWD_APPROVAL_LINK_ALLOWED = "DVAI_Fwd_Approval_Link_Allowed";
		public static final String KEEP_FORWARD_APPROVAL_UPON_NEW_VERSION = "DVAI_Keep_Fwd_App_New_Version";

		public static final String STARTEDDATE = "DVAI_StartedDate";
		public static final String STARTEDUSERID = "DVAI_StartedUserID";
		public static final String ISINDIRECT = "DVAI_IsIndirect";
		public static final String WFTASKID = "DVAI_Workflow_Task_ID";
		public static final String NEWVERSIONPINSTATUS = "DVAI_NewVersionPinStatus";
	}

	/**
	 * Supplies the table name and empty item to base-class code that loads, inserts or updates
	 * generically.
	 */
	@Override
	protected String tableName() {
		return TABLENAME;
	}

	@Override
	protected DocVersionApprovalInfo makeItem() {
		return new DocVersionApprovalInfo();
	}
	
	/**
	 * Sets Is_Current_Stage to false and refreshes the last_modified stamp on the rows of one
	 * document version, so the row that save inserts next is the only current one among the rows
	 * written this way.
	 */
	private void setIsCurrentOff(AppContext ctx, String docVersionID) throws SQLException {
		String statementString = "";
		Statement s = null;
		try {
			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
			// The formatter is obtained from the context rather than created here, so clear() is
			// called first to drop clauses from whatever statement used it before.
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addTimestampField("last_modified");
			formatter.addBooleanField(Columns.IS_CURRENT_STAGE, false);
			if(docVersionID != null){
				formatter.addIdWhereField(docVersionID, Columns.DocVer_ID, (short) 1);
			}
			statementString = formatter.getUpdateStatement();
			_logger.logp(Level.INFO, "DocVersionApprovalInfoDB",
					"setIsCurrentOff", statementString);
			s = ctx.getConnection().createStatement();
			s.executeUpdate(statementString);
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
					"setIsCurrentOff", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
					"setIsCurrentOff", statementString, ex);
			throw ex;
		} finally {
			// Closing the statement happens in finally so it runs on success and on failure; a
			// failure while closing is dropped so it cannot hide the original exception.
			try {
				if (s != null) {
					s.close();
				}
			} catch (SQLException x) {
				// ignore
			}
		}
		
	}
	
	/**
	 * An object with a non-empty object ID is written through the overridden update, which also
	 * syncs the DocVersion; any other object is treated as a new stage row, made the current stage
	 * and inserted under a fresh site-scoped ID.
	 */
	public void save(AppContext ctx, DocVersionApprovalInfo base) throws SQLException,
			Exception {
		DocVersionApprovalInfo dvai = base;
		if(dvai.getObjectID() != null && dvai.getObjectID().length() > 0 ){
			update(ctx, base);
		} else {
			// The current flag is cleared on the version's existing rows before the new row is
			// marked current and inserted, so the new row ends up as the version's current stage.
			setIsCurrentOff(ctx, dvai.getDocVersionID());
			dvai.setIsCurrentStage(true);
			String id = ctx.getIdGenerator().getNextDocVersionApprovalInfoID(ctx.getSiteID());
			insert(ctx, id, dvai);
		}
	}
	
	/**
	 * Inserts a stage row unless a non-deleted row for the same version and stage already exists,
	 * in which case that row is updated in place under its own ID; the passed-in object is filled
	 * with author, document and version counter from the DocVersion before insertion.
	 */
	@Override
	public void insert(AppContext ctx, String Id, DocVersionApprovalInfo base) throws SQLException,
			Exception {
		DocVersionApprovalInfo existObject = new DocVersionApprovalInfo();
		DocVersionApprovalInfo dvai = base;

		// The lookup passes the object's stage ID; when that is null, the match is on the document
		// version alone and the first non-deleted row of the version is reused.
		existObject = loadByDocVersionNStage(ctx, dvai.getDocVersionID(), dvai.getStageID(), true);
		if(existObject != null){
			dvai.setObjectID(existObject.getObjectID());
			// This is the base class's three-argument update, so on this path the row is rewritten
			// but the DocVersion sync done by the overridden update(ctx, base) does not run.
			update(ctx, TABLENAME, dvai);
		}else{
			DocVersion docVersion = new DocVersion();
			DocVersionDB docVersionDB = new DocVersionDB();
			docVersionDB.load(ctx, dvai.getDocVersionID(), docVersion);
			// Author, document ID and version counter are copied from the version only when it
			// loaded; otherwise the object keeps whatever values it already had.
			if (docVersion != null && docVersion.isLoaded()) {
				dvai.setAuthorID(docVersion.getAuthorID());
				dvai.setDocID(docVersion.getDocumentID());
				dvai.setVersionCounter(docVersion.getVersionCounter());
			}
			// Only a current-stage row pushes its cycle state onto the DocVersion, and only when
			// the two differ, so inserting a non-current or matching row never writes the version.
			if (docVersion.getApprovalCycle() != dvai.getApprovalCycleState() && dvai.getIsCurrentStage()) {
				docVersion.setApprovalCycle(dvai.getApprovalCycleState());
				docVersionDB.update(ctx, docVersion);
			}
			super.insert(ctx, TABLENAME, Id, dvai);
		}
	}
	
	/**
	 * Returns the first matching row as a loaded, unmodified object, or null when none matches; a
	 * null stageID drops the stage condition, and applyDeletedFlag=false also lets deleted rows
	 * match. No ordering is requested, so with several matches the row chosen depends on the
	 * database.
	 */
	public DocVersionApprovalInfo loadByDocVersionNStage(AppContext ctx, String docVerId,
															String stageID, boolean applyDeletedFlag)
			throws SQLException {
		DocVersionApprovalInfo retval = null;
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(docVerId, Columns.DocVer_ID,
					(short) 1);
			if(stageID!=null)
				formatter.addIdWhereField(stageID, Columns.STAGE_ID,
						(short) 1);
			if(applyDeletedFlag)
				formatter.addBooleanWhereField(false, "Deleted");
			statementString = formatter.getStatement();
			_logger.logp(Level.INFO, "DocVersionApprovalInfoDB",
					"loadByProjectNDocVersion", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			// Only the first row of the result is read; further matches are ignored.
			if (rs.next()) {
				retval = new DocVersionApprovalInfo();
				loadData(rs, retval);
				retval.setLoaded(true);
				retval.setModified(false);
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
					"loadByProjectNDocVersion", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
					"loadByProjectNDocVersion", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException x) {
				// ignore
			}
		}
		return retval;
	}
	
	/**
	 * Returns the first matching row, or a fresh unloaded object when none matches, so callers
	 * test isLoaded() rather than null.
	 */
	public DocVersionApprovalInfo loadByDocVersionAndCycleState(
			AppContext ctx, String docVerId, int status) throws SQLException {
		List<DocVersionApprovalInfo> result = new ArrayList<DocVersionApprovalInfo>();
		loadByDocVersionAndCycleState(ctx, docVerId, status, result);
		if (result.size() > 0) {
			return result.get(0);
		}
		return new DocVersionApprovalInfo();
	}

	/**
	 * Appends every non-deleted row of the version whose cycle state equals status to the caller's
	 * list without clearing it first; the objects are marked loaded, but their modified flag is
	 * left as loadData set it.
	 */
	public void loadByDocVersionAndCycleState(
			AppContext ctx, String docVerId, int status, List<DocVersionApprovalInfo> results) throws SQLException {
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		DocVersionApprovalInfo appInfo = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(docVerId, Columns.DocVer_ID, (short) 1);
			formatter.addIntWhereField(status, Columns.APPROVALCYCLESTATE, (short) 1, (short) -1);
			formatter.addBooleanWhereField(false, "Deleted");
			statementString = formatter.getStatement();
			_logger.logp(Level.INFO, "DocVersionApprovalInfoDB",
					"loadByDocVersionAndCycleState", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			while (rs.next()) {
				appInfo = new DocVersionApprovalInfo();
				loadData(rs, appInfo);
				appInfo.setLoaded(true);
				results.add(appInfo);
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
					"loadByDocVersionAndCycleState", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
					"loadByDocVersionAndCycleState", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException x) {
				// ignore
			}
		}
	}
	
	/**
	 * Attaches a workflow task ID to a document's approval row picked by
	 * loadLastStartedDocVersionApprovalInfo, but only when that row belongs to the given version
	 * and the workflow ID is well-formed; the write goes through the overridden update, so the
	 * DocVersion's cycle and approval state are refreshed at the same time.
	 */
	public void updateWorkflowIDInStartedStage(AppContext ctx,
			String documentID, String documentVersionID, String workflowID) throws SQLException, Exception {
		DocVersionApprovalInfo docVersionApprovalinfo = loadLastStartedDocVersionApprovalInfo(
				ctx, documentID, null);
		if (docVersionApprovalinfo != null
				&& docVersionApprovalinfo.getDocVersionID().equals(
						documentVersionID) && IdGenerator.isIDFormat(workflowID)) {
			docVersionApprovalinfo.setWorkflowTaskID(workflowID);
			update(ctx, docVersionApprovalinfo);
		}
	}
	
	/**
	 * Resolves each version's document by loading the DocVersion, then applies the single-version
	 * overload; versions that fail to load are skipped, and a null or empty vector does nothing.
	 */
	public void updateWorkflowIDInStartedStage(AppContext ctx,
			Vector<String> documentVersionIDs, String workflowID) throws SQLException, Exception {
		DocVersionDB docVersionDB = new DocVersionDB();
		if (!VectorUtils.isEmptyOrNull(documentVersionIDs)) {
			for (String docVersionID : documentVersionIDs) {
				DocVersion docVersion = new DocVersion();
				docVersionDB.load(ctx, docVersionID,
						docVersion);
				if (docVersion.isLoaded()) {
					updateWorkflowIDInStartedStage(ctx,
							docVersion.getDocumentID(), docVersionID, workflowID);
				}
			}
		}
	}

	/**
	 * Picks one non-deleted approval row of a document, the first one in ID order as set by the
	 * formatter's order arguments; when excludeDocVersionID is a well-formed ID, an extra
	 * DocVer_ID condition built with the formatter's operator code 11 is added. The returned
	 * object is never null; it is unloaded when no row matched.
	 */
	public DocVersionApprovalInfo loadLastStartedDocVersionApprovalInfo(
			AppContext ctx, String documentID, String excludeDocVersionID)
			throws SQLException {
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		DocVersionApprovalInfo appInfo = new DocVersionApprovalInfo();
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(documentID, Columns.DOC_ID,
					(short) 1);
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addOrderByField("ID",
					(short) -1, (short) 1);

			// A null or malformed exclude ID adds no condition, so every version of the document
			// is considered.
			if (IdGenerator.isIDFormat(excludeDocVersionID)) {
				formatter.addIdWhereField(excludeDocVersionID,
						Columns.DocVer_ID, (short) 11);
			}
			statementString = formatter.getStatement();
			_logger.logp(Level.INFO, "loadLastStartedDocVersionApprovalInfo",
					"loadLastStartedDocVersionApprovalInfo", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			if (rs.next()) {
				loadData(rs, appInfo);
				appInfo.setLoaded(true);
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
					"loadLastStartedDocVersionApprovalInfo", statementString,
					ex);
			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
					"loadLastStartedDocVersionApprovalInfo", statementString,
					ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException x) {
				// ignore
			}
		}
		return appInfo;
	}
	
	/**
	 * Looks up the non-deleted row for one version and stage ID; the object is created after the
	 * query runs, so on return it is never null and is only marked loaded when a row was found.
	 */
	public DocVersionApprovalInfo loadByDocVersionAndStageID(
			AppContext ctx, String docVerId, String StageID) throws SQLException {
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		DocVersionApprovalInfo appInfo = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(docVerId, Columns.DocVer_ID, (short) 1);
			formatter.addIdWhereField(StageID, Columns.STAGE_ID, (short) 1);
			formatter.addBooleanWhereField(false, "Deleted");
			statementString = formatter.getStatement();
			_logger.logp(Level.INFO, "DocVersionApprovalInfoDB",
					"loadByDocVersionAndStageID", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			appInfo = new DocVersionApprovalInfo();
			if (rs.next()) {
				loadData(rs, appInfo);
				appInfo.setLoaded(true);
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
					"loadByDocVersionAndStageID", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
					"loadByDocVersionAndStageID", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException x) {
				// ignore
			}
		}
		return appInfo;
	}

	/**
	 * The stageStatus argument is compared with the ApprovalCycleState column, not with a stage
	 * field; the first non-deleted match is returned loaded, otherwise an unloaded object.
	 */
	public DocVersionApprovalInfo loadByDocVersionAndStageStatus(
			AppContext ctx, String docVerId, short stageStatus)
			throws SQLException {
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		DocVersionApprovalInfo appInfo = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(docVerId, Columns.DocVer_ID,
					(short) 1);
			formatter.addShortWhereField(stageStatus, Columns.APPROVALCYCLESTATE, (short) 1,
					(short) -1);
			formatter.addBooleanWhereField(false, "Deleted");
			statementString = formatter.getStatement();
			_logger.logp(Level.INFO, "DocVersionApprovalInfoDB",
					"loadByDocVersionAndStageStatus", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			appInfo = new DocVersionApprovalInfo();
			if (rs.next()) {
				loadData(rs, appInfo);
				appInfo.setLoaded(true);
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
					"loadByDocVersionAndStageStatus", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
					"loadByDocVersionAndStageStatus", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException x) {
				// ignore
			}
		}
		return appInfo;
	}
	
	/**
	 * loads a map with docVersionID as a key and its DocVersionApprovalInfo object as a value
	 * @param ctx
	 * @param docVersionIDs
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String, DocVersionApprovalInfo> loadApprovalInfoByDocVersionIDs(AppContext ctx,
			List<String> docVersionIDs) throws SQLException {
		// Only non-deleted rows flagged as current stage are read, so each version maps to its
		// current stage; if a version still had several such rows, the last one read overwrites
		// the others in the map. The objects are filled by loadData but not marked loaded.
		HashMap<String,DocVersionApprovalInfo> docVersionApprovalList = new HashMap<>();
		if(docVersionIDs == null || docVersionIDs.isEmpty()){
			return docVersionApprovalList;
		}
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		formatter.addIdSetWhereField(docVersionIDs, Columns.DocVer_ID);
		formatter.addBooleanWhereField(true, Columns.IS_CURRENT_STAGE);
		formatter.addBooleanWhereField(false, "Deleted");
		String query = formatter.getStatement();
		try (Statement s = ctx.getConnection().createStatement();
		     ResultSet rs = s.executeQuery(query)) {
			DocVersionApprovalInfoDB docVersionApprovalInfoDB = new DocVersionApprovalInfoDB();
			while (rs.next()) {
				DocVersionApprovalInfo docVersionApprovalInfo = new DocVersionApprovalInfo();
				docVersionApprovalInfoDB.loadData(rs, docVersionApprovalInfo);
				docVersionApprovalList.put(docVersionApprovalInfo.getDocVersionID(), docVersionApprovalInfo);
			}
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "loadApprovalInfoByDocVersionIDs", e);
			throw e;
		}
		return docVersionApprovalList;
	}

	/**
	 * Returns the version's non-deleted current-stage row, or null when the version has none;
	 * unlike the stage-ID and cycle-state lookups, a miss yields null rather than an unloaded
	 * object.
	 */
	public DocVersionApprovalInfo loadByDocVersionOngoingStage(
			AppContext ctx, String docVerId) throws SQLException {
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		DocVersionApprovalInfo appInfo = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(docVerId, Columns.DocVer_ID,
					(short) 1);
			// The current flag is compared as the short value 1 here, while other queries use a
			// boolean where field on the same column.
			formatter.addShortWhereField((short) 1, Columns.IS_CURRENT_STAGE, (short) 1,
					(short) -1);
			formatter.addBooleanWhereField(false, "Deleted");
			statementString = formatter.getStatement();
			_logger.logp(Level.INFO, "DocVersionApprovalInfoDB",
					"loadByDocVersionOngoingStage", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			if (rs.next()) {
				appInfo = new DocVersionApprovalInfo();
				loadData(rs, appInfo);
				appInfo.setLoaded(true);
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
					"loadByDocVersionOngoingStage", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
					"loadByDocVersionOngoingStage", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException x) {
				// ignore
			}
		}
		return appInfo;
	}

	/**
	 * Finds a version's non-deleted row by stage counter and, when given, stage name; a null or
	 * empty name matches on the counter alone, so two stages that share a counter would both
	 * qualify and the first row read wins.
	 */
	public DocVersionApprovalInfo loadByDocVersionStageNameAndCounter(
			AppContext ctx, String docVerId, String stageName, int stageCounter)
			throws SQLException {
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		DocVersionApprovalInfo appInfo = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(docVerId, Columns.DocVer_ID,
					(short) 1);
			if (stageName != null && stageName.length() > 0) {
				formatter.addStringWhereField(stageName, Columns.STAGE_NAME,
						(short) 1, (short) -1);
			}
			formatter.addIntWhereField(stageCounter, Columns.STAGE_COUNTER,
					(short) 1, (short) -1);
			formatter.addBooleanWhereField(false, "Deleted");
			statementString = formatter.getStatement();
			_logger.logp(Level.INFO, "DocVersionApprovalInfoDB",
					"loadByDocVersionStageNameAndCounter", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			appInfo = new DocVersionApprovalInfo();
			if (rs.next()) {
				loadData(rs, appInfo);
				appInfo.setLoaded(true);
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
					"loadByDocVersionStageNameAndCounter", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
					"loadByDocVersionStageNameAndCounter", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException x) {
				// ignore
			}
		}
		return appInfo;
	}
	
	/**
	 * Loads non-deleted rows of a project whose own DueDate_Attribute_ID is the given attribute,
	 * filtered on cycle state with value 2 and the formatter's operator code 6, and kept only when
	 * an EXISTS subquery finds a non-deleted Project_Docs entry for the row's version.
	 */
	private Vector<DocVersionApprovalInfo> findByProjectIDDuedateAttributeID(AppContext ctx, String projectID, String attributeID) throws SQLException{
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		Vector<DocVersionApprovalInfo> startedApprovalRecords = new Vector<DocVersionApprovalInfo>();
		try {
			SqlSelectFormatter selectFormatter = ctx.getSqlSelectFormatter();
			selectFormatter.clear();
			// The subquery is correlated: its where clause ties Project_Docs.Version_Id to the
			// outer table's DocVer_ID column, so it is evaluated per approval row.
			selectFormatter.setView("Project_Docs");
			selectFormatter.addColumnWhereField("Project_Docs.Version_Id",DocVersionApprovalInfoDB.TABLENAME +"." + "DocVer_ID");
			selectFormatter.addBooleanWhereField(false, "Deleted");
			String selectWhereStatement = selectFormatter.getStatement();
			
			// The inner statement has already been rendered to a string, so fetching and clearing
			// a formatter again here cannot disturb it.
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(DocVersionApprovalInfoDB.TABLENAME);
			formatter.addExistsStatement(selectWhereStatement);
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addIdWhereField(projectID,DocVersionApprovalInfoDB.Columns.Project_ID,(short) 1);
			formatter.addIdWhereField(attributeID,DocVersionApprovalInfoDB.Columns.DUEDATEATTRIBUTEID,(short) 1);
			formatter.addIntWhereField(2,DocVersionApprovalInfoDB.Columns.APPROVALCYCLESTATE, (short) 6, (short) -1 );
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			while (rs.next()) {
				DocVersionApprovalInfo dvai = new DocVersionApprovalInfo();
				loadData(rs, dvai);
				startedApprovalRecords.add(dvai);
			}
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE,
					"cannot load the approval records " + ex.getMessage());
			throw ex;
		} catch (Exception ex) {
			_logger.log(Level.SEVERE,
					"cannot load the approval records " + ex.getMessage());
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException x) {
				_logger.log(Level.SEVERE, x.getMessage());
			}
		}
		return startedApprovalRecords;
	}
	
	/**
	 * 
	 * @param ctx
	 * @param projectID
	 * @param attributeID
	 * @return Vector of the current-stage approvals of the project whose approval rule uses the attribute ID as due date attribute.
	 * @throws SQLException
	 */
	private Vector<DocVersionApprovalInfo> findByProjectIDFinalDueDateDuedateAttributeID(AppContext ctx, String projectID, String attributeID) throws SQLException{
		// The EXISTS subquery joins Approval_Rule to Project_Docs and matches rules of the project
		// whose DueDate_Attribute_ID is the given attribute, correlated to the outer row by
		// version ID; the outer query keeps non-deleted current-stage rows that pass the same
		// cycle-state filter as findByProjectIDDuedateAttributeID.
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		Vector<DocVersionApprovalInfo> startedApprovalRecords = new Vector<DocVersionApprovalInfo>();
		try {
			SqlSelectFormatter selectFormatter = ctx.getSqlSelectFormatter();
			selectFormatter.clear();
			selectFormatter.setView("Approval_Rule");
			selectFormatter.addJoin("Project_Docs","Project_Docs","Approval_Rule.DocVersion_ID", "Project_Docs.Version_Id", JoinField.JOIN_INNER);
			selectFormatter.addIdWhereField(projectID,"Project_Docs.Project_Id", (short) 1);
			selectFormatter.addIdWhereField(attributeID,"Approval_Rule.DueDate_Attribute_ID", (short) 1);
			selectFormatter.addBooleanWhereField(false, "Project_Docs.Deleted");
			selectFormatter.addBooleanWhereField(false, "Approval_Rule.Deleted");
			// This correlation column ties each candidate rule back to the outer approval row's
			// DocVer_ID; without it the EXISTS would be true for every row once any rule in the
			// project matched.
			selectFormatter.addColumnWhereField("docVersion_approval_info.DocVer_ID", "Project_Docs.Version_Id", 1, (short) 0);
			String selectWhereStatement = selectFormatter.getStatement();
			
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(DocVersionApprovalInfoDB.TABLENAME);
			formatter.addExistsStatement(selectWhereStatement);
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addIntWhereField(1 ,DocVersionApprovalInfoDB.Columns.IS_CURRENT_STAGE, (short) 1, (short) -1);
			formatter.addIntWhereField(2,DocVersionApprovalInfoDB.Columns.APPROVALCYCLESTATE, (short) 6, (short) -1 );
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			while (rs.next()) {
				DocVersionApprovalInfo dvai = new DocVersionApprovalInfo();
				loadData(rs, dvai);
				// The modified flag is reset after loading so that in updateDueDates isModified()
				// reports only whether the recalculated due date changed the object.
				dvai.setModified(false);
				startedApprovalRecords.add(dvai);
			}
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE,
					"cannot load the approval records " + ex.getMessage());
			throw ex;
		} catch (Exception ex) {
			_logger.log(Level.SEVERE,
					"cannot load the approval records " + ex.getMessage());
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException x) {
				_logger.log(Level.SEVERE, x.getMessage());
			}
		}
		return startedApprovalRecords;
	}
	

	/**
	 * Returns all rows of one version ordered by stage counter, each marked loaded; with
	 * applyDeletedFlag=false deleted stages are included too. On success the vector is never null,
	 * just empty when the version has no rows.
	 */
	public Vector<DocVersionApprovalInfo> loadApprovalStages(
			AppContext ctx, String docVerId, boolean applyDeletedFlag) throws SQLException {
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		Vector<DocVersionApprovalInfo> appInfo = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(docVerId, Columns.DocVer_ID,
					(short) 1);
			if (applyDeletedFlag) {
				formatter.addBooleanWhereField(false, "Deleted");
			}
			formatter.addOrderByField(Columns.STAGE_COUNTER);
			statementString = formatter.getStatement();
			_logger.logp(Level.INFO, "DocVersionApprovalInfoDB",
					"loadApprovalStages", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			appInfo = new Vector<DocVersionApprovalInfo>();
			while (rs.next()) {
				DocVersionApprovalInfo docVersionAppInfo = new DocVersionApprovalInfo();
				loadData(rs, docVersionAppInfo);
				docVersionAppInfo.setLoaded(true);
				appInfo.add(docVersionAppInfo);
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
					"loadApprovalStages", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
					"loadApprovalStages", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException e) {
				// ignore
			}
		}
		return appInfo;
	}
	
	/**
	 * Groups the non-deleted stage rows of several documents by document ID; documents with no
	 * rows are absent from the map rather than mapped to an empty vector, and a null or empty
	 * input returns an empty map without querying.
	 */
	public Map<String, Vector<DocVersionApprovalInfo>> loadApprovalStagesByDocumentID(
			AppContext ctx, Collection<String> documentIds) throws SQLException {
		if (documentIds == null || documentIds.size() == 0) {
			return new HashMap<>();
		}

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		
		// A single ID uses a plain equality condition and several IDs use the formatter's set
		// condition; both select the same rows.
		if (documentIds.size() == 1) {
			formatter.addIdWhereField(documentIds.stream().findFirst().get(), Columns.DOC_ID, (short) 1);
		} else {
			formatter.addIdSetWhereField(documentIds, Columns.DOC_ID);
		}

		// Sorting by version then stage counter means each document's vector lists its versions'
		// stages in that order as they are appended below.
		formatter.addOrderByField(Columns.DocVer_ID);
		formatter.addOrderByField(Columns.STAGE_COUNTER);
		formatter.addBooleanWhereField(false, "Deleted");

		String query = formatter.getStatement();
		_logger.logp(Level.INFO, "DocVersionApprovalInfoDB", "loadApprovalStagesByDocumentID", query);

		Map<String, Vector<DocVersionApprovalInfo>> data = new HashMap<>();
		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(query)) {
			while (rs.next()) {
				DocVersionApprovalInfo docVersionAppInfo = new DocVersionApprovalInfo();
				loadData(rs, docVersionAppInfo);
				docVersionAppInfo.setLoaded(true);
				
				// The first row seen for a document creates and registers its vector; later rows
				// append to the same vector.
				Vector<DocVersionApprovalInfo> docData = null;
				if (data.containsKey(docVersionAppInfo.getDocID())) {
					docData = data.get(docVersionAppInfo.getDocID());
				} else {
					docData = new Vector<>();
					data.put(docVersionAppInfo.getDocID(), docData);
				}
				
				docData.add(docVersionAppInfo);
			}
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "loadApprovalStagesByDocumentID", e);
			throw e;
		}

		return data;
	}

	/**
	 * Reads a version's approvers from the approvers view, left-joined to non-deleted forwarded
	 * actions, and returns each approver once plus one extra entry per forward. With a well-formed
	 * userID the SQL adds conditions on the approver user column and the forwarded-to column,
	 * grouped by the formatter's group arguments; with includeOnlyStartedStage only rows whose
	 * cycle state is 1 are read.
	 */
	public Vector<ComplexStageApprover> loadDocVersionApprovers(
			AppContext ctx, String userID, String docVersionID, boolean includeOnlyStartedStage) throws SQLException {
		final String FORWARD_ACTIONS = "FA";
		ForwardActionDB forwardActionDB = new ForwardActionDB();

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(DocVersionApprovalInfoDB.DOCVERSIONAPPQ);

		List<Pair<String,String>> joinFields = new ArrayList<>();
		// The left join keys each forward on the approver's SA_ID and keeps only undeleted
		// forwards, so an approver with no forwards still yields one row and one with N forwards
		// yields N rows.
		joinFields.add(new Pair<String, String>(FORWARD_ACTIONS + ".STAGE_APPROVER_ID", DocVersionApprovalInfoDB.DOCVERSIONAPPQ + ".SA_ID"));
		joinFields.add(new Pair<String, String>(FORWARD_ACTIONS + ".Deleted", "0"));
		formatter.addJoin("Forwarded_Actions", FORWARD_ACTIONS, JoinField.JOIN_LEFT, joinFields);

		formatter.addResultField(DocVersionApprovalInfoDB.DOCVERSIONAPPQ + ".*", null);
		// Adds the forwarded-action columns under the FA prefix so that loadDataWithPrefix can
		// read them from the same row as the approver.
		forwardActionDB.setupInfoQuery(formatter, FORWARD_ACTIONS, FORWARD_ACTIONS);
		
		formatter.addIdWhereField(docVersionID, DocVersionApprovalInfoDB.ViewColumns.DocVer_ID, (short) 1);
		if(includeOnlyStartedStage){
			formatter.addIntWhereField(1,DocVersionApprovalInfoDB.ViewColumns.APPROVALCYCLESTATE, (short) 1, (short) -1);
		}
		if (IdGenerator.isIDFormat(userID)) {
			formatter.addIdWhereField(userID, "SA_User_ID", (short) 1, 2, (short) 1);
			formatter.addIdWhereField(userID, FORWARD_ACTIONS + ".FORWARDED_TO_ID", (short) 1, 2, (short) 2);
		}

		String statementString = formatter.getStatement();
		
		Vector<ComplexStageApprover> appInfo = new Vector<>();
		// The two key sets remove the repeats caused by the join: an approver appears on one row
		// per forward, and each forward ID must be emitted once.
		Set<String> approverKeys = new HashSet<>(); 
		Set<String> forwardKeys = new HashSet<>();
		
		ComplexStageApproverDB complexStageApproverDB = new ComplexStageApproverDB();
		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString)) {
			while (rs.next()) {
				ComplexStageApprover complexStageApprover = new ComplexStageApprover();
				complexStageApproverDB.loadViewData(rs, _jdbcUtil, complexStageApprover);
				// The approver key joins the approver row's object ID with its user ID; for
				// example approver A with forwards F1 and F2 gives two rows, and the result
				// becomes A, A+F1, A+F2.
				String approverID = complexStageApprover.getObjectID() + complexStageApprover.approverUserID();
				// With a null userID every approver passes; otherwise only approvers whose user ID
				// equals it are kept. A non-null userID that is not a well-formed ID adds no SQL
				// condition, but this filter still applies.
				if (!approverKeys.contains(approverID) &&
					(userID == null || Objects.equals(complexStageApprover.approverUserID(), userID))) {
					// The plain approver entry carries no forward action even when its row joined
					// one; forwards are emitted as separate copies below.
					complexStageApprover.setForwardAction(null);
					appInfo.add(complexStageApprover);
					approverKeys.add(approverID);
				}
				
				ForwardAction forwardAction = new ForwardAction();
				forwardActionDB.loadDataWithPrefix(rs, forwardAction, FORWARD_ACTIONS);
				// A row without a joined forward gives a forward object whose ID fails isIDFormat,
				// so no copy is made; with a userID, only forwards sent to that user are kept, so
				// approver X forwarding to U yields just the forwarded copy.
				if (IdGenerator.isIDFormat(forwardAction.getObjectID()) &&
					!forwardKeys.contains(forwardAction.getObjectID())&&
					(userID == null || Objects.equals(forwardAction.getForwardTo(), userID))) {
					// The forwarded entry copies the approver's data, then takes its forward
					// action and active flag from the forward, independent of the plain approver
					// entry.
					ComplexStageApprover forwardedApprover = new ComplexStageApprover();
					forwardedApprover.copy(complexStageApprover);
					forwardedApprover.setForwardAction(forwardAction);
					forwardedApprover.setActive(forwardAction.isActive());
					appInfo.add(forwardedApprover);
					forwardKeys.add(forwardAction.getObjectID());
				}
			}
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, statementString, ex);
			throw ex;
		} 
		return appInfo;
	}
	
	/**
	 * Lists the approvers of one version and stage from the approvers view without forwards or
	 * de-duplication, one entry per view row; with includeIndirect=false only rows whose
	 * DVAI_IsIndirect is false are read.
	 */
	public Vector<ComplexStageApprover> loadByDocVersionAnStageApprovers(
			AppContext ctx, String docVersionID, String stageID, boolean includeIndirect)
			throws SQLException, Exception {
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		Vector<ComplexStageApprover> appInfo = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(DocVersionApprovalInfoDB.DOCVERSIONAPPQ);
			formatter.addIdWhereField(docVersionID, DocVersionApprovalInfoDB.ViewColumns.DocVer_ID, (short) 1);
			formatter.addIdWhereField(stageID, DocVersionApprovalInfoDB.ViewColumns.STAGE_ID, (short) 1);
			if (!includeIndirect) {
				formatter.addBooleanWhereField(false, DocVersionApprovalInfoDB.ViewColumns.ISINDIRECT);
			}
			statementString = formatter.getStatement();
			_logger.logp(Level.INFO, "DocVersionApprovalInfoDB",
					"loadByDocVersionAnStageApprovers", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			appInfo = new Vector<ComplexStageApprover>();
			ComplexStageApproverDB complexStageApproverDB = new ComplexStageApproverDB();
			while (rs.next()) {
				ComplexStageApprover complexStageApprover = new ComplexStageApprover();
				complexStageApproverDB.loadViewData(rs, _jdbcUtil, complexStageApprover);
				appInfo.add(complexStageApprover);
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
					"loadByDocVersionAnStageApprovers", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
					"loadByDocVersionAnStageApprovers", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException x) {
				// ignore
			}
		}
		return appInfo;
	}

	/**
	 * Fills the caller's element with the version's non-deleted current-stage row and returns
	 * true, or returns false and leaves the element untouched when there is none.
	 */
	public boolean loadApprovalStatusByDocVersion(AppContext ctx,
			DocVersionApprovalInfo element, String docVerId) throws SQLException {
		boolean retval = false;
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(docVerId, Columns.DocVer_ID,
					(short) 1);
			formatter.addBooleanWhereField(true, Columns.IS_CURRENT_STAGE);
			formatter.addBooleanWhereField(false, "Deleted");
			statementString = formatter.getStatement();
			_logger.logp(Level.INFO, "DocVersionApprovalInfoDB",
					"loadApprovalStatusByDocVersion", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			if (rs.next()) {
				loadData(rs, element);
				element.setLoaded(true);
				element.setModified(false);
                retval = true;
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
					"loadApprovalStatusByDocVersion", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
					"loadApprovalStatusByDocVersion", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException x) {
				//ignore
			}
		}
		return retval;
	}
	
	/**
	 * Appends the non-deleted current-stage rows of several versions to the caller's list and
	 * returns true when at least one row was found; an empty or absent ID collection returns true
	 * without querying and without adding anything.
	 */
	public boolean loadApprovalStatusByDocVersions(AppContext ctx, List<DocVersionApprovalInfo> elements,
			Collection<String> docVerIds) throws SQLException {
		boolean retval = false;
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		// This early return answers true, unlike a query that finds no rows, which answers false.
		if(!CollectionUtils.checkForValue(docVerIds)){
			return true;
		}
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addIdSetWhereField(docVerIds, Columns.DocVer_ID);
			formatter.addBooleanWhereField(true, Columns.IS_CURRENT_STAGE);
			formatter.addBooleanWhereField(false, "Deleted");
			statementString = formatter.getStatement();
			_logger.logp(Level.INFO, "DocVersionApprovalInfoDB",
					"loadApprovalStatusByDocVersion", statementString);
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			while (rs.next()) {
				DocVersionApprovalInfo element = new DocVersionApprovalInfo();
				loadData(rs, element);
				element.setLoaded(true);
				element.setModified(false);
				elements.add(element);
				retval = true;
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
					"loadApprovalStatusByDocVersion", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
					"loadApprovalStatusByDocVersion", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException x) {
				//ignore
			}
		}
		return retval;
	}

	/**
	 * Writes the row and then mirrors its cycle state and approval state onto the matching
	 * DocVersion, both under one sub-transaction that commits only if both writes succeed.
	 */
	@Override
	public void update(AppContext ctx, DocVersionApprovalInfo base) throws SQLException, Exception{
		DocVersionApprovalInfo dvai = base;
		String docVersionID = dvai.getDocVersionID();
		// The sub-transaction is tied to the context's connection; it is committed after both
		// updates, rolled back on any exception, and closed in finally on every path.
		SubTransaction tr = SubTransaction.getSubTransaction(ctx
				.getConnection());
		try {
			// Clearing the started date on the passed object makes setupData leave the StartedDate
			// column out, so an update keeps the stored start date; the user column is likewise
			// written only when it passes IdGenerator.isIDFormat. The caller's object keeps the
			// cleared values after the call.
			base.setStartedDate(null);
			base.setStartedUserID(null);
			super.update(ctx, TABLENAME, base);
			DocVersion docVersion = new DocVersion();
			DocVersionDB docVersionDB = new DocVersionDB();
			docVersionDB.load(ctx, docVersionID, docVersion);
			// A workflow-managed stage in cycle state FINISHED is pushed to the document version as
			// cycle WAITING_FOR_WORKFLOW with a fixed approval status, so the version shows a
			// different state from this row; every other case copies the cycle and approval state
			// across as they are.
			if(dvai.isWorkflowManaged() && dvai.getApprovalCycleState() == DocVersionApprovalInfo.ApprovalCycleStates.FINISHED){
				docVersion.setApprovalCycle(DocVersionApprovalInfo.ApprovalCycleStates.WAITING_FOR_WORKFLOW);
				docVersion.setApprovalStatus("00001_0000000002");
			}else{
				docVersion.setApprovalCycle(base.getApprovalCycleState());
				docVersion.setApprovalStatus(base.getApprovalState());
			}
			// The DocVersion is loaded after the row update and written back with the state chosen
			// above; if that write fails, the rollback also undoes the row update.
			docVersionDB.update(ctx, docVersion);
			tr.commit();
		} catch (Exception e) {
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
					"update", e.getMessage());
			tr.rollback();
			throw e;
		} finally {
			tr.close();
		}
	}
	
	/**
	 * Stamps Overdue_Notification_Sent_At through the formatter's single-argument timestamp field
	 * on the current-stage rows of the given versions, in batches of 100 IDs; for example 250 IDs
	 * run as three updates of 100, 100 and 50. Null or empty input does nothing.
	 */
	public void updateOverdueReminerSetItems(AppContext ctx, Set<String> docVersionIDs) throws SQLException, Exception{
		Statement s = null;
		String statementString = "";
		if (docVersionIDs == null || docVersionIDs.size() == 0) {
			return;
		}
		// Batching keeps each IN list at no more than 100 IDs; each batch is its own statement, so
		// if a later batch fails, earlier batches have already run on the connection.
		List<List<String>> bacthedDocVersionIDs = CollectionUtils.batch(docVersionIDs, 100);
		SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();

		for (List<String> curDVIDsBatch : bacthedDocVersionIDs) {
			try {
				formatter.clear();
				formatter.setView(TABLENAME);
				formatter.addTimestampField(Columns.OVERDUE_NOTIFICATION_SENT_AT);
				formatter.addIdSetWhereField(curDVIDsBatch, Columns.DocVer_ID);
				// Only the current-stage row of each version is stamped; its older stage rows keep
				// their previous value.
				formatter.addBooleanWhereField(true, Columns.IS_CURRENT_STAGE);
				statementString = formatter.getUpdateStatement();
				// Each batch creates its own statement and the finally block closes it before the
				// next batch starts.
				s = ctx.getConnection().createStatement();
				s.executeUpdate(statementString);
			} catch (SQLException ex) {
				_logger.log(Level.SEVERE, statementString, ex);
				throw ex;
			} catch (Exception ex) {
				_logger.log(Level.SEVERE, statementString, ex);
				throw ex;
			} finally {
				try {
					if (s != null)
						s.close();
				} catch (SQLException x) {
					// ignore
				}
			}
		}
	}

	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
		
	}

	/**
	 * Adds every stored column to the insert or update being built, converting the due-date offset
	 * from milliseconds to seconds; for example 86,400,000 ms is written as 86400, and 1,500 ms as
	 * 1 because the division truncates.
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, DocVersionApprovalInfo object) {
		try{
			DocVersionApprovalInfo dvai = object;
			formatter.addIdField(Columns.Project_ID, dvai.getProjectID());
			formatter.addIdField(Columns.DocVer_ID, dvai.getDocVersionID());
			formatter.addIdField(Columns.APPROVALSTATE,
					dvai.getApprovalState());
			formatter.addShortField(Columns.APPROVALCYCLESTATE,
					dvai.getApprovalCycleState());
			formatter.addTimestampField(Columns.APPROVALDUEDATE,
					dvai.getApprovalDueDate());
			formatter.addIdField(Columns.DUEDATEATTRIBUTEID,
					dvai.getDueDateAttributeID());
			// converting milli seconds to seconds by dividing with 1000
			formatter.addIntField(Columns.DUEDATEOFFSET,
					(int) (dvai.getDueDateOffset() / 1000));
			// The deprecated sent flag is still written alongside the sent-at timestamp on every
			// insert and update.
			formatter.addBooleanField(Columns.OVERDUE_NOTIFICATION_SENT, dvai.isOverdueNotificationSent());
			formatter.addTimestampField(Columns.OVERDUE_NOTIFICATION_SENT_AT, dvai.getOverdueNotificationSentAt());
			formatter.addIdField(Columns.DOC_ID, dvai.getDocID());
			formatter.addIdField(Columns.AUTHORID, dvai.getAuthorID());
			formatter.addShortField(Columns.VERSIONCOUNTER,
					dvai.getVersionCounter());
			formatter.addIdField(Columns.STAGE_ID, dvai.getStageID());
			formatter.addStringField(Columns.STAGE_NAME,
					dvai.getStageName(), false);
			formatter.addShortField(Columns.STAGE_COUNTER, dvai.getStageCounter());
			formatter.addIdField(Columns.STAGE_COPIEDFROM, dvai.getStageCopiedFrom());
			formatter.addBooleanField(Columns.IS_CURRENT_STAGE, dvai.getIsCurrentStage());
			formatter.addBooleanField(Columns.COND_APPROVAL_ALLOWED, dvai.getCondApprovalAllowed());
			formatter.addBooleanField(Columns.FWD_APPROVAL_LINK_ALLOWED, dvai.getFwdApprovalLinkAllowed());
			formatter.addBooleanField(Columns.KEEP_FORWARD_APPROVAL_UPON_NEW_VERSION, dvai.getKeepForwardedApprovalNewVersion());
			formatter.addBooleanField("Deleted", object.isDeleted());

			// The started date is written only when set and not the zeroTime sentinel, so a null
			// date leaves the stored value as it is rather than clearing it.
			if (dvai.getStartedDate() != null && dvai.getStartedDate() != BaseAttrValue.zeroTime) {
				formatter.addTimestampField(Columns.STARTEDDATE, dvai.getStartedDate());
			}
			String starterUserId = dvai.getStartedUserID();
			// The starter, delegate and workflow-task IDs are written only when they are
			// well-formed IDs; otherwise the column is left out and keeps its stored value on
			// update.
			if (IdGenerator.isIDFormat(starterUserId)) {
				formatter.addIdField(Columns.STARTEDUSERID, dvai.getStartedUserID());
			}
			String starterDelegateId = dvai.getStarterDelegateID();
			if (IdGenerator.isIDFormat(starterDelegateId)) {
				formatter.addIdField(Columns.STARTEDDELEGATEID, starterDelegateId);
			}
			String workflowTaskID = dvai.getWorkflowTaskID();
			if (IdGenerator.isIDFormat(workflowTaskID)) {
				formatter.addIdField(Columns.WFTASKID, workflowTaskID);
			}
			formatter.addShortField(Columns.NEWVERSIONPINSTATUS, dvai.getNewVersionPinStatus());
		}catch(Exception ex){
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
					"setupData", ex.getMessage());
		}
	}

	@Override
	protected void saveSubitems(AppContext ctx, DocVersionApprovalInfo object)
			throws SQLException, Exception {
		
	}

	/**
	 * Fills the object from the current result-set row after the base class has read the common
	 * fields; the table-specific columns are read only when the base load reports success, and its
	 * result is returned.
	 */
	@Override
	public boolean loadData(ResultSet rs, DocVersionApprovalInfo object)
			throws SQLException {
		boolean retval = false;
		retval = super.loadData(rs, object);
		DocVersionApprovalInfo dvai = object;
		if (retval) {
			try {
				dvai.setProjectID(JdbcUtility.getID(rs, Columns.Project_ID));
				dvai.setDocVersionID(JdbcUtility
						.getID(rs, Columns.DocVer_ID));
				dvai.setApprovalState(JdbcUtility.getID(rs,
						Columns.APPROVALSTATE));
				dvai.setApprovalCycleState(rs
						.getShort(Columns.APPROVALCYCLESTATE));
				Timestamp duedate = rs.getTimestamp(Columns.APPROVALDUEDATE);
				// A stored due date at the epoch (getTime() == 0) is read as null, so "no due
				// date" comes back as null; the started date below is read the same way.
				if (duedate != null && duedate.getTime() == 0) {
					dvai.setApprovalDueDate((Timestamp) null);
				} else {
					dvai.setApprovalDueDate(duedate);
				}
				dvai.setDueDateAttributeID(JdbcUtility.getID(rs,
						Columns.DUEDATEATTRIBUTEID));
				// converting secs to milli secs by multiplying with 1000
				dvai.setDueDateOffset(rs
						.getLong(Columns.DUEDATEOFFSET) * 1000);
				dvai.setOverdueNotificationSent(rs.getBoolean(Columns.OVERDUE_NOTIFICATION_SENT)); 
				dvai.setOverdueNotificationSentAt(rs.getTimestamp(Columns.OVERDUE_NOTIFICATION_SENT_AT));
				dvai.setDocID(JdbcUtility
						.getID(rs, Columns.DOC_ID));
				dvai.setAuthorID(JdbcUtility
						.getID(rs, Columns.AUTHORID));
				dvai.setVersionCounter(rs
						.getShort(Columns.VERSIONCOUNTER));
				dvai.setStageID(JdbcUtility.getID(rs,
						Columns.STAGE_ID));
				dvai.setStageName(JdbcUtility
						.getString(rs, Columns.STAGE_NAME));
				dvai.setStageCopiedFrom(JdbcUtility
						.getID(rs, Columns.STAGE_COPIEDFROM));
				dvai.setStageCounter(rs
						.getShort(Columns.STAGE_COUNTER));
				dvai.setIsCurrentStage(rs
						.getBoolean(Columns.IS_CURRENT_STAGE));
				dvai.setCondApprovalAllowed(rs
						.getBoolean(Columns.COND_APPROVAL_ALLOWED));
				dvai.setFwdApprovalLinkAllowed(rs
						.getBoolean(Columns.FWD_APPROVAL_LINK_ALLOWED));
				dvai.setKeepForwardedApprovalWhenNewVersion(rs
						.getBoolean(Columns.KEEP_FORWARD_APPROVAL_UPON_NEW_VERSION));
				
				Timestamp starteddate = rs.getTimestamp(Columns.STARTEDDATE);
				if (starteddate != null && starteddate.getTime() == 0) {
					dvai.setStartedDate((Timestamp) null);
				} else {
					dvai.setStartedDate(starteddate);
				}
				dvai.setStartedUserID(JdbcUtility.getID(rs,
						Columns.STARTEDUSERID));
				dvai.setStarterDelegateID(JdbcUtility.getID(rs,
						Columns.STARTEDDELEGATEID));
				dvai.setWorkflowTaskID(
						JdbcUtility.getID(rs, Columns.WFTASKID));
				// The pin status goes through JdbcUtility.getShort, unlike the other short
				// columns, which use rs.getShort directly.
				dvai.setNewVersionPinStatus(JdbcUtility.getShort(rs, Columns.NEWVERSIONPINSTATUS));
				retval = true;
			} catch (SQLException ex) {
				_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
						"loadData", ex.getMessage());
				throw ex;
			} catch (RuntimeException ex) {
				_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB",
						"loadData", ex.getMessage());
				throw ex;
			}
		}
		return retval;
	}
	
	/**
	 * Fills an object from the DVAI_ columns of an approvers-view row; it sets ID, deleted flag,
	 * modification time, states, due data, stage name and counter, workflow task and pin status,
	 * but not project, version, document or author. Unlike loadData, an epoch due date is kept as
	 * is rather than turned into null, while the offset is scaled to milliseconds the same way.
	 */
	public void loadViewData(ResultSet rs, DocVersionApprovalInfo dvai) throws SQLException {
		dvai.setObjectID(JdbcUtility.getID(rs, ViewColumns.ID));
		dvai.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED));
		dvai.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED));
		dvai.setApprovalState(JdbcUtility
				.getID(rs, ViewColumns.APPROVALSTATE));
		dvai.setApprovalCycleState(rs.getShort(ViewColumns.APPROVALCYCLESTATE));
		dvai.setApprovalDueDate(rs.getTimestamp(ViewColumns.APPROVALDUEDATE));
		dvai.setDueDateAttributeID(rs.getString(ViewColumns.DUEDATEATTRIBUTEID));
		dvai.setDueDateOffset(rs.getLong(ViewColumns.DUEDATEOFFSET) * 1000);
		dvai.setOverdueNotificationSent(rs.getBoolean(ViewColumns.OVERDUE_NOTIFICATION_SENT)); 
		dvai.setOverdueNotificationSentAt(rs.getTimestamp(ViewColumns.OVERDUE_NOTIFICATION_SENT_AT));
		dvai.setStageName(rs.getString(ViewColumns.STAGE_NAME));
		dvai.setStageCounter(rs.getShort(ViewColumns.STAGE_COUNTER));	
		dvai.setWorkflowTaskID(JdbcUtility.getID(rs, ViewColumns.WFTASKID));
		dvai.setNewVersionPinStatus(JdbcUtility.getShort(rs, ViewColumns.NEWVERSIONPINSTATUS));
	}

	/**
	 * Loads one row by its own ID through the base class, with the table name supplied.
	 */
	public boolean load(AppContext ctx, String Id, DocVersionApprovalInfo base) throws SQLException {
		return super.load(ctx, TABLENAME, Id, base);
	}
	
	/**
	 * Delegates to the base-class column loader, matching rows by Stage_ID within the given fetch
	 * handler.
	 */
	public FetchResult<DocVersionApprovalInfo> loadByStageID(FetchHandler fh, AppContext ctx, String Id) {
		return loadByColumnId(fh, ctx, Id, Columns.STAGE_ID);
	}

	/**
	 * Soft-deletes one row by ID through the base class rather than removing it.
	 */
	public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception {
		markAsDeleted(ctx, Id, TABLENAME, "ID", false);
	}
	
	/**
	 * Soft-deletes, in one update, every row of the project whose DocVer_ID is among the IDs of
	 * the document's Doc_Version rows; the version IDs come from a subquery built by the consumer,
	 * so no versions are loaded into memory.
	 */
	public void markAsDeletedByDocAndProject(AppContext ctx, String docId, String projectId) throws SQLException, Exception {
		Statement s = null;
		String statementString = "";
		try{
			// The consumer fills a fresh select formatter with the subquery, so the update
			// formatter is not cleared while the subquery is built.
			Consumer<SqlSelectFormatter> subFormatterConsumer = (helpFormatter -> {
				helpFormatter.setView("Doc_Version");
				helpFormatter.addResultField("ID");
				helpFormatter.addIdWhereField(docId, "Doc_Id", (short) 1);
			});
			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
			formatter.clear();
			formatter.setView(DocVersionApprovalInfoDB.TABLENAME);
			formatter.addTimestampField("Last_Modified");
			formatter.addBooleanField("Deleted", true);
			// Besides setting Deleted, the update sets the cycle state to -1, clears the due date
			// and resets the deprecated sent flag in the same statement.
			formatter.addIntField(DocVersionApprovalInfoDB.Columns.APPROVALCYCLESTATE, -1);
			formatter.addTimestampField(DocVersionApprovalInfoDB.Columns.APPROVALDUEDATE, (Timestamp) null);
			formatter.addBooleanField(DocVersionApprovalInfoDB.Columns.OVERDUE_NOTIFICATION_SENT, false);
			formatter.addIdWhereField(projectId, "Project_Id", (short) 1);
			formatter.addStringInWhereField(subFormatterConsumer, DocVersionApprovalInfoDB.Columns.DocVer_ID, (short) 9, (short) -1);
			statementString = formatter.getUpdateStatement();
			s = ctx.getConnection().createStatement();
			s.executeUpdate(statementString);
		}catch(SQLException ex){
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB", "markAsDeletedByDocAndProject", statementString, ex);
			throw ex;
		}catch(Exception ex){
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB", "markAsDeletedByDocAndProject", statementString, ex);
			throw ex;
		}finally{
			try {
				if (s != null) {
					s.close();
				}
			} catch (SQLException x) {
				// ignore
			}
		}
	}
	
	/**
	 * Sets the approval state for a version's row of a given stage, refreshing stage ID, counter
	 * and name on an existing row and writing through the overridden update; with no such row, a
	 * new row with project, version and state is inserted under a fresh ID.
	 */
	public void setApprovalState(AppContext ctx, 
			String projectID, String versionID, ComplexApprovalStage stage, String stateID) 
	throws SQLException, Exception {
		_logger.entering("DocVersionApprovalInfoDB", "setApprovalState");
		
		String statementString = "";
		Statement s = null;
		
		try{
			// Only non-deleted rows are considered, so a stage whose row was soft-deleted goes
			// down the insert path.
			DocVersionApprovalInfo dvai = loadByDocVersionNStage(ctx, versionID, stage.getObjectID(), true);
			if(null != dvai){
				dvai.setApprovalState(stateID);
				dvai.setStageID(stage.getObjectID());
				dvai.setStageCounter((short)stage.counter());
				dvai.setStageName(stage.name());
				update(ctx, dvai);
			}
			else{
				// The new object carries no stage ID, so insert looks it up by version alone and
				// updates the version's first non-deleted row, if one exists, instead of adding a
				// second row.
				dvai = new DocVersionApprovalInfo();
				dvai.setApprovalState(stateID);
				dvai.setProjectID(projectID);
				dvai.setDocVersionID(versionID);
				DocVersion docVersion = new DocVersion();
				DocVersionDB docVersionDB = new DocVersionDB();
				docVersionDB.load(ctx, dvai.getDocVersionID(), docVersion);
				if (docVersion != null && docVersion.isLoaded()) {
					dvai.setAuthorID(docVersion.getAuthorID());
					dvai.setDocID(docVersion.getDocumentID());
					dvai.setVersionCounter(docVersion.getVersionCounter());
				}
				String id = ctx.getIdGenerator().getNextDocVersionApprovalInfoID(ctx.getSiteID());
				insert(ctx, id, dvai);
			}
		}catch(SQLException ex){
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB", "setApprovalState", statementString, ex);
			throw ex;
		}catch(Exception ex){
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB", "setApprovalState", statementString, ex);
			throw ex;
		}finally{
			try {
				if (s != null) {
					s.close();
				}
			} catch (SQLException x) {
				// ignore
			}
		}
		_logger.exiting("DocVersionApprovalInfoDB","setApprovalState");
	}
	
	/**
	 * Sets the cycle state on the version's first non-deleted row of any stage, since the lookup
	 * passes no stage ID; with no row, a new one is inserted with author, document and version
	 * counter copied from the DocVersion.
	 */
	public void setApprovalCycleState(AppContext ctx, 
			String projectID, String versionID, short state) 
	throws SQLException, Exception {
		_logger.entering("DocVersionApprovalInfoDB", "setApprovalCycleState");
		
		String statementString = "";
		Statement s = null;
		
		try{
			// With no stage and no ordering, the row chosen depends on the database when the
			// version has several stages.
			DocVersionApprovalInfo dvai = loadByDocVersionNStage(ctx, versionID, null, true);
			if(null != dvai){
				dvai.setApprovalCycleState(state);
				update(ctx, dvai);
			}
			else{
				dvai = new DocVersionApprovalInfo();
				dvai.setApprovalCycleState(state);
				dvai.setProjectID(projectID);
				dvai.setDocVersionID(versionID);
				DocVersion docVersion = new DocVersion();
				DocVersionDB docVersionDB = new DocVersionDB();
				docVersionDB.load(ctx, dvai.getDocVersionID(), docVersion);
				if (docVersion != null && docVersion.isLoaded()) {
					dvai.setAuthorID(docVersion.getAuthorID());
					dvai.setDocID(docVersion.getDocumentID());
					dvai.setVersionCounter(docVersion.getVersionCounter());
				}
				String id = ctx.getIdGenerator().getNextDocVersionApprovalInfoID(ctx.getSiteID());
				insert(ctx, id, dvai);
			}
		}catch(SQLException ex){
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB", "setApprovalCycleState", statementString, ex);
			throw ex;
		}catch(Exception ex){
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB", "setApprovalCycleState", statementString, ex);
			throw ex;
		}finally{
			try {
				if (s != null) {
					s.close();
				}
			} catch (SQLException x) {
				// ignore
			}
		}
		_logger.exiting("DocVersionApprovalInfoDB","setApprovalCycleState");
	}
	
	/**
	 * Sets the due date the same way as setApprovalCycleState: on the version's first non-deleted
	 * row of any stage, or on a newly inserted row when none exists.
	 */
	public void setApprovalDueDate(AppContext ctx, 
			String projectID, String versionID, Timestamp ts) 
	throws SQLException, Exception {
		_logger.entering("DocVersionApprovalInfoDB", "setApprovalDueDate");
		
		String statementString = "";
		Statement s = null;
		
		try{
			DocVersionApprovalInfo dvai = loadByDocVersionNStage(ctx, versionID, null, true);
			if(null != dvai){
				dvai.setApprovalDueDate(ts);
				update(ctx, dvai);
			}
			else{
				dvai = new DocVersionApprovalInfo();
				dvai.setApprovalDueDate(ts);
				dvai.setProjectID(projectID);
				dvai.setDocVersionID(versionID);
				DocVersion docVersion = new DocVersion();
				DocVersionDB docVersionDB = new DocVersionDB();
				docVersionDB.load(ctx, dvai.getDocVersionID(), docVersion);
				if (docVersion != null && docVersion.isLoaded()) {
					dvai.setAuthorID(docVersion.getAuthorID());
					dvai.setDocID(docVersion.getDocumentID());
					dvai.setVersionCounter(docVersion.getVersionCounter());
				}
				// A new row starts with no overdue notification recorded, so overdue reminders can
				// be sent for it.
				dvai.setOverdueNotificationSent(false);
				dvai.setOverdueNotificationSentAt(null);
				String id = ctx.getIdGenerator().getNextDocVersionApprovalInfoID(ctx.getSiteID());
				insert(ctx, id, dvai);
			}
		}catch(SQLException ex){
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB", "setApprovalDueDate", statementString, ex);
			throw ex;
		}catch(Exception ex){
			_logger.logp(Level.SEVERE, "DocVersionApprovalInfoDB", "setApprovalDueDate", statementString, ex);
			throw ex;
		}finally{
			try {
				if (s != null) {
					s.close();
				}
			} catch (SQLException x) {
				// ignore
			}
		}
		_logger.exiting("DocVersionApprovalInfoDB","setApprovalDueDate");
	}

	/**
	 * Removes the row by ID from this table through the base-class destroy, unlike markAsDeleted,
	 * which only sets the Deleted flag.
	 */
	@Override
	public void destroy(AppContext ctx, String id) throws SQLException, Exception{
		destroy(ctx, id, TABLENAME);
	}
	
	/**
	 * updates the due dates of approvals which have the attribute ID as the due date attribute
	 * @param ctx
	 * @param projectID
	 * @param attributeID
	 * @param attributeValue
	 * @return
	 * @throws SQLException
	 * @throws Exception
	 */
	public Collection<DocVersionApprovalInfo> updateDueDates(AppContext ctx, String projectID, String attributeID, Timestamp attributeValue)
			throws SQLException, Exception {
		// Invalid input returns null rather than an empty collection, so callers must tell
		// "nothing to do" apart from "nothing changed".
		if (! IdGenerator.isIDFormat(projectID)) {
			_logger.log(Level.INFO, "Project ID is not valid format " + projectID);
			return null;
		}
		// The attribute must resolve through AttributeDB and be of a date type; both checks use
		// the same lookup.
		if ((AttributeDB.getAttribute(attributeID) == null)
			||! AttributeDB.getAttribute(attributeID).isDateAttributeType()) {
			_logger.log(Level.INFO, "Attribute ID does not resolve to a date attribute" + attributeID);
			return null;
		}
		Collection<DocVersionApprovalInfo> updatedApprovals = new ArrayList<>();
		// First pass: rows that carry the attribute directly get a due date computed from the
		// attribute value and the row's own offset in milliseconds, or null when the value is
		// null.
		Vector<DocVersionApprovalInfo> startedApprovals = findByProjectIDDuedateAttributeID(ctx, projectID, attributeID);
		for(DocVersionApprovalInfo startedApproval : startedApprovals){
			if(attributeValue != null){
				Timestamp duedate = new Timestamp(TimestampUtility.generateNDaysMHoursFromTimestamp(attributeValue, "0",startedApproval.getDueDateOffset(),true, true));
				startedApproval.setApprovalDueDate(duedate);
			}
			else{
				startedApproval.setApprovalDueDate(null);
			}
			// Only rows whose object reports a change are written and returned; objects added here
			// have passed through update, which clears their started date and user.
			if(startedApproval.isModified()){
				update(ctx, startedApproval);
				updatedApprovals.add(startedApproval);
			}
		}
		// Second pass: current-stage rows whose approval rule uses the attribute get their due
		// date from DocVersionApprovalInfoMgr.getDueDate; a row matched by both passes is updated
		// and added once per pass.
		startedApprovals = findByProjectIDFinalDueDateDuedateAttributeID(ctx,projectID, attributeID);
		for(DocVersionApprovalInfo startedApproval : startedApprovals){
			ComplexApprovalRule rule = new ComplexApprovalRule();
			ComplexApprovalStage cAppStage = null;
			ComplexApprovalRuleDB ruleDB = new ComplexApprovalRuleDB();
			// The rule is loaded per row by version ID; when no rule loads, or none of its stages
			// has the row's stage ID, the row is skipped unchanged.
			rule = ruleDB.loadByProjectFolderDocumentDocVersionID(ctx, projectID, null, null, startedApproval.getDocVersionID());
			if(rule != null){
				for(ComplexApprovalStage stage : rule.stages()){
					if(stage.getObjectID().equals(startedApproval.getStageID())){
						cAppStage = stage;
						break;
					}
				}
			}
			if(cAppStage != null){
				if(attributeValue != null){
					// The new due date is derived from the rule's stage and the row's stored start
					// date, not from the attribute value, which only decides between recomputing
					// and clearing.
					Timestamp duedate = DocVersionApprovalInfoMgr.getDueDate(ctx,projectID, cAppStage, rule, startedApproval.getStartedDate());
					startedApproval.setApprovalDueDate(duedate);
				}
				else{
					startedApproval.setApprovalDueDate(null);
				}
				if(startedApproval.isModified()){
					update(ctx, startedApproval);
					updatedApprovals.add(startedApproval);
				}
			}
		} 
		return updatedApprovals;
	}
	
	/**
	 * Returns the distinct DueDate_Attribute_ID values of the table through the base-class helper.
	 */
	public Set<String> loadMilestoneAttributeIds(AppContext ctx) throws SQLException {
		return super.loadDestinctColumnValues(ctx, TABLENAME, Columns.DUEDATEATTRIBUTEID, true, false);
	}
	
	/**
	 * Given a list of document IDs, it returns a mapped data structure with the amount of approval versions
	 * @param documentIDs list of document IDs
	 * @return map containing the <DocumentID,amountOfApprovalVersions> pairs or empty map for empty inputs
	 */
	public Map<String, Integer> getAmountOfApprovalVersionsByDocIDs(AppContext ctx, Collection<String> documentIDs) throws SQLException {
		// Every requested document is seeded with 0 first, so documents with no matching rows
		// still appear with a count of zero; for example for A with three non-deleted rows and B
		// with none, the result is {A=3, B=0}.
		Map<String, Integer> approvalVersionsMap = new HashMap<>();
		for (String docID : documentIDs) {
			approvalVersionsMap.put(docID, 0);
		}
		if (documentIDs.isEmpty()) {
			return approvalVersionsMap;
		}
		
		// IDs are queried 100 at a time, so 250 documents run three grouped queries whose results
		// all go into the one map.
		List<List<String>> batchedDocumentIDList = CollectionUtils.batch(documentIDs, 100);
		String countAlias = "count";
		for (List<String> documentIDBatch : batchedDocumentIDList) {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(DocVersionApprovalInfoDB.TABLENAME);
			
			formatter.addResultField(DocVersionApprovalInfoDB.Columns.DOC_ID);
			// DocVer_ID is added as an aggregated result field under the alias count, and grouping
			// by Doc_ID gives one count per document.
			formatter.addResultField(DocVersionApprovalInfoDB.Columns.DocVer_ID, (short) 15, countAlias);
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addIdSetWhereField(documentIDBatch, DocVersionApprovalInfoDB.Columns.DOC_ID);
			formatter.addGroupByField(DocVersionApprovalInfoDB.Columns.DOC_ID);
			
			String statement = formatter.getStatement();
			try (Statement s = ctx.getConnection().createStatement();
			     ResultSet rs = s.executeQuery(statement)) {
				while (rs.next()) {
					// Each returned count overwrites the seeded 0 for its document.
					approvalVersionsMap.put(rs.getString(DocVersionApprovalInfoDB.Columns.DOC_ID), rs.getInt(countAlias));
				}
			} catch (SQLException e) {
				_logger.log(Level.SEVERE, DocVersionApprovalInfoDB.class.getSimpleName() + ":getAmountOfApprovalVersionsByDocIDs", e);
				throw e;
			}
		}
		return approvalVersionsMap;
	}

	/**
	 * Returns the amount of approval versions for the specified document, using attribute 'DocVer_ID' from table 'docVersion_approval_info'
	 * @param ctx
	 * @param documentID to count attribute 'DocVer_ID' for table 'docVersion_approval_info'
	 * @return number of rows matching the given documentID. Returns zero when no matching record is found
	 * @throws SQLException
	 */
	public int getAmountOfApprovalVersionsByDocID(AppContext ctx, String documentID) throws SQLException {
		// The map is seeded with the requested ID before querying, so get() finds an entry and the
		// method returns 0 when no rows match.
		return getAmountOfApprovalVersionsByDocIDs(ctx, Arrays.asList(documentID)).get(documentID);
	}
}
