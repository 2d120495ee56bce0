/*
 * Maps hierarchical-board field ids onto B_, HB_ and BF_ prefixed columns for a criteria.
 * getEntityName is not overridden, so it returns empty. Code and FolderName compare upper-cased,
 * and ModifiedDate is a DATE_BETWEEN range.
 */
package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

public class HierarchicalBoardParameters extends Parameters
		implements
			Serializable {

	public static final class Field {
		public static final int ID = 1;
		public static final int Code = 2;
		public static final int ModifiedDate = 3;
		public static final int FolderName = 4;
	}

	public void setField(int fieldID, Criteria criteria)
			throws InvalidFilterParameter {
		// dbname is specific from ALL categories in HB, so prefix is not needed
		switch (fieldID) {
			case Field.ID : {
				criteria.setEntityFieldName("B_ID");
				criteria.setType(Type.STRING);
				criteria.setUseUpper(false);
				break;
			}
			case Field.Code : {
				criteria.setEntityFieldName("B_Code");
				criteria.setType(Type.STRING);
				criteria.setUseUpper(true);
				break;
			}
			// Filter adds nothing for this range when both the from and the to dates are null.
			case Field.ModifiedDate : {
				criteria.setEntityFieldName("HB_Last_Modified");
				criteria.setType(Type.DATE_BETWEEN);
				criteria.setUseUpper(false);
				break;
			}
			// filter to search according to the folder name
			case Field.FolderName : {
				criteria.setEntityFieldName("BF_folderName");
				criteria.setType(Type.STRING);
				criteria.setUseUpper(true);
				break;
			}
			// Unknown ids blank the criteria to type NULL, for which Filter adds nothing, and then
			// throw InvalidFilterParameter without a message.
			default : {
				criteria.setEntityFieldName("");
				criteria.setType(NULL);
				criteria.setUseUpper(false);
				throw new InvalidFilterParameter();
			}
		}
	}
}
