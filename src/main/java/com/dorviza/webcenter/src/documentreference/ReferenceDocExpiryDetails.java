/*
 * Holds the expiry state for one document, keyed by id, together with the IDs of the documents it
 * references. Only the document's own expiry is computed here, by addThisExpiryInfo; the overall
 * flag, the referenced-documents flag and the status-calculated flag are set from outside through
 * setters.
 */
package com.dorviza.webcenter.src.documentreference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReferenceDocExpiryDetails implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    /**
     * Keeps insertion order and accepts duplicate IDs; the getter hands out this same list, so
     * changes made through it show up here.
     */
    private List<String> docRefIds = new ArrayList<String>();
    private boolean isExpired = false;
    private boolean isRefsExpired = false;
    private boolean isStatusCalculated = false;
    private boolean isCurrentDocExpired = false;
    private boolean isCurrDocStatusCalculated = false;
    private Date expiryDate;

    public ReferenceDocExpiryDetails(String id) {
        this.id = id;
    }

    public void addDocRef(String referenceID) {
        this.docRefIds.add(referenceID);
    }

    /**
     * Local expiry info of this document; marks it expired if the date has passed.
     *
     * @param expiryDate
     */
    public void addThisExpiryInfo(Date expiryDate) {
        this.expiryDate = expiryDate;
        // The date is compared with the time of this call, so a date just passed marks the
        // document expired; the flags are only ever raised here, never cleared, and a null date
        // leaves them unchanged.
        if (expiryDate != null && expiryDate.before(new Date())) {
            this.isCurrentDocExpired = true;
            this.isExpired = true;
        }
        // Set even for a null date, recording that the document's own status was checked.
        isCurrDocStatusCalculated = true;
    }

    public String getId() {
        return id;
    }

    public List<String> getDocRefIds() {
        return docRefIds;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }

    public boolean isRefsExpired() {
        return isRefsExpired;
    }

    public void setRefsExpired(boolean isRefsExpired) {
        this.isRefsExpired = isRefsExpired;
    }

    public boolean isStatusCalculated() {
        return isStatusCalculated;
    }

    public void setStatusCalculated(boolean isStatusCalculated) {
        this.isStatusCalculated = isStatusCalculated;
    }

    public boolean isCurrentDocExpired() {
        return isCurrentDocExpired;
    }

    public boolean isCurrDocStatusCalculated() {
        return isCurrDocStatusCalculated;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        // Changes only the stored date; the expiry flags are not recomputed.
        this.expiryDate = expiryDate;
    }

}
