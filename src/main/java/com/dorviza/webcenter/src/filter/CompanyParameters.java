/*
 * Maps a company field id to the column name, value type and upper-casing that a Criteria uses for
 * filtering. Criteria.setField creates a CompanyParameters for the COMPANIES category and passes
 * itself in, so this method writes straight into that criteria. A known id sets all three
 * properties. An unknown id blanks them and then throws InvalidFilterParameter.
 */
package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

/**
 * Parameters for company filters
 */
public class CompanyParameters extends Parameters implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Ids run from 1 to 6, and each id has its own case in setField below.
     */
    public final static class Field {
        public final static int ID = 1;
        public final static int Name = 2;
        public final static int LegalName = 3;
        public final static int ModifiedDate = 4;
        public final static int NameNormal = 5;
        public final static int LegalNameNormal = 6;
    }

    /** Creates a new instance of CompanyParameters */
    public CompanyParameters() {

    }

    /**
     * Spcifies the fieldID we want to filter on.
     */
    public void setField(int fieldID, Criteria criteria)
        throws InvalidFilterParameter {
        switch (fieldID) {
            case Field.ID :
                criteria.setEntityFieldName("C_Id");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(false); // we are talking about ids here!
                break;
            case Field.Name :
                criteria.setEntityFieldName("C_CompanyName");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(true);
                break;
            case Field.LegalName :
                criteria.setEntityFieldName("C_LegalName");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(true);
                break;
            case Field.ModifiedDate :
                criteria.setEntityFieldName("C_Last_Modified");
                criteria.setType(Type.DATE_BETWEEN);
                criteria.setUseUpper(false);
                break;
            // NameNormal and LegalNameNormal use the column names without the "C_" prefix that
            // Name and LegalName carry, but keep the same string type and upper-casing.
            case Field.NameNormal :
                criteria.setEntityFieldName("CompanyName");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(true);
                break;
            case Field.LegalNameNormal :
                criteria.setEntityFieldName("LegalName");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(true);
                break;
            // An id outside 1 to 6, such as 7, leaves the criteria with an empty column and type
            // NULL before the throw.
            default :
                criteria.setEntityFieldName("");
                criteria.setType(NULL);
                criteria.setUseUpper(false);
                throw new InvalidFilterParameter();
        }
        // end property switch
    }
}
