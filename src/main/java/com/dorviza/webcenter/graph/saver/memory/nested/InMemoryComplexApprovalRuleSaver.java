/*
 * Applies an incoming approval rule to in-memory resolved projects, templates, folders and
 * documents through one generic helper that takes a setter reference for the target field. Each
 * public method passes the incoming object, the existing object and the rule. Only the existing
 * object ever receives a live rule; the incoming object is touched only to clear a deleted rule.
 * The transformRule hook runs before a live rule is stored.
 */
package com.dorviza.webcenter.graph.saver.memory.nested;

import com.dorviza.webcenter.graph.data.ResolvedFolder;
import com.dorviza.webcenter.graph.data.ResolvedProject;
import com.dorviza.webcenter.graph.data.ResolvedProjectDoc;
import com.dorviza.webcenter.graph.data.ResolvedTemplate;
import com.dorviza.webcenter.graph.saver.IComplexApprovalRuleSaver;
import com.dorviza.webcenter.src.root.ComplexApprovalRule;

import java.util.function.BiConsumer;

public class InMemoryComplexApprovalRuleSaver implements IComplexApprovalRuleSaver {

	/**
	 * A null rule means no change was sent, so only the existing object's rule is cleared and the
	 * incoming data is left alone.
	 */
	private <T> void updateRuleImpl(T data, T existing, ComplexApprovalRule rule, BiConsumer<T, ComplexApprovalRule> setter) {
		if (rule == null) {
			if (existing != null)
				setter.accept(existing, null);
			return;
		}
		
		// A deleted rule is cleared on the incoming data and on the existing object, if any.
		if (rule.isDeleted()) {
			setter.accept(data, null);
			if (existing != null)
				setter.accept(existing, null);
			return;
		}
		// Runs for every live rule, even when existing is null, so an override sees each rule
		// whether or not it is stored.
		transformRule(rule);
		
		// With no existing object the live rule is written nowhere, not even onto data.
		if (existing != null) {
			setter.accept(existing, rule);
		}
	}
	
	/**
	 * Empty here; an override can adjust the rule in place before it is assigned.
	 */
	protected void transformRule(ComplexApprovalRule rule) {}

	@Override
	public void updateRule(ResolvedProject project, ResolvedProject existing, ComplexApprovalRule rule) {
		updateRuleImpl(project, existing, rule, ResolvedProject::setApprovalRule);
	}

	@Override
	public void updateRule(ResolvedTemplate template, ResolvedTemplate existing, ComplexApprovalRule rule) {
		updateRuleImpl(template, existing, rule, ResolvedTemplate::setApprovalRule);
	}

	@Override
	public void updateRule(ResolvedFolder folder, ResolvedFolder existing, ComplexApprovalRule rule) {
		updateRuleImpl(folder, existing, rule, ResolvedFolder::setApprovalRule);
	}

	@Override
	public void updateDocumentRule(ResolvedProjectDoc doc, ResolvedProjectDoc existing, ComplexApprovalRule rule) {
		updateRuleImpl(doc, existing, rule, ResolvedProjectDoc::setDocumentApprovalRule);
	}

	@Override
	public void updateVersionRule(ResolvedProjectDoc doc, ResolvedProjectDoc existing, ComplexApprovalRule rule) {
		updateRuleImpl(doc, existing, rule, ResolvedProjectDoc::setVersionApprovalRule);
	}

}
