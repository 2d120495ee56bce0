/*
 * Loads every approval type whose Deleted flag is false, sorted by display order, into a Vector
 * the caller supplies. loadList builds the query on the context's select formatter and hands it to
 * approvalTypeList. That method runs the query on a statement from the context connection and
 * reuses ApprovalTypeDB.loadData to turn each row into an ApprovalType. cleanup passes the same
 * table to the inherited BaseMgr cleanup.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

public class ApprovalTypeListDB extends BaseMgr 
{
	public void loadList( AppContext ctx, Vector<ApprovalType> approvalTypeList ) 
			throws SQLException, Exception
	{
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

		// The formatter comes from the context, so clearing it first keeps fields from an earlier
		// query on it out of this one.
		formatter.clear();
		formatter.setView( ApprovalTypeDB.TABLENAME );
		formatter.addBooleanWhereField( false, "Deleted" );
		formatter.addOrderByField( ApprovalTypeDB.Columns.DISPLAY_ORDER );
		
	    try
	    {
	    	approvalTypeList( ctx, formatter, approvalTypeList );
	    }
	    catch ( Exception ex )
	    {
	    	LogMgr.getLogger().logp( Level.SEVERE, "ApprovalTypeListDB", "getLoadList", ex.getMessage());
	    	throw ex;
	    }	
	}

	private boolean approvalTypeList( AppContext ctx, SqlSelectFormatter formatter, Vector<ApprovalType> approvalTypeList )
	throws SQLException, Exception
	{
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;

		try
		{
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery( statementString );

			ApprovalTypeDB approvalTypeDB = new ApprovalTypeDB();
			ApprovalType  approvalType = null;
			// The list is emptied only after the query has run, so a failing query leaves the
			// caller's previous contents in place. Rows whose loadData returns false are skipped
			// rather than added.
			approvalTypeList.removeAllElements();

			while( rs.next() )
			{
				approvalType = new ApprovalType();
				retval = approvalTypeDB.loadData( rs, approvalType );
				if ( retval )
				{
					approvalType.successfulUpdate();
					approvalTypeList.addElement( approvalType );
				}
			}
		    retval = true;
		}
		catch( SQLException ex )
		{
			LogMgr.getLogger().severe( statementString );
			throw ex;
		}
		catch( Exception ex )
		{
			throw ex;
		}
		finally
		{
			// Close errors are swallowed so they cannot replace the exception or result coming out
			// of the try block.
			try
            {
	          	if ( null != rs )
	           	{
	           		rs.close();
	           	}
	            if ( null != s )
	            {
	            	s.close();
	            }
            }
            catch( SQLException ignore )
            {
            }
		}
		
		return retval;
	}
	
	/**
	 * Delegates to the table-based BaseMgr cleanup, passing approval_type and a fresh
	 * ApprovalTypeDB.
	 */
	public static void cleanup( AppContext ctx, int age, AtomicBoolean running ) throws SQLException, Exception
	{
		cleanup( ctx, age, running, ApprovalTypeDB.TABLENAME, new ApprovalTypeDB());
	}
}
