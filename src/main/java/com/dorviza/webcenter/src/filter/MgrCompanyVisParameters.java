/*
 * Maps field ids onto lower-case columns such as user_id and company_id for a criteria;
 * getEntityName is not overridden. All five fields are STRING, so useUpper takes effect for each:
 * userId, CompanyId and locationName compare upper-cased, while userName and locationId do not.
 */
package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

public class MgrCompanyVisParameters extends Parameters
		implements
			Serializable {

	/**
	 * The constant names mix case, so code must refer to them exactly as written, for example
	 * Field.userName and Field.CompanyId.
	 */
	public static final class Field {
		public static final int userName = 1;
		public static final int userId = 2;
		public static final int CompanyId = 3;
		public static final int locationId = 4;
		public static final int locationName = 5;
	}

	public void setField(int fieldID, Criteria criteria)
			throws InvalidFilterParameter {
		// dbname is specific from ALL categories in MGR_CompanyVIS, so prefix is  not needed
		switch (fieldID) {
			case Field.userName: {
				criteria.setEntityFieldName("username");
				criteria.setType(Type.STRING);
				criteria.setUseUpper(false);
				break;
			}
			case Field.userId: {
				criteria.setEntityFieldName("user_id");
				criteria.setType(Type.STRING);
				criteria.setUseUpper(true);
				break;
			}
			case Field.CompanyId: {
				criteria.setEntityFieldName("company_id");
				criteria.setType(Type.STRING);
				criteria.setUseUpper(true);
				break;
			}
			case Field.locationId: {
				criteria.setEntityFieldName("location_id");
				criteria.setType(Type.STRING);
				criteria.setUseUpper(false);
				break;
			}
			case Field.locationName : {
				criteria.setEntityFieldName("locationname");
				criteria.setType(Type.STRING);
				criteria.setUseUpper(true);
				break;
			}
			// An unknown id leaves the criteria with an empty column and type NULL before the
			// exception is thrown.
			default : {
				criteria.setEntityFieldName("");
				criteria.setType(NULL);
				criteria.setUseUpper(false);
			    throw new InvalidFilterParameter();
			}
		}
	}
}
