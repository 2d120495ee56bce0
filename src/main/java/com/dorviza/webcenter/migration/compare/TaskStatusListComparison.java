/*
 * Pairs source and target task statuses by status name under entity type TASK_STATUS, and compares
 * each pair with a TaskStatusComparison.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.WcStatus;

import java.util.List;

public class TaskStatusListComparison extends ConfigListComparison<WcStatus> {
    public TaskStatusListComparison(List<WcStatus> source, List<WcStatus> target) {
        super(source, target, WcStatus::getStatusName, EntityType.TASK_STATUS);
    }

    @Override
    protected ConfigComparison<WcStatus> getComparison(WcStatus source, WcStatus target) {
        return new TaskStatusComparison(source, target);
    }

    @Override
    protected DifferenceCollection createDifferences(){
        DifferenceCollection coll = super.createDifferences();
        // Adds NAME and ICON so the list columns match what each status comparison records.
        coll.addFields(TaskStatusComparison.fields);
        return coll;
    }
}
