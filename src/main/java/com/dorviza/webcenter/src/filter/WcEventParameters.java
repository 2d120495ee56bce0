/*
 * Filter mapping for the wc_Events entity: ID 1 is a STRING match on ID with no upper-casing, and
 * ID 2 sets Event_Type as INTSET; other IDs reset the criterion and throw InvalidFilterParameter.
 */
package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

public class WcEventParameters extends Parameters implements Serializable {
	public static final String tableName = "wc_Events"; // NON-NLS

	@Override
	public String getEntityName() {
		return tableName;
	}

	public final static class Field {
		public final static int ID = 1;
		/**
		 * Field.Type lives inside Field, so it does not hide the Type used in the case bodies of
		 * setField.
		 */
		public final static int Type = 2;
	}

	public void setField(int fieldID, Criteria crit) throws InvalidFilterParameter {
		switch (fieldID) {
		case Field.ID:
			crit.setEntityFieldName("ID");
			crit.setType(Type.STRING);
			crit.setUseUpper(false);
			break;
		// Event_Type uses Type.INTSET with upper-casing, unlike any other field in these filters.
		case Field.Type:
			crit.setEntityFieldName("Event_Type");
			crit.setType(Type.INTSET);
			crit.setUseUpper(true);
			break;
		default:
			crit.setEntityFieldName("");
			crit.setType(NULL);
			crit.setUseUpper(false);
			throw new InvalidFilterParameter();
		}
	}

}
