package com.dorviza.webcenter.configuration.xml.workflow.impl;

import com.dorviza.webcenter.configuration.xml.workflow.IWorkflowXmlImporter;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.importer.ImportEvent;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Re-maps the task type references of an imported workflow definition: a source database id is
 * mapped through the importer, otherwise the resolved key (or the task type name) is looked up in
 * the target. An unresolved reference loses its id and is reported as a warning, as in
 * AbstractXmlImporter.
 */
public class WorkflowXmlImporter implements IWorkflowXmlImporter {

	private static final String DESCRIPTION = "Workflow";

	@Override
	public void importData(EntityReference ref, Supplier<byte[]> getter, Consumer<byte[]> setter, DependencyImporter importer) {
		// A task type's workflow has no task context, so its warnings get no context suffix.
		importData(ref, getter, setter, importer, null, null);
	}

	@Override
	public void importData(EntityReference ref, Supplier<byte[]> getter, Consumer<byte[]> setter, DependencyImporter importer,
			EntityReference projectRef, EntityReference taskTypeRef) {
		Optional<WorkflowTaskTypeReferences> read = WorkflowTaskTypeReferences.read(getter.get());
		// Nothing to re-map: the XML is left as it is.
		if (read.isEmpty() || read.get().getReferences().isEmpty()) {
			return;
		}
		for (WorkflowTaskTypeReferences.TaskTypeReference reference : read.get().getReferences()) {
			// Only an id in database format is mapped as a source id. Any other id is treated as a
			// key.
			Optional<String> sourceId = reference.getId().filter(IdGenerator::isIDFormat);
			// Example: id "abc", which is not in id format, is looked up as key "abc". Without an
			// id, the name is the key.
			Optional<String> key = sourceId.isPresent() ? Optional.empty() : reference.getId().or(reference::getName);
			Optional<EntityReference> target = sourceId.isPresent()
					? importer.tryGetTargetBySourceId(EntityType.TASK_TYPE, sourceId.get())
					: key.flatMap(k -> importer.tryGetTargetByKey(EntityType.TASK_TYPE, k));
			if (target.isPresent()) {
				// The target's id replaces the source id or key in both model and XML.
				reference.setId(target.get().getId());
			} else {
				// not resolved: reset the id, to avoid a reference to an unrelated task type
				reference.setId("");
				// The name shown is the reference name, else the key, else the source id.
				String name = reference.getName().or(() -> key).orElse(sourceId.orElse(null));
				String context = taskTypeRef == null ? "" : String.format(" (task of task type %s in %s)", taskTypeRef, projectRef);
				importer.getImportListener().ifPresent(l -> l.onEvent(ImportEvent.WARNING, ref,
						new EntityReference(reference.getName().orElse(key.orElse(null)), EntityType.TASK_TYPE, sourceId.orElse(null)),
						String.format("Unresolved %s reference: %s '%s'%s", DESCRIPTION, EntityType.TASK_TYPE, name, context)));
			}
		}
		// Written back even when some references were reset, so the unresolved ones are stored
		// without an id.
		setter.accept(read.get().toXML());
	}
}
