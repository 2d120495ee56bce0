/*
 * Checked exception for a checksum mismatch, with no message constructor.
 */
package com.dorviza.webcenter.filestore;

public class FileChecksumMismatchException extends Exception {

    private static final long serialVersionUID = 1L;
    
}
