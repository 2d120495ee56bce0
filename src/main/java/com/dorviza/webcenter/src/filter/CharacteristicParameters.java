package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

/**
 * Parameters for selecting from Characteristics
 * 
 *
 */

public class CharacteristicParameters extends Parameters implements Serializable {
    
    /**
     * Fields.
     */
    
    public static final class Field {
        public static final int ID = 1;

        public static final int Name = 2;
        
        public static final int ModifiedDate = 3;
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
    public void setField (int fieldID, Criteria criteria)
        throws InvalidFilterParameter {
        // Maps a characteristic field id to its column, type code and upper-case flag on the given
        // criteria.
        switch (fieldID) {
            case Field.ID :
                criteria.setEntityFieldName ("ID");
                criteria.setType (Type.STRING);
                criteria.setUseUpper (false); // we are talking about IDs here
                break;
            case Field.Name :
                // Only the name is upper-cased, so name matching ignores case while ids and dates
                // compare as stored.
                criteria.setEntityFieldName ("CharName");
                criteria.setType (Type.STRING);
                criteria.setUseUpper (true);
                break;
            case Field.ModifiedDate :
                criteria.setEntityFieldName ("last_modified");
                criteria.setType (Type.DATE_BETWEEN);
                criteria.setUseUpper (false);
                break;
            // Unknown ids reset the criteria to an empty column and type NULL before throwing.
            default :
                criteria.setEntityFieldName ("");
                criteria.setType (NULL);
                criteria.setUseUpper (false);
                throw new InvalidFilterParameter ();
        }
    }
}
