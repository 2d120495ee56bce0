/*
 * Stores and loads discussion threads and builds the SQL that lists them for a caller. Single
 * threads go through the BaseObjectDB load, insert, update, delete and destroy helpers against the
 * Discussion_Thread table, and rows are mapped into DiscussionThread. ThreadListQueryHandler
 * builds one SELECT for each allowed context (project, document, task), each with the same column
 * list, and joins them with UNION ALL inside a CTE. It then wraps that CTE in an ordered,
 * optionally paged outer query and binds its collected string parameters by position. The
 * handler's load flags then tell loadDataFromPreparedStatement and loadContextDataFromView which
 * result columns hold data. Deleting a thread first detaches reply links, then marks its child
 * rows and the thread itself as deleted.
 */
package com.dorviza.webcenter.discussions;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.discussions.DiscussionThread.ThreadContextType;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.root.IDestroy;
import com.dorviza.webcenter.src.root.ProjectMgrDB;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.WcTaskType;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.FormatterWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.ArrayUtils;

/**
 * Maps Discussion_Thread rows onto DiscussionThread objects, and thread list rows onto
 * DiscussionThreadView objects.
 */
public class DiscussionThreadDB extends BaseObjectDB<BaseObject> implements IDestroy {
	private static final Logger _logger = LogMgr.getLogger(DiscussionThreadDB.class);

	/**
	 * Table name passed to every BaseObjectDB helper for load, insert, update, markAsDeleted and
	 * destroy.
	 */
	public static final String TABLENAME = "Discussion_Thread";

	public static final int PAGE_SIZE = 25;
	public static final String VIEWNAME = "Discussion_Thread_ListQ";

	/**
	 * Physical column names of Discussion_Thread, read by loadData and loadContextData and written
	 * by setupData.
	 */
	public class Columns {
		public static final String PROJECT_ID = "Project_ID";
		public static final String DOCUMENT_ID = "Document_ID";
		public static final String TASK_ID = "Task_ID";
		public static final String OWNER_USER_ID = "Owner_User_ID";
		public static final String OWNER_DELEGATE_ID = "Owner_Delegate_ID";
		public static final String SUBJECT = "Subject";
		public static final String LAST_MESSAGE_TIMESTAMP = "Last_Message_Timestamp";
		public static final String LAST_MESSAGE_ID = "Last_Message_ID";
		public static final String READ_ONLY = "Read_Only";
		public static final String RESOLVED = "Resolved";
	}

	/**
	 * Result aliases used by the list query and read back by the view loaders; each prefix groups
	 * the columns that come from one joined source.
	 */
	public class ViewColumns {
		//Thread data View Columns
		public static final String THREAD_ID = "DT_ID";
		public static final String THREAD_LAST_MODIFIED = "DT_Last_Modified";
		public static final String THREAD_PROJECT_ID = "DT_Project_ID";
		public static final String THREAD_DOCUMENT_ID = "DT_Document_ID";
		public static final String THREAD_TASK_ID = "DT_Task_ID";
		public static final String THREAD_OWNER_USER_ID = "DT_Owner_User_ID";
		public static final String THREAD_OWNER_DELEGATE_ID = "DT_Owner_Delegate_ID";
		public static final String THREAD_SUBJECT = "DT_Subject";
		public static final String THREAD_LAST_MESSAGE_TIMESTAMP = "DT_Last_Message_Timestamp";
		public static final String THREAD_LAST_MESSAGE_ID = "DT_Last_Message_ID";
		/**
		 * Alias for the computed sort key, the last message time or, for a thread with no
		 * messages, its last-modified time.
		 */
		public static final String THREAD_LAST_MESSAGE_OR_MODIFIED_TIMESTAMP = "DT_Last_Msg_Mod_Timestamp";
		public static final String THREAD_READ_ONLY = "DT_Read_Only";
		public static final String THREAD_RESOLVED = "DT_Resolved";

		//Project Data View Columns
		public static final String PROJECT_ID = "P_ID";
		public static final String PROJECT_NAME = "P_ProjectName";
		public static final String PROJECT_THUMBNAIL = "P_ThumbnailUrl";
		//Document Data View Columns
		public static final String DOCUMENT_NAME = "D_Name";
		public static final String DOCUMENT_THUMBNAIL = "D_ThumbnailUrl";
		public static final String DOCUMENT_DOCTYPE_ID = "D_DocTypeId";
		//Wc Task Data View Columns
		public static final String TASK_NAME = "T_TaskName";
		public static final String TASK_THUMBNAIL = "T_ThumbnailUrl";
		public static final String TASK_IS_WORKFLOW = "T_Task_Is_Workflow";
		//Thread Owner User Data Columns
		public static final String OWNER_USERNAME = "OU_Username";
		public static final String OWNER_USER_FIRST_NAME = "OU_First_Name";
		public static final String OWNER_USER_LAST_NAME = "OU_Last_Name";
		public static final String OWNER_USER_EMAIL = "OU_Email";
		public static final String OWNER_USER_ACTIVE_UNTIL = "OU_Active_Until";
		public static final String OWNER_USER_REGISTERED_USER = "OU_Registered_User";
		//Thread Owner Delegate User Data Columns
		public static final String OWNER_DELEGATE_USERNAME = "ODU_Username";
		public static final String OWNER_DELEGATE_FIRST_NAME = "ODU_First_Name";
		public static final String OWNER_DELEGATE_LAST_NAME = "ODU_Last_Name";
		public static final String OWNER_DELEGATE_EMAIL = "ODU_Email";
		public static final String OWNER_DELEGATE_ACTIVE_UNTIL = "ODU_Active_Until";
		//Thread Filtering Columns
		public static final String PROJECT_CTX_Project_ID = "PP_Project_ID";
		public static final String DOCUMENT_CTX_Project_ID = "DP_Project_ID";
		public static final String TASK_CTX_Project_ID = "TP_Project_ID";

		//Thread User Settings Data Columns
		public static final String USER_SETTINGS_ID = "DUS_Id";
		public static final String USER_SETTINGS_LAST_MODIFIED = "DUS_Last_Modified";
		public static final String USER_SETTINGS_USER_ID = "DUS_User_ID";
		public static final String USER_SETTINGS_WATCHING = "DUS_Watching";
		public static final String USER_SETTINGS_LAST_READ = "DUS_Last_Read";

		//Thread Delegate Settings Data Columns
		public static final String DELEGATE_SETTINGS_ID = "DDUS_Id";
		public static final String DELEGATE_SETTINGS_LAST_MODIFIED = "DDUS_Last_Modified";
		public static final String DELEGATE_SETTINGS_USER_ID = "DDUS_User_ID";
		public static final String DELEGATE_SETTINGS_WATCHING = "DDUS_Watching";
		public static final String DELEGATE_SETTINGS_LAST_READ = "DDUS_Last_Read";
	}

	/**
	 * Column order shared by every context subquery and by the outer SELECT. UNION ALL matches
	 * columns by position, so this order must not change between branches. Owner columns are not
	 * in this list, so rows from the prepared list statement carry no owner data.
	 */
	private static final String[] COLUMNS_FOR_THREAD_DATA_SUBQUERY = new String[] {
		ViewColumns.THREAD_ID, ViewColumns.THREAD_LAST_MODIFIED, ViewColumns.THREAD_PROJECT_ID, ViewColumns.THREAD_DOCUMENT_ID, ViewColumns.THREAD_TASK_ID,
		ViewColumns.THREAD_OWNER_USER_ID, ViewColumns.THREAD_OWNER_DELEGATE_ID, ViewColumns.THREAD_SUBJECT, ViewColumns.THREAD_LAST_MESSAGE_TIMESTAMP,
		ViewColumns.THREAD_LAST_MESSAGE_ID, ViewColumns.THREAD_LAST_MESSAGE_OR_MODIFIED_TIMESTAMP, ViewColumns.THREAD_READ_ONLY, ViewColumns.THREAD_RESOLVED,
		ViewColumns.PROJECT_ID, ViewColumns.PROJECT_NAME, ViewColumns.PROJECT_THUMBNAIL,
		ViewColumns.TASK_NAME, ViewColumns.TASK_THUMBNAIL, ViewColumns.TASK_IS_WORKFLOW,
		ViewColumns.DOCUMENT_NAME, ViewColumns.DOCUMENT_THUMBNAIL, ViewColumns.DOCUMENT_DOCTYPE_ID,
		ViewColumns.PROJECT_CTX_Project_ID, ViewColumns.DOCUMENT_CTX_Project_ID, ViewColumns.TASK_CTX_Project_ID
	};

