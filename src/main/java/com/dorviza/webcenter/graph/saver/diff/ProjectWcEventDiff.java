/*
 * Diffs project events keyed by event ID, with the equality of matched pairs judged by a
 * ProjectWcEventComparison predicate.
 */
package com.dorviza.webcenter.graph.saver.diff;

import com.dorviza.webcenter.migration.compare.ProjectWcEventComparison;
import com.dorviza.webcenter.migration.compare.functional.ComparePredicates;
import com.dorviza.webcenter.src.root.ProjectWcEvent;

public class ProjectWcEventDiff extends DiffCollection<ProjectWcEvent> {
    public ProjectWcEventDiff( ) {
        super( ProjectWcEvent::getEventID, ComparePredicates.isEqual( ProjectWcEventComparison::new ));
    }
}
