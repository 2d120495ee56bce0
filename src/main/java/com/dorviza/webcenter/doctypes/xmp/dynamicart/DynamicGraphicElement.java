/*
 * Graphic element that adds a placement-only flag and a second source reference pointing at the
 * graphic. That reference is kept apart from the inherited sourceReference.
 */
package com.dorviza.webcenter.doctypes.xmp.dynamicart;

import com.dorviza.webcenter.textcontent.gs1jaxb.SourceReferenceType;

import java.io.Serializable;

public class DynamicGraphicElement extends DynamicArtElement implements Serializable {
    private static final long serialVersionUID = -7435727034882214642L;
    private boolean forPlacementOnly;
    private SourceReferenceType graphicElementReference;

    public boolean isForPlacementOnly() {
        return forPlacementOnly;
    }

    public void setForPlacementOnly(boolean forPlacementOnly) {
        this.forPlacementOnly = forPlacementOnly;
    }

    public void setGraphicElementReference(SourceReferenceType graphicEemRef) {
        this.graphicElementReference = graphicEemRef;
    }

    public SourceReferenceType getGraphicElementReference() {
        return graphicElementReference;
    }

    /**
     * Appends the graphic-specific fields after the base description, so the output includes every
     * inherited field.
     */
    @Override
    public String toString() {
        return super.toString() + "; forPlacementOnly:" + forPlacementOnly + "; GraphicElementReference:" + graphicElementReference;
    }

}