	/**
	 * Describes how to query threads of one context: which expressions fill the view columns,
	 * which tables to join, and which columns the project id, reference id and name filter compare
	 * against.
	 */
	private static class ContextDescription {
		ThreadContextType	context;
		Map<String, String>	contextMap;
		String				joins;
		/**
		 * Column compared with a project id in the WHERE clause, and also joined to the projectIds
		 * CTE when the caller has no context.
		 */
		String				projectIdViewColumn;
		/**
		 * Column searched, together with the subject, by the free-text filter.
		 */
		String				contextNameColumn;
		/**
		 * Column compared with the context reference id, or matched against a list of ids for
		 * linked documents.
		 */
		public String		contextIdColumn;
		/**
		 * Column list for GROUP BY; null means the subquery is not grouped.
		 */
		String				groupBy;

		/**
		 * Stores the arguments unchanged. Note that the constructor takes the context id column
		 * before the project id column.
		 */
		public ContextDescription(ThreadContextType _context, Map<String, String> _contextMap, String _joins, String _contextIdColumn, String _projectIdViewColumn, String _contextNameColumn, String _groupBy) {
			context = _context;
			contextMap = _contextMap;
			joins = _joins;
			contextIdColumn = _contextIdColumn;
			projectIdViewColumn = _projectIdViewColumn;
			contextNameColumn = _contextNameColumn;
			groupBy = _groupBy;
		}
	}

	/**
	 * Default expressions for the view columns that every context shares. A context map entry
	 * overrides any of these. For example, T_Task_Is_Workflow is the literal 0 here, but the task
	 * context replaces it with a CASE on Workflow_XML.
	 */
	private static final Map<String, String> discussionColumnMap = ImmutableMap.<String, String> builder()
		.put(ViewColumns.THREAD_ID, "DT.ID")
		.put(ViewColumns.THREAD_LAST_MODIFIED, "DT.Last_Modified")
		.put(ViewColumns.THREAD_PROJECT_ID, "DT.Project_ID")
		.put(ViewColumns.THREAD_DOCUMENT_ID, "DT.Document_ID")
		.put(ViewColumns.THREAD_TASK_ID, "DT.Task_ID")
		.put(ViewColumns.THREAD_OWNER_USER_ID, "DT.Owner_User_ID")
		.put(ViewColumns.THREAD_OWNER_DELEGATE_ID, "DT.Owner_Delegate_ID")
		.put(ViewColumns.THREAD_SUBJECT, "DT.Subject")
		.put(ViewColumns.THREAD_LAST_MESSAGE_TIMESTAMP, "DT.Last_Message_Timestamp")
		.put(ViewColumns.THREAD_LAST_MESSAGE_ID, "DT.Last_Message_ID")
		.put(ViewColumns.THREAD_READ_ONLY, "DT.Read_Only")
		.put(ViewColumns.THREAD_RESOLVED, "DT.Resolved")
		.put(ViewColumns.THREAD_LAST_MESSAGE_OR_MODIFIED_TIMESTAMP, "COALESCE(DT.Last_Message_Timestamp,\tDT.Last_Modified)")
		.put(ViewColumns.TASK_IS_WORKFLOW, "0")
		.build();
	/**
	 * One description for each of PROJECT, DOCUMENT and TASK; these three keys are the default set
	 * of contexts when a filter restricts none. The document context joins Project_Docs, so a
	 * document in several projects yields several rows. Its GROUP BY folds those rows into one per
	 * thread, and max(PDocs.Project_Id) picks a single project id for the row.
	 */
	static final Map<ThreadContextType, ContextDescription> contextDescriptions = ImmutableMap.<ThreadContextType, ContextDescription> builder()
		.put(ThreadContextType.PROJECT, new ContextDescription(ThreadContextType.PROJECT,
			ImmutableMap.<String, String> builder()
				.put(ViewColumns.PROJECT_ID, "PP.ID")
				.put(ViewColumns.PROJECT_NAME, "PP.ProjectName")
				.put(ViewColumns.PROJECT_THUMBNAIL, "PP.Thumbnail_Url")
				.put(ViewColumns.PROJECT_CTX_Project_ID, "DT.Project_ID")
				.build(),
			" JOIN webcenter.Projects PP ON DT.Project_ID = PP.ID ",
			"DT.Project_ID",
			"DT.Project_ID",
			"PP.ProjectName",
			null))
		.put(ThreadContextType.DOCUMENT, new ContextDescription(ThreadContextType.DOCUMENT,
			ImmutableMap.<String, String> builder()
				.put(ViewColumns.DOCUMENT_NAME, "D.DocName")
				.put(ViewColumns.DOCUMENT_THUMBNAIL, "D.Thumbnail_Url")
				.put(ViewColumns.DOCUMENT_DOCTYPE_ID, "DV.upload_doc_type_id")
				.put(ViewColumns.DOCUMENT_CTX_Project_ID, "max(PDocs.Project_Id)")
				.build(),
			" JOIN webcenter.Documents D ON DT.Document_ID = D.Id "
			+ " JOIN webcenter.Project_Docs PDocs ON \tDT.Document_ID = PDocs.Doc_Id AND PDocs.Deleted = 0 "
			+ " JOIN webcenter.Projects DP ON PDocs.Project_Id = DP.Id "
			+ " JOIN webcenter.Doc_Version DV ON D.Id = DV.Doc_Id AND D.Last_Version_Index = DV.Version_Counter \tAND DV.Deleted = 0 "
			, "DT.Document_ID", "PDocs.Project_ID", "D.DocName",
			" DT.ID, DT.Last_Modified, DT.Project_ID, DT.Document_ID, DT.Task_ID, DT.Owner_User_ID,\tDT.Owner_Delegate_ID, DT.Subject, DT.Last_Message_Timestamp, DT.Last_Message_ID, DT.Last_Modified, DT.Read_Only, DT.Resolved,\tD.DocName,\tD.Thumbnail_Url, DV.upload_doc_type_id"))
		.put(ThreadContextType.TASK, new ContextDescription(ThreadContextType.TASK,
			ImmutableMap.<String, String> builder()
				.put(ViewColumns.TASK_NAME, "T.Task_Name")
				.put(ViewColumns.TASK_THUMBNAIL, "TT.Icon_URL")
				.put(ViewColumns.TASK_IS_WORKFLOW, "CASE WHEN TT.Workflow_XML IS NULL THEN 0 ELSE 1 END")
				.put(ViewColumns.TASK_CTX_Project_ID, "T.Project_ID")
				.build(),
			"JOIN webcenter.PROJECT_WCTasks T ON DT.Task_ID = T.Id "
			+ " JOIN webcenter.WCTask_type TT ON \tT.Task_type_ID = TT.Id "
			+ " JOIN webcenter.Projects TP ON T.Project_ID = TP.Id ",
			"DT.Task_ID",
			"T.Project_ID",
			"T.Task_Name",
			null))
		.build();

	/**
	 * Builds the thread list statement for one caller, context and filter. The constructor fixes
	 * which data is loaded. generateThreadListLoaderPreparedStatementString then builds the SQL
	 * and binds its parameters. Each build appends to the parameter list, so one handler serves
	 * one statement.
	 */
	public class ThreadListQueryHandler{
		/**
		 * These aliases must match the AS names in columnsDiscussionUserSettingsData and
		 * columnsDelegateDiscussionUserSettingsData below, so the outer SELECT can name them.
		 */
		private final String[] USER_SETTINGS_DATA_VIEW_COLUMNS = new String[]{ViewColumns.USER_SETTINGS_ID, ViewColumns.USER_SETTINGS_LAST_MODIFIED, ViewColumns.USER_SETTINGS_USER_ID, ViewColumns.USER_SETTINGS_WATCHING, ViewColumns.USER_SETTINGS_LAST_READ};
		private final String[] DELEGATE_SETTINGS_DATA_VIEW_COLUMNS = new String[]{ViewColumns.DELEGATE_SETTINGS_ID, ViewColumns.DELEGATE_SETTINGS_LAST_MODIFIED, ViewColumns.DELEGATE_SETTINGS_USER_ID, ViewColumns.DELEGATE_SETTINGS_WATCHING, ViewColumns.DELEGATE_SETTINGS_LAST_READ};

