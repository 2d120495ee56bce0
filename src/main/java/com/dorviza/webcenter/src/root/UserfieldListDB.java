/*
 * Loads every user field of one document type into the caller's list, replacing its contents, and
 * uses the row mapping inherited from UserfieldDB.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;

public class UserfieldListDB extends UserfieldDB {
	/**
	 * The list is emptied before the query runs, so after an exception it may hold only some of
	 * the rows. Rows come back ordered by name. The method returns true whenever the query
	 * completes, including when no rows match.
	 */
	public boolean loadList(AppContext ctx, String docTypeID, Vector<Userfield> objectList, Vector filterList) throws SQLException, Exception
	{
		boolean    retval = false;
		String     statementString = "";
		Statement  s = null;
		ResultSet  rs = null;
		Userfield  object;
		
		// Zero out the vector with current information
		objectList.removeAllElements();
		
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(docTypeID, Columns.DOCTYPEID, (short) 1);
			formatter.addOrderByField(Columns.NAME, (short) 4);

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
							
			rs = s.executeQuery(statementString);
			
			while (rs.next()) {
			 	object = new Userfield();
				retval = loadData(rs, jdbcUtil, object);
				if (retval) {
					// Clears the modified flag that the setters raised in loadData, so listed
					// fields start out unchanged.
					object.setModified(false);
					objectList.addElement(object);
				}
			}
			retval = true;
		} catch (SQLException ex) {
			LogMgr.getLogger().logp(Level.SEVERE, "UserfieldListDB", "loadList", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			LogMgr.getLogger().logp(Level.SEVERE, "UserfieldListDB", "loadList", statementString, ex);
			throw ex;
		} finally {
			try { if (rs != null) rs.close(); if (s != null) s.close(); } catch (SQLException ignore) { }
		}
		return retval;
	}

}
