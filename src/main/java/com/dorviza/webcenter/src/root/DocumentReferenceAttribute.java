package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;
import java.util.Vector;

/**
 * Document reference information.
 * 
 */
public class DocumentReferenceAttribute extends BaseObject implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The sequence number of this document within the collection */
    protected int _DocRefOrder;

    /** The referenced document version ID */
    protected String _DocVersionID;

    /** document reference properties */
    protected Vector<DocumentRefAttrProperty> _DocRefProperties;

    protected String _parentObjectID;
    protected int _parentObjectType;

    /** Creates a new instance of DocumentReferenceAttribute */
    public DocumentReferenceAttribute() {
        super();
        _DocRefOrder = 0;
        _DocVersionID = null;
        _DocRefProperties = null;
        _parentObjectID = null;
        _parentObjectType = 0;
    }

    @Override
    public void clear() {
        super.clear();
        resetProperties();
        _DocRefOrder = 0;
        // resetProperties already nulls the properties; the order is also reset to 0 here.
        _DocRefProperties = null;
    }

    @Override
    public boolean isModified() {
        // A reference counts as modified when it changed itself or when any of its properties
        // changed, so saving is triggered by property edits alone.
        boolean modified = _Modified;
        
        // check attribute properties
        if ( !modified && !VectorUtils.isEmptyOrNull(_DocRefProperties) ) {
            for (DocumentRefAttrProperty property : _DocRefProperties) {
                if (property.isModified() ) {
                    modified = true;
                    break;
                }                
            }
        }
        return modified;        
    }

    /**
     * Copy all properties of the given object.
     * 
     * @param src The source document reference to copy from
     */
    public void copy(DocumentReferenceAttribute src) {
        // The reference fields are copied before the base copy; the properties are cloned from
        // src, not shared.
        copyDocRefAttribute(src);
        super.copy(src);
    }

    public void copyDocRefAttribute(DocumentReferenceAttribute src) {
        setProperties(src.getDocVersionID(), src.getOrder(), src.cloneDocRefProperties(), src.getParentObjectID(), src.getParentType());
    }

    /**
     * Compare all properties of the given object. If all are equal, return
     * true. Otherwise, return false.
     * 
     * @param dras The source object to compare with
     */
    public boolean compareTo(DocumentReferenceAttribute dras) {
        if (dras.getOrder() != getOrder())
            return false;

        if (!StringUtils.compare(getDocVersionID(), dras.getDocVersionID()))
            return false;

        if (!StringUtils.compare(getParentObjectID(), dras.getParentObjectID()))
            return false;

        if (dras.getParentType() != getParentType())
            return false;

        // Properties are compared as a set of values through compareDocRefProperties, not by
        // reference.
        if (!DocumentRefAttrProperty.compareDocRefProperties(getDocRefProperties(), dras.getDocRefProperties()))
            return false;
        
        return true;
    }
    
    /** Compare the document version ID and properties only.
     *
     * @param dras The source object to compare with
     */
    public boolean compareToValueOnly(DocumentReferenceAttribute dras) {
        if (!StringUtils.compare(getDocVersionID(), dras.getDocVersionID()))
            return false;

        if (!DocumentRefAttrProperty.compareDocRefProperties(getDocRefProperties(), dras.getDocRefProperties()))
            return false;
        
        return true;
    }

    /** 
     * Compare the order and the document version ID of the given object only.
     * 
     * @param dras The source object to compare with
     */
    public boolean compareToRefDocOnly(DocumentReferenceAttribute dras) {
        if (dras.getOrder() != getOrder())
            return false;

        if (!StringUtils.compare(getDocVersionID(), dras.getDocVersionID()))
            return false;

        return true;
    }
        
    
    private void resetProperties() {
        _DocVersionID = null;
        _parentObjectID = null;
        _parentObjectType = 0;
        _DocRefProperties = null;
    }

    /**
     * Set the document reference details.
     * 
     * @param docVersionID
     *            The referenced document version identification
     * @param orderNr
     *            The sequence number of the document reference
     * @param parentAttObjectID The objectID of the parent object
     * @param parentObjectType The object type of the parent: project, document,
     *                            task, document sub version
     * @param docRefProperties The properties of the document reference
     */
    public void setProperties(String docVersionID, int orderNr, Vector<DocumentRefAttrProperty> docRefProperties, String parentAttObjectID, int parentObjectType) {
        // The reset makes every setter below see null or 0 as the old value, so any non-default
        // value marks the object modified even when it equals the previous one.
        resetProperties();
        setDocVersionID(docVersionID);
        setOrder(orderNr);
        setParentObjectID(parentAttObjectID);
        setParentType(parentObjectType);
        setDocRefProperties(docRefProperties);
    }

    /**
     * Set the document reference ordering in the document collection
     * 
     * @param value
     *            The sequence number.
     */
    public void setOrder(int value) {
        if (value != _DocRefOrder) {
            _DocRefOrder = value;
            _Modified = true;
        }
    }

    /**
     * Gets the sequence number of this document reference.
     * 
     * @return The sequence number.
     * 
     * @see #setOrder
     */
    public int getOrder() {
        return _DocRefOrder;
    }

    /**
     * Sets the document version identification. A value that is not in ID
     * format is stored as null.
     * 
     * @param objectID The document version identification
     * 
     * @see #getDocVersionID
     */
    public void setDocVersionID(String objectID) {
        // Strings that are not in ID format, including null, clear the field and count as a change
        // only when a value was set before.
        if (!IdGenerator.isIDFormat(objectID)) {
            objectID = null;
        }

        if (null != objectID) {
            if (_DocVersionID == null) {
                _DocVersionID = objectID;
                _Modified = true;
            } else if (0 != objectID.compareTo(_DocVersionID)) {
                _DocVersionID = objectID;
                _Modified = true;
            }
        } else if (null == objectID && _DocVersionID != null) {
            _DocVersionID = null;
            _Modified = true;
        }
    }

    /**
     * Gets the document version identification.
     * 
     * @see #setDocVersionID
     */
    public String getDocVersionID() {
        return _DocVersionID;
    }

    /**
     * Sets the objectID of the parent object this document reference
     * belongs to
     * 
     * @param objectID The parent object identification
     * 
     * @see #getParentObjectID
     */
    public void setParentObjectID(String objectID) {
        if (!IdGenerator.isIDFormat(objectID)) {
            objectID = null;
        }

        if (null != objectID) {
            if (_parentObjectID == null) {
                _parentObjectID = objectID;
                _Modified = true;
            } else if (0 != objectID.compareTo(_parentObjectID)) {
                _parentObjectID = objectID;
                _Modified = true;
            }
        } else if (null == objectID && _parentObjectID != null) {
            _parentObjectID = null;
            _Modified = true;
        }
    }

    /**
     * Gets the parent object identification.
     * 
     * @see #setParentObjectID
     */
    public String getParentObjectID() {
        return _parentObjectID;
    }

    /**
     * Sets the object type of the parent
     * 
     * @param value The physical object type
     * 
     * @see #getParentType
     */
    public void setParentType(int value) {
        if (value != _parentObjectType) {
            _parentObjectType = value;
            _Modified = true;
        }
    }

    /**
     * Gets the parent object type.
     * 
     * @see #setParentType
     */
    public int getParentType() {
        return _parentObjectType;
    }

    /**
     * Sets the vector containing the document reference properties.
     * 
     * @param docRefProperties Vector containing these document reference properties.
     * 
     * @see #getDocRefProperties
     */
    public void setDocRefProperties(Vector<DocumentRefAttrProperty> docRefProperties) {
        // Assigning an equal vector keeps the old vector instance and leaves the modified flag as
        // it was; a different vector replaces the old one without copying it.
        if (_DocRefProperties == null) {
            if (docRefProperties != null) {
                _DocRefProperties = docRefProperties;
                _Modified = true;
            }
        } else { // modified or not?
            if (docRefProperties == null) {
                _DocRefProperties = null;
                _Modified = true;
            } else if ( !DocumentRefAttrProperty.compareDocRefProperties(_DocRefProperties, docRefProperties) ) {
                _DocRefProperties = docRefProperties;
                _Modified = true;
            }
        }
    }

    /**
     * Sets document reference properties to new empty vector
     */
    public void initializeDocRefProperties() {
        // Capacity 5 that grows by 5. Setting the field directly does not change the modified
        // flag.
        _DocRefProperties = new Vector<DocumentRefAttrProperty> (5, 5);
    }

    /**
     * Gets vector with document reference properties.
     * 
     * @return the property vector for this document reference, null if not filled
     * 
     * @see #setDocRefProperties
     */
    public Vector<DocumentRefAttrProperty> getDocRefProperties() {
        return _DocRefProperties;
    }
    
    /**
     * Each property is cloned, so the copy can be edited without touching this reference; returns
     * null when no properties were loaded.
     */
    public Vector<DocumentRefAttrProperty> cloneDocRefProperties() {
        Vector<DocumentRefAttrProperty> newDocRefProps = null;
        if (_DocRefProperties != null) {
            newDocRefProps = new Vector<DocumentRefAttrProperty>();
            for (DocumentRefAttrProperty docRefprop : _DocRefProperties) {
                DocumentRefAttrProperty docrefPropCopy = docRefprop.clone();
                newDocRefProps.add(docrefPropCopy);
            }
        }
        return newDocRefProps;
    }


    /**
     * Utility method to determine if this object is used as project reference
     */
    public boolean isProjectReference() {
        // Type 0 is the default from the constructor and from clear, so a reference with no parent
        // type set reads as a project reference.
        if (_parentObjectType == 0) {
            return true;
        }
        return false;
    }

    /**
     * Utility method to determine if this object is used as document reference
     */
    public boolean isDocumentReference() {
        if (_parentObjectType == 1) {
            return true;
        }
        return false;
    }

    /**
     * Utility method to determine if this object is used as task reference
     */
    public boolean isTaskReference() {
        if (_parentObjectType == 2) {
            return true;
        }
        return false;
    }

    /**
     * Utility method to determine if this object is used as document sub
     * version reference
     */
    public boolean isSubVersionReference() {
        if (_parentObjectType == 3) {
            return true;
        }
        return false;
    }

    /**
     * Set parent type and parent ID.
     * 
     * @param pType The object type of the parent
     * @param pID The parent object identification
     */
    public void setTypeAndParent(int pType, String pID) {
        setParentType(pType);
        setParentObjectID(pID);
    }
    
    @Override
    public void setObjectID(String Id) {
        super.setObjectID(Id);
        
        // An id that is not in ID format, for example null when a reference is duplicated, also
        // clears the property ids so they are saved as new rows.
        if ( !IdGenerator.isIDFormat(Id)) {
            clearDocRefPropObjectID();
        }
    }
    
    /*
     * Set the objectID of the Document Reference Attribute PROPERTIES to null
     */
    private void clearDocRefPropObjectID() {
        if (_DocRefProperties != null) {
            for (DocumentRefAttrProperty documentRefAttrProperty : _DocRefProperties) {            
                documentRefAttrProperty.setObjectID(null);                
            }
        }
    }
    
}
