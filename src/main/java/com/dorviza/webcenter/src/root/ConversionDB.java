/*
 * Maps Conversion objects to the Conversions table, writing From_Tag, To_Tag, Factor and Deleted
 * through the update formatter. insert builds its own INSERT, while update, load and destroy pass
 * the table name to BaseObjectDB. Rows are read either from the plain table through loadData or
 * from a view with CONV_-prefixed columns through loadViewData. markAsDeleted refuses when a unit
 * in Attrib_units still points at the conversion.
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

public class ConversionDB extends BaseObjectDB<Conversion> implements IDestroy 
{
	private static final Logger logger = LogMgr.getLogger(ConversionDB.class);

	public class Columns
	{
		public static final String FromTag = "From_Tag";
		public static final String ToTag = "To_Tag";
		public static final String Factor = "Factor";
	}

	public static final String TABLENAME = "Conversions";

	/**
	 * Column names as they appear in a view that prefixes each Conversions column with CONV_, read
	 * by loadViewData.
	 */
	public class ViewColumns {
		public static final String ID          = "CONV_ID"; 
		public static final String Deleted     = "CONV_Deleted"; 
		public static final String LastModified= "CONV_last_modified"; 
		
		public static final String FromTag = "CONV_From_Tag"; 
		public static final String ToTag = "CONV_To_Tag"; 
		public static final String Factor = "CONV_Factor"; 
		
		public static final String Fuzz    = "CONV_Fuzz";               
	}
	
	@Override
	public void insert(AppContext ctx, String Id, Conversion base) throws SQLException, Exception {
		
		if (null == base) {
			throw new IllegalArgumentException("Argument(BaseObject) cannot be null .");
		}

		String sqlStatement = "";

		Statement statement = null;

		try {

			// Nothing is written and no ID is assigned when the object has no local modifications;
			// the method then returns without error.
			if (base.isLocalModified()) {
				SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
				formatter.clear();
				formatter.setView(TABLENAME);
				formatter.addIdField("ID", Id);

				this.setupData(formatter, base);

				sqlStatement = formatter.getInsertStatement();
				
				logger.logp(Level.INFO, "ConversionDB", "insert",sqlStatement);
				
				statement = ctx.getConnection().createStatement();
				statement.executeUpdate(sqlStatement);
				// The ID is set on the object only after the INSERT succeeds, so a failed insert
				// leaves the object without it.
				base.setObjectID(Id);

			}
		}catch (SQLException e) {
			logger.logp(Level.SEVERE, "ConversionDB", "insert",sqlStatement, e);
			
			throw e;
		} catch (Exception e) {
			logger.logp(Level.SEVERE, "ConversionDB", "insert",sqlStatement, e);
			
			throw e;
		} finally {

			// Closing happens on every path, and a failure while closing is dropped so it cannot
			// replace the exception being rethrown.
			try {
				if (null != statement) {
					statement.close();
				}
			} catch (SQLException e) {
			}
		}
	}
	
	/**
	 * @see com.dorviza.webcenter.src.root.BaseObjectDB#update(com.dorviza.webcenter.src.util.AppContext,
	 *      com.dorviza.webcenter.src.root.BaseObject)
	 */
	@Override
	public void update(AppContext ctx, Conversion base) throws SQLException,Exception 
	{
		if (null == base) {
			throw new IllegalArgumentException("Argument(BaseObject) cannot be null.");
		}

		super.update(ctx, TABLENAME, base);
	}

	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
	}

	/**
	 * @see com.dorviza.webcenter.src.root.BaseObjectDB#setupData(com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter,
	 *      com.dorviza.webcenter.src.root.BaseObject)
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, Conversion object) {
		// Exceptions here are logged and not rethrown, so the caller carries on with whatever
		// fields were already added.
		try {
			formatter.addStringField(Columns.FromTag, object.getFromName(), false);
			formatter.addStringField(Columns.ToTag, object.getToName(), false);
			formatter.addDoubleField(Columns.Factor, object.getFactor());
			
			formatter.addBooleanField("Deleted", object.isDeleted());
			
		} catch (Exception e) 
		{
			logger.logp(Level.SEVERE, "ConversionDB", "setupData",e.getMessage());
		}

	}

	@Override
	protected void saveSubitems(AppContext ctx, Conversion object)
			throws SQLException, Exception {
	}

	protected boolean loadData(ResultSet rs, JdbcUtility jdbcUtil,
			Conversion base) throws Exception
	{
		// Names and factor are read only when the base fields load; the setters mark the object
		// modified wherever the row differs from a fresh Conversion's defaults.
		boolean successful = super.loadData(rs, base);
		if (successful) {
			base.setFromName(JdbcUtility.getString(rs, Columns.FromTag));
			base.setToName(JdbcUtility.getString(rs, Columns.ToTag));
			base.setFactor(JdbcUtility.getDouble(rs, Columns.Factor));
		}

		return successful;
	}
	
	protected boolean loadViewData(ResultSet rs,JdbcUtility jdbcUtil, Conversion base) throws Exception
	{
		boolean successful = false;
		
		// View rows carry their own prefixed ID, Deleted and timestamp columns, so these are read
		// directly instead of through super.loadData; the returned flag stays false.
		base.setObjectID(JdbcUtility.getID(rs,ViewColumns.ID));
		base.setDeleted(JdbcUtility.getBoolean(rs,ViewColumns.Deleted));
		
		base.setModTimeStamp(rs.getTimestamp(ViewColumns.LastModified));
		
		base.setFromName(JdbcUtility.getString(rs, ViewColumns.FromTag));
		base.setToName(JdbcUtility.getString(rs, ViewColumns.ToTag));
		base.setFactor(JdbcUtility.getDouble(rs, ViewColumns.Factor));
				
		return successful;

	}

	/**
	 * @see com.dorviza.webcenter.src.root.BaseObjectDB#load(com.dorviza.webcenter.src.util.AppContext,
	 *      java.lang.String, java.lang.String, java.lang.Object)
	 */
	@Override
	public boolean load(AppContext ctx, String view, String Id, Conversion base) throws SQLException {
		return super.load(ctx, view, Id, base);
	}
	

	public void markAsDeleted(AppContext ctx, String Id) throws SQLException, SQLForeignKeyException, Exception
	{
		try 
		{
			// The in-use check comes first, so a referenced conversion is never flagged deleted.
			if (isInUse(ctx, Id))
				throw new SQLForeignKeyException("Conversion is in use.");
			
			super.markAsDeleted(ctx, Id, TABLENAME);
		} catch (SQLException x) 
		{
			logger.logp(Level.SEVERE, "ConversionDB", "markAsDeleted", x.getMessage());
			throw x;
		} 

	}
	
	// A conversion is in use when a unit refers to it as its metric or imperial conversion
	private boolean isInUse(AppContext ctx, String Id) throws SQLException, Exception 
	{
		boolean retval = false;
		
		// The Imp_Id query runs only when no Met_Id reference exists; for a conversion used only
		// as a unit's imperial conversion the first check is false and the second true.
		retval = existByForeignKey(ctx, "Attrib_units", "Met_Id", Id);
		
		if (!retval)
			retval = existByForeignKey(ctx, "Attrib_units", "Imp_Id", Id);

		return retval;
	}
	

	/**
	 * Unlike markAsDeleted, no in-use check is made before destroying.
	 */
	@Override
	public void destroy(AppContext ctx, String id) throws SQLException, Exception
	{
		super.destroy(ctx, id, TABLENAME);
	}

}
