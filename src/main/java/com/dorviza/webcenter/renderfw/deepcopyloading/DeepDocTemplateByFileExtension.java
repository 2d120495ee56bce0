/*
 * Tree node for a new document chosen by file extension, with an optional source ID to copy from
 * as a fallback. The extension is lower-cased on construction. toString rebuilds the identifier
 * forms that LoadDeepCopyTreeRequest parses.
 */
package com.dorviza.webcenter.renderfw.deepcopyloading;

import com.dorviza.util.StringUtils;

public class DeepDocTemplateByFileExtension extends DeepDoc {

    private static final long serialVersionUID = 1L;
    public final String documentTemplateByFileExtension;
    public final String fallbackCopySourceId;

    public DeepDocTemplateByFileExtension(String documentTemplateByFileExtension, String fallbackCopySourceId) {
        this.documentTemplateByFileExtension = documentTemplateByFileExtension.toLowerCase();
        this.fallbackCopySourceId = fallbackCopySourceId;
    }

    @Override
    public String toString() {
        // When checkForValue accepts the fallback ID, for example "abc" with extension "docx", the
        // result is "new_default_copy:abc:docx"; otherwise it is "new_default:docx".
        if (StringUtils.checkForValue(this.fallbackCopySourceId)) {
            return "new_default_copy:" + this.fallbackCopySourceId + ":" + this.documentTemplateByFileExtension;
        } else {
            return "new_default:" + this.documentTemplateByFileExtension;
        }
    }
}
