/*
 * Extends ProjectDoc with separate optional approval rules for the document and for its versions.
 */
package com.dorviza.webcenter.graph.data;

import com.dorviza.webcenter.src.root.ComplexApprovalRule;
import com.dorviza.webcenter.src.root.ProjectDoc;

import java.util.Optional;

public class ResolvedProjectDoc extends ProjectDoc {
	private static final long serialVersionUID = 1L;

	private ComplexApprovalRule versionApprovalRule;
	private ComplexApprovalRule documentApprovalRule;

	/**
	 * Copies the base fields through the ProjectDoc copy constructor. When the source is itself a
	 * ResolvedProjectDoc, both approval rules are carried over; otherwise they stay null.
	 */
	public ResolvedProjectDoc(ProjectDoc projectDoc) {
		super(projectDoc);

		if (projectDoc instanceof ResolvedProjectDoc resolvedProjectDoc) {
			this.versionApprovalRule = resolvedProjectDoc.versionApprovalRule;
			this.documentApprovalRule = resolvedProjectDoc.documentApprovalRule;
		}
	}

	public ResolvedProjectDoc() {
		// Default constructor
	}

	public void setVersionApprovalRule(ComplexApprovalRule approvalRule) {
		versionApprovalRule = approvalRule;
	}

	public Optional<ComplexApprovalRule> getVersionApprovalRule() {
		return Optional.ofNullable(versionApprovalRule);
	}

	public void setDocumentApprovalRule(ComplexApprovalRule approvalRule) {
		documentApprovalRule = approvalRule;
	}

	public Optional<ComplexApprovalRule> getDocumentApprovalRule() {
		return Optional.ofNullable(documentApprovalRule);
	}

	/**
	 * Returns this same instance when doc is a ResolvedProjectDoc. It returns empty for any other
	 * ProjectDoc and for null, since instanceof is false for null.
	 */
	public static Optional<ResolvedProjectDoc> safeCast(ProjectDoc doc) {
		if (doc instanceof ResolvedProjectDoc resolvedProjectDoc) {
			return Optional.of(resolvedProjectDoc);
		} else {
			return Optional.empty();
		}
	}

}
