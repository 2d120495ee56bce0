/*
 * Maps PerspectiveType objects to rows of the Perspective_Types table on top of BaseObjectDB,
 * passing TABLENAME into the inherited load, insert, update and mark-as-deleted operations. When
 * reading, Name and Description are added after the base class has loaded its own columns. When
 * writing, Name, Description and Deleted are sent. A separate static lookup runs one SELECT on the
 * Name column and returns the matching ID without building an object.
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
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The PerspectiveTypeDB class gives access to the Perspective_Types table.
 */
public class PerspectiveTypeDB extends BaseObjectDB<PerspectiveType> {
	private static final Logger logger = LogMgr.getLogger(PerspectiveTypeDB.class);

	public static final String TABLENAME = "Perspective_Types";

	/**
	 * Column names used both when reading rows in loadData and when writing them in setupData, so
	 * a renamed column needs to change only here.
	 */
	public class Columns {
		public static final String Name = "Name";
		public static final String Description = "Description";
	}

	/**
	 * Fixed ID strings for individual perspective types; code passing one of these relies on the
	 * exact text, so editing a value changes the ID every caller sends.
	 */
	public class PerspectiveTypes {
		public static final String Thumbnail = "00001_0000000001";
		public static final String DocVersionFile = "00001_0000000002";
		public static final String Lucene = "00001_0000000003";
		public static final String CapeReport = "00001_0000000004";
		public static final String CapeXml = "00001_0000000005";
		public static final String A3DFile = "00001_0000000006";
		public static final String A3DThumbnail = "00001_0000000007";
		public static final String ROMDFile = "00001_0000000008";
		public static final String Ard2DView = "00001_0000000009";
		public static final String Ard3DView = "00001_0000000010";
		public static final String MfgView = "00001_0000000011";
		public static final String Preview = "00001_0000000012";
		public static final String ViewData = "00001_0000000013";
	}

	// Method to get the Perspective Type ID
	public static String getPerspectiveTypeIDByName(AppContext ctx, String perspectiveName) throws SQLException, Exception {
		// Stays the empty string when no row has the given name, so callers must test for ""
		// rather than null; when several rows match, only the first one returned is used.
		String perspectiveTypeID = "";
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			// Clears whatever view, fields and conditions an earlier use of the formatter from
			// this context left behind, so they do not leak into this query.
			formatter.clear();
			formatter.setView(PerspectiveTypeDB.TABLENAME);
			formatter.addResultField("ID");
			formatter.addStringWhereField(perspectiveName, PerspectiveTypeDB.Columns.Name, (short) 1,
					(short) 4);
			// The SQL text is kept before execution so both catch blocks can log it; if building
			// it fails, the logged text is still empty.
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			if (rs.next()) {
				perspectiveTypeID = JdbcUtility.getString(rs, "ID");
			}
		} catch (SQLException ex) {
			logger.logp(Level.SEVERE, "PerspectiveTypeDB", "getPerspectiveTypeIDByName", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			logger.logp(Level.SEVERE, "PerspectiveTypeDB", "getPerspectiveTypeIDByName", statementString, ex);
			throw ex;
		} finally {
			// Close failures are swallowed so they cannot replace an exception already on its way
			// out, and the ResultSet is closed before its Statement.
			try {
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException e) {
			}
		}
		return perspectiveTypeID;
	}

	/**
	 * Lets the base class read its columns first and touches Name and Description only when that
	 * succeeded, so a false from the base is passed straight through with this object's own fields
	 * unchanged; on success it calls successfulUpdate and returns true, and any read error is
	 * logged and rethrown.
	 */
	@Override
	protected boolean loadData(ResultSet rs, PerspectiveType perspective) throws SQLException {
		boolean retval = false;
		retval = super.loadData(rs, perspective);
		if (retval) {
			try {
				perspective.setName(JdbcUtility.getString(rs, PerspectiveTypeDB.Columns.Name));
				perspective.setDescription(JdbcUtility.getString(rs, PerspectiveTypeDB.Columns.Description));
				perspective.successfulUpdate();
				retval = true;
			} catch (Exception ex) {
				logger.logp(Level.SEVERE, "PerspectiveTypeDB", "loadData", ex.getMessage());
				throw ex;
			}
		}
		return retval;
	}

	/**
	 * Unlike insert and update this is not marked as an override; it only supplies TABLENAME to
	 * the inherited load.
	 */
	public boolean load(AppContext ctx, String Id, PerspectiveType base) throws SQLException, Exception {
		return super.load(ctx, PerspectiveTypeDB.TABLENAME, Id, base);
	}

	@Override
	public void insert(AppContext ctx, String Id, PerspectiveType base) throws SQLException, Exception {
		super.insert(ctx, PerspectiveTypeDB.TABLENAME, Id, base);
	}

	@Override
	public void update(AppContext ctx, PerspectiveType base) throws SQLException, Exception {
		super.update(ctx, PerspectiveTypeDB.TABLENAME, base);
	}

	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
	}

	/**
	 * Only Name, Description and the Deleted flag are added here; the row ID is not among them.
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, PerspectiveType object) {
		try {
			formatter.addStringField(PerspectiveTypeDB.Columns.Name, object.getName(), false);
			formatter.addStringField(PerspectiveTypeDB.Columns.Description, object.getDescription(), false);
			formatter.addBooleanField("Deleted", object.isDeleted());
		} catch (Exception ex) {
			logger.logp(Level.SEVERE, "PerspectiveDB", "setupData", ex.getMessage());
		}
	}

	@Override
	protected void saveSubitems(AppContext ctx, PerspectiveType object) throws SQLException, Exception {
	}

	/**
	 * Passes TABLENAME, the Name column and false to the inherited markAsDeleted; what the column
	 * and the flag select is decided there.
	 */
	public void markAsDeletedForce(AppContext ctx, String Id) throws SQLException, Exception {
		markAsDeleted(ctx, Id, PerspectiveTypeDB.TABLENAME, PerspectiveTypeDB.Columns.Name, false);
	}
}
