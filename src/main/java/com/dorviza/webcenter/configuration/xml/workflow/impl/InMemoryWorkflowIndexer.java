package com.dorviza.webcenter.configuration.xml.workflow.impl;

import com.dorviza.webcenter.configuration.xml.workflow.IWorkflowXmlIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.root.WcTaskType;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reads the task type references of a workflow definition from the XML itself; no workflow engine
 * is asked. Duplicates are dropped, first-seen order is kept.
 */
public class InMemoryWorkflowIndexer implements IWorkflowXmlIndexer {

	@Override
	public Iterable<EntityReference> getWorkflowDependencies(byte[] workflowXml, ProjectWcTask task) {
		return getWorkflowDependencies(workflowXml);
	}

	@Override
	public Iterable<EntityReference> getWorkflowDependencies(byte[] workflowXml, WcTaskType taskType) {
		return getWorkflowDependencies(workflowXml);
	}

	private Iterable<EntityReference> getWorkflowDependencies(byte[] workflowXml) {
		// Unreadable XML is not caught here: read throws a remote error instead of returning
		// empty.
		return WorkflowTaskTypeReferences.read(workflowXml)
			.map(workflow -> {
				Set<EntityReference> references = new LinkedHashSet<>();
				// toEntityReference has already set an id that is not in database format to null.
				// Such a reference is kept only if it has a name.
				workflow.getReferences().stream()
					.map(WorkflowTaskTypeReferences.TaskTypeReference::toEntityReference)
					// A reference with neither id nor name cannot be looked up.
					.filter(ref -> ref.getId() != null || ref.getKey() != null)
					.forEach(references::add);
				return (Iterable<EntityReference>) references;
			})
			.orElse(Collections.emptySet());
	}
}
