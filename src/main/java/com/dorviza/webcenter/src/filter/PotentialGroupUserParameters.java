package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

/**
 * Maps the public Field IDs of this filter to column names, criterion types and whether comparison
 * is upper-cased.
 */
public class PotentialGroupUserParameters extends Parameters implements Serializable {
	public final static class Field {
		public final static int ID = 1;
		public final static int UserName = 2;
		public final static int LastName = 3;
	}

	@Override
	public void setField(int fieldID, Criteria crit)
			throws InvalidFilterParameter {
		switch (fieldID) {
		case Field.ID:
			crit.setEntityFieldName("user_id");
			crit.setType(Type.STRING);
			crit.setUseUpper(false);
			break;
		case Field.UserName:
			crit.setEntityFieldName("username");
			crit.setType(Type.STRING);
			crit.setUseUpper(true);
			break;
		case Field.LastName:
			crit.setEntityFieldName("lastname");
			crit.setType(Type.STRING);
			crit.setUseUpper(true);
			break;
		// An unknown ID first resets the criterion to an empty name, type NULL and no upper-casing,
		// then throws, so the caller never keeps the previous mapping.
		default:
			crit.setEntityFieldName("");
			crit.setType(NULL);
			crit.setUseUpper(false);
			throw new InvalidFilterParameter();
		}
	}

}
