/*
 * Diffs project attributes keyed by attribute ID, and compares matched pairs with a
 * ProjectAttributeComparison predicate built by ComparePredicates.isEqual.
 */
package com.dorviza.webcenter.graph.saver.diff;

import com.dorviza.webcenter.migration.compare.ProjectAttributeComparison;
import com.dorviza.webcenter.migration.compare.functional.ComparePredicates;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.ProjectAttribute;

public class ProjectAttributesDiff extends DiffCollection<ProjectAttribute> {

    public ProjectAttributesDiff() {
        super(BaseAttrValue::getAttributeID, ComparePredicates.isEqual(ProjectAttributeComparison::new));
    }

}
