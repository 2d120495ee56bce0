/*
 * Immutable bundle of a document's identity, name, type, URL and status flags, built only through
 * the static generate factory since the constructor is private. All nine fields are public and
 * final, so readers take them directly.
 */
package com.dorviza.webcenter.search.model.dataobjects.functionvalues;

import com.dorviza.webcenter.search.model.dataobjects.FunctionValue;

public class FunctionValueDocumentThumbnail implements FunctionValue {
    private static final long serialVersionUID = 1L;

    public final String documentId;
    public final String docVersionId;
    public final String documentName;
    public final String documentTypeId;
    public final boolean documentIsUrl;
    /**
     * Stored exactly as passed; no encoding happens here.
     */
    public final String encodedUrl;
    public final boolean docTaskSuccessful;
    public final boolean isLatestVersion;
    public final boolean isExternalThumbnail;

    private FunctionValueDocumentThumbnail(String documentId, String docVersionId, String documentName, String documentTypeId, boolean documentIsUrl, String encodedUrl, boolean docTaskSuccessful, boolean isLatestVersion, boolean isExternalThumbnail) {
        this.documentId = documentId;
        this.docVersionId = docVersionId;
        this.documentName = documentName;
        this.documentTypeId = documentTypeId;
        this.documentIsUrl = documentIsUrl;
        this.encodedUrl = encodedUrl;
        this.docTaskSuccessful = docTaskSuccessful;
        this.isLatestVersion = isLatestVersion;
        this.isExternalThumbnail = isExternalThumbnail;
    }

    /**
     * Hands its arguments to the constructor in the same order, with docName stored as
     * documentName. Nothing is validated, so nulls are kept as given.
     */
    public static FunctionValueDocumentThumbnail generate(String documentId, String docVersionId, String docName, String documentTypeId, boolean documentIsUrl, String encodedUrl, boolean docTaskSuccessful, boolean isLatestVersion, boolean isExternalThumbnail) {
        return new FunctionValueDocumentThumbnail(documentId, docVersionId, docName, documentTypeId, documentIsUrl, encodedUrl, docTaskSuccessful, isLatestVersion, isExternalThumbnail);
    }
}
