/*
 * Adds upload-time state around a BackendDocArchive: an editable document name seeded from the
 * archive's data document name, an optional target document type ID, a flag for handling
 * calculated attributes after an up-version, and a map from perspective names to the archive's
 * files. getPerspectives builds that map on its first successful call and returns the same map
 * afterwards.
 */
package com.dorviza.webcenter.document.upload;

import com.dorviza.webcenter.document.BackendDocArchive;
import com.dorviza.webcenter.filestore.RemoteFile;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Wraps {@link BackendDocArchive} and provides extra (derived) functionality that isn't in the archive.
 */
@SuppressWarnings("WeakerAccess")
public class DocumentUploadWrapper {

    private final BackendDocArchive archive;
    private boolean processCalculatedAttributes;
    private String targetDocTypeID;
    private String documentName;
    private Map<String, RemoteFile> perspectives;

    public DocumentUploadWrapper(final BackendDocArchive archive) {
        this.archive = archive;
        // Later renames through setDocumentName do not touch the archive or
        // getOriginalDocumentName.
        setDocumentName( archive.getDataDocName() );
    }

    public final String getDocumentName() {
        return documentName;
    }

    public final void setDocumentName(final String newName) {
        documentName = newName;
    }

    public Optional<String> getTargetDocTypeID() {
        return Optional.ofNullable( this.targetDocTypeID );
    }

    public void setTargetDocTypeID(final String docTypeID) {
        this.targetDocTypeID = docTypeID;
    }

    public Map<String, RemoteFile> getPerspectives() throws IOException, SQLException {
        // The cache is stored only after a successful build, so if the archive throws, the next
        // call tries again.
        if ( perspectives != null ) {
            return perspectives;
        }

        // execute only once
        this.perspectives = createAndPersistsPerspectives();
        return perspectives;
    }

    public String getOriginalDocumentName() {
        return archive.getOriginalDiskName();
    }

    public Map<String, RemoteFile> createAndPersistsPerspectives() throws IOException, SQLException {
        // Each call builds a new map that is independent of the cached one.
        final Map<String, RemoteFile> perspectives = new HashMap<>();

        // The data file is always added under "datadoc"; the other fixed keys appear only when the
        // archive supplies that file.
        perspectives.put( "datadoc", archive.getDataFile() );
        archive.getROMDFile().ifPresent(romd -> perspectives.put( "romd", romd ) );
        archive.getESVGFile().ifPresent(esvg -> perspectives.put( "esvg", esvg ) );
        archive.getThumbnailFile().ifPresent(thumb -> perspectives.put( "thumbnail", thumb ) );
        archive.getTicketFile().ifPresent(ticket -> perspectives.put( "ticket", ticket ) );
        archive.getPreviewFile().ifPresent(preview -> perspectives.put( "preview", preview ) );
        // Added last, so an unknown perspective with a fixed key such as "preview" replaces the
        // archive's own file for that key.
        perspectives.putAll( archive.getUnknownPerspectives() );

        return perspectives;
    }

    public boolean handleCalculatedAttributesAfterUpVersion() {
        return processCalculatedAttributes;
    }

    public void setHandleCalculatedAttributesAfterUpVersion(final boolean shouldHandle) {
        this.processCalculatedAttributes = shouldHandle;
    }
}
