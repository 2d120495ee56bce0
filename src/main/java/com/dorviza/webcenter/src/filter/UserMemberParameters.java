/*
 * Maps ten user-membership filter field IDs onto a Criteria over U_, C_, P_ and M_ columns.
 * setField sets name, type and upper-casing flag: names, email and company names are upper-cased
 * STRING matches, U_Id and M_Role_ID are STRING matches without upper-casing, and the project
 * modified date is DATE. Unknown IDs reset the criterion and throw InvalidFilterParameter.
 */
package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

public class UserMemberParameters extends Parameters implements Serializable {
	
	/**
	 * An explicit serialVersionUID stops Java serialization from deriving one from the class
	 * shape; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * IDs 1 to 10 must stay unique ints because they serve as switch case labels.
	 */
	public final static class Field {
		public final static int UserID = 1;
		public final static int UserLastName = 2;
		public final static int UserName = 3;
		public final static int CompanyName = 4;
		public final static int ProjectName = 5;
		public final static int ProjectModifiedDate = 6;
		public final static int AssignedRoleId = 7;
		public final static int UserFirstName = 8;
		public final static int UserEmail = 9;
		public final static int CompanyLegalName = 10;
	}
	
	@Override
	public void setField(int fieldID,Criteria crit) throws InvalidFilterParameter{
		switch(fieldID){
		  case Field.UserID:
			  crit.setEntityFieldName("U_Id");
			  crit.setType(Type.STRING);
			  crit.setUseUpper(false);
			  break;
		  
		  case Field.UserLastName:
			  crit.setEntityFieldName("U_LastName");
			  crit.setType(Type.STRING);
			  crit.setUseUpper(true);
			  break;
		    
		  case Field.UserName:
			  crit.setEntityFieldName("U_UserName");
			  crit.setType(Type.STRING);
			  crit.setUseUpper(true);
			  break;
		  
		  // CompanyName (4) and CompanyLegalName (10) are separate filters on different columns,
		  // C_CompanyName and C_LegalName.
		  case Field.CompanyName:
			  crit.setEntityFieldName("C_CompanyName");
			  crit.setType(Type.STRING);
			  crit.setUseUpper(true);
			  break;
		  
		  case Field.ProjectName:
			  crit.setEntityFieldName("P_ProjectName");
			  crit.setType(Type.STRING);
			  crit.setUseUpper(true);
			  break;
		  
		  // The project modified date uses Type.DATE with no upper-casing.
		  case Field.ProjectModifiedDate:
			  crit.setEntityFieldName("P_Modified_date");
			  crit.setType(Type.DATE);
			  crit.setUseUpper(false);
			  break;
		  
		  // AssignedRoleId is matched without upper-casing, like UserID.
		  case Field.AssignedRoleId:
			  crit.setEntityFieldName("M_Role_ID");
			  crit.setType(Type.STRING);
			  crit.setUseUpper(false);
			  break;
		  
		  case Field.UserFirstName:
			  crit.setEntityFieldName("U_FirstName");
			  crit.setType(Type.STRING);
			  crit.setUseUpper(true);
			  break;
		  
		  case Field.UserEmail:
			  crit.setEntityFieldName("U_Email");
			  crit.setType(Type.STRING);
			  crit.setUseUpper(true);
			  break;
		  
		  case Field.CompanyLegalName:
			  crit.setEntityFieldName("C_LegalName");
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
