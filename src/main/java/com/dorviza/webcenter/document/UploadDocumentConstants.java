package com.dorviza.webcenter.document;

/**
 * Defaults to 512 KiB; the system property can override it at startup.
 */
public class UploadDocumentConstants {

    /**
     * Buffer size used for uploads
     */
    public static final int BUFFER_SIZE = Integer.getInteger("esko.wcr.upload.buffersize", 512 * 1024);

}
