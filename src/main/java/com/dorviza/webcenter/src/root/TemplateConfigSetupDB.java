/*
 * Reads and writes TemplateConfigSetup rows in the Template_Config_Setup table, building on
 * BaseObjectDB. Reads go through loadData, which lets the base class read its fields before
 * reading the template ID, the creation setup XML, the gzipped landing page JSON and the lock
 * flag; findByTemplateId and getLandingPageData query by template ID instead of row ID. insert and
 * update write the columns themselves with prepared statements, storing empty byte arrays as SQL
 * NULL and the lock flag as 1 or 0. Every call takes its connection and SQL formatter from the
 * AppContext it is given.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.ByteArrayInputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;

public class TemplateConfigSetupDB extends BaseObjectDB<TemplateConfigSetup> implements IDestroy
{
	private static final Logger _logger = LogMgr.getLogger(TemplateConfigSetupDB.class);
	// the name of the db table
	public static final String TABLENAME = "Template_Config_Setup";
	
	/**
	 * Names of the columns in the db table.
	 */
	public class Columns
	{

		/**
		 * insert builds its SQL from these constants, but update spells the same names out in its
		 * text, so a rename must change the update statement too.
		 */
		public final static String TEMPLATEID = "Template_Id";
		public final static String DOCCREATIONSETUPXML = "DocCreation_Setup_XML";
		public final static String LANDINGPAGEJSON = "landing_page_JSON";
		public final static String LOCKPROJECTSTATUS = "lock_project_status";
	}
	/**

	 * Returns table name
	 * 
	 */
	@Override
	protected String tableName()
	{
		return TABLENAME;
	}

	@Override
	protected TemplateConfigSetup makeItem()
	{
		// Gives findByTemplateId an empty setup to fill from the result row.
		return new TemplateConfigSetup();
	}

	/**
	 * Left empty; insert and update in this class bind this table's columns themselves.
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter,
			TemplateConfigSetup object)
	{

	}

	/**
	 * Loads item by specified id
	 * 
	 * @throws SQLException
	 */
	public boolean load(AppContext ctx, String id, TemplateConfigSetup base)
			throws SQLException
	{
		
		
		return super.load(ctx, TABLENAME, id, base);
	}

	/**
	 * Loads the setup's data from the current row of the result set.
	 * 
	 * @param rs
	 *            ResultSet positioned on the row to read.
	 * @param setup
	 *            setup to fill.
	 * @return true if loaded successfully.
	 * @throws SQLException
	 */
	@Override
	protected boolean loadData(ResultSet rs, TemplateConfigSetup setup)
			throws SQLException
	{
		// The base fields are read first; a false result skips the setup's own columns and is
		// returned as is.
		boolean retval=super.loadData(rs, setup);
			
		if(retval)
		{
		try
		{
			
			// These setters raise _Modified and the change flags when values differ;
			// findByTemplateId resets only _Modified afterwards.
			setup.setTemplateID(JdbcUtility.getID(rs, Columns.TEMPLATEID));
			setup.setCreationSetupXML(JdbcUtility.getBytes(rs, Columns.DOCCREATIONSETUPXML));
			// A null or empty column leaves the landing page model unset.
			setup.setLandingPageBinaryJSON(JdbcUtility.getBytes(rs, Columns.LANDINGPAGEJSON));
		
			setup.setLockProjectStatus(JdbcUtility.getBoolean(rs, Columns.LOCKPROJECTSTATUS));
			
			retval = true;
		} catch (SQLException | RuntimeException ex)
		{

			// Logged here and rethrown unchanged, so the caller still sees the original exception.
			_logger.log(Level.SEVERE, "loadData", ex);
			throw ex;
		}

		}
		return retval;
	}
	/**
	 * Searches for the non-deleted setup of the template with the given id.
	 * 
	 * @param ctx
	 * @param templateId
	 * @return the setup of the template, or empty if none is found or the id is not valid
	 * @throws SQLException
	 */
	public Optional<TemplateConfigSetup> findByTemplateId(AppContext ctx, String templateId) throws SQLException
	{
		
		// A malformed ID returns empty without touching the database.
		if(!IdGenerator.isIDFormat(templateId))
		{
			return Optional.empty();
		}
		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		formatter.addIdWhereField(templateId, Columns.TEMPLATEID, (short) 1);
		// Rows flagged as deleted are excluded.
		formatter.addBooleanWhereField(false, "Deleted");
		
		String statementString = formatter.getStatement();
	
			try (Statement s = ctx.getConnection().createStatement();
			     ResultSet rs = s.executeQuery(statementString)) {
				// Only the first matching row is read; any further rows for the same template are
				// ignored.
				if (rs.next()) {
					TemplateConfigSetup setup = makeItem();
					boolean retval = loadData(rs, setup);
					if(retval)
					{
						setup.setLoaded(true);
						// Clears the _Modified flag that the setters in loadData raised; the
						// landing page and creation setup change flags stay as loadData left them.
						setup.setModified(false);
						return Optional.of(setup);
					}	
				}
	
			} catch (SQLException ex) {
				_logger.log(Level.SEVERE, "TemplateConfigSetupDB::findByTemplateId", ex);
				throw ex;
			}
		
		
		return Optional.empty();
	}

	
	/**
	 * Saves subitems of BaseObject; a template config setup has none.
	 * 
	 * @throws SQLException
	 */
	@Override
	protected void saveSubitems(AppContext ctx, TemplateConfigSetup object)
			throws SQLException, Exception
	{

	}

	/**
	 * Inserts item into DB.
	 * 
	 * @throws SQLException
	 */
	@Override
	public void insert(AppContext ctx, String id, TemplateConfigSetup base)
			throws SQLException, Exception, NameConflictException
	{
		
			// The table name is written out here rather than taken from TABLENAME, so both must
			// change together; the row key comes from the id argument, not from the object's own
			// ID.
			String statementString = "INSERT INTO Template_Config_Setup(id, " + Columns.TEMPLATEID + ", "
			+ Columns.DOCCREATIONSETUPXML + ", "
			+ Columns.LANDINGPAGEJSON + ", "
			+ Columns.LOCKPROJECTSTATUS + ") VALUES (?, ?,?,?,?)";
		
		
		
		
		TemplateConfigSetup config = base;
		
		try (PreparedStatement prepStatement = ctx.getConnection().prepareStatement(statementString)) {
			
			prepStatement.setString(1, id);
			prepStatement.setString(2, config.getTemplateID());
			byte[] documentCreationSetup = config.getCreationSetupXML();

			// Null or empty XML is stored as SQL NULL instead of a zero-length binary value.
			if (documentCreationSetup != null && documentCreationSetup.length > 0) {
				ByteArrayInputStream inputColumns = new ByteArrayInputStream(documentCreationSetup);
				prepStatement.setBinaryStream(3, inputColumns, documentCreationSetup.length);
			} else {
				prepStatement.setNull(3, java.sql.Types.VARBINARY);
			}
			
			// Already gzipped; with no landing page setup the array is empty and the column
			// becomes NULL.
			byte[] landingPageBinary = config.getLandingPageBinaryJson();

			if (landingPageBinary != null && landingPageBinary.length > 0) {
				ByteArrayInputStream inputColumns = new ByteArrayInputStream(landingPageBinary);
				prepStatement.setBinaryStream(4, inputColumns, landingPageBinary.length);
			} else {
				prepStatement.setNull(4, java.sql.Types.VARBINARY);
			}
			
			// Stored as 1 for true and 0 for false, the same encoding update uses.
			prepStatement.setShort(5, (short) (config.isLockProjectStatus() ? 1 : 0));

			prepStatement.execute();
		} catch (SQLException ex) {
			// The SQL text is logged with the error before it is rethrown.
			_logger.logp(Level.SEVERE,null,"insert",statementString, ex);
			throw ex;
		} catch (RuntimeException ex) {
			_logger.logp(Level.SEVERE,null,"insert",statementString, ex);
			throw ex;
		}	
		
	}
	
	/**
	 * Updates item in DB.
	 * 
	 * @throws Exception
	 */
	@Override
	public void update(AppContext ctx, TemplateConfigSetup base) throws SQLException, Exception
	{
		String statementString = null;
		// Rewrites every column, including Deleted from the object's own flag, and matches the row
		// by its object ID.
		statementString = "UPDATE Template_Config_Setup SET Template_Id= ?, Deleted= ?, DocCreation_Setup_XML= ?, landing_page_JSON= ?, lock_project_status= ? "
				+ "WHERE ID = ?";
		
		try (PreparedStatement pstmt = ctx.getConnection().prepareStatement(statementString)) {
			pstmt.setString (1, base.getTemplateID());
			pstmt.setShort(2, (short) (base.isDeleted() ? 1 : 0));

			byte[] documentCreationSetup = base.getCreationSetupXML();

			if (documentCreationSetup != null && documentCreationSetup.length > 0) {
				ByteArrayInputStream inputColumns = new ByteArrayInputStream(documentCreationSetup);
				pstmt.setBinaryStream(3, inputColumns, documentCreationSetup.length);
			} else {
				pstmt.setNull(3, java.sql.Types.VARBINARY);
			}

			byte[] binaryLandingPage = base.getLandingPageBinaryJson();
			
			if (binaryLandingPage != null && binaryLandingPage.length > 0) {
				ByteArrayInputStream inputColumns = new ByteArrayInputStream(binaryLandingPage);
				pstmt.setBinaryStream(4, inputColumns, binaryLandingPage.length);
			} else {
				pstmt.setNull(4, java.sql.Types.VARBINARY);
			}

			pstmt.setShort(5, (short) (base.isLockProjectStatus() ? 1 : 0));
			pstmt.setString(6, base.getObjectID());
			pstmt.executeUpdate();
		} catch (Exception ex) {
			_logger.log(Level.SEVERE, "update", ex);
			throw ex;
		}
			
	}
	
	/**
	 * Marks an item in the DB as deleted.
	 * 
	 * @throws SQLException
	 */
	public void markAsDeleted(AppContext ctx, String id) throws SQLException,
			Exception, SQLForeignKeyException
	{
		// Delegates to the base class with this table's name.
		markAsDeleted(ctx, id, TABLENAME, null, false);
	
		
	}
	public FetchResult<TemplateConfigSetup>loadBytemplateID(FetchHandler fh, AppContext ctx, String id )
	{
		
		// Loads through the base class, matching on Template_Id instead of the row ID.
		return loadByColumnId(fh, ctx, id, Columns.TEMPLATEID);
	}

	/**
	 * Setups resultfields for BaseObject-descendant; nothing to add here.
	 * 
	 * @param formatter
	 *            formatter to configure.
	 */
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter)
	{
        
	}

	@Override
	public void destroy(AppContext ctx, String id) throws SQLException
	{
		
		destroy(ctx, id, TABLENAME);
	}
	public TemplateConfigSetup getLandingPageData(AppContext ctx, String templateID) throws SQLException
	{
		// Always returns a new setup: with no matching row it stays empty, otherwise only the
		// template ID and landing page are filled and it is not marked loaded.
		TemplateConfigSetup templateConfig = new TemplateConfigSetup();
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

		formatter.clear();
		formatter.setView(TABLENAME);

		// Only the landing page column is selected, and unlike findByTemplateId no Deleted filter
		// is added.
		formatter.addResultField(Columns.LANDINGPAGEJSON);		
		formatter.addIdWhereField(templateID, Columns.TEMPLATEID, (short) 1);
		
		try (Statement s = ctx.getConnection().createStatement();
		     ResultSet rs = s.executeQuery(formatter.getStatement()))
		{
			if (rs.next()) {
				templateConfig.setTemplateID(templateID);
				templateConfig.setLandingPageBinaryJSON(JdbcUtility.getBytes(rs, Columns.LANDINGPAGEJSON));
			}
			
			return templateConfig;

		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "TemplateConfigSetupDB: getLandingPageData", e);
			throw e;
		} catch (JSONException e) {
			_logger.log(Level.SEVERE, "TemplateConfigSetupDB: getLandingPageData - JSON Issue", e);
			// JSON parsing errors are rethrown as WebCenterRemoteException with the
			// unknown-exception tag.
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
		} 
	}
}
