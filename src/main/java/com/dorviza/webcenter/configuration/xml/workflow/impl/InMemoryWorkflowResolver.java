package com.dorviza.webcenter.configuration.xml.workflow.impl;

import com.dorviza.webcenter.configuration.xml.workflow.IWorkflowXmlResolver;
import com.dorviza.webcenter.graph.EntityGraph;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.log.LogMgr;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.Optional;
import java.util.logging.Logger;

/**
 * Replaces the id of each task type reference in a workflow definition by the task type's key in
 * the entity graph (found by id, else by name), as XmlDOMResolver does for the other XML kinds.
 */
public class InMemoryWorkflowResolver implements IWorkflowXmlResolver {
	private static final Logger logger = LogMgr.getLogger(InMemoryWorkflowResolver.class);

	@Override
	public byte[] resolveWorkflow(String taskTypeId, byte[] workflowXml, EntityGraph graph) {
		Optional<WorkflowTaskTypeReferences> read;
		try {
			read = WorkflowTaskTypeReferences.read(workflowXml);
		}
		catch (WebCenterRemoteException e) {
			// A read failure leaves the XML unresolved instead of failing, which keeps the
			// promised non-null result.
			logger.warning(String.format("Could not read the workflow of task type %s, left unresolved", taskTypeId));
			return workflowXml;
		}
		// Without task type references the XML is returned as given, not re-serialized.
		if (read.isEmpty() || read.get().getReferences().isEmpty()) {
			return workflowXml;
		}
		int notFound = 0;
		for (WorkflowTaskTypeReferences.TaskTypeReference reference : read.get().getReferences()) {
			// The id is looked up first. The name is tried as a graph key only when the id finds
			// nothing.
			Optional<EntityReference> node = reference.getId().flatMap(id -> graph.getNode(EntityType.TASK_TYPE, id));
			if (node.isEmpty()) {
				node = reference.getName().flatMap(name -> graph.getNodeByKey(EntityType.TASK_TYPE, name));
			}
			if (node.isPresent()) {
				// The graph key replaces the id in both the model and the DOM element.
				reference.setId(node.get().getKey());
			} else {
				// An unresolved reference keeps its original id. Only one warning is logged, with
				// the total count.
				notFound++;
			}
		}
		if (notFound > 0) {
			logger.warning(String.format("Could not resolve %d task type reference(s) in the workflow of task type %s", notFound, taskTypeId));
		}
		// Serialized from the updated DOM.
		return read.get().toXML();
	}
}
