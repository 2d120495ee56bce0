package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DocSubVersionCharacteristicDB extends
		BaseObjectDB<DocSubVersionCharacteristic> {
    private static final Logger logger = LogMgr.getLogger(DocSubVersionCharacteristicDB.class);
	/**
	 * Queries here read the table itself, not VIEWNAME. ViewColumns is used only by
	 * loadDataFromView.
	 */
	public static final String TABLENAME = "doc_subversion_char";
	public static final String VIEWNAME = "doc_subversion_charQ";

	public class Columns {
		public static final String CHARACTERISTIC_ID = "Char_Id";
		public static final String VERSION_ID = "Version_Id";
		public static final String AUTHOR_ID = "Owner_id";
	}

	public class ViewColumns {
		public static final String ID = "DSVCHR_Id";
		public static final String DELETED = "DSVCHR_Deleted";
		public static final String LAST_MODIFIED = "DSVCHR_Last_Modified";
		public static final String CHARACTERISTIC_ID = "DSVCHR_Char_Id";
		public static final String VERSION_ID = "DSVCHR_Version_Id";
		public static final String AUTHOR_ID = "DSVCHR_Owner_id";
	}

	/**
	 * loadData loads a object from the resultset [rs] Note: A view with the
	 * columns from the table should be created which simplifies this function.
	 * (Also a much cleaner approach).
	 * 
	 * @param rs
	 * @param object
	 * @return
	 * @throws SQLException
	 */
	@Override
    protected boolean loadData(ResultSet rs, DocSubVersionCharacteristic object)
            throws SQLException {
		boolean retval = false;

		// Subclass fields are read only after a successful base load.
		retval = super.loadData(rs, object);
		if (retval) {
			try {
				object.setDocVersionID(JdbcUtility.getString(rs,
						DocSubVersionCharacteristicDB.Columns.VERSION_ID));
				object.setCharacteristicID(JdbcUtility.getString(rs,
						DocSubVersionCharacteristicDB.Columns.CHARACTERISTIC_ID));
				object.setSubversionAuthorID(JdbcUtility.getString(rs,
                        DocSubVersionCharacteristicDB.Columns.AUTHOR_ID));
                // Marks the freshly loaded object as unchanged, so the setters called just above
                // do not count as pending edits.
                object.successfulUpdate();
				retval = true;
			} catch (SQLException ex) {
			    logger.logp(Level.SEVERE, "DocSubVersionCharacteristicDB", "loadData", ex.getMessage());
				throw ex;
			} catch (RuntimeException ex) {
			    logger.logp(Level.SEVERE, "DocSubVersionCharacteristicDB", "loadData", ex.getMessage());
				throw ex;
			}
		}
		return retval;
	}

	/**
	 * Reads the DSVCHR_-prefixed columns of the view. Unlike loadData, it sets the ID, deleted
	 * flag and timestamp directly and does not call the base load.
	 */
	protected boolean loadDataFromView(ResultSet rs,
			DocSubVersionCharacteristic projChar) throws Exception {
		boolean retval = false;

		try {
			projChar.setObjectID(JdbcUtility.getID(rs,
					DocSubVersionCharacteristicDB.ViewColumns.ID));

			projChar.setDeleted(JdbcUtility.getBoolean(rs,
                    DocSubVersionCharacteristicDB.ViewColumns.DELETED));

			projChar.setModTimeStamp(rs
                    .getTimestamp(DocSubVersionCharacteristicDB.ViewColumns.LAST_MODIFIED));

			projChar.setCharacteristicID(JdbcUtility.getID(rs,
                    DocSubVersionCharacteristicDB.ViewColumns.CHARACTERISTIC_ID));

			projChar.setDocVersionID(JdbcUtility.getID(rs,
                    DocSubVersionCharacteristicDB.ViewColumns.VERSION_ID));

			projChar.setSubversionAuthorID(JdbcUtility.getString(rs,
                    DocSubVersionCharacteristicDB.ViewColumns.AUTHOR_ID));
            projChar.successfulUpdate();
			retval = true;
		} catch (Exception ex) {
		    logger.logp(Level.SEVERE, "DocSubVersionCharacteristicDB", "loadDataFromView", ex.getMessage());
			throw ex;
		}
		return retval;
	}

	/**
	 * load loads the object with id [Id] from the database into [base] this
	 * uses the BUS on [ctx]
	 *
	 * @param ctx
	 *            - AppContext object
	 * @param Id
	 *            - id of object
	 * @param base
	 *            - object to load
	 * @return boolean status of transaction.
	 * @throws java.sql.SQLException
	 * @throws Exception
	 */
	public boolean load(AppContext ctx, String Id, DocSubVersionCharacteristic base)
			throws SQLException, Exception {
		return super.load(ctx, DocSubVersionCharacteristicDB.TABLENAME, Id, base);
	}

	/**
	 * This method finds a given document sub-version characteristic, or returns
	 * null if none is found.
	 * 
	 * @param ctx
	 *            is the application context
	 * @param versionId
	 *            is the document subversion id
	 * @param charId
	 *            is the characteristic id
	 * @param authorId
	 *            is the sub-version author id
	 * @param applyDeletedFlag
	 *            whether subversion characteristics marked as deleted are
	 *            excluded
	 * @return null if no characteristic is found, or the characteristic
	 * @throws SQLException
	 *             on any SQL error
	 */
	public DocSubVersionCharacteristic findDocSubVersionCharacteristic(
			AppContext ctx, String versionId, String charId, String authorId,
			boolean applyDeletedFlag) throws SQLException,
			Exception {

		//local declarations
		DocSubVersionCharacteristic object = null;
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;

		//get (statement) ready
		try { // execution block

			SqlSelectFormatter formatter = ctx
					.getSqlSelectFormatter();
			formatter.clear();
            // setView is given the table name, so the WHERE fields below use the unprefixed column
            // names in Columns.
            formatter.setView(DocSubVersionCharacteristicDB.TABLENAME);
            formatter.addIdWhereField(versionId, Columns.VERSION_ID,
					(short) 1);
			formatter.addIdWhereField(charId, Columns.CHARACTERISTIC_ID,
					(short) 1);
            formatter.addIdWhereField(authorId, Columns.AUTHOR_ID,
					(short) 1);
			// When applyDeletedFlag is false, deleted rows are returned too. insert relies on this
			// so it can revive a soft-deleted row.
			if (applyDeletedFlag) formatter.addBooleanWhereField(false, "Deleted");
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();

			//execute statement
			rs = s.executeQuery(statementString);

			//load result into object
			if (rs.next()) {
				object = new DocSubVersionCharacteristic();
				loadData(rs, object);

			}
		}

		//exception handling
		catch (SQLException ex) {
		    logger.logp(Level.SEVERE, "DocSubVersionCharacteristicDB", "findDocSubVersionCharacteristic", statementString, ex);
			throw ex;
		} catch (Exception ex) {
		    logger.logp(Level.SEVERE, "DocSubVersionCharacteristicDB", "findDocSubVersionCharacteristic", statementString, ex);
            throw ex;
		} finally {

			//let go of resources
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
				    s.close();
				}
			} catch (SQLException e) {
			}
		}

		//return
		return object;
	}

	public void insert(AppContext ctx, String Id, DocSubVersionCharacteristic base)
			throws SQLException, Exception {
		DocSubVersionCharacteristic existObject = null;

		String docId = base.getDocVersionID();
		String charId = base.getCharacteristicID();
		String authorId = base.getSubversionAuthorID();
		existObject = new DocSubVersionCharacteristic();
		// Deleted rows are included so that a soft-deleted duplicate is restored instead of
		// inserted again.
		existObject = findDocSubVersionCharacteristic(ctx, docId, charId, authorId, false);

		// An existing row that is not deleted leaves base unchanged and inserts nothing, so this
		// insert is idempotent.
		if (existObject != null) {
            // unmark as deleted if previously marked
			if (existObject.isDeleted()) {
				unmarkAsDeleted(ctx, existObject.getObjectID(),
						DocSubVersionCharacteristicDB.TABLENAME);
				// The base is cleared and reloaded from the restored row, so its ID becomes the
				// existing row's ID rather than the requested one.
				Id = existObject.getObjectID();
				base.clear();
				load(ctx, Id, base);
			}
		} else {
			// insert one
			super.insert(ctx, TABLENAME, Id, base);
		}
	}

	/**
	 * No-op. The row has only key columns and the deleted flag, which insert and markAsDeleted
	 * manage.
	 */
	public void update(AppContext ctx, DocSubVersionCharacteristic base)
			throws SQLException, Exception {
        // Nothing to update in the characteristic record
	}

	protected void setupResultFields(SqlSelectFormatter formatter) {

	}

	protected void setupData(SqlUpdateFormatter formatter, DocSubVersionCharacteristic object) {
		try {
            formatter.addIdField(Columns.VERSION_ID, object.getDocVersionID());
            formatter.addIdField(Columns.CHARACTERISTIC_ID, object.getCharacteristicID());
            formatter.addIdField(Columns.AUTHOR_ID, object.getSubversionAuthorID());
			formatter.addBooleanField("Deleted",
					object.isDeleted());
		} catch (Exception ex) {
		    logger.logp(Level.SEVERE, "DocSubVersionCharacteristicDB", "setupData", ex.getMessage());
		}
	}

	protected void saveSubitems(AppContext ctx, DocSubVersionCharacteristic object)
			throws SQLException, Exception {

	}

	public void destroy(AppContext ctx, String Id) throws SQLException,
			Exception {
		destroy(ctx, Id, TABLENAME);
	}
}
