package com.dorviza.webcenter.configuration.xml.workflow;

import com.dorviza.webcenter.graph.EntityGraph;

/**
 * Rewrites the references inside a workflow definition to the keys of the entity graph, for an
 * export.
 */
public interface IWorkflowXmlResolver {

	/**
	 * Never returns null: XML without references, or that cannot be read, comes back as given.
	 */
	byte[] resolveWorkflow(String taskTypeId, byte[] workflowXml, EntityGraph graph);
}
