/*
 * Stores WcList objects in the Wc_Lists table on top of a generic base class that supplies load,
 * soft-delete, destroy and image-column writes. Reading a row runs through loadData: the base
 * class fills the shared fields first, then the list-specific columns are read and the list type
 * is derived from them. Insert and update build their own parameterized SQL. setupData and
 * saveSubitems feed the base class's formatter-driven save, with the column-info XML written on
 * its own as a binary stream.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.io.ByteArrayInputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WcListDB extends BaseObjectDB<WcList> implements IDestroy {

    private static final Logger _logger = LogMgr.getLogger(WcListDB.class);

	public static final String WCR_TABLE_VIEW = "wcrTablesQ";
	public static final String TABLENAME = "Wc_Lists";
	public static final String ROOT_LEVEL_NAME = "Root";
	
	/**
	 * Column names shared by the hand-written SQL, the result-set reads and the formatter calls,
	 * so renaming one changes every statement that uses it.
	 */
	public class Columns {
		public static final String NAME = "Name";
		public static final String DESCRIPTION = "Description";
		public static final String INPUT_TYPE = "Input_Type";
		public static final String SOURCE_DOCUMENT_ID = "Source_Document_Id";
		public static final String LOG_FILE_DOCUMENT_ID = "Log_File_Document_Id";
		public static final String DATA_lOCATION = "Data_Location";
		public static final String FLUSH_DATA = "Flush_Data";
		public static final String PW_REQ_ON_DELETE = "Pw_Req_On_Delete";
		public static final String WCR_DATABASE_TABLE = "Wcr_Database_Table";
		public static final String COLUMN_INFO_XML = "Column_Info_Xml";
		public static final String CREATOR_ID = "Creator_ID";
		public static final String LAST_DOC_VERSION = "Last_Doc_Version";
	}

	/**
	 * byName is the Name column constant itself, so a sort by name is expressed as that column's
	 * name.
	 */
	public static class SortOrder {
		public static final String byName = Columns.NAME;
	}

	public class SortingOptions {
		public static final int NAME = 1;
	}

	@Override
	protected String tableName() {
		return TABLENAME;
	}

	@Override
	protected WcList makeItem() {
		return new WcList();
	}

	@Override
	protected boolean loadData(ResultSet rs, WcList list)
			throws SQLException {
		boolean retval = false;

		// The base class loads the common fields and reports whether the row was usable; list
		// columns are read only when it returns true.
		retval = super.loadData(rs, list);
		if (retval == true)
		{
			try
			{
				list.setName(JdbcUtility.getString(rs, Columns.NAME));
				list.setDescription(JdbcUtility.getString(rs, Columns.DESCRIPTION));
				list.setInputType(JdbcUtility.getShort(rs, Columns.INPUT_TYPE));
				list.setSourceDocumentId(JdbcUtility.getID(rs, Columns.SOURCE_DOCUMENT_ID));
				list.setLogFileDocumentId(JdbcUtility.getID(rs, Columns.LOG_FILE_DOCUMENT_ID));
				list.setDataLocation(JdbcUtility.getString(rs, Columns.DATA_lOCATION));
				list.setFlushData(JdbcUtility.getBoolean(rs, Columns.FLUSH_DATA));
				list.setPwReqOnDelete(JdbcUtility.getBoolean(rs, Columns.PW_REQ_ON_DELETE));
				list.setWcrDatabaseTable(JdbcUtility.getString(rs, Columns.WCR_DATABASE_TABLE));
				list.setColumnInfoXML(JdbcUtility.getBytes(rs, Columns.COLUMN_INFO_XML));
				list.setCreatorID(JdbcUtility.getID(rs, Columns.CREATOR_ID));
				list.setLastDocVersion(JdbcUtility.getID(rs, Columns.LAST_DOC_VERSION));
				// The list type is computed from fields already set on the list, so this must stay
				// after all the setters above.
				list.setListType(WcList.calculateListType(list));
				retval = true;
			}
			catch (SQLException | RuntimeException ex)
			{
				// Logged and rethrown, so the caller still sees the failure and receives no partly
				// filled list as a success.
				_logger.log(Level.SEVERE, "loadData", ex);
				throw ex;
			}
		}

		return retval;
	}

	@Override
	public void insert(AppContext ctx, String Id, WcList list)
			throws SQLException {
		// Twelve columns and twelve placeholders; each setX index below must match this column
		// order. Last_Doc_Version is not in this statement.
		String statementString = "INSERT INTO " + TABLENAME + "("
				+ "id" + ", "
				+ Columns.NAME + ", "
				+ Columns.DESCRIPTION + ", "
				+ Columns.INPUT_TYPE + ", "
				+ Columns.SOURCE_DOCUMENT_ID + ", "
				+ Columns.LOG_FILE_DOCUMENT_ID + ", "
				+ Columns.DATA_lOCATION + ", "
				+ Columns.FLUSH_DATA + ", "
				+ Columns.PW_REQ_ON_DELETE + ", "
				+ Columns.WCR_DATABASE_TABLE + ", "
				+ Columns.COLUMN_INFO_XML + ", "
				+ Columns.CREATOR_ID + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?)";

			try (PreparedStatement pstmt = ctx.getConnection().prepareStatement(statementString)) {
				pstmt.setString(1, Id);
				pstmt.setString(2, list.getName());
				pstmt.setString(3, list.getDescription());
				pstmt.setShort(4, list.getInputType());
				pstmt.setString(5, list.getSourceDocumentId());
				pstmt.setString(6, list.getLogFileDocumentId());
				pstmt.setString(7, list.getDataLocation());
				// Booleans are stored as short 1 or 0, e.g. flushData true becomes 1.
				pstmt.setShort(8, (short) (list.getFlushData() ? 1 : 0));
				pstmt.setShort(9, (short) (list.getPwReqOnDelete() ? 1 : 0));
				pstmt.setString(10, list.getWcrDatabaseTable());
				// getColumnInfoXML() must not be null here, because its length is read on the next
				// line to size the stream.
				ByteArrayInputStream inputColumns = new ByteArrayInputStream(list.getColumnInfoXML());
				pstmt.setBinaryStream(11, inputColumns,list.getColumnInfoXML().length);
				pstmt.setString(12, list.getCreatorID());
				pstmt.execute();
				// The id is assigned to the list only after execute returns, so a failed insert
				// leaves the object's id untouched.
				list.setObjectID(Id);

			} catch (SQLException ex) {
				_logger.log(Level.SEVERE, "WcListDB::insert", ex);
				throw ex;
			}
	}

	public boolean load(AppContext ctx, String Id, WcList base)
			throws SQLException {
		return super.load(ctx, TABLENAME, Id, base);
	}
	
    //------------------------------------------- U P D A T E --------------------------------------------------------
    @Override
    public void update(AppContext ctx, WcList list) throws SQLException, Exception {

        PreparedStatement pstmt = null;
        // Eleven SET columns plus the id in the WHERE clause; Creator_ID is not among them, so
        // update never changes the creator.
        String statementString = "UPDATE " +
                WcListDB.TABLENAME +
                " SET " + WcListDB.Columns.NAME + "= ?, " +
                WcListDB.Columns.DESCRIPTION + "= ?," +
                WcListDB.Columns.INPUT_TYPE + "= ?," +
                WcListDB.Columns.SOURCE_DOCUMENT_ID + "= ?," +
                WcListDB.Columns.LOG_FILE_DOCUMENT_ID + "= ?," +
                WcListDB.Columns.DATA_lOCATION + "= ?," +
                WcListDB.Columns.FLUSH_DATA + "= ?," +
                WcListDB.Columns.PW_REQ_ON_DELETE + "= ?," +
                WcListDB.Columns.WCR_DATABASE_TABLE + "= ?," +
                WcListDB.Columns.COLUMN_INFO_XML + "= ?," +
                WcListDB.Columns.LAST_DOC_VERSION + "= ? " +
                "WHERE " + "ID" + " = ?";

        try {
            pstmt = ctx.getConnection().prepareStatement(statementString);
            pstmt.setString(1, list.getName());
            pstmt.setString(2, list.getDescription());
            pstmt.setShort(3, list.getInputType());
            pstmt.setString(4, list.getSourceDocumentId());
            pstmt.setString(5, list.getLogFileDocumentId());
            pstmt.setString(6, list.getDataLocation());
            pstmt.setShort(7, (short) (list.getFlushData() ? 1 : 0));
            pstmt.setShort(8, (short) (list.getPwReqOnDelete() ? 1 : 0));
            pstmt.setString(9, list.getWcrDatabaseTable());
            // Here the XML is bound as a byte array, whereas insert binds the same column as a
            // stream.
            pstmt.setBytes(10, list.getColumnInfoXML());
            pstmt.setString(11, list.getLastDocVersion());
            // Rows are matched by the list's object id; if none matches, executeUpdate affects
            // zero rows and that count is not checked.
            pstmt.setString(12, list.getObjectID());
            pstmt.executeUpdate();
        } catch (Exception ex) {
        	_logger.log(Level.SEVERE, "update", ex);
            throw ex;
        } finally {
            // Closing in finally and ignoring close errors keeps a close failure from replacing
            // the exception being rethrown.
            try {
                if (pstmt != null) pstmt.close();
            } catch (SQLException ignore) {
            }
        }
    }

	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
	}

	public void markAsDeleted(AppContext ctx, String Id)
			throws SQLException, Exception, SQLForeignKeyException{
		// Delegates to the base markAsDeleted with this table and its Name column.
		markAsDeleted(ctx, Id, TABLENAME, Columns.NAME, false);
	}

	@Override
	public void destroy(AppContext ctx, String companyId) throws SQLException{
		destroy(ctx, companyId, TABLENAME);
	}

	@Override
	protected void saveSubitems(AppContext ctx, WcList object)
			throws SQLException, Exception {
		// The column-info XML goes through updateImage rather than through setupData, so it must
		// be non-null when saveSubitems runs.
		ByteArrayInputStream columnDefinition = new ByteArrayInputStream(
				object.getColumnInfoXML());
		super.updateImage(ctx, TABLENAME, Columns.COLUMN_INFO_XML,
				object.getObjectID(), columnDefinition);
	}

	@Override
	public void setupData(SqlUpdateFormatter formatter, WcList object) {
		// Only these columns go through the formatter path; Input_Type, Data_Location and
		// Last_Doc_Version are not set here. Exceptions are logged and not rethrown, so the
		// formatter may hold only the fields added before a failure.
		try {
			formatter.addBooleanField("Deleted", object.isDeleted());
			formatter.addStringField(Columns.NAME, object.getName(), false);
			formatter.addStringField(Columns.DESCRIPTION,
					object.getDescription(), false);
			formatter.addIdField(Columns.CREATOR_ID,
					object.getCreatorID());
			formatter.addBooleanField(Columns.FLUSH_DATA,
					object.getFlushData());
			formatter.addBooleanField(Columns.PW_REQ_ON_DELETE,
					object.getPwReqOnDelete());
			formatter.addIdField(Columns.SOURCE_DOCUMENT_ID,
					object.getSourceDocumentId());	
			formatter.addIdField(Columns.LOG_FILE_DOCUMENT_ID,
					object.getLogFileDocumentId());	
			formatter.addStringField(Columns.WCR_DATABASE_TABLE,
					object.getWcrDatabaseTable(), false);
		} catch (Exception ex) {
			_logger.log(Level.SEVERE, "setupData", ex);
		}
	}
}
