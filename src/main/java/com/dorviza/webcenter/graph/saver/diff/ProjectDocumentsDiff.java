/*
 * Diffs project documents by document ID without an equality predicate, so every matched pair
 * counts as changed.
 */
package com.dorviza.webcenter.graph.saver.diff;

import com.dorviza.webcenter.src.root.ProjectDoc;

public class ProjectDocumentsDiff extends DiffCollection<ProjectDoc> {
    public ProjectDocumentsDiff() {
        super(ProjectDoc::getDocumentID, null);
    }
}
