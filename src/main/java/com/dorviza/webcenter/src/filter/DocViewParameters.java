package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

/**
 * Parameters for selecting documents
 */
public class DocViewParameters extends Parameters implements Serializable {

    /**
     * Fields.
     */
    public static final class Field {
        public static final int ID = 1;

        public static final int DocTypeID = 2;

        public static final int DocName = 3;

        public static final int VersionID = 4;
    }

    /**
     * Specifies the fieldID we want to filter on.
     */
    public void setField(int fieldID, Criteria criteria)
        throws InvalidFilterParameter {
        // Maps a document field id to its column, type code and upper-case flag; the D_ columns
        // and V_ columns sit side by side.
        switch (fieldID) {
            case (Field.ID) :
                criteria.setEntityFieldName("D_Id");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(false); // we are talking about ids here!
                break;
            case (Field.DocTypeID) :
                // The document type id uses Type.IDSET, unlike the other id fields here, which use
                // Type.STRING.
                criteria.setEntityFieldName("V_Doc_Type_Id");
                criteria.setType(Type.IDSET);
                criteria.setUseUpper(false);
                break;
            // The document name is upper-cased so matching ignores case.
            case (Field.DocName) :
                criteria.setEntityFieldName("D_DocName");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(true);
                break;
            case (Field.VersionID) :
                criteria.setEntityFieldName("V_Id");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(false); // we are talking about ids here!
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
