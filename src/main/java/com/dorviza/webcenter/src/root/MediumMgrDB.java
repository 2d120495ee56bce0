/*
 * Loads lists of Medium rows and removes mediums that no Board references. loadList and
 * loadListModifiedSince run a query and fill Medium objects through MediumDB.loadData, skipping
 * rows it rejects. getUnusedMediumIDList builds on loadList and MediumDB.isInUse, and the two
 * cleanup methods pass its result to MediumDB, one ID at a time, to destroy or to soft-delete.
 */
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

public class MediumMgrDB extends BaseMgr {
	/**
	 * Replaces the contents of mediumList with the non-deleted rows matching filters; a null or
	 * empty filter vector adds no condition, and the list is cleared only after the query has run,
	 * so a failing query leaves its old contents in place.
	 */
	public void loadList(AppContext ctx, Vector<Medium> mediumList, Vector filters) throws SQLException, Exception {
		boolean retval = false;
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		MediumDB mediumDB = null;
		Medium medium = null;

		formatter.setView(MediumDB.TABLENAME);
		if ((filters != null) && (filters.size() > 0)) {
			Filter filter = new Filter();
			filter.buildWhereClause(formatter, filters);
		}
		formatter.addBooleanWhereField(false, "Deleted");
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try {
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			mediumDB = new MediumDB();
			mediumList.removeAllElements();
			while (rs.next()) {
				medium = new Medium();
				retval = mediumDB.loadData(rs, medium);
				if (retval) {
					medium.successfulUpdate();
					mediumList.addElement(medium);
				}
			}
			retval = true;
		} catch (SQLException ex) {
			LogMgr.getLogger().severe(statementString);
			throw (ex);
		} catch (Exception ex) {
			throw ex;
		} finally {
			try {
				if (null != rs)
					rs.close();
				if (null != s)
					s.close();
			} catch (SQLException ex1) {
			}
		}
	}

	/**
	 * Returns every row, deleted ones included, whose last_modified is at or after modifiedSince;
	 * zero or a negative value adds no condition, so all rows come back.
	 */
	public Vector<Medium> loadListModifiedSince(AppContext ctx,  long modifiedSince) throws SQLException, Exception {
		boolean retval = false;
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		Vector<Medium> folderList = new Vector<Medium>();
		formatter.setView(MediumDB.TABLENAME);
		String statementString = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			statementString = formatter.getStatement();
			if (modifiedSince > 0) {
				// The condition is appended to the formatted text rather than added through the
				// formatter.
				statementString += " WHERE last_modified >= ? ";
			}
			pstmt = ctx.getConnection().prepareStatement(statementString);
			BaseObjectDB.setTimestampAsParameter(pstmt, modifiedSince, "MediumMgrDB" );
			rs = pstmt.executeQuery();
			MediumDB elemDB = null;
			Medium elem = null;
			elemDB = new MediumDB();
			folderList.removeAllElements();
			while (rs.next()) {
				elem = new Medium();
				retval = elemDB.loadData(rs, elem);
				if (retval) {
					elem.successfulUpdate();
					folderList.addElement(elem);
				}
			}
			retval = true;
		} catch (SQLException ex) {
			LogMgr.getLogger().severe(statementString);
			throw (ex);
		} catch (Exception ex) {
			throw ex;
		} finally {
			try {
				if (null != rs)
					rs.close();
				if (null != pstmt)
					pstmt.close();
			} catch (SQLException ex1) {
			}
		}
		return folderList;
	}

	/**
	 * Physically deletes every non-deleted medium that no Board references, passing each ID to
	 * MediumDB.destroy; it returns at once when there is none.
	 */
	public void destroyUnusedMediums(AppContext ctx) throws SQLException, Exception{
		Vector<String> unusedMediumIDList = getUnusedMediumIDList(ctx);
		if(unusedMediumIDList == null || unusedMediumIDList.size() == 0)return;

		MediumDB mediumDB = new MediumDB();
		String id = null;
		for(int i = 0; i < unusedMediumIDList.size(); i++){
			id = unusedMediumIDList.get(i);
			mediumDB.destroy(ctx, id);
		}
	}

	/**
	 * Soft-deletes the same set; markAsDeleted checks usage again per ID and throws
	 * SQLForeignKeyException if a Board row now references one, which stops the loop with earlier
	 * IDs already marked.
	 */
	public void markAsDeletedUnusedMediums(AppContext ctx) throws SQLException, Exception{
		Vector<String> unusedMediumIDList = getUnusedMediumIDList(ctx);
		if(unusedMediumIDList == null || unusedMediumIDList.size() == 0)return;

		MediumDB mediumDB = new MediumDB();
		String id = null;
		for(int i = 0; i < unusedMediumIDList.size(); i++){
			id = unusedMediumIDList.get(i);
			mediumDB.markAsDeleted(ctx, id);
		}
	}

	/**
	 * Returns the IDs of non-deleted mediums with no Board reference, null when there are no
	 * non-deleted mediums, and an empty vector when every one is in use; each medium costs one
	 * isInUse call, that is up to four existByForeignKey checks.
	 */
	protected Vector<String> getUnusedMediumIDList(AppContext ctx) throws SQLException, Exception{
		Vector<Medium> mediumList = new Vector<Medium>();
		this.loadList(ctx, mediumList, null);
		if(mediumList == null || mediumList.size() == 0)return null;

		Vector<String> idList = new Vector<String>();
		try {
			MediumDB mediumDB = new MediumDB();
			Medium medium = null;
			boolean isUsed = false;
			for(int i = 0; i < mediumList.size(); i++){
				medium = mediumList.get(i);
				isUsed = mediumDB.isInUse(ctx, medium.getObjectID());
				if(!isUsed)idList.addElement(medium.getObjectID());
			}
			return idList;
		} catch (SQLException ex) {
			throw (ex);
		} catch (Exception ex) {
			throw ex;
		}
	}
}
