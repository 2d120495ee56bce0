/*
 * Holds one page-list error tag, for refusing a download of a page list document that is still
 * being processed.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

/**
 * Pages list error tags
 * 
 */
public class PageListErrorTags extends ErrorTag {

	private static final long serialVersionUID = 1L;
	
	public static final ErrorTag PAGELIST_CANNOT_DOWNLOAD_PROCESS_ONGOING=makeErrorTag(
			"PAGELIST_CANNOT_DOWNLOAD_PROCESS_ONGOING", "Can not download Page List Document because it is still being processed.");

}
