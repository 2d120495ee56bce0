package com.dorviza.webcenter.search.fields;

/**
 * Tags that can be set on a SearchFieldGroup to tell what kind of items it contains.
 */
public enum SearchFieldGroupTag {
	/**
	 * No description is given for this tag.
	 */
	ROMD,
	
	/** Attribute Categories */
	ATTRIBUTE,
	
	/** Reference property field group */
	REFERENCEPROP,
	
	/**
	 * Role fields
	 */
	ROLE,


	/** For DASHBOARD project-status: Duration */
	DURATION_PROJSTATUS,
	
	/** For DASHBOARD project-status: The start date */
	STARTDATE_PROJSTATUS,
	
	
	/** For the project status dashboard block: The completed date */
	COMPLETEDDATE_PROJSTATUS,
	
	/** For the project status dashboard block: The due date */
	DUEDATE_PROJSTATUS,
	
	/** For the project status dashboard block: The remaining duration */
	DURATION_TIMELEFT_PROJSTATUS,	

	/** 
	 * For Publishing Content Management.
	 */
	PCM,	
}
