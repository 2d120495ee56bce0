package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.attributes.SubVersionAttributeValueLoader;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.io.ByteArrayInputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class represents the DocSubversionAttribute records.
 */
public class DocSubVersionAttrValueDB extends BaseAttributeDB implements
		IDestroy {
	
	/**
	 * Base table name; load, markAsDeleted, destroy and the XML image update all use this table,
	 * while inserts use getTableName(), which returns the same value.
	 */
	public static final String TABLENAME = "Doc_Subversion_Attributes";

	/**
	 * Physical column names in TABLENAME; JdbcUtility reads them by name, so they must match the
	 * table.
	 */
	public class Columns {
		public static final String AUTHOR_ID = "Owner_id";
		public static final String VERSION_ID = "Version_Id";
	}
	
	private static final Logger _logger = LogMgr.getLogger(DocSubVersionAttrValueDB.class);

	@Override
	public String getTableName() {
		return TABLENAME;
	}
	
	/**
	 * loadData loads the object and the results of sqlStatement into obj. the object should be intialized already -
	 * basically, that means the ID should be blank and it should be a clean slate.
	 * 
	 * @param rs
	 * @param object
	 * @return
	 * @throws SQLException
	 */

	@Override
	protected boolean loadData(ResultSet rs, BaseObject object)
			throws SQLException {
		// The subclass fields are read only when the base load reports success, and a false result
		// is passed back unchanged.
		boolean retval = false;

		retval = super.loadData(rs, object);
		if (retval) {
			try {
				((DocSubVersionAttrValue) object).setSubversionAuthorID(JdbcUtility.getString(rs,
						Columns.AUTHOR_ID));
				((DocSubVersionAttrValue) object).setDocumentVersionID(JdbcUtility.getString(rs,
						Columns.VERSION_ID));
				// Base attribute fields are read after the author and version IDs, from the same
				// row.
				super.loadBaseAttrValue(rs, (BaseAttrValue) object);
				retval = true;
			} catch (SQLException ex) {
				// The error is logged here and then rethrown, so callers still see the original
				// exception.
				_logger.log(Level.SEVERE, "loadData", ex);
				throw ex;
			} catch (RuntimeException ex) {
				_logger.log(Level.SEVERE, "loadData", ex);
				throw ex;
			}
		}
		return retval;
	}

	/**
	 * load loads the object with id [Id] from the database into [base] this uses the BUS on [ctx]
	 *
	 * @param ctx - AppContext object
	 * @param Id - id of object
	 * @param base - object to load
	 * @return boolean status of transaction.
	 * @throws java.sql.SQLException
	 * @throws Exception
	 */
	public boolean load(AppContext ctx, String Id, BaseObject base)
			throws SQLException, Exception {
		return super.load(ctx, TABLENAME, Id, base);
	}

	/**
	 * This method finds a given document sub-version attribute
	 * 
	 * @param ctx
	 *            is the application context
	 * @param authorID
	 *            is the identifier of the document author
	 * @param versionID
	 *            is the identifier of the document subversion
	 * @param attrID
	 *            is the identifier of the document subversion attribute
	 * @return null if no attribute is found, or the attribute
	 * @throws SQLException
	 *             on any SQL error
	 */
	public DocSubVersionAttrValue findDocSubVersionAttribute(AppContext ctx, String authorID,
			String versionID, String attrID) throws SQLException {

	    // The builder callback does nothing, so the loader runs with its default options. An empty
	    // Optional becomes null, as the javadoc promises.
	    return new SubVersionAttributeValueLoader(
	            b -> {},
	            this::makeItem).loadSubVersionAttributeByAttributeID(ctx, versionID, authorID, attrID).orElse(null);
	}

	@Override
	protected DocSubVersionAttrValue makeItem() {
		return new DocSubVersionAttrValue();
	}
	
	/**
	 * This method loads all document sub-version attributes for a given sub-version identifier
	 * 
	 * @param ctx
	 *            is the application context
	 * @param authorID
	 *            is the identifier of the document author
	 * @param docVersionID
	 *            is the document subversion identifier
	 * @return an un-ordered list of document subversion attributes
	 * @throws SQLException
	 *             on any SQL error
	 */
	public List<DocSubVersionAttrValue> loadDocSubVersionAttributes(AppContext ctx, String authorID,
	        String docVersionID) throws SQLException {
	    // Same default loader options as findDocSubVersionAttribute, with no category or basic
	    // document info.
	    return new SubVersionAttributeValueLoader(
	            b -> {},
	            this::makeItem).loadSubVersionAttributes(ctx, docVersionID, authorID);
	}

	/**
	 * This method bulk-loads all author document/sub-version attributes for the given document subversions; and then
	 * sets them all in the given hash table to facilitate later filtering.
	 * 
	 * @param ctx
	 *            is the application context
	 * @param subVersionIDs
	 *            is a list of document subversion identifiers
	 * @param authorID
	 *            is the identifier of the document author
	 * @param docAttrTable
	 *            is the hash table to load the docs with all of the sub-version attributes.
	 * @throws SQLException
	 *             on any SQL error
	 */
	public void loadDocSubVersionAttributesByCategoryAndIds(AppContext ctx,
			List<String> subVersionIDs, String authorID,
			Hashtable<String, Vector<DocSubVersionAttrValue>> docAttrTable)
			throws SQLException {

		//validate parameters
		if (docAttrTable == null) {
			// A null table is ignored quietly, with no query run. The caller gets nothing back
			// because it has no map to hold results.
			return;
		}
		
		// The caller's map is emptied first, so version IDs left over from an earlier call cannot
		// stay in it.
		docAttrTable.clear();
		
		// Category info, basic document info and empty attributes are all switched on, unlike the
		// single-version loaders.
		List<DocSubVersionAttrValue> attributes =
		        new SubVersionAttributeValueLoader(
		        b -> {b.loadUsingCategory(true); b.loadBasicDocumentInfo(true); b.includeEmptyAttributes(true);},
		        this::makeItem).loadSubVersionssAttributes(ctx, subVersionIDs, authorID);

		for (DocSubVersionAttrValue attributeValue : attributes) {
		    // Values are grouped by document version ID. Each version gets its own Vector on first
		    // sight, and the loader's order is kept within each group.
		    docAttrTable.computeIfAbsent(attributeValue.getDocumentVersionID(), k -> new Vector<>()).add(attributeValue);
		}
	}

	public void insert(AppContext ctx, String Id, BaseObject base)
			throws SQLException, Exception {
		super.insert(ctx, getTableName(), Id, base);
	}
	
	public void insert(AppContext ctx, BaseObject base)
			throws SQLException, Exception {
		DocSubVersionAttrValue existObject = null;
		// The cast throws ClassCastException if base is not a DocSubVersionAttrValue.
		String authorId = ((DocSubVersionAttrValue) base).getSubversionAuthorID();
		String versionId = ((DocSubVersionAttrValue) base).getDocumentVersionID();
		String attrId = ((DocSubVersionAttrValue) base).getAttributeID();

		// Looks up an existing row for the same author, version and attribute. The result, or
		// null, decides in the base class between a fresh insert and reusing that row.
		existObject = findDocSubVersionAttribute(ctx, authorId, versionId, attrId);

		super.insert(ctx, existObject, base);
	}
	
	protected void setupResultFields(SqlSelectFormatter formatter) {
	}

	/**
	 * Exceptions are logged and rethrown, so a failed field setup stops the save that follows.
	 */
	protected void setupData(SqlUpdateFormatter formatter, BaseObject object) {
		try {
			formatter.addIdField(Columns.AUTHOR_ID,
					((DocSubVersionAttrValue) object)
							.getSubversionAuthorID());
			formatter.addIdField(Columns.VERSION_ID,
					((DocSubVersionAttrValue) object)
							.getDocumentVersionID());
			super.setupData(formatter, object);
		} catch (Exception ex) {
			_logger.log(Level.SEVERE, "setupData", ex);
			throw ex;
		}
	}

	protected void saveSubitems(AppContext ctx, BaseObject object)
			throws SQLException, Exception {
		DocSubVersionAttrValue docSubVerAttr = (DocSubVersionAttrValue)object;
		if (docSubVerAttr.getUsesXmlValue()) {
			// The XML value is stored as a UTF-8 blob in a separate image update. Values that do
			// not use XML skip this step.
			ByteArrayInputStream valueXML = new ByteArrayInputStream(docSubVerAttr.getValueAsString().getBytes("UTF-8"));
			super.updateImage(ctx, TABLENAME, "Attr_Value_XML",
					object.getObjectID(), valueXML);
		}
	}

	/**
	 * markAsDeleted marks this object as deleted
	 * 
	 * @param ctx
	 * @param Id
	 * @throws SQLException
	 * @throws Exception
	 */

	@Deprecated
	public void markAsDeleted(AppContext ctx, String Id) throws SQLException,
			Exception {
		DocSubVersionAttrValue docValue = new DocSubVersionAttrValue();
        // The loaded object is not used afterwards; the row is marked deleted by ID either way.
        load(ctx, Id, docValue);
		markAsDeleted(ctx, Id, TABLENAME, null, false);
	}

	public void destroy(AppContext ctx, String Id) throws SQLException,
			Exception {
		destroy(ctx, Id, TABLENAME);
	}

	/**
	 * 
	 * This method permanently erase all document subversion attributes for a given subversion id
	 * 
	 * @param ctx
	 *            is the application context
	 * @param docVersionId
	 *            is the document subversion ID
	 * @throws SQLException
	 *             on any SQL error
	 */
	public void destroyByVersionID(AppContext ctx, String docVersionId)
			throws SQLException {
		// Deletes every attribute row whose Version_Id matches, for all authors at once.
		Hashtable<String, String> foriegnKeyTable = new Hashtable<>();
		foriegnKeyTable.put(Columns.VERSION_ID, docVersionId);
		destroyByForeignKey(ctx, foriegnKeyTable, TABLENAME);
	}
	
	@Override
	public BaseAttrValue getNewValueObject() {
		return new DocSubVersionAttrValue();
	}

	@Override
	public String getFKColumnName() {
		// Foreign-key column that the base attribute class uses to point at this table's rows.
		return "Sub_Version_Attr_Id";
	}
	
	@Override
	public String getNewID (AppContext ctx)
			throws java.sql.SQLException {
		// IDs come from a per-site sequence held on the context's ID generator.
		return ctx.getIdGenerator().getNextDocSubVersionAttrIndex(
				ctx.getSiteID());
	}
}
