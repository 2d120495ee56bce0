/*
 * Loads the full PushThroughconfig list from the database on first request and keeps it in a
 * static field until flushCache clears it, after which the next call reloads. workflowConfigsExist
 * triggers the same load before testing for a non-empty list.
 */
package com.dorviza.webcenter.cache;

import com.dorviza.webcenter.src.root.PushThroughconfig;
import com.dorviza.webcenter.src.root.PushThroughconfigDB;
import com.dorviza.webcenter.src.util.AppContext;

import java.sql.SQLException;
import java.util.Vector;

public class ConnectionWorkflowCache {
	
	private static Vector<PushThroughconfig> _workflowConfigs = null;
	
	public static Vector<PushThroughconfig> getWorkflowConfigs(AppContext ctx) throws SQLException
	{
		if(_workflowConfigs == null)
		{
			PushThroughconfigDB pushThroughconfigDB = new PushThroughconfigDB();
			Vector<PushThroughconfig> workflowConfigs = new Vector<>();
			pushThroughconfigDB.loadList(ctx, workflowConfigs, true);
			
			// Assigned only after loadList returns, so an SQLException leaves the field null and
			// the next call retries the load.
			_workflowConfigs = workflowConfigs;
		}
		return _workflowConfigs;
	}
	
	public static void flushCache()
	{
		_workflowConfigs = null;
	}
	
    public static boolean workflowConfigsExist(AppContext ctx) throws SQLException
    {
    	getWorkflowConfigs(ctx);
    	if(_workflowConfigs != null && _workflowConfigs.size() > 0)
    	{
    		return true;
    	}
    	return false;
    }
}
