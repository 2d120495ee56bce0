package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;

import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Answers approver questions for projects using the complex approval rules.
 */
public class ProjectApproverMgr extends BaseMgr
{
/**
  * Is User person one of the approvers on the project?
  *
  * @param ctx
  * @param projectID
  * @param approverID user id or group id
  * @param approverGroupType Whether the approver is a group or user
  *
  */
public boolean isProjectApprover(AppContext ctx, String projectID, String approverID, boolean approverGroupType) 
	throws SQLException, Exception {
	// Any project rule of this project naming the approver counts.
	boolean retval = false;
	
	try	{
		ComplexApprovalRuleDB complexApprovalRuleDB = new ComplexApprovalRuleDB();
		Vector<ComplexApprovalRule> appRules = null;
		// A group ID goes in the group slot and a user ID in the user slot; the other slot is null
		// so only one kind is matched.
		if(approverGroupType)
			appRules = complexApprovalRuleDB.findByApproverIDProjectID(ctx, projectID, null, approverID, true);
		else appRules = complexApprovalRuleDB.findByApproverIDProjectID(ctx, projectID, approverID, null, true);
		if(appRules != null && appRules.size() > 0)
			return true;
	} catch (SQLException ex) {
		LogMgr.getLogger().logp(Level.SEVERE,"ProjectApproverMgr","isProjectApprover",ex.toString());
		throw ex;
	} catch (Exception ex) {
		LogMgr.getLogger().logp(Level.SEVERE,"ProjectApproverMgr","isProjectApprover",ex.toString());
		throw ex;
	}		
	return retval;
}
	
}
