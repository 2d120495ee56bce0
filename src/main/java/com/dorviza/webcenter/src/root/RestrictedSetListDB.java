package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Methods for SQL based queries returning multiple restrictedSet objects
 * 
 */
public class RestrictedSetListDB extends BaseMgr {

	private static final Logger _logger = LogMgr.getLogger(RestrictedSetListDB.class);

	/**
	 * Load a list of the non-deleted restrictedSet objects in the db
	 * 
	 * @param objectList
	 *            The vector where the results are stored
	 * @param filterList
	 *            A vector of filter criteria, or null for no requirement
	 * @param loadValues
	 *            If true, the values of each restricted set are loaded too
	 * @return True if the query was successful
	 * @throws SQLException
	 * @throws Exception
	 */
	public boolean loadList(AppContext ctx, Vector<RestrictedSet> objectList, Vector filterList, boolean loadValues) throws SQLException,
			Exception {
		// Holds the SQL text so the catch blocks can log the exact statement that failed; it stays
		// empty if the failure happens before the statement is built.
		String statementString = "";

		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Restricted_Sets");
			RestrictedSetDB tmpDB = new RestrictedSetDB();
			tmpDB.setupResultFields(formatter);

			// apply filters
			if ((null != filterList) && (0 < filterList.size())) {
				Filter filter = new Filter();
				filter.buildWhereClause(formatter, filterList);
			}
			// Added after the caller's filters, so deleted sets are excluded whatever the filter
			// list contains.
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addOrderByField("RSetName", (short) 4);
			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			RestrictedSetDB objectDB = new RestrictedSetDB();
			RestrictedSet object = null;
			// The caller's vector is emptied only once the query has run, so a failed query leaves
			// its earlier contents in place.
			objectList.removeAllElements();
			while (rs.next()) {
				object = new RestrictedSet();
				// A row that loadData rejects is skipped rather than ending the load; the method
				// still returns true at the end.
				retval = objectDB.loadData(rs, object);
				if (retval) {
					object.successfulUpdate();
					objectList.addElement(object);
				}
			}

			// Runs one extra query per set, so a list of N sets costs N+1 round trips;
			// loadListWithValues and loadTableWithValues use a single query instead.
			if (loadValues) {
				for (int i = 0; i < objectList.size(); ++i) {
					object = objectList.elementAt(i);
					if (null != object) {
						objectDB.loadValues(ctx, object.getObjectID(), object.getValuesList());
					}
				}

			}
			retval = true;

		} catch (SQLException ex) {
			LogMgr.getLogger().logp(Level.SEVERE, "RestrictedSetListDB", "loadList", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			LogMgr.getLogger().logp(Level.SEVERE, "RestrictedSetListDB", "loadList", statementString, ex);
			throw ex;
		} finally {
			// The result set is closed before its statement; errors while closing are ignored so
			// they cannot hide the original exception.
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException ex) {
			}
		}
		return retval;
	}

	/**
	 * Loads a vector with Rset matching the IDs in objectIDList
	 * 
	 * @param objectIdList
	 *            A vector of Rset IDs; if empty, nothing is loaded
	 * @param objectList
	 *            The vector where matching Rsets will be stored.
	 * @param loadValues
	 *            Unused; the values are always loaded
	 * @return true if successfull
	 */
	public boolean loadSpecificList(AppContext ctx, Vector<String> objectIdList, Vector<RestrictedSet> objectList, boolean loadValues)
			throws SQLException, Exception {
		String statementString = "";

		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;

		// An empty ID list returns true without a query and without clearing objectList, so any
		// earlier contents stay.
		if (objectIdList.size() > 0) {
			try {
				SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
				formatter.clear();
				formatter.setView("Restricted_Sets");

				RestrictedSetDB tmpDB = new RestrictedSetDB();
				tmpDB.setupResultFields(formatter);

				// apply filters
				formatter.addBooleanWhereField(false, "Deleted");
				formatter.addIdSetWhereField(objectIdList, "ID");
				formatter.addOrderByField("RSetName");
				statementString = formatter.getStatement();

				s = ctx.getConnection().createStatement();
				rs = s.executeQuery(statementString);

				RestrictedSetDB objectDB = new RestrictedSetDB();
				RestrictedSet object = null;
				objectList.removeAllElements();
				while (rs.next()) {
					object = new RestrictedSet();
					retval = objectDB.loadData(rs, object);
					if (retval) {
						object.successfulUpdate();
						objectList.addElement(object);
					}
				}
				// Values are loaded on every call, whatever loadValues says.
				for (int i = 0; i < objectList.size(); ++i) {
					object = objectList.elementAt(i);
					if (null != object) {
						objectDB.loadValues(ctx, object.getObjectID(), object.getValuesList());
					}
				}
				retval = true;

			} catch (SQLException ex) {
				LogMgr.getLogger().logp(Level.SEVERE, "RestrictedSetListDB", "loadSpecificList", statementString, ex);
				throw ex;
			} catch (Exception ex) {
				LogMgr.getLogger().logp(Level.SEVERE, "RestrictedSetListDB", "loadSpecificList", statementString, ex);
				throw ex;
			} finally {
				try {
					if (rs != null) {
						rs.close();
					}
					if (s != null) {
						s.close();
					}
				} catch (SQLException ex) {
				}
			}
		} else {
			retval = true;
		}
		return retval;
	}

	/**
	 * Destroy deleted restricted set objects that were last modified more
	 * than the given age ago and are not in use
	 * 
	 * @param ctx
	 * @param age
	 *            (in hours) to use for cleaning up objects
	 * @param running
	 *            unused
	 */
	public void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception {

		String statementString = "";

		Statement s = null;
		ResultSet rs = null;

		// The long literals keep the multiplication in long arithmetic; in int, 3600 * 1000 * 24
		// already exceeds Integer.MAX_VALUE. For example, age 24 gives 86,400,000 ms.
		long oldAge = 3600l * 1000l * age; // convert from hours to millis to use
											// with Timestamp

		Timestamp now = new Timestamp(System.currentTimeMillis());
		// The cutoff is now minus the age, so with age 24 only sets whose last_modified is a day
		// old or more qualify.
		oldAge = now.getTime() - oldAge;

		Timestamp oldTS = new Timestamp(oldAge);

		RestrictedSetDB rsetDB = new RestrictedSetDB();

		try {
			// select deleted rset objects which are older than the cutofftime
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Restricted_Sets");
			formatter.addResultField("ID");
			formatter.addBooleanWhereField(true, "Deleted");
			formatter.addTimestampWhereField(oldTS, "last_modified", (short) 5);
			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			while (rs.next()) {
				String id = JdbcUtility.getID(rs, "ID");

				if (null != id) {
					// Check if this rset is used elsewhere. If not delete it
					if (rsetDB.isInUse(ctx, id) == false) {
						// A failed destroy is swallowed so that one set cannot stop cleanup of the
						// rest in the result set.
						try {
							rsetDB.destroy(ctx, id);
						} catch (Exception ex) {

						}
					}
				}
			}

		} catch (SQLException ex) {
			LogMgr.getLogger().logp(Level.SEVERE, "RestrictedSetListDB", "cleanup", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			LogMgr.getLogger().logp(Level.SEVERE, "RestrictedSetListDB", "cleanup", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException ex) {
			}
		}
	}

	/**
	 * Load list of non-deleted Restricted sets and their non-deleted values
	 * given a list of restricted set IDs, using a single query
	 * 
	 * @param rSetIds
	 *            List of RestrictedSet IDs
	 * @return Vector<RestrictedSet> matching the IDs specified in
	 *         <code>rSetIds</code>
	 * @throws SQLException
	 * @throws Exception
	 * 
	 */
	public Vector<RestrictedSet> loadListWithValues(AppContext ctx, Vector<String> rSetIds) throws SQLException, Exception {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		Vector<RestrictedSet> objectList = new Vector<RestrictedSet>();
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			// The view returns one row per set/value pair, with the set columns repeated on each
			// row.
			formatter.setView("Restricted_Set_valuesQ");

			formatter.addBooleanWhereField(false, "RSET_Deleted");
			formatter.addBooleanWhereField(false, "RSETVAL_Deleted");
			formatter.addIdSetWhereField(rSetIds, "RSET_Id");
			formatter.addOrderByField("RSETVAL_Id", (short) -1);

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			RestrictedSetDB rsetDB = new RestrictedSetDB();
			RestrictedSetValueDB rsetValueDB = new RestrictedSetValueDB();
			HashMap<String, Vector<RestrictedSetValue>> rSetValues = new HashMap();
			String rsetID = null;
			objectList.removeAllElements();
			// Rows do not need to be grouped by set: the map collects values per set ID, and the
			// first row seen for an ID creates the set. Sets therefore appear in the order of
			// their first row, which follows RSETVAL_Id rather than the set name.
			while (rs.next()) {
				rsetID = JdbcUtility.getID(rs, "RSET_Id");
				Vector<RestrictedSetValue> values = null;
				if (rSetValues.containsKey(rsetID)) {
					values = rSetValues.get(rsetID);
				} else {
					RestrictedSet rset = new RestrictedSet();
					rsetDB.loadViewData(rs, rset);
					rset.successfulUpdate();
					objectList.add(rset);
					values = new Vector();
					rSetValues.put(rsetID, values);
				}
				RestrictedSetValue rsetValue = new RestrictedSetValue();
				rsetValueDB.loadViewData(rs, rsetValue);
				values.add(rsetValue);
			}
			// Attaches each collected value vector to its set once every row has been read.
			Enumeration<RestrictedSet> keys = objectList.elements();
			while (keys.hasMoreElements()) {
				RestrictedSet rset = keys.nextElement();
				if (rSetValues.containsKey(rset.getObjectID())) {
					rset.setValuesList(rSetValues.get(rset.getObjectID()));
				}
			}
			return objectList;
			
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "loadListWithValues :" + ex.getMessage(), ex);
			throw ex;
		} catch (Exception ex) {
			_logger.log(Level.SEVERE, "loadListWithValues :" + ex.getMessage(), ex);
			throw ex;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException ex) {
			}
		}

	}

	/**
	 * Retrieve all Restricted Set objects and their values which were modified
	 * after supplied timestamp.
	 * 
	 * @param ctx
	 *            App Context
	 * @param modifiedSince
	 *            modified after this timestamp (retrieved as RSET_Last_Modified
	 *            in the statement) or -1 for all records
	 * @return Vector<RestrictedSet> list of restricted set objects along with
	 *         their values
	 * @throws SQLException
	 * @throws Exception
	 */
	public Vector<RestrictedSet> loadListWithValuesModifiedSince(AppContext ctx, long modifiedSince) throws SQLException, Exception {
		String statementString = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Vector<RestrictedSet> objectList = new Vector();

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Restricted_Set_valuesQ");
			statementString = formatter.getStatement();
			// A value of 0 or less adds no WHERE clause, so every set is returned, including
			// deleted ones.
			if (modifiedSince > 0) {
				statementString = statementString + " WHERE RSET_Last_Modified >= ? ";
			}
			// The grouping below depends on all rows of a set being adjacent. Sorting by name,
			// then by set ID, keeps them together.
			statementString = statementString + " ORDER BY UPPER(RSET_Name), RSET_Id, UPPER(RSETVAL_Id)";

			pstmt = ctx.getConnection().prepareStatement(statementString);
			BaseObjectDB.setTimestampAsParameter(pstmt, modifiedSince, "RestrictedSetListDB");
			rs = pstmt.executeQuery();

			RestrictedSetDB restrictedSetDB = new RestrictedSetDB();
			RestrictedSetValueDB restrictedSetValueDB = new RestrictedSetValueDB();

			// This one object is reused for every set; the finished set is copied into a new
			// object before the object is cleared.
			RestrictedSet restrictedSet = new RestrictedSet();
			String savedRSetID = "";
			String rsetID = "";
			RestrictedSetValue object = null;
			Vector<RestrictedSetValue> valueList = new Vector();
			long count = 0;
			boolean loaded;

			objectList.removeAllElements();

			while (rs.next()) {
				rsetID = JdbcUtility.getID(rs, "RSET_Id");
				if (count == 0) {
					loaded = restrictedSetDB.loadViewData(rs, restrictedSet);
					if (loaded) {
						restrictedSet.successfulUpdate();
					}
					savedRSetID = rsetID;
				} else {
					// A change of set ID, ignoring case, marks the end of the previous set. That
					// set is stored, and this row starts the next one.
					if (savedRSetID.compareToIgnoreCase(rsetID) != 0) {
						RestrictedSet addCategory = new RestrictedSet();
						addCategory.copy(restrictedSet);
						addCategory.getValuesList().addAll(valueList);
						objectList.addElement(addCategory);
						restrictedSet.clear();
						valueList.removeAllElements();
						savedRSetID = rsetID;
						loaded = restrictedSetDB.loadViewData(rs, restrictedSet);
						restrictedSet.successfulUpdate();
					}
				}
				object = new RestrictedSetValue();
				loaded = restrictedSetValueDB.loadViewData(rs, object);
				// Rows whose value ID is null or empty, or whose value is deleted, still carry set
				// data but add no value to the list.
				if ((loaded) && (object.getObjectID() != null && object.isDeleted() == false && object.getObjectID().length() > 0)) {
					valueList.addElement(object);
				}
				++count;
			}

			//Add the last Restricted Set read from the result set
			if ((savedRSetID.compareToIgnoreCase(rsetID) == 0) && restrictedSet.isLoaded()) {
				RestrictedSet addCategory = new RestrictedSet();
				addCategory.copy(restrictedSet);
				addCategory.getValuesList().addAll(valueList);
				objectList.addElement(addCategory);
			}

		} catch (SQLException ex) {
			LogMgr.getLogger().logp(Level.SEVERE, "RestrictedSetListDB", "loadListWithValuesModifiedSince", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			LogMgr.getLogger().logp(Level.SEVERE, "RestrictedSetListDB", "loadListWithValuesModifiedSince", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (SQLException ex) {
			}
		}

		return objectList;
	}

	/**
	 * Loads all Restricted Sets of a certain type. The RestrictedSet is used as
	 * primary object. The Values are used as values for that objectype. The
	 * right restricted set objects from the Restricted_Set_Valuesq view is
	 * chosen on basis of the filterlist. The view should only return values of
	 * the restrictedset.
	 * 
	 * Using this method rather then the loadlist, because it is more efficient
	 * regarding db calls for large valuelists.
	 * 
	 * @param ctx
	 *            Application context
	 * @param objectList
	 *            Hashtable of RestrictedSet objects keyed by their ID
	 * @param filterList
	 *            Filterlist
	 * @param applyDeleted
	 *            Skip delete records
	 * @return true if success
	 * @throws SQLException
	 * @throws Exception
	 */
	public boolean loadTableWithValues(AppContext ctx, Hashtable<String, RestrictedSet> objectList, Vector<Criteria> filterList,
			boolean applyDeleted) throws SQLException, Exception {
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Restricted_Set_valuesQ");

			// apply filters
			if ((null != filterList) && (0 < filterList.size())) {
				Filter filter = new Filter();
				filter.buildWhereClause(formatter, filterList);
			}

			// This filters only on the set's Deleted flag. Deleted values are still added unless
			// filterList excludes them.
			if (applyDeleted) {
				formatter.addBooleanWhereField(false, "RSET_Deleted");
			}

			// Rows are ordered by set name, then set ID, so that each set's rows are adjacent,
			// which the change-of-ID grouping below requires.
			formatter.addOrderByField("RSET_Name", (short) 4);
			formatter.addOrderByField("RSET_Id", (short) -1);
			formatter.addOrderByField("RSETVAL_Id", (short) -1);
			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			RestrictedSetDB restrictedSetDB = new RestrictedSetDB();
			RestrictedSetValueDB restrictedSetValueDB = new RestrictedSetValueDB();

			RestrictedSet restrictedSet = new RestrictedSet();
			String savedRSetID = "";
			String rsetID = "";
			RestrictedSetValue object = null;
			Vector<RestrictedSetValue> valueList = new Vector<RestrictedSetValue>();
			long count = 0;

			// Results are keyed by set ID; the ordering above keeps each set's rows adjacent.
			objectList.clear();
			while (rs.next()) {
				rsetID = JdbcUtility.getID(rs, "RSET_Id");

				if (count == 0) {
					retval = restrictedSetDB.loadViewData(rs, restrictedSet);
					restrictedSet.successfulUpdate();
					savedRSetID = rsetID;
				} else {
					if (savedRSetID.compareToIgnoreCase(rsetID) != 0) {
						RestrictedSet addCategory = new RestrictedSet();
						addCategory.copy(restrictedSet);
						addCategory.getValuesList().addAll(valueList);
						objectList.put(addCategory.getObjectID(), addCategory);
						restrictedSet.clear();
						valueList.removeAllElements();
						savedRSetID = rsetID;
						retval = restrictedSetDB.loadViewData(rs, restrictedSet);
						restrictedSet.successfulUpdate();
					}
				}
				object = new RestrictedSetValue();
				if (restrictedSetValueDB.loadViewData(rs, object) && (object.getObjectID() != null && object.getObjectID().length() > 0)) {
					valueList.addElement(object);
				}
				++count;
			}

			// Add the last Restricted Set read from the result set, if any row was read
			if (count > 0 && savedRSetID.compareToIgnoreCase(rsetID) == 0) {
				RestrictedSet addCategory = new RestrictedSet();
				addCategory.copy(restrictedSet);
				addCategory.getValuesList().addAll(valueList);
				objectList.put(addCategory.getObjectID(), addCategory);
			}
			// Returns true even when a loadViewData call returned false.
			retval = true;
		} catch (SQLException ex) {
			LogMgr.getLogger().logp(Level.SEVERE, "RestrictedSetListDB", "loadTableWithValues", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			LogMgr.getLogger().logp(Level.SEVERE, "RestrictedSetListDB", "loadTableWithValues", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException ex) {
			}
		}
		return retval;
	}
}
