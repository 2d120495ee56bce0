/*
 * Maps location field ids onto columns for a criteria and leaves getEntityName at the empty base
 * value. Name and ViewName both compare upper-cased but target different columns, LocationName and
 * L_LocationName.
 */
package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

public class LocationsParameters extends Parameters implements Serializable {

	public static final class Field {
		public static final int ID 			= 1;
		public static final int Name		= 2;
		public static final int ModifiedDate = 3;
		public static final int ViewName = 4;
	}
	
	public void setField(int fieldID, Criteria criteria) throws InvalidFilterParameter {
		
		switch(fieldID) {
			case Field.ID: {
				criteria.setEntityFieldName("ID");
				criteria.setType(Type.STRING);
			    criteria.setUseUpper(false);
				break;
			}
			case Field.Name:{
				criteria.setEntityFieldName("LocationName");
				criteria.setType(Type.STRING);
			    criteria.setUseUpper(true);
				break;
			}
			// Because this is typed DATE_BETWEEN, last_modified gets a from bound, a to bound or
			// both, whichever dates the criteria holds.
			case Field.ModifiedDate:{
				criteria.setEntityFieldName("last_modified");
				criteria.setType(Type.DATE_BETWEEN);
			    criteria.setUseUpper(false);
				break;
			}
			case Field.ViewName: {
				criteria.setEntityFieldName("L_LocationName");
				criteria.setType(Type.STRING);
			    criteria.setUseUpper(true);
				break;
			}
			// Unknown ids blank the criteria and then throw.
			default: {
				criteria.setEntityFieldName("");
				criteria.setType(NULL);
			    criteria.setUseUpper(false);
			    throw new InvalidFilterParameter();
			}
		}
	}
    
}