		private static final String NEXT_CONNECTOR = ", ";
		//The column settings assume the default "DUS" and "DDUS" aliases of the used tables
		private static final String columnsDiscussionUserSettingsData =
				"DUS.Id AS DUS_Id, DUS.Last_Modified AS DUS_Last_Modified, DUS.User_ID AS DUS_User_ID, DUS.Watching AS DUS_Watching, DUS.Last_Read AS DUS_Last_Read";
		private static final String columnsDelegateDiscussionUserSettingsData =
				"DDUS.Id AS DDUS_Id, DDUS.Last_Modified AS DDUS_Last_Modified, DDUS.User_ID AS DDUS_User_ID, DDUS.Watching AS DDUS_Watching, DDUS.Last_Read AS DDUS_Last_Read";

		private AppContext ctx;
		/**
		 * The AppContext's shared select formatter. It is cleared and reused for every WHERE
		 * fragment, and finally for the outer ORDER BY and paging.
		 */
		private SqlSelectFormatter formatter;
		private String callerUserID;
		private String callerDelegateUserID;

		/**
		 * Id of the project, document or task whose threads are listed; the caller's context type
		 * says which.
		 */
		private String threadContextRefID;
		private ThreadContextType threadContextType;

		/**
		 * Supplies the allowed contexts, text and subject filters, and the user-preference flags
		 * that drive both the load flags and the WHERE conditions.
		 */
		private DiscussionThreadFilter filter;
		private int pageNr;
		private int pageSize;

		/**
		 * Resume point for paging. Only threads ordered after this timestamp and thread id are
		 * returned. Both values are ignored when fromTimestamp is null.
		 */
		private String fromTSFieldIDRef;
		private Timestamp fromTimestamp;

		private boolean allowMultiContextForProject;
		private boolean haveTMLicense;
		/**
		 * Document ids linked to the context. A non-null list, even an empty one, switches a
		 * project context to the multi-query form; a non-empty list adds a document subquery for a
		 * task context.
		 */
		private List<String> linkedDocuments;

		/**
		 * Set once by setDataLoadRequirements. loadContextDataFromView reads these flags to decide
		 * which context columns hold real values.
		 */
		private boolean loadProjectData;
		private boolean loadDocumentData;
		private boolean loadTaskData;
		private boolean loadUserDiscussionSettings;
		private boolean loadingDelegateUserSettings;

		/**
		 * Final SQL text, kept only so getPreparedStatementStringVal can return it after the
		 * build.
		 */
		private String preparedStatementString;
		/**
		 * Values for the '?' placeholders, in the order they appear in the SQL text. Every method
		 * that writes a placeholder must add its value at the same moment, or later parameters
		 * shift position.
		 */
		private ArrayList<String> prepStatementParameterVals;
		/**
		 * Stores the arguments, clears the shared formatter and computes the load flags. No SQL is
		 * built until generateThreadListLoaderPreparedStatementString is called.
		 */
		public ThreadListQueryHandler(AppContext _ctx, String contextObjID, ThreadContextType contextType, int page, int pageSize, DiscussionThreadFilter threadFilter, Timestamp from, String fromID, String userID, String delegateUserId, boolean multiContextThreads, boolean haveTMLic, List<String> contextDocIds) {
			this.ctx = _ctx;
			SqlSelectFormatter formatter = _ctx.getSqlSelectFormatter();
			formatter.clear();
			this.formatter = formatter;

			this.callerUserID = userID;
			this.callerDelegateUserID = delegateUserId;

			this.threadContextRefID = contextObjID;
			this.threadContextType = contextType;
			this.filter = threadFilter;
			this.pageNr = page;
			this.pageSize = pageSize;
			this.fromTimestamp = from;
			this.fromTSFieldIDRef = fromID;

			this.allowMultiContextForProject = multiContextThreads;
			this.haveTMLicense = haveTMLic;
			this.linkedDocuments = contextDocIds;

			this.preparedStatementString = null;
			// Starts empty; values are added while the SQL is assembled, never here.
			this.prepStatementParameterVals = new ArrayList<String>(7);

			this.setDataLoadRequirements();
		}

		/**
		 * Sets which context data the list rows will carry, from the caller's context type, the
		 * filter's allowed contexts, the task license and the linked documents. Example: a PROJECT
		 * context with allowed contexts [DOCUMENT], no multi-context and an empty linked list
		 * gives no project data. Document data is still loaded, because the list is non-null.
		 */
		private final void setDataLoadRequirements() {
			this.loadProjectData = false;
			this.loadDocumentData = false;
			this.loadTaskData = false;
			List<ThreadContextType> allowedContexts = this.filter.getAllowedContexts();
			// A null or empty allowed list counts as every context allowed.
			boolean allCtxAllowed = (allowedContexts == null || allowedContexts.isEmpty());
			// A context type not listed here (the default branch) leaves all three context flags
			// false.
			switch (this.threadContextType) {
				case TASK:
					if (allCtxAllowed || allowedContexts.contains(ThreadContextType.PROJECT)) {
						this.loadProjectData = true;
					}
					if (this.haveTMLicense && (allCtxAllowed || allowedContexts.contains(ThreadContextType.TASK))) {
						this.loadProjectData = true;
						this.loadTaskData = true;
					}
					if ((allCtxAllowed || allowedContexts.contains(ThreadContextType.DOCUMENT))&& (this.linkedDocuments != null) && (!this.linkedDocuments.isEmpty())) {
						this.loadDocumentData = true;
					}
					break;
				// Document data is always loaded for a document context; the project rules below
				// then also apply.
				case DOCUMENT:
					this.loadDocumentData = true;
					//Breakthrough intended
				case PROJECT:
					if (allCtxAllowed || allowedContexts.contains(ThreadContextType.PROJECT)) {
						this.loadProjectData = true;
					}
					// In multi-context mode, task threads are added only with the task license,
					// and task data also needs project data.
					if (this.allowMultiContextForProject) {
						if(this.haveTMLicense && (allCtxAllowed || allowedContexts.contains(ThreadContextType.TASK))) {
							this.loadProjectData = true;
							this.loadTaskData = true;
						}
						if (allCtxAllowed || allowedContexts.contains(ThreadContextType.DOCUMENT)) {
							this.loadDocumentData = true;
						}
					}
					// Unlike the task case, this checks only that the list is non-null, so an
					// empty linked list still turns document data on.
					if ((this.linkedDocuments != null) && (allCtxAllowed || allowedContexts.contains(ThreadContextType.DOCUMENT))) {
						this.loadDocumentData = true;
					}
					break;
				// With no restriction every flag is set, including task data, without checking the
				// license here. getNestedQueryForDiscussionThreadsAndUserSettings still drops the
				// task subquery when the license is missing.
				case NO_CONTEXT:
					if (allCtxAllowed) {
						this.loadTaskData = true;
						this.loadDocumentData = true;
						this.loadProjectData = true;
					}
					else {
						if (allowedContexts.contains(ThreadContextType.PROJECT)) {
							this.loadProjectData = true;
						}
						// Inside this else allCtxAllowed is always false, so only the DOCUMENT
						// membership test decides here.
						if (allCtxAllowed || allowedContexts.contains(ThreadContextType.DOCUMENT)) {
							this.loadDocumentData = true;
						}
						if (this.haveTMLicense && allowedContexts.contains(ThreadContextType.TASK)) {
							this.loadProjectData = true;
							this.loadTaskData = true;
						}
					}

					break;
				default:
					break;
			}
			// Per-user settings are joined into the SQL only for preference-based filters;
			// otherwise loadExtraViewDetailsForThreadList loads them afterwards.
			this.loadUserDiscussionSettings = this.filter.isUserPreferenceBased();
			// Delegate settings need a second join and are added only when the delegate id has the
			// ID format that IdGenerator expects.
			this.loadingDelegateUserSettings = this.loadUserDiscussionSettings && IdGenerator.isIDFormat(callerDelegateUserID);
		}

