/*
 * Maps DocSubVersionStorage objects to the Doc_SubVersion_Storage table, building on
 * BaseObjectDB's generic load, insert, update and delete by passing it the table name. The queries
 * build their SQL with the context's SqlSelectFormatter, pick columns through setupResultFields
 * (the blob column is optional) and turn each row into an object with loadData. setupData leaves
 * out the blob and size columns, so file content is written only through the prepared-statement
 * methods updateSubVersion and insertDocSubVersion, which read it from a stream. After the main
 * record is saved, saveSubitems writes any modified child attribute values and characteristics,
 * then stamps the record's last-modified time if it wrote any of them.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DocSubVersionStorageDB extends BaseObjectDB<DocSubVersionStorage> {

	private static final Logger logger = LogMgr.getLogger(DocSubVersionStorageDB.class);

	public static final String TABLENAME = "Doc_SubVersion_Storage";

	public class Columns {
		public static final String DOC_VERSION_ID = "Doc_version_id";
		public static final String PERSPECTIVE_TYPE_ID = "Perspective_type_id";
		public static final String OWNER_ID = "Owner_id";
		public static final String NAME = "name";
		public static final String DESCRIPTION = "Description";
		public static final String CATEGORY_ID = "Category_id";
		public static final String FILE_BLOB = "File_Blob";
		public static final String FILE_SIZE = "File_Size";

	}
	@Override
	protected boolean loadData(ResultSet rs, DocSubVersionStorage doc) throws SQLException {
        // This single-argument form always reads File_Blob, so it must only be given result sets
        // that contain that column.
        boolean loadBlob=true;
        return loadData(rs,doc,loadBlob);
    }

	protected boolean loadData(ResultSet rs, DocSubVersionStorage doc, boolean loadBlob) throws SQLException {
		boolean retval = false;
		retval = super.loadData(rs, doc);
		
		// The fields are filled only when the base class reports that it loaded the common
		// columns.
		if (retval) {
			doc.setDocVersionID(JdbcUtility.getID(rs, Columns.DOC_VERSION_ID));
			doc.setPerspectiveTypeID(JdbcUtility.getID(rs, Columns.PERSPECTIVE_TYPE_ID));
			doc.setName(JdbcUtility.getID(rs,Columns.NAME));
			doc.setComments(JdbcUtility.getString(rs, Columns.DESCRIPTION));
			doc.setAttributeCategoryID(JdbcUtility.getID(rs, Columns.CATEGORY_ID));
			doc.setOwnerID(JdbcUtility.getID(rs, Columns.OWNER_ID));
			// The column value is boxed into a Double and then unboxed again by
			// setFileSize(double).
			doc.setFileSize(new Double(JdbcUtility.getDouble(rs, Columns.FILE_SIZE)));
            if(loadBlob) {
                // setBlobData ignores null, so a row with no blob leaves the object's blob
                // unchanged instead of clearing it.
                doc.setBlobData(JdbcUtility.getBlobByteArray(rs, Columns.FILE_BLOB));
            }
			// Called after all the setters above, each of which may have set _Modified while
			// copying row values.
			doc.successfulUpdate();
			retval = true;
		}
		
		return retval;
	}

	public boolean load(AppContext ctx, String Id, DocSubVersionStorage base) throws SQLException {
		return super.load(ctx, TABLENAME, Id, base);
	}

	/**
	 * Returns the first matching row without its blob, or null when no row matches. An empty
	 * ownerID leaves owner out of the filter. A null ownerID throws NullPointerException at the
	 * length() check.
	 */
	public DocSubVersionStorage findByVersionIDPerspectiveTypeIDOwnerIDNoBlob(AppContext ctx, String docVersionID, String perspectiveTypeID, String ownerID, boolean applyDeletedFlag) throws SQLException {
		boolean loadBlob = false;
		DocSubVersionStorage versionStorage = null;
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;

		try {

			// generate statement string and execute
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			// The formatter comes from the shared context, so clearing it first stops conditions
			// from an earlier query carrying into this one.
			formatter.clear();
			formatter.setView(TABLENAME);
			setupResultFields(formatter, loadBlob);
			formatter.addStringWhereField(docVersionID, Columns.DOC_VERSION_ID, (short) 1, (short) -1);
			formatter.addStringWhereField(perspectiveTypeID, Columns.PERSPECTIVE_TYPE_ID, (short) 1, (short) -1);
			if (ownerID.length()>0) formatter.addStringWhereField(ownerID, Columns.OWNER_ID, (short) 1, (short) -1);
			// When requested, adds a condition on the Deleted column with the value false.
			if (applyDeletedFlag) {
				formatter.addBooleanWhereField(false, "Deleted");
			}

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			if (rs.next()) {
				versionStorage = new DocSubVersionStorage();
				loadData(rs, versionStorage, loadBlob);
				// These calls run after loadData, because loadData's setters may have marked the
				// fresh object as modified.
				versionStorage.setLoaded(true);
				versionStorage.setModified(false);
			}
		} catch (SQLException ex) {
			logger.log(Level.SEVERE, "DocSubVersionStorageDB::findByVersionIDPerspectiveTypeIDOwnerID", ex);
			throw ex;
		} finally {
			// Errors while closing are swallowed, so they cannot hide the result or the
			// SQLException already being rethrown.
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException ex2) {
			}
		}
		return versionStorage;
	}



	/**
	 * Unlike the find method, this one always filters on owner. It selects no blob and only checks
	 * whether at least one row exists.
	 */
	public boolean isDocSubVersionPerspectiveBlobExist(AppContext ctx, String docVersionID, String perspectiveTypeID, String ownerID, boolean applyDeletedFlag) throws SQLException {
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		boolean res = false;

		try {

			// generate statement string and execute
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			boolean loadBlob = false;
			setupResultFields(formatter, loadBlob);
			formatter.addStringWhereField(docVersionID, Columns.DOC_VERSION_ID, (short) 1, (short) -1);
			formatter.addStringWhereField(perspectiveTypeID, Columns.PERSPECTIVE_TYPE_ID, (short) 1, (short) -1);
			formatter.addStringWhereField(ownerID, Columns.OWNER_ID, (short) 1, (short) -1);
			if (applyDeletedFlag) {
				formatter.addBooleanWhereField(false, "Deleted");
			}

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			if (rs.next()) {
				res = true;
			}
		} catch (SQLException ex) {
			logger.log(Level.SEVERE, "DocSubVersionStorageDB::isDocSubVersionPerspectiveBlobExist", ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException ex2) {
			}
		}
		return res;
	}

	/**
	 * Fills resultsTable with one entry per row, keyed by doc version ID. When two rows share a
	 * doc version ID, the later row replaces the earlier one. If resultsTable is null, a local
	 * table is used instead, so the caller learns only from the boolean return whether any rows
	 * matched.
	 */
	public boolean loadDocSubVersionBlobListByIds(final AppContext ctx, final List<String> idList, String perspectiveTypeId, String ownerId, Hashtable<String, DocSubVersionStorage> resultsTable, boolean loadBlob) throws SQLException {

		if (null == ctx)
			throw new IllegalArgumentException("context parameter cannot be null or blank");
		if (null == idList || idList.size() == 0)
			throw new IllegalArgumentException("idList parameter cannot be null or blank");
		if (null == resultsTable) {
			resultsTable = new Hashtable<String, DocSubVersionStorage>();
		}

		// clear the results table
		resultsTable.clear();

		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			setupResultFields(formatter, loadBlob);
			formatter.addIdWhereField(perspectiveTypeId, Columns.PERSPECTIVE_TYPE_ID, (short) 1);
			formatter.addIdWhereField(ownerId, Columns.OWNER_ID, (short) 1);
			// This query always filters on Deleted being false.
			formatter.addBooleanWhereField(false, "Deleted");
			// Limits Doc_version_id to the IDs given in idList.
			formatter.addIdSetWhereField(idList, Columns.DOC_VERSION_ID);

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			while (rs.next()) {
				DocSubVersionStorage elem = new DocSubVersionStorage();
				loadData(rs, elem, loadBlob);
				resultsTable.put(elem.getDocVersionID(), elem);
			}

			// True only when at least one row was loaded into the table.
			if (!resultsTable.isEmpty()) {
				retval = true;
			} else {
				retval = false;
			}
		} catch (SQLException ex) {
			logger.log(Level.SEVERE, "DocSubVersionStorageDB::loadSubDocVersionBlobListByIds", ex);
			throw ex;
		} finally {
			// close db resources
			try {
				if (null != rs) {
					rs.close();
				}

				if (null != s) {
					s.close();
				}

			} catch (SQLException sqlEx) {
				// Error trying to close database result set and/or statement
				// objects
			}
		}
		return retval;
	}

	@Override
	public void update(AppContext ctx, DocSubVersionStorage base) throws SQLException, Exception {
		super.update(ctx, TABLENAME, base);
	}

	/**
	 * Overwrites blob, size and description on every row matching both the doc version and the
	 * perspective, whatever its owner. This statement may update several rows.
	 */
	public void updateSubVersion(AppContext ctx, String docVersionID, String persprctiveID, InputStream in, String comment) throws SQLException, IOException {
		String statementString = "";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Statement s = null;

		try {
			statementString = "UPDATE Doc_SubVersion_Storage SET File_Blob = ?, File_Size = ?, Description = ?  WHERE Doc_version_id = ? AND Perspective_type_id= ?";
			stmt = ctx.getConnection().prepareStatement(statementString);

			stmt.setBinaryStream(1, in);
			// InputStream.available() is read before executeUpdate consumes the stream. It equals
			// the full content length only for streams that report all remaining bytes, such as
			// ByteArrayInputStream.
			stmt.setInt(2, in.available());
			stmt.setString(3, comment);
			stmt.setString(4, docVersionID);
			stmt.setString(5, persprctiveID);
			stmt.executeUpdate();
		} catch (SQLException ex) {
			logger.log(Level.SEVERE, "DocSubVersionStorageDB::updateSubVersion", ex);
			throw ex;
		} catch (IOException ex) {
			logger.log(Level.SEVERE, "DocSubVersionStorageDB::updateSubVersion", ex);
			throw ex;
		} finally {
			try {
				if (stmt != null)
					stmt.close();
				if (s != null)
					s.close();
				if (rs != null)
					rs.close();
			} catch (SQLException ex2) {
			}
		}
	}

	/**
	 * Inserts a row with a caller-supplied ID. Name, category and Deleted are not set here, so
	 * they take whatever the table gives them by default.
	 */
	public void insertDocSubVersion(AppContext ctx, String Id, String docVersionId, String perspectiveType, String ownerId, InputStream is, String comment) throws SQLException, IOException {
		String statementString = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Statement s = null;
		try {
			statementString = "INSERT INTO Doc_SubVersion_Storage (id,Doc_version_id, Perspective_type_id, owner_id, file_blob , file_size, Description ) VALUES (?,?,?,?, ?, ?, ?)";
			pstmt = ctx.getConnection().prepareStatement(statementString);

			pstmt.setString(1, Id);
			pstmt.setString(2, docVersionId);
			pstmt.setString(3, perspectiveType);
			pstmt.setString(4, ownerId);
			pstmt.setBinaryStream(5, is);
			// As in updateSubVersion, the stored size is the stream's available() count, taken
			// before the insert reads the stream.
			pstmt.setInt(6, is.available());
			pstmt.setString(7, comment);
			pstmt.execute();

		} catch (SQLException ex) {
			logger.log(Level.SEVERE, "DocSubVersionStorageDB::insertDocSubVersionImage", ex);
			throw ex;
		} catch (IOException ex) {
			logger.log(Level.SEVERE, "DocSubVersionStorageDB::insertDocSubVersionImage", ex);
			throw ex;
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (s != null)
					s.close();
				if (rs != null)
					rs.close();
			} catch (SQLException ex2) {
			}
		}
	}

	@Override
	public void insert(AppContext ctx, String Id, DocSubVersionStorage base) throws SQLException, Exception {
		super.insert(ctx, TABLENAME, Id, base);
	}

	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
	}

	/**
	 * File_Blob is selected only when loadBlob is true. Callers must pass the same flag to
	 * loadData, because loadData reads that column only when its own flag is set.
	 */
	protected void setupResultFields(SqlSelectFormatter formatter, boolean loadBlob) {
		formatter.addResultField("ID");
		formatter.addResultField("last_modified");
		formatter.addResultField("Deleted");
		formatter.addResultField(Columns.CATEGORY_ID);
		formatter.addResultField(Columns.DESCRIPTION);
		formatter.addResultField(Columns.DOC_VERSION_ID);
		formatter.addResultField(Columns.FILE_SIZE);
        if(loadBlob) {
            formatter.addResultField(Columns.FILE_BLOB);
        }
		formatter.addResultField(Columns.NAME);
		formatter.addResultField(Columns.OWNER_ID);
		formatter.addResultField(Columns.PERSPECTIVE_TYPE_ID);
	}

	@Override
	protected void setupData(SqlUpdateFormatter formatter, DocSubVersionStorage object) {
		// File_Blob and File_Size are not written here, so the generic insert and update never
		// change stored file content or size.
		formatter.addIdField(Columns.PERSPECTIVE_TYPE_ID, object.getPerspectiveTypeID());
		formatter.addIdField(Columns.DOC_VERSION_ID, object.getDocVersionID());
		formatter.addIdField(Columns.OWNER_ID, object.getOwnerID());
		formatter.addIdField(Columns.CATEGORY_ID, object.getAttributeCategoryID());
		formatter.addStringField(Columns.NAME, object.getName(), false);
		formatter.addStringField(Columns.DESCRIPTION, object.getComments(), false);
		formatter.addBooleanField("Deleted", object.isDeleted());
	}

	@Override
	protected void saveSubitems(AppContext ctx, DocSubVersionStorage object) throws SQLException, Exception {
		// Set whenever any child row is written, so that the parent record's timestamp is
		// refreshed once at the end.
		boolean updateSubVerTimestamp = false; // keeps track if subItems needed
												// to trigger a timestamp update
												// of this sub-version record.
		// DocSubVersionAttrValue Updating/Inserting - Start
		if (null == object.getAttributeCategoryID() || 0 == object.getAttributeCategoryID().length()) {
			// nothing to save
		} else {
			// Created lazily, and only once at least one modified attribute value needs saving.
			DocSubVersionAttrValueDB attributeDB = null;
			for (int i = 0; i < object.getAttributeList().size(); i++) {
				DocSubVersionAttrValue attrValue = object.getAttributeList().get(i);

				if (null == attrValue) {
					continue;
				}

				if (attrValue.isModified() == false) {
					continue;
				}

				if (null == attributeDB) {
					attributeDB = new DocSubVersionAttrValueDB();
				}

				// The loaded flag chooses between updating an existing row and inserting a new
				// one.
				boolean isLoaded = attrValue.isLoaded();
				if (attrValue.getDocumentVersionID() == null || attrValue.getDocumentVersionID().length() == 0){
					// Attribute values take the storage record's own object ID when missing, while
					// characteristics below take its doc version ID.
					attrValue.setDocumentVersionID(object.getObjectID());
				}
				if (attrValue.getSubversionAuthorID() == null || attrValue.getSubversionAuthorID().length() == 0){
					attrValue.setSubversionAuthorID(object.getOwnerID());
				}
				// If this attrValue has already been loaded then perform an
				// update.
				if (isLoaded) {
					attributeDB.update(ctx, attrValue);
				}
				// otherwise insert a new object.
				else {
					// Attribute values are inserted without a generated ID, whereas
					// characteristics get one from the ID generator.
					attributeDB.insert(ctx, attrValue);
				}
				updateSubVerTimestamp = true;
			}
		}
		// DocSubVersionAttrValue Updating/Inserting - End

		// DocSubVersionCharacteristic Updating/Inserting - Start
		if (null == object.getCharacteristicList()) {
			// nothing to save
		} else {
			// Created unconditionally, because getCharacteristicList returns a field whose setter
			// ignores null.
			DocSubVersionCharacteristicDB docCharDB = new DocSubVersionCharacteristicDB();

			for (int i = 0; i < object.getCharacteristicList().size(); i++) {
				DocSubVersionCharacteristic attrValue = object.getCharacteristicList().elementAt(i);

				if (null == attrValue) {
					continue;
				}

				if (attrValue.isModified() == false) {
					continue;
				}

				boolean isLoaded = attrValue.isLoaded();

				if (attrValue.getDocVersionID() == null || attrValue.getDocVersionID().length() == 0){ 
					attrValue.setDocVersionID(object.getDocVersionID());
				}
				if (attrValue.getSubversionAuthorID() == null || attrValue.getSubversionAuthorID().length() == 0){ 
					attrValue.setSubversionAuthorID(object.getOwnerID());
				}


				if (isLoaded) {
					docCharDB.update(ctx, attrValue);
				} else {
					// Each new characteristic gets the next ID from the site's generator before it
					// is inserted.
					String id = ctx.getIdGenerator().getNextDocSubVersionCharIndex(ctx.getSiteID());
					docCharDB.insert(ctx, id, attrValue);
				}
				updateSubVerTimestamp = true;
			}
		}
		// DocSubVersionCharacteristic Updating/Inserting - End
		if (updateSubVerTimestamp) {
			// Uses the current time. Nothing here runs when no child was modified.
			Date today = new Date();
			Timestamp lastUpdateTimestamp = new Timestamp(today.getTime());
			updateRecordTimestamp(ctx, TABLENAME, object.getObjectID(), lastUpdateTimestamp);
		}
	}

	public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception {
		// Marks the row deleted by ID through the base class; the row itself stays in the table.
		super.markAsDeleted(ctx, Id, TABLENAME);
	}

	/**
	 * Removes every row whose doc version and perspective both match, across all owners.
	 */
	public void destroyByVersionIDPerspectiveID(AppContext ctx, String docVersionId, String perspectiveID) throws SQLException {

		Hashtable<String, String> foriegnKeyTable = new Hashtable<String, String>();

		// initialize foriegn key table
		foriegnKeyTable.put(DocSubVersionStorageDB.Columns.DOC_VERSION_ID, docVersionId);
		foriegnKeyTable.put(DocSubVersionStorageDB.Columns.PERSPECTIVE_TYPE_ID, perspectiveID);

		destroyByForeignKey(ctx, foriegnKeyTable, TABLENAME);
	}

}
