/*
 * Plain data holder that links a user field, a document type and a location to one attribute ID.
 * Its setters only assign and never touch the loaded, modified or deleted state it inherits from
 * BaseObject.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class UserfieldAttributeMap extends BaseObject implements Serializable {
    /**
     * Zero and empty strings are the values of a mapping that has not been loaded yet.
     */
    private int    _userfieldId  = 0;
    private String _docTypeId    = "";
    private String _locationId   = "";
    private String _attributeId  = "";

    public UserfieldAttributeMap() {
    }
    
    
    public void setUserfieldId(int userfieldId) { 
        this._userfieldId = userfieldId;
    }
    
    public int getUserfieldId() { 
        return this._userfieldId; 
    }
    
    public void setDocTypeId(String docTypeId) { 
        this._docTypeId = docTypeId;
    }
    
    public String getDocTypeId() { 
        return this._docTypeId; 
    }
    
    
    public void setLocationId(String locationId) { 
        this._locationId = locationId;
    }
    
    public String getLocationId() { 
        return this._locationId; 
    }
    

    public void setAttributeId(String attributeId) { 
        this._attributeId = attributeId;
    }
    
    public String getAttributeId() { 
        return this._attributeId; 
    }
    
}
