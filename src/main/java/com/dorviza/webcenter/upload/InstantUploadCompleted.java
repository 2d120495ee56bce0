/*
 * Holds the message that closes a chunked upload: the upload ID, the client's file name and how
 * many chunks were sent, so the merge can require chunks 1 through that count.
 */
package com.dorviza.webcenter.upload;

import java.io.Serializable;

import org.apache.commons.io.FilenameUtils;

public class InstantUploadCompleted implements Serializable {
    private static final long serialVersionUID = 01L;

    private final String id;
    private final String fileName;
    private final long totalNumberOfChunks;

    public InstantUploadCompleted(String id, String fileName, long totalNumberOfChunks) {
        this.id = id;
        this.fileName = fileName;
        this.totalNumberOfChunks = totalNumberOfChunks;
    }

    /**
     * Returns the text after the last dot of the stored file name, using Commons IO, or an empty
     * string when the name has none.
     */
    public String getExtension() {
        return FilenameUtils.getExtension(fileName);
    }

    public String getId() {
        return id;
    }

    public long getTotalNumberOfChunks() {
        return totalNumberOfChunks;
    }
}
