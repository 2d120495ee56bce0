/*
 * Gives the filter mapping for the Users entity: getEntityName returns that name, and setField
 * turns seven field IDs into Criteria settings on unprefixed columns such as UserName and
 * LastName. Text fields other than ID and Owner_Id are upper-cased, and last_modified is the
 * single DATE_BETWEEN. Unknown IDs reset the criterion and throw InvalidFilterParameter.
 */
package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

public class UserParameters extends Parameters implements Serializable {
	/**
	 * Public static constant, so other code can read the entity name without an instance;
	 * getEntityName returns it.
	 */
	public static final String tableName = "Users"; // NON-NLS
	
	@Override
	public String getEntityName() {
	  return tableName;
	}
	
	public final static class Field {
		public final static int ID = 1;
		public final static int Name = 2;
		public final static int LastName = 3;
		public final static int ModifiedDate = 4;
		public final static int OwnerID = 5;
		public final static int FirstName = 6;
		public final static int Email = 7;
	}
	
	public void setField(int fieldID,Criteria crit) throws InvalidFilterParameter{
	    switch(fieldID){
	      case Field.ID:
	        crit.setEntityFieldName("ID");
	        crit.setType(Type.STRING);
	        crit.setUseUpper(false);
	        break;
	      // Field.Name (2) filters on UserName, not on a column called Name.
	      case Field.Name:
	        crit.setEntityFieldName("UserName");
	        crit.setType(Type.STRING);
	        crit.setUseUpper(true);
	        break;
	      case Field.LastName:
	        crit.setEntityFieldName("LastName");
	        crit.setType(Type.STRING);
	        crit.setUseUpper(true);
	        break;
	      // last_modified uses Type.DATE_BETWEEN, matching the other table-level modified dates.
	      case Field.ModifiedDate:
	        crit.setEntityFieldName("last_modified");
	        crit.setType(Type.DATE_BETWEEN);
	        crit.setUseUpper(false);
	        break;
	      // OwnerID is a STRING match with no upper-casing, the same settings as ID.
	      case Field.OwnerID:
	        crit.setEntityFieldName("Owner_Id");
	        crit.setType(Type.STRING);
	        crit.setUseUpper(false);
	        break;
		  case Field.FirstName:
			crit.setEntityFieldName("FirstName");
	        crit.setType(Type.STRING);
	        crit.setUseUpper(true);
	        break;
		  case Field.Email:
			crit.setEntityFieldName("Email");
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
