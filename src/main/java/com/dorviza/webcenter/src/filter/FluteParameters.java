/*
 * Maps Flute field ids onto a criteria's column, value type and case handling, and reports "Flute"
 * as the entity. Code compares upper-cased. Filter reads useUpper only for STRING criteria, so the
 * flag set on the DATE_BETWEEN ModifiedDate field has no effect.
 */
package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

public class FluteParameters extends Parameters implements Serializable {
	public static final class Field {
		public static final int ID          = 1;
		public static final int Code        = 2;
		public static final int ModifiedDate = 3;
	}
	
	public static final String tableName = "Flute";
	
	public void setField(int fieldID, Criteria criteria) throws InvalidFilterParameter {
		
		switch(fieldID) {
			
			case Field.ID:
				criteria.setEntityFieldName("ID");
				criteria.setType(Type.STRING);
			    criteria.setUseUpper(false);
				break;
			case Field.Code:
				criteria.setEntityFieldName("fluteCode");
				criteria.setType(Type.STRING);
			    criteria.setUseUpper(true);
				break;
			case Field.ModifiedDate:
				criteria.setEntityFieldName("last_modified");
				criteria.setType(Type.DATE_BETWEEN);
			    criteria.setUseUpper(false);
				break;
		    // An unknown id first blanks the criteria to type NULL, which Filter skips, and then
		    // throws.
		    default:
				criteria.setEntityFieldName("");
				criteria.setType(NULL);
			    criteria.setUseUpper(false);
			   throw new InvalidFilterParameter();
		}
	}
	
	public String getEntityName() {
		return tableName;
	}
}
