/*
 * Indexes projects with the shared project logic, and after import also passes a resolved
 * project's approval rule to the approval rule handler.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.src.root.Project;

public class ProjectIndexer extends GenericProjectIndexer<Project> {

	@Override
	public EntityReference getReference(Project data) {
		return EntityTypes.project.reference(data);
	}

	@Override
	public void afterImportDependents(EntityReference ref, Project data, DependencyImporter importer) {
		// The shared project import step runs first; the approval rule is handled only for a
		// resolved project that has a rule, with the same reference and importer.
		super.afterImportDependents(ref, data, importer);
		EntityTypes.project.castResolved(data).ifPresent(
			resolvedProject -> resolvedProject.getApprovalRule().ifPresent(
				rule -> approvalRuleHandler.afterImportDependents(ref, rule, importer)));
	}

}
