/*
 * Maps a document type field id onto a Criteria's column name, value type and upper-casing.
 * Criteria.setField uses it for the DOC_TYPES category. This class does not extend Parameters, so
 * the type constants are qualified with Parameters.
 */
package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

/**
 * DocTypeParameters.java<br>
 * Filtering class for document types <br>
 */
public class DocTypeParameters implements Serializable {
    /**
     * getEntityName returns this table name.
     */
    public final static String tableName = "Doc_Types";

    public final static class Field {
        public final static int ID = 1;
        public final static int Name = 2;
        public final static int Enabled = 3;
    }
    
    /**
     * Spcifies the fieldID we want to filter on.
     */
    public void setField(int fieldID, Criteria criteria) throws InvalidFilterParameter  {
        // Only ids 1 to 3 are accepted; Name is the only field that is upper-cased.
        switch (fieldID) {
            case Field.ID:
                criteria.setEntityFieldName("ID");
                criteria.setType(Parameters.Type.STRING);
                criteria.setUseUpper(false);
                break;
            case Field.Name:
                criteria.setEntityFieldName("Type_Name");
                criteria.setType(Parameters.Type.STRING);
                criteria.setUseUpper(true);
                break;
            case Field.Enabled:
                criteria.setEntityFieldName("Enabled");
                // Enabled uses Type.BOOLEAN, which sets it apart from the id and name fields.
                criteria.setType(Parameters.Type.BOOLEAN);
                criteria.setUseUpper(false);
                break;
            // For any other id, the criteria is blanked to an empty column and Parameters.NULL
            // before InvalidFilterParameter is thrown.
            default:
                criteria.setEntityFieldName("");
                criteria.setType(Parameters.NULL);
                criteria.setUseUpper(false);
                throw new InvalidFilterParameter();
        }
    }
    
    public String getEntityName() {
        return DocTypeParameters.tableName;
    }
}
