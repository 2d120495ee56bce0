/*
 * Deep-copy tree node that copies an existing item by its source ID; toString yields the "copy:"
 * identifier form that LoadDeepCopyTreeRequest parses.
 */
package com.dorviza.webcenter.renderfw.deepcopyloading;

public class DeepDocCopy extends DeepDoc {

    private static final long serialVersionUID = 1L;
    public final String sourceId;

    public DeepDocCopy(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceId() {
        return sourceId;
    }

    @Override
    public String toString() {
        return "copy:" + sourceId;
    }
}
