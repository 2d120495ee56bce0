package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.shared.util.Triplet;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.root.view.DocVersionView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Queries on document versions: loading versions and their views (with the document, and with the
 * projects they are in) by id, the permissions a user or group has on a version, and the few bulk
 * changes of the versions of a document.
 */
public class DocVersionMgrDB extends DocVersionDB {

	private static final Logger _logger = LogMgr.getLogger(DocVersionMgrDB.class);

	/** The project links of document versions, with their folders */
	private static final String PROJECT_DOCS = "Project_Docs";
	/** Documents joined with their versions and, where linked, the projects (D_, V_, P_ and PFDV_ columns) */
	private static final String PROJECT_DOC_VERSION_VIEW = "Project_Doc_VersionQ";

	/**
	 * @return the version with the given id, or null when there is none
	 */
	public static DocVersion getDocVersionByID(AppContext ctx, String docVersionID) throws SQLException {
		DocVersion docVersion = new DocVersion();
		// A failed load returns null rather than the partly filled object.
		if (new DocVersionDB().load(ctx, docVersionID, docVersion)) {
			return docVersion;
		}
		return null;
	}

	/**
	 * Loads the versions with the given ids into list, in the order of ids; unknown ids are skipped.
	 *
	 * @return whether any version was loaded
	 */
	public boolean loadListByIds(AppContext ctx, Collection<String> ids, List<DocVersion> list) throws SQLException {
		boolean loaded = false;
		// ids must not be null. Each id costs its own load, and a repeated id is loaded and added
		// twice.
		for (String id : ids) {
			DocVersion docVersion = new DocVersion();
			if (load(ctx, id, docVersion)) {
				list.add(docVersion);
				loaded = true;
			}
		}
		return loaded;
	}

