/*
 * Persists WcReportOutputSetup objects in the WC_Reports_Output_Setup table on top of
 * BaseObjectDB. loadData reads the plain columns and setupData writes them. The Params_Xml blob
 * takes its own path: saveSubitems writes it through updateImage, and it is read only on demand by
 * loadParamsXml. insert and update first look up a non-deleted row with the same report id and
 * name, which keeps a setup name unique within one report.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.io.ByteArrayInputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A multiple output setup is associated to a report.
 */
public class WcReportOutputSetupDB extends BaseObjectDB<WcReportOutputSetup>
implements IDestroy
{
	public static final String TABLENAME = "WC_Reports_Output_Setup";

	private static final Logger _logger = LogMgr.getLogger(WcReportOutputSetupDB.class);


	public class Columns {
		public static final String NAME= "Name";
		public static final String TYPE= "Type";
		public static final String REPORT_ID = "Report_ID";
		public static final String FILE_NAME = "File_Name";
		public static final String FORMAT= "Format";
		public static final String MAKE_VIEWABLE = "Make_Viewable";
		public static final String PROJECT_ID = "Project_ID";
		public static final String FOLDER_ID = "Folder_ID";
		public static final String FOLDER_NAME = "Folder_Name";
		public static final String PARAMS_XML = "Params_Xml"; // DEBE IR CON LARGE
		public static final String LANGUAGE= "Language";
	}

	@Override
	protected boolean loadData(ResultSet rs, WcReportOutputSetup object) throws SQLException {
		// Runs the base loader first and fills this class's fields only if that succeeded. The
		// fields go through the setters, which raise _Modified, so loadReportOutputSetup calls
		// successfulUpdate afterwards to clear it; Params_Xml is not read here.
		boolean retval = false;

		// Leemos los datos comunes
		retval = super.loadData(rs, object);

		if (retval) {
			try {
				object.setName(JdbcUtility.getString( rs, Columns.NAME));
				object.setType(JdbcUtility.getShort (rs, Columns.TYPE));
				object.setReportID(JdbcUtility.getID( rs, Columns.REPORT_ID));
				object.setFileName(JdbcUtility.getString (rs, Columns.FILE_NAME));
				object.setFormat(JdbcUtility.getShort (rs, Columns.FORMAT));
				object.setMakeViewable(JdbcUtility.getBoolean (rs, Columns.MAKE_VIEWABLE));
				object.setProjectID(JdbcUtility.getID(rs, Columns.PROJECT_ID));
				object.setFolderID(JdbcUtility.getID(rs, Columns.FOLDER_ID));
				object.setLanguage(JdbcUtility.getString (rs, Columns.LANGUAGE));
				object.setFolderName(JdbcUtility.getString( rs, Columns.FOLDER_NAME));
				retval= true;
			}
			catch(SQLException ex) {
				_logger.log(Level.SEVERE, "loadData", ex);
				throw ex;
			}
			catch(RuntimeException ex) {
				_logger.log(Level.SEVERE, "loadData", ex);
				throw ex;
			}
		}

		return retval;
	}

	public boolean load(AppContext ctx, String Id, WcReportOutputSetup base)
			throws SQLException {
		return super.load(ctx, TABLENAME, Id, base);
	}

	// Dos claves para este elemento: Report_ID + Name
	public boolean loadReportOutputSetup(AppContext ctx,
			String reportId,
			String outputName,
			WcReportOutputSetup object)
					throws SQLException {
		boolean retval = false;
		String statementString = "";

		// Matches Report_ID and Name only on rows whose Deleted flag is false, so rows marked
		// deleted never count as a match.
		final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear(); 
		formatter.setView(TABLENAME);
		formatter.addIdWhereField(reportId, Columns.REPORT_ID, (short) 1 );
		formatter.addStringWhereField( outputName, Columns.NAME, (short) 1, (short) 4 );
		formatter.addBooleanWhereField(false, "Deleted");
		statementString = formatter.getStatement();

		try {
			try (
					Statement s = ctx.getConnection().createStatement();
					ResultSet rs = s.executeQuery(statementString) ) {
				// Only the first matching row is read; when none matches, the method returns false
				// and leaves the object untouched.
				if (rs.next()) {
					if (loadData(rs, object)) {
						object.successfulUpdate();
						retval = true;
					}
				}
			}
		}
		catch(SQLException ex) {
			// Errors are logged and rethrown unchanged.
			_logger.log(Level.SEVERE, "loadReportOutputSetup", ex);
			throw ex;
		}
		catch(RuntimeException ex) {
			_logger.log(Level.SEVERE, "loadReportOutputSetup", ex);
			throw ex;
		}

		return retval;
	}

	@Override
	public void update(AppContext ctx, WcReportOutputSetup base)
			throws SQLException, Exception {

		String reportID = base.getReportID();
		String outputName = base.getName();

		WcReportOutputSetup existObject = new WcReportOutputSetup();
		boolean ret = loadReportOutputSetup(ctx, reportID, outputName, existObject);

		if (ret) {
			// A row with the same report and name is accepted only if it is this object itself.
			// Renaming setup A to the name of setup B in the same report throws
			// NameConflictException, while saving A under its own name passes.
			if (existObject.getObjectID().compareTo(base.getObjectID()) != 0) {
				throw new NameConflictException("Name is in use.");
			}
		}

		super.update(ctx, TABLENAME, base);
	}

	@Override
	public void insert(AppContext ctx, String Id, WcReportOutputSetup base)
			throws SQLException, Exception {

		String reportID = base.getReportID();
		String outputName = base.getName();

		WcReportOutputSetup existObject = new WcReportOutputSetup();
		// Any non-deleted row with the same report id and name blocks the insert, since the new
		// object has no row of its own yet.
		if (loadReportOutputSetup(ctx, reportID, outputName, existObject))
			throw new NameConflictException("Name is in use.");

		super.insert(ctx, TABLENAME, Id, base);
	}

	/*
	 * No se añaden campos adicionales al Select
	 */
	@Override
	protected void setupResultFields(final SqlSelectFormatter formatter) {
	}
	/**
	 * Añadimos al formatter los datos concretos de la clase.
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter,
			WcReportOutputSetup object) {
		// Writes the Deleted flag and every plain column; an exception raised while adding fields
		// is logged and not rethrown.
		try {
			formatter.addBooleanField("Deleted", object.isDeleted());
			formatter.addStringField(Columns.NAME,				object.getName(), false);
			formatter.addShortField(Columns.TYPE, 				object.getType());
			formatter.addIdField(Columns.REPORT_ID,				object.getReportID());
			formatter.addStringField(Columns.FILE_NAME, 		object.getFileName(), false);
			formatter.addShortField(Columns.FORMAT, 			object.getFormat());
			formatter.addBooleanField(Columns.MAKE_VIEWABLE, 	object.getMakeViewable());
			formatter.addIdField(Columns.PROJECT_ID,			object.getProjectID());
			formatter.addIdField(Columns.FOLDER_ID,				object.getFolderID());
			formatter.addStringField(Columns.LANGUAGE, 			object.getLanguage(), false);
			formatter.addStringField(Columns.FOLDER_NAME,		object.getFolderName(), false);
			
			// Si es modifiedParamsXml y getParamsXml() es null, se ha de borrar el campo
			if (object.isModifiedParamsXml()) {
				if (object.getParamsXml() == null) {
					formatter.addBytesField(Columns.PARAMS_XML, null);
				}
			}
			// El campo Large Params_Xml NO debe ir
		}
		catch(Exception ex) { _logger.log(Level.SEVERE, "setupData", ex); }
	}

	@Override
	protected void saveSubitems(AppContext ctx, WcReportOutputSetup object)
			throws SQLException, Exception {

		// updateImage
		boolean modified = object.isModifiedParamsXml();
		// Streams the new blob into Params_Xml under this object's id only when it was changed and
		// is non-null; setupData already handled the null case.
		if(modified) {
			if(object.getParamsXml() != null) {
    			ByteArrayInputStream paramsStream = new ByteArrayInputStream(object.getParamsXml());
    			super.updateImage(ctx, TABLENAME, Columns.PARAMS_XML, object.getObjectID(), paramsStream);
			}
		}
	}

	public void markAsDeleted(AppContext ctx, String Id)
			throws SQLException, Exception, SQLForeignKeyException {
		markAsDeleted(ctx, Id, TABLENAME, "Name", false);
	}

	@Override
	public void destroy(AppContext ctx, String Id) throws SQLException {
		// A SQLException from the base destroy is logged with its message and not rethrown, so
		// callers see no failure from this method.
		try {
			destroy(ctx, Id, TABLENAME);
		}
		catch(SQLException x) {
			_logger.logp(Level.SEVERE, null, "destroy", x.getMessage());
		}

	}

	public byte[] loadParamsXml(AppContext ctx, String Id) throws SQLException {
		// Reads the blob for the given id on its own, since loadData never fills _ParamsXml.
		return super.loadImage(ctx, TABLENAME, Columns.PARAMS_XML, Id);
	}

}
