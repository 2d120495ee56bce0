/*
 * Collects, for one file pointer ID, each document version that uses it as data together with that
 * version's document ID and name. loadFilePointerDocDetails creates one per pointer and appends a
 * detail per query row in row order, keeping duplicate rows as separate details.
 */
package com.dorviza.webcenter.filestore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilePointerDocDetails implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String filePointerID;
    private class MinimalDocDetails implements Serializable
    {
        private static final long serialVersionUID = 1L;
        private final String versionID;
        private final String docID;
        private final String docName;
        private MinimalDocDetails(String versionID, String docID, String docName) {
            this.versionID = versionID;
            this.docID = docID;
            this.docName = docName;
        }
    }
    private final List<MinimalDocDetails> docDetails = new ArrayList<>();

    FilePointerDocDetails(String filePointerID)
    {
        this.filePointerID = filePointerID;
    }
    void addDocDetails(String versionID, String docID, String docName)
    {
        docDetails.add(new MinimalDocDetails(versionID, docID, docName));
    }
}
