/*
 * Maps group-member field ids onto M_ and G_ prefixed columns for a criteria. getEntityName is not
 * overridden, so it keeps the empty base value. Only GroupID and GroupName compare upper-cased.
 */
package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

public class GroupMemberParameters extends Parameters implements Serializable {

	public static final class Field {
		public static final int	ID		= 1;
		public static final int GroupID = 2;
		public static final int GroupName = 3;
		public static final int AssignedRoleId = 4;
		public static final int IsRole = 5;
	}
	
	public void setField(int fieldID, Criteria criteria) throws InvalidFilterParameter {
		// dbname is specific from ALL categories in Group Member, so prefix
		// is not needed
		switch (fieldID) {
		case Field.ID: {
			criteria.setEntityFieldName("M_Group_Id");
			criteria.setType(Type.STRING);
			criteria.setUseUpper(false);
			break;
		}
		case Field.GroupID: {
			criteria.setEntityFieldName("G_Id");
			criteria.setType(Type.STRING);
			criteria.setUseUpper(true);
			break;
		}
		case Field.GroupName: {
			criteria.setEntityFieldName("G_GroupName");
			criteria.setType(Type.STRING);
			criteria.setUseUpper(true);
			break;
		}
		case Field.AssignedRoleId: {
			criteria.setEntityFieldName("M_Role_Id");
			criteria.setType(Type.STRING);
			criteria.setUseUpper(false);
			break;
		}
		// IsRole is typed INT, so Filter parses its value string with new Integer, and a
		// non-numeric value throws NumberFormatException while the WHERE clause is built.
		case Field.IsRole: {
			criteria.setEntityFieldName("G_IsRole");
			criteria.setType(Type.INT);
			criteria.setUseUpper(false);
			break;
		}
		// The criteria is left with no column and type NULL before the exception, in case a caller
		// keeps using it.
		default: {
			criteria.setEntityFieldName("");
			criteria.setType(NULL);
			criteria.setUseUpper(false);
			throw new InvalidFilterParameter();
		}
		}
	}
}
