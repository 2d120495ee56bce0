/*
 * Value object linking a document to a parent through the parent's editor document id and the
 * index of the reference.
 */
package com.dorviza.webcenter.structuredcontent;

import java.io.Serializable;

public class FontoParent implements Serializable {
    private static final long serialVersionUID = 1L;

    String fontoDocumentId = null;
    String referenceIndex = null;

    public FontoParent(String fontoDocumentId, String referenceIndex) {
        this.fontoDocumentId = fontoDocumentId;
        this.referenceIndex = referenceIndex;
    }

    public String getReferenceIndex() {
        return referenceIndex;
    }

    public String getFontoDocumentId() {
        return fontoDocumentId;
    }

    /**
     * Null-safe over both fields and consistent with equals, which list contains checks rely on
     * when skipping duplicate parents; since the subclass can change both fields, an instance's
     * hash changes with them.
     */
    @Override
    public int hashCode(){
        final int prime = 31;
        int result = 1;
        result = prime * result + ((fontoDocumentId == null) ? 0 : fontoDocumentId.hashCode());
        result = prime * result + ((referenceIndex == null) ? 0 : referenceIndex.hashCode());
        return result;
    }

    @Override
    public boolean equals( Object obj ){
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing classes means a FontoParent never equals a MutableFontoParent with the same
        // fields.
        if (getClass() != obj.getClass())
            return false;
        FontoParent other = (FontoParent) obj;
        if (fontoDocumentId == null) {
            if (other.fontoDocumentId != null)
                return false;
        } else if (!fontoDocumentId.equals(other.fontoDocumentId))
            return false;
        if (referenceIndex == null) {
            if (other.referenceIndex != null)
                return false;
        } else if (!referenceIndex.equals(other.referenceIndex))
            return false;
        return true;
    }
}
