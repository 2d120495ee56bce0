/*
 * Holds a project's descriptive fields (name, description, salesperson, customer, other IDs and
 * timestamps) on top of the inherited characteristic state. The name, description, salesperson and
 * customer setters ignore null and raise the inherited _Modified flag only when the new text
 * differs by compareTo, so callers can tell whether anything changed. setProjectID writes to the
 * inherited _OwnerID. clear resets each field declared here to its declared default, and clone
 * builds a fresh object from a subset of another one's values.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.sql.Timestamp;

public class ProjectCharacteristic
        extends CharacteristicObject
        implements Serializable {
    //--------------------------------------------------------------------------
    //	MEMBER VARIABLES
    //--------------------------------------------------------------------------
    protected String _Name = "";
    protected String _Description = "";
    protected String _encoded_Thumbnail_Url = "";
    protected String _SalespersonID = "";
    protected String _CustID = "";
    protected String _ManagerID = "";
    protected String _CategoryID = "";
    protected Timestamp _CreatedDate = null;
    protected String _LocationID = "";
    protected boolean _IsTemplate = false;
    /**
     * Starts at construction time rather than null, unlike _dueDate and _CreatedDate, so a new
     * object always has a modification timestamp.
     */
    protected Timestamp _modDate = new Timestamp(System.currentTimeMillis());
    protected Timestamp _dueDate = null;
    //--------------------------------------------------------------------------
    //	METHODS
    //--------------------------------------------------------------------------

    //--------------------------------------------------------------------------
    //  Clear
    //--------------------------------------------------------------------------
    @Override
    public void clear() {
        // Parent state is reset first, then this class's own fields.
        super.clear();
        _Name = "";
        _Description = "";
        _encoded_Thumbnail_Url = "";
        _SalespersonID = "";
        _CustID = "";
        _ManagerID = "";
        _CategoryID = "";
        _LocationID = "";
        _IsTemplate = false;
        // Takes a new current time rather than null, so after clear the modification date is the
        // moment of the reset.
        _modDate = new Timestamp(System.currentTimeMillis());
        _dueDate = null;
        _CreatedDate = null;
    }

    //--------------------------------------------------------------------------
    //  clone
    //--------------------------------------------------------------------------
    //	return:			ProjectCharacteristic				New ProjectCharacteristic.
    //
    //	param			datatype				description
    //	characteristic	ProjectCharacteristic		ProjectCharacteristic to clone
    //--------------------------------------------------------------------------
    public ProjectCharacteristic clone(ProjectCharacteristic characteristic) {
        // Copies from the argument, not from this instance; fields not set below (category,
        // manager, location, template flag, thumbnail URL and the dates) keep a new object's
        // defaults.
        ProjectCharacteristic clonedCharacteristic = new ProjectCharacteristic();

        //	set IDs and variables on values
        clonedCharacteristic.setObjectID(characteristic.getObjectID());
        clonedCharacteristic.setLoaded(characteristic.isLoaded());
        clonedCharacteristic.setDeleted(characteristic.isDeleted());
        clonedCharacteristic.setModTimeStamp(characteristic.getModTimeStamp());
        clonedCharacteristic.setProjectID(characteristic.getProjectID());
        clonedCharacteristic.setCharacteristicID(characteristic.getCharacteristicID());

        //	clone name and description
        clonedCharacteristic.setName(characteristic.getName());
        clonedCharacteristic.setDescription(characteristic.getDescription());
        clonedCharacteristic.setSalespersonID(characteristic.getSalespersonID());
        clonedCharacteristic.setCustomerID(characteristic.getCustomerID());

        return clonedCharacteristic;
    }

    //--------------------------------------------------------------------------
    //  getName
    //--------------------------------------------------------------------------
    public String getName() {
        return _Name;
    }

    //--------------------------------------------------------------------------
    //  setName
    //--------------------------------------------------------------------------
    public void setName(String newName) {
        // Null is ignored rather than stored, so _Name never becomes null through this setter;
        // e.g. setName("Alpha") on a fresh object changes "" to "Alpha" and sets _Modified, while
        // a second setName("Alpha") leaves the flag as it was.
        if (null == newName) return;

        // compareTo returns 0 only for identical text, so writing the same value again does not
        // mark the object modified.
        if (0 != newName.compareTo(_Name)) {
            _Name = newName;
            _Modified = true;
        }
    }

    //--------------------------------------------------------------------------
    //  getDescription
    //--------------------------------------------------------------------------
    public String getDescription() {
        return _Description;
    }

    //--------------------------------------------------------------------------
    //  setDescription
    //--------------------------------------------------------------------------
    public void setDescription(String newDescription) {
        if (null == newDescription) return;

        if (0 != newDescription.compareTo(_Description)) {
            _Description = newDescription;
            _Modified = true;
        }
    }

    //--------------------------------------------------------------------------
    //  getSalespersonID
    //--------------------------------------------------------------------------
    public String getSalespersonID() {
        return _SalespersonID;
    }

    //--------------------------------------------------------------------------
    //  setSalespersonID
    //--------------------------------------------------------------------------
    public void setSalespersonID(String salespersonID) {
        if (null == salespersonID) return;

        if (0 != salespersonID.compareTo(_SalespersonID)) {
            _SalespersonID = salespersonID;
            _Modified = true;
        }
    }

    //--------------------------------------------------------------------------
    //  getCustomerID
    //--------------------------------------------------------------------------
    public String getCustomerID() {
        return _CustID;
    }

    //--------------------------------------------------------------------------
    //  setCustomerID
    //--------------------------------------------------------------------------
    public void setCustomerID(String newID) {
        if (null == newID) return;

        // Same null and equality rules as the name setter, applied to _CustID.
        if (0 != newID.compareTo(_CustID)) {
            _CustID = newID;
            _Modified = true;
        }
    }

    //--------------------------------------------------------------------------
    //  getProjectID()
    //--------------------------------------------------------------------------
    public String getProjectID() {
        // The project ID has no field of its own; it is the inherited _OwnerID.
        return _OwnerID;
    }

    //--------------------------------------------------------------------------
    //  setProjectID()
    //--------------------------------------------------------------------------
    public void setProjectID(String projID) {
        // Unlike the other setters there is no equality check, so passing the current ID again
        // still sets _Modified; null leaves both the ID and the flag unchanged.
        if (null != projID) {
            _OwnerID = projID;
            _Modified = true;
        }
    }
} //	END CLASS ProjectCharacteristic
