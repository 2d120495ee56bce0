/*
 * Maps the numeric filter field IDs for the status table to a column name, a value type and an
 * upper-case flag. setField writes these into a Criteria object that the caller supplies.
 * getEntityName reports which table those columns belong to.
 */
package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

public class WcStatusParameters extends Parameters implements Serializable {
    private static final long serialVersionUID = 6852974248275223404L;
    /**
     * Holds the same text that getEntityName returns as a literal, so a rename must change both
     * places.
     */
    public static final String tableName = "WC_Statuses";

    /**
     * These IDs are the values setField accepts; each of 1 to 5 selects one case below.
     */
    public static final class Field {
        public static final int ID = 1;
        public static final int StatusName = 2;
        public static final int IconURL = 3;
        public static final int StatusType = 4;
        public static final int ModifiedDate = 5;
    }


    /**
     * Fills the given criteria in place; an unknown fieldID first blanks the criteria (empty name,
     * type NULL, no upper) and then throws InvalidFilterParameter.
     */
    public void setField(int fieldID, Criteria criteria) throws InvalidFilterParameter {
        switch (fieldID) {
            case Field.ID:
                // The ID is matched as text with upper-casing off.
                criteria.setEntityFieldName("WCS_ID");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(false);
                break;

            case Field.StatusName:
                criteria.setEntityFieldName("Status_Name");
                criteria.setType(Type.STRING);
                // StatusName is the only field of this table with upper-casing turned on.
                criteria.setUseUpper(true);
                break;

            case Field.IconURL:
                criteria.setEntityFieldName("WCS_Icon_URL");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(false);
                break;

            case Field.StatusType:
                criteria.setEntityFieldName("WCS_Status_Type");
                // StatusType is the only field here typed as INT, so its filter value is treated
                // as a number rather than text.
                criteria.setType(Type.INT);
                criteria.setUseUpper(false);
                break;

            case Field.ModifiedDate:
                criteria.setEntityFieldName("last_modified");
                // The modification time is the one DATE-typed field; its column name is
                // lower-case, unlike the other columns.
                criteria.setType(Type.DATE);
                criteria.setUseUpper(false);
                break;

            default:
                criteria.setEntityFieldName("");
                criteria.setType(NULL);
                criteria.setUseUpper(false);
                throw new InvalidFilterParameter();
        }

    }

    public String getEntityName() {
        return "WC_Statuses";
    }
}
