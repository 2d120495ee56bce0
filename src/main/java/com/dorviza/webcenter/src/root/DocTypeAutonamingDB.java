/*
 * Reads and writes the DOCTYPE_AUTONAMING rows that hold, for each document type, a naming prefix,
 * suffix, counter length and scope, a default category, and start-task settings for new documents
 * and new versions. Rows with a null project ID form the global level, and rows with a project ID
 * form the project level, where SYSTEM_* option values mean "use the global row". Lookups go
 * through loadByProjectIDDocTypeID, which picks the project or the global query by whether the
 * project ID is in ID format; both queries are built on the context's select formatter.
 * loadRealSettingsByProjectIDDocTypeID resolves SYSTEM_* values against the global row, and save
 * chooses update or insert from the same lookup.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.doctypes.DocTypeSystemConfig;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Optional;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

/**
 * Supplies TABLENAME to the table-taking load, update, insert and destroy helpers of BaseObjectDB,
 * and overrides its protected hooks loadData, setupResultFields, setupData and saveSubitems for
 * this table.
 */
public class DocTypeAutonamingDB extends BaseObjectDB<DocTypeAutonaming> implements IDestroy
{
	// table name definition
	public static final String TABLENAME = "DOCTYPE_AUTONAMING";
	/**
	 * Passed as the source class name to every logp call in this class.
	 */
	public static final String CLASSNAME = "DocTypeAutonamingDB";
	// table fields
	public class Columns
	{
		public static final String PROJECT_ID = "Project_ID";
		public static final String DOCTYPE_ID = "DocType_ID";
		public static final String PREFIX = "Prefix";
		public static final String SUFFIX = "Suffix";
		public static final String COUNTER_LENGTH = "Counter_Length";
		/**
		 * Column names differ from the object's terms: Autoname_Option holds getAutoNameOption()
		 * and Scope holds getAutoNameScope().
		 */
		public static final String OPTION = "Autoname_Option";
		public static final String CONTEXT = "Scope";
		public static final String CATEGORYID = "Category_Id";
		public static final String CATEGORYOPTION = "Category_Option";
		public static final String STARTTASK_NEW_TASKTYPEID = "StartTask_New_TaskTypeID";
		public static final String STARTTASK_NEW_OPTION = "StartTask_New_Option";
		public static final String STARTTASK_VERSION_TASKTYPEID = "StartTask_Version_TaskTypeID";
		public static final String STARTTASK_VERSION_OPTION = "StartTask_Version_Option";
	}

	// ----------------------------------------------------------------------------
	// LOGGER
	// ----------------------------------------------------------------------------
	private final static Logger _logger = LogMgr.getLogger(DocTypeAutonamingDB.class);

