package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.view.FolderGroupPermissionView;
import com.dorviza.webcenter.src.root.view.FolderUserPermissionView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Data access for folder rows in Project_Folder, adding a per-project name check before insert and
 * update, soft delete across linked tables, and thumbnail updates.
 */
public class FolderDB extends BaseObjectDB<Folder> {

	private static final Logger _logger = LogMgr.getLogger(FolderDB.class);
	/** Table name of folders */
	public static final String TABLENAME = "Project_Folder";
	/** View name of folders */
	public static final String VIEWNAME = "Project_FoldersQ";

	public class Columns {
		public static final String NAME = "FolderName";
		public static final String PROJECT_ID = "Project_Id";
		public static final String DESCRIPTION = "Description";
		public static final String THUMBNAIL_URL = "Thumbnail_Url";
		public static final String THUMBNAIL_REMOTE_ID = "Thumbnail_FP_ID";
		public static final String PUSHTHROUGH_URL = "Push_Though_Folder";
	}

	/**
	 * Default constructor.
	 */
	public FolderDB() {
		super();
	}

	public class ViewColumns {
		public static final String FOLDER_ID = "F_Folder_ID";
		public static final String FOLDER_DELETED = "F_Deleted";
		public static final String FOLDER_LAST_MODIFIED = "F_Last_Modified";

		public static final String FOLDER_NAME = "F_FolderName";
		public static final String FOLDER_DESCRIPTION = "F_Description";
		public static final String FOLDER_THUMBNAIL_URL = "F_Thumbnail_Url";
		public static final String FOLDER_THUMBNAIL_REMOTE_ID = "F_Thumbnail_FP_ID";
		
		public static final String FOLDER_LANCONFIG = "F_PushThroughFolder";
		
	}

	@Override
	protected String tableName() {
		return TABLENAME;
	}

	/** Creates a new instance of a folder and returns it */
	@Override
	protected Folder makeItem() {
		return new Folder();
	}

	@Override
	protected boolean loadData(ResultSet rs, Folder folder) throws SQLException {
		boolean retval = false;
		retval = super.loadData(rs, folder);
		if (retval) {
			try {
				folder.setName(JdbcUtility.getString(rs, Columns.NAME));
				folder.setDescription(JdbcUtility.getString(rs, Columns.DESCRIPTION));
				folder.setEncodedThumbnailUrl(JdbcUtility.getString(rs, Columns.THUMBNAIL_URL));
				folder.setThumbnailRemoteID(JdbcUtility.getID(rs, Columns.THUMBNAIL_REMOTE_ID));
				folder.setProjectID(JdbcUtility.getID(rs, Columns.PROJECT_ID));
				folder.setLanConfig(JdbcUtility.getString(rs, Columns.PUSHTHROUGH_URL)); 
				retval = true;
			} catch (SQLException ex) {
				_logger.log(Level.SEVERE, "FolderDB:loadData", ex);
				throw ex;
			} catch (RuntimeException ex) {
				_logger.log(Level.SEVERE, "FolderDB:loadData", ex);
				throw ex;
			}
		}
		return retval;
	}

