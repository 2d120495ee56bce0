package com.dorviza.webcenter.src.root;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.ObjectDoesNotExistException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.root.view.DocVersionPairView;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProjectMgrDB extends BaseMgr {

	private static final Logger _logger = LogMgr.getLogger(ProjectMgrDB.class);

	/**
	 * Add or remove Characteristics from a Project. No process hooks are
	 * called.
	 * 
	 * The current characteristics list in the project is compared with the
	 * characteristic id list passed in. Any characteristics not present in the
	 * id list are removed. Additionally, any characteristics not currently
	 * assigned to the project are added.
	 * 
	 * @param ctx
	 * @param projectID
	 * @param characteristicIdList
	 * @throws SQLException - an error occurred with the data access layer
	 * @throws Exception - database server error 
	 */
	public void saveProjectCharacteristics(AppContext ctx, String projectID, Vector<String> characteristicIdList) throws SQLException, Exception {


		// Load the characteristic assigned to a project
		ProjectDB projectDB = new ProjectDB();
		Vector<Characteristic> projectCharList = new Vector<Characteristic>();
		projectDB.loadCharacteristics(ctx, projectID, projectCharList, true);

		Hashtable<String, Characteristic> inputCharacteristicsTable = new Hashtable<String, Characteristic>();

		// Convert the incoming characteristic identifier array to a 
		// characteristic object array. 
		Vector<Characteristic> characteristicList = new Vector<Characteristic>();
		// The input ids become bare Characteristic objects with only the object ID set. That is
		// enough here because both tables are keyed and compared on the object ID alone.
		convertCharacteristicIDs(characteristicList, characteristicIdList);

		// build a tables that maps characteristic ids to characteristic objects
		// for both the characteristics being saved and the characteristics 
		// currently assign to the project
		buildCharacteristicTable(inputCharacteristicsTable, characteristicList);
		Hashtable<String, Characteristic> loadCharacteristicsTable = new Hashtable<String, Characteristic>();
		buildCharacteristicTable(loadCharacteristicsTable, projectCharList);


		// Build a list of characteristics to be removed from the project.
		Vector<Characteristic> removeCharacteristicsList = new Vector<Characteristic>();
		// Hashtable enumeration order is unspecified, so removals happen in no particular order.
		Enumeration<String> en = loadCharacteristicsTable.keys();
		while(en.hasMoreElements()) {
			String key = en.nextElement();
			Characteristic thisChar = loadCharacteristicsTable.get(key);
			if (!inputCharacteristicsTable.containsKey(key) ) {
				removeCharacteristicsList.addElement(thisChar);
			}
		}

		// Remove the characteristics from the project.
		deleteProjectCharacteristics(ctx, projectID, removeCharacteristicsList);


		// Build a list of characteristics to be add to this project.
		Vector<Characteristic> addCharacteristicsList = new Vector<Characteristic>();
		Enumeration<String> en1 = inputCharacteristicsTable.keys();
		while(en1.hasMoreElements()) {
			String key = en1.nextElement();
			Characteristic thisChar = inputCharacteristicsTable.get(key);
			if (!loadCharacteristicsTable.containsKey(key) ) {
				addCharacteristicsList.addElement(thisChar);
			}
		}

		// Add the characteristics to the project.
		addProjectCharacteristics(ctx, projectID, addCharacteristicsList);
	}

	/**
	 * Assign characteristics to a project. No process hooks are called.
	 * 
	 * @param ctx
	 * @param projectID
	 * @param characteristicList
	 * @throws SQLException - an error occurred with the data access layer
	 * @throws Exception - database server error 
	 */
	public void addProjectCharacteristics(AppContext ctx, String projectID, Vector<Characteristic> characteristicList) throws SQLException, Exception {
		// Insert new project characteristic
		ProjectCharacteristicDB projCharDB = new ProjectCharacteristicDB();
		for (int i=0; i<characteristicList.size(); i++) {
			Characteristic characteristic = characteristicList.elementAt(i);
			ProjectCharacteristic projectChar = new ProjectCharacteristic();
			projectChar.setCharacteristicID(characteristic.getObjectID());
			projectChar.setProjectID(projectID);

			// Each link gets a fresh id from the site's generator. Nothing here checks for an
			// existing link, so calling this directly with an already-assigned characteristic
			// inserts a second row.
			String id = ctx.getIdGenerator().getNextProjectCharacteristicID(ctx.getSiteID());
			projCharDB.insert(ctx, id, projectChar);
		}
	}

	/**
	 * Remove characteristics from a project. No process hooks are called.
	 * 
	 * @param ctx
	 * @param projectID
	 * @param characteristicList
	 * @throws SQLException - an error occurred with the data access layer
	 * @throws Exception - database server error 
	 */
	public void deleteProjectCharacteristics(AppContext ctx, String projectID, Vector<Characteristic> characteristicList) throws SQLException, Exception {
		ProjectCharacteristicDB projCharDB = new ProjectCharacteristicDB();

		for (int i=0; i<characteristicList.size(); i++) {
			Characteristic characteristic = characteristicList.elementAt(i);

			// The project and characteristic ids together identify the link row. It is only marked
			// as deleted, not physically removed.
			Hashtable<String, String> foriegnKeyTable = new Hashtable<String, String>();
			foriegnKeyTable.put("Project_Id", projectID);
			foriegnKeyTable.put("Char_Id", characteristic.getObjectID());

			projCharDB.markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Project_Characteristics", null, false);
		}
	}


	/**
	 * Build  a hash table from a vector of characteristics. Characteristics
	 * are key on the object ID.
	 * 
	 * 
	 * @param buildTable
	 * @param list
	 */
	private void buildCharacteristicTable(Hashtable<String, Characteristic> buildTable, Vector<Characteristic> list) {
		for (int i=0; i<list.size(); i++) {
			Characteristic characteristic = list.elementAt(i);
			buildTable.put(characteristic.getObjectID(), characteristic);
		}
	}


	/**
	 * 
	 * Convert a vector of characteristic IDs to vector of Characteristic
	 * objects with the id property filled in.
	 * 
	 * @param charList
	 * @param listID
	 */
	private void convertCharacteristicIDs(Vector<Characteristic> charList, Vector<String> listID) {
		for (int i=0; i<listID.size(); i++) {
			String charId = listID.elementAt(i);

			Characteristic characteristic = new Characteristic();
			characteristic.setObjectID(charId);
			charList.addElement(characteristic);
		}
	}




	/**
	 * Remove users from a project. No process hooks are called.
	 * 
	 * A user who has already been removed is silently ignored.
	 * 
	 * @param ctx
	 *            context under which to perform operation
	 * @param projectId
	 *            project's objectId
	 * @param userIdList
	 *            list of user IDs to remove
	 * @return returns the list of user IDs that were actually removed
	 * @throws SQLException - an error occurred with the data access layer
	 * @throws Exception - database server error 
	 */
	public Vector<String> uninviteUsersFromProject(AppContext ctx, String projectId, 
			Vector<String> userIdList) throws SQLException, Exception {

		ProjectUserMemberDB projUserMemberDB = new ProjectUserMemberDB();
		Vector<String> resultList = new Vector<String>();

		for (int i = 0; i < userIdList.size(); i++) {
			String userId = userIdList.get(i);

			if (uninviteUserFromProjectImpl(ctx, projUserMemberDB, projectId, userId)) {
				resultList.add(userId);
			}
		}

		return resultList;
	}



	/**
	 * Helper method to remove single user from a project. No process hooks are
	 * called.
	 * 
	 * A user who has already been removed is silently ignored.
	 * 
	 * @param ctx
	 *            context under which to perform operation
	 * @param projUserMemberDB
	 *            ProjectUserMemberDB to use; a new one is created when null.
	 * @param projectId
	 *            project's objectId
	 * @param userId
	 *            user's objectId for user
	 * @return returns true if user was actually removed.
	 * @throws SQLException - an error occurred with the data access layer
	 * @throws Exception - database server error 
	 */
	private boolean uninviteUserFromProjectImpl(AppContext ctx, 
			ProjectUserMemberDB projUserMemberDB,
			String projectId,
			String userId) throws SQLException, Exception {
		boolean result = false;

		// A null helper is tolerated so that a single user can be removed without creating the DB
		// object first. The list methods pass one shared instance instead.
		if (projUserMemberDB == null) {
			projUserMemberDB = new ProjectUserMemberDB();
		}

		Vector<ProjectUserMember> memberList;

		// A user may hold several membership rows for the project. Every one found is marked
		// deleted, and the result is true if at least one was.
		memberList = projUserMemberDB.findProjectUserMembersOfUser(ctx, userId, projectId, true);

		for (ProjectUserMember member: memberList) {
			projUserMemberDB.markAsDeleted(ctx, member.getObjectID());
			result = true;
		}

		return result;
	}




	/**
	 * Remove or rescind membership by project user membership object ID. No
	 * process hooks are called.
	 * 
	 * @param ctx
	 *            context under which to perform operation
	 * @param projUserMemberIDs
	 *            list of project user member IDs to remove
	 * @return returns the list of project user member IDs that were removed
	 * @throws SQLException - an error occurred with the data access layer
	 * @throws Exception - database server error 
	 */
	public Vector<String> uninviteProjUserMemberListFromProject(AppContext ctx, 
			Vector<String> projUserMemberIDs) throws SQLException, Exception {


		ProjectUserMemberDB projUserMemberDB = new ProjectUserMemberDB();
		Vector<String> resultList = new Vector<String>();

		// Every id passed in is reported as removed. Unlike uninviteUsersFromProject, nothing
		// checks whether the membership existed or was already deleted.
		for (String memberID : projUserMemberIDs) {
			projUserMemberDB.markAsDeleted(ctx, memberID);
			resultList.add(memberID);
		}

		return resultList;
	}



	/**
	 * Remove groups from a project. No process hooks are called.
	 * 
	 * A group who has already been removed is silently ignored.
	 * 
	 * @param ctx
	 *            context under which to perform operation
	 * @param projectId
	 *            project's objectId
	 * @param groupIdList
	 *            list of group IDs to remove
	 * @return returns the list of group IDs that were actually removed
	 * @throws SQLException - an error occurred with the data access layer
	 * @throws Exception - database server error 
	 */
	public Vector<String> uninviteGroupsFromProject(AppContext ctx, String projectId, 
			Vector<String> groupIdList) throws SQLException, Exception {

		ProjectGroupMemberDB projGroupMemberDB = new ProjectGroupMemberDB();
		Vector<String> resultList = new Vector<String>();

		for (int i = 0; i<groupIdList.size(); i++) {
			String groupId = groupIdList.get(i);

			if (uninviteGroupFromProjectImpl(ctx, projGroupMemberDB, projectId, groupId)) {
				resultList.add(groupId);
			}
		}

		return resultList;
	}



	/**
	 * Helper method to remove single group from a project. No process hooks are
	 * called.
	 * 
	 * A group who has already been removed is silently ignored.
	 * 
	 * @param ctx
	 *            context under which to perform operation
	 * @param projGroupMemberDB
	 *            ProjectGroupMemberDB to use; a new one is created when null.
	 * @param projectId
	 *            project's objectId
	 * @param groupId
	 *            group's objectId
	 * @return returns true if the group was actually removed. else false
	 * @throws SQLException - an error occurred with the data access layer
	 * @throws Exception - database server error  
	 */
	private boolean uninviteGroupFromProjectImpl(AppContext ctx, 
			ProjectGroupMemberDB projGroupMemberDB,
			String projectId, 
			String groupId) throws SQLException, Exception {
		boolean result = false;

		if (projGroupMemberDB == null) {
			projGroupMemberDB = new ProjectGroupMemberDB();
		}

		Vector<ProjectGroupMember> memberList;

		// All membership rows of the group in this project are marked deleted. The method returns
		// true only when at least one row was found.
		memberList = projGroupMemberDB.findProjectGroupMembersOfGroup(ctx, groupId, projectId, true);

		for (ProjectGroupMember member: memberList) {
			projGroupMemberDB.markAsDeleted(ctx, member.getObjectID());
			result = true;
		}

		return result;
	}


	/**
	 * Remove or rescind membership by project group membership object ID. No
	 * process hooks are called.
	 * 
	 * @param ctx
	 *            context under which to perform operation
	 * @param projGroupMemberIDs
	 *            list of group member IDs to remove
	 * @return returns the list of group member IDs that were removed
	 * @throws SQLException - an error occurred with the data access layer
	 * @throws Exception - database server error
	 */
	public Vector<String> uninviteProjGroupMemberListFromProject(AppContext ctx, 
			Vector<String> projGroupMemberIDs) throws SQLException, Exception {


		ProjectGroupMemberDB projGroupMemberDB = new ProjectGroupMemberDB();
		Vector<String> resultList = new Vector<String>();

		// Every id passed in is reported as removed, with no existence check.
		for (String memberID : projGroupMemberIDs) {
			projGroupMemberDB.markAsDeleted(ctx, memberID);
			resultList.add(memberID);
		}

		return resultList;

	}


	/**
	 * Load the non-deleted projects that use the doc.
	 * 
	 * @param ctx context under which to perform operation
	 * @param docId document identifier
	 * @param resultsProjectList IN/OUT - cleared and filled with the projects found
	 * @param includeTemplates whether templates are included
	 * @throws SQLException
	 * @throws IllegalArgumentException
	 */

	public void loadProjectsUsingDocument(AppContext ctx, String docId, List<Project> resultsProjectList, boolean includeTemplates)
	throws SQLException, IllegalArgumentException {

		if(null == ctx) {
			throw new IllegalArgumentException("The context parameter is invalid. It cannot be null.");
		}

		if(null == docId) {
			throw new IllegalArgumentException("The document id parameter is invalid. It cannot be null.");
		}

		// The id is trimmed before the length check, so surrounding whitespace is accepted. For
		// example, " 0123456789abcdef " passes and is queried as the 16-character value.
		docId = docId.trim();
		// Document ids are 16 characters long.
		if(16 != docId.length()) {
			throw new IllegalArgumentException("The document id parameter is invalid. It is an invalid size.");
		}

		if(null == resultsProjectList) {
			throw new IllegalArgumentException("The results list parameter is invalid. It cannot be null");
		}

		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

			formatter.clear();
			formatter.setView("ProjectDocProjectQ");

			formatter.addIdWhereField(docId, "pd_Doc_Id", (short) 1);

			// Deleted project links and deleted projects are always excluded. Templates are
			// excluded only on request.
			if(false == includeTemplates) {
				formatter.addBooleanWhereField(false, "P_IsTemplate");
			}

			formatter.addBooleanWhereField(false, "pd_Deleted");
			formatter.addBooleanWhereField(false, "P_Deleted");

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();

			rs = s.executeQuery(statementString);

			ProjectDB pdb = new ProjectDB();
			Project project = null;

			// The results list is cleared only after the query succeeds. On an SQL error the
			// caller's list is left unchanged.
			resultsProjectList.clear();

			while (rs.next()) {
				project = new Project();
				pdb.loadDataFromView(rs, project);
				project.successfulUpdate();
				resultsProjectList.add(project);
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "loadProjectsUsingDocument", ex.getMessage());
			throw ex;
		} finally {
			try {
				if (rs != null) rs.close();
				// Errors while closing are swallowed so that they never mask the original
				// exception or a successful result.
				if (s != null) s.close();
			} catch (SQLException e) {}
		}
	}
	/**
	 * Load the non-deleted projects, without templates, that use the doc.
	 * 
	 * @param ctx
	 * @param docId
	 * @param resultsProjectList
	 * @throws SQLException
	 * @throws IllegalArgumentException
	 */
	public void loadProjectsUsingDocument(AppContext ctx, String docId, List<Project> resultsProjectList)
	throws SQLException, IllegalArgumentException, Exception {
		// Defaults to excluding templates.
		loadProjectsUsingDocument(ctx, docId, resultsProjectList, false);
	}
	/**
	 * Load the non-deleted templates that use the doc.
	 * 
	 * @param ctx context under which to perform operation
	 * @param docId document identifier
	 * @param resultsProjectList IN/OUT - cleared and filled with the templates found
	 * @param filterList filter criteria
	 * @return true when the templates were loaded
	 * @exception Exception
	 */

	public boolean loadTemplatesUsingDocument(AppContext ctx, String docId, Vector<Project> resultsProjectList, Vector<Criteria> filterList)
	throws SQLException, IllegalArgumentException, Exception {

		if(null == ctx) {
			throw new IllegalArgumentException("The context parameter is invalid. It cannot be null.");
		}

		if(null == docId) {
			throw new IllegalArgumentException("The document id parameter is invalid. It cannot be null.");
		}

		// Same trim-then-16-character rule as loadProjectsUsingDocument.
		docId = docId.trim();
		// Document ids are 16 characters long.
		if(16 != docId.length()) {
			throw new IllegalArgumentException("The document id parameter is invalid. It is an invalid size.");
		}

		if(null == resultsProjectList) {
			throw new IllegalArgumentException("The results list parameter is invalid. It cannot be null");
		}

		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

			formatter.clear();
			formatter.setView("ProjectDocProjectQ");

			formatter.addIdWhereField(docId, "pd_Doc_Id", (short) 1);
			// Only templates are returned, with deleted links and deleted projects excluded. The
			// filterList parameter is not applied.
			formatter.addBooleanWhereField(true, "P_IsTemplate");
			formatter.addBooleanWhereField(false, "pd_Deleted");
			formatter.addBooleanWhereField(false, "P_Deleted");

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();

			rs = s.executeQuery(statementString);

			ProjectDB pdb = new ProjectDB();
			Project project = null;
			resultsProjectList.removeAllElements();

			while (rs.next()) {
				project = new Project();
				pdb.loadDataFromView(rs, project);
				project.successfulUpdate();
				resultsProjectList.addElement(project);
			}
			// This line is reached only on success; any failure throws, so a returned value is
			// always true.
			retval = true;
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "loadTemplatesUsingDocument", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "loadTemplatesUsingDocument", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) rs.close();
				if (s != null) s.close();
			} catch (SQLException e) {}
		}

		return retval;
	}

	/**
	 * load id's of projects that use the doc.
	 * 
	 * @param ctx context under which to perform operation
	 * @param docId document identifier
	 * @param projectIDList IN/OUT - cleared and filled with the project ids found
	 * @return true when the ids were loaded
	 * @exception Exception
	 */

	public boolean loadIDsOfProjectsUsingDocument(AppContext ctx, String docId, Vector<String> projectIDList)
	throws SQLException, Exception {

		// No argument checks are made here, unlike the document-loading methods. Deleted links are
		// excluded, but deleted projects are not.
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		// Use a set to eliminate duplicate entries (for projects with multiple
		// references to the doc).
		HashSet<String> hs = new HashSet<String>();

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

			formatter.clear();
			formatter.setView("Project_Docs");

			formatter.addResultField("Project_Id");

			formatter.addIdWhereField(docId, "Doc_Id", (short) 1);
			formatter.addBooleanWhereField(false, "Deleted");

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();

			rs = s.executeQuery(statementString);

			String projectID = "";
			projectIDList.removeAllElements();

			while (rs.next()) {

				projectID = JdbcUtility.getString(rs, "Project_Id");

				// The list keeps the order in which each project id was first seen. The set only
				// suppresses repeats.
				if (!hs.contains(projectID)) {
					hs.add(projectID);
					projectIDList.addElement(projectID);
				}

			}
			retval = true;
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "loadIDsOfProjectsUsingDocument", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "loadIDsOfProjectsUsingDocument", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) rs.close();
				if (s != null) s.close();
			} catch (SQLException e) {}
		}

		return retval;
	}

	public boolean loadProjectsUsingDocVersion(AppContext ctx, String docVersionId, List<Project> projectList, boolean applyNoTemplatesFlag)
	throws SQLException, Exception {
		// Passing false for includeProjectsAndTemplates makes applyNoTemplatesFlag choose the
		// result: true gives only projects, false gives only templates.
		return loadProjectsUsingDocVersion(ctx, docVersionId, projectList, false, applyNoTemplatesFlag);
	}
	public boolean loadProjectsUsingDocVersion(AppContext ctx, String docVersionId, List<Project> projectList)
	throws SQLException {
		// Returns projects and templates alike; the trailing true is ignored because the template
		// filter is skipped.
		return loadProjectsUsingDocVersion(ctx, docVersionId, projectList, true, true);
	}


	/**
	 * Shared body for both overloads. When includeProjectsAndTemplates is true,
	 * applyNoTemplatesFlag is ignored and both projects and templates are returned. When it is
	 * false, applyNoTemplatesFlag true keeps only non-templates and false keeps only templates.
	 * Unlike the document queries, no deleted flags are filtered here.
	 */
	private boolean loadProjectsUsingDocVersion(AppContext ctx, String docVersionId, List<Project> projectList, boolean includeProjectsAndTemplates, boolean applyNoTemplatesFlag)
	throws SQLException {

		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		boolean retval = false;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("ProjectDocProjectQ");

			formatter.addIdWhereField(docVersionId, "pd_Version_Id", (short) 1);

			if(false == includeProjectsAndTemplates) {
				if(applyNoTemplatesFlag) {
					formatter.addBooleanWhereField(false, "P_IsTemplate");
				} else {
					formatter.addBooleanWhereField(true, "P_IsTemplate");
				}
			}

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();

			rs = s.executeQuery(statementString);

			ProjectDB pdb = new ProjectDB();
			Project project = null;
			// The list is cleared only after the query has run, so a failing query leaves the
			// caller's previous contents in place.
			projectList.clear();

			while (rs.next()) {
				project = new Project();
				pdb.loadDataFromView(rs, project);
				project.successfulUpdate();
				projectList.add(project);
			}

			// The method either returns true or throws, so callers never see false from a
			// completed call.
			retval = true;

		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "loadProjectsUsingDocVersion", statementString, ex);
			throw ex;
		} catch (RuntimeException ex) {
			_logger.logp(Level.SEVERE, "ProjectMgrDB", "loadProjectsUsingDocVersion", statementString, ex);
			throw ex;
		} finally {


			try {
				if(null != rs) {
					rs.close();
				}

				if(null != s) {
					s.close();
				}
			}
			catch (SQLException e) {}
		}

		return retval;
	}


	/**
	 * Link a versioned document to a folder of a project.
	 * 
	 * A new project document is inserted when the project has no link to the
	 * document yet; a deleted link is restored with the given folder and
	 * version.
	 * 
	 * @param ctx context under which to perform operation
	 * @param projectId project identifier
	 * @param folderId folder identifier
	 * @param docId document identifier
	 * @param versionId document version identifier
	 * @return the linked document and version
	 * @throws ObjectDoesNotExistException - the document or version does not exist
	 * @throws NameConflictException - document already exists with the same name
	 * @exception Exception
	 */
	public DocVersionPair linkDocToProject(AppContext ctx, String projectId, String folderId, String docId, String versionId) throws SQLException, ObjectDoesNotExistException,
	NameConflictException, Exception {

		DocVersionPair dvp = new DocVersionPair();

		ProjectDocDB pddb = new ProjectDocDB();
		ProjectDoc pd = new ProjectDoc();

		DocumentDB docDB = new DocumentDB();
		Document doc = new Document();

		DocVersionDB docVersionDB = new DocVersionDB();
		DocVersion docVersion = new DocVersion();

		// Verify if the doc exists
		docDB.load(ctx, docId, doc);
		if (!doc.isLoaded()) {
			throw new ObjectDoesNotExistException("document being loaded does not exist");
		}

		// Verify if the version exists
		docVersionDB.load(ctx, versionId, docVersion);
		if (!docVersion.isLoaded()) {
			throw new ObjectDoesNotExistException("document version being loaded does not exist");
		}

		// Load project document.
		pddb.load(ctx, projectId, docId, pd);

		// See if this project has a document with this name; links to the
		// same document with different names are not allowed.
		if (!pd.isLoaded()) {
			// The project has no link to this document, so any loaded match must belong to a
			// different document with the same name.
			pddb.loadByProjectIdAndName(ctx, projectId, doc.getName(), pd);

			if (pd.isLoaded()) {

				StringBuffer msg = new StringBuffer();
				msg.append("A document with name - ").append(doc.getName()).append(" - already exists in project.");
				throw new NameConflictException(msg.toString());
			}

			// Resets pd, since the name lookup may have written to it, before filling in the new
			// link.
			pd.clear();
			pd.setDocumentID(docId);
			pd.setVersionID(versionId);
			pd.setFolderID(folderId);
			pd.setProjectID(projectId);

			// Insert new.
			String id = ctx.getIdGenerator().getNextProjectDocID(ctx.getSiteID());
			pddb.insert(ctx, id, pd);

			dvp.setDocID(docId);
			dvp.setVersionID(versionId);

		} else if (pd.isLoaded() && pd.isDeleted()) {

			// Check if a document with the same name exists. If one exists
			// an exception is thrown.
			ProjectDoc otherPD = new ProjectDoc();
			// A separate object is used so that pd keeps the deleted link that is about to be
			// restored. A name clash with another live document blocks the restore.
			pddb.loadByProjectIdAndName(ctx, projectId, doc.getName(), otherPD);

			if (otherPD.isLoaded()) {
				StringBuilder msg = new StringBuilder();
				msg.append("A document with name - ").append(doc.getName()).append(" - already exists in project.");
				throw new NameConflictException(msg.toString());
			}

			// Available but deleted.
			pd.setDeleted(false);
			pd.setFolderID(folderId);
			pd.setVersionID(versionId);

			// Resurrect.
			pddb.update(ctx, pd);

			dvp.setDocID(pd.getDocumentID());
			dvp.setVersionID(pd.getVersionID());
		} else if (pd.isLoaded() && !pd.isDeleted()) {
			StringBuffer msg = new StringBuffer();
			msg.append("A document with name - ").append(doc.getName()).append(" - already exists in project.");
			throw new NameConflictException(msg.toString());
		}

		return dvp;
	}

	/**
	 * Point the project document of the given document at a new version and
	 * update the project WC tasks that reference the old version.
	 * 
	 * @param ctx - context under which to perform operation
	 * @param projectId - project identifier
	 * @param documentID - document identifier
	 * @param oldVersionID - old document version identifier
	 * @param versionID - new document version identifier
	 * @exception Exception
	 */
	public void updateProjectDocToVersion(
			AppContext ctx,
			String projectId,
			String documentID,
			String oldVersionID,
			String versionID)
	throws SQLException, Exception {


		ProjectDocDB pddb = new ProjectDocDB();
		ProjectDoc pd = new ProjectDoc();

		// If the project has no link to the document, nothing is updated here, but the task update
		// below still runs.
		pddb.load(ctx, projectId, documentID, pd);

		if (pd.isLoaded()) {
			pd.setVersionID(versionID);

			pddb.update(ctx, pd);
		}

		// Tasks are retargeted even when no project document was loaded.
		updateProjectWcTaskToVersion(ctx, projectId, documentID, oldVersionID, versionID);
	}

	/**
	 * Update the ProjectWcTask to use a new specific document version. The
	 * projecWcTask docList is updated with the new version.
	 * 
	 * @param ctx - context under which to perform operation
	 * @param projectId - project identifier
	 * @param documentID - document identifier
	 * @param oldVersionID - old document version identifier
	 * @param versionID - version identifier
	 * @throws SQLException
	 * @throws Exception
	 */
	protected void updateProjectWcTaskToVersion(AppContext ctx, String projectId, String documentID, String oldVersionID, String versionID)
	throws SQLException, Exception {

		Vector<ProjectWcTaskView> taskViewList = new Vector<ProjectWcTaskView>();
		ProjectWcTaskMgrDB taskMgrDB = new ProjectWcTaskMgrDB();

		Criteria criteria = new Criteria();
		Vector<Criteria> filterList = new Vector<Criteria>();

		// Load all project WC tasks for this project that reference the
		// oldVersionID.
		criteria.setCategory(27);
		criteria.setField(7);
		criteria.setFromValue(oldVersionID);
		filterList.addElement(criteria);

		// Load the tasks
		taskMgrDB.loadProjectWcTasksWithDocuments(ctx, projectId, taskViewList, filterList, null);

		if ((taskViewList == null) || (taskViewList.size()==0)) {
			// No tasks to work with.
			return;
		}

		for (int i=0; i<taskViewList.size(); i++) {
			ProjectWcTaskView curTaskView = taskViewList.get(i);

			String curTaskID = curTaskView.getObjectID();

			Vector<DocVersionPairView> curDocList = curTaskView.getDocList();

			// Tasks without a document list are skipped. Every other task is updated by old-to-new
			// version id.
			if ((curDocList == null) || (curDocList.size()==0)) {
				// No docs to work with
				continue;
			}
			// Replace the old version with the new version.
			taskMgrDB.updateProjectWcTaskDocToVersion(ctx, projectId, curTaskID, oldVersionID, versionID);
		}
	}

	/**
	 * Update project documents to reference the latest version of the target
	 * document.
	 * 
	 * @param ctx context under which to perform operation
	 * @param projectId
	 *            project id
	 * @param documentIDList
	 *            Vector of document IDs to update. Can be null. If null or
	 *            empty, then all documents in proj will be retargeted.
	 * @return Vector of <code>UpdateResult</code>s. One for each document
	 *         whose version changed.
	 * @throws SQLException 
	 * @throws Exception
	 */
	public Vector<UpdateResult> updateProjectDocsToLatest(AppContext ctx, String projectId, Vector<String> documentIDList)
	throws SQLException, Exception {

		Vector<String> idList = documentIDList;

		Vector<UpdateResult> resultsList = new Vector<UpdateResult>(5,5);

		Vector<ProjectDoc> pdList = new Vector<ProjectDoc>(5,5);

		// Load the ids of all docs linked to this project
		if ((null == documentIDList) || (0 == documentIDList.size())) {

			idList = new Vector<String>(5,5);

			ProjectDB pDB = new ProjectDB();
			pDB.loadDocumentIds(ctx, projectId, idList);
		}

		ProjectDocMgrDB pdmDB = new ProjectDocMgrDB();
		DocVersionDB dvDB = new DocVersionDB();


		pdmDB.loadProjDocGivenProjIdDocId(ctx, projectId, idList, pdList);

		// A single DocVersion is reused for both loads, so it is cleared before each one to avoid
		// stale fields from the previous document.
		DocVersion version = new DocVersion();
		DocumentDB docDB = new DocumentDB();

		for (int i = 0; i < pdList.size(); i++) {

			UpdateResult ur = new UpdateResult();

			ProjectDoc pd = pdList.elementAt(i);

			String oldVersionID = pd.getVersionID();

			// Load original document version
			version.clear();
			dvDB.load(ctx, pd.getVersionID(), version);

			ur.setProjectId(projectId);
			ur.setDocId(pd.getDocumentID());
			ur.setFromVersionId(oldVersionID);
			ur.setFromIndex(version.getVersionCounter());

			// Load the latest version of the document.
			version.clear();
			docDB.loadLatestVersion(ctx, pd.getDocumentID(), version);
			// When no latest version loads, the document is left untouched and is not reported.
			if (version.isLoaded()) {
				// The update runs even when the latest version equals the current one. That
				// rewrite is harmless, but it is not reported.
				updateProjectDocToVersion(ctx, projectId, pd.getDocumentID(), oldVersionID, version.getObjectID());

				ur.setToVersionId(version.getObjectID());
				ur.setToIndex(version.getVersionCounter());

				// Only report documents that have changed.
				if (0 != ur.getFromVersionId().compareToIgnoreCase(ur.getToVersionId())) {
					resultsList.addElement(ur);
				}
			}
		}

		return resultsList;
	}
}
