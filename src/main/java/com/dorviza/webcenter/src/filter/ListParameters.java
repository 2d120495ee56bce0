/*
 * Maps the list field ids ID and NAME onto the ID and Name columns for a criteria. Only NAME is
 * compared upper-cased, and no entity name is given.
 */
package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

public class ListParameters
		extends
			Parameters
		implements
			Serializable {

	private static final long serialVersionUID = 1L;

	public static final class Field {
		public static final int ID = 1;
		public static final int NAME = 2;
	}

	public void setField(int fieldID, Criteria criteria)
			throws InvalidFilterParameter {

		switch (fieldID) {

			case Field.ID : {
				criteria.setEntityFieldName("ID");
				criteria.setType(Type.STRING);
				criteria.setUseUpper(false);
				break;
			}
			case Field.NAME : {
				criteria.setEntityFieldName("Name");
				criteria.setType(Type.STRING);
				criteria.setUseUpper(true);
				break;
			}

			// Any other id leaves the criteria blank with type NULL and throws.
			default : {
				criteria.setEntityFieldName("");
				criteria.setType(NULL);
				criteria.setUseUpper(false);
				throw new InvalidFilterParameter();
			}
		}
	}
}
