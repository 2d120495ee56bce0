/*
 * Indexes and imports icons. Indexing first checks the icon's stored file: a missing or empty file
 * is reported as a SEVERE failed lookup on the icon itself, and indexing stops without linking its
 * file pointer. Other errors are rethrown wrapped. Otherwise the file pointer is linked with a
 * FILE edge. Import copies the icon file through IconFileImporter.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.configuration.migration.IconFileImporter;
import com.dorviza.webcenter.dao.interfaces.FileAPIDao;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EdgeType;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.src.root.Icon;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.inject.Inject;

import java.io.InputStream;
import java.util.Optional;

public class IconIndexer implements IIndex<Icon>, IImport<Icon> {

    @Inject
    private FileAPIDao fileAPIDao;

    /**
     * Passed as the message of the failed lookup for a broken icon.
     */
    private static final String BROKEN_ICON_MESSAGE = "BROKEN_ICON_MESSAGE";

    @Override
    public EntityReference getReference(Icon data) {
        return EntityTypes.icon.reference(data);
    }

    @Override
    public void indexDependencies(Icon data, EntityReference ref, DependencyIndexer indexer) {
        try {
            // When no remote file is returned, the check is skipped and indexing goes on to link
            // the file pointer.
            Optional<RemoteFile> iconRemoteFile = fileAPIDao.getIconFile(data);
            // Verify if an icon with broken data gets passed in
            if (iconRemoteFile.isPresent()) {
                try (InputStream inputStream = iconRemoteFile.get().openInputStream()) {
                    // Reading a single byte is enough to tell an empty file (read returns -1) from
                    // one with content. try-with-resources closes the stream on every path.
                    if (inputStream.read() == -1) {
                        addBrokenIconToFailedLookup(ref, indexer);
                        return;
                    }
                }
            }
        } catch (FileDoesNotExistException e) {
            // A missing file is treated the same way as an empty one.
            addBrokenIconToFailedLookup(ref, indexer);
            return;
        } catch (Exception e) {
            // Any other failure, including an IOException from reading or closing the stream, is
            // wrapped with the unknown-IO error tag.
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
        }

        if (IdGenerator.isIDFormat(data.getFilePointerID())) {
            EntityTypes.filePointer.linkTargetByID(ref, data.getFilePointerID(), EdgeType.FILE, indexer);
        }
    }

    private void addBrokenIconToFailedLookup(EntityReference ref, DependencyIndexer indexer) {
        // Uses the icon's own id and key, so the icon itself is recorded as the failed target, at
        // SEVERE level.
        indexer.failedIdLookup(ref.getId(), ref.getKey(),
                EntityType.ICON, null, FailedLookup.Level.SEVERE, BROKEN_ICON_MESSAGE);
    }

    @Override
    public void afterImportDependents(EntityReference ref, Icon data, DependencyImporter importer) {
        importer.getInstance(IconFileImporter.class).importFile(ref, data);
    }
}
