package com.dorviza.webcenter.configuration.xml.workflow;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.EntityReference;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Re-maps the references inside an imported workflow definition to the target system's entities.
 */
public interface IWorkflowXmlImporter {

	/**
	 * The workflow of a task type.
	 */
	void importData(EntityReference ref, Supplier<byte[]> getter, Consumer<byte[]> setter, DependencyImporter importer);

	/**
	 * The workflow of a project task; projectRef and taskTypeRef are the task's project (or
	 * template) and task type in the source graph.
	 */
	void importData(EntityReference ref, Supplier<byte[]> getter, Consumer<byte[]> setter, DependencyImporter importer,
			EntityReference projectRef, EntityReference taskTypeRef);
}
