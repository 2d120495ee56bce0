/*
 * Diffs task type statuses keyed by status ID, with an equality predicate that
 * ComparePredicates.isEqual builds from TaskTypeStatusComparison.
 */
package com.dorviza.webcenter.graph.saver.diff;

import com.dorviza.webcenter.migration.compare.TaskTypeStatusComparison;
import com.dorviza.webcenter.migration.compare.functional.ComparePredicates;
import com.dorviza.webcenter.src.root.WcTaskTypeStatus;

public class TaskTypeStatusDiff extends DiffCollection<WcTaskTypeStatus> {

    public TaskTypeStatusDiff() {
        super(WcTaskTypeStatus::getStatusID, ComparePredicates.isEqual(TaskTypeStatusComparison::new));
    }
}
