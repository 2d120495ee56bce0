/*
 * Holds a subversion characteristic, keeping its author ID separately and storing its document
 * version ID in the inherited owner ID.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class DocSubVersionCharacteristic extends CharacteristicObject implements Serializable {
    protected String _authorID = "";

    public void clear() {
        super.clear();
        _authorID = "";
    }
    
    public String getSubversionAuthorID() {
        return _authorID;
    }

    public void setSubversionAuthorID(String newID) {
        // Null is ignored; the modified flag is raised only when the ID actually changes.
        if (null != newID) {
            if (0 != (newID.compareTo(_authorID))) {
                _authorID = newID;
                _Modified = true;
            }}
    }   
    
    public String getDocVersionID () {
        return _OwnerID;
        }
        
    public void setDocVersionID(String docversionID) {
        _OwnerID = docversionID;
        }
}
