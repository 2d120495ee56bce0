/*
 * Reads a project's folders and the documents filed in them, and writes the folder-level
 * permissions of user and group members. Each query is built on the context's shared
 * SqlSelectFormatter, cleared first, then run on the context connection, and the rows fill a list
 * or map the caller supplies. Each permission save loads the member's existing row for the folder,
 * then either inserts a new one with a generated ID or revives a soft-deleted one and updates it.
 * The stored permission is then pushed to the matching in-person user members by combining it with
 * what they already hold. Because the formatter is shared through the context, each query must be
 * finished with getStatement before another is built on the same context.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import jakarta.enterprise.inject.Vetoed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Vetoed keeps CDI from managing this class as a bean, so instances are created with new, as
 * cleanup does below.
 */
@Vetoed
public class FolderMgrDB extends FolderDB implements IDestroy {
	/**
	 * Failures are logged at SEVERE and rethrown to the caller, except in destroy.
	 */
	private static final Logger _logger = LogMgr
			.getLogger(FolderMgrDB.class);

	/**
	 * load list of non-deleted Folders of a project
	 * 
	 * @param folderList
	 * @return true if at least one folder was loaded
	 * @throws SQLException
	 */
	public boolean loadList(AppContext ctx, String projectId,
			List<Folder> folderList) throws SQLException {

		// The formatter belongs to the context and keeps the previous query's fields until clear
		// is called.
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();

		formatter.setView("Project_Folder");

		// Result columns come from the inherited setupResultFields, and loadData reads each row
		// through them.
		setupResultFields(formatter);
		// Soft-deleted folders are excluded, so the list holds only live folders.
		formatter.addBooleanWhereField(false, "Deleted");
		formatter.addIdWhereField(projectId, "Project_Id", (short) 1);
		formatter.addOrderByField("FolderName",
				(short) 4);

		String statementString = formatter.getStatement();

		try (Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(statementString);) {
			Folder folder = null;
			// The caller's list is cleared only after the query has run, so if executeQuery
			// throws, the list keeps its old contents.
			folderList.clear();
			while (rs.next()) {
				folder = makeItem();
				// A row is added only when loadData returns true, so the list can hold fewer
				// folders than the query returned rows.
				if (loadData(rs, folder)) {
					folder.successfulUpdate();
					folderList.add(folder);
				}
			}

			// Returns true only when at least one folder passed loadData.
			return !folderList.isEmpty();

		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "FolderMgrDB::loadList", ex);
			throw ex;
		}
	}

	/**
	 * Returns live folders keyed by object ID. A null or empty set returns an empty map without
	 * touching the database, and IDs that are unknown or deleted are simply absent from the map.
	 */
	public HashMap<String, Folder> loadListByIDs(AppContext ctx,
			Set<String> folderIDs) throws SQLException {
		HashMap<String, Folder> folders = new HashMap<String, Folder>();
		if (folderIDs == null || folderIDs.isEmpty()) {
			return folders;
		}

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Project_Folder");

		formatter.addIdSetWhereField(folderIDs, "ID");
		formatter.addBooleanWhereField(false, "Deleted");

		formatter.addOrderByField("FolderName",
				(short) 4);

		String query = formatter.getStatement();

		try (Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(query);) {

			Folder folder = null;
			// The result of loadData is ignored here, so every returned row is put in the map.
			FolderDB folderDB = new FolderDB();
			while (rs.next()) {
				folder = new Folder();
				folderDB.loadData(rs, folder);
				// The HashMap does not keep the FolderName order that the query applied.
				folders.put(folder.getObjectID(), folder);
			}

		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "loadListByIDs", e);
			throw e;
		}

		return folders;
	}

	/**
	 * If the member has a role and a ProjectUserMember in person exists for
	 * the same user, the given permission is merged into the folder
	 * permissions of that member in person; otherwise no action is performed.
	 * @param folderID
	 * @param member
	 * @param perm
	 * @param directUserMemberProjectPerm
	 * @throws IllegalArgumentException
	 * @throws SQLException
	 * @throws Exception
	 */
	private void updateUserInPersonPermissions(AppContext ctx,
			String folderID, ProjectUserMember member, Permission perm,
			Optional<ProjectUserPermission> directUserMemberProjectPerm) throws IllegalArgumentException, SQLException,
			Exception {
		if (member == null)
			throw new IllegalArgumentException(
					"Not initialized project user member parameter");
		
		// Only role-based memberships are propagated. A member without a role ID returns without
		// any database work.
		boolean hasRole = StringUtils.checkForValue(member.getRoleID());
		
		if (!hasRole) return;
		
		ProjectUserMemberDB memberDB = new ProjectUserMemberDB();
		/**
		 * returns the user member in person 
		 * 
		 */
		ProjectUserMember userInPerson = memberDB.findUserMemberWithRole(ctx,
				member.getProjectID(), member.getUserMemberID(), null, true);

		// Propagation happens only when an in-person record for the same user and project was
		// found and loaded.
		if (userInPerson != null
				&& userInPerson
						.isLoaded()) {
			FolderUserPermissionDB userPermDB = new FolderUserPermissionDB();

			FolderUserPermission userInPersonPerm = userPermDB
					.loadFolderMemberPermission(ctx, userInPerson.getObjectID(),
							folderID, true);

			Permission mergedPerm = null;
			
			// The base for the merge is the in-person member's current folder permission,
			// otherwise the direct project permission passed in, otherwise null.
			if (userInPersonPerm.isLoaded())
				mergedPerm = userInPersonPerm.getPerm();
			else if (directUserMemberProjectPerm.isPresent())
				mergedPerm = directUserMemberProjectPerm.get().getPerm();

			// The new permission is combined with that base through ORPermissions before it is
			// saved.
			mergedPerm = Permission.ORPermissions(mergedPerm, perm);			

			// The nested save runs updateUserInPersonPermissions again for userInPerson, and that
			// call ends at the hasRole check when userInPerson has no role ID.
			saveUserPermissionsForMember(ctx, member.getProjectID(), folderID,
					userInPerson, mergedPerm, Optional.empty());

		}
	}

	/**
	 * Overload that takes a member ID: it loads the group member, throws IllegalStateException if
	 * no member loads, and then delegates to the object overload.
	 */
	private void updateUserInPersonPermissionsForGroup(AppContext ctx,
			String folderID, String memberID, Permission perm)
			throws IllegalArgumentException, SQLException, Exception {
		if (!StringUtils.checkForValue(memberID))
			throw new IllegalArgumentException("Invalid member ID parameter");

		ProjectGroupMemberDB memberDB = new ProjectGroupMemberDB();
		ProjectGroupMember member = new ProjectGroupMember();
		if (!memberDB.load(ctx, memberID, member))
			throw new IllegalStateException("Project member cannot be loaded");

		updateUserInPersonPermissionsForGroup(ctx, folderID, member, perm);
	}

	private void updateUserInPersonPermissionsForGroup(AppContext ctx,
			String folderID, ProjectGroupMember member, Permission perm)
			throws IllegalArgumentException, SQLException, Exception {

		if (member == null)
			throw new IllegalArgumentException(
					"Not initialized project group member parameter");

		// Group members without a role propagate nothing.
		boolean hasRole = StringUtils.checkForValue(member.getRoleID());
		if (!hasRole)
			return;

		Vector<UserInGroup> userList = new Vector<UserInGroup>();
		UserInGroupDB uigDB = new UserInGroupDB();
		// Collects the user IDs of everyone in the group, then matches them against the project's
		// in-person user members.
		uigDB.loadByGroupID(ctx, member.getGroupMemberID(), userList, null,
				false);
		Vector<String> groupMemberIDs = UserInGroup
				.getUserIDsFromVector(userList);

		/**
		 * fetch all the ProjectUserMemberInPerson belonging to this project
		 */
		Vector<ProjectUserMember> projUserInPersonList = new Vector<ProjectUserMember>();
		ProjectUserMemberMgrDB memberMgrDB = new ProjectUserMemberMgrDB();

		// Loads every in-person user member of the project. Only those whose user ID appears in
		// groupMemberIDs are updated in the loop.
		memberMgrDB.getProjectUserMemberInPersonListByProject(ctx,
				member.getProjectID(), projUserInPersonList);

		FolderUserPermissionDB userPermDB = new FolderUserPermissionDB();

		for (ProjectUserMember memberInPerson : projUserInPersonList) {
			if (groupMemberIDs.contains(memberInPerson.getUserMemberID())) {

				FolderUserPermission userInPersonPerm = userPermDB
						.loadFolderMemberPermission(ctx,
								memberInPerson.getObjectID(), folderID, true);

				Permission mergedPerm = null;

				if (userInPersonPerm.isLoaded())
					mergedPerm = userInPersonPerm.getPerm();
				else {
					// When the member has no folder permission yet, the base is looked up per
					// member from its direct project permission. If there is none, the base stays
					// null.
					Optional<ProjectUserPermission> curDirectProjMemberPerm = new ProjectUserPermissionMgrDB()
							.findProjectUserMemberPermissionDirectOnly(ctx, member.getProjectID(),
									memberInPerson.getUserMemberID());

					if (curDirectProjMemberPerm.isPresent())
						mergedPerm = curDirectProjMemberPerm.get().getPerm();
				}

				mergedPerm = Permission.ORPermissions(mergedPerm, perm);
				// Each matching in-person member is saved through saveUserPermissionsForMember,
				// which in turn runs its own in-person propagation.
				saveUserPermissionsForMember(ctx, memberInPerson.getProjectID(), folderID, memberInPerson,
						mergedPerm, Optional.empty());
			}
		}
	}

	/**
	 * Function used for the propagation of folder permissions
	 * 
	 * @param ctx
	 * @param member
	 * @param projUserPerm
	 * @param userPermList
	 * @throws SQLException 
	 * @throws IllegalStateException 
	 * @throws Exception 
	 */
	public void processFolderUserPermissions(AppContext ctx,
			ProjectUserMember member, Permission projUserPerm,
			HashMap<String, Permission> userPermList, Optional<ProjectUserPermission> directUserMemberProjectPerm) throws SQLException, IllegalStateException, Exception {
		Vector<String> folderIDs = null;

		// userPermList maps folder IDs to permissions and may carry the special key "project" for
		// the project-level permission.
		if (userPermList != null) {

			folderIDs = new Vector<String>();
			folderIDs.addAll(userPermList.keySet());

			// The "project" entry is removed so it is not treated as a folder ID.
			folderIDs.remove("project");

			// An explicit projUserPerm takes precedence over the map's "project" entry.
			if (projUserPerm == null)
				projUserPerm = userPermList.get("project");
		} else {

			// Without a map, every live folder of the project is processed with a null folder
			// permission, so saveAddUserMemberPermissions falls back to the role or default
			// permission.
			Vector<Folder> folderList = new Vector<Folder>();
			loadList(ctx, member.getProjectID(), folderList);
			folderIDs = Folder.getFolderIDsFromVector(folderList);

		}

		// Example: map {"project": P, "f1": A} with projUserPerm null gives folderIDs [f1], sets
		// projUserPerm to P, and calls saveAddUserMemberPermissions for f1 with P and A. Folders
		// missing from the map are left untouched.
		for (String folderID : folderIDs) {
			Permission folderPerm = null;
			if (userPermList != null) {
				folderPerm = userPermList.get(folderID);
			} 
			saveAddUserMemberPermissions(ctx, member, folderID,
					projUserPerm, folderPerm, directUserMemberProjectPerm);
		}		
	}

	/**
	 * method used to save the specified permissions for only one user member
	 * 
	 * @param projectId
	 * @param folderId
	 * @param member
	 * @param perm
	 * @throws SQLException
	 * @throws Exception
	 */
	public void saveUserPermissionsForMember(AppContext ctx, String projectId,
			String folderId, ProjectUserMember member, Permission perm, Optional<ProjectUserPermission> directUserMemberProjectPerm)
			throws SQLException, Exception {

		FolderUserPermission userPerm = new FolderUserPermission();
		FolderUserPermissionDB userPermDB = new FolderUserPermissionDB();
		userPerm = userPermDB.loadFolderMemberPermission(ctx,
				member.getObjectID(), folderId, false);
		// When no row exists, a new one is built and inserted under an ID that the context's
		// generator creates for the site.
		if (!userPerm.isLoaded()) {
			userPerm = new FolderUserPermission();

			userPerm.setProjectID(projectId);
			userPerm.setFolderID(folderId);
			userPerm.setPerm(perm);
			userPerm.setMemberID(member.getObjectID());
			userPerm.setUserID(member.getUserMemberID());

			String Id = ctx.getIdGenerator().getNextFolderUserPermissionID(
					ctx.getSiteID());
			userPermDB.insert(ctx, Id, userPerm);
		} else {
			// A soft-deleted row is revived before it is updated, so the same row and ID are
			// reused.
			if (userPerm.isDeleted())
				userPermDB.unmarkAsDeleted(ctx, userPerm.getObjectID(),
						"Folder_User_Permissions");

			// The given permission replaces the stored one; nothing is merged here.
			userPerm.setPerm(perm);
			userPermDB.update(ctx, userPerm);
		}

		// The stored value is what gets propagated to the in-person member, if there is one.
		updateUserInPersonPermissions(ctx, folderId, member,
				userPerm.getPerm(), directUserMemberProjectPerm);
	}
	
	public FolderUserPermission saveAddUserMemberPermissions
			(AppContext ctx, ProjectUserMember member, String folderId, Permission projPerm,
					Permission perm, Optional<ProjectUserPermission> directUserMemberProjectPerm)
			throws SQLException, Exception {

		FolderUserPermission memberPerm = new FolderUserPermission();
		FolderUserPermissionDB userPermDB = new FolderUserPermissionDB();

		/**
		 * Get the role based permission for the role of this project vs object definition
		 */
		Permission rolePerm = new Permission();
		// When perm is null, one of two sources is set. A member with a role gets rolePerm from
		// the role's folder permission. A member without a role gets the folder default, while
		// rolePerm stays an empty new Permission.
		Permission defaultPerm = null;
		if (perm == null) {
			String roleId = member.getRoleID();
			if (StringUtils.checkForValue(roleId)) {
				FolderGroupPermissionDB groupPermDB = new FolderGroupPermissionDB();
				FolderGroupPermission rolePermObj = groupPermDB.findFolderGroupPermission(ctx, roleId, folderId);
				rolePerm = rolePermObj.getPerm();
			} else // no role: use the folder default permission
				defaultPerm = Permission.getFolderDefault();
		}

		memberPerm = userPermDB.loadFolderMemberPermission(ctx,
				member.getObjectID(), folderId, false);
		// New row: with perm null the value is ORPermissions(rolePerm, defaultPerm). Either the
		// role permission is combined with null, or an empty Permission is combined with the
		// default.
		if (!memberPerm.isLoaded()) {
			memberPerm = new FolderUserPermission();

			memberPerm.setMemberID(member.getObjectID());
			memberPerm.setProjectID(member.getProjectID());
			memberPerm.setFolderID(folderId);
			memberPerm.setUserID(member.getUserMemberID());

			if (perm == null)
				memberPerm
						.setPerm(Permission.ORPermissions(rolePerm, defaultPerm));
			else
				memberPerm.setPerm(perm);

			String Id = ctx.getIdGenerator().getNextFolderUserPermissionID(
					ctx.getSiteID());
			// Unlike saveUserPermissionsForMember, this insert also receives the project-level
			// permission.
			userPermDB.insert(ctx, Id, memberPerm, projPerm);
			
		} else {
			// A revived row discards its old value and gets either the role/default permission or
			// the given perm.
			if (memberPerm.isDeleted()) { // Revalidate
				userPermDB.unmarkAsDeleted(ctx, memberPerm.getObjectID(),
						"Folder_User_Permissions");
				if (perm == null)
					memberPerm.setPerm(Permission.ORPermissions(rolePerm,
							defaultPerm));
				else
					memberPerm.setPerm(perm);
			} else if (perm == null)
				memberPerm.setPerm(Permission.ORPermissions(
						memberPerm.getPerm(), rolePerm));
			else
				memberPerm.setPerm(perm);

			userPermDB.update(ctx, memberPerm);
		}
		// The permission just saved is then propagated to the in-person record through the same
		// path as saveUserPermissionsForMember.
		updateUserInPersonPermissions(ctx, folderId, member,
				memberPerm.getPerm(), directUserMemberProjectPerm);
		return memberPerm;
	}
	
	/**
	 * Group counterpart of processFolderUserPermissions, with the same "project" key handling. No
	 * direct project permission is passed on.
	 */
	public void processFolderGroupPermissions(AppContext ctx,
			ProjectGroupMember member, Permission projGroupPerm,
			HashMap<String, Permission> groupPermList) throws SQLException, IllegalStateException, Exception {
		Vector<String> folderIDs = null;

		if (groupPermList != null) {

			folderIDs = new Vector<String>();
			folderIDs.addAll(groupPermList.keySet());
			folderIDs.remove("project");
			if (projGroupPerm == null) 
				projGroupPerm = groupPermList.get("project");
		} else {

			Vector<Folder> folderList = new Vector<Folder>();
			loadList(ctx, member.getProjectID(), folderList);
			folderIDs = Folder.getFolderIDsFromVector(folderList);

		}

		for (String folderID : folderIDs) {
			Permission folderPerm = null;
			if (groupPermList != null) {
				folderPerm = groupPermList.get(folderID);
			}
			saveAddGroupMemberPermissions(ctx, member, folderID,
					projGroupPerm, folderPerm);
		}
	}

	/**
	 * Method used to save the folder permissions of the group member with the
	 * ID memberId and to update the project user members in person belonging
	 * to that group
	 * 
	 * @param ctx
	 * @param projectId
	 * @param folderId
	 * @param memberId
	 * @param perm
	 * @throws SQLException
	 * @throws Exception
	 */
	public void saveGroupPermissionsForMember(AppContext ctx, String projectId,
			String folderId, String memberId, Permission perm)
			throws SQLException, Exception {

		FolderGroupPermission groupPerm = new FolderGroupPermission();
		FolderGroupPermissionDB groupPermDB = new FolderGroupPermissionDB();
		groupPerm = groupPermDB.loadFolderMemberPermission(ctx, memberId,
				folderId, false);
		// A missing row needs the group member, which is loaded first. If no member loads, a plain
		// Exception is thrown before anything is inserted.
		if (!groupPerm.isLoaded()) {
			groupPerm = new FolderGroupPermission();

			groupPerm.setProjectID(projectId);
			groupPerm.setFolderID(folderId);
			groupPerm.setPerm(perm);

			ProjectGroupMemberDB memberDB = new ProjectGroupMemberDB();

			ProjectGroupMember member = new ProjectGroupMember();
			memberDB.load(ctx, memberId, member);

			if (!member.isLoaded())
				throw new Exception("Group is not invited to the project");

			groupPerm.setMemberID(member.getObjectID());
			groupPerm.setGroupID(member.getGroupMemberID());

			String Id = ctx.getIdGenerator()
					.getNextFolderGroupPermissionID(ctx.getSiteID());
			groupPermDB.insert(ctx, Id, groupPerm);

			// New rows propagate through the object overload, using the member loaded above.
			updateUserInPersonPermissionsForGroup(ctx, folderId, member,
					groupPerm.getPerm());
		} else {
			if (groupPerm.isDeleted())
				groupPermDB.unmarkAsDeleted(ctx, groupPerm.getObjectID(),
						"Folder_Group_Permissions");

			groupPerm.setPerm(perm);
			groupPermDB.update(ctx, groupPerm);

			// Existing rows propagate through the ID overload, which reloads the group member and
			// throws IllegalStateException if it is gone.
			updateUserInPersonPermissionsForGroup(ctx, folderId,
					memberId, groupPerm.getPerm());
		}
	}

	/**
	 * Method used to save/add the specified permissions for only one group member
	 * 
	 * @param ctx
	 * @param member
	 * @param folderId
	 * @param perm
	 * @throws SQLException
	 * @throws Exception
	 */
	public FolderGroupPermission saveAddGroupMemberPermissions(AppContext ctx,
			ProjectGroupMember member, String folderId, Permission projPerm,
			Permission perm) throws SQLException, Exception {
		FolderGroupPermission memberPerm = new FolderGroupPermission();
		FolderGroupPermissionDB groupPermDB = new FolderGroupPermissionDB();

		// Both start as null here, so with no role a new row gets ORPermissions(null,
		// defaultPerm). With a role, it gets ORPermissions(rolePerm, null).
		Permission rolePerm = null, defaultPerm = null;

		if (perm == null) {
			String roleId = member.getRoleID();

			if (StringUtils.checkForValue(roleId)) {
				FolderGroupPermission rolePermObj = groupPermDB
						.findFolderGroupPermission(ctx, roleId, folderId);
				rolePerm = rolePermObj.getPerm();
			} else
				defaultPerm = Permission.getFolderDefault();
		}

		memberPerm = groupPermDB.loadFolderMemberPermission(ctx,
				member.getObjectID(), folderId, false);
		if (!memberPerm.isLoaded()) {

			memberPerm = new FolderGroupPermission();

			memberPerm.setMemberID(member.getObjectID());
			memberPerm.setProjectID(member.getProjectID());
			memberPerm.setFolderID(folderId);
			memberPerm.setGroupID(member.getGroupMemberID());

			if (perm == null)
				memberPerm
						.setPerm(Permission.ORPermissions(rolePerm, defaultPerm));
			else
				memberPerm.setPerm(perm);

			String Id = ctx.getIdGenerator()
					.getNextFolderGroupPermissionID(ctx.getSiteID());
			// The project-level permission goes into the insert together with the folder
			// permission.
			groupPermDB.insert(ctx, Id, memberPerm, projPerm);
			
			// Every write path in this method ends by propagating the stored permission to the
			// in-person members of the group.
			updateUserInPersonPermissionsForGroup(ctx, folderId, member,
					memberPerm.getPerm());

		} else {
			// A soft-deleted row is revived and its value is recomputed from the role, the default
			// or perm. The old value is dropped.
			if (memberPerm.isDeleted()) { // revalidate
				groupPermDB.unmarkAsDeleted(ctx, memberPerm.getObjectID(),
						"Folder_Group_Permissions");
				if (perm == null)
					memberPerm.setPerm(Permission.ORPermissions(rolePerm,
							defaultPerm));
				else
					memberPerm.setPerm(perm);
			} else if (perm == null) {
				// A live row with perm null keeps its current rights combined with the role
				// permission, which stays null when the member has no role.
				memberPerm.setPerm(Permission.ORPermissions(
						memberPerm.getPerm(), rolePerm));
			} else
				memberPerm.setPerm(perm);

			groupPermDB.update(ctx, memberPerm);

			updateUserInPersonPermissionsForGroup(ctx, folderId, member,
					memberPerm.getPerm());
		}
		return memberPerm;
	}

	/**
	 * Restoring the default means soft-deleting the member's explicit folder permission. A later
	 * save finds the deleted row and revives it instead of inserting a new one.
	 */
	public void restoreDefaultUserPermissionsForMember(AppContext ctx,
			String projectId, String folderId, String memberId)
			throws SQLException, Exception {
		FolderUserPermissionDB userPermDB = new FolderUserPermissionDB();

		Hashtable<String, String> foreignKeyTable = new Hashtable<String, String>();
		foreignKeyTable.put("Project_Id", projectId);
		foreignKeyTable.put("Folder_Id", folderId);
		// memberId is matched against the User_Member_Id column together with the project and
		// folder.
		foreignKeyTable.put("User_Member_Id", memberId);

		userPermDB.markAsDeletedByForeignKey(ctx, foreignKeyTable,
				"Folder_User_Permissions", null, false);
	}

	/**
	 * @param ctx
	 * @param projectId
	 * @param folderId
	 * @param memberId
	 * @throws SQLException
	 * @throws Exception
	 */
	public void restoreDefaultGroupPermissionsForMember(AppContext ctx,
			String projectId, String folderId, String memberId)
			throws SQLException, Exception {
		// Soft-deletes the group member's explicit permission rows for this project and folder.
		FolderGroupPermissionDB groupPermDB = new FolderGroupPermissionDB();

		Hashtable<String, String> foreignKeyTable = new Hashtable<String, String>();
		foreignKeyTable.put("Project_Id", projectId);
		foreignKeyTable.put("Folder_Id", folderId);
		foreignKeyTable.put("Group_Member_Id", memberId);

		groupPermDB.markAsDeletedByForeignKey(ctx, foreignKeyTable,
				"Folder_Group_Permissions", null, false);
	}

	/**
	 * Collects the distinct non-empty Thumbnail_Url values of every Project_Folder row. No Deleted
	 * filter is added, so soft-deleted folders count as in use. The TreeSet keeps the values
	 * sorted and removes duplicates.
	 */
	public static Set<String> thumbnailFilesInUse(AppContext ctx) throws SQLException {
		TreeSet<String> out = new TreeSet<String>();
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();

		formatter.addResultField("Thumbnail_Url");

		formatter.setView("Project_Folder");

		String statementString = formatter.getStatement();
		// The statement and result set are closed by hand in finally. Close errors are ignored so
		// they neither replace the exception being thrown nor cancel the return.
		Statement s = null;
		ResultSet rs = null;
		try {
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			while (rs.next()) {
				String line = rs.getString(1);
				if ((null != line) && (0 != line.length())) {
					out.add(line);
				}
			}
		} catch (SQLException ex) {
			// The failing SQL text is logged together with the exception.
			_logger.logp(Level.SEVERE, "FolderMgrDB",
					"thumbnailFilesInUse", statementString, ex);
			throw ex;
		} catch (RuntimeException ex) {
			_logger.logp(Level.SEVERE, "FolderMgrDB",
					"thumbnailFilesInUse", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException ex) {
			}
			try {
				if (s != null) {
					s.close();
				}
			} catch (SQLException ex) {
			}
		}

		return out;
	}

	/**
	 * remove folders which are marked as deleted, depending on the given age
	 * 
	 * @param age
	 * @param running
	 * @throws SQLException
	 * @throws Exception
	 */
	public static void cleanup(AppContext ctx, int age, AtomicBoolean running)
			throws SQLException, Exception {
		// Delegates to BaseMgr with the Project_Folder view and a new instance, which BaseMgr uses
		// for the per-row work.
		BaseMgr.cleanup(ctx, age, running, "Project_Folder", new FolderMgrDB());
	}

	/**
	 * load the list of document/version pairs under this Folder
	 * 
	 * @param projectId
	 * @param folderId
	 * @param docList
	 * @param filterList
	 * @return true if at least one pair was loaded
	 * @throws SQLException
	 * @throws Exception
	 */
	public boolean loadFolderDocList(AppContext ctx, String projectId,
			String folderId, Vector<DocVersionPair> docList,
			Vector<Criteria> filterList) throws SQLException, Exception {

		// Starts empty so the catch blocks can log it even when the failure happens before
		// getStatement.
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();

			formatter.setView("Project_DocumentsQ");

			formatter.addIdWhereField(projectId, "PFDV_Project_Id",
					(short) 1);
			formatter.addStringWhereField(folderId, "PFDV_Folder_Id",
					(short) 1, (short) -1);
			// Pairs are returned only when the folder link, the document and the version are all
			// not deleted.
			formatter.addBooleanWhereField(false, "PFDV_Deleted");
			formatter.addBooleanWhereField(false, "D_Deleted");
			formatter.addBooleanWhereField(false, "V_Deleted");
			
			formatter
			.addOrderByField("D_DocName", (short) 4);

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			DocVersionPair pair = null;
			// The list is cleared only after the query has run.
			docList.removeAllElements();

			while (rs.next()) {
				pair = new DocVersionPair();
				// Each row yields one pair of document ID and version ID, read from the view's V_
				// columns.
				pair.setDocID(JdbcUtility.getID(rs, "V_Doc_Id"));
				pair.setVersionID(JdbcUtility.getID(rs, "V_Id"));

				docList.addElement(pair);
			}

			// Returns true only when at least one pair was read.
			if (docList.size() > 0) {
				retval = true;
			} else {
				retval = false;
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "FolderMgrDB", "load",
					statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "FolderMgrDB", "load",
					statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException ex) {
			}
		}

		return retval;
	}

	public boolean loadFolderDocuments(AppContext ctx, String projectId, 
			Vector<String> folderIDs, Vector<Document> docList) throws SQLException, Exception {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		
		// A null or empty folder list returns false at once; no query runs and docList is left as
		// it was.
		if (VectorUtils.isEmptyOrNull(folderIDs))
			return false;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();

			formatter.setView("Project_DocumentsQ");

			formatter.addIdWhereField(projectId, "PFDV_Project_Id",
					(short) 1);
			// Matches documents filed in any of the given folders, so a document filed in two of
			// them can appear once per folder link.
			formatter.addIdSetWhereField(folderIDs, "PFDV_Folder_Id");
			formatter.addBooleanWhereField(false, "PFDV_Deleted");
			formatter.addBooleanWhereField(false, "D_Deleted");
			formatter.addBooleanWhereField(false, "V_Deleted");
			
			formatter
			.addOrderByField("D_DocName", (short) 4);

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			DocumentDB docDB = new DocumentDB();
			Document doc = null;
			docList.removeAllElements();

			while (rs.next()) {
				doc = new Document();

				// Rows that loadDataFromView rejects are skipped.
				if (docDB.loadDataFromView(rs, doc)) {
					docList.add(doc);
				}
			}

			if (docList.size() > 0) {
				retval = true;
			} else {
				retval = false;
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "FolderMgrDB", "loadFolderDocuments",
					statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "FolderMgrDB", "loadFolderDocuments",
					statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException ex) {
			}
		}

		return retval;
	}

	@Override
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
		// An SQLException from the inherited destroy is logged and not rethrown, so the caller
		// does not see it; other exceptions still propagate.
		try {
			destroy(ctx, Id, "Project_Folder");
		}catch(SQLException ex){
			_logger.log(Level.SEVERE, "Destruction failed",ex);
		}
	}

}
