/*
 * Maps four user filter field IDs onto U_-prefixed columns of a Criteria: ID is a STRING match on
 * U_Id without upper-casing, and last, first and user name are upper-cased STRING matches. Any
 * other ID throws InvalidFilterParameter.
 */
package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

public class UserRoleParameters extends Parameters implements Serializable {

	/**
	 * IDs 1 to 4 each map to one case in setField; adding a constant without a matching case would
	 * make it throw.
	 */
	public final static class Field {
		public final static int ID = 1;
		public final static int UserLastName = 2;
		public final static int UserFirstName = 3;
		public final static int UserName = 4;
	}

	@Override
	public void setField(int fieldID, Criteria crit) throws InvalidFilterParameter {

		switch (fieldID) {
		  case Field.ID:
			crit.setEntityFieldName("U_Id");
			crit.setType(Type.STRING);
			crit.setUseUpper(false);
			break;
		  
		  case Field.UserLastName:
			crit.setEntityFieldName("U_LastName");
			crit.setType(Type.STRING);
			crit.setUseUpper(true);
			break;
		  
		  case Field.UserFirstName:
			crit.setEntityFieldName("U_FirstName");
			crit.setType(Type.STRING);
			crit.setUseUpper(true);
			break;
		  
		  case Field.UserName:
			crit.setEntityFieldName("U_UserName");
			crit.setType(Type.STRING);
			crit.setUseUpper(true);
			break;
		  
		  // Unknown IDs clear the criterion to empty name, type NULL, no upper-casing, then throw.
		  default:
			crit.setEntityFieldName("");
			crit.setType(NULL);
			crit.setUseUpper(false);
			throw new InvalidFilterParameter();
		}
	}
}
