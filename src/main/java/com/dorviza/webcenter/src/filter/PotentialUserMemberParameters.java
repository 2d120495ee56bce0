/*
 * Translates six numeric field IDs into the column settings a Criteria needs: setField fills in
 * the entity field name, Type.STRING and an upper-casing flag, and only ID is left without
 * upper-casing. Unknown IDs clear the criterion and throw InvalidFilterParameter.
 */
package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

public class PotentialUserMemberParameters extends Parameters implements Serializable {
	/**
	 * The values must stay distinct compile-time constants, since setField uses them as case
	 * labels; a duplicate value would not compile.
	 */
	public final static class Field {
		public final static int ID = 1;
		public final static int UserLastName = 2;
		public final static int UserViewLastName = 3;
		public final static int CompanyName = 4;
		public final static int UserViewFirstName = 5;
		public final static int UserViewUserName = 6;
	}

	@Override
	public void setField(int fieldID, Criteria crit) throws InvalidFilterParameter {
		switch (fieldID) {
		case Field.ID:
			crit.setEntityFieldName("ID");
			crit.setType(Type.STRING);
			crit.setUseUpper(false);
			break;
		case Field.UserLastName:
			crit.setEntityFieldName("LastName");
			crit.setType(Type.STRING);
			crit.setUseUpper(true);
			break;
		// Cases are not in ID order; for example ID 4 lands here and maps to C_LegalName, between
		// UserLastName (2) and UserViewLastName (3).
		case Field.CompanyName:
			crit.setEntityFieldName("C_LegalName");
			crit.setType(Type.STRING);
			crit.setUseUpper(true);
			break;
		case Field.UserViewLastName:
			crit.setEntityFieldName("U_LastName");
			crit.setType(Type.STRING);
			crit.setUseUpper(true);
			break;
		case Field.UserViewFirstName:
			crit.setEntityFieldName("U_FirstName");
			crit.setType(Type.STRING);
			crit.setUseUpper(true);
			break;
		case Field.UserViewUserName:
			crit.setEntityFieldName("U_UserName");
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
