/*
 * Records differences between two Document objects and their document-characteristic lists. Plain
 * attributes go through accessors, and the thumbnail is reported only as BINARY_DATA. A changed
 * IS_URL flag is marked BLOCKING, and checked owner, checked date and version index are ignored.
 * Characteristic pairs are keyed by characteristic ID and compared by
 * DocumentCharacteristicComparison into documentCharacteristicDifferences.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.DocumentComparator;
import com.dorviza.webcenter.filestore.FilePointer;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.migration.compare.data.DifferenceLevel;
import com.dorviza.webcenter.src.root.CharacteristicObject;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.DocumentCharacteristic;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Optional;

public class DocumentComparison extends ConfigWithSubListsComparison<Document> implements DocumentComparator {

    public static final Collection<String> fields = ImmutableList.copyOf(new String[]{
            "NAME",
            "DESCRIPTION",
            "THUMBNAIL",
            "IS_URL",
            "URL_NAME",
            "LAST_REVISION",
            "TOTAL_THREADS",
            "DOCUMENT_CHARACTERISTICS"
    });


    /**
     * Sub-collection under DOCUMENT_CHARACTERISTICS whose entries use
     * DocumentCharacteristicComparison.fields.
     */
    private final DifferenceCollection documentCharacteristicDifferences = createListCollection("DOCUMENT_CHARACTERISTICS", DocumentCharacteristicComparison.fields);

    public DocumentComparison(Document source, Document target) {
        super(source, target);
    }

    @Override
    public String getThumbnailHash(Document source) {
        // Takes the first file pointer returned by the inherited outgoing lookup for the document
        // and returns its file hash; with no file pointer the result is null.
        return outgoing(source, source, EntityTypes.filePointer)
                .findFirst()
                .map(FilePointer::getFileHash)
                .orElse(null);
    }

    @Override
    public void handleNameDifference(Document obj1, Document obj2) {
        addDifference("NAME", Document::getName);
    }

    @Override
    public void handleDescriptionDifference(Document obj1, Document obj2) {
        addDifference("DESCRIPTION", Document::getDescription);
    }

    @Override
    public void handleCheckedOwnerDifference(Document obj1, Document obj2) {
        // ignore
    }

    @Override
    public void handleCheckedDateDifference(Document obj1, Document obj2) {
        // ignore
    }

    @Override
    public void handleThumbnailDifference(Document obj1, Document obj2) {
        // Thumbnail bytes never enter the differences; BINARY_DATA on both sides only marks that
        // the thumbnails differ.
        addDifference("THUMBNAIL", "BINARY_DATA", "BINARY_DATA");
    }

    @Override
    public void handleIsUrlDifference(Document obj1, Document obj2) {
        // The entry returned by addDifference is set to DifferenceLevel.BLOCKING. The other fields
        // here keep whatever level addDifference assigns.
        addDifference("IS_URL", Document::isUrl).withLevel(DifferenceLevel.BLOCKING);
    }

    @Override
    public void handleUrlNameDifference(Document obj1, Document obj2) {
        addDifference("URL_NAME", Document::getUrlName);
    }

    @Override
    public void handleLastRevisionDifference(Document obj1, Document obj2) {
        // The last revision is recorded as its letter, converted by DocVersion.getRevisionLetter,
        // rather than as the raw stored value.
        addDifference("LAST_REVISION", obj -> DocVersion.getRevisionLetter(obj.getLastRevision()));
    }

    @Override
    public void handleVersionIndexDifference(Document obj1, Document obj2) {
        // ignore
    }

    @Override
    public void handleTotalThreadsDifference(Document obj1, Document obj2) {
        addDifference("TOTAL_THREADS", Document::getTotalThreads);
    }

    @Override
    public void compareDocumentCharacteristic(Optional<DocumentCharacteristic> obj1, Optional<DocumentCharacteristic> obj2) {
        // Characteristic pairs are keyed by characteristic ID and compared with a new
        // DocumentCharacteristicComparison for each pair.
        addDifference(documentCharacteristicDifferences, obj1, obj2, DocumentCharacteristicComparison::new, CharacteristicObject::getCharacteristicID);
    }
}
