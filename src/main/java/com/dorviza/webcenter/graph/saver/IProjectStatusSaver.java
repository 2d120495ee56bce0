/*
 * Default createEmpty for custom project statuses: a new CustomProjectStatus whose status name is
 * the reference key, with no other field taken from the source data.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.src.root.CustomProjectStatus;

import java.util.Optional;

public interface IProjectStatusSaver extends IEntitySaver<CustomProjectStatus> {

    default CustomProjectStatus createEmpty(EntityReference reference,
                                            Optional<CustomProjectStatus> sourceData) {
        CustomProjectStatus status = new CustomProjectStatus();
        status.setStatusName(reference.getKey());
        return status;
    }

}
