/*
 * Resolves restricted-set filter fields into Criteria settings: ID and RSetName become STRING
 * matches and the last-modified column a DATE_BETWEEN. Unknown IDs clear the criterion and throw
 * InvalidFilterParameter.
 */
package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

public class RestrictedSetParameters extends Parameters implements Serializable {
	public final static class Field {
		public final static int ID = 1;
		public final static int Name = 2;
		/**
		 * Values skip 3 and 4, so setField(3, crit) or setField(4, crit) takes the default branch
		 * and throws.
		 */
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
			crit.setEntityFieldName("RSetName");
			crit.setType(Type.STRING);
			crit.setUseUpper(true);
			break;
		// ModifiedDate here uses Type.DATE_BETWEEN, whereas project dates use Type.DATE.
		case Field.ModifiedDate:
			crit.setEntityFieldName("RSET_Last_Modified");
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
