/*
 * Serializable response pairing an archive's target version and current version with a reference
 * to the archive entity, all set through plain setters.
 */
package com.dorviza.webcenter.archive;

import com.dorviza.webcenter.graph.EntityReference;

import java.io.Serializable;

public class WebCenterArchiveInfoResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private int targetVersion;
    /**
     * Boxed Integer, unlike targetVersion, so it can hold null, which the getter returns
     * unchanged; unboxing it to int without a check throws NullPointerException.
     */
    private Integer currentVersion;
    private EntityReference archive;

    public int getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(int targetVersion) {
        this.targetVersion = targetVersion;
    }

    public Integer getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(Integer currentVersion) {
        this.currentVersion = currentVersion;
    }

    public EntityReference getArchive() {
        return archive;
    }

    public void setArchive(EntityReference archive) {
        this.archive = archive;
    }
}
