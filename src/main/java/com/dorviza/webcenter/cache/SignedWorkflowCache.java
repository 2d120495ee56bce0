/*
 * Keeps a static flag for whether signed workflows exist, starting false. refresh recomputes it:
 * the advanced task management license sets it true outright, otherwise it reflects the database
 * signature queries. A database error resets it to false and is logged. signedWorkflowAdded can
 * only raise the flag, so it stays set until the next refresh.
 */
package com.dorviza.webcenter.cache;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.ProjectWcTaskMgrDB;
import com.dorviza.webcenter.src.root.WcTaskTypeMgrDB;
import com.dorviza.webcenter.src.util.AppContext;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SignedWorkflowCache {
	
	private static final Logger logger =  LogMgr.getLogger(SignedWorkflowCache.class);
	
	private static boolean hasSignedWorkflows = false;

	public static void signedWorkflowAdded()
	{
		hasSignedWorkflows = true;
	}
	
	public static boolean hasSignedWorkflows()
	{
		return hasSignedWorkflows;
	}
	
	public static void refresh(AppContext ctx)
	{
		boolean hasAdvancedTaskManagement = TaskManagementLicense.hasAdvancedTaskManagementLicense();
		
		if (hasAdvancedTaskManagement)
		{
			hasSignedWorkflows = true;
		}
		else
		{
			try {
				// Because || short-circuits, project tasks are queried only when no task type has
				// a signature.
				hasSignedWorkflows = new WcTaskTypeMgrDB().hasTaskTypesWithSignature(ctx) || new ProjectWcTaskMgrDB().hasTasksWithSignature(ctx);
			} catch (SQLException e) {
				hasSignedWorkflows = false;
				logger.log(Level.SEVERE, "SignedWorkflowCache::refresh", e);
			}
		}
	}
}
