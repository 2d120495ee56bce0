package com.dorviza.webcenter.configuration.xml.workflow;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.root.WcTaskType;

/**
 * Lists the entities a workflow definition refers to, for the dependency graph.
 */
public interface IWorkflowXmlIndexer {

	/**
	 * There is one overload per owner of a workflow: a project task or a task type.
	 */
	Iterable<EntityReference> getWorkflowDependencies(byte[] workflowXml, ProjectWcTask task);

	Iterable<EntityReference> getWorkflowDependencies(byte[] workflowXml, WcTaskType taskType);
}
