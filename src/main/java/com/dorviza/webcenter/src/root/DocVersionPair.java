/*
 * Pairs a document ID with a version ID, with optional autonaming settings attached, and offers
 * static helpers that pull either ID list out of a Vector of pairs or find a pair by its version
 * ID. Equality compares both IDs without regard to case and compares the settings with
 * Objects.equals.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.document.DocumentAutonamingSettings;

import java.io.Serializable;
import java.util.Objects;
import java.util.Optional;
import java.util.Vector;

public class DocVersionPair implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Both IDs default to empty strings, and clear puts them back to that value, so equals can
	 * call equalsIgnoreCase without a null check as long as no constructor or setter stores null.
	 */
	protected String _DocID = "";
    protected String _VersionID = "";
    private DocumentAutonamingSettings documentAutonamingSettings;

    public DocVersionPair() {
    }

    /**
     * The IDs are stored as given, with no check, so null is accepted here.
     */
    public DocVersionPair(String _DocID, String _VersionID) {
        this._DocID = _DocID;
        this._VersionID = _VersionID;
    }

    public void clear() {
        _DocID = "";
        _VersionID = "";
	this.documentAutonamingSettings = null;
    }

    public String getDocID() {
        return _DocID;
    }

    public String getVersionID() {
        return _VersionID;
    }

    public void setDocID(String string) {
        _DocID = string;
    }

    public void setVersionID(String string) {
        _VersionID = string;
    }

    // accepts either a version ID, or a versionID,docID pair
    public void setDocVersionPairID(String selDocVerDocID) {
        // Default assumption is for this to be just a version id
        _VersionID = selDocVerDocID;
        // Example: "v1,d2" gives a comma at index 2, so the version becomes "v1" and the document
        // becomes "d2"; "v1" alone sets both fields to "v1". Only the first comma splits the text,
        // so "a,b,c" gives version "a" and document "b,c". A null argument is stored in both
        // fields before indexOf throws a NullPointerException.
        _DocID = selDocVerDocID;
        // Is there a comma?
        int commaPos = selDocVerDocID.indexOf(",");
        if (commaPos != -1) {
            // Has versionID,docID pair
            _VersionID = selDocVerDocID.substring(0, commaPos);
            _DocID = selDocVerDocID.substring(commaPos + 1);
        }
    }

    /**
     * Returns null for a null list; otherwise it returns the document IDs in list order, keeping
     * duplicates.
     */
    public static Vector<String> getDocumentIDsList(Vector<DocVersionPair> originalList) {

        if (originalList == null) {
            return (null);
        }

        Vector<String> result = new Vector<>(originalList.size());
        for (DocVersionPair curDocVersionPair : originalList) {
            result.add(curDocVersionPair.getDocID());
        }

        return (result);
    }

    /**
     * Same as getDocumentIDsList, but collects the version IDs.
     */
    public static Vector<String> getDocVersionIDsList(Vector<DocVersionPair> originalList) {

        if (originalList == null) {
            return (null);
        }

        Vector<String> result = new Vector<>(originalList.size());
        for (DocVersionPair curDocVersionPair : originalList) {
            result.add(curDocVersionPair.getVersionID());
        }

        return (result);
    }

    /**
     * Returns the first pair whose version ID equals the argument, with case counted, unlike
     * equals. It returns null when the list is empty or null, when StringUtils.checkForValue
     * rejects the ID, or when nothing matches.
     */
    public static DocVersionPair getDocVersionPairByDocVersionID(Vector<DocVersionPair> originalList, String docVersionID) {

        DocVersionPair result = null;
        if (!VectorUtils.isEmptyOrNull(originalList) && StringUtils.checkForValue(docVersionID)) {
            for (DocVersionPair curDocVersionPair : originalList) {
                if (docVersionID.equals(curDocVersionPair.getVersionID())) {
                    result = curDocVersionPair;
                    break;
                }
            }
        }
        return (result);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof DocVersionPair)) {
            return false;
        }
        DocVersionPair orig = (DocVersionPair) o;
        // IDs match ignoring case, so ("D1","V1") equals ("d1","v1") when both have the same
        // autonaming settings or both have none.
        if (getDocID().equalsIgnoreCase(orig.getDocID())
                && getVersionID().equalsIgnoreCase(orig.getVersionID())
                && (Objects.equals(documentAutonamingSettings, orig.documentAutonamingSettings))) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
	return Objects.hash(this._DocID, this._VersionID, this.documentAutonamingSettings);
    }
    
    public void setDocumentAutonamingSettings(DocumentAutonamingSettings documentAutonamingSettings) {
	this.documentAutonamingSettings = documentAutonamingSettings;
    }
    
    /**
     * The Optional is empty before a setter has run or after clear has run.
     */
    public Optional<DocumentAutonamingSettings> getDocumentAutonamingSettings() {
	return Optional.ofNullable(this.documentAutonamingSettings);
    }
}
