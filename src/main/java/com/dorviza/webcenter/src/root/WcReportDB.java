/*
 * Stores WcReport objects in WC_Reports and reads them, together with creator data, from the
 * WC_ReportQ view. Table loads go through loadData, while the find methods build a SELECT on the
 * view, read the first row into a report and a User, and can attach group permissions. Insert and
 * update check that the name is unused before delegating to the base class. Saving is split:
 * scalar columns go through setupData's formatter, and the definition bytes are written by
 * saveSubitems via updateImage only after the definition was replaced.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.view.WcReportView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.io.ByteArrayInputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WcReportDB extends BaseObjectDB<WcReport> implements IDestroy {

	public static final String TABLENAME = "WC_Reports";
	public static final String VIEWNAME = "WC_ReportQ";
	
	private static final Logger _logger = LogMgr.getLogger(WcReportDB.class);
			
	public class Columns {
		public static final String REPORT_NAME = "Report_Name";
		public static final String DESCRIPTION = "Report_description";
		public static final String JSP_PAGE_NAME = "Jsp_Page_Name";
		public static final String CREATOR_ID = "Creator_id";
		public static final String FORMAT = "Format";
		public static final String TYPE = "Type";
		public static final String DEFINITION = "Definition";
	}
	
	/**
	 * Column names as they appear in the view: R_ columns are the report's, G_ columns are
	 * group-permission data.
	 */
	public class ViewColumns {
		public static final String ID = "R_ID";
		public static final String DELETED = "R_Deleted";
		public static final String LAST_MODIFIED = "R_Last_Modified";
		public static final String REPORT_NAME = "R_Report_Name";
		public static final String DESCRIPTION = "R_Description";
		public static final String JSP_PAGE_NAME = "R_Jsp_Page_Name";
		public static final String CREATOR_ID = "R_Creator_id";
		public static final String FORMAT = "R_Format";
		public static final String TYPE = "R_Type";
		// group permission columns
		public static final String P_GROUP_ID = "G_Group_Id";
		public static final String P_USER_ID = "G_User_Id";
		public static final String P_ISROLE = "G_IsRole";
	}
	
	
	@Override
	protected WcReport makeItem() {
		return new WcReport();
	}

	@Override
	protected boolean loadData(ResultSet rs, WcReport report) throws SQLException {
		boolean retval = false;
		retval = super.loadData(rs, report);
		if (retval == true) {
			try {
				report.setName(JdbcUtility.getString(rs, Columns.REPORT_NAME));
				report.setDescription(JdbcUtility.getString(rs, Columns.DESCRIPTION));
				report.setJspPageName(JdbcUtility.getString(rs, Columns.JSP_PAGE_NAME));
				report.setCreatorID(JdbcUtility.getString(rs, Columns.CREATOR_ID));
				report.setFormat(JdbcUtility.getShort(rs, Columns.FORMAT));
				report.setType(JdbcUtility.getShort(rs, Columns.TYPE));
				retval = true;
			} catch (SQLException | RuntimeException ex) {
				_logger.log(Level.SEVERE, "loadData", ex);
				throw ex;
			}
		}
		return retval;
	}
	
	// Load data from the designated view
	protected boolean loadDataFromView(ResultSet rs, WcReport report) throws SQLException {
		boolean retval = false;
		try {
			report.setObjectID(JdbcUtility.getID(rs, ViewColumns.ID));
			report.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED));
			report.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED));
			report.setName(JdbcUtility.getString(rs, ViewColumns.REPORT_NAME));
			report.setDescription(JdbcUtility.getString(rs, ViewColumns.DESCRIPTION));
			report.setJspPageName(JdbcUtility.getString(rs, ViewColumns.JSP_PAGE_NAME));
			report.setCreatorID(JdbcUtility.getString(rs, ViewColumns.CREATOR_ID));
			report.setFormat(JdbcUtility.getShort(rs, ViewColumns.FORMAT));
			report.setType(JdbcUtility.getShort(rs, ViewColumns.TYPE));
			retval = true;
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "loadDataFromView", ex);
			throw ex;
		} catch (RuntimeException ex) {
			_logger.log(Level.SEVERE, "loadDataFromView", ex);
			throw ex;
		}
		return retval;
	}
	
	public boolean load(AppContext ctx, String Id, WcReport base) throws SQLException {
		return super.load(ctx, TABLENAME, Id, base);
	}
	
	public WcReportView findReportByName(AppContext ctx, String name, boolean loadPermissions) throws SQLException {
		WcReportView objectView = null;
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		// Cleared first so nothing from an earlier use of the formatter leaks into this query.
		formatter.clear();
		formatter.setView(VIEWNAME);
		formatter.addStringWhereField(name, ViewColumns.REPORT_NAME, (short) 1, (short) 4);
		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getStatement())) {
			UserDB userDB = new UserDB();
			WcReport object = null;
			User creator = null;
			// Only the first matching row is read; with no match the method returns null.
			if (rs.next()) {
				object = new WcReport();
				creator = new User();
				objectView = new WcReportView();
				if (loadDataFromView(rs, object)) {
					// Clears the modified flags the setters raised while loading, so the fresh
					// report does not look changed.
					object.successfulUpdate();
					// The creator is filled from the same view row as the report.
					userDB.loadDataFromView(rs, creator);
					objectView.setCreator(creator);
					objectView.setReport(object);
					// load permissions
					if (loadPermissions) {
						WcReportGroupPermissionsDB permDB = new WcReportGroupPermissionsDB();
						// Permissions are looked up by the id just read from the row, so a name
						// search still fetches them by id.
						Vector<WcReportGroupPermissions> perm = permDB.getReportGroupPermissions(ctx, object.getObjectID()); 
						objectView.setGroupPermissions(perm);
					}
				}
			}
		} catch (SQLException | RuntimeException ex) {
			_logger.log(Level.SEVERE, "findReportByName", ex);
			throw ex;
		}
		return objectView;
	}
	
	public WcReportView findReportById(AppContext ctx, String Id, boolean loadPermissions) throws SQLException {
		WcReportView objectView = null;
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(VIEWNAME);
		// Same flow as findReportByName, but filtered on the view's id column, and permissions use
		// the passed Id.
		formatter.addIdWhereField(Id, ViewColumns.ID, (short) 1);
		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getStatement())) {
			UserDB userDB = new UserDB();
			WcReport object = null;
			User creator = null;
			if (rs.next()) {
				object = makeItem();
				creator = new User();
				objectView = new WcReportView();
				if (loadDataFromView(rs, object)) {
					object.successfulUpdate();
					userDB.loadDataFromView(rs, creator);
					objectView.setCreator(creator);
					objectView.setReport(object);
					// load permissions
					if (loadPermissions) {
						WcReportGroupPermissionsDB permDB = new WcReportGroupPermissionsDB();
						Vector<WcReportGroupPermissions> perm = permDB.getReportGroupPermissions(ctx, Id); 
						objectView.setGroupPermissions(perm);
					}
				}
			}
		} catch (SQLException | RuntimeException ex) {
			_logger.log(Level.SEVERE, "findReportById", ex);
			throw ex;
		}
		return objectView;
	}
	
	@Override
	public void update(AppContext ctx, WcReport base) throws SQLException, Exception {
		// check if the name exists
		String name = base.getName();
		String objID = base.getObjectID();
		// A true result means a conflict, and the update is refused before anything is written.
		if (checkNameOnUpdate(ctx, TABLENAME, Columns.REPORT_NAME, name, objID)) {
			//name conflict
			throw new NameConflictException("Name is in use.");
		}
		super.update(ctx, TABLENAME, base);
	}
	
	@Override
	public void insert(AppContext ctx, String id, WcReport base)
			throws SQLException, Exception, NameConflictException {
		// check if the name exists
		if (existByName(ctx, TABLENAME, Columns.REPORT_NAME, base.getName())) {
			//name conflict
			throw new NameConflictException("Name is in use.");
		}
		super.insert(ctx, TABLENAME, id, base);
	}

	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
	}
	
	/**
	 * Adds the report's view columns and then the user columns, so a query set up here returns
	 * both for the find methods' two loaders.
	 */
	public static void setupViewResultFields(SqlSelectFormatter formatter, boolean setDistinct) {
		formatter.addResultField(ViewColumns.ID);
		formatter.addResultField(ViewColumns.DELETED);
		formatter.addResultField(ViewColumns.LAST_MODIFIED);
		formatter.addResultField(ViewColumns.REPORT_NAME);
		formatter.addResultField(ViewColumns.REPORT_NAME, (short) 4);
		formatter.addResultField(ViewColumns.DESCRIPTION);
		formatter.addResultField(ViewColumns.JSP_PAGE_NAME);
		formatter.addResultField(ViewColumns.CREATOR_ID);
		formatter.addResultField(ViewColumns.FORMAT);
		formatter.addResultField(ViewColumns.TYPE);
		//append user's attributes
		UserDB.setupViewResultFields(formatter, setDistinct, false);
	}
	
	@Override
	protected void setupData(SqlUpdateFormatter formatter, WcReport reportObj) {
		try {
			formatter.addBooleanField("Deleted", reportObj.isDeleted());
			formatter.addStringField(Columns.REPORT_NAME, reportObj.getName(), false);
			formatter.addStringField(Columns.DESCRIPTION, reportObj.getDescription(), false);
			formatter.addStringField(Columns.JSP_PAGE_NAME, reportObj.getJspPageName(), false);
			formatter.addStringField(Columns.CREATOR_ID, reportObj.getCreatorID(), false);
			formatter.addShortField(Columns.FORMAT, reportObj.getFormat());
			formatter.addShortField(Columns.TYPE, reportObj.getType());
			// check the image is modified
			if (reportObj.isModifiedDefinition() && reportObj.getDefinition() != null) {
				// if the image is modified, set null image
				formatter.addBytesField(Columns.DEFINITION, null);
			}
		} catch (Exception ex) {
			_logger.log(Level.SEVERE, "setupData", ex);
		}
	}

	@Override
	protected void saveSubitems(AppContext ctx, WcReport reportObj) throws SQLException, Exception {
		// check if the image is modified
		if (reportObj.isModifiedDefinition() && reportObj.getDefinition() != null) {
			ByteArrayInputStream definitionStream = new ByteArrayInputStream(reportObj.getDefinition());
			super.updateImage(ctx, TABLENAME, Columns.DEFINITION, reportObj.getObjectID(), definitionStream);
		}
	}
	
	public void markAsDeleted(AppContext ctx, String id) throws Exception {
		// IDs starting with "00001" are refused, the same prefix isBuiltInReport checks, though
		// without its ID-format test.
		if (id.startsWith("00001")) {
			//built-in report, prohibit
			throw new Exception("Cannot delete built-in report.");
		}
		markAsDeleted(ctx, id, TABLENAME, Columns.REPORT_NAME, false);
	}
	
	@Override
	public void destroy(AppContext ctx, String id) throws SQLException {
		// An SQLException is logged and not rethrown, so the caller is not told that destroy
		// failed.
		try {
			destroy(ctx, id, TABLENAME);
		} catch (SQLException ex) {
			_logger.log(Level.SEVERE, "destroy", ex);
		}
	}
	
	/**
	 * Reads the definition bytes that loadData leaves out.
	 */
	public byte[] loadDefinition(AppContext ctx, String id) throws SQLException {
		return super.loadImage(ctx, TABLENAME, Columns.DEFINITION, id);
	}

}
