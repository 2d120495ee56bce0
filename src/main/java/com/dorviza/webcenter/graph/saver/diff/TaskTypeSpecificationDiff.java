/*
 * Diffs task type specifications keyed by specification ID, with an equality predicate that
 * ComparePredicates.isEqual builds from TaskTypeSpecificationComparison and hands to the base
 * class.
 */
package com.dorviza.webcenter.graph.saver.diff;

import com.dorviza.webcenter.migration.compare.TaskTypeSpecificationComparison;
import com.dorviza.webcenter.migration.compare.functional.ComparePredicates;
import com.dorviza.webcenter.src.root.WcTaskTypeSpecification;

public class TaskTypeSpecificationDiff extends DiffCollection<WcTaskTypeSpecification> {
    public TaskTypeSpecificationDiff() {
        super(WcTaskTypeSpecification::getSpecificationID, ComparePredicates.isEqual(TaskTypeSpecificationComparison::new));
    }
}
