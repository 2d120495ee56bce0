/*
 * Stores PredefinedRSetMap rows in PREDEFINED_RSET_MAP, each linking a predefined ID and a
 * location ID to an RSet ID. Insert, update and destroy pass the table name to BaseObjectDB, while
 * lookups build their own SELECT. load finds one non-deleted row by predefined ID and location,
 * findRSetId wraps it to return only the RSet ID, and loadList collects every non-deleted row,
 * optionally for one location. Reading a row goes through loadData, which lets the base class fill
 * its columns first, and markAsDeletedByLocationId marks all rows of one location as deleted
 * through the inherited foreign-key routine.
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
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The PredefinedRSetMapDB class represents the sub dbset of the
 * PredefinedRSetMapDB table.
 *
 */
public class PredefinedRSetMapDB extends BaseObjectDB<PredefinedRSetMap> implements IDestroy {
	private static final Logger logger = LogMgr.getLogger(PredefinedRSetMapDB.class);

	public static final String TABLENAME = "PREDEFINED_RSET_MAP";

	/**
	 * Shared by loadData, setupData and the WHERE conditions in load and loadList, so each column
	 * name is spelled in one place.
	 */
	public class Columns {
		public static final String PREDEFINED_ID = "Predefined_Id";
		public static final String LOCATION_ID = "Location_Id";
		public static final String RSET_ID = "RSet_Id";
	}

	@Override
	public void insert(AppContext ctx, String Id, PredefinedRSetMap base) throws SQLException, Exception {
		super.insert(ctx, PredefinedRSetMapDB.TABLENAME, Id, base);
	}

