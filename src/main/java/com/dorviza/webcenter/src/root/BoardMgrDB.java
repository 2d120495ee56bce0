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
import java.util.logging.Level;

public class BoardMgrDB extends BaseMgr {
	/**
	 * Constructor
	 */
	public BoardMgrDB() {
	}

	/**
	 * Load list of Board objects into a vector.
	 * 
	 * @param appContext - application context
	 * @throws Exception
	 * @throws SQLException
	 */
	public void loadList(AppContext appContext, Vector<Board> flutes, Vector filters) throws java.sql.SQLException, Exception {
		boolean result = false;
		SqlSelectFormatter formatter = appContext.getSqlSelectFormatter();
		
		formatter.clear();
		// The formatter is shared through the application context, so it is cleared first to drop
		// clauses left by an earlier query.
		formatter.setView("Board");
		
		if (filters != null && filters.size() > 0) {
			Filter filter = new Filter();
			filter.buildWhereClause(formatter, filters);
		}

		// Soft-deleted boards are always excluded, whatever the caller's filters say.
		formatter.addBooleanWhereField(false, "Deleted");

		// Sorting by code and then by description keeps the order stable when two boards share a
		// code.
		formatter.addOrderByField("boardCode");
		formatter.addOrderByField("description");
		
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try {
			statementString = formatter.getStatement();
			s = appContext.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			BoardDB fluteDB = new BoardDB();
			Board flute = null;

			// The caller's vector is emptied only after the query has run, so a failed query
			// leaves its previous contents in place.
			flutes.removeAllElements();

			while (rs.next()) {
				flute = new Board();
				result = fluteDB.loadData(rs, flute);
				// Rows that the loader rejects are skipped silently, so the list can hold fewer
				// boards than the query returned.
				if (result) {
					flute.successfulUpdate(); // since we're coming from a db...
					flutes.addElement(flute);
				}
			}

			result = true;
		} catch (SQLException ex) {
			LogMgr.getLogger().severe(statementString);
			throw ex;
		} catch (Exception ex) {
			throw ex;
		} finally {
			try {
				if (null != rs) {
					rs.close();
				}
				if (null != s) {
					s.close();
				}
			} catch (SQLException e) {
				// do nothing
			}
		}
	}

	/**
	 * Returns a board given a board code.
	 * 
	 * @param appContext - application context
	 * @throws Exception
	 * 
	 * @param boardCode : String - the board code to find
	 * @return the board, or null if none is found
	 * @throws SQLException 
	 */
	public Board loadBoardByCode(AppContext appContext, String boardCode) throws java.sql.SQLException, Exception {
		String methodName = "loadBoardByCode";
		// A null code is logged and treated as not found rather than raised as an error.
		if (boardCode == null) {
			LogMgr.getLogger().logp(Level.INFO, "BoardMgrDB", methodName, "the board Code cannot be null");
			return null;
		}
	
		SqlSelectFormatter formatter = appContext.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Board");
	
		formatter.addStringWhereField(boardCode, "boardCode", (short) 1, (short) 4);
		formatter.addBooleanWhereField(false, "Deleted");

		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		try {
			statementString = formatter.getStatement();
			LogMgr.getLogger().logp(Level.INFO, "BoardMgrDB", methodName, formatter.getStatement());
			s = appContext.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			BoardDB boardDB = new BoardDB();
			Board board = new Board();

			// Only the first matching row is used, and a row that fails to load is reported as not
			// found.
			if (rs.next() && boardDB.loadData(rs, board)) {
				board.successfulUpdate(); // since we're coming from a db...
				return board;
			}
			return null;
		}
		catch (SQLException ex) {
			LogMgr.getLogger().severe(ex.getMessage());
			throw ex;
		} catch (Exception ex) {
			LogMgr.getLogger().severe(ex.getMessage());
			throw ex;
		} finally {
			try {
				if (null != rs) {
					rs.close();
				}
				if (null != s) {
					s.close();
				}
			} catch (SQLException e) {
				// do nothing
			}
		}
	}

