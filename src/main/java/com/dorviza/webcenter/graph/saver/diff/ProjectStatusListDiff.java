/*
 * Diffs project status list items keyed by status ID, and compares matched pairs through a
 * ProjectStatusListItemComparison predicate from ComparePredicates.isEqual.
 */
package com.dorviza.webcenter.graph.saver.diff;

import com.dorviza.webcenter.migration.compare.ProjectStatusListItemComparison;
import com.dorviza.webcenter.migration.compare.functional.ComparePredicates;
import com.dorviza.webcenter.src.root.ProjectStatusesList;

public class ProjectStatusListDiff extends DiffCollection<ProjectStatusesList> {
    public ProjectStatusListDiff() {
        super(ProjectStatusesList::getStatusID, ComparePredicates.isEqual(ProjectStatusListItemComparison::new));
    }


}
