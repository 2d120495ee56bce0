package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.attributes.DocumentAttributeValueLoader;
import com.dorviza.webcenter.cache.CategoryCache;
import com.dorviza.webcenter.exceptions.NoUpdateDocAttrOnApprovedDocException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultDB;
import com.dorviza.webcenter.src.root.view.AttributeValueView;
import com.dorviza.webcenter.src.root.view.DocVersionView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.AttrValuesContainer;
import com.dorviza.webcenter.src.util.AttributeUtil;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class DocVerAttrMgrDB extends DocVerAttrValueDB {
	private static final Logger	_logger	= LogMgr.getLogger(DocVerAttrMgrDB.class);

	/**
	 * set attributes on document Version
	 * 
	 * Only attributes are set.
	 * 
	 * @param ctx
	 * @param docVersion
	 *            target docVersion object where to set the attributes
	 * @param attributes
	 *            values of the attributes
	 * @exception SQLException
	 *                if a SQL error occurs
	 */
	public static void setAttributesOnDocVersion(AppContext ctx, DocVersion docVersion, AttrValuesContainer attributes) throws SQLException,
			Exception {
		// A null container leaves the version untouched and nothing is written to the database.
		if (null == attributes) {
			return;
		}

		// 1. Load the doc version attributes
		DocVerAttrMgrDB dvmdb = new DocVerAttrMgrDB();
		Vector<DocVerAttrValue> list = dvmdb.loadAttributesByCategory(ctx, docVersion.getDocumentID(), docVersion.getObjectID(),
				docVersion.getAttributeCategoryID());

		// 2. Set value for all defined attributes
		for (Object obj : list) {
			DocVerAttrValue dvav = (DocVerAttrValue) obj;
			// Only attributes of the version's category are updated; container values for other
			// attributes are ignored.
			BaseAttrValue value = attributes.getAttrValue(dvav.getAttributeID());
			if (null != value) {
				dvav.updateValue(value);
			}
		}

		// 3. Update the doc version object on DB
		docVersion.setAttributeList(list);
		DocVersionDB dvdb = new DocVersionDB();
		dvdb.update(ctx, docVersion);
	}

	/**
	 * Load attribute values for document versions using all attribute values for the given IDs
	 * 
	 * @param ctx
	 * @param docVersionIDs
	 *            - list of doc version ID's
	 * @param attributeIDs
	 *            - list of document attribute IDs
	 * @param result
	 *            - list mapping between doc version IDs and document attributes
	 * @exception SQLException
	 *                if a SQL error occurs
	 */
	public boolean loadDocAttrValuesByIds(AppContext ctx, Collection<String> docVersionIDs, Collection<String> attributeIDs,
			Map<String, List<DocVerAttrValue>> result) throws SQLException {

		// Empty input clears the result map and skips the database entirely.
		if (docVersionIDs.isEmpty() || attributeIDs.isEmpty()) {
			result.clear();
			return true;
		}

		DocumentAttributeValueLoader loader = new DocumentAttributeValueLoader(options -> {
			options.loadUsingCategory(true);
			options.includeEmptyAttributes(true);
			options.loadBasicDocumentInfo(true);
		}, this::makeItem);

		Collection<DocVerAttrValue> fetched = loader.loadDocumentsAtttributesByAttributeIDs(ctx, docVersionIDs, attributeIDs);

		for (DocVerAttrValue attributeValue : fetched) {
			result.computeIfAbsent(attributeValue.getDocumentVersionID(), k -> new ArrayList<>())
					.add(attributeValue);
		}
		return true;
	}

	/**
	 * Load doc Version Attribute Values for a given document Versions IDs
	 * 
	 * @param ctx
	 * @param docVersionIds
	 *            - list of doc version ID's
	 * @param result
	 *            - list mapping between doc version IDs and document attributes
	 * @exception SQLException
	 *                if a SQL error occurs
	 */
	public boolean loadDocAttrValuesByDocVerIds(AppContext ctx, Collection<String> docVersionIds, Map<String, List<DocVerAttrValue>> result)
			throws SQLException {

		if (docVersionIds.isEmpty()) {
			result.clear();
			return true;
		}

		DocumentAttributeValueLoader loader = new DocumentAttributeValueLoader(options -> {
		}, this::makeItem);

		Collection<DocVerAttrValue> fetched = loader.loadDocumentsAttributes(ctx, docVersionIds);

		for (DocVerAttrValue attributeValue : fetched) {
			result.computeIfAbsent(attributeValue.getDocumentVersionID(), k -> new ArrayList<>()).add(attributeValue);
		}
		// Grouping by version ID means versions without values get no key at all, so callers must
		// not expect an entry for every requested ID.
		return !result.isEmpty();
	}

	/**
	 * Load all attribute values for the given document and version
	 * 
	 * @param ctx
	 * @param docId
	 * @param versionId
	 * @param list
	 *            - list to store attribute values
	 * @exception SQLException
	 *                if a SQL error occurs
	 */
	public boolean loadAllDocAttrValues(AppContext ctx, String docId, String versionId, List<DocVerAttrValue> list) throws SQLException {
		// The list is cleared first, so it never holds results from an earlier call; docId is not
		// used in the lookup.
		list.clear();
		DocumentAttributeValueLoader loader = new DocumentAttributeValueLoader(options -> {
		}, this::makeItem);

		list.addAll(loader.loadDocumentAtttributes(ctx, versionId));
		return true;
	}

	/**
	 * Load all attribute values for the given document version extended with basic document info
	 * 
	 * @param ctx
	 * @param versionId
	 * @exception SQLException
	 *                if a SQL error occurs
	 */
	public List<DocVerAttrValue> loadAttributesWithDocInfo(AppContext ctx, String versionId) throws SQLException {

		DocumentAttributeValueLoader loader = new DocumentAttributeValueLoader(options -> {
			options.loadBasicDocumentInfo(true);
		}, this::makeItem);

		return loader.loadDocumentAtttributes(ctx, versionId);
	}

	public FetchResult<Optional<DocVerAttrValue>> loadAttributeByCategory(FetchHandler fh, AppContext ctx, String docId,
			String versionId, String categoryID, String attributeId) {

		return fh.requestItem(ctx,
				new DocVersionWithAttributeId(new DocVersionData(docId, versionId, categoryID), attributeId),
				new DocVerAttrByCategoryHandler());
	}


	private class DocVerAttrByCategoryHandler implements Fetcher<AppContext, DocVersionWithAttributeId, Optional<DocVerAttrValue>> {

		@Override
		public String getBulkIdentifier() {
			return this.getClass().getName();
		}


		@Override
		public Map<DocVersionWithAttributeId, Optional<DocVerAttrValue>> load(
				AppContext ctx,
				List<DocVersionWithAttributeId> ids) throws Exception {
			HashMap<DocVersionWithAttributeId, Optional<DocVerAttrValue>> result = new HashMap<>();

			// Requests are grouped by document, version and category so each version is loaded
			// once, however many attribute IDs were asked for it in the same batch.
			Map<DocVersionData, List<DocVersionWithAttributeId>> groups =
					ids.stream().collect(Collectors.groupingBy(DocVersionWithAttributeId::docVersionData));

			for (Map.Entry<DocVersionData, List<DocVersionWithAttributeId>> entry : groups.entrySet()) {
				DocVersionData item = entry.getKey();
				List<DocVersionWithAttributeId> neededAttributes = entry.getValue();
				Vector<DocVerAttrValue> docVerAttrValues =
						loadAttributesByCategory(ctx, item.docId(), item.docVerId(), item.catId());


				for (DocVersionWithAttributeId neededAttribute : neededAttributes) {

					// Every requested key gets an entry, empty when the category does not hold the
					// attribute, so the fetch handler never sees a missing result.
					Optional<DocVerAttrValue> found =
							docVerAttrValues.stream().filter(f -> f.getAttributeID().equals(neededAttribute.attrId()))
									.findFirst();

					result.put(neededAttribute, found);
				}

			}
			return result;
		}

	}

	private record DocVersionData(String docId, String docVerId, String catId) {}

	private record DocVersionWithAttributeId(DocVersionData docVersionData, String attrId) {}

	/**
	 * Load all attribute values of the category for the given document and version
	 * 
	 * @param ctx
	 * @param docId
	 * @param versionId
	 * @param categoryID
	 * @exception SQLException
	 *                if a SQL error occurs
	 */
	public Vector<DocVerAttrValue> loadAttributesByCategory(AppContext ctx, String docId, String versionId, String categoryID)
			throws SQLException, ExecutionException {
		DocVerAttrValueDB docVerAttrValueDB = new DocVerAttrValueDB();

		return loadAttributesByCategory(ctx, docId, versionId, categoryID, docVerAttrValueDB);
	}

	public Vector<DocVerAttrValue> loadAttributesByCategory(
			AppContext ctx,
			String docId,
			String versionId,
			String categoryID,
			DocVerAttrValueDB docVerAttrValueDB) throws SQLException, ExecutionException {

		try {
			Hashtable<String, BaseAttrValue> documentAttributes = docVerAttrValueDB
					.findDocVersionAttributeByAttIDs(ctx, versionId, null);

			// Fall back to the category of the stored doc version
			if (!IdGenerator.isIDFormat(categoryID)) {
				DocVersion docVersion = new DocVersion();
				DocVersionDB docVersionDB = new DocVersionDB();
				docVersionDB.load(ctx, versionId, docVersion);
				categoryID = docVersion.getAttributeCategoryID();
			}

			// The stored version may have no valid category either; an empty list is returned
			// rather than an error.
			if (!IdGenerator.isIDFormat(categoryID)) {
				return new Vector<>();
			}

			Category category = CategoryCache.get(ctx, categoryID);

			if (category == null) {
				return new Vector<>();
			}

			// The category's attribute list decides which attributes are returned, so values
			// stored for attributes outside the category are dropped.
			return AttributeUtil.convertValuesToDocVersionAttributes(
					docId, versionId,
					documentAttributes,
					category.getAttributeList());
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "loadAttributesByCategory", ex);
			throw ex;
		} catch (Exception ex) {
			_logger.log(Level.SEVERE, "loadAttributesByCategory", ex);
			throw ex;
		}
	}

	/**
	 * Loads all the attribute values for a given document version
	 * 
	 * @param ctx
	 * @param docId
	 * @param versionID
	 * @param list
	 *            - vector to store attribute view objects
	 * @exception SQLException
	 *                if a SQL error occurs
	 */
	public boolean loadAttributesViewByCategory(AppContext ctx, String docId, String versionID, Vector<AttributeValueView> list) throws SQLException {
		list.clear();

		DocumentAttributeValueLoader loader = new DocumentAttributeValueLoader(options -> {
			options.loadUsingCategory(true);
			options.includeEmptyAttributes(true);
			options.loadBasicDocumentInfo(true);
		}, this::makeItem);

		loader.loadDocumentAtttributes(ctx, versionID)
				.stream()
				.map(value -> {
					Attribute attribute = new Attribute();
					// A copy of the attribute is stored, so changes made through the view do not
					// reach the shared attribute.
					attribute.copy(AttributeDB.getAttribute(value.getAttributeID()));

					AttributeValueView view = new AttributeValueView();
					view.setAttribute(attribute);
					view.setValue(value);

					return view;
				})
				.forEach(list::add);

		return true;
	}

	/**
	 * Loads the document version IDs having Values for a given Attribute ID
	 * 
	 * @param ctx
	 * @param attrId
	 * @param list
	 *            - vector to store document version IDs
	 * @return boolean - true if there is any document version having the given attribute Value
	 * @exception SQLException
	 *                if a SQL error occurs
	 */
	public boolean loadDocVersionsHavingValueForAttribute(AppContext ctx, String attrId, Vector<String> list) throws SQLException {
		boolean retval = false;

		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Doc_Attributes");
			formatter.addResultField("Version_Id");
			// Only non-deleted values of this attribute are listed; one row per version, and IDs
			// are appended to what the list already holds.
			formatter.addIdWhereField(attrId, "Attr_Id", (short) 1);
			formatter.addBooleanWhereField(false, "Deleted");

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			while (rs.next()) {
				list.addElement(rs.getString(1));
			}

			retval = (list.size() > 0);
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "loadAttributesByAttrId", ex);
			throw ex;
		} catch (Exception ex) {
			_logger.log(Level.SEVERE, "loadAttributesByAttrId", ex);
			throw ex;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException e) {
				// continue
			}
		}
		return retval;
	}

	/**
	 * Load doc Version Attribute Values for a given document Versions IDs and categoryID
	 * 
	 * @param ctx
	 * @param idList
	 *            - list of doc version ID's
	 * @param docAttrTable
	 *            - map of doc version ID's to attributes
	 * @exception SQLException
	 *                if a SQL error occurs
	 */
	public boolean loadDocVersionAttributesByCategoryAndIds(AppContext ctx, List<String> idList,
			Map<String, Vector<DocVerAttrValue>> docAttrTable) throws SQLException {
		// A null map yields false; otherwise the map is cleared and filled, and true is returned
		// even when nothing was found.
		if (docAttrTable == null) {
			return false;
		}
		docAttrTable.clear();

		DocumentAttributeValueLoader loader = new DocumentAttributeValueLoader(options -> {
			options.loadUsingCategory(true);
			options.includeEmptyAttributes(true);
			options.loadBasicDocumentInfo(true);
		}, this::makeItem);

		Collection<DocVerAttrValue> fetched = loader.loadDocumentsAttributes(ctx, idList);

		for (DocVerAttrValue attributeValue : fetched) {
			docAttrTable.computeIfAbsent(attributeValue.getDocumentVersionID(), k -> new Vector<>()).add(attributeValue);
		}
		return true;
	}

	/**
	 * Update the document attributes according to the values specified in the task
	 * 
	 * @param ctx
	 * @param docVerView
	 * @param taskSpecViewList
	 *            - a vector of AttributeValueView
	 * @param noDocAttrUpdateflagStringValue
	 * @return boolean - indicates whether the doc was updated or not
	 * @exception SQLException
	 *                if a SQL error occurs
	 */
	public boolean updateDocAttrsByTaskSpecifications(
			AppContext ctx,
			DocVersionView docVerView,
			Vector<AttributeValueView> taskSpecViewList,
			String noDocAttrUpdateflagStringValue)
			throws SQLException, NoUpdateDocAttrOnApprovedDocException, ExecutionException {

		boolean docUpdated = false;
		if ((null == taskSpecViewList) || (0 == taskSpecViewList.size())) {
			_logger.log(Level.INFO, "updateDocAttrsByTaskSpecifications", "WCTask with no specifications defined.");
			return docUpdated;
		}

		// load doc level attributes
		Vector<DocVerAttrValue> attrList = loadAttributesByCategory(ctx, docVerView.getDoc().getObjectID(), docVerView.getDocVersion()
				.getObjectID(), null);
		if (attrList.size() == 0) {
			_logger.log(Level.INFO, "updateDocAttrsByTaskSpecifications", "Document with no assigned attributes.");
			return docUpdated;
		}

		// An empty flag argument falls back to the profile default; only the exact value "1"
		// blocks updates.
		if (!StringUtils.checkForValue(noDocAttrUpdateflagStringValue)) {
			ProfileDefaultDB profileDefDB = new ProfileDefaultDB();
			noDocAttrUpdateflagStringValue = profileDefDB.loadKey(ctx, "WC_PHARMA_NOCHANGEAPPROVEDDOCATTRIBUTES");
		}
		boolean noUpdateApprovedDocflag = StringUtils.checkForValue(noDocAttrUpdateflagStringValue)
				&& noDocAttrUpdateflagStringValue.equals("1");
		for (AttributeValueView taskSpecView : taskSpecViewList) {
			String taskSpecName = taskSpecView.getAttribute().getName();
			if ((taskSpecName != null) && (taskSpecName.length() != 0)) {

				for (DocVerAttrValue docAttr : attrList) {
					// Names are matched exactly and empty task values are skipped, so a blank
					// specification never clears a document value.
					if (taskSpecName.equals(docAttr.getAttribute().getName()) && (!taskSpecView.getValue().isEmptyValue(true))) {

						String taskSpecUnitTypeID = taskSpecView.getAttribute().getUnitTypeID();

						// Units must match ignoring case; a same-named attribute with another unit
						// type is left untouched.
						if (docAttr.getAttribute().getUnitTypeID().equalsIgnoreCase(taskSpecUnitTypeID)) {
							// The approval check runs only when a value would really change, so a
							// task that matches nothing succeeds even on an approved document.
							if (noUpdateApprovedDocflag && (docVerView.getDocVersion().getApprovalCycle() == DocVersionApprovalInfo.ApprovalCycleStates.FINISHED)
									&& ApprovalStatus.isApprovedAppStatus(docVerView.getDocVersion().getApprovalStatus())) {
								throw new NoUpdateDocAttrOnApprovedDocException("Cannot update Doc Attributes for Document (version ID: "
										+ docVerView.getDocVersion().getObjectID() + ") as it has been Approved.");
							}

							// Attributes built from the category that have no stored value yet
							// carry empty owner IDs; they are filled here so the later save knows
							// where they belong.
							if (docAttr.getDocumentVersionID().length() == 0) {
								docAttr.setDocumentVersionID(docVerView.getDocVersion().getObjectID());
							}
							if (docAttr.getDocumentID().length() == 0) {
								docAttr.setDocumentID(docVerView.getDoc().getObjectID());
							}

							docAttr.updateValue(taskSpecView.getValue());

							// break the inner loop and move to the next spec
							docUpdated = true;
							// Only the first matching document attribute takes the value for each
							// specification.
							break;
						}
					}
				}
			}
		}

		// Only the in-memory version is changed; saving it is up to the caller.
		if (docUpdated) {
			docVerView.getDocVersion().setAttributeList(attrList);
		}

		return docUpdated;
	}

	
	public static String getDocVersionAttValue(AppContext ctx, DocVersion docVersion, String attName) throws SQLException {
		boolean caseSensitive=true;
		return getDocVersionAttValue(ctx, docVersion, attName, caseSensitive);
	}
		
	/**
	 * Returns the value of a doc version attribute as string
	 * 
	 * @param ctx
	 * @param docVersion the doc version object
	 * @param attName the name of the attribute whose value is required
	 * @param caseSensitive whether the attribute name is matched case sensitively
	 * 
	 * @return attribute value
	 */
	public static String getDocVersionAttValue(AppContext ctx, DocVersion docVersion, String attName, boolean caseSensitive) throws SQLException {
		// 1. load attribute object by name
		Attribute attribute = new Attribute();
		new AttributeDB().loadByName(ctx, attName, attribute, caseSensitive);
		if (attribute.isLoaded()) {
			// 2. load attribute value
			DocVerAttrMgrDB dvamDB = new DocVerAttrMgrDB();
			DocVerAttrValue attrValue = dvamDB.findDocAttributeValue(ctx, docVersion.getDocumentID(), docVersion.getObjectID(),
					attribute.getObjectID(),true);

			// An unknown attribute name and a missing value both give an empty string.
			if (attrValue != null)
				return attrValue.getValueAsString(false);
		}
		return "";
	}

	public static DocVerAttrValue getDocVersionAttValueByAttID(AppContext ctx, String docVersionID, String docID, String attrID,
			boolean loadAll) throws SQLException {
		// Returns null without querying values when the attribute ID is unknown.
		if (AttributeDB.getAttribute(attrID) == null)
			return null;

		// load attribute value
		DocVerAttrMgrDB dvamDB = new DocVerAttrMgrDB();
		return dvamDB.findDocAttributeValue(ctx, docID, docVersionID, attrID, true, loadAll);
	}

	/**
	 * Copies the attribute values of the original doc version to the new doc version.
	 * Attributes already set are not copied; they get the object ID of the original value.
	 * 
	 * @param ctx
	 * @param origDocId
	 * @param origVersionId
	 * @param newDocId
	 * @param newVersionId
	 * @param attributesAlreadySet
	 */
	public static void copyDocAttributesNoOverwrite(
			AppContext ctx,
			String origDocId, String origVersionId,
			String newDocId, String newVersionId, AttrValuesContainer attributesAlreadySet)
			throws SQLException, Exception {
		Vector<DocVerAttrValue> orginalAttributes = new Vector<>();
		DocVerAttrMgrDB dvamDB = new DocVerAttrMgrDB();

		dvamDB.loadAllDocAttrValues(ctx, origDocId, origVersionId, orginalAttributes);

		// copy them to new doc version object
		DocVerAttrValue docAttr = null;
		DocVerAttrValueDB docAttrDB = null;

		for (int i = 0; i < orginalAttributes.size(); i++) {
			docAttr = orginalAttributes.elementAt(i);

			if (null != docAttr) { // If exist
				// Throws a NullPointerException if attributesAlreadySet is null, even when the
				// original version has values.
				if (!attributesAlreadySet.containsAttrValue(docAttr.getAttributeID())) {
					// and does not exist already
					// insert the new doc attribute
					docAttr.setLoaded(false);
					docAttr.setObjectID("");
					docAttr.setDeleted(false);
					docAttr.setDocumentID(newDocId);
					docAttr.setDocumentVersionID(newVersionId);
					if (null == docAttrDB) {
						docAttrDB = new DocVerAttrValueDB();
					}
					docAttrDB.insert(ctx, docAttr);
				}
				else {
					// Values already set by the caller take over the original's object ID instead
					// of being copied, so the caller's value replaces the original row.
					attributesAlreadySet.getAttrValue(docAttr.getAttributeID()).setObjectID(docAttr.getObjectID());
				}
			}
		}
	}

	/**
	 * Returns a set of unique values for a given attribute and in a given project
	 * 
	 * @param ctx
	 * @param projectId
	 * @param attrId
	 * @return Set containing String
	 * @throws SQLException
	 */
	public Set<String> getUniqueDocVerAttrValuesByProjectId(AppContext ctx, String projectId, String attrId) throws SQLException {
		Set<String> retValues = new HashSet<>();
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Doc_Attributes");
		formatter.setDistinct(true);
		formatter.deprecatedAddResultField("Attr_Value", SqlSelectFormatter.ResultFieldFunction.TO_CHAR);
		addDocVerAttrValuesByProjectIdQuery(formatter, projectId, attrId);

		String statement = formatter.getStatement();
		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statement);) {
			while (rs.next()) {
				String attrVal = JdbcUtility.getString(rs, "Attr_Value");
				// Multi-valued attributes are stored joined by " | "; each part counts as its own
				// unique value, so "A | B" and "B" give {"A", "B"}.
				String[] splittedValues = attrVal.split("\\s\\|\\s");
				for (String value : splittedValues) {
					retValues.add(value);
				}
			}
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "getUniqueDocVerAttrValuesByProjectId", e);
			throw e;
		}

		return retValues;
	}

	public List<DocVerAttrValue> getDocVerAttrValuesByProjectId(AppContext ctx, String projectId, String attrId) throws SQLException {
		List<DocVerAttrValue> values = new ArrayList<>();

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Doc_Attributes");
		formatter.addResultField("Doc_Attributes.*");
		addDocVerAttrValuesByProjectIdQuery(formatter, projectId, attrId);

		String statement = formatter.getStatement();
		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statement);) {
			while (rs.next()) {
				DocVerAttrValue docAttr = new DocVerAttrValue();
				new DocVerAttrValueDB().loadData(rs, docAttr);

				values.add(docAttr);
			}
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "getDocVerAttrValuesByProjectId", e);
			throw e;
		}

		return values;
	}


	/**
	 * Both the project link and the value must be non-deleted, so documents removed from the
	 * project are excluded.
	 */
	private void addDocVerAttrValuesByProjectIdQuery(SqlSelectFormatter formatter, String projectId, String attrId) {
		// join the project documents and keep the non-deleted values of the attribute in the project
		formatter.addJoin("Project_Docs", "Project_Docs", "Project_Docs.Version_Id", "Doc_Attributes.Version_Id", JoinField.JOIN_INNER);
		formatter.addIdWhereField(projectId, "Project_Id");
		formatter.addIdWhereField(attrId, "Attr_Id");
		formatter.addBooleanWhereField(false, "Project_Docs.Deleted");
		formatter.addBooleanWhereField(false, "Doc_Attributes.Deleted");
	}
}
