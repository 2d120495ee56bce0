/*
 * Gives code in this package direct write access to a ComplexStageApprover's protected ID fields,
 * without ID-format checks, change flag or related-field resets.
 */
package com.dorviza.webcenter.src.root;

public class ComplexStageApproverEditor
{
	private final ComplexStageApprover approver;

	public ComplexStageApproverEditor(ComplexStageApprover approver)
	{
		this.approver = approver;
	}

	public void setUserID(String userID)
	{
		// Unlike ComplexStageApprover.setUserID, leaves _approverGroupID, _approverType and
		// _Modified unchanged.
		approver._approverUserID = userID;
	}

	public void setGroupID(String groupID)
	{
		approver._approverGroupID = groupID;
	}

	public void setOriginalApproverGroupID(String id)
	{
		approver._originalApproverGroupID = id;
	}

	public void setOriginalApproverID(String id)
	{
		approver._originalApproverID = id;
	}

	public void setStageID(String stageId)
	{
		approver._approvalStageID = stageId;
	}
}
