/*
 * Loads saved searches from the Saved_Searches view into SavedSearch objects, split by the
 * Scope_Type value each query filters on (1 where the code comments say personal, 0 where they say
 * global) and, in most queries, by Deleted being false. Each loader clears the context's
 * SqlSelectFormatter, then adds result fields, where conditions and ordering. It then renders the
 * SQL, runs it on the context's connection and turns each row into an object through
 * SavedSearchDB.loadData. Only rows that loadData accepts are kept, each after successfulUpdate is
 * called on it. Failures are logged with the SQL text and rethrown, and the result set and
 * statement are closed in finally.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SavedSearchListDB extends BaseMgr {

	private static final Logger log = LogMgr.getLogger(SavedSearchListDB.class);

	/**
	 * Loads all the personal search criteria objects that match the input
	 * criteria
	 */
	public boolean loadList(AppContext ctx, List<SavedSearch> objectList, List<Criteria> filterList)
			throws SQLException, Exception {
		// statementString starts empty so the catch blocks can still log it when the failure
		// happens before the SQL is rendered.
		String statementString = "";
		Statement stmt = null;
		ResultSet rs = null;
		boolean retval = false;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			// Reset first so that fields left on the context's formatter by an earlier query do
			// not carry into this one.
			formatter.clear();
			formatter.setView("Saved_Searches");

			// A throwaway SavedSearchDB supplies the standard column list, and the loadData call
			// below reads rows selected with these fields.
			new SavedSearchDB().setupResultFields(formatter);

			// A null or empty filter list adds no conditions, so only the Deleted and Scope_Type
			// conditions below restrict the result.
			if (filterList != null && filterList.size() > 0) {
				Filter filter = new Filter();
				filter.buildWhereClause(formatter, filterList);
			}

			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addShortWhereField((short) 1, "Scope_Type", (short) 1, (short) -1);
			// only the Personal searches should be loaded

			formatter.addOrderByField("Name", (short) 4);

			statementString = formatter.getStatement();
			stmt = ctx.getConnection().createStatement();
			rs = stmt.executeQuery(statementString);

			SavedSearchDB objectDB = new SavedSearchDB();
			SavedSearch object = null;

			// The caller's list is emptied first, so on return it holds only this query's rows; if
			// an exception is thrown mid-loop, rows added so far stay in it.
			objectList.clear();
			while (rs.next()) {
				object = new SavedSearch();
				retval = objectDB.loadData(rs, object);
				if (retval) {
					object.successfulUpdate();
					objectList.add(object);
				}
			}
			// retval is set to true after the loop, so the method returns true whenever the query
			// completes, even when no row was found or accepted.
			retval = true;
		} catch (SQLException ex) {
			// Both catch branches log the same message with the rendered SQL at SEVERE and rethrow
			// the original exception unchanged.
			log.logp(Level.SEVERE, "SavedSearchListDB", "loadList (personal searches only)", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			log.logp(Level.SEVERE, "SavedSearchListDB", "loadList (personal searches only)", statementString, ex);
			throw ex;
		} finally {
			// The result set is closed before its statement, and an SQLException from closing is
			// swallowed so it cannot replace an exception already leaving the try block.
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			}
		}

		return retval;
	}

		/**
	 * Loads the global search criteria object that are from the inlists ID collection
	 *
	 */
	public boolean loadGlobalsListByIDs(AppContext ctx, List<SavedSearch> objectList, List<String> ssIDsList) throws SQLException, Exception
	{
		String statementString = "";
		Statement stmt = null;
		ResultSet rs = null;
		boolean retval = false;

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Saved_Searches");
			// Restricts the query to rows whose ID is one of the strings in ssIDsList.
			formatter.addIdSetWhereField(ssIDsList,"ID");
			formatter.addShortWhereField((short) 0, "Scope_Type", (short) 1, (short) -1);
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addOrderByField("Name", (short) 4);

			statementString = formatter.getStatement();
			stmt = ctx.getConnection().createStatement();
			rs = stmt.executeQuery(statementString);

			SavedSearchDB objectDB = new SavedSearchDB();
			SavedSearch object = null;
			// objectList is not cleared here, so matches are appended after whatever the caller
			// already put in it.
			while(rs.next())
			{
				object = new SavedSearch();
				retval = objectDB.loadData(rs, object);
				if(retval)
				{
					object.successfulUpdate();
					objectList.add(object);
				}
			}
		}
		catch (SQLException ex)
		{
			// The plain log call records only the SQL text and the exception, with no explicit
			// source class or method name.
			log.log(java.util.logging.Level.SEVERE, statementString, ex);
			throw ex;
		}
		catch (Exception ex)
		{
			log.log(java.util.logging.Level.SEVERE, statementString, ex);
			throw ex;
		}
		finally
		{
			try
			{
				if(rs != null) rs.close();
				if(stmt != null) stmt.close();
			}
			catch(SQLException e) {}
		}
		
		return retval;
	}




	/**
	 * Loads the global search criteria objects by a given a list of names
	 *
	 */
	public boolean loadGlobalsListByNames(AppContext ctx, List<SavedSearch> objectList, List<String> names) throws SQLException, Exception
	{
		String statementString = "";
		Statement stmt = null;
		ResultSet rs = null;
		boolean retval = false;

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Saved_Searches");

			// Matches the Name column against each string in names; every non-deleted global row
			// with a matching name is added, so one name can yield several objects.
			formatter.addStringSetWhereField(names,"Name");
			formatter.addShortWhereField((short) 0, "Scope_Type", (short) 1, (short) -1);
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addOrderByField("Name", (short) 4);

			statementString = formatter.getStatement();
			stmt = ctx.getConnection().createStatement();
			rs = stmt.executeQuery(statementString);

			SavedSearchDB objectDB = new SavedSearchDB();
			SavedSearch object = null;

			while(rs.next())
			{
				object = new SavedSearch();
				retval = objectDB.loadData(rs, object);
				if(retval)
				{
					object.successfulUpdate();
					objectList.add(object);
				}
			}
		}
		catch (SQLException ex)
		{
			log.log(java.util.logging.Level.SEVERE, statementString, ex);
			throw ex;
		}
		catch (Exception ex)
		{
			log.log(java.util.logging.Level.SEVERE, statementString, ex);
			throw ex;
		}
		finally
		{
			try
			{
				if(rs != null) rs.close();
				if(stmt != null) stmt.close();
			}
			catch(SQLException e) {}
		}

		return retval;
	}

	/*
	 * Loads all the personal search criteria objects for the passed user that
	 * have been modified since the passed time
	 */
	public Vector<SavedSearch> loadListModifiedSince(AppContext ctx, String userID, long modifiedSince)
			throws SQLException, Exception {
		String statementString = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean retval = false;
		// The Vector is created here and returned, so the caller always gets a fresh list, and
		// removeAllElements below finds it already empty.
		Vector<SavedSearch> objectList = new Vector<SavedSearch>();

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Saved_Searches");

			new SavedSearchDB().setupResultFields(formatter);

			// Limits the rows to the given userID, combined with the Scope_Type condition on the
			// next line.
			formatter.addIdWhereField(userID, "User_Id", (short) 1);
			formatter.addShortWhereField((short) 1, "Scope_Type", (short) 1, (short) -1);
			// only the Personal searches should be loaded

			statementString = formatter.getStatement();
			// The time condition is appended as raw text after the formatter's output, relying on
			// that output already holding a WHERE clause from the two conditions above;
			// modifiedSince of 0 or less adds no time limit.
			if (modifiedSince > 0) {
				statementString += " AND last_modified >= ? ";
			}
			// Ordering is appended as text after the time condition, because an ORDER BY rendered
			// by the formatter would come before the appended AND.
			statementString += " ORDER BY UPPER(Name)";

			pstmt = ctx.getConnection().prepareStatement(statementString);
			BaseObjectDB.setTimestampAsParameter(pstmt, modifiedSince, "SavedSearchListDB");
			rs = pstmt.executeQuery();

			SavedSearchDB objectDB = new SavedSearchDB();
			SavedSearch object = null;

			objectList.removeAllElements();
			while (rs.next()) {
				object = new SavedSearch();
				retval = objectDB.loadData(rs, object);
				if (retval) {
					object.successfulUpdate();
					objectList.addElement(object);
				}
			}
			retval = true;
		} catch (SQLException ex) {
			log.logp(Level.SEVERE, "SavedSearchListDB", "loadListModifiedSince (personal searches only)",
					statementString, ex);
			throw ex;
		} catch (Exception ex) {
			log.logp(Level.SEVERE, "SavedSearchListDB", "loadListModifiedSince (personal searches only)",
					statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
			} catch (SQLException e) {
			}
		}

		return objectList;
	}

	/**
	 * Load list of Global saved searches, with the searches XML only when
	 * loadXMLCriteria is set.
	 */
	public boolean loadGlobalList(AppContext ctx, List<SavedSearch> objectList, boolean loadXMLCriteria)
			throws SQLException, Exception {
		String statementString = "";
		Statement stmt = null;
		ResultSet rs = null;
		boolean retval = false;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Saved_Searches");

			formatter.addBooleanWhereField(false, "Deleted");
			// Columns are named one by one instead of through setupResultFields, which lets
			// XMLCriteria be selected only when loadXMLCriteria is true.
			formatter.addResultField("ID");
			formatter.addResultField("last_modified");
			formatter.addResultField("Deleted");
			formatter.addResultField("Name");
			formatter.addResultField("Title");
			formatter.addResultField("Type");
			formatter.addResultField("User_Id");
			formatter.addResultField("Scope_Type");
			formatter.addResultField("Smart_Name_Context");
			formatter.addResultField("Conditional_Formatting");
			if (loadXMLCriteria) {
				formatter.addResultField("XMLCriteria");
			}
			formatter.addShortWhereField((short) 0, "Scope_Type", (short) 1, (short) -1);
			// just the global searches should be loaded
			
			formatter.addOrderByField("Name", (short) 4);

			statementString = formatter.getStatement();

			// The rendered SQL is logged at INFO before every run, not only on failure.
			log.logp(Level.INFO, "SavedSearchListDB", "loadList (global searches only)", statementString);

			stmt = ctx.getConnection().createStatement();
			rs = stmt.executeQuery(statementString);

			SavedSearchDB objectDB = new SavedSearchDB();
			SavedSearch object = null;

			while (rs.next()) {
				object = new SavedSearch();
				// The same loadXMLCriteria flag that chose the columns is passed to the
				// three-argument loadData.
				retval = objectDB.loadData(rs, object, loadXMLCriteria);
				if (retval) {
					object.successfulUpdate();
					objectList.add(object);
				}
			}
			retval = true;
		} catch (SQLException ex) {
			log.logp(Level.SEVERE, "SavedSearchListDB", "loadList (global searches only)", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			log.logp(Level.SEVERE, "SavedSearchListDB", "loadList (global searches only)", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			}
		}

		return retval;
	}
	
	
	/**
	 * Loads all Global search criteria objects that match the input
	 * criteria
	 */
	public boolean loadGlobalList(AppContext ctx, List<SavedSearch> objectList, List<Criteria> filterList)
			throws SQLException, Exception {
		String statementString = "";
		Statement stmt = null;
		ResultSet rs = null;
		boolean retval = false;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Saved_Searches");

			new SavedSearchDB().setupResultFields(formatter);			

			formatter.addBooleanWhereField(false, "Deleted");

			// Filter conditions are added after the Deleted condition; a null or empty list leaves
			// only Deleted and Scope_Type in the where clause.
			if (filterList != null && filterList.size() > 0) {
				Filter filter = new Filter();
				filter.buildWhereClause(formatter, filterList);
			}

			formatter.addShortWhereField((short) 0, "Scope_Type", (short) 1, (short) -1);
			// just the global searches should be loaded			
			formatter.addOrderByField("Name", (short) 4);

			statementString = formatter.getStatement();

			log.logp(Level.INFO, "SavedSearchListDB", "loadList (global searches only)", statementString);

			stmt = ctx.getConnection().createStatement();
			rs = stmt.executeQuery(statementString);

			SavedSearchDB objectDB = new SavedSearchDB();
			SavedSearch object = null;

			while (rs.next()) {
				object = new SavedSearch();
				retval = objectDB.loadData(rs, object);
				if (retval) {
					object.successfulUpdate();
					objectList.add(object);
				}
			}
			retval = true;
		} catch (SQLException ex) {
			log.logp(Level.SEVERE, "SavedSearchListDB", "loadList (global searches only)", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			log.logp(Level.SEVERE, "SavedSearchListDB", "loadList (global searches only)", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			}
		}

		return retval;
	}

	/*
	 * Loads all the global search criteria objects that have been modified
	 * since the passed time
	 */
	public Vector<SavedSearch> loadGlobalListModifiedSince(AppContext ctx, long modifiedSince)
			throws SQLException, Exception {
		String statementString = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean retval = false;
		Vector<SavedSearch> objectList = new Vector<SavedSearch>();

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView("Saved_Searches");

			new SavedSearchDB().setupResultFields(formatter);
			// No Deleted condition is added here, so rows marked deleted come back along with the
			// rest.
			formatter.addShortWhereField((short) 0, "Scope_Type", (short) 1, (short) -1);
			// just the global searches should be loaded

			statementString = formatter.getStatement();
			// As in loadListModifiedSince, the time condition and then ORDER BY are appended as
			// text after the formatter output, which ends with the Scope_Type condition.
			if (modifiedSince > 0) {
				statementString += " AND last_modified >= ? ";
			}
			statementString += " ORDER BY UPPER(Name)";

			log.logp(Level.INFO, "SavedSearchListDB", "loadList (global searches only)", statementString);

			pstmt = ctx.getConnection().prepareStatement(statementString);
			BaseObjectDB.setTimestampAsParameter(pstmt, modifiedSince, "SavedSearchListDB");
			rs = pstmt.executeQuery();

			SavedSearchDB objectDB = new SavedSearchDB();
			SavedSearch object = null;

			while (rs.next()) {
				object = new SavedSearch();
				retval = objectDB.loadData(rs, object);
				if (retval) {
					object.successfulUpdate();
					objectList.addElement(object);
				}
			}
			retval = true;
		} catch (SQLException ex) {
			log.logp(Level.SEVERE, "SavedSearchListDB", "loadList (global searches only)", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			log.logp(Level.SEVERE, "SavedSearchListDB", "loadList (global searches only)", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
			} catch (SQLException e) {
			}
		}

		return objectList;
	}

	/**
	 * Delegates to the inherited five-argument cleanup, naming the Saved_Searches view and a fresh
	 * SavedSearchDB, and passes age and running through unchanged.
	 */
	public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception {
		cleanup(ctx, age, running, "Saved_Searches", new SavedSearchDB());
	}
}
