/*
 * Holds one thumbnail-creation error tag, built at class initialization by the makeErrorTag method
 * inherited from ErrorTag.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

/**
 * Thumbnail error tags.
 */
public class ThumbnailErrorTag extends ErrorTag {

	private static final long serialVersionUID = 1L;
	
	public final static ErrorTag THUMBNAILCREATIONEXCEPTION_TAG = 
		makeErrorTag("THUMBNAILCREATIONEXCEPTION_TAG", "Unable to create thumbnail.");


}
