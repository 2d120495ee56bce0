/*
 * Writes a rule's master user and group directly, bypassing the rule setters' ID format check and
 * modified flag.
 */
package com.dorviza.webcenter.src.root;

public class ComplexApprovalRuleEditor
{
	private final ComplexApprovalRule rule;

	public ComplexApprovalRuleEditor(ComplexApprovalRule rule)
	{
		this.rule = rule;
	}

	public void setApprovalMasterUserID(String userID) {
		rule._masterUser = userID;
	}

	public void setApprovalMasterGroupID(String groupID) {
		rule._masterGroup = groupID;
	}
}