	/**
	 * Fills a Folder from the current result set row of a view query.
	 * 
	 * The ResultSet must have at least the following columns:
	 * <ul>
	 * <li>{@link ViewColumns#FOLDER_ID}
	 * <li>{@link ViewColumns#FOLDER_DELETED}
	 * <li>{@link ViewColumns#FOLDER_NAME}
	 * </ul>
	 * 
	 * @param rs The result set with already fetched row
	 * @param folder The output folder
	 * @return Returns if everything was OK.
	 * @throws Exception
	 */
	public static boolean loadViewData(ResultSet rs, Folder folder) throws Exception {
		boolean retval = false;
		try {
			folder.setObjectID(JdbcUtility.getID(rs, ViewColumns.FOLDER_ID));
			folder.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.FOLDER_DELETED));
			folder.setName(JdbcUtility.getString(rs, ViewColumns.FOLDER_NAME));
			folder.setDescription(JdbcUtility.getString(rs, ViewColumns.FOLDER_DESCRIPTION));
			folder.setEncodedThumbnailUrl(JdbcUtility.getString(rs, ViewColumns.FOLDER_THUMBNAIL_URL));
			folder.setThumbnailRemoteID(JdbcUtility.getID(rs, ViewColumns.FOLDER_THUMBNAIL_REMOTE_ID));
			folder.setLanConfig(JdbcUtility.getString(rs, ViewColumns.FOLDER_LANCONFIG)); 
			retval = true;
		} catch (Exception ex) {
			_logger.log(Level.SEVERE, "FolderDB:loadViewData", ex);
			throw ex;
		}
		return retval;
	}

	public boolean load(AppContext ctx, String Id, Folder base) throws SQLException {
		return super.load(ctx, TABLENAME, Id, base);
	}

	/**
	 * Loads all IDs of undeleted folders for the given project ID.
	 * @param fh {@link FetchHandler}
	 * @param ctx {@link AppContext}
	 * @param projectID The project ID
	 * @return {@link FetchResult} giving access to the Set of folder ids of the project.
	 */
	public FetchResult<Set<String>> loadFolderIDsByProjectID (FetchHandler fh, AppContext ctx, String projectID) {
		return fh.requestItem(ctx,
				projectID,
				new LoadFoldersByProjectIdFetcher());
	}
	
	/**
	 * Fetcher class implementation to request the loading of project folder IDs (not deleted).
	 */
	private class LoadFoldersByProjectIdFetcher implements Fetcher<AppContext, String, Set<String>> {
		@Override
		public String getBulkIdentifier() {
			// The class name serves as the bulk key, so the fetch handler can group requests from
			// every instance of this fetcher into one load call.
			return getClass().getName();
		}

		@Override
		public Map<String, Set<String>> load(AppContext ctx, List<String> projectIDs) throws Exception {
			/* Create a project to set map with empty returns for all project, which are known not to have folders. */
			Map<String, Set<String>> result = new HashMap<String, Set<String>>();
			for (String projID : projectIDs) {
				result.put(projID, new HashSet<String>());
			}
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addResultField(Columns.PROJECT_ID);
			formatter.addResultField("ID");
			// All queued project IDs go into one query, so a batch of N projects costs one round
			// trip instead of N.
			formatter.addIdSetWhereField(projectIDs, Columns.PROJECT_ID);
			formatter.addBooleanWhereField(false, "Deleted");
			final String statementString = formatter.getStatement();
			try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString)) {
				while (rs.next()) {
					final String projectID = JdbcUtility.getID(rs, Columns.PROJECT_ID);
					final String folderID = JdbcUtility.getID(rs, "ID");
					// Rows whose project or folder ID is not in ID format are skipped. The get
					// cannot return null because the query filters on the requested project IDs,
					// which were all put into the map above.
					if (IdGenerator.isIDFormat(projectID) && IdGenerator.isIDFormat(folderID)) {
						result.get(projectID).add(folderID);
					}
				}
				return result;
			} catch (SQLException ex) {
				_logger.log(Level.SEVERE, statementString, ex);
				throw ex;
			}
		}

	}
	
	public boolean loadProjectUserMemberListFolderPermissions(AppContext ctx, String projectId, String folderId,
			Vector<FolderUserPermissionView> list) throws Exception, SQLException {

		FolderUserPermissionMgrDB userPermDB = new FolderUserPermissionMgrDB();
		return userPermDB.loadFolderPermissionsForAllMembers(ctx, projectId, folderId, list);
	}

	public FolderUserPermissionView findUserPermissions(AppContext ctx, String projectId, String folderId,
			String userId) throws Exception, SQLException {

		FolderUserPermissionMgrDB userPermDB = new FolderUserPermissionMgrDB();
		return userPermDB.findProjectFolderUserPermission(ctx, projectId, folderId, userId);
	}

	public FolderUserPermissionView loadUserPermissionsForMember(AppContext ctx, String folderId, String memberId)
			throws Exception, SQLException {
		FolderUserPermissionMgrDB userPermDB = new FolderUserPermissionMgrDB();
		return userPermDB.loadProjectFolderUserPermissionForMember(ctx, folderId, memberId);
	}

	public boolean loadProjectGroupMemberListFolderPermissions(AppContext ctx, String projectId, String folderId,
			Vector<FolderGroupPermissionView> list) throws Exception, SQLException {

		FolderGroupPermissionMgrDB groupPermDB = new FolderGroupPermissionMgrDB();
		return groupPermDB.loadFolderPermissionsForAllMembers(ctx, projectId, folderId, list);
	}

	public FolderGroupPermissionView findGroupPermissions(AppContext ctx, String projectId, String folderId,
			String groupId) throws Exception, SQLException {

		FolderGroupPermissionMgrDB groupPermDB = new FolderGroupPermissionMgrDB();
		return groupPermDB.findProjectFolderGroupPermission(ctx, projectId, folderId, groupId);
	}

	public FolderGroupPermissionView loadGroupPermissionsForMember(AppContext ctx, String folderId, String memberId)
			throws Exception, SQLException {
		FolderGroupPermissionMgrDB groupPermDB = new FolderGroupPermissionMgrDB();
		return groupPermDB.loadProjectFolderGroupPermissionForMember(ctx, folderId, memberId);
	}

	@Override
	public void update(AppContext ctx, Folder base) throws SQLException, NameConflictException, Exception {
		// An update that clashes with another undeleted folder of the same project is refused
		// before any row is written.
		if (checkFolderNameOnUpdate(ctx, base)) {
			throw new NameConflictException("Name is in use.");
		}

		super.update(ctx, TABLENAME, base);
	}

	@Override
	public void insert(AppContext ctx, String Id, Folder base) throws SQLException, Exception, NameConflictException {
		// The name check runs before the row is written, so a conflicting insert never touches the
		// table.
		if (existFolderNameInProject(ctx, base)) {
			throw new NameConflictException("Name is in use.");
		}
		super.insert(ctx, TABLENAME, Id, base);
	}

	private boolean existFolderNameInProject(AppContext ctx, Folder folder) throws SQLException {
		// The lookup already filters out deleted folders, so the isDeleted test only repeats that
		// filter. A deleted folder with the same name never blocks the insert.
		Folder existFolder = loadByFolderNameAndProject(ctx, folder.getName(), folder.getProjectID()).orElse(null);
		if (existFolder != null && existFolder.isLoaded() && !existFolder.isDeleted())
			return true;
		else
			return false;
	}

	/**
	 * Checks if another folder with given name exists in the same project of the given folder. Returns true, if found,
	 * else false.
	 * 
	 * @param ctx
	 *           The application context for DB access
	 * @param folder
	 *           The folder object to be updated.
	 * @return true, if found another folder with same name in the same project, otherwise false
	 */
	private boolean checkFolderNameOnUpdate(AppContext ctx, Folder folder) {
		// A query failure is logged and reported as "no conflict", so update goes ahead when the
		// check itself could not run.
		boolean retval = false; 
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();

			formatter.setView(TABLENAME);

			formatter.addResultField("ID");
			// Same extra arguments as the name filter in loadByFolderAndProjectNameOrID, so insert
			// and update compare names the same way.
			formatter.addStringWhereField(folder.getName(), Columns.NAME, (short) 1, (short) 4);

			formatter.addIdWhereField(folder.getProjectID(), Columns.PROJECT_ID, (short) 1);

			// The extra argument differs from the one on the project filter, which presumably
			// turns this into an exclusion of the folder's own row. Without it, a folder being
			// renamed would always match itself.
			formatter.addIdWhereField(folder.getObjectID(), "ID", (short) 11);

			formatter.addBooleanWhereField(false, "Deleted");

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			if (rs.next()) {
				retval = true;
			} else
				retval = false;
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "FolderDB:checkFolderNameOnUpdate", ex);
		} catch (Exception ex) {
			_logger.log(Level.SEVERE, "FolderDB:checkFolderNameOnUpdate", ex);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException x) {
			}
		}
		return retval;
	}

	/**
	 * Adds to the given formatter a join and a select to read related data.
	 * 
	 * @param formatter
	 *           the formatter to add the join to
	 */
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
		// nothing to do here
	}

	/**
	 * Loads the Folder for the given folder name and project ID.
	 * 
	 * @param ctx
	 *           Data for DB handling
	 * @param folderName
	 *           The name of the folder
	 * @param projectID
	 *           The ID of the project
	 * @return The loaded folder or empty
	 * @throws SQLException
	 */
	public Optional<Folder> loadByFolderNameAndProject(AppContext ctx, String folderName, String projectID)
			throws SQLException {
		return loadByFolderAndProjectNameOrID(ctx, folderName, null, null, projectID);
	}

	/**
	 * Loads the Folder for the given folder and project name.
	 * 
	 * @param ctx
	 *           Data for DB handling
	 * @param folderName
	 *           The name of the folder
	 * @param projectName
	 *           The name of the project
	 * @return The loaded folder or empty
	 * @throws SQLException
	 */
	public Optional<Folder> loadByFolderAndProjectName(AppContext ctx, String folderName, String projectName)
			throws SQLException {
		return loadByFolderAndProjectNameOrID(ctx, folderName, null, projectName, null);
	}

	/**
	 * Loads Folder for the given folder ID and project name.
	 * 
	 * @param ctx
	 *           Data for DB handling
	 * @param folderID
	 *           The ID of the folder
	 * @param projectName
	 *           The name of the project
	 * @return The loaded folder or empty
	 * @throws SQLException
	 */
	public Optional<Folder> loadByProjectNameAndFolder(AppContext ctx, String folderID, String projectName)
			throws SQLException {
		return loadByFolderAndProjectNameOrID(ctx, null, folderID, projectName, null);
	}

	public Optional<Folder> loadByProjectAndFolder(AppContext ctx, String folderID, String projectID)
			throws SQLException {
		return loadByFolderAndProjectNameOrID(ctx, null, folderID, null, projectID);
	}

	public Optional<Folder> loadByFolderNameAndProjectID(AppContext ctx, String folderName, String projectID)
			throws SQLException {
		return loadByFolderAndProjectNameOrID(ctx, folderName, null, null, projectID);
	}

	/**
	 * Loads the folder for the given folder and project. The project data can either be given by its name or its id.
	 * At least one folder and one project data have to be given.
	 * 
	 * @param ctx
	 *           DB connection data.
	 * @param folderName
	 *           The name of the folder, if used.
	 * @param folderID
	 *           The id of the folder, if used.
	 * @param projectName
	 *           The name of the project, if used.
	 * @param projectID
	 *           The id of the project, if used.
	 * @return The loaded folder if found, otherwise empty.
	 * @throws SQLException
	 * 
	 */
	private Optional<Folder> loadByFolderAndProjectNameOrID(AppContext ctx, String folderName, String folderID,
			String projectName, String projectID) throws SQLException {
		// At least one folder key and one project key must hold a value; otherwise the result is
		// empty and no query runs.
		if (!(StringUtils.checkForValue(folderID) || StringUtils.checkForValue(folderName)))
			return Optional.empty();
		if (!(StringUtils.checkForValue(projectID) || StringUtils.checkForValue(projectName)))
			return Optional.empty();

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.addResultField(TABLENAME + ".*");
		formatter.setView(TABLENAME);
		// An ID that is given but not in ID format matches no folder, so the result is empty and
		// no query runs.
		if (IdGenerator.isIDFormat(folderID))
			formatter.addIdWhereField(folderID, TABLENAME + ".ID", (short) 1);
		else if (StringUtils.checkForValue(folderID))
			return Optional.empty();
		if (StringUtils.checkForValue(folderName))
			formatter.addStringWhereField(folderName, TABLENAME + "." + Columns.NAME,
					(short) 1, (short) 4);
		if (IdGenerator.isIDFormat(projectID))
			formatter.addIdWhereField(projectID, TABLENAME + "." + Columns.PROJECT_ID,
					(short) 1);
		// A project given by name is matched through a join to Projects, and a deleted project
		// never matches. Given both a project ID and a name, both filters apply.
		if (StringUtils.checkForValue(projectName)) {
			formatter.addJoin("Projects", "Projects", "Projects.ID", TABLENAME + "." + Columns.PROJECT_ID,
					JoinField.JOIN_INNER);
			formatter.addStringWhereField(projectName, "Projects.ProjectName");
			formatter.addBooleanWhereField(false, "Projects.Deleted");
		}
		formatter.addBooleanWhereField(false, TABLENAME + ".Deleted");
		final String query = formatter.getStatement();
		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(query)) {
			// Only the first matching row is used. When several folders match, which one comes
			// back depends on the database's row order.
			if (rs.next()) {
				final Folder folder = new Folder();
				loadData(rs, folder);
				// The folder is flagged as in step with the database right after loading, so it
				// does not read as modified.
				folder.successfulUpdate();
				return Optional.of(folder);
			} else {
				return Optional.empty();
			}
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "FolderDB:loadByFolderAndProjectNameOrID", ex);
			throw ex;
		}
	}

	/**
	 * Loads all folders (not deleted) with the specified lan config id.
	 * 
	 * @param ctx the application context for DB access.
	 * @param pushThroughConfigID the ID to search for.
	 * @param list the vector to use for the result.
	 * @return TRUE, if everything was OK, otherwise FALSE.
	 */
	public boolean loadFoldersWithPushThroughConfigID(AppContext ctx, String pushThroughConfigID, Vector<Folder> list) {
		boolean retval = true;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		Folder folder = null;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(pushThroughConfigID, Columns.PUSHTHROUGH_URL, (short) 1);
			// need just the folders which are still existing (not marked as deleted).
			formatter.addBooleanWhereField(false, "Deleted");

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			// The caller's vector is cleared only after the query succeeds, so on a query failure
			// it keeps its old contents. A failure while reading rows leaves a partial list, and
			// the method returns false.
			list.removeAllElements();
			while (rs.next()) {
				folder = new Folder();
				loadData(rs, folder);
				list.addElement(folder);
			}
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "FolderDB:loadFoldersWithPushThroughConfigID", ex);
			retval = false;
		} catch (Exception ex) {
			_logger.log(Level.SEVERE, "FolderDB:loadFoldersWithPushThroughConfigID", ex);
			retval = false;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException x) {
				// A failure while closing also turns the result to false, even when every row was
				// read.
				retval = false;
			}
		}
		return retval;
	}

	@Override
	protected void setupData(SqlUpdateFormatter formatter, Folder folder) {
		formatter.addStringField(Columns.NAME, folder.getName(), false);
		formatter.addStringField(Columns.DESCRIPTION, folder.getDescription(), false);
		formatter.addIdField(Columns.PROJECT_ID, folder.getProjectID());
		formatter.addStringField(Columns.PUSHTHROUGH_URL, folder.getLanConfig(), false);
		formatter.addBooleanField("Deleted", folder.isDeleted());
		// Thumbnail columns are written only when they hold a value, so an update with an empty
		// thumbnail never clears a stored one. setThumbnail with null is the way to reset them.
		if (IdGenerator.isIDFormat(folder.getThumbnailRemoteID()))
			formatter.addIdField(Columns.THUMBNAIL_REMOTE_ID, folder.getThumbnailRemoteID());
		if (StringUtils.checkForValue(folder.getEncodedThumbnailUrl()))
			formatter.addStringField(Columns.THUMBNAIL_URL, folder.getEncodedThumbnailUrl(), false);
	}

	@Override
	protected void saveSubitems(AppContext ctx, Folder object) throws SQLException, Exception {
		// nothing to do here (not applicable).
	}

	public void markAsDeleted(final AppContext ctx, final String Id) throws SQLException, Exception {
		Folder folder = new Folder();
		// The soft delete runs only when the folder loads, since its project ID is needed to mark
		// the documents. An unknown or malformed ID is logged, and the method returns without
		// throwing.
		if (IdGenerator.isIDFormat(Id) && load(ctx, Id, folder)) {
			ProjectDocMgrDB docDB = new ProjectDocMgrDB();
			docDB.markAsDeletedProjectDocs(ctx, folder.getProjectID(), Id);
			// Linked permissions, thumbnail storage and approval rules are marked deleted before
			// the folder row itself.
			markAsDeletedByForeignKey(ctx, Id, "Folder_Group_Permissions");
			markAsDeletedByForeignKey(ctx, Id, "Folder_User_Permissions");
			markAsDeletedByForeignKey(ctx, Id, "proj_folder_thumbnail_storage");
			markAsDeletedByForeignKey(ctx, Id, "Approval_Rule");
			markAsDeleted(ctx, Id, TABLENAME, Columns.NAME, false);
		} else {
			_logger.log(Level.SEVERE, "Folder with ID {0} cannot be loaded.", Id);
		}
	}
	
	
	private void markAsDeletedByForeignKey(final AppContext ctx, final String Id, final String tableName) throws SQLException, Exception {
		// mark all links to this folder as deleted (docs, permissions)
		Hashtable<String, String> foriegnKeyTable = new Hashtable<>();
		// The foreign-key column is spelled "Folder_Id" or "Folder_ID" depending on the table. A
		// table not listed here gets an empty key table.
		if (tableName.equalsIgnoreCase("Project_Docs")) {
			foriegnKeyTable.put("Folder_Id", Id);
		} else if (tableName.equalsIgnoreCase("Folder_Group_Permissions")) {
			foriegnKeyTable.put("Folder_Id", Id);
		} else if (tableName.equalsIgnoreCase("Folder_User_Permissions")) {
			foriegnKeyTable.put("Folder_Id", Id);
		} else if (tableName.equalsIgnoreCase("proj_folder_thumbnail_storage")) {
			foriegnKeyTable.put("Folder_ID", Id);
		} else if (tableName.equalsIgnoreCase("Approval_Rule")) {
			foriegnKeyTable.put("Folder_ID", Id);
		}
		markAsDeletedByForeignKey(ctx, foriegnKeyTable, tableName, null, false);
	}
	
	public void destroy(final AppContext ctx, final String Id) throws SQLException, Exception {
		// Linked rows are hard-deleted only when cascade delete is forced; otherwise only the
		// folder row is destroyed.
		if (isForceCascadeDelete(ctx)) {
			// destroy all links to this folder (docs, permissions)
			super.destroyByForeignKey(ctx, "Folder_Id", Id, "Project_Docs");
			super.destroyByForeignKey(ctx, "Folder_Id", Id, "Folder_Group_Permissions");
			super.destroyByForeignKey(ctx, "Folder_Id", Id, "Folder_User_Permissions");
		}
		destroy(ctx, Id, TABLENAME);
	}

	/**
	 * Sets the remote file information of the thumbnail document in the folder.
	 * 
	 * @param ctx The application context for the DB access.
	 * @param folderID The ID of the folder.
	 * @param thumbnail The remote file holding the image data for the thumbnail. If null, the thumbnail information is reset.
	 * @throws SQLException If the information could not be changed.
	 */
	public void setThumbnail(AppContext ctx, String folderID, RemoteFile thumbnail) throws SQLException {
		SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		// Every thumbnail change also bumps the row's last_modified timestamp.
		formatter.addTimestampField("last_modified");
		// A null thumbnail resets both columns: the URL becomes an empty string and the remote ID
		// becomes null.
		if (thumbnail == null) {
			formatter.addStringField(Columns.THUMBNAIL_URL, "", false);
			formatter.addIdField(Columns.THUMBNAIL_REMOTE_ID, null);
		} else {
			formatter.addStringField(Columns.THUMBNAIL_URL, thumbnail.getFileName(), false);
			formatter.addIdField(Columns.THUMBNAIL_REMOTE_ID, thumbnail.getRemoteID());
		}
		formatter.addIdWhereField(folderID, "ID");
		try (Statement s = ctx.getConnection().createStatement()) {
			s.executeUpdate(formatter.getUpdateStatement());
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "FolderDB::setThumbnail", e);
			throw e;
		}
	}
	
	public void setColorFolderThumbnail(AppContext ctx, String folderID, String colorImage) throws SQLException {
		SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		// Only the URL column changes here; the remote thumbnail ID keeps its old value.
		formatter.addTimestampField("last_modified");
		formatter.addStringField(Columns.THUMBNAIL_URL, colorImage, false);
		formatter.addIdWhereField(folderID, "ID", (short) 1);
		try (Statement s = ctx.getConnection().createStatement()) {
			s.executeUpdate(formatter.getUpdateStatement());
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "FolderDB::setColorFolderThumbnail", ex);
			throw ex;
		}
	}
}
