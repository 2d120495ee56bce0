/*
 * Loads task types whose checklist, statuses and specifications are filled in after lookup.
 * loadKey and loadId are defaults that wrap loadByKey and loadByID in a supplier passed to
 * loadTaskType. That method attaches child lists keyed by the task type's object id. Implementers
 * supply the raw lookups and the three list loaders rather than overriding loadKey or loadId.
 */
package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.src.root.WcTaskType;
import com.dorviza.webcenter.src.root.WcTaskTypeChecklistItem;
import com.dorviza.webcenter.src.root.WcTaskTypeSpecification;
import com.dorviza.webcenter.src.root.WcTaskTypeStatus;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

public interface ITaskTypeLoader extends IEntityLoader<WcTaskType> {

    List<WcTaskTypeSpecification> loadSpecifications(String taskTypeId);

    @Override
    default Optional<WcTaskType> loadKey(String key) {
        return loadTaskType(() -> loadByKey(key));
    }

    Optional<WcTaskType> loadByKey(String key);

    @Override
    default Optional<WcTaskType> loadId(String id) {
        return loadTaskType(() -> loadByID(id));
    }

    Optional<WcTaskType> loadByID(String id);

    /**
     * The supplier runs once. An empty result stays empty and triggers none of the three child
     * loads. A found task type is mutated and returned as the same instance.
     */
    default Optional<WcTaskType> loadTaskType(Supplier<Optional<WcTaskType>> tasktypeSupplier) {
        return tasktypeSupplier.get().map(tasktype -> {
            // Children are loaded in order checklist, statuses, then specifications, each by a
            // separate lookup on the same object id.
            tasktype.setChecklist(loadChecklistItems(tasktype.getObjectID()));
            tasktype.setStatusList(loadStatuses(tasktype.getObjectID()));
            tasktype.setSpecifications(loadSpecifications(tasktype.getObjectID()));
            return tasktype;
        });
    }

    List<WcTaskTypeStatus> loadStatuses(String taskTypeId);

    List<WcTaskTypeChecklistItem> loadChecklistItems(String taskTypeId);
}