	/**
	 * @return the view (document and version) of the version, or null when it is not found or deleted
	 */
	public DocVersionView loadDocVersionViewById(AppContext ctx, String docVersionID) throws SQLException {
		List<DocVersionView> list = new ArrayList<DocVersionView>(1);
		loadDocVersionViewListByIds(ctx, Collections.singletonList(docVersionID), list);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Adds to list the views (document and version) of the versions with the given ids that are not
	 * deleted (nor their documents); unknown ids are skipped.
	 */
	public void loadDocVersionViewListByIds(AppContext ctx, Collection<String> docVersionIDs, List<DocVersionView> list)
			throws SQLException {
		if (docVersionIDs == null || docVersionIDs.isEmpty()) {
			return;
		}
		DocumentDB documentDB = new DocumentDB();
		// Duplicate ids are dropped so each view is added once. Within a batch, rows come in the
		// database's order, not the order of the ids.
		for (List<String> batch : CollectionUtils.batch(new LinkedHashSet<String>(docVersionIDs), BATCH_SIZE)) {
			String statementString = "";
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(VIEWNAME);
			formatter.addIdSetWhereField(batch, ViewColumns.VERSION_ID);
			// Both the version and its document must be not deleted.
			formatter.addBooleanWhereField(false, ViewColumns.VERSION_DELETED);
			formatter.addBooleanWhereField(false, DocumentDB.ViewColumns.DELETED);
			statementString = formatter.getStatement();
			try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString)) {
				while (rs.next()) {
					DocVersion docVersion = new DocVersion();
					// The version and the document are read from the same row of the view.
					loadDataFromView(rs, docVersion);
					// Marking both loaded and unmodified keeps a later save from writing them back
					// unchanged.
					docVersion.successfulUpdate();
					Document document = new Document();
					documentDB.loadDataFromView(rs, document);
					document.successfulUpdate();
					DocVersionView view = new DocVersionView();
					view.setDoc(document);
					view.setDocVersion(docVersion);
					list.add(view);
				}
			} catch (SQLException ex) {
				_logger.logp(Level.SEVERE, "DocVersionMgrDB", "loadDocVersionViewListByIds", statementString, ex);
				throw ex;
			}
		}
	}

	/**
	 * Adds to list the views of the versions with the given ids, each with the projects it is in.
	 * Only versions that are in a project are loaded.
	 */
	public void loadDocVersionViewWithProjectListByIDs(AppContext ctx, Collection<String> docVersionIDs, List<DocVersionView> list)
			throws SQLException {
		if (docVersionIDs == null || docVersionIDs.isEmpty()) {
			return;
		}
		Hashtable<String, DocVersionView> table = new Hashtable<String, DocVersionView>();
		// The table is keyed by version id. A version in no project has no entry and is skipped
		// below.
		new ProjectDocMgrDB().loadProjectDocVersionViewListByIds(ctx, new Vector<String>(docVersionIDs), table);
		// in the order of the given ids
		for (String id : new LinkedHashSet<String>(docVersionIDs)) {
			DocVersionView view = table.get(id);
			if (view != null) {
				list.add(view);
			}
		}
	}

	/**
	 * Adds to list the views, with their projects, of the versions of the given documents that are in
	 * a project and match the filter (criteria on the columns of the project document versions, e.g.
	 * the project).
	 *
	 * @param filterList may be null
	 */
	public void loadDocVersionViewWithProjectListByDocIDs(AppContext ctx, Vector<String> docIDs, Vector<DocVersionView> list,
			Vector<Criteria> filterList) throws SQLException {
		if (docIDs == null || docIDs.isEmpty()) {
			return;
		}
		Set<String> versionIDs = new LinkedHashSet<String>();
		String statementString = "";
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(PROJECT_DOC_VERSION_VIEW);
		// A version in several projects gives one row per link, so DISTINCT keeps each id once.
		formatter.setDistinct(true);
		formatter.addResultField(ViewColumns.VERSION_ID);
		formatter.addIdSetWhereField(docIDs, DocumentDB.ViewColumns.ID);
		formatter.addBooleanWhereField(false, DocumentDB.ViewColumns.DELETED);
		formatter.addBooleanWhereField(false, ViewColumns.VERSION_DELETED);
		// The project and the version's project link must not be deleted either.
		formatter.addBooleanWhereField(false, "P_Deleted");
		formatter.addBooleanWhereField(false, "PFDV_Deleted");
		if (filterList != null && !filterList.isEmpty()) {
			// The criteria join the same WHERE clause as the conditions above, on the columns of
			// the same view.
			new Filter().buildWhereClause(formatter, filterList);
		}
		statementString = formatter.getStatement();
		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString)) {
			while (rs.next()) {
				String id = JdbcUtility.getID(rs, ViewColumns.VERSION_ID);
				// Ids not in id format (null included) are dropped.
				if (IdGenerator.isIDFormat(id)) {
					versionIDs.add(id);
				}
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "DocVersionMgrDB", "loadDocVersionViewWithProjectListByDocIDs", statementString, ex);
			throw ex;
		}
		// The filter only chooses the versions. Their views are then loaded by id in a second
		// step.
		loadDocVersionViewWithProjectListByIDs(ctx, versionIDs, list);
	}

	/**
	 * @return the project and folder of each project link of the version
	 */
	private List<Pair<String, String>> loadProjectFolders(AppContext ctx, String docVersionID, boolean includeDeleted)
			throws SQLException {
		List<Pair<String, String>> result = new ArrayList<Pair<String, String>>();
		String statementString = "";
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(PROJECT_DOCS);
		formatter.addResultField("Project_Id");
		formatter.addResultField("Folder_Id");
		formatter.addIdWhereField(docVersionID, "Version_Id", (short) 1);
		// Without includeDeleted, only links not marked as deleted count.
		if (!includeDeleted) {
			formatter.addBooleanWhereField(false, columnDeleted);
		}
		statementString = formatter.getStatement();
		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString)) {
			while (rs.next()) {
				result.add(new Pair<String, String>(JdbcUtility.getID(rs, "Project_Id"), JdbcUtility.getID(rs, "Folder_Id")));
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "DocVersionMgrDB", "loadProjectFolders", statementString, ex);
			throw ex;
		}
		return result;
	}

	/**
	 * The permission the user has on the version: the effective permissions on the folders the
	 * version is in, combined over all its projects.
	 *
	 * @param includeDeleted true to count project links marked as deleted too
	 * @return the permission, or null when the version is in no project
	 */
	public Permission loadUserPermission(AppContext ctx, String docVersionID, String userID, boolean includeDeleted)
			throws SQLException, Exception {
		Permission result = null;
		FolderUserPermissionMgrDB permissionDB = new FolderUserPermissionMgrDB();
		// Each project link adds the permission on its folder. A version in two projects gets both
		// permissions ORed together.
		for (Pair<String, String> projectFolder : loadProjectFolders(ctx, docVersionID, includeDeleted)) {
			Permission perm = permissionDB.analyzeEffectiveUserFolderPermission(ctx, projectFolder.getLeft(),
					projectFolder.getRight(), userID);
			result = combine(result, perm);
		}
		return result;
	}

	/**
	 * The permission the group has on the version: its effective permissions on the folders the
	 * version is in, combined over all its projects.
	 *
	 * @param includeDeleted true to count project links marked as deleted too
	 * @return the permission, or null when the group has none on any folder of the version
	 */
	public Permission loadGroupPermission(AppContext ctx, String docVersionID, String groupID, boolean includeDeleted)
			throws SQLException, Exception {
		Permission result = null;
		FolderGroupPermissionMgrDB permissionDB = new FolderGroupPermissionMgrDB();
		for (Pair<String, String> projectFolder : loadProjectFolders(ctx, docVersionID, includeDeleted)) {
			// All folder permissions of the group in the project are loaded, one query per link,
			// and only the link's folder is kept.
			for (FolderGroupPermission folderPerm : permissionDB.loadAllFoldersEffectiveGroupPermissions(ctx,
					projectFolder.getLeft(), groupID)) {
				if (folderPerm.getFolderID() != null && folderPerm.getFolderID().equals(projectFolder.getRight())) {
					result = combine(result, folderPerm.getPerm());
				}
			}
		}
		return result;
	}

	private static Permission combine(Permission result, Permission perm) {
		// A link without a permission adds nothing, so null is returned when no link gives one.
		if (perm == null) {
			return result;
		}
		if (result == null) {
			// The first permission is copied, so the result is not the instance the loader
			// returned.
			Permission copy = new Permission();
			copy.copy(perm);
			return copy;
		}
		return Permission.ORPermissions(result, perm);
	}

	/**
	 * @param pattern the end of the encoded name; * stands for any text (e.g. "*." for names ending with a dot)
	 * @return the versions, deleted ones included, whose encoded file name matches
	 */
	public Vector<DocVersion> loadVersionWithEncNameEndWithSubString(AppContext ctx, String pattern) throws SQLException {
		Vector<DocVersion> result = new Vector<DocVersion>();
		String statementString = "";
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		setupResultFields(formatter);
		formatter.setView(TABLENAME);
		// FILTER compares with LIKE, * and ? being the wildcards
		formatter.addStringWhereField(pattern.startsWith("*") ? pattern : "*" + pattern, Columns.ENCODED_NAME, (short) 10, (short) -1);
		statementString = formatter.getStatement();
		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString)) {
			while (rs.next()) {
				DocVersion docVersion = new DocVersion();
				// Rows that loadData rejects are skipped.
				if (loadData(rs, docVersion)) {
					docVersion.successfulUpdate();
					result.add(docVersion);
				}
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "DocVersionMgrDB", "loadVersionWithEncNameEndWithSubString", statementString, ex);
			throw ex;
		}
		return result;
	}

	/**
	 * Purges the oldest versions of the version's document: the versions numbered up to nrToPurge are
	 * marked as deleted (the cleanup removes them later) and the others are renumbered down by
	 * nrToPurge, so version n+nrToPurge becomes version n. docVersion gets its new number too.
	 */
	public void shiftVersionNumbers(AppContext ctx, DocVersion docVersion, int nrToPurge) throws SQLException, Exception {
		List<DocVersion> versions = new ArrayList<DocVersion>();
		new DocumentDB().loadVersionsList(ctx, docVersion.getDocumentID(), versions, false);
		for (DocVersion version : versions) {
			int counter = version.getVersionCounter();
			List<Triplet<String, String, Short>> newValues = new ArrayList<Triplet<String, String, Short>>();
			// For example, with nrToPurge 2, versions 1 and 2 are marked deleted and versions 3, 4
			// and 5 become 1, 2 and 3. Each version gets its own update statement.
			if (counter <= nrToPurge) {
				newValues.add(new Triplet<String, String, Short>("1", columnDeleted, (short) 6));
			} else {
				// The new number is at least 1 because counter is greater than nrToPurge.
				newValues.add(new Triplet<String, String, Short>(Integer.toString(counter - nrToPurge), Columns.VERSION, (short) 1));
			}
			List<Pair<String, String>> conditions = new ArrayList<Pair<String, String>>();
			conditions.add(new Pair<String, String>(version.getObjectID(), columnID));
			updateByConditions(ctx, TABLENAME, newValues, conditions, false);
		}
		// Only a surviving docVersion is renumbered in memory. A purged one keeps its old number
		// and is not marked deleted here. successfulUpdate stops the number from being written
		// again.
		if (docVersion.getVersionCounter() > nrToPurge) {
			docVersion.setVersionCounter((short) (docVersion.getVersionCounter() - nrToPurge));
			docVersion.successfulUpdate();
		}
	}

	/**
	 * @return the content of the version's ROMD (CAD link) file; empty when the version has none or it is missing
	 */
	public Optional<String> getRomdDataString(AppContext ctx, DocVersion docVersion) throws IOException {
		// The file store is not touched for a null version or one without ROMD.
		if (docVersion == null || !docVersion.hasROMD()) {
			return Optional.empty();
		}
		try {
			RemoteFile romdFile = ctx.fileAPI().getDocVersionROMDFile(docVersion);
			if (romdFile == null) {
				return Optional.empty();
			}
			try (InputStream in = romdFile.openInputStream()) {
				// The whole file is read into memory and decoded as UTF-8.
				return Optional.of(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (FileDoesNotExistException ex) {
			_logger.log(Level.WARNING, "ROMD file of document version " + docVersion.getObjectID() + " not found", ex);
			return Optional.empty();
		}
	}

	/**
	 * Stores whether the version has a 3D view.
	 *
	 * @param view3D 1: it has one, 0: it has none
	 * @param includeDeleted true to set it on a version marked as deleted too
	 */
	public void saveDocVersionView3D(AppContext ctx, String docVersionID, int view3D, boolean includeDeleted) throws SQLException {
		List<Triplet<String, String, Short>> newValues = new ArrayList<Triplet<String, String, Short>>();
		// view3D is written as given, with no check that it is 0 or 1.
		newValues.add(new Triplet<String, String, Short>(Integer.toString(view3D), Columns.VIEW3D, (short) 1));
		List<Pair<String, String>> conditions = new ArrayList<Pair<String, String>>();
		conditions.add(new Pair<String, String>(docVersionID, columnID));
		updateByConditions(ctx, TABLENAME, newValues, conditions, includeDeleted);
	}
}
