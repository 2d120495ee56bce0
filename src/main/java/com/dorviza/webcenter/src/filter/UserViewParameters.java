/*
 * Filter mapping that reports the entity name Users but addresses U_-, C_- and L_-prefixed
 * columns. setField turns eight field IDs into Criteria settings: U_Id and U_Owner_Id are STRING
 * matches without upper-casing, and the name, company, location and email fields are upper-cased
 * STRING matches. Unknown IDs reset the criterion and throw InvalidFilterParameter.
 */
package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

public class UserViewParameters extends Parameters implements Serializable {
	/**
	 * Same value as UserParameters.tableName, though the field names set below carry prefixes that
	 * UserParameters does not use.
	 */
	public static final String tableName = "Users"; // NON-NLS

	@Override
	public String getEntityName() {
		return tableName;
	}

	public final static class Field {
		public final static int ID = 1;
		public final static int Name = 2;
		public final static int LastName = 3;
		public final static int OwnerID = 4;
		public final static int FirstName = 5;
		public final static int CompanyName = 6;
		public final static int LocationName = 7;
		public final static int Email = 8;
	}

	public void setField(int fieldID, Criteria crit) throws InvalidFilterParameter {
		switch (fieldID) {
		case Field.ID:
			crit.setEntityFieldName("U_Id");
			crit.setType(Type.STRING);
			crit.setUseUpper(false);
			break;
		case Field.Name:
			crit.setEntityFieldName("U_UserName");
			crit.setType(Type.STRING);
			crit.setUseUpper(true);
			break;
		case Field.LastName:
			crit.setEntityFieldName("U_LastName");
			crit.setType(Type.STRING);
			crit.setUseUpper(true);
			break;
		case Field.OwnerID:
			crit.setEntityFieldName("U_Owner_Id");
			crit.setType(Type.STRING);
			crit.setUseUpper(false);
			break;
		case Field.FirstName:
			crit.setEntityFieldName("U_FirstName");
			crit.setType(Type.STRING);
			crit.setUseUpper(true);
			break;
		// CompanyName (6) and LocationName (7) reach the C_ and L_ columns.
		case Field.CompanyName:
			crit.setEntityFieldName("C_CompanyName");
			crit.setType(Type.STRING);
			crit.setUseUpper(true);
			break;
		case Field.LocationName:
			crit.setEntityFieldName("L_LocationName");
			crit.setType(Type.STRING);
			crit.setUseUpper(true);
			break;
		case Field.Email:
			crit.setEntityFieldName("U_Email");
			crit.setType(Type.STRING);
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
