/*
 * Pairs an asset document with a flag recording whether it belongs to the same project as the
 * artwork. Both values are fixed at construction.
 */
package com.dorviza.webcenter.vdp.dto;

import com.dorviza.webcenter.src.root.Document;

public class VDPAssetInfo {

    private final Document document;
    private final boolean isInSameProjectAsArtwork;

    public VDPAssetInfo(Document document, boolean isInSameProjectAsArtwork) {
        super();
        this.document = document;
        this.isInSameProjectAsArtwork = isInSameProjectAsArtwork;
    }

    public Document getDocument() {
        return document;
    }

    public boolean isInSameProjectAsArtwork() {
        return isInSameProjectAsArtwork;
    }

}
