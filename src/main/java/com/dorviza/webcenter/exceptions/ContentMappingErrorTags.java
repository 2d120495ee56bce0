/*
 * Holds one error tag for a content mapping missing from the database. Its identifier is
 * DBERR_MAPPING_NOT_FOUND, while the third value passed matches the field name.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

public class ContentMappingErrorTags  extends ErrorTag {

	private static final long serialVersionUID = 1L;
	
	public static final ErrorTag DBERR_CONTENTMAPPING_NOT_FOUND = makeErrorTag("DBERR_MAPPING_NOT_FOUND", "Error ContentMapping not found in the database.", "DBERR_CONTENTMAPPING_NOT_FOUND");
	
}
