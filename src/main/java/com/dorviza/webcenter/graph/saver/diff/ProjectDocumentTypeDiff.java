/*
 * Diffs document type autonaming entries keyed by document type ID, comparing matched pairs with a
 * ProjectDoctypeAutonamingComparison predicate from ComparePredicates.isEqual.
 */
package com.dorviza.webcenter.graph.saver.diff;

import com.dorviza.webcenter.migration.compare.ProjectDoctypeAutonamingComparison;
import com.dorviza.webcenter.migration.compare.functional.ComparePredicates;
import com.dorviza.webcenter.src.root.DocTypeAutonaming;

public class ProjectDocumentTypeDiff extends DiffCollection<DocTypeAutonaming> {
    public ProjectDocumentTypeDiff() {
        super(DocTypeAutonaming::getDocTypeID, ComparePredicates.isEqual(ProjectDoctypeAutonamingComparison::new));
    }
}
