package com.dorviza.webcenter.upload;

import java.io.Serializable;

/**
 * This class represents a file upload in chunks. It bundles the chunk content with current chunk index and the generated file ID
 */
public class InstantUploadChunk implements Serializable {

    private static final long serialVersionUID = 01L;

    /**
     * Chunk numbers are used as file suffixes; completion reads them from 1 up to the total, so a
     * chunk numbered 0 is stored but never merged.
     */
    private final long chunkNumber;
    private final String id;
    private final byte[] bytes;

    public InstantUploadChunk(String id, long chunkNumber, byte[] bytes) {
        this.id = id;
        this.chunkNumber = chunkNumber;
        this.bytes = bytes;
    }

    public long getChunkNumber() {
        return chunkNumber;
    }

    public String getId() {
        return id;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
