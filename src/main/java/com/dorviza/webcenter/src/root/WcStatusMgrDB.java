/*
 * Loads lists of statuses and runs periodic cleanup for the status table. loadStatusList builds
 * one SELECT on WC_Statuses: it adds optional caller criteria, always excludes soft-deleted rows
 * and orders by Display_Order. It then fills the caller's list through WcStatusDB.loadData.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

public class WcStatusMgrDB extends BaseMgr 
{
	private static final Logger logger = LogMgr.getLogger(WcStatusMgrDB.class);
	
	// ------------------------------------------------------------------------------------------
	
	public WcStatusMgrDB() {
		
	}
	// --------------------------------- Clean Up -------------------------------------
	public static void cleanup(AppContext ctx, int age, AtomicBoolean running) 
							throws java.sql.SQLException, Exception
	{
		// Delegates to the inherited BaseMgr cleanup with the status table and a fresh WcStatusDB
		// to act on it.
		cleanup(ctx, age, running, WcStatusDB.TABLENAME, new WcStatusDB());
	}
	
	/**
	 * Returns true only when at least one status was added, so an empty result returns false. A
	 * null or empty filterList adds no criteria.
	 */
	public boolean loadStatusList(AppContext ctx, List<WcStatus> list, @Nullable List<Criteria> filterList) 
									throws java.sql.SQLException 
	{
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(WcStatusDB.TABLENAME);
		
		// add the filtering
			
		if(CollectionUtils.checkForValue(filterList))
		{	
			Filter filter = new Filter();
			filter.buildWhereClause(formatter, filterList);
		}
		
		// skip deleted statuses and add the order info
		
		formatter.addBooleanWhereField(false, "Deleted");
		formatter.addOrderByField(WcStatusDB.Columns.DISPLAY_ORDER);

		// go get 'em
		
		WcStatusDB statusDB = new WcStatusDB();
		boolean retval = false;

		try (Statement s = ctx.getConnection().createStatement();
			ResultSet rs = s.executeQuery(formatter.getStatement()))
		{
			// The list is cleared only after the query has run, so a failing query leaves the
			// caller's list as it was.
			list.clear();
			while ( rs.next() )
			{
				WcStatus status = new WcStatus();
				 if ( statusDB.loadData(rs, status) )
				 {
					status.successfulUpdate();
					list.add(status);
					retval = true;
				 }
			 }
			
		} 
		catch (java.sql.SQLException ex) 
		{
			logger.log(Level.SEVERE, "WcStatusMgrDB::loadStatusList", ex);
			throw ex; 
		} 
		
		return retval;
	}
}
