/*
 * Holds a snapshot of a storage location's accessibility and its total and remaining space, and
 * renders it as JSON. When built from an exception it is marked inaccessible and both sizes are
 * -1, which toJSON writes out as they are, along with the exception message.
 */
package com.dorviza.webcenter.filestore;

import java.io.Serializable;
import java.util.Optional;

import org.json.JSONObject;

public class StorageInformation implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean isAccessible;
    private final long totalSpace;
    private final long remainingSpace;
    private final Exception exception;

    /**
     * availableSpace is the value later reported by getRemainingFreeSpace and under the
     * "remainingSpace" key.
     */
    public StorageInformation(boolean isAccessible, long totalSpace, long availableSpace) {
        this.isAccessible = isAccessible;
        this.totalSpace = totalSpace;
        this.remainingSpace = availableSpace;
        this.exception = null;
    }

    public StorageInformation(Exception exception) {
        this.isAccessible = false;
        this.totalSpace = -1;
        this.remainingSpace = -1;
        this.exception = exception;
    }

    public boolean isAccessible() {
        return isAccessible;
    }

    public long getTotalSpace() {
        return totalSpace;
    }

    public long getRemainingFreeSpace() {
        return remainingSpace;
    }

    public Optional<Exception> getException() {
        return Optional.ofNullable(exception);
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        json.put("accessible", isAccessible);
        json.put("totalSpace", totalSpace);
        json.put("remainingSpace", remainingSpace);
        
        // The key is left out entirely when there is no exception.
        if(exception != null) {
            json.put("exception", exception.getMessage());
        }
        
        return json;
    }
}
