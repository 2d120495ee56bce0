/*
 * Holds one company's simplified-GUI setting as a BaseObject: a company ID and a boolean. Each
 * setter raises the inherited modified flag only when the value actually changes. clear resets
 * both fields after the base reset, and clone builds a new instance field by field.
 */
package com.dorviza.webcenter.src.root;

public class CompanySimplifiedGUIFlag extends BaseObject implements Cloneable{
    
    private String companyID = ""; 
    private boolean useSimpleGUI = false;
   
    /**
     * Gets the value of the companyID property.
     */    
    public String getCompanyID() {
        return companyID;
    }

    /**
     * Sets the value of the companyID property.
     */
    public void setCompanyID(String companyID) {
        // The comparison ignores case, so changing only the letter case, such as "abc" to "ABC",
        // keeps the old ID and leaves the modified flag untouched.
        if( !( this.companyID.equalsIgnoreCase( companyID ) ) )
        {
            this._Modified = true;
            this.companyID = companyID;
        }
    }
    
    /**
     * Gets the value of the useSimpleGUI property.
     */    
    public boolean isUseSimpleGUI() {
        return useSimpleGUI;
    }

    /**
     * Sets the value of the useSimpleGUI property.
     */
    public void setUseSimpleGUI(boolean useSimpleGUI) {
        if( this.useSimpleGUI != useSimpleGUI )
        {
            this._Modified = true;
            this.useSimpleGUI = useSimpleGUI;
        }
    }
    

    @Override
    public void clear() {
        super.clear();
        companyID = "";
        useSimpleGUI = false;
    }
    
    @Override
    public CompanySimplifiedGUIFlag clone(){
        CompanySimplifiedGUIFlag object = new CompanySimplifiedGUIFlag();
        object.setObjectID(this.getObjectID());
        object.setLoaded(this.isLoaded());
        object.setDeleted(this.isDeleted());
        object.setModTimeStamp(this.getModTimeStamp());
        // Both fields are copied through the setters, so the copy's modified flag gets set
        // whenever a field differs from its default, for example a non-empty company ID.
        object.setCompanyID(this.getCompanyID());
        object.setUseSimpleGUI(this.isUseSimpleGUI());
        return object;
    }

   
}
