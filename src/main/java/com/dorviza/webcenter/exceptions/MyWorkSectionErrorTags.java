package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

/**
 * Error tags to use in the My Work Section use case.
 * 
 *
 */
public class MyWorkSectionErrorTags extends ErrorTag{

	
	/**
	 * This class keeps a public constructor, unlike ListErrorTags, so it can be instantiated.
	 */
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Not final, so the tag can be reassigned at runtime; the name must stay unique across My Work
	 * Sections.
	 */
	public static ErrorTag NONUNIQUEMWSECTIONNAMEEXCEPTION_TAG = makeErrorTag("NONUNIQUEMWSECTIONNAMEEXCEPTION_TAG", "My Work Section with the specified name already exists. My Work Section name must be unique.");
	
}
