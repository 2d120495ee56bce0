/*
 * Diffs project group members keyed by their generated member key, treating matched pairs as equal
 * when the ProjectGroupMemberComparison predicate accepts them.
 */
package com.dorviza.webcenter.graph.saver.diff;

import com.dorviza.webcenter.migration.compare.ProjectGroupMemberComparison;
import com.dorviza.webcenter.migration.compare.functional.ComparePredicates;
import com.dorviza.webcenter.src.root.ProjectGroupMember;

public class ProjectGroupMembersDiff extends DiffCollection<ProjectGroupMember> {
    public ProjectGroupMembersDiff() {
        super(ProjectGroupMember::generateMemberKey, ComparePredicates.isEqual(ProjectGroupMemberComparison::new));
    }

}
