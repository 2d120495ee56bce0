package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class CompanyHomepageSectionSetup extends HomepageSectionSetup implements Serializable, Cloneable {
    protected String CompanyID = "";

    public CompanyHomepageSectionSetup() {
    }        

    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String companyID) {
        // The comparison ignores case, so a change only in letter case does not set the modified
        // flag. A null argument is stored.
        if (CompanyID == null ? companyID != null : !CompanyID.equalsIgnoreCase(companyID))
        {
            CompanyID = companyID;
            _Modified = true;
        }    
    }
    
    @Override
    public void clear() {
        super.clear();
        CompanyID = "";
    }
    
    @Override
    public CompanyHomepageSectionSetup clone() throws CloneNotSupportedException {
        return (CompanyHomepageSectionSetup) super.clone();
    }
}
