/*
 * Default createEmpty for task statuses: a new WcStatus whose status name is the reference key,
 * with other fields left at the constructor defaults.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.src.root.WcStatus;

import java.util.Optional;

public interface ITaskStatusSaver extends IEntitySaver<WcStatus> {


    default WcStatus createEmpty(EntityReference reference, Optional<WcStatus> sourceData) {
        WcStatus result = new WcStatus();
        result.setStatusName(reference.getKey());
        return result;
    }

}
