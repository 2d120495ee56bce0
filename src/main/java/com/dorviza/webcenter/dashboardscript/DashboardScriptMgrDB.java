/*
 * Reads dashboard scripts from the Dashboard_Scripts table. loadByName uses the context's
 * SqlSelectFormatter to query for an undeleted row with the given name, and loadData copies the
 * columns of the first such row into a new DashboardScript, unzipping the gzip-stored script into
 * UTF-8 text. SQL errors are logged and then rethrown to the caller.
 */
package com.dorviza.webcenter.dashboardscript;

import com.dorviza.util.io.GZipUtil;
import com.dorviza.webcenter.enums.DashboardContext;
import com.dorviza.webcenter.enums.DashboardScriptType;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DashboardScriptMgrDB extends BaseMgr {
	private static final Logger _logger = LogMgr.getLogger(DashboardScriptMgrDB.class);

	public static final String TABLE_NAME = "Dashboard_Scripts";
	public static final String COL_ID = "Id";
	public static final String COL_NAME = "Name";
	public static final String COL_DESCRIPTION = "Description";
	public static final String COL_CONTEXT = "Context";
	public static final String COL_TYPE = "Type";
	public static final String COL_SCRIPT = "Script";
	public static final String COL_DELETED = "Deleted";
	public static final String COL_LAST_MODIFIED = "Last_Modified";

	/**
	 * Creates the empty object that loadByName fills; a subclass can override it to supply its own
	 * DashboardScript subtype.
	 */
	protected DashboardScript makeItem() {
		return new DashboardScript();
	}

	/**
	 * Returns true when every column was read. If unzipping the script throws an IOException, it
	 * logs the error and returns false and keeps the fields already set, while SQL errors
	 * propagate.
	 */
	private boolean loadData(ResultSet rs, DashboardScript dashboardScript) throws SQLException {
		try {
			dashboardScript.setObjectID(JdbcUtility.getID(rs, COL_ID));
			dashboardScript.setDeleted(JdbcUtility.getBoolean(rs, COL_DELETED));
			Timestamp modTs = rs.getTimestamp(COL_LAST_MODIFIED);
			dashboardScript.setModTimeStamp(modTs);
			dashboardScript.setName(JdbcUtility.getString(rs, COL_NAME));
			dashboardScript.setDescription(JdbcUtility.getString(rs, COL_DESCRIPTION));
			String sContext = JdbcUtility.getString(rs, COL_CONTEXT);
			dashboardScript.setContext(DashboardContext.fromString(sContext));
			dashboardScript.setType(DashboardScriptType.fromString(JdbcUtility.getString(rs, COL_TYPE)));
			byte[] scriptBytes = JdbcUtility.getBytes(rs, COL_SCRIPT);
			// A null Script column becomes an empty string, so a script loaded here is never null.
			dashboardScript.setScript(scriptBytes == null ? "" : new String(GZipUtil.unGzip(scriptBytes),
                                                             StandardCharsets.UTF_8));
			// Runs after every setter, so whatever state it records covers the fully loaded
			// object.
			dashboardScript.successfulUpdate();
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "DashboardScriptMgrDB: loadData", ex);
			throw ex;
		} catch (IOException e) {
			_logger.log(Level.SEVERE, "DashboardScriptMgrDB: loadData", e);
			return false;
		}
		
		return true;
	}

	public DashboardScript loadByName(AppContext ctx, String name) throws SQLException {		
		SqlSelectFormatter sb = ctx.getSqlSelectFormatter();
		sb.clear();
		sb.setView(TABLE_NAME);
		sb.addResultField(TABLE_NAME + ".*");
		sb.addStringWhereField(name, TABLE_NAME + "." + COL_NAME, (short) 1, (short) 4);
		sb.addBooleanWhereField(false, TABLE_NAME + "." + COL_DELETED);
		String sql = sb.getStatement();
		_logger.log(Level.INFO, sql);
		// Stays null when no row matches, and that null is what the caller gets back.
		DashboardScript d = null;
		try {
			try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(sql)) {
				// Only the first matching row is read; any further rows with the same name are
				// ignored.
				if (rs.next()) {
					d = makeItem();
					loadData(rs, d);
				}
			}
			return d;
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "DashboardScriptMgrDB: loadByName", ex);
			throw ex;
		}
	}
}