	/**
	 * Loads a list of all folder objects into a given vector.
	 * 
	 * @param appContext - application context
	 * @param folders
	 * @throws Exception
	 * @throws SQLException
	 */
	public boolean loadFolderList(AppContext appContext, Vector<BoardFolder> folders, Vector filters) throws java.sql.SQLException, Exception {
		boolean result = false;
		SqlSelectFormatter formatter = appContext.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("board_folder");
		
		// Extra filters are applied only when some are given, and deleted folders are always left
		// out.
		if (filters != null && filters.size() > 0) {
			Filter filter = new Filter();
			filter.buildWhereClause(formatter, filters);
		}
		formatter.addBooleanWhereField(false, "Deleted");
		formatter.addOrderByField("folderName");
		
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		
		try {
			statementString = formatter.getStatement();
			s = appContext.getConnection().createStatement();
			rs = s.executeQuery(statementString);
	
			BoardFolderDB folderDB = new BoardFolderDB();
			BoardFolder folder = null;
	
			folders.removeAllElements();
			
			while (rs.next()) {
				folder = new BoardFolder();
				result = folderDB.loadData(rs, folder);
				if (result) {
					folder.successfulUpdate(); 		// since we're coming from a db...
					folders.addElement(folder);
				}
			}
			// The result is true whenever the query completes, even if no folder was loaded.
			result=true;
		} catch (SQLException ex) {
			LogMgr.getLogger().severe(statementString);
			throw ex;
		} catch (Exception ex) {
			throw ex;
		} finally {
			try {
				if (null != rs) {
					rs.close();
				}
				if (null != s) {
					s.close();
				}
			} catch (SQLException e) {
				// do nothing
			}
		}
		return result;
	}

	/**
	 * @param appContext - application context
	 * 
	 * @param modifiedSince
	 * 
	 * Load list of only the objects modified at or after date passed.
	 * 
	 * @throws SQLException - db exceptions
	 * @throws Exception - generic exceptions
	 */
	public Vector<Board> loadListModifiedSince(AppContext appContext, long modifiedSince) throws SQLException, Exception {
		boolean result = false;
		SqlSelectFormatter formatter = appContext.getSqlSelectFormatter();
		formatter.clear();
		Vector<Board> flutes = new Vector<Board>();
		formatter.setView("Board");
		
		String statementString = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			statementString = formatter.getStatement();
			// A value of zero or less means no cutoff, so no WHERE clause is added and deleted
			// rows are returned as well.
			if (modifiedSince > 0) {
				statementString += " WHERE last_modified >= ? ";
			}
			// The ORDER BY is appended by hand because the query text is extended after the
			// formatter has produced it.
			statementString = statementString + " ORDER BY boardCode, description"; 
			
			pstmt = appContext.getConnection().prepareStatement(statementString);
			// The timestamp is bound whatever modifiedSince is, even when no placeholder was added
			// above.
			BaseObjectDB.setTimestampAsParameter(pstmt, modifiedSince, "BoardMgrDB");
			rs = pstmt.executeQuery();
			BoardDB fluteDB = new BoardDB();
			Board flute = null;

			flutes.removeAllElements();

			while (rs.next()) {
				flute = new Board();
				result = fluteDB.loadData(rs, flute);
				if (result) {
					flute.successfulUpdate(); // since we're coming from a db...
					flutes.addElement(flute);
				}
			}

			result = true;
		} catch (SQLException ex) {
			LogMgr.getLogger().severe(statementString);
			throw ex;
		} catch (Exception ex) {
			throw ex;
		} finally {
			try {
				if (null != rs) {
					rs.close();
				}
				if (null != pstmt) {
					pstmt.close();
				}
			} catch (SQLException e) {
				// do nothing
			}
		}
		return flutes;
	}

	/**
	 * cleanup - runs the base cleanup for Board records
	 * 
	 * @param appContext - application context
	 * @param maxAge - age passed on to the base cleanup
	 * @param shutdown - flag passed on to the base cleanup
	 * @throws SQLException
	 * @throws Exception
	 */
	public static void cleanup(AppContext appContext, int maxAge, AtomicBoolean shutdown) throws SQLException, Exception {
		BaseMgr.cleanup(appContext, maxAge, shutdown, "Board", new BoardDB());
	}
}