	@Override
	public void update(AppContext ctx, PredefinedRSetMap base) throws SQLException, Exception {
		super.update(ctx, PredefinedRSetMapDB.TABLENAME, base);
	}

	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
	}

	/**
	 * Writes the three link columns plus the Deleted flag; the row ID is not among the fields
	 * added here.
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, PredefinedRSetMap object) {
		try {
			formatter.addStringField(PredefinedRSetMapDB.Columns.PREDEFINED_ID, object.getPredefinedId(), false);
			formatter.addStringField(PredefinedRSetMapDB.Columns.LOCATION_ID, object.getLocationId(), false);
			formatter.addStringField(PredefinedRSetMapDB.Columns.RSET_ID, object.getRSetId(), false);
			formatter.addBooleanField("Deleted", object.isDeleted());
		} catch (Exception ex) {
			logger.logp(Level.SEVERE, "PredefinedRSetMapDB", "setupData", ex.getMessage());
		}

	}

	@Override
	protected void saveSubitems(AppContext ctx, PredefinedRSetMap object) throws SQLException, Exception {
	}

	/**
	 * Method destroy.
	 * 
	 * @param ctx
	 * @param Id
	 * @throws SQLException
	 * @throws Exception
	 */
	@Override
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
		// Hands the table name to the inherited destroy, which does the actual removal.
		destroy(ctx, Id, PredefinedRSetMapDB.TABLENAME);
	}

	/**
	 * Method loadData.
	 * 
	 * @param rs
	 * @param object
	 * @return boolean
	 * @throws SQLException
	 */
	@Override
	protected boolean loadData(ResultSet rs, PredefinedRSetMap object) throws SQLException {
		// When the base class could not read its columns, returns false at once and leaves the
		// three link fields unset.
		boolean retval = super.loadData(rs, object);
		if (!retval) {
			return retval;
		}
		try {
			object.setPredefinedId(JdbcUtility.getString(rs, PredefinedRSetMapDB.Columns.PREDEFINED_ID));
			object.setLocationId(JdbcUtility.getString(rs, PredefinedRSetMapDB.Columns.LOCATION_ID));
			object.setRSetId(JdbcUtility.getString(rs, PredefinedRSetMapDB.Columns.RSET_ID));
			retval = true;
		} catch (SQLException ex) {
			logger.logp(Level.SEVERE, "PredefinedRSetMapDB", "loadData", ex.getMessage());
			throw ex;
		}
		return retval;
	}

	public void markAsDeletedByLocationId(AppContext ctx, String locationId) throws SQLException, Exception {
		try {
			// The map pairs a column name with the value to match; a null locationId makes
			// Hashtable.put throw NullPointerException, which the Exception branch logs and
			// rethrows.
			Hashtable<String, String> foreignKeyTable = new Hashtable<String, String>();
			foreignKeyTable.put(PredefinedRSetMapDB.Columns.LOCATION_ID, locationId);

			// The null and false arguments are passed unchanged to the inherited routine, which
			// decides what they select.
			markAsDeletedByForeignKey(ctx, foreignKeyTable, PredefinedRSetMapDB.TABLENAME, null, false);
		} catch (SQLException ex) {
			logger.logp(Level.SEVERE, "UserfieldAttributeMapDB", "loadData", ex.getMessage());
			throw ex;
		} catch (Exception ex) {
			logger.logp(Level.SEVERE, "UserfieldAttributeMapDB", "loadData", ex.getMessage());
			throw ex;
		}
		return;
	}

	/**
	 * Returns "" when no non-deleted row matches the pair, for example when a location has no
	 * mapping; a new object is used on each call, so nothing carries over between lookups.
	 */
	public String findRSetId(AppContext ctx, String predefinedId, String locationId) throws SQLException, Exception {
		PredefinedRSetMap object = new PredefinedRSetMap();
		String restrictedSetId = "";
		if (load(ctx, predefinedId, locationId, object)) {
			restrictedSetId = object.getRSetId();
		}
		return restrictedSetId;
	}

	/**
	 * Overrides a two-key load from the base class and, unlike loadList, throws only SQLException
	 * or unchecked exceptions.
	 */
	@Override
	public boolean load(AppContext ctx, String predefinedId, String locationId, PredefinedRSetMap object)
			throws SQLException {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(PredefinedRSetMapDB.TABLENAME);
			formatter.addStringWhereField(predefinedId, PredefinedRSetMapDB.Columns.PREDEFINED_ID, (short) 1,
					(short) 4);
			// A null and an empty locationId are treated alike: both pass null as the value, so
			// they build the same location condition.
			if (locationId != null && locationId.length() > 0) {

				formatter.addStringWhereField(locationId, PredefinedRSetMapDB.Columns.LOCATION_ID, (short) 1,
						(short) -1);
			} else {
				formatter.addStringWhereField(null, PredefinedRSetMapDB.Columns.LOCATION_ID, (short) 1,
						(short) -1);
			}
			// Rows flagged as deleted are never returned, so a soft-deleted mapping looks absent
			// to findRSetId.
			formatter.addBooleanWhereField(false, "Deleted");
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			// Only the first matching row is read; the loaded and modified flags are set only when
			// loadData succeeded, otherwise the method returns false.
			if (rs.next()) {
				retval = loadData(rs, object);
				if (retval) {
					object.setLoaded(true);
					object.setModified(false);
				}
			}
		} catch (SQLException ex) {
			logger.logp(Level.SEVERE, "PredefinedRSetMapDB", "load", statementString, ex);
			throw ex;
		} catch (RuntimeException ex) {
			logger.logp(Level.SEVERE, "PredefinedRSetMapDB", "load", statementString, ex);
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
	 * Appends to the caller's vector without clearing it. Returns false when no row matched and
	 * true when the last row was read, so three matching rows add three objects and return true.
	 * If loadData reports false for a row, the method returns false at once, keeping the objects
	 * already added, and the finally block still closes the statement.
	 */
	public boolean loadList(AppContext ctx, String locationId, Vector<PredefinedRSetMap> list) throws SQLException, Exception {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(PredefinedRSetMapDB.TABLENAME);

			// Unlike load, no predefined ID condition is added, so rows for every predefined ID
			// are listed.
			formatter.addBooleanWhereField(false, "Deleted");
			// Three cases: null adds no location condition and lists every location, "" adds the
			// condition with a null value as load does, and any other text matches that location.
			if (locationId != null) {
				if (locationId.length() > 0) {
					formatter.addStringWhereField(locationId, PredefinedRSetMapDB.Columns.LOCATION_ID, (short) 1,
							(short) -1);
				} else {
					formatter.addStringWhereField(null, PredefinedRSetMapDB.Columns.LOCATION_ID, (short) 1,
							(short) -1);
				}
			}

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			while (rs.next()) {
				PredefinedRSetMap object = new PredefinedRSetMap();
				retval = loadData(rs, object);
				if (!retval) {
					return retval;
				}
				object.setLoaded(true);
				object.setModified(false);
				list.addElement(object);
			}
		} catch (SQLException ex) {
			logger.logp(Level.SEVERE, "PredefinedRSetMapDB", "load", statementString, ex);
			throw ex;
		} catch (RuntimeException ex) {
			logger.logp(Level.SEVERE, "PredefinedRSetMapDB", "load", statementString, ex);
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
}