		/**
		 * Writes one expression per entry of COLUMNS_FOR_THREAD_DATA_SUBQUERY, in the same order,
		 * each aliased to its view column name. An expression comes from the context map first,
		 * then from the shared map, and is NULL otherwise. Example: in the task context D_Name
		 * becomes "NULL AS D_Name" and DT_Subject becomes "DT.Subject AS DT_Subject".
		 */
		private void appendColumnsForContextMap(Map<String, String> contextMap, StringBuilder builder) {
			builder.append(" ");
			for (int i = 0; i < COLUMNS_FOR_THREAD_DATA_SUBQUERY.length; i++) {
				String viewColumn = COLUMNS_FOR_THREAD_DATA_SUBQUERY[i];
				if (i > 0) {
					builder.append(NEXT_CONNECTOR);
				}
				// Checking the context map first lets a context override a shared default, such as
				// the workflow flag.
				if (contextMap.containsKey(viewColumn)) {
					builder.append(contextMap.get(viewColumn));
				}
				else if (discussionColumnMap.containsKey(viewColumn)) {
					builder.append(discussionColumnMap.get(viewColumn));
				}
				else {
					builder.append("NULL");
				}
				// Every expression gets an alias, so each UNION ALL branch and the outer SELECT
				// can refer to it by view column name.
				builder.append(" AS ").append(viewColumn).append(" ");
			}
		}

		/**
		 * Same as the four-argument form, without a linked-id list.
		 */
		private String getDataQueryForContext(ContextDescription context, String projectId, String contextId) {
			return getDataQueryForContext(context, projectId, contextId, null);
		}

