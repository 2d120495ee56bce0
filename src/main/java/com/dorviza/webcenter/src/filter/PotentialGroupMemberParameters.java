/*
 * Maps potential group member field ids onto the ID and GroupName columns for a criteria. Only
 * GroupName compares upper-cased, and getEntityName stays empty.
 */
package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

public class PotentialGroupMemberParameters extends Parameters implements Serializable{
	
	public static final class Field {
		public static final int ID 			= 1;
		public static final int GroupName  = 2;
	}
	
	public void setField(int fieldID, Criteria criteria) throws InvalidFilterParameter {
		
		switch(fieldID) {
			
			case Field.ID : {
				criteria.setEntityFieldName("ID");
				criteria.setType(Type.STRING);
			    criteria.setUseUpper(false);
				break;
			}
			
			case Field.GroupName: {				
				criteria.setEntityFieldName("GroupName");
				criteria.setType(Type.STRING);
			    criteria.setUseUpper(true);				
				break;
			}
		    // Other ids blank the criteria to type NULL, which Filter skips, and then throw.
		    default:{
				criteria.setEntityFieldName("");
				criteria.setType(NULL);
			    criteria.setUseUpper(false);
			   throw new InvalidFilterParameter();
			}
		}
	}
}