	// ----------------------------------------------------------------------------
	// loadData
	// ----------------------------------------------------------------------------
	@Override
	protected boolean loadData(ResultSet rs, DocTypeAutonaming object) throws SQLException
	{
		// The base class reads its own columns first, and the autonaming columns are read only
		// when that step reports success; otherwise false is returned and the object is left as
		// the base left it.
		boolean retval = false;
		retval = super.loadData(rs, object);
		if (retval)
		{
			try
			{
				String projectID = JdbcUtility.getString(rs, Columns.PROJECT_ID);
				String docTypeID = JdbcUtility.getString(rs, Columns.DOCTYPE_ID);
				String prefix = JdbcUtility.getString(rs, Columns.PREFIX);
				String suffix = JdbcUtility.getString(rs, Columns.SUFFIX);
				int counterLength = JdbcUtility.getInt(rs, Columns.COUNTER_LENGTH);
				int option = JdbcUtility.getInt(rs, Columns.OPTION);
				int context = JdbcUtility.getInt(rs, Columns.CONTEXT);
				String categoryID = JdbcUtility.getString(rs, Columns.CATEGORYID);
				int catOption = JdbcUtility.getInt(rs, Columns.CATEGORYOPTION);
				String newTaskTypeID = JdbcUtility.getString(rs,
						DocTypeAutonamingDB.Columns.STARTTASK_NEW_TASKTYPEID);
				int newOption = JdbcUtility.getInt(rs, DocTypeAutonamingDB.Columns.STARTTASK_NEW_OPTION);
				String versionTaskTypeID = JdbcUtility.getString(rs,
						DocTypeAutonamingDB.Columns.STARTTASK_VERSION_TASKTYPEID);
				int versionOption = JdbcUtility.getInt(rs, DocTypeAutonamingDB.Columns.STARTTASK_VERSION_OPTION);

				// The argument order differs from the read order above: catOption comes before
				// categoryID, and each start-task option comes before its task type ID, so a new
				// column must be slotted into the matching position of initialize.
				object.initialize(projectID, docTypeID, prefix, suffix, counterLength, option, context, catOption,
						categoryID, newOption, newTaskTypeID, versionOption, versionTaskTypeID);
				retval = true;
			}
			catch (SQLException ex)
			{
				// Only the message is logged and the same exception is rethrown, so callers still
				// see the failure.
				_logger.logp(Level.SEVERE, CLASSNAME, "loadData", ex.getMessage());
				throw ex;
			}
			catch (RuntimeException ex)
			{
				// Also catches unchecked failures raised while reading or initializing, logs them
				// and rethrows them unchanged.
				_logger.logp(Level.SEVERE, CLASSNAME, "loadData", ex.getMessage());
				throw ex;
			}
		}
		return retval;
	}

	// ----------------------------------------------------------------------------
	// load
	// ----------------------------------------------------------------------------
	public boolean load(AppContext ctx, String Id, DocTypeAutonaming base) throws SQLException, Exception
	{
		// Delegates to the base loader with this class's table name.
		return super.load(ctx, TABLENAME, Id, base);
	}

	// ----------------------------------------------------------------------------
	// update
	// ----------------------------------------------------------------------------
	@Override
	public void update(AppContext ctx, DocTypeAutonaming base) throws SQLException, Exception
	{
		// Writes through the base update; the columns come from setupData.
		super.update(ctx, TABLENAME, base);
	}

	// ----------------------------------------------------------------------------
	// UPSERT-like
	// ----------------------------------------------------------------------------
	public void save(AppContext ctx, DocTypeAutonaming base) throws SQLException, Exception
	{
		// loadByProjectIDDocTypeID returns a new object even when no row matches, so whether a row
		// exists is judged by whether the returned object ID is in ID format, not by the null
		// check alone.
		DocTypeAutonaming setting = loadByProjectIDDocTypeID(ctx, base.getProjectID(), base.getDocTypeID());
		if (setting != null && IdGenerator.isIDFormat(setting.getObjectID()))
		{
			// Reusing the stored row's ID makes the update replace that row instead of adding a
			// second row for the same project and document type; the caller's object is changed in
			// place.
			base.setObjectID(setting.getObjectID());
			// setupData writes the Deleted column from isDeleted, so a soft-deleted row is revived
			// by this save.
			base.setDeleted(false);  // reset deleted flag in here
			update(ctx, base);
		}
		else
		{
			// A fresh ID is taken from the context's ID generator for the current site before
			// inserting.
			String newID = ctx.getIdGenerator().getNextDocTypeAutoNamingIndex(ctx.getSiteID());
			insert(ctx, newID, base);
		}
	}

	// ----------------------------------------------------------------------------
	// insert
	// ----------------------------------------------------------------------------
	@Override
	public void insert(AppContext ctx, String Id, DocTypeAutonaming base) throws SQLException, Exception,
			NameConflictException
	{
		// Inserts through the base helper with this table; the columns come from setupData.
		super.insert(ctx, TABLENAME, Id, base);
	}

	// ---------------------------------------------------------------------
	// setupResultFields
	// ---------------------------------------------------------------------
	@Override
	@SuppressWarnings("squid:S1186")
	protected void setupResultFields(SqlSelectFormatter formatter)
	{
		// setup fields based on selecting all
	}

