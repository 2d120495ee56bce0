package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

/**
 * Parameters for selecting from attributes.
 * 
 * 
 */

public class AttributeParameters extends Parameters implements Serializable {
    /**
     * Fields.
     */

    public static final class Field {
        public static final int ID = 1;

        public static final int Name = 2;

        public static final int Type = 3;

        public static final int VIEW_ATTR_ID = 4;

        public static final int ModifiedDate = 5;

        public static final int Unit = 6;
    }

    /**
     * Sets the field.
     * 
     * @param fieldID
     *            the field id
     * @param criteria
     *            the criteria
     * 
     * @throws InvalidFilterParameter
     *             The Field id is not known
     */
    public void setField(int fieldID, Criteria criteria)
            throws InvalidFilterParameter {
        // Maps a field id to its column, type code and upper-case flag on the given criteria;
        // callers pass the ids from Field.
        switch (fieldID) {
            case Field.ID:
                criteria.setEntityFieldName("ID");
                criteria.setType(Type.STRING);
                // Ids are compared as given, so no upper-casing.
                criteria.setUseUpper(false); // we are talking about ids here!
                break;
            case Field.Name:
                // Names use upper-casing, so matching on this column ignores case.
                criteria.setEntityFieldName("AttributeName");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(true);
                break;
            case Field.Type:
                criteria.setEntityFieldName("ATTR_Type");
                criteria.setType(Type.INT_BITANDEQ);
                criteria.setUseUpper(false); // we are talking about a number
                // here
                break;
            // VIEW_ATTR_ID selects a different column from ID, so the two ids are not
            // interchangeable.
            case Field.VIEW_ATTR_ID:
                criteria.setEntityFieldName("ATTR_ID");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(false); // we are talking about ids here!
                break;
            case Field.ModifiedDate:
                criteria.setEntityFieldName("last_modified");
                criteria.setType(Type.DATE_BETWEEN);
                criteria.setUseUpper(false);
                break;
            case Field.Unit:
                criteria.setEntityFieldName("Unit_Type_id");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(false); // we are talking about a unit id
                // here
                break;
            // Unknown ids first reset the criteria to an empty column, type NULL and no
            // upper-casing, then throw, so the criteria is left blank rather than keeping an
            // earlier field.
            default:
                criteria.setEntityFieldName("");
                criteria.setType(NULL);
                criteria.setUseUpper(false);
                throw new InvalidFilterParameter();
        }
        // end property switch
    }
}
