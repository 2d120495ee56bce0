/*
 * Diffs project creation role setups keyed by role ID, with the equality of matched pairs decided
 * by a ProjectCreationRolesSetupComparison predicate from ComparePredicates.isEqual.
 */
package com.dorviza.webcenter.graph.saver.diff;

import com.dorviza.webcenter.migration.compare.ProjectCreationRolesSetupComparison;
import com.dorviza.webcenter.migration.compare.functional.ComparePredicates;
import com.dorviza.webcenter.src.root.ProjectCreationRolesSetup;

public class ProjectCreationRolesSetupDiff extends DiffCollection<ProjectCreationRolesSetup> {
    public ProjectCreationRolesSetupDiff() {
        super(ProjectCreationRolesSetup::getRoleID, ComparePredicates.isEqual(ProjectCreationRolesSetupComparison::new));
    }
}
