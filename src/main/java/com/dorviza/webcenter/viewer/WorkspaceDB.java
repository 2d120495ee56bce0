/*
 * Maps Workspace objects to the Viewer_Workspaces table on top of BaseObjectDB, passing its table
 * name to the inherited insert, load, update and delete calls. It writes name and configuration in
 * setupData and reads them back in loadData, storing the configuration as UTF-8 bytes and decoding
 * it the same way. findWorkspaceByName builds its own select and fills the caller's object through
 * loadData.
 */
package com.dorviza.webcenter.viewer;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;

public class WorkspaceDB extends BaseObjectDB<Workspace> {

	private static final Logger _logger = LogMgr.getLogger(WorkspaceDB.class);

	public static final String TABLENAME = "Viewer_Workspaces";

	public static class Columns {
		public static final String NAME = "Name";
		public static final String CONFIGURATION = "Config";
	}

	@Override
	public void insert(AppContext ctx, String id, Workspace base) throws Exception {
		super.insert(ctx, WorkspaceDB.TABLENAME, id, base);
	}

	public boolean load(AppContext ctx, String id, Workspace base) throws SQLException {
		return super.load(ctx, WorkspaceDB.TABLENAME, id, base);
	}

	public boolean findWorkspaceByName(AppContext ctx, String name, Workspace base) throws SQLException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		// The two short arguments are passed to the formatter as given; the name lookup in
		// WorkspaceMgrDB calls the same method without them.
		formatter.addStringWhereField(name, Columns.NAME, (short) 1, (short) 4);
		formatter.addNotDeletedWhereField();
		String statementString = formatter.getStatement();

		_logger.log(Level.INFO, statementString);
		try (Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(statementString);) {
			// Only the first matching row is read; with no row, false is returned and base is left
			// unchanged.
			return rs.next() && loadData(rs, base);
		}
	}

	@Override
	public boolean loadData(ResultSet rs, Workspace workspace) throws SQLException {
		boolean retval = false;

		// Name and configuration are read only after the base columns load successfully.
		retval = super.loadData(rs, workspace);
		if (retval) {
			try {
				workspace.setName(JdbcUtility.getString(rs, Columns.NAME));
				// Bytes are decoded as UTF-8 to match the encoding used in setupData.
				workspace.setConfiguration(new String(JdbcUtility.getBytes(rs, Columns.CONFIGURATION), StandardCharsets.UTF_8));

				workspace.successfulUpdate();
				retval = true;
			} catch (SQLException ex) {
				_logger.log(Level.SEVERE, ex.getMessage());
				throw ex;
			} catch (JSONException ex) {
				_logger.log(Level.SEVERE, ex.getMessage());
				throw new SQLException(ex.getMessage());
			}
		}
		return retval;
	}

	@Override
	public void update(AppContext ctx, Workspace base) throws Exception {
		super.update(ctx, WorkspaceDB.TABLENAME, base);
	}

	@Override
	protected void setupData(SqlUpdateFormatter formatter, Workspace object) {
		formatter.addStringField(Columns.NAME, object.getName(), false);
		// Configuration goes in as UTF-8 bytes through a prepared byte-array field rather than as
		// a string column value.
		formatter.addPreparedByteArrayField(Columns.CONFIGURATION, object.getConfiguration().getBytes(StandardCharsets.UTF_8));
	}

	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
	}

	@Override
	protected void saveSubitems(AppContext ctx, Workspace object) throws Exception {
	}

	public void markAsDeleted(AppContext ctx, String workspaceID) throws Exception {
		super.markAsDeleted(ctx, workspaceID, WorkspaceDB.TABLENAME);
	}

	@Override
	protected Workspace makeItem() {
		return new Workspace();
	}
}
