/*
 * Reads and inserts rows of PREDEFINED_USERFIELDS as PredefinedUserfield objects, building each
 * SQL statement itself rather than through BaseObjectDB. load fetches one row by ID, clearing the
 * target first. loadWithValues follows it with PredefinedUserfieldValueDB to fill the object's
 * values vector for the same ID. findByName fills only the ID of a row matched by name, and insert
 * writes the given ID followed by the fields from setupData. Each method clears the formatter
 * taken from the context and closes its statement in finally.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;

/**
 * The PredefinedUserfieldDB represents the PREDEFINED_USERFIELDS table
 * 
 *
 */
public class PredefinedUserfieldDB

{
	protected JdbcUtility _jdbcUtil = new JdbcUtility();
	public static final String TABLENAME = "PREDEFINED_USERFIELDS";

	public class Columns {
		public static final String ID = "Id";
		public static final String NAME = "PredefinedName";
		public static final String ALLOWMANUAL = "AllowManual";
		public static final String UNITID = "Unit_Id";
	}

	/**
	 * Never returns false: it either fills all four fields and returns true, or logs and rethrows.
	 * The setters skip null values and each marks the object modified, so callers must reset that
	 * flag afterwards; Unit_Id is read with getID while the other text columns use getString.
	 */
	protected boolean loadData(ResultSet rs, JdbcUtility jdbcUtil, PredefinedUserfield predefUF) throws Exception

	{
		boolean retval = false;
		try {
			predefUF.setId(JdbcUtility.getString(rs, PredefinedUserfieldDB.Columns.ID));
			predefUF.setName(JdbcUtility.getString(rs, PredefinedUserfieldDB.Columns.NAME));
			predefUF.setAllowManual(JdbcUtility.getBoolean(rs, PredefinedUserfieldDB.Columns.ALLOWMANUAL));
			predefUF.setUnitID(JdbcUtility.getID(rs, PredefinedUserfieldDB.Columns.UNITID));
			retval = true;
		} catch (Exception ex) {
			LogMgr.getLogger().logp(Level.SEVERE, "PredefinedUserfieldDB", "loadData", ex.getMessage());
			throw ex;
		}
		return retval;
	}

	/**
	 * Delegates to a new PredefinedUserfieldValueDB, handing it the caller's vector to fill, and
	 * returns that load's result unchanged.
	 */
	public boolean loadValues(AppContext ctx, String predefinedId, Vector valueList) throws Exception, SQLException {
		boolean retval = false;
		PredefinedUserfieldValueDB valueDB = new PredefinedUserfieldValueDB();
		retval = valueDB.load(ctx, predefinedId, valueList);
		return retval;
	}

	public boolean load(AppContext ctx, String Id, PredefinedUserfield base) throws SQLException, Exception {
		// Clearing first means a missing row leaves base with empty strings, AllowManual false and
		// an empty values list, and the method returns false.
		base.clear();
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(PredefinedUserfieldDB.TABLENAME);
			formatter.addIdWhereField(Id, PredefinedUserfieldDB.Columns.ID, (short) 1);
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			if (rs.next()) {
				retval = loadData(rs, _jdbcUtil, base);
				// Needed because every setter called in loadData sets the modified flag to true.
				if (retval) {
					base.setModified(false);
				}
			}
		} catch (SQLException ex) {
			LogMgr.getLogger().logp(Level.SEVERE, "PredefinedUserfieldDB", "load", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			LogMgr.getLogger().logp(Level.SEVERE, "PredefinedUserfieldDB", "load", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException e) {
			}
		}

		return retval;
	}

	/**
	 * Only the first row matching the name is used and only its ID is copied; the name and other
	 * fields stay as clear left them, so load must be called with that ID to get the full record.
	 */
	public boolean findByName(AppContext ctx, String setName, PredefinedUserfield base) throws SQLException, Exception {
		base.clear();
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(PredefinedUserfieldDB.TABLENAME);
			formatter.addStringWhereField(setName, PredefinedUserfieldDB.Columns.NAME, (short) 1,
					(short) 4);
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			if (rs.next()) {
				base.setId(JdbcUtility.getString(rs, PredefinedUserfieldDB.Columns.ID));
				base.setModified(false);
				retval = true;
			}
		} catch (SQLException ex) {
			LogMgr.getLogger().logp(Level.SEVERE, "PredefinedUserfieldDB", "findRestrictedSetByName", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			LogMgr.getLogger().logp(Level.SEVERE, "PredefinedUserfieldDB", "findRestrictedSetByName", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException e) {
			}
		}

		return retval;
	}

	/**
	 * Values are fetched only when the main row was found, and are added straight into base's own
	 * values vector; since load has just cleared that vector, earlier contents are not mixed with
	 * the new ones. Returns false if either step reports false.
	 */
	public boolean loadWithValues(AppContext ctx, String Id, PredefinedUserfield base) throws SQLException, Exception {
		boolean retval = false;
		retval = this.load(ctx, Id, base);
		if (retval) {
			retval = this.loadValues(ctx, Id, base.getValuesList());
		}
		return retval;
	}

	/**
	 * The ID column is left out; insert adds it before calling this, so only the name, the
	 * AllowManual flag and the unit ID come from the object.
	 */
	protected void setupData(SqlUpdateFormatter formatter, PredefinedUserfield predefUF) {
		try {
			formatter.addStringField(PredefinedUserfieldDB.Columns.NAME, predefUF.getName(), false);
			formatter.addBooleanField(PredefinedUserfieldDB.Columns.ALLOWMANUAL, predefUF.isAllowManual());
			formatter.addIdField(PredefinedUserfieldDB.Columns.UNITID, predefUF.getUnitID());
		} catch (Exception ex) {
			LogMgr.getLogger().logp(Level.SEVERE, "findRestrictedSetByName", "setupData", ex.getMessage());
		}
	}

	/**
	 * The object's ID is set only after executeUpdate returns, so a failed insert leaves it
	 * unchanged; setId also marks the object modified, and it ignores a null Id even though that
	 * value was still added to the statement.
	 */
	public void insert(AppContext ctx, String Id, PredefinedUserfield predefUF) throws SQLException, Exception {
		String statementString = "";
		Statement s = null;
		try {
			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
			formatter.clear();
			formatter.setView(PredefinedUserfieldDB.TABLENAME);
			formatter.addIdField(PredefinedUserfieldDB.Columns.ID, Id);
			this.setupData(formatter, predefUF);
			statementString = formatter.getInsertStatement();
			s = ctx.getConnection().createStatement();
			s.executeUpdate(statementString);
			predefUF.setId(Id);
		} catch (SQLException ex) {
			LogMgr.getLogger().logp(Level.SEVERE, "PredefinedUserfieldDB", "insert", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			LogMgr.getLogger().logp(Level.SEVERE, "PredefinedUserfieldDB", "insert", statementString, ex);
			throw ex;
		} finally {
			try {
				if (s != null)
					s.close();
			} catch (SQLException e) {
			}
		}
	}
}