	// ----------------------------------------------------------------------------
	// loadGlobalAutonamingSettings
	// ----------------------------------------------------------------------------
	public DocTypeAutonaming loadGlobalAutonamingSettings(AppContext ctx, String docTypeID) throws SQLException
	{
		// set the output buffer based on the select
		SqlSelectFormatter formatter = getLoadAutonamingSettingsForDocTypeFormatter(ctx, docTypeID);
		// add in the project (global settings have no project)
		formatter.addStringWhereField(null, Columns.PROJECT_ID, (short) 1, (short) -1);
		// The outer try exists only to log and rethrow SQL errors; an IllegalArgumentException
		// from building the formatter is thrown before it and is not logged.
		try
		{
			// fetch the current value on the current thread
			try(Statement s = ctx.getConnection().createStatement();
					ResultSet rs = s.executeQuery(formatter.getStatement()))
			{
				// The object is created before the row is checked, so a caller always gets a
				// non-null result, loaded or defaulted.
				DocTypeAutonaming docTypeAutonaming = new DocTypeAutonaming();
				boolean isLoaded = false;
				// Only the first matching row is read; any further rows for the same document type
				// with a null project are ignored.
				if (rs.next())
				{
					// successfulUpdate is called only for an object actually filled from a row,
					// not for the defaulted object below.
					isLoaded = loadData(rs, docTypeAutonaming);
					if (isLoaded)
						docTypeAutonaming.successfulUpdate();
				}
				else
				{
					// With no global row, every feature is off (the NO_* options). The global level
					// never returns a SYSTEM_* option, since there is nothing above it to inherit
					// from.
					docTypeAutonaming.setAutoNameOption(DocTypeAutonaming.DocTypeAutoNameOption.NO_AUTONAME_OPTION);
					docTypeAutonaming.setCategoryOption(DocTypeAutonaming.DocTypeCategoryOption.NO_DEFAULT_CATEGORY);
					docTypeAutonaming.setStartTaskNewOption(DocTypeAutonaming.DocTypeStartTaskNewOption.NO_START_TASK);
					docTypeAutonaming.setStartTaskVersionOption(DocTypeAutonaming.DocTypeStartTaskVersionOption.NO_START_TASK);
				}
				return docTypeAutonaming;
			}
		}
		catch (SQLException e)
		{
			_logger.log(Level.SEVERE, "DocTypeAutonamingDB::loadGlobalAutonamingSettings", e);
			throw e;
		}
	}

	// ----------------------------------------------------------------------------
	// loadProjectAutonamingSettings
	// This has to return a project-specific object.
	// ----------------------------------------------------------------------------
	public DocTypeAutonaming loadProjectAutonamingSettings(AppContext ctx, String projectID, String docTypeID)
			throws SQLException
	{
		// set the output buffer based on the select
		SqlSelectFormatter formatter = getLoadAutonamingSettingsForDocTypeFormatter(ctx, docTypeID);
		// add in the project
		formatter.addIdWhereField(projectID, Columns.PROJECT_ID, (short) 1);
		// Same shape as the global query, with the project ID condition in place of the
		// null-project condition.
		try
		{
			// fetch the current value on the current thread
			try(Statement s = ctx.getConnection().createStatement();
					ResultSet rs = s.executeQuery(formatter.getStatement()))
			{
				DocTypeAutonaming docTypeAutonaming = new DocTypeAutonaming();
				boolean isLoaded = false;
				// As in the global query, only the first matching row is used.
				if (rs.next())
				{
					isLoaded = loadData(rs, docTypeAutonaming);
					if (isLoaded)
						docTypeAutonaming.successfulUpdate();
				}
				else
				{
					// fall back to the system settings
					docTypeAutonaming.setAutoNameOption(DocTypeAutonaming.DocTypeAutoNameOption.SYSTEM_DOCTYPE_AUTONAME_OPTION);
					// These SYSTEM_* markers are what loadRealSettingsByProjectIDDocTypeID later
					// replaces with the global row's values.
					docTypeAutonaming.setCategoryOption(DocTypeAutonaming.DocTypeCategoryOption.SYSTEM_DEFAULT_CATEGORY);
					docTypeAutonaming.setStartTaskNewOption(DocTypeAutonaming.DocTypeStartTaskNewOption.SYSTEM_START_TASK);
					docTypeAutonaming.setStartTaskVersionOption(DocTypeAutonaming.DocTypeStartTaskVersionOption.SYSTEM_START_TASK);
				}
				return docTypeAutonaming;
			}
		}
		catch (SQLException e)
		{
			_logger.log(Level.SEVERE, "DocTypeAutonamingDB::loadProjectAutonamingSettings", e);
			throw e;
		}
	}

