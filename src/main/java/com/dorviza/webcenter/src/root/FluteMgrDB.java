package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * FluteMgrDB contains Flute database action logic to update, delete and manipulate the data
 */
public class FluteMgrDB extends BaseMgr {
	
	/*** 
	 * Method that load flutes that match the filter conditions and put them in the parameter types
	 * @param context : Application context
	 * @param types : the Vector of flutes to load
	 * @param filters : the vector of filter conditions
	 * @return true if successful
	 * @throws SQLException if any exception happen with the database executing
	 */
	public boolean loadList(AppContext context, Vector<Flute> types, Vector filters)
			throws SQLException, Exception 
			{
			boolean retval=false;
			Flute flute;

			SqlSelectFormatter formatter = context.getSqlSelectFormatter();

			// The context formatter is shared, so it is cleared before the filters add their
			// conditions.
			formatter.clear();
			
			formatter.setView(FluteDB.TABLENAME);
			// process filter
			if (filters != null && filters.size() > 0) {
				Filter filter = new Filter();
				filter.buildWhereClause(formatter, filters);
			}

			// Soft-deleted flutes are always excluded, whatever filters are given.
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addOrderByField(FluteDB.Columns.CODE);

			String statementString = "";

			Statement s = null;
			ResultSet rs = null;

			try {
				statementString = formatter.getStatement();
				// ... fetch data from DB
				s = context.getConnection().createStatement();
				rs = s.executeQuery(statementString);

				// Load Data fields
				FluteDB fluteDB = new FluteDB();
				flute = null;
				// Load one set of fields at a time
				types.removeAllElements();
				while (rs.next()) {
					flute = new Flute();
					retval = fluteDB.loadData(rs, flute );
					// Make sure that at least one record was loaded
					if (retval == true) {
						flute.successfulUpdate();
						// everything is loaded
						types.addElement(flute);
					}
				}
				// All data has been loaded
				retval = true;

			} catch (SQLException ex) {
				LogMgr.getLogger().severe(statementString);
				throw ex;
			}

			catch (Exception ex) {
				throw ex;
			}

			finally {
				try {
					if (null != rs) {
						rs.close();
					}
					if (null != s) {
						s.close();
					}
				} catch (SQLException e) {

				}
			}
			return (retval);
		}

/*** 
 * Method that load flutes modified since a given time
 * @param context : Application context
 * @param modifiedSince : the time since which modified flutes are loaded
 * @return the list of flutes
 * @throws SQLException if any exception happen with the database executing
 */
public Vector<Flute>loadListModifiedSince(AppContext context,  long modifiedSince)
throws SQLException, Exception {
     boolean retval=false;
     Flute flute;

     SqlSelectFormatter formatter = context.getSqlSelectFormatter();
     formatter.clear();
     Vector<Flute> fluteList = new Vector<Flute>();

     formatter.setView(FluteDB.TABLENAME);

     String statementString = "";

     PreparedStatement pstmt = null;
     ResultSet rs = null;

     try {
        statementString = formatter.getStatement();
        // A value of zero or less means no time limit, so every flute is returned, including
        // deleted ones.
        if (0 < modifiedSince)
           statementString += " WHERE last_modified >= ? ";

        // Sorting by the upper-case code makes the order ignore case, unlike loadList.
        statementString += " ORDER BY Upper(fluteCode) ";

        pstmt = context.getConnection().prepareStatement(statementString);

        // This helper is called even when no placeholder was added; binding the time only when
        // there is a placeholder is left to the helper.
        BaseObjectDB.setTimestampAsParameter(pstmt, modifiedSince, "FluteMgrDB");

        rs = pstmt.executeQuery();

        FluteDB fluteDB = new FluteDB();
        flute = null;
        fluteList.removeAllElements();
        // Load one set of fields at a time
        while (rs.next()) {
           flute = new Flute();
           retval = fluteDB.loadData(rs, flute);
           // Make sure that at least one record was loaded
           if (retval == true) {
              flute.successfulUpdate();
              // everything is loaded
              fluteList.addElement(flute);
           }
        }
        retval = true;
     } catch (SQLException ex) {
        LogMgr.getLogger().severe(statementString);
        throw ex;
     }
     catch (Exception ex) {
        throw ex;
     }
     finally {
        try {
           if (null != rs) {
              rs.close();
           }
           if (null != pstmt) {
            pstmt.close();
           }
        } catch (SQLException e) {
        }
     }
     return (fluteList);
  }

/**
 * Purges flutes that were marked deleted more than keepForDays ago, and stops early once running
 * is cleared.
 */
public static void cleanup(AppContext ctx, int keepForDays, AtomicBoolean running) throws SQLException, Exception {
	cleanup(ctx, keepForDays, running, FluteDB.TABLENAME, new FluteDB());
}
}
