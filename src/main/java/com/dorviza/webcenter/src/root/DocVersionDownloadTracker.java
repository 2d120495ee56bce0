/*
 * Records a document version ID, its document ID and a download count on a BaseObject; each setter
 * marks the object modified only when the new value differs from the stored one.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.util.Objects;

public class DocVersionDownloadTracker extends BaseObject implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Both IDs start as empty strings and the count starts at zero until a setter changes them.
     */
    private String docVersionId = "";
    private String documentId = "";
    private int downloadCount = 0;

    /**
     * @return docVersionId
     */
    public String getDocVersionId() {
        return docVersionId;
    }

    /**
     * @param docVersionId docVersionId zum setzen
     */
    public void setDocVersionId(String docVersionId) {
        if (!Objects.equals(this.docVersionId, docVersionId)) {
            this.docVersionId = docVersionId;
            this.setModified(true);
        }
    }

    /**
     * @return documentId
     */
    public String getDocumentId() {
        return documentId;
    }

    /**
     * @param documentId documentId zum setzen
     */
    public void setDocumentId(String documentId) {
        if (!Objects.equals(this.documentId, documentId)) {
            this.documentId = documentId;
            this.setModified(true);
        }
    }

    /**
     * @return downloadCount
     */
    public int getDownloadCount() {
        return downloadCount;
    }

    /**
     * @param downloadCount downloadCount zum setzen
     */
    public void setDownloadCount(int downloadCount) {
        // Objects.equals boxes both ints, so setting the count it already holds, for example 5
        // over 5, leaves the modified flag untouched.
        if (!Objects.equals(this.downloadCount, downloadCount)) {
            this.downloadCount = downloadCount;
            this.setModified(true);
        }
    }

}
