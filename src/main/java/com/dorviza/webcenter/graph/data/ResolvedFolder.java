/*
 * Extends Folder with an optional ComplexApprovalRule; the getter wraps the rule, which may be
 * null, in an Optional.
 */
package com.dorviza.webcenter.graph.data;

import com.dorviza.webcenter.src.root.ComplexApprovalRule;
import com.dorviza.webcenter.src.root.Folder;

import java.util.Optional;

public class ResolvedFolder extends Folder {

	private static final long serialVersionUID = 1L;

	protected ComplexApprovalRule approvalRule;

	public void setApprovalRule(ComplexApprovalRule approvalRule) {
		this.approvalRule = approvalRule;
	}

	public Optional<ComplexApprovalRule> getApprovalRule() {
		return Optional.ofNullable(approvalRule);
	}

}
