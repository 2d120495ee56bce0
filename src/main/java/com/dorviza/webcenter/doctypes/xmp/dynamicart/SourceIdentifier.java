/*
 * Plain holder describing a content source: its name, reference identifier, reference URI, version
 * identifier and version timestamp. Nothing is validated and every field may stay null.
 */
package com.dorviza.webcenter.doctypes.xmp.dynamicart;

import java.util.Date;

public class SourceIdentifier {
    private String sourceName;
    private String referenceIdentifier;
    private String referenceURI;
    private String versionIdentifier;
    private Date versionDateTime;

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getReferenceIdentifier() {
        return referenceIdentifier;
    }

    public void setReferenceIdentifier(String referenceIdentifier) {
        this.referenceIdentifier = referenceIdentifier;
    }

    public String getReferenceURI() {
        return referenceURI;
    }

    public void setReferenceURI(String referenceURI) {
        this.referenceURI = referenceURI;
    }

    public String getVersionIdentifier() {
        return versionIdentifier;
    }

    public void setVersionIdentifier(String versionIdentifier) {
        this.versionIdentifier = versionIdentifier;
    }

    /**
     * Returns the stored Date object itself, so a caller changing it also changes this
     * identifier's timestamp.
     */
    public Date getVersionDateTime() {
        return versionDateTime;
    }

    public void setVersionDateTime(Date versionDateTime) {
        this.versionDateTime = versionDateTime;
    }

    /**
     * Prints every field, null ones included, with the Date in its default toString form.
     */
    @Override
    public String toString() {
        return "(sourceName:" + sourceName + "; ReferenceIdentifier:" + referenceIdentifier + "; ReferenceURI:" + referenceURI + "; versionIdentifier:" + versionIdentifier + "; versionDateTime:" + versionDateTime + ")";
    }

}
