/*
 * Stores per-folder permission rows for project members and works out a user's effective
 * permission on a folder. The asynchronous path asks a FetchHandler for one batched query over
 * user/folder pairs, ORs every matching row per pair, then resolves the folder's project and
 * merges in that user's project-level permissions. Chained FetchResult callbacks carry the value,
 * and errors from any stage bubble to the outer result. Reads build SQL through the context's
 * shared SqlSelectFormatter, which each method clears first, and map rows with loadData. Inserts
 * skip rows equal to the project permission and revive deleted rows instead of adding duplicates.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.permission.PermissionDB;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.FetchConsumer;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FolderUserPermissionDB extends PermissionDB {

	/**
	 * Logger for this class
	 */
	private static final Logger _logger = LogMgr
			.getLogger(FolderUserPermissionDB.class);
	public static final String TABLENAME = "Folder_User_Permissions";
	public static final String VIEWNAME = "User_Folder_PermissionsQ";

	/**
	 * Column names of the permission table, used for WHERE clauses, row mapping and the values
	 * written by setupData.
	 */
	public class Columns {
		public static final String PROJECT_ID = "Project_Id";
		public static final String FOLDER_ID = "Folder_Id";
		public static final String USER_ID = "User_Id";
		public static final String MEMBER_ID = "User_Member_Id";
	}

	/**
	 * Column names of the joined permission/user view that loadDataFromView reads, split into
	 * permission columns and user columns.
	 */
	public class ViewColumns {
		public static final String PERM_ID = "PR_Id";
		public static final String PERM_DELETED = "PR_Deleted";
		public static final String PERM_LAST_MOD = "PR_Last_Modified";
		public static final String PERM_PROJECT_ID = "PR_Project_id";
		public static final String PERM_FOLDER_ID = "PR_Folder_id";
		public static final String PERM_USER_ID = "PR_User_Id";
		public static final String PERM_MEMBER_ID = "PR_Member_Id";
		public static final String VIEW = "PR_V";
		public static final String ADD = "PR_A";
		public static final String UPDATE = "PR_U";
		public static final String DELETE = "PR_D";
		public static final String CHECKIN = "PR_CH";
		public static final String STARTSTOPAPPROVAL = "PR_SA";
		public static final String DOWNLOAD = "PR_DL";
		public static final String CHANGETASK = "PR_T";
		public static final String CHANGEAPPROVAL = "PR_CA";
		public static final String CHANGEBOM = "PR_CB";
		public static final String PERM_IS_ADMIN = "PR_isAdmin";

		public static final String USER_ID = "U_Id";
		public static final String USER_DELETED = "U_Deleted";
		public static final String USER_LAST_MOD = "U_Last_Modified";
		public static final String USER_NAME = "U_UserName";
		public static final String PASSWORD = "U_Pwrd";
		public static final String LOCATION_ID = "U_Location_Id";
		public static final String FIRST_NAME = "U_FirstName";
		public static final String LAST_NAME = "U_LastName";
		public static final String EMAIL = "U_Email";
		public static final String ACTIVE_UNTIL = "U_Active_Until";
	}

	/**
	 * Blocking form of the lookup: registers the request on a fresh FetchHandler, and
	 * loadAllAndGet runs the pending batches and returns the resolved permission or throws the
	 * bubbled error.
	 */
	public FolderUserPermission findFolderUserPermission(AppContext ctx,
			String userID, String folderID) throws SQLException, Exception {
		FetchHandler fh = new FetchHandler();
		return fh.loadAllAndGet(findFolderUserPermission(fh, ctx, userID,
				folderID));
	}

	/**
	 * The result resolves only after three stages: the aggregated folder rows, the parent project
	 * ID, and the member-keyed project permissions for the user. If the user has folder rows,
	 * those rows win for their own members and project permissions are ORed in only for members
	 * without one. For example, with members M1 and M2 and a folder row for M1 only, the result is
	 * folder(M1) OR project(M2). If there are no folder rows, the first project permission is
	 * copied and the rest are ORed onto it.
	 */
	public FetchResult<FolderUserPermission> findFolderUserPermission(
			FetchHandler fh, final AppContext ctx, final String userID,
			final String folderID) {

		final FetchResult<FolderUserPermission> returnValue = new FetchResult<>();
		FetchResult<Pair<FolderUserPermission, Set<String>>> aggregatedFolderUserPermissions = aggregateFolderUserPermissions(
				fh, ctx, userID, folderID).errorsBubbleTo(returnValue);

		aggregatedFolderUserPermissions
				.consume(new FetchConsumer<Pair<FolderUserPermission, Set<String>>>() {
					@Override
					public void withResult(
							Pair<FolderUserPermission, Set<String>> item)
							throws Exception {
						final FolderUserPermission folderUserPerm = item
								.getLeft();
						final Set<String> memberIDsWithFolderPerms = item
								.getRight();

						// projectIDRes lets both branches below feed one continuation, whether the
						// ID is known now or only after an asynchronous folder load.
						FetchResult<String> projectIDRes = new FetchResult<String>()
								.errorsBubbleTo(returnValue);

						// The project ID is taken from the aggregated row only when it was loaded
						// and carries a value, which avoids a folder fetch.
						if (folderUserPerm.isLoaded()
								&& StringUtils.checkForValue(folderUserPerm
										.getProjectID()))
							projectIDRes.resolve(folderUserPerm.getProjectID());
						else {
							FetchResult<Folder> folderFetchResult = new FolderDB()
									.load(fh, ctx, folderID).errorsBubbleTo(
											returnValue);
							folderFetchResult.consume(new FetchConsumer<Folder>() {
								@Override
								public void withResult(Folder folder)
										throws Exception {
									// With no folder found, the fallback is whatever project ID
									// the permission object holds. It may be empty, which the next
									// stage turns into an exception.
									if (folder == null)
										projectIDRes.resolve(folderUserPerm
												.getProjectID());
									else
										projectIDRes.resolve(folder
												.getProjectID());
								}
							});
						}

						projectIDRes.consume(new FetchConsumer<String>() {
							@Override
							public void withResult(String projectID)
									throws Exception {
								// A missing project ID fails the whole result through
								// errorsBubbleTo, because project permissions cannot be looked up
								// without it.
								if (!StringUtils.checkForValue(projectID))
									throw new Exception(
											"Cannot find parent project of folder with ID: "
													+ folderID);

								ProjectUserPermissionDB projUserPermDB = new ProjectUserPermissionDB();
								FetchResult<Hashtable<String, ProjectUserPermission>> projUserPermTableRes = projUserPermDB
										.getProjectUserPermissionsByMember(fh,
												ctx, userID, projectID)
										.errorsBubbleTo(returnValue);

								projUserPermTableRes
										.consume(new FetchConsumer<Hashtable<String, ProjectUserPermission>>() {
											@Override
											public void withResult(
													Hashtable<String, ProjectUserPermission> projUserPermTable)
													throws Exception {
												// Table keys are compared with the member IDs
												// collected from folder rows, so a member's folder
												// row overrides that member's project permission
												// rather than being widened by it.
												if (folderUserPerm.isLoaded()) {
													Enumeration<String> tableKeys = projUserPermTable
															.keys();
													while (tableKeys
															.hasMoreElements()) {
														String memberID = tableKeys
																.nextElement();
														if (!memberIDsWithFolderPerms
																.contains(memberID)) {
															folderUserPerm
																	.setPerm(Permission
																			.ORPermissions(
																					folderUserPerm
																							.getPerm(),
																					projUserPermTable
																							.get(memberID)
																							.getPerm()));
														}
													}
												} else {
													// No folder row exists, so the project permissions
													// form the whole result. If the table is empty, the
													// placeholder stays unloaded and is resolved as it
													// is.
													Enumeration<ProjectUserPermission> tableValues = projUserPermTable
															.elements();
													if (tableValues
															.hasMoreElements()) {
														ProjectUserPermission projUserPerm = tableValues
																.nextElement();
														// copy takes over the project permission's fields.
														// The folder ID is then set so the result still
														// refers to the requested folder.
														folderUserPerm
																.copy(projUserPerm);
														folderUserPerm
																.setFolderID(folderID);
														while (tableValues
																.hasMoreElements()) {
															folderUserPerm
																	.setPerm(Permission
																			.ORPermissions(
																					folderUserPerm
																							.getPerm(),
																					tableValues
																							.nextElement()
																							.getPerm()));
														}
													}
												}

												returnValue
														.resolve(folderUserPerm);
											}
										});
							}
						});
					}
				});

		return returnValue;
	}

	/**
	 * Queued on the handler under the (userID, folderID) key, so concurrent lookups for many pairs
	 * share one SQL query.
	 */
	private FetchResult<Pair<FolderUserPermission, Set<String>>> aggregateFolderUserPermissions(
			FetchHandler fh, AppContext ctx, String userID, String folderID) {
		return fh.requestItem(ctx, new Pair<>(userID, folderID),
				new AggregateFolderUserPermissionsFetcher());
	}

	/**
	 * Batch loader behind aggregateFolderUserPermissions. For each requested pair it yields the OR
	 * of all non-deleted rows together with the set of member IDs that supplied them.
	 */
	private class AggregateFolderUserPermissionsFetcher
			implements
			Fetcher<AppContext, Pair<String, String>, Pair<FolderUserPermission, Set<String>>> {

		@Override
		public String getBulkIdentifier() {
			// One identifier for every instance, so all pending aggregate requests can be grouped
			// into one load call.
			return getClass().getName();
		}

		@Override
		public Map<Pair<String, String>, Pair<FolderUserPermission, Set<String>>> load(
				AppContext ctx, List<Pair<String, String>> ids)
				throws Exception {
			Map<Pair<String, String>, Pair<FolderUserPermission, Set<String>>> folderUserPermMap = new HashMap<>();
			// With no IDs, no query is built and an empty map is returned.
			if (ids.size() == 0)
				return folderUserPermMap;

			String statementString = "";
			try {
				// Every requested pair gets an unloaded placeholder and an empty member set first,
				// so pairs with no rows still receive an entry.
				for (Pair<String, String> idpair : ids) {
					folderUserPermMap.put(idpair, new Pair<FolderUserPermission, Set<String>>(
							new FolderUserPermission(), new HashSet<String>()));
				}

				SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
				formatter.clear();
				formatter.setView(FolderUserPermissionDB.TABLENAME);
				// Matches rows whose (User_Id, Folder_Id) tuple is one of the requested pairs.
				formatter.addIdTupleSetWhereField(ids, Columns.USER_ID,
						Columns.FOLDER_ID);
				formatter.addNotDeletedWhereField();

				statementString = formatter.getStatement();

				try (Statement s = ctx.getConnection().createStatement();
						ResultSet rs = s.executeQuery(statementString)) {
					while (rs.next()) {
						FolderUserPermission folderUserPerm = new FolderUserPermission();
						FolderUserPermissionDB.this.loadData(rs,
								folderUserPerm);
						folderUserPerm.successfulUpdate();

						// The key is rebuilt from the row's own values, so it lines up with the
						// requested pair only when the stored IDs equal the requested strings.
						Pair<String, String> key = new Pair<String, String>(
								folderUserPerm.getUserID(),
								folderUserPerm.getFolderID());
						// A user can hold several rows for one folder, one per member. Each row's
						// permission is ORed into the pair's placeholder and its member ID is
						// recorded. For example, rows granting view only and add only yield view
						// and add, with both member IDs in the set.
						if (folderUserPermMap.containsKey(key)) {
							FolderUserPermission permission = folderUserPermMap
									.get(key).getLeft();
							permission.setPerm(Permission.ORPermissions(
									permission.getPerm(),
									folderUserPerm.getPerm()));
							permission.successfulUpdate();
							folderUserPermMap.get(key).getRight()
									.add(folderUserPerm.getMemberID());
						} else {
							// Reached only for a row whose key matched no requested pair, since
							// every requested pair was put in the map beforehand. The row is
							// stored as its own entry.
							HashSet<String> memberIDsWithFolderPerms = new HashSet<>();
							memberIDsWithFolderPerms.add(folderUserPerm
									.getMemberID());

							folderUserPerm.successfulUpdate();

							folderUserPermMap.put(
									key,
									new Pair<FolderUserPermission, Set<String>>(
											folderUserPerm,
											memberIDsWithFolderPerms));
						}
					}
				}

				return folderUserPermMap;
			} catch (SQLException ex) {
				_logger.log(
						Level.SEVERE,
						"Failed to load in FindProjectUserMembersOfUserFetcher, statement: "
								+ statementString, ex);
				// Rethrown after logging, so the failure reaches the FetchHandler and the
				// FetchResults waiting on this batch.
				throw ex;
			}
		}
	}

	/**
	 * Purpose: Load folder member permission
	 */
	public FolderUserPermission loadFolderMemberPermission(AppContext ctx,
			String memberId, String folderId, boolean applyDeleted)
			throws SQLException, Exception {
		// The object stays unloaded when no row matches, which callers detect with isLoaded.
		FolderUserPermission folderUserPerm = new FolderUserPermission();
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(FolderUserPermissionDB.TABLENAME);
			// The short arguments are passed through to the formatter unchanged, as in
			// loadFolderUserPermission.
			formatter.addStringWhereField(memberId, Columns.MEMBER_ID,
					(short) 1, (short) -1);
			formatter.addStringWhereField(folderId, Columns.FOLDER_ID,
					(short) 1, (short) -1);
			// With applyDeleted false, deleted rows are returned too. insert depends on this to
			// find a deleted row it can revive.
			if (applyDeleted) {
				formatter.addBooleanWhereField(false, "Deleted");
			}

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			// Only the first matching row is read, even if more match.
			if (rs.next()) {
				loadData(rs, folderUserPerm);
				folderUserPerm.successfulUpdate();
			}
		} catch (SQLException ex) {
			LogMgr.getLogger(FolderUserPermissionDB.class).logp(
					Level.SEVERE,
					null,
					"loadFolderMemberPermission",
					statementString, ex);
			throw ex;
		} catch (Exception ex) {
			LogMgr.getLogger(FolderUserPermissionDB.class).logp(
					Level.SEVERE,
					null,
					"loadFolderMemberPermission",
					statementString, ex);
			throw ex;
		} finally {
			// Close errors are ignored so they cannot hide the result or the exception already
			// thrown.
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException ex) {
			}
		}

		return folderUserPerm;
	}

	/**
	 * Returns every row for the folder across all users and members, each mapped by loadData. The
	 * list is empty when nothing matches.
	 */
	public List<FolderUserPermission> loadFolderUserPermission(AppContext ctx,
			String folderId, boolean applyDeleted) throws SQLException {

		final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(FolderUserPermissionDB.TABLENAME);
		formatter.addStringWhereField(folderId, Columns.FOLDER_ID,
				(short) 1, (short) -1);
		if (applyDeleted) {
			formatter.addBooleanWhereField(false, "Deleted");
		}

		try (Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(formatter.getStatement())) {
			List<FolderUserPermission> folderUserPerms = new ArrayList<FolderUserPermission>();

			while (rs.next()) {
				FolderUserPermission folderUserPerm = new FolderUserPermission();
				loadData(rs, folderUserPerm);
				folderUserPerm.successfulUpdate();
				folderUserPerms.add(folderUserPerm);
			}

			return folderUserPerms;
		}
	}

	/**
	 * Queued under the (memberId, folderId) key. The batch loader is chosen per applyDeleted
	 * value.
	 */
	public FetchResult<FolderUserPermission> loadFolderMemberPermission(
			FetchHandler fh, AppContext ctx, String memberId, String folderId,
			boolean applyDeleted) {
		return fh.requestItem(ctx, new Pair<String, String>(memberId, folderId),
				new LoadFolderMemberPermissionFetcher(applyDeleted));
	}

	/**
	 * Batch loader for folder rows keyed by member and folder rather than by user.
	 */
	private class LoadFolderMemberPermissionFetcher
			implements
			Fetcher<AppContext, Pair<String, String>, FolderUserPermission> {

		private boolean applyDeleted;

		public LoadFolderMemberPermissionFetcher(boolean applyDeleted) {
			this.applyDeleted = applyDeleted;
		}

		@Override
		public String getBulkIdentifier() {
			// Adding applyDeleted makes the identifier differ between true and false, so requests
			// with different filters are not grouped as one bulk kind.
			return getClass().getName() + "#" + applyDeleted;
		}

		@Override
		public Map<Pair<String, String>, FolderUserPermission> load(
				AppContext ctx, List<Pair<String, String>> ids)
				throws Exception {
			Map<Pair<String, String>, FolderUserPermission> folderUserPermMap = new HashMap<>();
			if (ids.size() == 0)
				return folderUserPermMap;

			String statementString = "";
			try {
				// As in the aggregate loader, every requested pair starts with an unloaded object,
				// so misses resolve to an unloaded permission rather than no entry.
				for (Pair<String, String> idpair : ids) {
					folderUserPermMap.put(idpair, new FolderUserPermission());
				}

				SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
				formatter.clear();
				formatter.setView(FolderUserPermissionDB.TABLENAME);
				formatter.addIdTupleSetWhereField(ids, Columns.MEMBER_ID, Columns.FOLDER_ID);
				// Without the flag, deleted rows are loaded as well.
				if (applyDeleted)
					formatter.addNotDeletedWhereField();

				statementString = formatter.getStatement();

				try (Statement s = ctx.getConnection().createStatement();
						ResultSet rs = s.executeQuery(statementString);) {
					while (rs.next()) {
						FolderUserPermission folderUserPerm = new FolderUserPermission();
						FolderUserPermissionDB.this.loadData(rs, folderUserPerm);
						folderUserPerm.successfulUpdate();

						// If several rows share a member/folder pair, the last row read replaces
						// the earlier ones.
						final Pair<String, String> key = new Pair<String, String>(folderUserPerm.getMemberID(), folderUserPerm.getFolderID());
						folderUserPermMap.put(key, folderUserPerm);
					}
				}

				return folderUserPermMap;
			} catch (SQLException ex) {
				_logger.log(
						Level.SEVERE,
						"Failed to load in LoadFolderMemberPermissionFetcher, statement: "
								+ statementString, ex);
				throw ex;
			}
		}
	}

	/**
	 * Resolves the member's project permission with applyDeleted true and passes it to the
	 * four-argument insert. That insert compares against it to decide whether a folder row is
	 * needed at all.
	 */
	@Override
	public void insert(AppContext ctx, String Id, BaseObject base)
			throws SQLException, Exception {

		String memberId = ((FolderUserPermission) base).getMemberID();
		ProjectUserPermissionDB projUserPermDB = new ProjectUserPermissionDB();
		ProjectUserPermission projectPerm = new ProjectUserPermission();
		if (StringUtils.checkForValue(memberId)) {
			projectPerm = projUserPermDB.loadProjectMemberPermission(ctx,
					memberId, true);
			insert(ctx, Id, base, projectPerm.getPerm());
		} else
			throw new Exception(
					"Cannot save folder user permission record into DB without project member ID set!");
	}

	/**
	 * All inserts share one Statement and go to the database in a single executeBatch. Each object
	 * gets a newly generated ID before the batch runs. No comparison with project permissions or
	 * existing rows is made here.
	 */
	public void insertBatch(AppContext ctx, List<FolderUserPermission> fupList)
			throws SQLException {
		try (Statement s = ctx.getConnection().createStatement()) {
			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();

			for (FolderUserPermission fup : fupList) {
				formatter.clear();

				String newID = ctx.getIdGenerator()
						.getNextFolderUserPermissionID(ctx.getSiteID());

				formatter.setView(FolderUserPermissionDB.TABLENAME);
				formatter.addIdField("ID", newID);
				setupData(formatter, fup);
				s.addBatch(formatter.getInsertStatement());
				fup.setObjectID(newID);
			}

			s.executeBatch();
		}
	}

	/**
	 * Several outcomes depend on the member's existing row for this folder, deleted rows included.
	 * A deleted row whose new permission differs from projectPerm is revived under its old ID,
	 * reloaded and updated. A deleted row matching projectPerm is left alone. A live row is only
	 * logged. With no row, a new one is inserted only when it differs from projectPerm, because a
	 * row equal to the project permission adds nothing.
	 */
	public void insert(AppContext ctx, String Id, BaseObject base,
			Permission projectPerm) throws SQLException, Exception {
		String memberId = ((FolderUserPermission) base).getMemberID();
		String userId = ((FolderUserPermission) base).getUserID();
		String folderId = ((FolderUserPermission) base).getFolderID();

		FolderUserPermission existObject = new FolderUserPermission();
		if (StringUtils.checkForValue(memberId)) {
			existObject = loadFolderMemberPermission(ctx, memberId, folderId,
					false);
			Permission newPerm = ((FolderUserPermission) base).getPerm();
			boolean isSameAsProjectPerms = Permission.isPermissionsEqual(
					newPerm, projectPerm);

			if (existObject.isLoaded()) {
				// If the object exists and is deleted, then re-enable it, but
				// only if it is not the same as the project perms
				// otherwise, if it exists and is not deleted, that indicates a
				// programming error since this should not happen
				if (existObject.isDeleted() && !isSameAsProjectPerms) {
					unmarkAsDeleted(ctx, existObject.getObjectID(),
							FolderUserPermissionDB.TABLENAME);
					// From here the caller's object takes the existing row's ID. Clearing before
					// the load drops stale fields, and the new permission is reapplied after the
					// load overwrites it.
					Id = existObject.getObjectID();
					((FolderUserPermission) base).clear();
					load(ctx, Id, base);
					((FolderUserPermission) base).setPerm(newPerm);
					update(ctx, base);
				} else if (!existObject.isDeleted()) {
					String errMsg = "Cannot set permissions for User ID "
							+ userId + " in folder ID " + folderId
							+ " as they already exist in the DB.";
					LogMgr.getLogger(FolderUserPermissionDB.class).logp(
							Level.SEVERE,
							null,
							"insert",
							errMsg);
				}
			} else if (!isSameAsProjectPerms) {
				super.insert(ctx, FolderUserPermissionDB.TABLENAME, Id, base);
			}
		} else
			throw new Exception(
					"Cannot save folder user permission record into DB without project member ID set!");
	}

	/**
	 * Permission rows have no child records, so there is nothing extra to save.
	 */
	@Override
	protected void saveSubitems(AppContext ctx, BaseObject _projectUserMember)
			throws SQLException, Exception {
	}

	/**
	 * Writes through the inherited update, using this table's name.
	 */
	@Override
	public void update(AppContext ctx, BaseObject _folderUserMember)
			throws SQLException, Exception {
		super.update(ctx, FolderUserPermissionDB.TABLENAME, _folderUserMember);
	}

	/**
	 * Supplies the four ID columns, then lets the base class add the folder permission flags. Both
	 * insert paths and update depend on this.
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter,
			BaseObject _folderUserMember) {
		formatter
				.addIdField(
						FolderUserPermissionDB.Columns.PROJECT_ID,
						((FolderUserPermission) (_folderUserMember))
								.getProjectID());
		formatter.addIdField(FolderUserPermissionDB.Columns.USER_ID,
				((FolderUserPermission) _folderUserMember).getUserID());
		formatter
				.addIdField(
						FolderUserPermissionDB.Columns.FOLDER_ID,
						((FolderUserPermission) (_folderUserMember))
								.getFolderID());
		formatter.addIdField(FolderUserPermissionDB.Columns.MEMBER_ID,
				((FolderUserPermission) _folderUserMember).getMemberID());

		Permission perm = ((FolderUserPermission) _folderUserMember).getPerm();
		super.setupFolderPermission(formatter, perm);
	}

	/**
	 * Loads by row ID from this table through the base class, which reports through its return
	 * value whether a row was found.
	 */
	public boolean load(AppContext ctx, String Id,
			BaseObject _projectUserMember) throws SQLException {
		return super.load(ctx, FolderUserPermissionDB.TABLENAME, Id,
				_projectUserMember);
	}

	/**
	 * Base fields are read first. The folder-specific columns and permission are read only when
	 * the base load succeeded, and the method otherwise returns that false unchanged.
	 */
	@Override
	protected boolean loadData(ResultSet rs, BaseObject base)
			throws SQLException {
		boolean retval = false;

		retval = super.loadData(rs, base);

		if (retval) {
			try {
				FolderUserPermission fup = (FolderUserPermission) base;
				fup.setProjectID(JdbcUtility.getString(rs, Columns.PROJECT_ID));
				fup.setFolderID(JdbcUtility.getString(rs, Columns.FOLDER_ID));
				fup.setUserID(JdbcUtility.getString(rs, Columns.USER_ID));
				fup.setMemberID(JdbcUtility.getString(rs, Columns.MEMBER_ID));

				Permission perm = super.loadFolderPermission(rs);
				fup.setPerm(perm);

				retval = true;
			} catch (SQLException ex) {
				_logger.log(
						Level.SEVERE,
						"FolderUserPermissionDB:findUserPermission", ex);
				throw ex;
			} catch (RuntimeException ex) {
				_logger.log(
						Level.SEVERE,
						"FolderUserPermissionDB:findUserPermission", ex);
				throw ex;
			}
		}

		return retval;
	}

	/**
	 * Fills three objects from one row of the joined view: the permission, its user and its
	 * folder. The folder's project ID is read from the permission's project column. It returns
	 * true or throws after logging.
	 */
	protected boolean loadDataFromView(ResultSet rs, BaseObject base, User user,
			Folder folder) throws SQLException {
		boolean retval = false;

		try {
			((FolderUserPermission) base).setObjectID(JdbcUtility.getID(rs,
					ViewColumns.PERM_ID));
			((FolderUserPermission) base).setDeleted(JdbcUtility.getBoolean(rs,
					ViewColumns.PERM_DELETED));
			((FolderUserPermission) base).setModTimeStamp(rs.getTimestamp(ViewColumns.PERM_LAST_MOD));
			((FolderUserPermission) base).setProjectID(JdbcUtility.getString(rs,
					ViewColumns.PERM_PROJECT_ID));
			((FolderUserPermission) base).setFolderID(JdbcUtility.getString(rs,
					ViewColumns.PERM_FOLDER_ID));
			((FolderUserPermission) base).setUserID(JdbcUtility.getString(rs,
					ViewColumns.PERM_USER_ID));
			((FolderUserPermission) base).setMemberID(JdbcUtility.getString(rs,
					ViewColumns.PERM_MEMBER_ID));

			Permission perm = new Permission();
			// An admin flag above zero grants all ten permissions and ignores the individual flag
			// columns. Otherwise each flag is read from its own column.
			boolean isAdmin = JdbcUtility.getInt(rs,
					ViewColumns.PERM_IS_ADMIN) > 0;
			if (isAdmin) {
				perm.setAdd(true);
				perm.setCheckin(true);
				perm.setStartStopApproval(true);
				perm.setDelete(true);
				perm.setDownload(true);
				perm.setUpdate(true);
				perm.setView(true);
				perm.setChangeTask(true);
				perm.setChangeApproval(true);
				perm.setChangeBOM(true);
			} else {
				perm.setAdd(JdbcUtility.getBoolean(rs, ViewColumns.ADD));
				perm.setCheckin(JdbcUtility.getBoolean(rs, ViewColumns.CHECKIN));
				perm.setStartStopApproval(JdbcUtility.getBoolean(rs,
						ViewColumns.STARTSTOPAPPROVAL));
				perm.setDelete(JdbcUtility.getBoolean(rs, ViewColumns.DELETE));
				perm.setDownload(JdbcUtility.getBoolean(rs,
						ViewColumns.DOWNLOAD));
				perm.setUpdate(JdbcUtility.getBoolean(rs, ViewColumns.UPDATE));
				perm.setView(JdbcUtility.getBoolean(rs, ViewColumns.VIEW));
				perm.setChangeTask(JdbcUtility.getBoolean(rs,
						ViewColumns.CHANGETASK));
				perm.setChangeBOM(JdbcUtility.getBoolean(rs,
						ViewColumns.CHANGEBOM));
				perm.setChangeApproval(JdbcUtility.getBoolean(
						rs,
						ViewColumns.CHANGEAPPROVAL));
			}
			((FolderUserPermission) base).setPerm(perm);

			user.setObjectID(JdbcUtility.getID(rs, ViewColumns.USER_ID));
			user.setDeleted(JdbcUtility.getBoolean(rs,
					ViewColumns.USER_DELETED));
			user.setModTimeStamp(rs.getTimestamp(ViewColumns.USER_LAST_MOD));
			user.setEmail(JdbcUtility.getString(rs, ViewColumns.EMAIL));
			user.setFirstName(JdbcUtility.getString(rs, ViewColumns.FIRST_NAME));
			user.setLastName(JdbcUtility.getString(rs, ViewColumns.LAST_NAME));
			user.setLocationID(JdbcUtility.getString(rs,
					ViewColumns.LOCATION_ID));
			user.setName(JdbcUtility.getString(rs, ViewColumns.USER_NAME));
			user.setPassword(JdbcUtility.getString(rs, ViewColumns.PASSWORD));
			user.setActiveUntilTimestamp(rs.getTimestamp(ViewColumns.ACTIVE_UNTIL));

			folder.setDescription(JdbcUtility.getString(rs,
					"F_Description"));
			folder.setEncodedThumbnailUrl(JdbcUtility.getID(rs,
					"F_Thumbnail_Url"));
			folder.setThumbnailRemoteID(JdbcUtility.getID(rs,
					"F_Thumbnail_FP_ID"));
			folder.setModTimeStamp(rs.getTimestamp("F_Last_Modified"));
			folder.setName(JdbcUtility.getString(rs,
					"F_FolderName"));
			folder.setObjectID(JdbcUtility.getID(rs,
					"F_Folder_ID"));
			folder.setProjectID(JdbcUtility.getID(rs,
					ViewColumns.PERM_PROJECT_ID));

			retval = true;
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "FolderUserPermissionDB:findUserPermission",
					ex);
			throw ex;
		} catch (RuntimeException ex) {
			_logger.log(Level.SEVERE, "FolderUserPermissionDB:findUserPermission",
					ex);
			throw ex;
		}

		return retval;
	}

	/**
	 * Left empty, so this class adds no result fields of its own when the base class calls it.
	 */
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {

	}

	/**
	 * The row is loaded before deletion. The delete itself goes through the inherited
	 * markAsDeleted with this table's name.
	 */
	public void markAsDeleted(AppContext ctx, String Id) throws SQLException,
			Exception {
		FolderUserPermission folderPerm = new FolderUserPermission();
		load(ctx, Id, folderPerm);
		markAsDeleted(ctx, Id, FolderUserPermissionDB.TABLENAME,
				null, false);
	}

	/**
	 * Purpose: delete specific Folder User permission from DB
	 */
	public void destroy(AppContext ctx, String Id) throws SQLException,
			Exception {
		// Deletes through the static PermissionDB.destroy, passing this table's name.
		PermissionDB.destroy(ctx, Id, FolderUserPermissionDB.TABLENAME);
	}
}
