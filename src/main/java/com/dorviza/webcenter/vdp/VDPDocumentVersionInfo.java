/*
 * Captures the version and document IDs of a ProjectDoc at construction, together with a
 * permission object, without keeping the document itself.
 */
package com.dorviza.webcenter.vdp;

import com.dorviza.webcenter.src.root.ProjectDoc;
import com.dorviza.webcenter.vdp.permission.VDPPermission;

import java.io.Serializable;

public class VDPDocumentVersionInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String versionId;
    private final String documentId;
    private final VDPPermission permissions;

    /**
     * The doc must be non-null. Only its two IDs are read here, so later changes to the doc are
     * not seen.
     */
    public VDPDocumentVersionInfo(ProjectDoc doc, VDPPermission permissions) {
        this.versionId = doc.getVersionID();
        this.documentId = doc.getDocumentID();
        this.permissions = permissions;
    }

    public String getVersionId() {
        return versionId;
    }

    public String getDocumentId() {
        return documentId;
    }

    public VDPPermission getPermissions() {
        return permissions;
    }
}
