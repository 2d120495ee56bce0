/*
 * Tree node for a new document made from a named template. The name is lower-cased on
 * construction, so toString gives "new:" plus the lower-cased name.
 */
package com.dorviza.webcenter.renderfw.deepcopyloading;

public class DeepDocTemplate extends DeepDoc {

    private static final long serialVersionUID = 1L;
    public final String documentTemplateName;

    public DeepDocTemplate(String documentTemplateName) {
        this.documentTemplateName = documentTemplateName.toLowerCase();
    }

    @Override
    public String toString() {
        return "new:" + documentTemplateName;
    }
}
