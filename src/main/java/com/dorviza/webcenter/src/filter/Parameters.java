/*
 * Holds the shared constants of the filter model (value types, entity categories and AND/OR
 * connectors) and the base class that the entity parameter classes extend. A subclass's setField
 * fills a Criteria's column, type and case flag, which Filter later reads to choose the formatter
 * call. getEntityName names the table or view only where a subclass overrides it.
 */
package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

public class Parameters implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Type NULL matches no branch in Filter.addCriteriaToFormatter, so a criteria left at it adds
	 * nothing to the WHERE clause.
	 */
	public static final int NULL = 0;
	
	/**
	 * Filter turns each type into its own formatter call. For example, INTSET "1,3,5" becomes an
	 * integer set match, and BOOLEAN "1" becomes true while any other string becomes false.
	 */
	public static final class Type {
		public static final int INT          = 1;
		public static final int FLOAT        = 2;
		public static final int DATE         = 3;	//date:contains only one date
		public static final int STRING		 = 4;
		public static final int IDSET        = 5;
		public static final int BOOLEAN      = 6;			
		public static final int DATE_BETWEEN = 7;	//date_between:contains two dates
		public static final int INT_BITANDEQ = 8;
		public static final int INTSET       = 9;
		
	}
	/**
	 * MinField and MaxField bound the ids that inCategory accepts, not the defined constants: 25,
	 * 28, 30, 31 and 40 have no name here, yet they still pass.
	 */
	public static final class Category {
		public static final int MinField                    =  1;
		public static final int MaxField                    = 40;
		public static final int USERS                       = 1;
		public static final int GROUPS                      = 2;
		public static final int COMPANIES                   = 3;
		public static final int USERS_IN_GROUPS             = 4;
		public static final int POTENTIAL_USERS             = 5;
		public static final int POTENTIAL_GROUPS            = 6;
		public static final int ATTRIBUTES                  = 7;
		public static final int RESTRICTED_SETS             = 8;
		public static final int USER_ROLE                   = 9;
		public static final int PROJECTS                    = 10;
		public static final int VIEW_PROJECTS               = 11;
		public static final int PROJECT_USER_MEMBERS        = 12;
		public static final int PROJECT_GROUP_MEMBERS       = 13;
		public static final int PROJECT_POTENTIAL_USER_MEMBERS = 14;
		public static final int PROJECT_POTENTIAL_GROUP_MEMBERS = 15;
		public static final int PROJECT_CHARACTERISTICS     = 16;
		public static final int DESIGN_CHARACTERISTICS      = 17;
		public static final int SAVEDSEARCH				    = 18;
		public static final int UNUSED1						= 19;
		public static final int VIEW_DOCUMENTS				= 20;
		public static final int VIEW_USERS					= 21;
		public static final int DOC_TYPES					= 22;
		public static final int FAVORITE_PROJECTS			= 23;
		public static final int ATTRIBUTE_CATEGORY			= 24;
		public static final int WCTASK_TYPE					= 26;
		public static final int PROJECT_WCTASK  			= 27;
		public static final int WC_EVENTS			        = 29;
		public static final int BOARDS			            = 32;
		public static final int FLUTES						= 33;
		public static final int HIERBOARDS					= 34;
		public static final int CHARACTERISTICS				= 35;
		public static final int LOCATIONS					= 36;
		public static final int MGR_COMPANY_VIS				= 37;
		public static final int WC_STATUSES				= 38;
		public static final int LISTS				    = 39;
	}
	
	/**
	 * Filter and GroupingCriteria both default their connectors to AND.
	 */
	public static final class Connector {
		public static final int AND          = 1;
		public static final int OR           = 2;
	}	
	
	public void clear() {
	
	}

	/**
	 * @return the table or view the fields of these parameters belong to; empty when not bound to one
	 */
	public String getEntityName() {
		return "";
	}

	/**
	 * Sets on crit the column, type and case handling of the field. Subclasses map their own fields;
	 * these base parameters know none.
	 *
	 * @throws InvalidFilterParameter for a field the parameters do not know
	 */
	public void setField(int fieldID, Criteria crit) throws InvalidFilterParameter {
		// Subclasses replace this with their own switch; their unknown-id branches throw
		// InvalidFilterParameter without this message.
		throw new InvalidFilterParameter("Unknown filter field " + fieldID + " for " + getClass().getSimpleName());
	}

	/**
	 * Returns true only for 1 to 40 inclusive: 39 passes, while 0 and 41 fail.
	 */
	public static boolean inCategory(int categoryID) {
		if ((categoryID < Category.MinField) || (categoryID > Category.MaxField)) { return false;}
		return true;
	}
	
}
