package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

/**
 * Parameters for filters that can be used when searching for objects of type BoardParameters
 */
public class BoardParameters extends Parameters implements Serializable {
    public final static class Field {
        public final static int ID = 1;
        public final static int Code = 2;
        public final static int Description = 3;
        public final static int ModifiedDate = 4;
        public final static int LocationID = 5; 
    }

    public static final String tableName = "Board";
    
    /** Creates a new instance of BoardParameters */
    public BoardParameters() {

    }
    
    /**
     * Returns the fixed table name, the same for every instance.
     */
    public String getEntityName() {
        return BoardParameters.tableName;
    }
    
    
    /**
     * Spcifies the fieldID we want to filter on.
     */
    public void setField(int fieldID, Criteria criteria)
        throws InvalidFilterParameter {
        // Each case sets column, type code and upper-case flag together; an id with no case here,
        // including LocationID, falls to the default and throws.
        switch (fieldID) {
            case Field.ID :
                criteria.setEntityFieldName("ID");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(false);
                break;
            case Field.Code :
                // Code and description use upper-casing, so filtering on them ignores case.
                criteria.setEntityFieldName("boardCode");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(true);
                break;
            case Field.Description :
                criteria.setEntityFieldName("description");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(true);
                break;                
            case Field.ModifiedDate :
                criteria.setEntityFieldName("last_modified");
                criteria.setType(Type.DATE_BETWEEN);
                criteria.setUseUpper(false);
                break;
            // Resets the criteria to an empty column, type NULL and no upper-casing before
            // throwing, so no earlier field survives the failure.
            default :
                criteria.setEntityFieldName("");
                criteria.setType(NULL);
                criteria.setUseUpper(false);
                throw new InvalidFilterParameter();
        }
        // end property switch
    }
}