	// ----------------------------------------------------------------------------
	// getLoadAutonamingSettingsForDocTypeFormatter
	// ----------------------------------------------------------------------------
	private SqlSelectFormatter getLoadAutonamingSettingsForDocTypeFormatter(AppContext ctx, String docTypeID)
	{
		// Both checks run before the context's formatter is touched, so a bad argument leaves the
		// formatter's previous state unchanged.
		if (null == ctx)
			throw new IllegalArgumentException("context parameter cannot be null");
		// Rejects any docTypeID not in ID format, not only null.
		if (!IdGenerator.isIDFormat(docTypeID))
			throw new IllegalArgumentException("docTypeID parameter cannot be null");

		// set the output buffer based on the select
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		// The formatter comes from the context and may still hold an earlier statement, so it is
		// cleared before this table and condition are set.
		formatter.clear();
		formatter.setView(TABLENAME);
		// setup output field list
		setupResultFields(formatter);
		// setup input parameter
		formatter.addIdWhereField(docTypeID, Columns.DOCTYPE_ID, (short) 1);
		// Returns with only the document type condition; each caller adds its own project
		// condition before running the statement.
		return formatter;
	}

	// ----------------------------------------------------------------------------
	// loadByProjectIDDocTypeID
	// ----------------------------------------------------------------------------
	public DocTypeAutonaming loadByProjectIDDocTypeID(AppContext ctx, @Nullable String projectID, String docTypeID)
			throws SQLException, IllegalArgumentException
	{
		// A null project, or one not in ID format such as "blank", is routed to the global
		// settings.
		if (IdGenerator.isIDFormat(projectID))
		{
			return loadProjectAutonamingSettings(ctx, projectID, docTypeID);
		}
		else
		{
			return loadGlobalAutonamingSettings(ctx, docTypeID);
		}
	}

