/*
 * FontoParent with setters for both fields; because equals and hashCode use these fields, changing
 * them changes how the parent compares in lists and hash sets.
 */
package com.dorviza.webcenter.structuredcontent;

import java.io.Serializable;

public class MutableFontoParent extends FontoParent implements Serializable {
    private static final long serialVersionUID = 1L;

    public MutableFontoParent(String fontoDocumentId, String referenceIndex) {
        super(fontoDocumentId, referenceIndex);
    }

    public void setReferenceIndex(String referenceIndex) {
        this.referenceIndex = referenceIndex;
    }

    public void setFontoDocumentId(String fontoDocumentId) {
        this.fontoDocumentId = fontoDocumentId;
    }
}
