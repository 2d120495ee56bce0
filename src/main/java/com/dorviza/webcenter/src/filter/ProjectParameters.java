/*
 * Maps seven project filter field IDs, 1 to 7, onto a Criteria by setting its entity field name,
 * value type and upper-casing flag. Only Name is upper-cased, ModifiedDate is the one DATE field
 * and the rest are STRING. Any other ID resets the criterion and throws InvalidFilterParameter.
 */
package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

public class ProjectParameters extends Parameters implements Serializable {

	/**
	 * Each constant is a case label in setField, so the values must stay unique compile-time ints.
	 */
	public final static class Field {
		public final static int ID = 1;
		public final static int Name = 2;
		public final static int ModifiedDate = 3;
		public final static int ManagerID = 4;
		public final static int CompanyId = 5;
		public final static int LocationId = 6;
		public final static int Status = 7;
	}

	@Override
	public void setField(int fieldID, Criteria crit)
			throws InvalidFilterParameter {
		switch (fieldID) {
		case Field.ID:
			crit.setEntityFieldName("ID");
			crit.setType(Type.STRING);
			crit.setUseUpper(false);
			break;

		case Field.Name:
			crit.setEntityFieldName("ProjectName");
			crit.setType(Type.STRING);
			crit.setUseUpper(true);
			break;

		// ModifiedDate uses Type.DATE, unlike the Type.STRING used for names and IDs here.
		case Field.ModifiedDate:
			crit.setEntityFieldName("Modified_date");
			crit.setType(Type.DATE);
			crit.setUseUpper(false);
			break;

		case Field.ManagerID:
			crit.setEntityFieldName("Manager_Id");
			crit.setType(Type.STRING);
			crit.setUseUpper(false);
			break;

		// CompanyId (5) is resolved to the Customer_Id column, not to a column with Company in its
		// name.
		case Field.CompanyId:
			crit.setEntityFieldName("Customer_Id");
			crit.setType(Type.STRING);
			crit.setUseUpper(false);
			break;

		case Field.LocationId:
			crit.setEntityFieldName("Location_Id");
			crit.setType(Type.STRING);
			crit.setUseUpper(false);
			break;

		case Field.Status:
			crit.setEntityFieldName("Status_id");
			crit.setType(Type.STRING);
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
