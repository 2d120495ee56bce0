/*
 * Serializable holder for one version's data, filled through setters: an external document ID, a
 * latest-version string and two flags. The flags stay false and the strings null until set.
 */
package com.dorviza.webcenter.structuredcontent;

import java.io.Serializable;

public class StructuredContentDocVersionData implements Serializable{
    private static final long serialVersionUID = 1L;
    private String fontoDocumentId;
    private boolean hasVersions;
    private boolean hasAcceptedVersions;
    private String latestVersion;
    
    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }
    
    public String getFontoDocumentId() {
        return fontoDocumentId;
    }
    
    public void setFontoDocumentId(String fontoDocumentId) {
        this.fontoDocumentId = fontoDocumentId;
    }
    
    /**
     * These boolean accessors use a has prefix instead of is or get, so JavaBeans-style
     * introspection will not treat them as properties.
     */
    public boolean hasVersions() {
        return hasVersions;
    }

    public void setHasVersions(boolean hasVersions) {
        this.hasVersions = hasVersions;
    }
    
    public boolean hasAcceptedVersions() {
        return hasAcceptedVersions;
    }
    
    public void setHasAcceptedVersions(boolean hasAcceptedVersions) {
        this.hasAcceptedVersions = hasAcceptedVersions;
    }
}
