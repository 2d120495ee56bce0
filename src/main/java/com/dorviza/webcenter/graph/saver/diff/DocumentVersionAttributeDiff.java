/*
 * Diffs document version attribute values keyed by attribute ID, with the equality of matched
 * pairs judged by a DocumentVersionAttributeComparison predicate from ComparePredicates.isEqual.
 */
package com.dorviza.webcenter.graph.saver.diff;

import com.dorviza.webcenter.migration.compare.DocumentVersionAttributeComparison;
import com.dorviza.webcenter.migration.compare.functional.ComparePredicates;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.DocVerAttrValue;

public class DocumentVersionAttributeDiff extends DiffCollection<DocVerAttrValue> {
    public DocumentVersionAttributeDiff() {
        super(BaseAttrValue::getAttributeID, ComparePredicates.isEqual(DocumentVersionAttributeComparison::new));
    }


}
