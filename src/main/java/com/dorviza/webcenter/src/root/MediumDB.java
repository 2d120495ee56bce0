/*
 * Maps Medium objects to the Medium table, reading and writing the board and flute ID columns on
 * top of the base object columns. Lookups go by the board and flute pair, and insert uses that
 * lookup so each pair is stored once, reviving a soft-deleted row instead of adding a duplicate.
 * Soft delete is refused while any Board row still references the medium.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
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

public class MediumDB extends BaseObjectDB<Medium> {

	private static final Logger logger = LogMgr.getLogger( MediumDB.class );
	public static final String TABLENAME = "Medium";

	/**
	 * Column names shared by loadData, setupData and findByBoardFluteID.
	 */
	public class Columns {
		public static final String BOARDID = "boardid";
		public static final String FLUTEID = "fluteid";
	}

	@Override
	protected boolean loadData(ResultSet rs, Medium data) throws SQLException {
		boolean retval = false;
		retval = super.loadData(rs, data);
		// The two ID columns are read only when the base class loaded its part; errors are logged
		// and rethrown so the caller still sees them.
		if (retval) {
			try {
				data.setBoardID(JdbcUtility.getString(rs, Columns.BOARDID));
				data.setFluteID(JdbcUtility.getString(rs, Columns.FLUTEID));
				retval = true;
			} catch (SQLException ex) {
				logger.logp(Level.SEVERE, "MediumDB", "loadData", ex.getMessage());
				throw (ex);
			} catch (RuntimeException ex) {
				logger.logp(Level.SEVERE, "MediumDB", "loadData", ex.getMessage());
				throw ( ex );
			}
		}
		return retval;
	}

	public boolean load(AppContext ctx, String Id, Medium base ) throws SQLException, Exception {
		return super.load(ctx, TABLENAME, Id, base );
	}

	/**
	 * Returns the first row matching both IDs, or null when there is none; with applyDeletedFlag
	 * false, deleted rows match too, which insert relies on to revive them.
	 */
	public Medium findByBoardFluteID(AppContext ctx, String boardId, String fluteId, boolean applyDeletedFlag) throws SQLException, Exception{
		Medium medium  = null;
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		try{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(boardId, Columns.BOARDID, (short) 1);
			formatter.addIdWhereField(fluteId, Columns.FLUTEID, (short) 1);
			if(applyDeletedFlag ){
				formatter.addBooleanWhereField(false, "Deleted");
			}
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			// The setters in loadData raise the modified flag for any non-empty ID, so the object
			// is reset to unmodified after loading.
			if (rs.next()) {
				medium = new Medium();
				loadData(rs, medium);
				medium.setLoaded(true);
			    medium.setModified(false);
			}

		} catch (SQLException ex) {
			logger.logp(Level.SEVERE, "MediumDB","findByBoardFluteId", statementString, ex);
			throw (ex);
		} catch (Exception ex) {
			logger.logp(Level.SEVERE, "MediumDB","findByBoardFluteId", statementString, ex);
			throw(ex);
		} finally {
			// Errors while closing are ignored so they cannot replace the query result or the
			// exception already being thrown.
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException ex1) {
			}
		}
		return medium;
	}

	@Override
	public void insert(AppContext ctx, String Id, Medium base) throws SQLException, Exception {
		// When the pair already exists, no row is inserted: a deleted match is undeleted and base
		// takes the existing object ID, so callers must read base.getObjectID() afterwards rather
		// than assume Id was used.
		Medium existMedium = findByBoardFluteID(ctx, base.getBoardID(), base.getFluteID(), false);
		if(existMedium == null){
			super.insert(ctx, TABLENAME, Id, base);
		}else{
			boolean isDeleted = existMedium.isDeleted();
			if(isDeleted ){
				unmarkAsDeleted(ctx, existMedium.getObjectID(), TABLENAME);
			}
			base.setObjectID(existMedium.getObjectID());
		}
	}

	@Override
	public void update(AppContext ctx, Medium base ) throws SQLException, Exception {
		super.update (ctx, TABLENAME, base );
	}

	/**
	 * Adds no result fields of its own.
	 */
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
	}

	@Override
	protected void setupData(SqlUpdateFormatter formatter, Medium object) {
		try {
			// Writes both IDs and the Deleted flag for insert and update; failures are logged here
			// and not thrown.
			formatter.addStringField(Columns.BOARDID,	object.getBoardID(), false );
			formatter.addStringField(Columns.FLUTEID,	object.getFluteID(), false );
			formatter.addBooleanField("Deleted", object.isDeleted());
		} catch (Exception ex) {
			logger.logp(Level.SEVERE, "FluteDB","setupData", ex.getMessage());
		}
	}
	
	@Override
	protected void saveSubitems(AppContext ctx, Medium object)
			throws SQLException, Exception {
		//no subitems

	}

	public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception, SQLForeignKeyException {
		// Throws while any Board row references the medium in one of its M1 to M4 columns.
		if ( isInUse(ctx,Id) ) {
			throw new SQLForeignKeyException("Medium is in use by other objects");
		} 
		markAsDeleted(ctx, Id, TABLENAME, null ,false );
	}

	public boolean isInUse(AppContext ctx, String Id) throws SQLException, Exception {
		boolean		retval = false;
		// Each check runs only while no earlier column matched, so the result is true on the first
		// reference found.
		retval = existByForeignKey(ctx, "Board", "M1", Id);
		if (!retval ) retval = existByForeignKey(ctx, "Board", "M2", Id);
		if (!retval ) retval = existByForeignKey(ctx, "Board", "M3", Id);
		if (!retval ) retval = existByForeignKey(ctx, "Board", "M4", Id);
		return retval;
	}

	public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
		// There are no dependent rows to remove, so the row is destroyed whatever the cascade
		// setting; unlike markAsDeleted, no in-use check is made here.
		if ( isForceCascadeDelete(ctx) ) {
			//no associations to delete
		}
		destroy(ctx,Id,TABLENAME);
	}

}
