/*
 * Diffs task documents keyed by version ID and passes no equality predicate to the base class.
 */
package com.dorviza.webcenter.graph.saver.diff;

import com.dorviza.webcenter.src.root.ProjectWcTaskDoc;

public class TaskDocumentsDiff extends DiffCollection<ProjectWcTaskDoc> {

    public TaskDocumentsDiff() {
        super(ProjectWcTaskDoc::getVersionID, null);
    }
}
