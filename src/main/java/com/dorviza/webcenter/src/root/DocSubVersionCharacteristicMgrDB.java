/*
 * Reads non-deleted subversion characteristic rows from the doc_subversion_char table for one
 * owner, either grouped by version ID across many versions or as a flat list for a single version.
 * Both methods build their query with the context's shared SQL select formatter, which they clear
 * first. They run it on a statement from the context's connection and fill each row through the
 * inherited loadData. The result set and statement are closed in a finally block, with close
 * errors ignored. SQL and other exceptions are logged with the statement text and rethrown.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

/**
 * @see DocSubVersionCharacteristic
 */
public class DocSubVersionCharacteristicMgrDB extends
		DocSubVersionCharacteristicDB {

	/**
	 * Groups matching rows by version ID into docCharTable, replacing its previous contents, and
	 * returns true when at least one row was read and stored under its version.
	 */
	public boolean loadDocSubVersionCharacteristicsByVersionIds(AppContext ctx,
			List<String> idList, String ownerId,
			Hashtable<String, Vector<DocSubVersionCharacteristic>> docCharTable)
			throws Exception, SQLException {

		// local declarations
		boolean retval = false;
		String statementString = "";
		Hashtable<String, Vector<DocSubVersionCharacteristic>> table = null;
		Statement s = null;
		ResultSet rs = null;

		// get (statement) ready
		// perform/validate parameters
		if (docCharTable == null) {
			// With a null table the results go into a fresh local table that the caller never
			// sees, so only the return value reports anything.
			table = new Hashtable<>();
			docCharTable = table;
		}
		docCharTable.clear();
		try { // execution block

			SqlSelectFormatter formatter = ctx
					.getSqlSelectFormatter();
			formatter.clear();
			formatter.clear();
            formatter.setView(DocSubVersionCharacteristicDB.TABLENAME);
            formatter
					.addIdSetWhereField(idList, Columns.VERSION_ID);
            formatter.addIdWhereField(ownerId, Columns.AUTHOR_ID,
					(short) 1);
			formatter.addBooleanWhereField(false, "Deleted");
			// Ordering by version ID lets the loop below split groups at each change of ID;
			// without it, rows of one version could arrive in separate runs and a later run would
			// overwrite the earlier one in the table.
			formatter.addOrderByField(Columns.VERSION_ID);

			statementString = formatter.getStatement();
			// The built statement is logged at INFO level before it runs, and the same text is
			// logged again with any failure.
			LogMgr.getLogger().logp(Level.INFO, "DocSubVersionCharacteristicMgrDB", "loadDocSubVersionCharacteristicsByVersionIds", statementString);

			s = ctx.getConnection().createStatement();

			// execute statement
			rs = s.executeQuery(statementString);

			// load result into collection
			String saveDocVersionID = "";
			String docVersionID = "";
			Vector<DocSubVersionCharacteristic> cloneList = null;
			Vector<DocSubVersionCharacteristic> charList = new Vector<DocSubVersionCharacteristic>();
			DocSubVersionCharacteristic object = null;
			int rowCount = 0;
			while (rs.next()) {
				docVersionID = JdbcUtility.getID(rs, DocSubVersionCharacteristicDB.Columns.VERSION_ID);
				// The first row seeds the current group ID; the case-insensitive comparison puts
				// IDs that differ only in case into the same group.
				if (++rowCount == 1)
					saveDocVersionID = docVersionID;
				if (saveDocVersionID.equalsIgnoreCase(docVersionID)) {
					object = new DocSubVersionCharacteristic();
					if (loadData(rs, object)) {
						charList.addElement(object);
					}
				} else {
					/*
					 * new one just found
					 */
					/*
					 * clone vector
					 */
					cloneList = new Vector<DocSubVersionCharacteristic>();
					// The group is copied before the shared list is emptied, so the stored entry
					// keeps its items. Example: rows with IDs A, A, B store A with two items, then
					// start B with the third row.
					cloneList.addAll(charList);
					docCharTable.put(saveDocVersionID, cloneList);

					// new vector
					charList.removeAllElements();

					// new one
					object = new DocSubVersionCharacteristic();
					if (loadData(rs, object)) {
						charList.addElement(object);
					}
					saveDocVersionID = docVersionID;
				}
			}
			// clone remaining vector
			if (rowCount > 0) {
				cloneList = new Vector<DocSubVersionCharacteristic>();
				cloneList.addAll(charList);
				docCharTable.put(saveDocVersionID, cloneList);
			}

			if (!docCharTable.isEmpty()) {
				retval = true;
			} else {
				retval = false;
			}

		}

		// exception handling
		catch (SQLException ex) {
			LogMgr.getLogger().logp(Level.SEVERE, "DocSubVersionCharacteristicMgrDB",
                            "loadDocSubVersionCharacteristicsByVersionIds", statementString, ex);
			throw ex;
		} catch (Exception ex) {
		    LogMgr.getLogger().logp(Level.SEVERE, "DocSubVersionCharacteristicMgrDB",
			                "loadDocSubVersionCharacteristicsByVersionIds",statementString, ex);
			throw ex;
		} finally {

			// let go of resources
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

		// return
		return retval;
	}

	/**
	 * This method loads all subversion characteristics objects given author and
	 * subversion id.
	 * 
	 * @param ctx
	 *            is the application context
	 * @param authorId
	 *            is the id of the document author
	 * @param versionId
	 *            is the parent document subversion id
	 * @return a list filled with subversion characteristics object
	 * @throws SQLException
	 *             on any SQL error
	 */
	public Vector<DocSubVersionCharacteristic> loadDocSubVersionCharacteristics(
			AppContext ctx, String authorId, String versionId)
			throws SQLException, Exception {

		// local declarations
		Vector<DocSubVersionCharacteristic> returnList = new Vector<DocSubVersionCharacteristic>();
		DocSubVersionCharacteristic object = null;
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;

		// get (statement) ready
		try { // execution block

			SqlSelectFormatter formatter = ctx
					.getSqlSelectFormatter();
			formatter.clear();
            formatter.setView(DocSubVersionCharacteristicDB.TABLENAME);
            formatter.addIdWhereField(authorId, Columns.AUTHOR_ID,
					(short) 1);
			formatter.addIdWhereField(versionId, Columns.VERSION_ID,
					(short) 1);
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addOrderByField(Columns.VERSION_ID);
			statementString = formatter.getStatement();

			LogMgr.getLogger()
					.logp(Level.INFO,
							"DocSubVersionCharacteristicMgrDB",
							"loadDocSubVersionCharacteristics",
							statementString);
			s = ctx.getConnection().createStatement();

			// execute statement
			rs = s.executeQuery(statementString);

			// load result into collection
			while (rs.next()) {
				object = new DocSubVersionCharacteristic();
				loadData(rs, object);
				// Setters called by loadData can raise the modified flag, so it is cleared here
				// along with marking the item as loaded.
				object.setLoaded(true);
				object.setModified(false);
				returnList.addElement(object);
			}
		}

		// exception handling
		catch (SQLException ex) {
			LogMgr.getLogger()
					.logp(Level.SEVERE, "DocSubVersionCharacteristicMgrDB",
							"loadDocSubVersionCharacteristics",
							statementString, ex);
			throw ex;
		} catch (Exception ex) {
			LogMgr.getLogger()
					.logp(Level.SEVERE, "DocSubVersionCharacteristicMgrDB",
							"loadDocSubVersionCharacteristics",
							statementString, ex);
			throw ex;
		} finally {

			// let go of resources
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

		// return
		return returnList;
	}
}
