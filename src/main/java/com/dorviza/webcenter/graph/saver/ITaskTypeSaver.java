/*
 * Default createEmpty for task types: IndexUtils validates the reference key first, and the key
 * then becomes the name of a new task type instance obtained from EntityTypes.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.utils.IndexUtils;
import com.dorviza.webcenter.src.root.WcTaskType;

import java.util.Optional;

public interface ITaskTypeSaver extends IEntitySaver<WcTaskType> {


    default WcTaskType createEmpty(EntityReference reference, Optional<WcTaskType> sourceData) {
        IndexUtils.validateEntityKey(reference);
        WcTaskType tt = EntityTypes.taskType.newInstance();
        tt.setTaskTypeName(reference.getKey());
        return tt;
    }

}
