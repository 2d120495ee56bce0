/*
 * Adds a document ID and a document version ID to ProjectWcEvent. clear resets them together with
 * the parent's fields, and each setter ignores null and sets the inherited _Modified flag only
 * when the value changes.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class DocWcEvent extends ProjectWcEvent implements Serializable {
    protected String _DocID = "";
    protected String _DocVersionID = "";

    @Override
    public void clear() {
        super.clear();
        _DocID = "";
        _DocVersionID = "";
    }

    public String getDocID() {
        return _DocID;
    }

    public String getDocVersionID() {
        return _DocVersionID;
    }

    public void setDocID(String docID) {
        if (null == docID) {
            return;
        }

        // compareTo is case-sensitive, so changing "abc" to "ABC" counts as a change and sets
        // _Modified.
        if (0 != docID.compareTo(_DocID)) {
            _DocID = docID;
            _Modified = true;
        }
    }

    public void setDocVersionID(String value) {
        if (null == value) {
            return;
        }

        if (0 != value.compareTo(_DocVersionID)) {
            _DocVersionID = value;
            _Modified = true;
        }
    }
}
