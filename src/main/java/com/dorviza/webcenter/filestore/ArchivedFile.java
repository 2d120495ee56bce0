/*
 * Wraps a RemoteFile together with a flag saying whether its data was downloaded. cleanup deletes
 * that document data only when the flag is set, and logs any failure instead of throwing it.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.log.LogMgr;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ArchivedFile {
    private static final Logger logger = LogMgr.getLogger( ArchivedFile.class );

    private final RemoteFile file;
    private final boolean isDownloaded;

    public ArchivedFile( RemoteFile file, boolean isDownloaded ) {
        this.file = file;
        this.isDownloaded = isDownloaded;
    }

    public RemoteFile get() {
        return file;
    }

    /**
     * When isDownloaded is false this does nothing. Deletion errors are only logged, so callers
     * can run cleanup without handling exceptions.
     */
    public void cleanup() {
        if ( isDownloaded ) {
            try {
                file.deleteDocumentData();
            } catch ( Exception e ) {
                logger.log( Level.SEVERE, "ArchivedFile::cleanup", e );
            }
        }
    }
}