	// ----------------------------------------------------------------------------
	// loadByProjectID
	// ----------------------------------------------------------------------------
	public Optional<Vector<DocTypeAutonaming>> loadByProjectID(AppContext ctx, String projectID) throws SQLException
	{
		boolean isBlankProject = false;
		// The project ID "blank", in any letter case, is treated as the global level (null
		// project) and marks the results for the blank-project overrides below.
		if(projectID != null && projectID.equalsIgnoreCase("blank"))
		{
			isBlankProject = true;
			projectID= null;
		}

		// The list stays null until the first row loads, so no matching rows yields an empty
		// Optional rather than an empty list.
		Vector<DocTypeAutonaming> autonameList = null;

		// The system config is loaded on every call, although it is read only when the project is
		// "blank".
		DocTypeSystemConfig docTypeSystemConfig = new DocTypeSystemConfig();
		ProfileDefaultDB profileDefDB = new ProfileDefaultDB();
		profileDefDB.load(ctx, docTypeSystemConfig);

		boolean retval = false;
		String statementString = "";
		// Statement and result set are held outside the try so the finally block can close them.
		Statement s = null;
		ResultSet rs = null;
		try
		{
			// set the output buffer based on the select
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			// setup output field list
			setupResultFields(formatter);
			// add the where condition
			if (IdGenerator.isIDFormat(projectID))
				formatter.addStringWhereField(projectID, Columns.PROJECT_ID, (short) 1, (short) -1);
			else
				formatter.addStringWhereField(null, Columns.PROJECT_ID, (short) 1, (short) -1);
			// Kept outside the formatter so the failing SQL text can be logged in the catch.
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			// Every matching row is loaded; rows for which loadData returns false are skipped.
			while (rs.next())
			{
				DocTypeAutonaming docTypeAutonaming = new DocTypeAutonaming();
				retval = loadData(rs, docTypeAutonaming);
				if (retval)
				{
					if (autonameList == null)
						autonameList = new Vector<>();
					// Only the autoname and category options are overridden for blank projects;
					// the two start-task options keep their stored values here.
					if(isBlankProject)
					{
						if(!docTypeSystemConfig.isAutonameDocInBlankProject())
							docTypeAutonaming.setAutoNameOption(DocTypeAutonaming.DocTypeAutoNameOption.NO_AUTONAME_OPTION);
						if(!docTypeSystemConfig.applyAttCatToDocInBlankProject())
							docTypeAutonaming.setCategoryOption(DocTypeAutonaming.DocTypeCategoryOption.NO_DEFAULT_CATEGORY);
					}
					// Marked as loaded only after any blank-project override, so the overridden
					// values are what the object holds when it is returned.
					docTypeAutonaming.successfulUpdate();
					autonameList.add(docTypeAutonaming);
				}
			}
		}
		catch (SQLException ex)
		{
			_logger.logp(Level.SEVERE, CLASSNAME, "loadByProjectID", statementString, ex);
			throw ex;
		}
		finally
		{
			// The result set is closed before its statement; a failure while closing either is
			// ignored so it cannot hide the query's own outcome.
			try
			{
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			}
			catch (SQLException e)
			{
				// nothing special to do here if closing the resultset or statement fails
			}
		}
		// Rows are returned in the order the query produced them.
		return Optional.ofNullable(autonameList);
	}

	/** ------------------------------------------------------------------------------------------
	 * initializeDefaultDocTypeSettings
	 * @param projectID - id of the project
	 * @throws SQLException
	 ------------------------------------------------------------------------------------------ */
	public Vector<DocTypeAutonaming> initializeDefaultDocTypeSettings(AppContext ctx, String projectID) throws SQLException
	{
		// Builds one in-memory default setting for each enabled document type; nothing is written
		// to the table here.
		DocTypeListDB docTypeListDB = new DocTypeListDB();
		Vector<DocType> docTypes = new Vector<>();
		docTypeListDB.loadList(ctx, docTypes, false, null);

		ProfileDefaultDB profileDefDB = new ProfileDefaultDB();
		DocTypeSystemConfig docTypeSystemConfig = new DocTypeSystemConfig();
		profileDefDB.load(ctx, docTypeSystemConfig);

		Vector<DocTypeAutonaming> list = new Vector<>();
		for (DocType docType : docTypes)
		{
			// Disabled document types get no default entry.
			if(!docType.isEnabled()) continue;

			// Each default is SYSTEM_*, "use the system settings". For a project ID that is not in
			// ID format there is no system level to defer to, so a feature the blank-project
			// config does not enable is switched off (NO_*).
			int autoNameDefaultOption = DocTypeAutonaming.DocTypeAutoNameOption.SYSTEM_DOCTYPE_AUTONAME_OPTION;
			int categoryDefaultOption = DocTypeAutonaming.DocTypeCategoryOption.SYSTEM_DEFAULT_CATEGORY;
			int startTaskNewOption = DocTypeAutonaming.DocTypeStartTaskNewOption.SYSTEM_START_TASK;
			int startTaskVersionOption = DocTypeAutonaming.DocTypeStartTaskVersionOption.SYSTEM_START_TASK;

			// blank projects
			if(!IdGenerator.isIDFormat(projectID))
			{
				if(!docTypeSystemConfig.isAutonameDocInBlankProject())
					autoNameDefaultOption = DocTypeAutonaming.DocTypeAutoNameOption.NO_AUTONAME_OPTION;
				if(!docTypeSystemConfig.applyAttCatToDocInBlankProject())
					categoryDefaultOption = DocTypeAutonaming.DocTypeCategoryOption.NO_DEFAULT_CATEGORY;
				if(!docTypeSystemConfig.applyTaskToDocInBlankProject())
					startTaskNewOption = DocTypeAutonaming.DocTypeStartTaskNewOption.NO_START_TASK;
				if(!docTypeSystemConfig.applyTaskToDocVersionInBlankProject())
					startTaskVersionOption = DocTypeAutonaming.DocTypeStartTaskVersionOption.NO_START_TASK;
			}

			// Counter length and scope are 0 and prefix, suffix, category ID and both task type
			// IDs are null, so only the four options carry meaning in these defaults.
			DocTypeAutonaming docTypeAutonaming = new DocTypeAutonaming();
			// The argument order matches the initialize call in loadData: options before their
			// task type IDs and category option before category ID.
			docTypeAutonaming.initialize(projectID, docType.getObjectID(),
					null, null,  // prefix, suffix
					0, // counter
					autoNameDefaultOption, // option
					0, // scope
					categoryDefaultOption, // category option
					null, // category id
					startTaskNewOption, null, // new task,
					startTaskVersionOption, null // version task
			);
			list.add(docTypeAutonaming);
		}
		// Example: with three document types of which one is disabled, and a project ID not in ID
		// format whose config enables only autonaming, two entries are returned, each with the
		// autoname option SYSTEM_DOCTYPE_AUTONAME_OPTION and the other three options set to NO_*.
		return list;
	}

