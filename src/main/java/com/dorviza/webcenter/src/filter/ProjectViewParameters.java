/*
 * Translates project-view filter field IDs into Criteria settings over P_-, U_- and G_-prefixed
 * columns. For each known ID setField writes the field name and type, and the upper-casing flag
 * where the case sets one; name fields such as P_ProjectName, U_LastName and G_GroupName are
 * upper-cased while IDs, dates and flags are not. Unrecognised IDs clear the criterion and throw
 * InvalidFilterParameter.
 */
package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

public class ProjectViewParameters extends Parameters implements Serializable {
	
	/**
	 * IDs 1 to 9 are contiguous; anything outside that range reaches the default branch, so for
	 * example 10 throws.
	 */
	public final static class Field {
		public final static int ID = 1;
		public final static int Name = 2;
		public final static int ManagerLastName = 3;
		public final static int ModifiedDate = 4;
		public final static int ManagerID = 5;
		public final static int isTemplate = 6;
		public final static int Status = 7;
		
		public final static int ManagerGroupName = 8;
		public final static int ProjectIsActive = 9;
	}
	
	@Override
	public void setField(int fieldID,Criteria crit) throws InvalidFilterParameter{
		switch(fieldID){
		  case Field.ID:
			  crit.setEntityFieldName("P_Id");
			  crit.setType(Type.STRING);
			  crit.setUseUpper(false);
			  break;
		  
		  case Field.Name:
			  crit.setEntityFieldName("P_ProjectName");
			  crit.setType(Type.STRING);
			  crit.setUseUpper(true);
			  break;
		  
		  // ManagerLastName (3) reads U_LastName, so the manager's name is filtered through a U_
		  // column rather than a P_ column.
		  case Field.ManagerLastName:
			  crit.setEntityFieldName("U_LastName");
			  crit.setType(Type.STRING);
			  crit.setUseUpper(true);
			  break;
		  
		  case Field.ModifiedDate:
			  crit.setEntityFieldName("P_Modified_date");
			  crit.setType(Type.DATE);
			  crit.setUseUpper(false);
			  break;
		  
		  case Field.ManagerID:
			  crit.setEntityFieldName("P_Manager_Id");
			  crit.setType(Type.STRING);
			  crit.setUseUpper(false);
			  break;
		  
		  // isTemplate uses Type.BOOLEAN, distinct from the ID and date types.
		  case Field.isTemplate:
			  crit.setEntityFieldName("P_IsTemplate");
			  crit.setType(Type.BOOLEAN);
			  crit.setUseUpper(false);
			  break;
		  
		  case Field.Status:
			  crit.setEntityFieldName("P_Status_id");
			  crit.setType(Type.STRING);
			  crit.setUseUpper(false);
			  break;
		  
		  // ManagerGroupName (8) likewise reaches outside the P_ columns, to G_GroupName.
		  case Field.ManagerGroupName:
			  crit.setEntityFieldName("G_GroupName");
			  crit.setType(Type.STRING);
			  crit.setUseUpper(true);
			  break;
		  
		  // Only case that never calls setUseUpper, so the criterion keeps whatever upper-casing
		  // it already held; Type.INT is set here.
		  case Field.ProjectIsActive:
			  crit.setEntityFieldName("P_Is_project_status_active");
			  crit.setType(Type.INT);
			  break;
		  
		  default:
			  crit.setEntityFieldName("");
			  crit.setType(NULL);
			  crit.setUseUpper(false);
			  throw new InvalidFilterParameter();
		}
	}

}
