package com.dorviza.webcenter.graph.saver.diff;

import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;

public class DocumentReferenceDiff extends DiffCollection<DocumentReferenceAttributeView> {

    public DocumentReferenceDiff() {
        super( v -> Integer.toString(v.getOrder()), null);  // no equality check: every matched pair counts as changed
    }
}
