package com.dorviza.webcenter.src.root;

import java.io.Serializable;

/**
 * This class is used to hold the data for predefined role types for a project.
 *
 */
public class RoleDefinition extends BaseObject implements Serializable {
    /**
     * Predefined role types
     */
    public static final String ADMINISTRATOR = "Administrator";
    /**
     * These are fixed ids for the predefined roles; Regular User has no fixed id here.
     */
    public static final String ADMINISTRATOR_ID = "00001_0000000001";
    public static final String PROJECT_MANAGER = "Project Manager";
    public static final String PROJECT_MANAGER_ID = "00001_0000000002";
    public static final String PROJECT_CREATOR = "Project Creator";
    public static final String PROJECT_CREATOR_ID = "00001_0000000003";
    public static final String REGULAR_USER = "Regular User";

    
    /** Attributes */
    protected String _Name = "";
    protected String _Description = "";
    protected String _CompanyID = "";
    
        
    /**
     * This method clears the data for this object.
     */
    @Override
    public void clear() {
        super.clear();
        _Name = "";
        _Description = "";
        _CompanyID = "";
    }
    
    /**
     * This method returns the Name attibute associated with this object.
     */
    public String getName() {
        return(_Name);
    }
    
    
    /**
     * This method sets the Name attribute for this  object.
     */
    public void setName(String newName) {
        // Null is ignored; a value that differs only in case is not applied and does not mark the
        // object modified.
        if (null == newName ) {
            return;
        }
        if (0 != newName.compareToIgnoreCase(_Name)) {
            _Name = newName;
            _Modified = true;
        }
    } // method - setName
    
    
    /**
     * This method returns the Description associated with this object.
     */
    public String getDescription() {
        return(_Description);
    }
    
    
    /**
     * This method sets the Description for this  object.
     */
    public void setDescription(String newDescription) {
        if (null == newDescription ) {
            return;
        }
        if (0 != newDescription.compareToIgnoreCase(_Description)) {
            _Description = newDescription;
            _Modified = true;
        }
    } // method - setDescription
    
    
    /**
     * This method compares the other object's data and returns whether they are
     * the same or not.
     *
     * @param roleDef the role definition to compare this to
     *
     * @returns true if they are the same, false otherwise.
     */
    public boolean  compareTo(RoleDefinition roleDef) {
        boolean  retval = false;
        retval = super.compareTo(roleDef);
        if (retval) {
            // Name and description are compared ignoring case and the company id is compared
            // exactly, matching how the setters detect a change.
            retval = 0 == _Name.compareToIgnoreCase(roleDef.getName())
                    && 0 == _Description.compareToIgnoreCase(roleDef.getDescription())
                    && 0 == _CompanyID.compareTo(roleDef.getCompanyID());
        }
        return(retval);
    } // method - compareTo
    
    
	    public String getCompanyID() {
	        return _CompanyID;
	    } // method - getCompanyID()
	
	
	    public void setCompanyID(String companyID) {
	        // Unlike the name and description setters, the company id comparison is case
	        // sensitive.
	        if (null != companyID && 0 != companyID.compareTo(_CompanyID)) {
	        	_CompanyID = companyID;
	            _Modified = true;
	        } // if - there was a difference (setting only when was different)
	    } // method - setCompanyID

} // class - RoleDefinition