	/** ------------------------------------------------------------------------------------------
	 * isProjectUsingAutonamingForDocType
	 * @param ctx - context
	 * @param projectID - id of the project
	 * @param docTypeId - the doctypeId
	 * @throws SQLException, Exception, IllegalArgumentException
	 ------------------------------------------------------------------------------------------ */
	public boolean isProjectUsingAutonamingForDocType(AppContext ctx, String projectID,
			String docTypeId) throws IllegalArgumentException, SQLException, Exception
	{
		boolean usesAutonaming = false;
		// Either ID not in ID format yields false without a query, so a global or "blank" project
		// is never reported as using autonaming here.
		if (IdGenerator.isIDFormat(docTypeId) && IdGenerator.isIDFormat(projectID))
		{
			DocTypeAutonamingDB docTypeAutonamingDB = new DocTypeAutonamingDB();
			DocTypeAutonaming docTypeAutoname = docTypeAutonamingDB
					.loadByProjectIDDocTypeID(ctx, projectID, docTypeId);
			// Both lookup branches return a new object, so this null test does not change the
			// outcome with the code shown.
			if (docTypeAutoname != null)
			{
				// An explicit project option counts as autonaming without checking the project's
				// prefix.
				if(docTypeAutoname.getAutoNameOption() == DocTypeAutonaming.DocTypeAutoNameOption.PROJECT_DOCTYPE_AUTONAME_OPTION)
				{
					usesAutonaming = true;
				}
				else if(docTypeAutoname.getAutoNameOption() == DocTypeAutonaming.DocTypeAutoNameOption.SYSTEM_DOCTYPE_AUTONAME_OPTION)
				{
					// load the system.
					DocTypeAutonaming sysDocTypeAutoname = docTypeAutonamingDB.loadByProjectIDDocTypeID(ctx,
							null, docTypeId);
					// For SYSTEM_* the global row's normalized prefix decides: a non-empty prefix
					// means true, while a null or empty prefix, including the null prefix of a
					// missing global row, means false.
					String prefix = sysDocTypeAutoname.getPrefixNormalized();
					if (prefix != null && prefix.length() > 0)
						usesAutonaming = true;
				}
			}
		}
		// Any other option value, such as NO_AUTONAME_OPTION, leaves the result false.
		return usesAutonaming;
	}

