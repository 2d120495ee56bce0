/*
 * Resolves the two characteristic filter fields for a Criteria: ID 1 becomes a STRING match on ID
 * with no upper-casing, and ID 2 an upper-cased STRING match on CharName; setField throws
 * InvalidFilterParameter for anything else.
 */
package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

public class ProjectCharacteristicParameters extends Parameters implements Serializable {
	
	/**
	 * IDs start at 1, so 0 or 3 falls to the default branch.
	 */
	public final static class Field {
		public final static int ID = 1;
		public final static int Name = 2;
	
	}
	
	@Override
	public void setField(int fieldID,Criteria crit) throws InvalidFilterParameter{
		switch(fieldID){
		  case Field.ID:
			  crit.setEntityFieldName("ID");
			  crit.setType(Type.STRING);
			  crit.setUseUpper(false);
			  break;
		  case Field.Name:
			  crit.setEntityFieldName("CharName");
			  crit.setType(Type.STRING);
			  crit.setUseUpper(true);
			  break;
		  // Unknown IDs reset the criterion to empty name and type NULL, then throw.
		  default:
			  crit.setEntityFieldName("");
			  crit.setType(NULL);
			  crit.setUseUpper(false);
			  throw new InvalidFilterParameter();
		}
	}

}
