/*
 * Reads groups of rows from the Perspectives table: all rows with one name, all rows of one
 * document version, or the distinct file names for a version-ID filter. It reuses PerspectiveDB's
 * table name, column names and row loading. Each method clears the context's shared select
 * formatter, builds its criteria, and runs the query on the context's connection with
 * try-with-resources. An SQLException is logged and rethrown.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PerspectiveMgrDB extends BaseMgr {

	private static final Logger _logger = LogMgr.getLogger(PerspectiveMgrDB.class);

	/**
	 * Fills list with the perspectives whose name matches perspectiveName. Soft-deleted rows are
	 * included only when loadDeleted is true. The list is cleared only after the query has run, so
	 * on a failure before that point the caller's list keeps its old contents. Rows that loadData
	 * rejects are skipped.
	 */
	public void getDocPerspectivesByPerspectiveName(AppContext ctx, String perspectiveName,
			boolean loadDeleted, List<Perspective> list) throws SQLException, Exception {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView( PerspectiveDB.TABLENAME );
        formatter.addStringWhereField(perspectiveName, PerspectiveDB.Columns.Name, (short) 1, (short) -1);
		if(!loadDeleted)
			formatter.addBooleanWhereField(false, "Deleted");
		String statementString = formatter.getStatement();

		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString)) {
			list.clear();

			// TODO: repalce with BULK FETCHING
			PerspectiveDB pDB = new PerspectiveDB();
			while(rs.next()) {
				Perspective p = new Perspective();
				if(pDB.loadData(rs, p)) {
					list.add(p);
				}
			}
		} catch(SQLException ex) {
			_logger.log(Level.SEVERE, "PerspectiveMgrDB::getDocPerspectivesByPerspectiveName", ex);
			throw ex;
		}
	}

	/**
	 * Same flow as the name lookup, but it matches on the document version ID. The list is cleared
	 * only after the query succeeds, and rows that loadData rejects are skipped.
	 */
	public void getDocPerspectivesByDocVersionID(AppContext ctx, String docVersionID, boolean loadDeleted, List<Perspective> list) throws SQLException {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView( PerspectiveDB.TABLENAME);
        formatter.addIdWhereField(docVersionID, PerspectiveDB.Columns.Version_id, (short) 1);
        if(!loadDeleted)
            formatter.addBooleanWhereField(false, "Deleted");
        String statementString = formatter.getStatement();

        try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString)) {
            list.clear();
            // TODO: repalce with BULK FETCHING
            PerspectiveDB pDB = new PerspectiveDB();
            while(rs.next())
            {
                Perspective p = new Perspective();
                if(pDB.loadData(rs, p))
                    list.add(p);
            }
        }
        catch(SQLException ex)
        {
            _logger.log(Level.SEVERE, "PerspectiveMgrDB::getDocPerspectivesByDocVersionID", ex);
            throw ex;
        }
    }


	/**
	 * Returns the file names of all perspectives, deleted or not, whose Version_id matches
	 * idFilter under criterion code 10. The TreeSet removes duplicates and keeps the names sorted.
	 */
	public static Set<String> filesInUse(AppContext ctx, String idFilter) throws SQLException
	{
		TreeSet<String> out = new TreeSet<>();
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.addResultField( PerspectiveDB.Columns.FileName);
        formatter.setView( PerspectiveDB.TABLENAME);
        formatter.addStringWhereField(idFilter, PerspectiveDB.Columns.Version_id, (short) 10, (short) -1);
        String statementString = formatter.getStatement();

        try (Statement s = ctx.getConnection().createStatement();) {
            try (ResultSet rs = s.executeQuery(statementString)) {
                while (rs.next()) {
                    // FileName is the only result field, so it is read from column 1. Null and
                    // empty names are dropped.
                    String line = rs.getString(1);
                    if (line != null && line.length() != 0) out.add(line);
                }
            }
        }
        catch(SQLException ex)
        {
            _logger.log(Level.SEVERE, "PerspectiveMgrDB::filesInUse", ex);
            throw ex;
        }

        return out;
    }

}