	// ----------------------------------------------------------------------------
	// setupData
	// ----------------------------------------------------------------------------
	@Override
	protected void setupData(SqlUpdateFormatter formatter, DocTypeAutonaming object)
	{
		// A global object writes no project column at all, which keeps those rows at the
		// null-project level that the global query selects.
		if(object.getProjectID() != null)
			formatter.addIdField(Columns.PROJECT_ID, object.getProjectID());
		formatter.addIdField(Columns.DOCTYPE_ID, object.getDocTypeID());
		// Prefix and suffix pass false as the third argument, while the ID, int and boolean fields
		// take no such flag.
		formatter.addStringField(Columns.PREFIX, object.getPrefix(), false);
		formatter.addStringField(Columns.SUFFIX, object.getSuffix(), false);
		formatter.addIntField(Columns.COUNTER_LENGTH, object.getCounterLength());
		formatter.addIntField(Columns.OPTION, object.getAutoNameOption());
		formatter.addIntField(Columns.CONTEXT, object.getAutoNameScope());
		formatter.addIdField(Columns.CATEGORYID, object.getCategoryID());
		formatter.addIntField(Columns.CATEGORYOPTION, object.getCategoryOption());
		formatter.addIdField(Columns.STARTTASK_NEW_TASKTYPEID, object.getStartTaskNewTaskTypeID());
		formatter.addIntField(Columns.STARTTASK_NEW_OPTION, object.getStartTaskNewOption());
		formatter.addIdField(Columns.STARTTASK_VERSION_TASKTYPEID, object.getStartTaskVersionTaskTypeID());
		formatter.addIntField(Columns.STARTTASK_VERSION_OPTION, object.getStartTaskVersionOption());

		// Deleted is not listed in Columns; writing it here lets save clear the flag on an
		// existing row.
		formatter.addBooleanField("Deleted", object.isDeleted());
	}

	// ----------------------------------------------------------------------------
	// saveSubitems
	// ----------------------------------------------------------------------------
	@Override
	@SuppressWarnings("squid:S1185")
	protected void saveSubitems(AppContext ctx, DocTypeAutonaming object) throws SQLException, Exception
	{
		// no subitems to save
	}

