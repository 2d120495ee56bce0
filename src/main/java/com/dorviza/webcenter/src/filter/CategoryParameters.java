package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

/**
 * Parameters for selecting from attribute categories.
 * 
 * 
 */

public class CategoryParameters extends Parameters implements Serializable {

    /**
     * Fields.
     */

    public static final class Field {
        public static final int ID = 1;

        public static final int Name = 2;

        public static final int ModifiedDate = 3;

        public static final int VIEW_ID = 4;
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
        // Maps a category field id to its column, type code and upper-case flag on the given
        // criteria.
        switch (fieldID) {
            case Field.ID:
                criteria.setEntityFieldName("ID");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(false); // we are talking about IDs here
                break;
            case Field.Name:
                criteria.setEntityFieldName("CategoryName");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(true);
                break;
            case Field.ModifiedDate:
                // The modified-date column here carries its own prefix rather than the plain
                // last_modified used by the other parameter classes.
                criteria.setEntityFieldName("ATTRCAT_last_modified");
                criteria.setType(Type.DATE_BETWEEN);
                criteria.setUseUpper(false);
                break;
            case Field.VIEW_ID:
                // VIEW_ID selects CAT_ID, a different column from ID.
                criteria.setEntityFieldName("CAT_ID");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(false); // we are talking about IDs here
                break;
            // Unknown ids blank the criteria before throwing, so it holds no stale field after the
            // error.
            default:
                criteria.setEntityFieldName("");
                criteria.setType(NULL);
                criteria.setUseUpper(false);
                throw new InvalidFilterParameter();
        }
    }

}
