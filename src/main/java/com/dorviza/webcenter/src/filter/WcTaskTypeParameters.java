/*
 * Maps the numeric filter field IDs for the task type table to a column name, a value type and an
 * upper-case flag. setField writes these into a Criteria object that the caller supplies.
 * getEntityName names the table. Some fields point at columns without the WCTT_ prefix, such as
 * the creator's last name and the status name.
 */
package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

public class WcTaskTypeParameters extends Parameters implements Serializable {
    /**
     * Holds the same text that getEntityName returns as a literal, so a rename must change both
     * places.
     */
    public static final String tableName = "WCTask_type";

    /**
     * Constants 1 to 8 are the field IDs callers pass to setField.
     */
    public static final class Field {
        public static final int ID = 1;
        public static final int Creator_ID = 2;
        public static final int CreatorLastName = 3;
        public static final int TypeName = 4;
        public static final int TypeSpecificationID = 5;
        public static final int StatusName = 6;
        public static final int IsWorkflowType = 7;
        public static final int ModifiedDate = 8;
    }

    public void setField(int fieldID, Criteria criteria) throws InvalidFilterParameter {
        switch (fieldID) {
            case Field.ID:
                // Only the ID and the modification date keep upper-casing off; every other text
                // field here is matched with it on.
                criteria.setEntityFieldName("WCTT_Id");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(false);
                break;

            case Field.Creator_ID:
                // Unlike ID, the creator ID is matched with upper-casing on.
                criteria.setEntityFieldName("WCTT_Creator_ID");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(true);
                break;

            case Field.CreatorLastName:
                // This column name carries a U_ prefix instead of WCTT_, so filtering on the
                // creator's last name needs a column of that name in the queried entity.
                criteria.setEntityFieldName("U_LastName");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(true);
                break;

            case Field.TypeName:
                criteria.setEntityFieldName("WCTT_type_Name");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(true);
                break;

            case Field.StatusName:
                // This column shares the WCS_ prefix with the columns mapped in
                // WcStatusParameters.
                criteria.setEntityFieldName("WCS_Status_Name");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(true);
                break;

            // The workflow flag is matched as an upper-cased text value (Type.STRING), not as
            // Type.INT like the status type in WcStatusParameters.
            case Field.IsWorkflowType:
                criteria.setEntityFieldName("WCTT_HasWorkflow");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(true);
                break;

            case Field.ModifiedDate:
                criteria.setEntityFieldName("WCTT_Last_Modified");
                // This is the only DATE-typed field of the task type table.
                criteria.setType(Type.DATE);
                criteria.setUseUpper(false);
                break;

            default:
                // Blanking the criteria before throwing means a caller that catches the exception
                // still holds a Criteria with no column set.
                criteria.setEntityFieldName("");
                criteria.setType(NULL);
                criteria.setUseUpper(false);
                throw new InvalidFilterParameter();
        }

    }

    public String getEntityName() {
        return "WCTask_type";
    }
}
