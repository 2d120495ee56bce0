package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.discussions.DiscussionThreadMgrDB;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.root.view.DocVersionCheckoutView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Database access for documents: lookups by name, checkout owner, id list and document type, plus
 * the queries behind cleanup of deleted documents. Every query method logs the generated SQL at
 * SEVERE and rethrows any SQLException.
 */
public class DocumentMgrDB extends BaseMgr {

	private static final Logger log = LogMgr.getLogger(DocumentMgrDB.class);
	JdbcUtility jdbcUtil = new JdbcUtility();

	/**
	 * Throws instead of returning null when nothing loads, so callers always get a loaded
	 * document.
	 */
	public static Document getDocumentByID(AppContext ctx, String id) throws SQLException, Exception {
		DocumentDB documentDB = new DocumentDB();

		Document document = new Document();

		documentDB.load(ctx, id, document);

		if (document.isLoaded()) {
			return document;
		} else {
			throw new Exception("Document with ID " + id + " cannot be loaded from the database");
		}
	}

	/**
	 * Fills the caller's list with the ids of non-deleted documents matching the name. The list is
	 * cleared only after the query has run, so a failed query leaves it untouched.
	 */
	public void getDocumentIdsListByName(AppContext ctx, String docName, Vector<String> list) throws SQLException, Exception {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

		formatter.clear();
		formatter.setView("Documents");
		formatter.setDistinct(true);

		formatter.addStringWhereField(docName, "DocName", (short) 1, (short) 4);
		// make sure have selected only not deleted documents
		formatter.addBooleanWhereField(false, "Deleted");

		String statementString = formatter.getStatement();
		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString);) {

			list.removeAllElements();
			while (rs.next()) {
				list.addElement(JdbcUtility.getID(rs, "ID"));
			}
		} catch (SQLException ex) {
			log.log(Level.SEVERE, statementString, ex);
			throw ex;
		}
	}
	
	/**
	 * Collects ids of non-deleted documents whose checkout owner is the given user; any previous
	 * contents of the list are replaced.
	 */
	public void getMyCheckoutsIdList(AppContext ctx, String userId, Vector<String> list) throws SQLException, Exception {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

		formatter.clear();
		formatter.setView("Documents");
		formatter.setDistinct(true);

		formatter.addStringWhereField(userId, "Checked_Owner_Id", (short) 1, (short) -1);
		// make sure have selected only not deleted documents
		formatter.addBooleanWhereField(false, "Deleted");

		String statementString = formatter.getStatement();
		try (Statement s = ctx.getConnection().createStatement(); 
			ResultSet rs = s.executeQuery(statementString);) {

			list.removeAllElements();
			while (rs.next()) {
				list.addElement(JdbcUtility.getID(rs, "ID"));
			}
		} catch (SQLException ex) {
			log.log(Level.SEVERE, statementString, ex);
			throw ex;
		}
	}

	public void getMyCheckoutsDocList(AppContext ctx, String userId,
			Vector<DocVersionCheckoutView> list) throws SQLException, Exception {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

		formatter.clear();
		formatter.setView("CheckedOutDocumentsQ");

		formatter.addStringWhereField(userId,
				"D_Checked_Owner_Id", (short) 1,
				(short) -1);

		formatter.addOrderByField("D_DocName");
		formatter.addOrderByField("P_ProjectName");

		String statementString = formatter.getStatement();

		buildCheckoutsDocList(ctx, list, statementString);
	}
	
	/**
	 * The user's checkouts are loaded unfiltered and then pruned in memory. A checkout that lists
	 * no projects at all is kept, whatever the project id.
	 */
	public void getUserCheckoutsDocListInProject(AppContext ctx, String userId, String projectId,
			Vector<DocVersionCheckoutView> list) throws SQLException, Exception {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

		formatter.clear();
		formatter.setView("CheckedOutDocumentsQ");

		formatter.addStringWhereField(userId,
				"D_Checked_Owner_Id", (short) 1,
				(short) -1);

		formatter.addOrderByField("D_DocName");
		formatter.addOrderByField("P_ProjectName");

		String statementString = formatter.getStatement();

		buildCheckoutsDocList(ctx, list, statementString);
		
		filterCheckedOutDocVersionsByProjectID(list, projectId);
	}

	/**
	 * load the list of all checked out documents matching the given filter
	 */
	public void getCheckoutsDocList(AppContext ctx,
			Vector<DocVersionCheckoutView> list, Vector<Criteria> filterList)
			throws SQLException, Exception {

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

		formatter.clear();
		formatter.setView("CheckedOutDocumentsQ");

		// order by
		formatter.addOrderByField("U_LastName");
		formatter.addOrderByField("D_DocName");
		formatter.addOrderByField("P_ProjectName");

		// filter
		if (filterList != null && filterList.size() > 0) {
			Filter filter = new Filter();
			filter.buildWhereClause(formatter, filterList);
		}
		String statementString = formatter.getStatement();

		buildCheckoutsDocList(ctx, list, statementString);
	}

	/**
	 * Turns a result set with one row per (document version, project) pair into one checkout view
	 * per version. This relies on the rows for a version arriving next to each other: the grouping
	 * only compares each row with the previous version id, so a version split across non-adjacent
	 * rows yields several entries.
	 */
	private void buildCheckoutsDocList(AppContext ctx,
			Vector<DocVersionCheckoutView> list, String statementString)
			throws SQLException, Exception {
		
		try (Statement s = ctx.getConnection().createStatement(); 
				ResultSet rs = s.executeQuery(statementString);) {
			list.removeAllElements();

			DocumentDB docDB = new DocumentDB();
			UserDB userDB = new UserDB();
			Document doc = null;
			DocVersion docVersion = null;
			DocVersionCheckoutView checkoutDocView = null;
			User checkoutUser = null;
			User delegateUser = null;
			Project project = null;
			String savedDocVersionID = "";
			String docVersionID = "";
			int rowCount = 0;
			Vector<Project> projectList = new Vector<Project>();

			// the query should gives for each document version all projects
			// where it belongs.

			while (rs.next()) {
				rowCount++;
				docVersionID = JdbcUtility.getID(rs, "V_Id");
				// The first row only primes the working objects; nothing is emitted until the
				// version id changes or the rows run out.
				if (rowCount == 1) {
					// because the fist entry should not be saved, just save the
					// docVersionID, initialisation of objects
					doc = new Document();

					docVersion = new DocVersion();
					checkoutDocView = new DocVersionCheckoutView();
					checkoutUser = new User();
					project = new Project();

					savedDocVersionID = docVersionID;

					// If the document cannot be loaded from the first row, the loop moves on with
					// empty objects, and the next version change still emits a view for them.
					if (!docDB.loadDataFromView(rs, doc))
						continue;

					doc.successfulUpdate();
					userDB.loadDataFromView(rs, checkoutUser);
					
					// A delegate is read only when DEL_Id looks like an id; otherwise it is reset
					// so a delegate from an earlier row is not carried over.
					if (IdGenerator.isIDFormat(JdbcUtility.getID(rs, "DEL_Id")))
						delegateUser = userDB.loadSimpleUserInfo(rs, "DEL_");
					else
						delegateUser = null;

					checkoutUser.successfulUpdate();

					// do not need to load all the data of the docVersion just
					// take id
					docVersion.setDocumentID(doc.getObjectID());
					docVersion.setObjectID(docVersionID);
					docVersion.setDocTypeID(JdbcUtility.getID(rs,
							"V_Doc_Type_Id"));
					docVersion.successfulUpdate();

					// show just the name of the project, so load just the id
					// and name
					project.setObjectID(JdbcUtility.getID(rs,
							"pd_Project_Id"));
					project.setName(JdbcUtility.getString(rs,
							"P_ProjectName"));

					// A clone is stored because the same project object is overwritten on every
					// row.
					projectList.addElement(project.clone(project));

					continue;
				}

				// Version ids are matched ignoring case, so ids differing only in case are grouped
				// together.
				if (savedDocVersionID.equalsIgnoreCase(docVersionID)) {
					// show just the name of the project, so load just the id
					// and name
					project.setObjectID(JdbcUtility.getID(rs,
							"pd_Project_Id"));
					project.setName(JdbcUtility.getString(rs,
							"P_ProjectName"));

					projectList.addElement(project.clone(project));
				} else {
					// The finished view is built from clones before the shared working objects are
					// cleared and reused for the new row.
					checkoutDocView.setCheckedOwner(checkoutUser.clone());
					if (delegateUser != null)
						checkoutDocView.setDelegateUser(delegateUser.clone());					checkoutDocView.setDoc(doc.clone());
					checkoutDocView.setDocVersion(docVersion.clone(docVersion));

					Vector<Project> cloneList = (Vector<Project>) projectList.clone();

					checkoutDocView.setProjectList(cloneList);

					list.addElement(checkoutDocView.clone(checkoutDocView));

					// this is a new version so save it and redraw the object
					savedDocVersionID = docVersionID;

					projectList.removeAllElements();
					doc.clear();

					checkoutUser.clear();
					docVersion.clear();
					checkoutDocView.clear();

					// When the new row's document fails to load, the cleared objects stay empty
					// and are still emitted at the next change or at the end.
					if (docDB.loadDataFromView(rs, doc)) {
						doc.successfulUpdate();
						userDB.loadDataFromView(rs, checkoutUser);
						
						if (IdGenerator.isIDFormat(JdbcUtility.getID(rs, "DEL_Id")))
							delegateUser = userDB.loadSimpleUserInfo(rs, "DEL_");
						else
							delegateUser = null;
						
						checkoutUser.successfulUpdate();
						// do not need to load all the data of the docVersion
						// just take id
						docVersion.setDocumentID(doc.getObjectID());
						docVersion.setObjectID(docVersionID);
						docVersion.setDocTypeID(JdbcUtility.getID(rs,
								"V_Doc_Type_Id"));
						docVersion.successfulUpdate();

						// show just the name of the project, so load just the
						// id and name
						project.setObjectID(JdbcUtility.getID(rs,
								"pd_Project_Id"));
						project.setName(JdbcUtility.getString(rs,
								"P_ProjectName"));

						projectList.addElement(project.clone(project));
					}
				}
			}
			// just save the last one
			if (rowCount > 0) {
				// Handles the final group, which the loop never emits. This view is added without
				// cloning because nothing reuses it afterwards.
				checkoutDocView.setCheckedOwner(checkoutUser.clone());
				if (delegateUser != null)
					checkoutDocView.setDelegateUser(delegateUser.clone());
				checkoutDocView.setDoc(doc.clone());
				checkoutDocView.setDocVersion(docVersion.clone(docVersion));

				Vector<Project> cloneList = (Vector<Project>) projectList
						.clone();

				checkoutDocView.setProjectList(cloneList);

				list.addElement(checkoutDocView);
			}
		} catch (SQLException ex) {
			log.log(Level.SEVERE, statementString, ex);
			throw ex;
		}
	}
	
	// removes the checkouts whose projects don't include the given project
	private void filterCheckedOutDocVersionsByProjectID(Vector<DocVersionCheckoutView> docVerCheckouts, String projectID) { 
		// The loop iterates a copy and removes from the original, so removals don't disturb the
		// iteration.
		if (!VectorUtils.isEmptyOrNull(docVerCheckouts)) {
			// cloning to avoid ConcurrentModificationException on remove method
			
			Vector<DocVersionCheckoutView> dummyList = (Vector<DocVersionCheckoutView>) docVerCheckouts.clone();
			Iterator<DocVersionCheckoutView> docCheckoutsIterator = dummyList.iterator();
			DocVersionCheckoutView curDocCheckOut = null;
			while (docCheckoutsIterator.hasNext()) {
				curDocCheckOut = docCheckoutsIterator.next();
				Vector<Project> curDocCheckoutProjects = curDocCheckOut.getProjectList();
				if (!VectorUtils.isEmptyOrNull(curDocCheckoutProjects)) {
					Vector<String> projectIDs = Project.getProjectIDs(curDocCheckoutProjects);
					if (!VectorUtils.isEmptyOrNull(projectIDs) && !projectIDs.contains(projectID))
						docVerCheckouts.remove(curDocCheckOut);
				}
			}
		}
	}
	

	/**
	 * An empty or null id list returns at once and leaves docList as it was; otherwise docList is
	 * cleared first. Ids are queried in batches of 999, so 2500 ids run three queries of 999, 999
	 * and 502.
	 */
	public void loadListByIds(AppContext ctx, List<String> documentIds, List<Document> docList) throws SQLException, Exception {
		if (VectorUtils.isEmptyOrNull(documentIds)) {
			return;
		}

		List<List<String>> batchedDocVerIDList = CollectionUtils.batch(documentIds, 999);

		docList.clear();

		DocumentDB docDB = new DocumentDB();
		Document doc = null;

		for (List<String> extIDBatch : batchedDocVerIDList) {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

			formatter.clear();
			formatter.setView("Documents");
			formatter.addIdSetWhereField(extIDBatch, "ID");
			formatter.addBooleanWhereField(false, "Deleted");

			String statementString = formatter.getStatement();
			try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString);) {
				while (rs.next()) {
					doc = new Document();

					docDB.loadData(rs, doc);
					
					doc.successfulUpdate();
					docList.add(doc);
				}
			} catch (SQLException ex) {
				log.log(Level.SEVERE, statementString, ex);
				throw ex;
			}
		}
	}

	/**
	 * Counts non-deleted documents that have a non-deleted version of the given upload document
	 * type, using an IN subquery. Returns 0 if the query yields no row.
	 */
	public long countDocumentByDocType(AppContext ctx, String docTypeID) throws SQLException, Exception {
		long totalDocs = 0;
		
		// subquery formatter
		Consumer<SqlSelectFormatter> subFormatterConsumer = (SqlSelectFormatter formatterSelect) -> {
		
			// View
			formatterSelect.setView("Doc_Version");

			// Distinct
			formatterSelect.setDistinct(true);

			// SELECT
			formatterSelect.addResultField("Doc_Id");

			// WHERE
			formatterSelect.addIdWhereField(docTypeID, "upload_doc_type_id",
					(short) 1);

			formatterSelect.addBooleanWhereField(false, "Deleted");
		};

		// main formatter 
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

		// View
		formatter.clear();
		formatter.setView("Documents");

		// SELECT
		formatter.addResultField("ID", (short) 9);

		// WHERE
		formatter.addStringInWhereField(subFormatterConsumer, "ID", (short) 9,
				(short) -1);

		formatter.addBooleanWhereField(false, "Deleted");

		String statementString = formatter.getStatement();
		try (Statement s = ctx.getConnection().createStatement(); 
			ResultSet rs = s.executeQuery(statementString);) {
			if (rs.next()) {
				totalDocs = JdbcUtility.getInt(rs, 1);
			}
		} catch (SQLException ex) {
			LogMgr.getLogger(DocumentMgrDB.class).log(Level.SEVERE, "countDocumentByDocType", ex);
			throw ex;
		}

		return totalDocs;
	}

	/**
	 * Same selection as countDocumentByDocType, but it loads the full documents, replacing the
	 * list's contents.
	 */
	public void loadListByDocType(AppContext ctx, String docTypeID, Vector<Document> docList) throws SQLException, Exception {

		// subquery formatter
		Consumer<SqlSelectFormatter> subFormatterConsumer = (SqlSelectFormatter formatterSelect) -> {
		
			// View
			formatterSelect.setView("Doc_Version");

			// Distinct
			formatterSelect.setDistinct(true);
			
			// SELECT
			formatterSelect.addResultField("Doc_Id");

			// WHERE
			formatterSelect.addIdWhereField(docTypeID, "upload_doc_type_id",
					(short) 1);

			formatterSelect.addBooleanWhereField(false, "Deleted");
		};

		// main formatter 
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

		// View
		formatter.clear();
		formatter.setView("Documents");

		// WHERE
		formatter.addStringInWhereField(subFormatterConsumer, "ID", (short) 9,
				(short) -1);

		formatter.addBooleanWhereField(false, "Deleted");

		String statementString = formatter.getStatement();
		try (Statement s = ctx.getConnection().createStatement(); 
			ResultSet rs = s.executeQuery(statementString);) {

			docList.removeAllElements();

			DocumentDB docDB = new DocumentDB();
			Document doc = null;

			while (rs.next()) {
				doc = new Document();
				docDB.loadData(rs, doc);
				doc.successfulUpdate();
				docList.addElement(doc);
			}
		} catch (SQLException ex) {
			log.log(Level.SEVERE, statementString, ex);
			throw ex;
		}
	}

	/**
	 * Discussion threads are cleaned before documents, and documents before versions.
	 */
	public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception {
		// discussion threads are cleaned up together with the documents
		DiscussionThreadMgrDB.cleanup(ctx, age, running);

		cleanup(ctx, age, running, "Documents", new DocumentDB());
		cleanup(ctx, age, running, "Doc_Version", new DocVersionDB());

	}

	/**
	 * 
	 * @param ctx
	 * @param age
	 * @return The list of document ids that the cleanup method removes
	 * @throws SQLException
	 */
	public Vector<String> getDocumentIDsThatCleanupRemoves(AppContext ctx, int age) throws SQLException {

		Vector<String> resultList = new Vector<>();

		// Only documents already marked deleted and last modified past the age cutoff are
		// selected, matching what cleanup removes. Blank ids are skipped.
		Timestamp oldTS = initializedAgeTimeStamp(age);

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Documents");

		formatter.addResultField("ID");

		formatter.addBooleanWhereField(true, "Deleted");
		formatter.addTimestampWhereField(oldTS, "last_modified", (short) 5);

		String statementString = formatter.getStatement();

		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString);) {
			while (rs.next()) {
				String id = JdbcUtility.getID(rs, "ID");

				if (StringUtils.checkForValue(id)) {
					resultList.add(id);
				}
			}
		} catch (SQLException ex) {
			log.log(Level.SEVERE, statementString, ex);
			throw ex;
		}

		return resultList;
	}

	/**
	 * 
	 * @param ctx
	 * @param age
	 * @return The list of document version ids that are attached to a cleaned up
	 *         document. The result document version ids are grouped by their
	 *         document id.
	 * @throws SQLException
	 */
	public HashMap<String, Vector<String>> getDocVersionIDsOfDocumentsThatCleanupRemoves(AppContext ctx, int age,
			String docTypeID) throws SQLException {

		// Groups version ids by document id, e.g. versions v1 and v2 of document d1 become d1 ->
		// [v1, v2]. A blank docTypeID drops the type condition, so versions of every document
		// that cleanup removes are returned. Rows missing either id are skipped.
		HashMap<String, Vector<String>> resultList = new HashMap<>();

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();

		String docVersionTableAliasPrefix = "Doc_Version.";
		formatter.setView("Doc_Version");
		formatter.addResultField(docVersionTableAliasPrefix + "ID");
		formatter.addResultField(docVersionTableAliasPrefix + "Doc_Id");

		// Join Documents to select the versions of deleted documents.
		// The alias in the join is the same as the tablename for ease of reference.
		String docTableAlias = "Documents";
		String docTableAliasPrefix = docTableAlias + ".";
		formatter.addJoin(docTableAlias, docTableAlias, docVersionTableAliasPrefix + "Doc_Id",
				docTableAliasPrefix + "ID", JoinField.JOIN_LEFT);

		formatter.addBooleanWhereField(true, docTableAliasPrefix + "Deleted");
		formatter.addTimestampWhereField(initializedAgeTimeStamp(age), docTableAliasPrefix + "last_modified",
				(short) 5);

		if (StringUtils.checkForValue(docTypeID)) {

			formatter.addIdWhereField(docTypeID, docVersionTableAliasPrefix + "upload_doc_type_id",
					(short) 1);
		}

		String statementString = formatter.getStatement();

		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString);) {
			while (rs.next()) {
				String docVersionID = JdbcUtility.getID(rs, "ID");
				String documentID = JdbcUtility.getID(rs, "Doc_Id");

				if (StringUtils.checkForValue(docVersionID) && StringUtils.checkForValue(documentID)) {
					Vector<String> curDocumentListOfVersionIDs = resultList.get(documentID);
					if (curDocumentListOfVersionIDs == null) {
						curDocumentListOfVersionIDs = new Vector<String>();
						resultList.put(documentID, curDocumentListOfVersionIDs);
					}

					curDocumentListOfVersionIDs.add(docVersionID);
				}
			}
		} catch (SQLException ex) {
			log.log(Level.SEVERE, statementString, ex);
			throw ex;
		}

		return resultList;

	}

	/**
	 * 
	 * @param ctx
	 * @param documentID
	 * @return a list of docVersion objects that represents the latest version for
	 *         each revisions for the given document.
	 * @throws SQLException
	 */
	public List<DocVersion> getLatestVersionForRevisionsOfDocument(AppContext ctx, String documentID)
			throws SQLException {
		DocumentDB docDB = new DocumentDB();

		List<DocVersion> latestVersionOfRevisions = new ArrayList<>();

		Vector<DocVersion> versionList = new Vector<DocVersion>();

		docDB.loadVersionsList(ctx, documentID, versionList);

		// Logic:
		// For each version in revision x, the number should be smaller than the
		// currently saved version number.
		// Implementation:
		// Store the largest version number of all the revision.
		// If the version number of the current revision/version is larger than the
		// stored version,
		// we update the stored value.

		// iterate through the list and parse the rev/version information
		Map<Integer, Integer> revisionVersion = new HashMap<>();

		// Keeps the highest version counter seen for each revision, e.g. rev 1 -> 3 and rev 2 ->
		// 1.
		for (DocVersion otherDocVersion : versionList) {
			int rev = otherDocVersion.getRevision();
			int ver = otherDocVersion.getVersionCounter();

			boolean isNewerVersionOfRevision = false;

			if (revisionVersion.containsKey(rev)) {
				// rev is seen before, now check version
				if (revisionVersion.get(rev) < ver) {
					isNewerVersionOfRevision = true;
				}
			} else {
				isNewerVersionOfRevision = true;
			}

			if (isNewerVersionOfRevision) {
				revisionVersion.put(rev, ver);
			}
		}
		// Now go through the version list again, and keep each version whose counter is the
		// highest of its own revision.

		for (DocVersion otherDocVersion : versionList) {
			int ver = otherDocVersion.getVersionCounter();
			if (revisionVersion.get(otherDocVersion.getRevision()) == ver) {
				latestVersionOfRevisions.add(otherDocVersion);
			}
		}

		return latestVersionOfRevisions;
	}
}
