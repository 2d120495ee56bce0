/*
 * Serializable bundle of the settings for importing dynamic art: a document reference attribute, a
 * template project ID, library project IDs, a template document and document version, an upload
 * folder ID and a reuse flag. It only stores values, each read and written through its own getter
 * and setter with no checks, defaults or derived values, so unset fields stay null and the flag
 * stays false.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;

import java.io.Serializable;

public class ImportDynamicArtParameter implements Serializable {

    private static final long serialVersionUID = 142146569102605110L;

    private String docRefAttribute;

    private String templateProjectID;

    /**
     * The setter keeps the caller's array and the getter hands back that same array, so element
     * changes on either side are seen by the other.
     */
    private String[] libraryProjectsIds;

    private DocVersion templateDocVersion;

    private Document templateDocument;

    private String uploadFolderID;

    private boolean reuse;

    public String getDocRefAttribute() {
        return this.docRefAttribute;
    }

    public void setDocRefAttribute(String docRefAttribute) {
        this.docRefAttribute = docRefAttribute;
    }

    public String getTemplateProjectID() {
        return templateProjectID;
    }

    public void setTemplateProjectID(String libraryProjectID) {
        this.templateProjectID = libraryProjectID;
    }

    public String[] getLibraryProjectsIds() {
        return libraryProjectsIds;
    }

    public void setLibraryProjectsIds(String[] libraryProjectsIds) {
        this.libraryProjectsIds = libraryProjectsIds;
    }

    public DocVersion getTemplateDocVersion() {
        return templateDocVersion;
    }

    public void setTemplateDocVersion(DocVersion placeHolderDocVersion) {
        this.templateDocVersion = placeHolderDocVersion;
    }

    public Document getTemplateDocument() {
        return templateDocument;
    }

    public void setTemplateDocument(Document templateDoc) {
        this.templateDocument = templateDoc;
    }

    public String getUploadFolderID() {
        return uploadFolderID;
    }

    public void setUploadFolderID(String uploadFolderID) {
        this.uploadFolderID = uploadFolderID;
    }

    public boolean isReuse() {
        return reuse;
    }

    public void setReuse(boolean reuse) {
        this.reuse = reuse;
    }

}
