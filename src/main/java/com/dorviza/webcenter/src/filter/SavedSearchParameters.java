/*
 * Describes the saved-search filter: getEntityName reports the Saved_Searches entity, and setField
 * turns five field IDs into Criteria settings, with Name, User_Id and Type as upper-cased STRING
 * matches and last_modified as DATE_BETWEEN. Other IDs clear the criterion and throw
 * InvalidFilterParameter.
 */
package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

public class SavedSearchParameters extends Parameters implements Serializable {
	public static final String tableName = "Saved_Searches"; // NON-NLS

	@Override
	public String getEntityName() {
		return tableName;
	}

	public final static class Field {
		public final static int ID = 1;
		public final static int Name = 2;
		public final static int User_Id = 3;
		/**
		 * Field.Type is an int constant scoped inside Field, so Type.STRING in setField still
		 * names the outer Type, not this field.
		 */
		public final static int Type = 4;
		public final static int ModifiedDate = 5;
	}

	public void setField(int fieldID, Criteria crit) throws InvalidFilterParameter {
		switch (fieldID) {
		case Field.ID:
			crit.setEntityFieldName("ID");
			crit.setType(Type.STRING);
			crit.setUseUpper(false);
			break;
		case Field.Name:
			crit.setEntityFieldName("Name");
			crit.setType(Type.STRING);
			crit.setUseUpper(true);
			break;
		case Field.User_Id:
			crit.setEntityFieldName("User_Id");
			crit.setType(Type.STRING);
			crit.setUseUpper(true);
			break;
		case Field.Type:
			crit.setEntityFieldName("Type");
			crit.setType(Type.STRING);
			crit.setUseUpper(true);
			break;
		// last_modified uses Type.DATE_BETWEEN.
		case Field.ModifiedDate:
			crit.setEntityFieldName("last_modified");
			crit.setType(Type.DATE_BETWEEN);
			crit.setUseUpper(false);
			break;
		default:
			crit.setEntityFieldName("");
			crit.setType(NULL);
			crit.setUseUpper(false);
			throw new InvalidFilterParameter();
		}
	}
}
