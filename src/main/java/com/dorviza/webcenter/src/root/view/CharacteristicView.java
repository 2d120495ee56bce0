package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.Characteristic;

public class CharacteristicView extends Characteristic
{

    // serial version ID
    private static final long serialVersionUID = 1L;
    protected String _ParentID = "";

    //********************************************
    //  clear
    //
    //  clear the members of this characteristic
    //********************************************
    public void clear() {
        // The base state is reset first, then the parent id goes back to an empty string rather
        // than null.
        super.clear();
        _ParentID = "";
    }

    //*********************************************
    // copy
    //
    // init this object with the contents of copyChar
    //*********************************************
    public void copy(CharacteristicView copyChar) {
        // Copies the base fields, then the parent id reference from the source view.
        super.copy(copyChar);
        _ParentID = copyChar.getParentID();
    }

    // *************************************************************
    // get set functions
    // *************************************************************
    public String getParentID() {
        return _ParentID;
    }

    public void setParentID(String parentID) {
        _ParentID = parentID;
    }
}
