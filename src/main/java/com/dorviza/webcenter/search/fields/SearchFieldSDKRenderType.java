package com.dorviza.webcenter.search.fields;

/**
 * Render type of a field for custom connector code (SDK). 
 */
public enum SearchFieldSDKRenderType {
	/**
	 * Used when no more specific render type applies.
	 */
	DEFAULT, 
	COMPANYLOCATION,
	USER,
	RICHTEXT,
	DOCUMENTS,
	PROJECTS,
	APPROVALSTATUS,	
	PROJECTSTATUS,
	TASKSTATUS,
	TEXTCONTENT_ELEMENTTYPE,	
	TEXTCONTENT_ELEMENTTYPE_COLOR,		
	TEXTCONTENT_DOCSTATUS,	
	TEXTCONTENT_STATEMENT,	
	PCM_DOCNAME,	
	DELTA_COMPARE,	
	REASONSFORREJECTION,
	THUMBNAIL,
	FOLDER
}
