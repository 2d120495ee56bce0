/*
 * Maps group field ids onto columns for a criteria. tableName is declared here, but getEntityName
 * is not overridden, so it still returns the empty base value.
 */
package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

public class GroupParameters extends Parameters implements Serializable {

	public static final class Field {
		public static final int ID     = 1;
		public static final int Name   = 2;
		public static final int IDSet  = 3;
		public static final int ModifiedDate = 4;
	}
	
	public static final String tableName = "Groups";
	
	public void setField(int fieldID, Criteria criteria) throws InvalidFilterParameter {
		
		switch (fieldID) {
			
			case Field.ID:{
				criteria.setEntityFieldName("ID");
				criteria.setType(Type.STRING);
			    criteria.setUseUpper(false);
				break;
			}
			case Field.Name:{
				criteria.setEntityFieldName("GroupName");
				criteria.setType(Type.STRING);
			    criteria.setUseUpper(true);
				break;
			}
			// IDSet reuses the ID column but is typed IDSET: Filter splits the value on commas, so
			// "1,27,8625" becomes a set match while "27" alone becomes a single id match.
			case Field.IDSet:{
				criteria.setEntityFieldName("ID");
				criteria.setType(Type.IDSET);
			    criteria.setUseUpper(false);
				break;
			}
			// ModifiedDate accepts a from bound, a to bound or both.
			case Field.ModifiedDate:{
				criteria.setEntityFieldName("last_modified");
				criteria.setType(Type.DATE_BETWEEN);
			    criteria.setUseUpper(false);
				break;
			}
		    default:{               
				criteria.setEntityFieldName("");
				criteria.setType(NULL);
			    criteria.setUseUpper(false);
			   throw new InvalidFilterParameter();				
			}
		}
	}
	
}
