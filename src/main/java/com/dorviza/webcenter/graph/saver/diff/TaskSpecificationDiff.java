/*
 * Diffs project task specifications keyed by attribute ID, using an equality predicate that
 * ComparePredicates.isEqual builds from ProjectTaskSpecificationComparison.
 */
package com.dorviza.webcenter.graph.saver.diff;

import com.dorviza.webcenter.migration.compare.ProjectTaskSpecificationComparison;
import com.dorviza.webcenter.migration.compare.functional.ComparePredicates;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.ProjectWcTaskSpecification;

public class TaskSpecificationDiff extends DiffCollection<ProjectWcTaskSpecification> {

    public TaskSpecificationDiff() {
        // The key getter is referenced through BaseAttrValue, the type that declares
        // getAttributeID.
        super(BaseAttrValue::getAttributeID, ComparePredicates.isEqual(ProjectTaskSpecificationComparison::new));
    }
}