	/** ------------------------------------------------------------------------------------------
	 * loadRealSettingsByProjectIDDocTypeID
	 * @param ctx - context
	 * @param projectID - id of the project
	 * @param docTypeID - the doctype
	 * @throws SQLException, Exception, IllegalArgumentException
	 ------------------------------------------------------------------------------------------ */
	public DocTypeAutonaming loadRealSettingsByProjectIDDocTypeID(AppContext ctx, String projectID, String docTypeID)
			throws SQLException, IllegalArgumentException, Exception
	{
		// Starts from the project row, or from SYSTEM_* markers when the project has no row, or
		// from the global row when projectID is not in ID format.
		DocTypeAutonaming docTypeAutonaming = this.loadByProjectIDDocTypeID(ctx, projectID, docTypeID);
		// Only a project ID expands "use the system settings" (SYSTEM_*); for the global row the
		// option values are returned as stored. Each of the four settings is resolved on its own,
		// so a project can keep its own prefix while inheriting the category from the system row.
		if (IdGenerator.isIDFormat(projectID))
		{
			// SYSTEM_* means "use the system settings"
			boolean loadSystemSettings = docTypeAutonaming.getCategoryOption() == DocTypeAutonaming.DocTypeCategoryOption.SYSTEM_DEFAULT_CATEGORY
					|| docTypeAutonaming.getAutoNameOption() == DocTypeAutonaming.DocTypeAutoNameOption.SYSTEM_DOCTYPE_AUTONAME_OPTION
					|| docTypeAutonaming.getStartTaskNewOption() == DocTypeAutonaming.DocTypeStartTaskNewOption.SYSTEM_START_TASK
					|| docTypeAutonaming.getStartTaskVersionOption() == DocTypeAutonaming.DocTypeStartTaskVersionOption.SYSTEM_START_TASK;
			// The global row is loaded only when at least one of the four options asks for it, so
			// a fully project-specific row costs a single query.
			if (loadSystemSettings)
			{
				// Loaded once and shared by all four settings. If no global row exists, this
				// object carries the NO_* options and null IDs, so an inherited setting resolves to
				// "off" rather than staying at SYSTEM_*.
				DocTypeAutonaming docTypeAutonamingSystem = loadByProjectIDDocTypeID(ctx, null, docTypeID);
				// Example: a project row with category option SYSTEM_DEFAULT_CATEGORY and its own
				// autoname option keeps its prefix and suffix but receives the global category ID
				// and category option.
				if (docTypeAutonaming.getCategoryOption() == DocTypeAutonaming.DocTypeCategoryOption.SYSTEM_DEFAULT_CATEGORY)
				{
					// The category ID is copied before the option, because the option test above
					// is what selects this branch.
					docTypeAutonaming.setCategoryID(docTypeAutonamingSystem.getCategoryID());
					docTypeAutonaming.setCategoryOption(docTypeAutonamingSystem.getCategoryOption());
				}
				if (docTypeAutonaming.getAutoNameOption() == DocTypeAutonaming.DocTypeAutoNameOption.SYSTEM_DOCTYPE_AUTONAME_OPTION)
				{
					// Prefix, suffix, counter length and scope are copied as one group, so a
					// project never mixes its own prefix with the global suffix.
					docTypeAutonaming.setPrefix(docTypeAutonamingSystem.getPrefix());
					docTypeAutonaming.setSuffix(docTypeAutonamingSystem.getSuffix());
					docTypeAutonaming.setCounterLength(docTypeAutonamingSystem.getCounterLength());
					docTypeAutonaming.setAutoNameScope(docTypeAutonamingSystem.getAutoNameScope());
					// The option is copied last so the
					// getAutoNameOption() == SYSTEM_DOCTYPE_AUTONAME_OPTION test above has already
					// chosen this branch; after this the project object no longer reports
					// SYSTEM_DOCTYPE_AUTONAME_OPTION unless the system row does.
					docTypeAutonaming.setAutoNameOption(docTypeAutonamingSystem.getAutoNameOption());
				}
				// Copies the task type ID first and the option second, for the same reason as the
				// category branch.
				if (docTypeAutonaming.getStartTaskNewOption() == DocTypeAutonaming.DocTypeStartTaskNewOption.SYSTEM_START_TASK)
				{
					docTypeAutonaming
							.setStartTaskNewTaskTypeID(docTypeAutonamingSystem.getStartTaskNewTaskTypeID());
					docTypeAutonaming.setStartTaskNewOption(docTypeAutonamingSystem.getStartTaskNewOption());
				}
				// Resolved independently of the new-document start task; one can inherit while the
				// other stays project-specific.
				if (docTypeAutonaming.getStartTaskVersionOption() == DocTypeAutonaming.DocTypeStartTaskVersionOption.SYSTEM_START_TASK)
				{
					docTypeAutonaming.setStartTaskVersionTaskTypeID(
							docTypeAutonamingSystem.getStartTaskVersionTaskTypeID());
					docTypeAutonaming
							.setStartTaskVersionOption(docTypeAutonamingSystem.getStartTaskVersionOption());
				}
			}
		}
		// Returns the same object that was loaded, with the inherited fields overwritten in place.
		return docTypeAutonaming;
	}

	// ----------------------------------------------------------------------------
	// destroy
	// ----------------------------------------------------------------------------
	@Override
	public void destroy(AppContext ctx, String Id) throws Exception
	{
		try
		{
			// Removes the row through the base destroy helper for this table.
			destroy(ctx, Id, TABLENAME);
		}
		catch (SQLException x)
		{
			// An SQLException is logged and not rethrown, so the caller cannot tell that the
			// removal failed; other exceptions still propagate.
			_logger.logp(Level.SEVERE, CLASSNAME, "destroy", x.getMessage());
		}
	}
}
