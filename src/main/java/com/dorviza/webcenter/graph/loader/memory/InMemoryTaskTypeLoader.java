/*
 * Stores and loads task types in the in-memory model. Lookups by key and id query an injected
 * memory model under TASK_TYPE. The specification, status and checklist loaders return empty
 * lists. Inserts and updates run the shared InMemorySaver path and then save statuses,
 * specifications and checklists through three dedicated savers.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.IMemoryModel;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.loader.ITaskTypeLoader;
import com.dorviza.webcenter.graph.saver.ITaskTypeSaver;
import com.dorviza.webcenter.graph.saver.impl.TaskTypeCheckListSaver;
import com.dorviza.webcenter.graph.saver.impl.TaskTypeSpecificationSaver;
import com.dorviza.webcenter.graph.saver.impl.TaskTypeStatusSaver;
import com.dorviza.webcenter.src.root.WcTaskType;
import com.dorviza.webcenter.src.root.WcTaskTypeChecklistItem;
import com.dorviza.webcenter.src.root.WcTaskTypeSpecification;
import com.dorviza.webcenter.src.root.WcTaskTypeStatus;
import com.google.inject.Inject;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class InMemoryTaskTypeLoader extends InMemorySaver<WcTaskType> implements ITaskTypeLoader, ITaskTypeSaver {

	@Inject TaskTypeCheckListSaver checkListSaver;
	/**
	 * loadByKey and loadByID read from this injected model.
	 */
	@Inject IMemoryModel datamodel;
	@Inject TaskTypeSpecificationSaver taskTypeSpecificationSaver;
	@Inject TaskTypeStatusSaver taskTypeStatusSaver;



	@Override
	public Optional<WcTaskType> loadByKey(String key) {
		return datamodel.getByKey(EntityType.TASK_TYPE, key);
	}

	@Override
	public Optional<WcTaskType> loadByID(String id) {
		return datamodel.getByID(EntityType.TASK_TYPE, id);
	}

	/**
	 * Returns an immutable empty list for any identifier, so callers cannot add to the result.
	 */
	@Override
	public List<WcTaskTypeSpecification> loadSpecifications(String identifier) {
		return Collections.emptyList();
	}

	@Override
	public List<WcTaskTypeStatus> loadStatuses(String identifier) {
		return Collections.emptyList();
	}

	@Override
	public List<WcTaskTypeChecklistItem> loadChecklistItems(String identifier) {
		return Collections.emptyList();
	}

	@Override
	protected void copy(WcTaskType source, WcTaskType target) {
		target.copy(source);
	}

	@Override
	protected EntityType getType() {
		return EntityType.TASK_TYPE;
	}

	@Override
	public WcTaskType update(WcTaskType importObject, ImportData<WcTaskType> existingImportData) throws Exception {
		// With a placeholder there is no stored type, so the savers get null as the existing data.
		WcTaskType existingData = existingImportData.isPlaceHolder() ? null : existingImportData.getData();
		// Returns the imported object for a placeholder, otherwise the stored object after copy
		// has run.
		WcTaskType result = super.update(importObject, existingImportData);
		// The savers run on the result before its lists are replaced below, so they see the result
		// as copy left it.
		taskTypeStatusSaver.saveTaskTypeStatuses(result, existingData);
		taskTypeSpecificationSaver.saveTaskTypeSpecifications(result, existingData);
		checkListSaver.saveCheckLists(result, existingData);
		// Only for a real update: the stored instance's status, specification and checklist lists
		// are cleared and refilled from the imported object. The list objects are kept, so
		// references to them stay valid.
		if(result != importObject) {
			result.getStatusList().clear();
			result.getStatusList().addAll(importObject.getStatusList());
			result.getSpecifications().clear();
			result.getSpecifications().addAll(importObject.getSpecifications());
			result.getChecklist().clear();
			result.getChecklist().addAll(importObject.getChecklist());
		}
		return result;
	}

	@Override
	public WcTaskType insert(WcTaskType importObject) throws Exception {
		// super.insert returns the same instance it was given, so importObject and result are one
		// object here. Passing either to the savers is equivalent.
		WcTaskType result = super.insert(importObject);
		taskTypeStatusSaver.saveTaskTypeStatuses(importObject, null);
		taskTypeSpecificationSaver.saveTaskTypeSpecifications(importObject, null);
		checkListSaver.saveCheckLists(result, null);
		return result;
	}
}
