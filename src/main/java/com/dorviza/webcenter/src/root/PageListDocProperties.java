/*
 * Holds the properties of a page list document, namely its name, document ID, binding side and
 * page count, on top of BaseObject's ID and its modified, deleted and loaded state. Each setter
 * stores a value and sets _Modified only when the value actually changes; the string setters
 * ignore null and compare without regard to case. compareTo, copy and clone each cover both the
 * base fields and these four.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.sql.Timestamp;

public class PageListDocProperties extends BaseObject implements Serializable {
    
    protected String _PageListName = "";
    protected String _DocID = ""; 
    protected short  _Binding = 0;
    protected int    _NrPages = 0;
    
    /**
     * The constants are int while _Binding is short, so callers cast them for setBinding; the
     * default 0 equals BINDING_LEFT.
     */
    static final public int BINDING_LEFT = 0;
    static final public int BINDING_RIGHT = 1;

    public PageListDocProperties() {
    }

    @Override
    public void clear() {
        super.clear();
        _NrPages = 0;
        _PageListName = "";
        _DocID = "";
        _Binding = 0;
    }

    /**
     * Compares all data (base and PageList data) with data of provided PageListDocProperties 
     * @param object PageListDocProperties
     * @return true all data are equal, false otherwise
     */
    public boolean compareTo(PageListDocProperties object) {
        boolean retval = false;
        // The base fields are compared first. Name and document ID then match ignoring case, and
        // binding and page count must match exactly. The result is a boolean, not an ordering.
        retval = super.compareTo(object);
        if (retval) {
            retval = (_PageListName.compareToIgnoreCase(object.getName()) == 0) &&
            	 (_DocID.compareToIgnoreCase(object.getDocID()) == 0) &&
            	 (object._Binding == this.getBinding())  &&
            	 (object._NrPages == this.getNrPages());

        }
        return retval;    
    }
    /**
     * Copies all data (base and PageList data) from provided PageListDocProperties
     * @param object PageListDocProperties
     */
    public void copy(PageListDocProperties object) {
    	// Fields are assigned directly rather than through the setters, so copying them never sets
    	// _Modified itself.
    	super.copy(object);
    	this._Binding = object.getBinding();
    	this._NrPages = object.getNrPages();
    	this._PageListName = object.getName();
    	this._DocID = object.getDocID();
    }
    /**
     * Clones PageListDocProperties object without using clone()
     * @param object original object PageListDocProperties
     * @return cloned object PageListDocProperties
     */
    public PageListDocProperties clone(PageListDocProperties object) {
        // Builds the copy from the argument, not from this. The timestamp is cloned so later
        // changes to one object's timestamp do not reach the other. The object ID must be
        // non-null, because new String throws on null.
        PageListDocProperties cloneObject = new PageListDocProperties();

        // BaseObject data
        cloneObject.setObjectID( new String( object._ObjectId));
        cloneObject.setModified(object._Modified);
        cloneObject.setDeleted(object._Deleted);
        cloneObject.setLoaded(object._Loaded);            
        if (null != object._modTimeStamp)
            cloneObject.setModTimeStamp((Timestamp)(object._modTimeStamp.clone()));
        cloneObject._PageListName = object.getName(); 
        cloneObject._NrPages = object.getNrPages();
        cloneObject._DocID = object.getDocID();
        cloneObject._Binding = object.getBinding(); 
        return cloneObject;
    }

    public String getName() {
        return _PageListName;
    }
    public void setName(String newName) {
        if (null == newName)
            return;
        
	    // A change only in letter case is ignored. For example, renaming "Book" to "BOOK" leaves
	    // the old name and the modified flag as they were.
	    if (0 != newName.compareToIgnoreCase(_PageListName)) {
	        _PageListName = newName;
	        _Modified = true;
	    }
	}

    public String getDocID() {
        return _DocID;
    }
    public void setDocID(String value) {
        if (null == value)
            return;

	    if ( 0 != _DocID.compareToIgnoreCase(value) ) {
	        _DocID = value;
	        _Modified = true;
	    }
	}

    public short getBinding() {
        return _Binding;
    }
    public void setBinding(short value) {
	    // Binding and page count use exact comparison, so any different number counts as a change.
	    if (_Binding != value) {
	        _Binding = value;
	        _Modified = true;
	    }
	}

    public int getNrPages() {
        return _NrPages;
    }
    public void setNrPages(int value) {
	    if (_NrPages != value) {
	        _NrPages = value;
	        _Modified = true;
	    }
	}
    
 
}
