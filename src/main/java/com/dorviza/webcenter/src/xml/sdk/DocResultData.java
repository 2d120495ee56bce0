package com.dorviza.webcenter.src.xml.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * This class wraps the document information data, to be used in the SDK.
 *
 */
public class DocResultData implements Serializable {
    private static final long serialVersionUID = 2409628057376218956L;
    List<DocResult> docResultList;
    List<DocVerResult> docVerResultList;

    public DocResultData() {
        // Both lists start empty so the getters and getDocVerResultTable work before any setter is
        // called.
        docResultList = new ArrayList<DocResult>();
        docVerResultList = new ArrayList<DocVerResult>();

    }

    /**
     * Sets the doc result list.
     *
     * @param aDocResultList Doc Result list.
     */
    public void setDocResultList(List<DocResult> aDocResultList) {
        // The list is held by reference, not copied; later changes by the caller show through
        // here.
        docResultList = aDocResultList;
    }

    /**
     * Gets the Doc result list.
     *
     * @return Doc Result list.
     */
    public List<DocResult> getDocResultList() {
        return docResultList;
    }

    /**
     * Sets the document version result list
     *
     * @param aDocVerResultList Doc version list.
     */
    public void setDocVerResultList(List<DocVerResult> aDocVerResultList) {
        docVerResultList = aDocVerResultList;
    }

    /**
     * Gets the Document version result list
     *
     * @return Doc version result list.
     */
    public List<DocVerResult> getDocVerResultList() {
        return docVerResultList;
    }

    /**
     * Creates the Mapping table for document version and document details.
     *
     * @return Document version to document version details.
     */
    public Hashtable<String, DocVerResult> getDocVerResultTable() {
        // Keyed by the version's object ID; if two entries share an ID, the later one in the list
        // wins. A null list, version or ID makes this throw, since Hashtable rejects null keys.
        Hashtable<String, DocVerResult> docVerResultTable = new Hashtable<String, DocVerResult>(
                docVerResultList.size());

        // Iterates in list order, so the order decides which of any duplicate IDs is kept.
        for (DocVerResult docVerResult : docVerResultList) {
            docVerResultTable.put(docVerResult.getDocVersion().getObjectID(),
                    docVerResult);
        }

        return docVerResultTable;
    }
}
