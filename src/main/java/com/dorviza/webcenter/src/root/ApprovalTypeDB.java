/*
 * Maps ApprovalType objects to and from the approval_type table by filling in the hooks of
 * BaseObjectDB. Reading goes through loadData, which lets the base class read its shared columns
 * from the current row before this class reads name, label tag, level, display order and icon.
 * Writing goes through setupData, which adds the same five columns to an update formatter. The
 * public load, update, insert and destroy methods pass TABLENAME to the matching base methods.
 * markAsDeleted first asks isInUse and throws SQLForeignKeyException instead of marking when it
 * reports a use.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public  class ApprovalTypeDB extends BaseObjectDB<ApprovalType> implements  IDestroy
{
	private static final Logger logger = LogMgr.getLogger( ApprovalTypeDB.class );
	
	public static final String TABLENAME		= "approval_type";
	public class Columns
	{
		public static final String NAME			= "Type_Name";
		public static final String LABELTAG		= "Label_Tag";
		public static final String LEVEL		= "Approval_Level";
		public static final String DISPLAY_ORDER= "Display_Order";
		public static final String ICON			= "Icon";
	}
	/**
	 * AT_-prefixed names for the same five columns; loadData in this class reads the unprefixed
	 * Columns names, not these.
	 */
	public class ViewColumns
	{
		public static final String NAME			= "AT_Type_Name";
		public static final String LABELTAG		= "AT_Label_Tag";
		public static final String LEVEL		= "AT_Approval_Level";
		public static final String DISPLAY_ORDER= "AT_Display_Order";
		public static final String ICON			= "AT_Icon";
	}

	protected void setupResultFields( SqlSelectFormatter formatter )
	{
	}
	
	/**
	 * Returns false without touching the type-specific fields when the base class reports the row
	 * could not be loaded. The cursor must already be on a row, as ApprovalTypeListDB positions it
	 * with next() before each call.
	 */
	protected boolean loadData( ResultSet rs, ApprovalType approvaltype ) throws SQLException
	{
		boolean retval = false;

		retval = super.loadData( rs, approvaltype );
		if ( retval )
		{
			// Both SQL and runtime failures are logged with their message and rethrown unchanged,
			// so callers see the original exception.
			try
			{
				approvaltype.setTypeName( JdbcUtility.getString( rs, Columns.NAME ));
				approvaltype.setLabelTag( JdbcUtility.getString( rs, Columns.LABELTAG ));
				approvaltype.setApprovalLevel( JdbcUtility.getInt( rs, Columns.LEVEL ));
				approvaltype.setDisplayOrder(JdbcUtility.getInt( rs, Columns.DISPLAY_ORDER ));
				approvaltype.setIcon( JdbcUtility.getString( rs, Columns.ICON ));
			    retval = true;
			}
			catch( SQLException ex )
			{
				logger.logp( Level.SEVERE, "ApprovalTypeDB", "loadData", ex.getMessage() );
				throw ex;
			}
			catch( RuntimeException ex )
			{
				logger.logp( Level.SEVERE, "ApprovalTypeDB", "loadData", ex.getMessage() );
				throw ex;
			}
		}
		
		return retval;
	}

	public boolean load( AppContext ctx, String Id, ApprovalType base )
		throws SQLException, Exception
	{
		return super.load( ctx, TABLENAME, Id, base );
	}
	
	@Override
	protected void setupData( SqlUpdateFormatter updater, ApprovalType approvaltype )
	{
		// Any exception while adding fields is only logged, not rethrown, so the caller carries on
		// with whichever fields were already added.
		try
		{
			updater.addStringField( Columns.NAME, approvaltype.getTypeName(), false );
			updater.addStringField( Columns.LABELTAG, approvaltype.getLabelTag(), false );
			updater.addIntField( Columns.DISPLAY_ORDER , approvaltype.getDisplayOder());
			updater.addIntField( Columns.LEVEL , approvaltype.getApprovalLevel());
			updater.addStringField( Columns.ICON, approvaltype.getIcon(), false );
		}
		catch( Exception ex )
		{
			logger.logp( Level.SEVERE, "ApprovalTypeDB", "setupData", ex.getMessage() );
		}
	}
	public void update(AppContext ctx, ApprovalType base) throws SQLException, Exception
	{
		super.update( ctx, TABLENAME, base );
	}

	public void insert(AppContext ctx, String Id, ApprovalType base) throws SQLException, Exception
	{
		super.insert( ctx, TABLENAME, Id, base );
	}
	@Override
	protected void saveSubitems(AppContext ctx, ApprovalType object)
			throws SQLException, Exception
	{
	}

	/**
	 * Soft delete: when isInUse returns true nothing is marked and the caller gets
	 * SQLForeignKeyException instead.
	 */
	public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception, SQLForeignKeyException
	{
		if ( isInUse( ctx, Id ))
		{
			throw new SQLForeignKeyException( "Approval type is in use by other objects" );
		}
		else
		{
			markAsDeleted( ctx, Id, TABLENAME, Columns.NAME, false );
		}
	}
	
	private boolean isInUse( AppContext ctx, String Id )throws SQLException, Exception
	{
		return false;
	}
	
	@Override 
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception
	{
		destroy( ctx, Id, TABLENAME );
	}
	
}
