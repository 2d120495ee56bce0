/*
 * Maps group filter field IDs onto a Criteria: setField writes an entity field name, a value type
 * and an upper-casing flag into the passed criterion, and for any other ID clears it and throws
 * InvalidFilterParameter.
 */
package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

public class PotentialUserGroupParameters extends Parameters implements Serializable {
	public final static class Field {
		public final static int ID = 1;
		public final static int GroupName = 2;
	}

	@Override
	public void setField(int fieldID, Criteria crit) throws InvalidFilterParameter {
		switch (fieldID) {
		case Field.ID:
			crit.setEntityFieldName("group_id");
			crit.setType(Type.STRING);
			crit.setUseUpper(false);
			break;
		case Field.GroupName:
			crit.setEntityFieldName("groupname");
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