		/**
		 * Builds one SELECT of thread rows for a single context. Placeholder values are added in
		 * text order: the settings user id, then the delegate id, then the project id, then the
		 * context id. Null projectId or contextId adds no condition and no parameter. All other
		 * filters become formatter clauses joined with AND. The formatter is cleared for each
		 * clause, so its earlier content is lost.
		 */
		private String getDataQueryForContext(ContextDescription context, String projectId, String contextId, List<String> contextIds) {
			StringBuilder query = new StringBuilder("SELECT ");
			// The settings columns appended next must appear in the same order in every branch,
			// because each branch is built with the same flags.
			appendColumnsForContextMap(context.contextMap, query);
			if (this.loadUserDiscussionSettings) {
				query.append(NEXT_CONNECTOR);
				query.append(columnsDiscussionUserSettingsData);
				if (this.loadingDelegateUserSettings) {
					query.append(NEXT_CONNECTOR);
					query.append(columnsDelegateDiscussionUserSettingsData);
				}
			}
			query.append(" FROM ");
			query.append("  webcenter.").append(TABLENAME).append(" DT ");
			query.append(" ").append(context.joins).append(" ");
			// With no context, threads are limited to projects listed in the projectIds CTE,
			// joined on this context's project column.
			if (this.threadContextType == ThreadContextType.NO_CONTEXT) {
				query.append(" JOIN projectIds ON projectIds.projectID = ").append(context.projectIdViewColumn).append(" ");
			}
			// LEFT JOIN keeps threads that have no settings row for the user. Their DUS columns
			// are NULL, which the preference filters below test for.
			if (this.loadUserDiscussionSettings) {
				query.append(" LEFT JOIN webcenter.Discussion_User_Settings DUS ON DUS.Discussion_Thread_ID = DT.Id AND DUS.Deleted = 0 "
						+ " AND DUS.User_ID = ? ");
				// Added right after its '?' is written into the join, keeping the parameter order
				// in line with the SQL text.
				this.prepStatementParameterVals.add(this.callerUserID);
				if (this.loadingDelegateUserSettings) {
					query.append(" LEFT JOIN webcenter.Discussion_User_Settings DDUS ON DDUS.Discussion_Thread_ID = DT.Id AND DDUS.Deleted = 0 "
							+ " AND DDUS.User_ID = ? ");
					this.prepStatementParameterVals.add(this.callerDelegateUserID);
				}
			}
			// Deleted threads are always excluded; any further conditions are appended with AND.
			query.append(" WHERE Dt.Deleted = 0 ");
			List<String> conditions = new ArrayList<String>();
			if (projectId != null) {
				conditions.add(" " + context.projectIdViewColumn + " = ?");
				this.prepStatementParameterVals.add(projectId);
			}
			if (contextId != null) {
				conditions.add(" " + context.contextIdColumn + " = ?");
				this.prepStatementParameterVals.add(contextId);
			}
			// Lists of 1000 ids or more are skipped with a warning, so those rows are not narrowed
			// to the linked documents.
			if (CollectionUtils.checkForValue(contextIds)) {
				if (contextIds.size() < 1000) {
					formatter.clear();
					formatter.addIdSetWhereField(contextIds, context.contextIdColumn, 2, (short) -1);
					conditions.add(formatter.getWhereClause());
				} else {
					_logger.log(Level.WARNING, "List of Context Documents ('contextIds' parameter) is too large. Will not apply Context Documents filtering during load.");
				}
			}
			// Applied only when the flag is both in use and checked; then only threads owned by
			// the caller are kept.
			if (this.filter.getStartedByMeOnly().isUsed() && this.filter.getStartedByMeOnly().isChecked()) {
				formatter.clear();
				formatter.addIdWhereField(this.callerUserID, "DT." + Columns.OWNER_USER_ID, (short) 1);
				conditions.add(formatter.getWhereClause());
			}
			// When in use, requests resolved threads or unresolved ones. Checked means unresolved
			// only, so the negated value is passed as the Resolved match.
			if (this.filter.getUnresolvedOnly().isUsed()) {
				formatter.clear();
				formatter.addBooleanWhereField(!this.filter.getUnresolvedOnly().isChecked(), "DT." + Columns.RESOLVED);
				conditions.add(formatter.getWhereClause());
			}

			// A blank filter or a lone "*" adds no condition.
			String filterString = this.filter.getFilterString();
			if ((filterString != null) && !filterString.trim().equals("") && !filterString.trim().equals("*")) {
				formatter.clear();
				formatter.addStringWhereField(filterString, "DT." + Columns.SUBJECT, (short) 10, (short) 4, 2, (short) -1);
				formatter.addStringWhereField(filterString, context.contextNameColumn, (short) 10, (short) 4, 2, (short) -1);
				// Both subject and context-name clauses come from one formatter call sequence and
				// are wrapped in parentheses, so they stay one term among the AND-joined
				// conditions.
				conditions.add("(" + formatter.getWhereClause() + ")");
			}

			String pcmDocId = this.filter.getPcmDocId();
			String docName = this.filter.getDocName();
			// Builds a subject pattern only when both the document name and the id are present.
			// Example: element type "Text", name "Label", language "en", id "42" give "*Text,
			// Label, en, 42]*". Without type or language those parts and their commas are left
			// out.
			if( StringUtils.checkForValue(docName) && StringUtils.checkForValue(pcmDocId)) {
				String subjectFilter = "*";
				String elementType = this.filter.getElementType();
				if( StringUtils.checkForValue(elementType)) {
					subjectFilter += (elementType + ", " );
				}
				subjectFilter += docName;

				String language = this.filter.getLanguage();
				if( StringUtils.checkForValue(language)) {
					subjectFilter += (", "+ language );
				}

				subjectFilter += (", "+ pcmDocId + "]*");

				formatter.clear();
				formatter.addStringWhereField( subjectFilter, "DT." + Columns.SUBJECT, (short) 10, (short) 4, 2, (short) -1);
				conditions.add("(" + formatter.getWhereClause() + ")");
			}

			// These tests compare the LEFT-joined DUS row with the filter's user id and check it
			// for NULL, so threads without a settings row can still match.
			if (this.filter.isUserPreferenceBased()) {
				formatter.clear();
				formatter.addIdWhereField(this.filter.getUserId(), "DUS.User_ID", (short) 1, 2, (short) 1);
				formatter.addIsNullWhereField("DUS.User_ID", 1, (short) 2);
				if (this.filter.getWatchingOnly().isUsed()) {
					short grouping = 0;
					// A thread with no settings row has NULL in Watching, so "not watching" adds
					// an IS NULL test alongside the false match.
					if (!this.filter.getWatchingOnly().isChecked()) {
						formatter.addIsNullWhereField("DUS.Watching", 2, (short) 1);
						grouping = 2;
					}
					formatter.addBooleanWhereField(this.filter.getWatchingOnly().isChecked(), "DUS.Watching", 1, grouping);
				}

				// Only threads with at least one message can count as unread. Each branch compares
				// a Last_Read value with the thread's last message time, and also allows a NULL
				// Last_Read.
				if (this.filter.getHasUnreadMessagesOnly().isUsed() && this.filter.getHasUnreadMessagesOnly().isChecked()) {
					String lastMessageTimestampCol = "DT." + Columns.LAST_MESSAGE_TIMESTAMP;
					formatter.addIsNotNullWhereField(lastMessageTimestampCol, 1, (short) -1);
					// When delegating, the delegate's settings row is checked first, and the
					// caller's own DUS row is used when no delegate row exists. This mirrors the
					// fallback in loadDataFromPreparedStatement.
					if (this.filter.isDelegating()) {
						formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.BEGINGROUPING, 1);
						formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.BEGINGROUPING, 1);
						formatter.addIdWhereField(this.filter.getDelegateId(), "DDUS.User_Id");
						formatter.addIsNotNullWhereField("DDUS.Id");
						formatter.addIsNullWhereField("DDUS.Last_Read", 2, (short) 1);
						formatter.addColumnWhereField(lastMessageTimestampCol, "DDUS.Last_Read", (short) 3, 2, (short) 2);
						formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 2);

						formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.BEGINGROUPING, 1);
						formatter.addIsNullWhereField("DUS.Id");
						formatter.addIsNullWhereField("DUS.Last_Read", 2, (short) 1);
						formatter.addColumnWhereField(lastMessageTimestampCol, "DUS.Last_Read", (short) 3, 2, (short) 2);
						formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 1);
						formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 1);
					}
					else {
						// Without delegation only the caller's DUS row is compared.
						formatter.addColumnWhereField("DUS.Last_Read", lastMessageTimestampCol, (short) 4, 2, (short) 1);
						formatter.addIsNullWhereField("DUS.Last_Read", 1, (short) 2);
					}
				}

				conditions.add(formatter.getWhereClause());

			}

			// Conditions are appended after "WHERE Dt.Deleted = 0", so none of them can leave a
			// dangling AND.
			if (conditions.size() > 0) {
				query.append(" AND ");
				Joiner.on(" AND ").appendTo(query, conditions);
			}
			// Only the document context groups. The selected settings columns must be added to
			// GROUP BY, because they are selected without an aggregate.
			if (context.groupBy != null) {
				query.append(" GROUP BY ").append(context.groupBy);
				if (this.loadUserDiscussionSettings) {
					query.append( NEXT_CONNECTOR ).append("DUS.Id, DUS.Last_Modified, DUS.User_ID, DUS.Watching, DUS.Last_Read");
					if (this.loadingDelegateUserSettings){
						query.append( NEXT_CONNECTOR ).append("DDUS.Id, DDUS.Last_Modified, DDUS.User_ID, DDUS.Watching, DDUS.Last_Read");
					}
				}
			}
			return query.toString();
		}

		/**
		 * Returns the SQL that becomes the discUsrSet CTE. This is either one context query,
		 * several context queries joined with UNION ALL, or a row shape with NULL columns when no
		 * context applies. Every branch keeps the column order of
		 * COLUMNS_FOR_THREAD_DATA_SUBQUERY, so the outer SELECT can name the columns.
		 */
		private final String getNestedQueryForDiscussionThreadsAndUserSettings() {
			Collection<ThreadContextType> allowed = this.filter.getAllowedContexts();
			if (allowed == null || allowed.isEmpty()) {
				// A null or empty list means all contexts are allowed.
				allowed = contextDescriptions.keySet();
			}
			// NO_CONTEXT is never added, and TASK is added only with the task license; an empty
			// result here picks the NULL-row or false-condition forms below.
			Collection<ContextDescription> activeContexts = new ArrayList<ContextDescription>(3);
			if (allowed != null) {
				for (ThreadContextType context : allowed) {
					if (context != ThreadContextType.NO_CONTEXT
							&& (this.haveTMLicense || context != ThreadContextType.TASK)) {

						activeContexts.add(contextDescriptions.get(context));
					}
				}
			}
			// For these caller contexts an empty context set gives a SELECT of NULL columns under
			// the usual aliases, instead of a real thread query.
			if( activeContexts.size() == 0 &&
				( (this.threadContextType == ThreadContextType.PROJECT && this.allowMultiContextForProject) ||
				  (this.threadContextType == ThreadContextType.NO_CONTEXT) || (this.threadContextType == ThreadContextType.TASK) ) ){
				StringBuilder sb = new StringBuilder();
				sb.append("SELECT ");
				for(int i=0; i < COLUMNS_FOR_THREAD_DATA_SUBQUERY.length; i++) {
					if(i>0) {
						sb.append(" , ");
					}
					sb.append(" NULL AS ").append(COLUMNS_FOR_THREAD_DATA_SUBQUERY[i]);
				}
				return sb.toString();
			}
			List<String> queries = null;
			// Multi-query form: for each active context, one subquery limited to the project, or
			// to the projectIds CTE when there is no context.
			if ((this.threadContextType == ThreadContextType.PROJECT && (this.allowMultiContextForProject || this.linkedDocuments != null))
					|| this.threadContextType == ThreadContextType.NO_CONTEXT) {
				queries = new ArrayList<String>();
				String projectId = null;
				// Only a project context has a project id to pass; with no context projectId stays
				// null, and the projectIds join does the narrowing.
				if( this.threadContextType == ThreadContextType.PROJECT ) {
					projectId = this.threadContextRefID;
				}
				for (ContextDescription context : activeContexts) {
					// Linked documents narrow only the document subquery; other contexts are
					// queried in full.
					if (context.context == ThreadContextType.DOCUMENT
							&& this.linkedDocuments != null) {

						queries.add(getDataQueryForContext(context, projectId, null, this.linkedDocuments));
					}
					else {
						queries.add(getDataQueryForContext(context, projectId, null));
					}
				}
			}
			else if (this.threadContextType == ThreadContextType.TASK) {
				// A task context lists its own threads, plus threads of its linked documents when
				// the document context is active and the list is non-empty.
				queries = new ArrayList<String>();
				if (activeContexts.contains(contextDescriptions.get(ThreadContextType.TASK))) {
					queries.add(getDataQueryForContext(contextDescriptions.get(ThreadContextType.TASK), null, this.threadContextRefID));
				}
				if (activeContexts.contains(contextDescriptions.get(ThreadContextType.DOCUMENT))
						&& this.linkedDocuments != null
						&& !this.linkedDocuments.isEmpty()) {

					queries.add(getDataQueryForContext(contextDescriptions.get(ThreadContextType.DOCUMENT), null, null, this.linkedDocuments));
				}
			}
			// An empty list still needs a statement with the right columns. A task query with "AND
			// 1 = 0" returns no rows while keeping that shape, and it still adds its own
			// parameters.
			if (queries != null) {
				if (queries.size() == 0) {
					queries.add(getDataQueryForContext(contextDescriptions.get(ThreadContextType.TASK), null, this.threadContextRefID) + " AND 1 = 0");
				}
				return Joiner.on(" UNION ALL ").join(queries);
			}
			else {
				// Remaining cases (a document context, or a project context without multi-context
				// or linked documents) run one query for the caller's own context, matched on its
				// context id column.
				return getDataQueryForContext(contextDescriptions.get(this.threadContextType), null, this.threadContextRefID);
			}
		}

		/**
		 * Builds the full list statement and binds its parameters. The steps run in this order:
		 * the NO_CONTEXT parameters, the nested query (which clears the formatter many times),
		 * then a fresh formatter pass for ordering and paging. The returned statement is prepared
		 * on the context's connection and is not executed here.
		 */
		public PreparedStatement generateThreadListLoaderPreparedStatementString() throws SQLException {
			String statementString = "";

			// Added before any value from the subquery, because the projectIds CTE text comes
			// first in the final statement; these values line up with its placeholders.
			if( this.threadContextType == ThreadContextType.NO_CONTEXT ){
				this.prepStatementParameterVals.add(this.callerUserID);
				this.prepStatementParameterVals.add(this.callerUserID);
				this.prepStatementParameterVals.add(this.callerUserID);
				this.prepStatementParameterVals.add(this.callerUserID);
			}

			// Outer column list: the shared thread columns, then the settings aliases in the same
			// order as the subquery appends them.
			String[] queryColumns = new String[0];
			queryColumns = (String[]) ArrayUtils.addAll(queryColumns, DiscussionThreadDB.COLUMNS_FOR_THREAD_DATA_SUBQUERY);
			if (this.loadUserDiscussionSettings) {
				queryColumns = (String[]) ArrayUtils.addAll(queryColumns, USER_SETTINGS_DATA_VIEW_COLUMNS);
				if (this.loadingDelegateUserSettings) {
					queryColumns = (String[]) ArrayUtils.addAll(queryColumns, DELEGATE_SETTINGS_DATA_VIEW_COLUMNS);
				}
			}

			// Must run before the formatter is cleared below, because building the subquery reuses
			// and clears the same formatter.
			String selectSubQuery = getNestedQueryForDiscussionThreadsAndUserSettings();
			String resultFields = Joiner.on(", ").join(queryColumns);

			this.formatter.clear();

			// Newest activity first; the thread id breaks ties between equal timestamps, so the
			// order is deterministic from page to page and for the resume point.
			this.formatter.addOrderByField(ViewColumns.THREAD_LAST_MESSAGE_OR_MODIFIED_TIMESTAMP, (short) -1, SqlSelectFormatter.Order.DESCENDING);
			this.formatter.addOrderByField(ViewColumns.THREAD_ID, (short) -1, SqlSelectFormatter.Order.DESCENDING);

			StringBuilder statementSB = new StringBuilder();
			//negative page number: load all matching threads without paging
			if (this.pageNr < 0) {
				// Unpaged form: the CTEs (projectIds only without a context, then discUsrSet)
				// followed by a plain SELECT of the named columns in sort order.
				statementSB.append("with ");
				if( this.threadContextType == ThreadContextType.NO_CONTEXT ){
					statementSB.append("projectIds as (").append(ProjectMgrDB.preparedQueryForProjectIdsForUser).append("),");
				}
				statementSB.append("discUsrSet as ( ").append(selectSubQuery).append(" ) SELECT ")
				.append(resultFields).append(" FROM discUsrSet");
				if(StringUtils.checkForValue(this.formatter.getWhereClause())) { //ensure where clause will not be left dangling
					statementSB.append(" WHERE ").append(this.formatter.getWhereClause());
				}
				statementSB.append(" ").append(this.formatter.getOrderByClause());
				statementString = statementSB.toString();
			}
			else {
				// Resume-after-position filter on the sort key and thread id, applied to the CTE
				// rows before paging.
				if (this.fromTimestamp != null) {
					this.formatter.addTimestampWhereField(this.fromTimestamp, ViewColumns.THREAD_LAST_MESSAGE_OR_MODIFIED_TIMESTAMP, (short) 2, 2, (short) 0);
					this.formatter.addTimestampWhereField(this.fromTimestamp, ViewColumns.THREAD_LAST_MESSAGE_OR_MODIFIED_TIMESTAMP, (short) 1, 1, (short) 1);
					this.formatter.addStringWhereField(this.fromTSFieldIDRef, ViewColumns.THREAD_ID, (short) 5, (short) -1, 1, (short) 2);
				}

				// Setting the formatter's view to the CTE name makes the paged SELECT it renders
				// read from the CTE defined just before it.
				String discUsrCTE = "discUsrSet";
				this.formatter.setView(discUsrCTE);

				this.formatter.addResultField(discUsrCTE+".*");
				//Adds the total items count to the result fields.
				this.formatter.deprecatedAddTotalItemsResultField();
				String statement;
				if( this.threadContextType == ThreadContextType.NO_CONTEXT ){
					statement = String.format("WITH projectIds as(%s), %s as(%s)",ProjectMgrDB.preparedQueryForProjectIdsForUser, discUsrCTE, selectSubQuery); //prepare CTE containing core query for all threads for 'No Context'
				}
				else {
					statement = String.format("WITH %s as(%s)", discUsrCTE, selectSubQuery); //prepare CTE containing core query for the relevant thread set according to specified filters

				}
				// The CTE prefix and the formatter's paged SELECT are joined into one statement;
				// page number and size are passed straight to the formatter.
				statementString =  statement + this.formatter.getPagedStatement( this.pageNr, this.pageSize, false);
			}
			this.preparedStatementString = statementString;
			// Values are bound as strings, by 1-based position, in the order they were collected;
			// that order must match the order of the '?' marks in the text.
			PreparedStatement preparedStatement = this.ctx.getConnection().prepareStatement(statementString);
			int idx = 0;
			for(String curParamVal : this.prepStatementParameterVals){
				idx++;
				preparedStatement.setString(idx, curParamVal);
			}
			return preparedStatement;
		}

		//Loads user settings for the provided Discussion Threads when they were not loaded within the SQL query
		public void loadExtraViewDetailsForThreadList(List<DiscussionThreadView> loadedThreads) throws SQLException {
			// Uses the caller and delegate ids; when the settings were joined in SQL this does
			// nothing.
			if (!this.loadUserDiscussionSettings) {
				DiscussionThreadUserSettingsMgrDB threadUserSettingsDB = new DiscussionThreadUserSettingsMgrDB();
				threadUserSettingsDB.loadUserSettingsForThreads(this.ctx, loadedThreads, this.callerUserID, this.callerDelegateUserID);
			}
		}

		/**
		 * Read by loadDataFromPreparedStatement to know whether the settings and delegate columns
		 * exist in the result.
		 */
		public boolean userDiscussionSettingsLoadingSet () { return this.loadUserDiscussionSettings; }
		public boolean delegateUserDiscussionSettingsLoadingSet () { return this.loadingDelegateUserSettings; }
		public boolean isProjectDataLoaded () { return this.loadProjectData; }
		public boolean isDocumentDataLoaded () { return this.loadDocumentData; }
		public boolean isTaskDataLoaded () { return this.loadTaskData; }
		public String getPreparedStatementStringVal () { return this.preparedStatementString; }
	}

	/**
	 * Adds no result fields; the columns come from BaseObjectDB or from the prepared list
	 * statement.
	 */
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
	}

	/**
	 * Fills a thread from a Discussion_Thread row, using table column names, after the base class
	 * has loaded the common fields. If the base load returns false, nothing else is read and false
	 * is returned. SQL errors are logged and rethrown.
	 */
	@Override
	public boolean loadData(ResultSet rs, BaseObject thread) throws SQLException {
		boolean retval = false;
		retval = super.loadData(rs, thread);
		if (retval) {
			try {
				// The context is read first, from the three context id columns, and the owner,
				// subject, message and flag fields follow.
				loadContextData(rs, (DiscussionThread) thread, false);
				((DiscussionThread) thread).setOwnerID(JdbcUtility.getID(rs, Columns.OWNER_USER_ID));
				((DiscussionThread) thread).setOwnerDelegateID(JdbcUtility.getID(rs, Columns.OWNER_DELEGATE_ID));
				((DiscussionThread) thread).setSubject(JdbcUtility.getString(rs, Columns.SUBJECT));
				((DiscussionThread) thread).setLastMessageTimestamp(rs.getTimestamp(Columns.LAST_MESSAGE_TIMESTAMP));
				((DiscussionThread) thread).setLastMessageID(JdbcUtility.getID(rs, Columns.LAST_MESSAGE_ID));
				((DiscussionThread) thread).setReadOnly(JdbcUtility.getBoolean(rs, Columns.READ_ONLY));
				((DiscussionThread) thread).setResolved(JdbcUtility.getBoolean(rs, Columns.RESOLVED));
				thread.setLoaded(true);
				retval = true;
			}
			catch (SQLException ex) {
				_logger.log(Level.SEVERE, ex.getMessage());
				throw ex;
			}
		}
		return retval;
	}

	/**
	 * Decides the thread's context from the first non-empty id, in order project, then document,
	 * then task; with none set the context is GLOBAL. fromView chooses the DT_ aliases of the list
	 * query over the table's column names.
	 */
	private void loadContextData(ResultSet rs, DiscussionThread thread, boolean fromView) throws SQLException {
		String contextObjID = null;
		contextObjID = (fromView ? JdbcUtility.getID(rs, ViewColumns.THREAD_PROJECT_ID) : JdbcUtility.getID(rs, Columns.PROJECT_ID));
		if (StringUtils.checkForValue(contextObjID)) {
			thread.setContextObjID(contextObjID);
			thread.setContextType(ThreadContextType.PROJECT);
			return;
		}
		contextObjID = (fromView ? JdbcUtility.getID(rs, ViewColumns.THREAD_DOCUMENT_ID) : JdbcUtility.getID(rs, Columns.DOCUMENT_ID));
		if (StringUtils.checkForValue(contextObjID)) {
			thread.setContextObjID(contextObjID);
			thread.setContextType(ThreadContextType.DOCUMENT);
			return;
		}
		contextObjID = (fromView ? JdbcUtility.getID(rs, ViewColumns.THREAD_TASK_ID) : JdbcUtility.getID(rs, Columns.TASK_ID));
		if (StringUtils.checkForValue(contextObjID)) {
			thread.setContextObjID(contextObjID);
			thread.setContextType(ThreadContextType.TASK);
			return;
		}
		thread.setContextType(ThreadContextType.GLOBAL);
	}

	/**
	 * Reads the thread's own fields from list result aliases. JDBC getBoolean returns false for
	 * NULL, so a missing flag loads as false.
	 */
	public void loadThreadDataFromView(ResultSet rs, DiscussionThread thread) throws SQLException {
		thread.setObjectID(JdbcUtility.getID(rs, ViewColumns.THREAD_ID));
		thread.setModTimeStamp(rs.getTimestamp(ViewColumns.THREAD_LAST_MODIFIED));
		thread.setSubject(rs.getString(ViewColumns.THREAD_SUBJECT));
		thread.setOwnerID(JdbcUtility.getID(rs, ViewColumns.THREAD_OWNER_USER_ID));
		thread.setOwnerDelegateID(JdbcUtility.getID(rs, ViewColumns.THREAD_OWNER_DELEGATE_ID));
		thread.setLastMessageTimestamp(rs.getTimestamp(ViewColumns.THREAD_LAST_MESSAGE_TIMESTAMP));
		thread.setLastMessageID(JdbcUtility.getID(rs, ViewColumns.THREAD_LAST_MESSAGE_ID));
		thread.setReadOnly(rs.getBoolean(ViewColumns.THREAD_READ_ONLY));
		thread.setResolved(rs.getBoolean(ViewColumns.THREAD_RESOLVED));
		thread.setLoaded(true);
		loadContextData(rs, thread, true);
	}

	/**
	 * Loads with no handler, so loadContextDataFromView reads every context column for the
	 * thread's type.
	 */
	public boolean loadDataFromView(ResultSet rs, DiscussionThreadView threadView) throws SQLException {
		return loadDataFromView(rs, threadView, null);
	}

	/**
	 * Builds a new DiscussionThread inside the view, then reads thread fields, context data and
	 * owner details. Owner aliases come only from a result that includes them; the prepared list
	 * statement does not select them.
	 */
	public boolean loadDataFromView(ResultSet rs, DiscussionThreadView threadView, ThreadListQueryHandler queryBuilder) throws SQLException {
		boolean retval = false;
		try {
			DiscussionThread thread = new DiscussionThread();
			threadView.setDiscussionThread(thread);
			loadThreadDataFromView(rs, thread);
			loadContextDataFromView(rs, threadView, queryBuilder);
			loadOwnerFromView(rs, threadView);
			retval = true;
		}
		catch (SQLException ex) {
			_logger.log(Level.SEVERE, ex.getMessage());
			throw ex;
		}
		return retval;
	}

	/**
	 * Reads one row of the prepared list statement into the view. queryBuilder must be the handler
	 * that built the statement, and must not be null: its flags say which settings columns exist.
	 * Owner details are not read here, because the statement's column list has none.
	 */
	public boolean loadDataFromPreparedStatement(ResultSet rs, DiscussionThreadView threadView, ThreadListQueryHandler queryBuilder) throws SQLException {
		boolean retval = false;
		try {
			DiscussionThread thread = new DiscussionThread();
			threadView.setDiscussionThread(thread);
			loadThreadDataFromView(rs, thread);
			loadContextDataFromView(rs, threadView, queryBuilder);

			// Watching always comes from the caller's own settings row; NULL reads as false.
			if (queryBuilder.userDiscussionSettingsLoadingSet()) {
				DiscussionThreadUserSettings userSettings = new DiscussionThreadUserSettings();
				threadView.setUserSettings(userSettings);
				userSettings.setWatching(rs.getBoolean(ViewColumns.USER_SETTINGS_WATCHING));
				// With delegate settings, the delegate's Last_Read is used. The caller's own
				// Last_Read is used only when the delegate has no settings row at all (both id and
				// Last_Read are NULL). The object id, user id and modification time of the
				// settings are not set on this path.
				if (queryBuilder.delegateUserDiscussionSettingsLoadingSet()) {
					Timestamp lastReadTimestamp = rs.getTimestamp(ViewColumns.DELEGATE_SETTINGS_LAST_READ);
					if (lastReadTimestamp == null && rs.getString(ViewColumns.DELEGATE_SETTINGS_ID) == null) {
						lastReadTimestamp = rs.getTimestamp(ViewColumns.USER_SETTINGS_LAST_READ);
					}
					userSettings.setLastRead(lastReadTimestamp);
				}
				else {
					userSettings.setObjectID(JdbcUtility.getID(rs, ViewColumns.USER_SETTINGS_ID));
					userSettings.setLastRead(rs.getTimestamp(ViewColumns.USER_SETTINGS_LAST_READ));
					userSettings.setModTimeStamp(rs.getTimestamp(ViewColumns.USER_SETTINGS_LAST_MODIFIED));
					userSettings.setUserID(JdbcUtility.getID(rs, ViewColumns.USER_SETTINGS_USER_ID));
				}
				userSettings.setLoaded(true);
			}
		}
		catch (SQLException ex) {
			_logger.log(Level.SEVERE, ex.getMessage());
			throw ex;
		}
		retval = true;
		return retval;
	}

	private void loadContextDataFromView(ResultSet rs, DiscussionThreadView threadView, ThreadListQueryHandler queryBuilder) throws SQLException {
		DiscussionThread thread = threadView.getDiscussionThread();
		ValueData subItemsData = threadView.getSubItemsValueDataContainer();
		loadContextData(rs, thread, true);
		// Fills display values for the context type set by loadContextData. With a handler, data
		// whose load flag is false is skipped; without one, every column for the type is read.
		switch (thread.getThreadContextType()) {
			case TASK:
				if (queryBuilder != null && !queryBuilder.isTaskDataLoaded()) {
					break;
				}
				subItemsData.setValue("ProjectID", rs.getString(ViewColumns.PROJECT_ID));
				subItemsData.setValue("ProjectName", rs.getString(ViewColumns.PROJECT_NAME));
				subItemsData.setValue("TaskName", rs.getString(ViewColumns.TASK_NAME));
				// The icon URL is resolved from the task type's icon and the workflow flag, which
				// is 0 unless the task context computed it.
				subItemsData.setValue("TaskThumbnail", WcTaskType.getDefaultIconURL(rs.getString(ViewColumns.TASK_THUMBNAIL), rs.getBoolean(ViewColumns.TASK_IS_WORKFLOW)));
				subItemsData.setValue("ProjectThumbnail", rs.getString(ViewColumns.PROJECT_THUMBNAIL));
				break;
			case DOCUMENT:
				if (queryBuilder != null && !queryBuilder.isDocumentDataLoaded()) {
					break;
				}
				subItemsData.setValue("DocumentName", rs.getString(ViewColumns.DOCUMENT_NAME));
				subItemsData.setValue("DocumentThumbnail", rs.getString(ViewColumns.DOCUMENT_THUMBNAIL));
				subItemsData.setValue("DocumentDocTypeId", rs.getString(ViewColumns.DOCUMENT_DOCTYPE_ID));
				break;
			case PROJECT:
				if (queryBuilder != null && !queryBuilder.isProjectDataLoaded()) {
					break;
				}
				subItemsData.setValue("ProjectID", rs.getString(ViewColumns.PROJECT_ID));
				subItemsData.setValue("ProjectName", rs.getString(ViewColumns.PROJECT_NAME));
				subItemsData.setValue("ProjectThumbnail", rs.getString(ViewColumns.PROJECT_THUMBNAIL));
				break;
			default:
				//no additional data to load
				break;
		}
	}

	/**
	 * Copies owner and delegate display fields. Active flags are derived from the active-until
	 * timestamps, and each flag is stored as the string "true" or "false".
	 */
	private void loadOwnerFromView(ResultSet rs, DiscussionThreadView threadView) throws SQLException {
		ValueData subItemsData = threadView.getSubItemsValueDataContainer();
		subItemsData.setValue("OwnerUserName", rs.getString(ViewColumns.OWNER_USERNAME));
		subItemsData.setValue("OwnerFirstName", rs.getString(ViewColumns.OWNER_USER_FIRST_NAME));
		subItemsData.setValue("OwnerLastName", rs.getString(ViewColumns.OWNER_USER_LAST_NAME));
		subItemsData.setValue("OwnerEmail", rs.getString(ViewColumns.OWNER_USER_EMAIL));
		Timestamp activeUntil = rs.getTimestamp(ViewColumns.OWNER_USER_ACTIVE_UNTIL);
		subItemsData.setValue("OwnerIsActive", Boolean.toString(User.isActiveUserTimestamp(activeUntil)));
		subItemsData.setValue("OwnerIsRegisteredUser", Boolean.toString(rs.getBoolean(ViewColumns.OWNER_USER_REGISTERED_USER)));

		subItemsData.setValue("DelegateUserName", rs.getString(ViewColumns.OWNER_DELEGATE_USERNAME));
		subItemsData.setValue("DelegateFirstName", rs.getString(ViewColumns.OWNER_DELEGATE_FIRST_NAME));
		subItemsData.setValue("DelegateLastName", rs.getString(ViewColumns.OWNER_DELEGATE_LAST_NAME));
		subItemsData.setValue("DelegateEmail", rs.getString(ViewColumns.OWNER_DELEGATE_EMAIL));
		Timestamp delegateActiveUntil = rs.getTimestamp(ViewColumns.OWNER_DELEGATE_ACTIVE_UNTIL);
		subItemsData.setValue("DelegateIsActive", Boolean.toString(User.isActiveUserTimestamp(delegateActiveUntil)));
	}

	/**
	 * Loads one thread by id from Discussion_Thread through the base class.
	 */
	public boolean load(AppContext ctx, String Id, BaseObject base) throws SQLException, Exception {
		return super.load(ctx, TABLENAME, Id, base);
	}

	/**
	 * Writes the thread's fields for insert or update. The context id goes into the column that
	 * matches the context type; a context with no mapped column writes none.
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, BaseObject thread) {
		String fieldName = getContextColumnNameByType(((DiscussionThread) thread).getThreadContextType(), false);
		if (StringUtils.checkForValue(fieldName)) {
			formatter.addIdField(fieldName, ((DiscussionThread) thread).getContextObjID());
		}
		formatter.addIdField("Owner_User_ID", ((DiscussionThread) thread).getOwnerID());
		formatter.addIdField("Owner_Delegate_ID", ((DiscussionThread) thread).getOwnerDelegateID());
		formatter.addStringField("Subject", ((DiscussionThread) thread).getSubject(), false);
		// A null last-message timestamp adds no field at all.
		if (((DiscussionThread) thread).getLastMessageTimestamp() != null) {
			formatter.addTimestampField("Last_Message_Timestamp", ((DiscussionThread) thread).getLastMessageTimestamp());
		}
		formatter.addIdField("Last_Message_ID", ((DiscussionThread) thread).getLastMessageID());
		formatter.addBooleanField("Read_Only", ((DiscussionThread) thread).isReadOnly());
		formatter.addBooleanField("Resolved", ((DiscussionThread) thread).isResolved());

	}

	/**
	 * Maps a context type to its thread id column, as a table name or a view alias. Types other
	 * than TASK, DOCUMENT and PROJECT return null, which setupData treats as no context column.
	 */
	protected String getContextColumnNameByType(ThreadContextType threadConectType, boolean useViewColumns) {
		String columnName = null;
		switch (threadConectType) {
			case TASK:
				columnName = !useViewColumns ? Columns.TASK_ID : ViewColumns.THREAD_TASK_ID;
				break;
			case DOCUMENT:
				columnName = !useViewColumns ? Columns.DOCUMENT_ID : ViewColumns.THREAD_DOCUMENT_ID;
				break;
			case PROJECT:
				columnName = !useViewColumns ? Columns.PROJECT_ID : ViewColumns.THREAD_PROJECT_ID;
				break;
			default:
				break;
		}
		return columnName;
	}

	/**
	 * Updates the thread row in Discussion_Thread via the base class.
	 */
	@Override
	public void update(AppContext ctx, BaseObject base) throws SQLException, Exception {
		super.update(ctx, TABLENAME, base);
	}

	@Override
	public void insert(AppContext ctx, String Id, BaseObject base) throws SQLException, Exception {
		super.insert(ctx, TABLENAME, Id, base);
	}

	/**
	 * Threads have no sub-items saved along with them, so this is empty.
	 */
	@Override
	protected void saveSubitems(AppContext ctx, BaseObject object) throws SQLException, Exception {

	}

	/**
	 * Soft-deletes a thread and its dependent rows, in this order: reply links on its messages are
	 * cleared, then messages, participants, user settings and mentions are marked deleted, and
	 * finally the thread row itself.
	 */
	public void markAsDeleted(AppContext ctx, String threadId) throws SQLException, Exception {
		//ensure that Replies within this thread's Messages are not blocking the mark-as-deleted operation
		nullifyReplyIDsForThreadMessages(ctx, threadId);

		markAsDeletedByForeignKey(ctx, threadId, "Discussion_Message");
		markAsDeletedByForeignKey(ctx, threadId, "Discussion_Participant");
		markAsDeletedByForeignKey(ctx, threadId, "Discussion_User_Settings");
		markAsDeletedByForeignKey(ctx, threadId, "Discussion_Mention");

		//mark Thread itself as deleted
		super.markAsDeleted(ctx, threadId, TABLENAME);
	}

	/**
	 * Sets Reply_Message_ID to null on every message of the thread, using the context's shared
	 * update formatter after clearing it. The statement is closed by try-with-resources.
	 */
	private void nullifyReplyIDsForThreadMessages(AppContext ctx, String threadId) throws SQLException {
		SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
		formatter.clear();
		formatter.setView("Discussion_Message");
		formatter.addIdField("Reply_Message_ID", null);
		formatter.addIdWhereField(threadId, "Discussion_Thread_ID", (short) 1);
		String statementString = formatter.getUpdateStatement();
		try (Statement s = ctx.getConnection().createStatement()) {
			s.executeUpdate(statementString);
		}
	}

	/**
	 * Each of the four supported table names maps Discussion_Thread_ID to the thread id. Any other
	 * table name leaves the map empty, and nothing is marked.
	 */
	private void markAsDeletedByForeignKey(AppContext ctx, String threadID, String tableName) throws SQLException {
		Hashtable<String, String> foreignKeyTable = new Hashtable<String, String>();
		String columnName = "";
		if (tableName.equalsIgnoreCase("Discussion_Message")) {
			foreignKeyTable.put("Discussion_Thread_ID", threadID);
		}
		else if (tableName.equalsIgnoreCase("Discussion_Participant")) {
			foreignKeyTable.put("Discussion_Thread_ID", threadID);
		}
		else if (tableName.equalsIgnoreCase("Discussion_User_Settings")) {
			foreignKeyTable.put("Discussion_Thread_ID", threadID);
		}
		else if (tableName.equalsIgnoreCase("Discussion_Mention")) {
			foreignKeyTable.put("Discussion_Thread_ID", threadID);
		}

		if (!foreignKeyTable.isEmpty()) {
			super.markAsDeletedByForeignKey(ctx, foreignKeyTable, tableName, columnName, false);
		}
	}

	/**
	 * Physically removes the thread row by id through the base class.
	 */
	@Override
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
		destroy(ctx, Id, TABLENAME);
	}
}
