/*
 * Task saver defaults: placeholders are refused, and two helpers settle the owner and creator
 * fields of an incoming task by checking the existing target task and the acting operator. Both
 * helpers write only into the incoming task.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.util.Optional;

public interface ITaskSaver extends IEntitySaver<ProjectWcTask> {


    /**
     * Tasks cannot be stubbed, because insertPlaceholder always throws
     * UnsupportedOperationException.
     */
    @Override default ProjectWcTask insertPlaceholder(EntityReference reference, Optional<ProjectWcTask> sourceData) throws Exception{
        throw new UnsupportedOperationException("Cannot create a placeholder for a task");
    }

    default void updateOwner(ProjectWcTask data, ProjectWcTask existing, Operator operator) {
        // The group flag survives only when the owner ID has the IdGenerator ID format; otherwise
        // it is cleared first, so the later check treats the owner as a single user or as absent.
        boolean hasImportId = IdGenerator.isIDFormat(data.getOwnerID());
        if (!hasImportId && data.isOwnerGroup()){
            data.setOwnerIsGroup(false);
        }
        // A group owner with an ID-format owner ID is kept exactly as imported.
        if (data.isOwnerGroup()) {
            return;
        }
        // the owner is not present or a single user
        if(existing != null &&  IdGenerator.isIDFormat(existing.getOwnerID())) {
            // An ID-format owner already in the target wins, with its group flag included. For
            // example, if the existing owner is in ID format and is a group, the data gets that
            // owner and the flag true, whatever the data held before.
            data.setOwner(existing.getOwnerID(), existing.isOwnerGroup());
        } else {
            // nothing usable in the target: the operator if the owner has an ID format, otherwise NULL
            data.setOwner(hasImportId ? operator.getUserID() : null, false);
        }
    }

    /**
     * For a new task, the creator comes from the operator: if the operator's delegate ID is in ID
     * format, the operator ID becomes the creator delegate and the delegator ID becomes the
     * creator; otherwise the user ID is the creator and there is no delegate. An existing task
     * keeps its stored creator and creator delegate.
     */
    default void updateCreator(ProjectWcTask task, ProjectWcTask existingInstance, Operator operator) {
        if (existingInstance == null) {
            if (IdGenerator.isIDFormat(operator.getDelegateID())) {
                task.setCreatorDelegateID(operator.getOperatorId());
                task.setCreatorID(operator.getDelegatorId());
            } else {
                task.setCreatorDelegateID(null);
                task.setCreatorID(operator.getUserID());
            }
        } else {
            task.setCreatorID(existingInstance.getCreatorID());
            task.setCreatorDelegateID(existingInstance.getCreatorDelegateID());
        }
        // The delegate ID is cleared in every case, whether the task is new or existing.
        task.setDelegateID(null);

    }
}
