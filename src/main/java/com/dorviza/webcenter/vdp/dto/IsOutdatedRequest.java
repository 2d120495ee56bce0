/*
 * Extends the artwork request with a last-change timestamp and a set of file names.
 * VDPGraphDateCheckData uses these to find newer versions and to filter asset documents.
 */
package com.dorviza.webcenter.vdp.dto;

import java.util.Collections;
import java.util.Set;

public class IsOutdatedRequest extends ArtworkRequest {

    private static final long serialVersionUID = 1L;

    /**
     * Compared against Timestamp.getTime, so it is read as epoch milliseconds. It defaults to 0.
     */
    private long lastChange;

    private Set<String> files;

    public IsOutdatedRequest() {

    }

    public long getLastChange() {
        return lastChange;
    }

    public void setLastChange(long lastChange) {
        this.lastChange = lastChange;
    }

    /**
     * Never returns null: an unset set becomes an immutable empty set.
     */
    public Set<String> getFiles() {
        if (files == null) {
            return Collections.emptySet();
        }
        return files;
    }

    public void setFiles(Set<String> files) {
        this.files = files;
    }

}
