package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

/**
 * Parameters for filtering DesignCharacteristic
 */
public class DesignCharacteristicParameters extends Parameters implements Serializable {
    public static final String tableName = "design_Characteristics";
    
    public final static class Field {
        public final static int Code = 1;
        public final static int Description = 2;
    }

    /** Creates a new instance of DesignCharacteristicParameters */
    public DesignCharacteristicParameters() {

    }

    /**
     * Spcifies the fieldID we want to filter on.
     */
    public void setField(int fieldID, Criteria criteria)
        throws InvalidFilterParameter {
        // Only Code and Description can be filtered; both are upper-cased so matching ignores
        // case.
        switch (fieldID) {
            case Field.Code :
                criteria.setEntityFieldName("Code");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(true);
                break;
            case Field.Description :
                criteria.setEntityFieldName("Description");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(true);
                break;
            // Unknown ids reset the criteria to an empty column and type NULL before throwing.
            default :
                criteria.setEntityFieldName("");
                criteria.setType(NULL);
                criteria.setUseUpper(false);
                throw new InvalidFilterParameter();
        }
        // end property switch
    }
}
