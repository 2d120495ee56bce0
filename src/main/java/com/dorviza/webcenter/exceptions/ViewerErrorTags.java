/*
 * Holds two viewer error tags made at class initialization by the inherited makeErrorTag.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

/**
 * Viewer related static collection of error tags. 
 */
public class ViewerErrorTags extends ErrorTag {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The key has no underscore between VIEW and FILES, so it differs from the field name.
	 */
	public static final ErrorTag VIEW_FILES_FOLDER_NOT_FOUND_TAG = makeErrorTag("VIEWFILES_FOLDER_NOT_FOUND_TAG", "View files folder not found.");
	public static final ErrorTag ANNOTATION_FILE_ALREADY_EXISTS_TAG = makeErrorTag("ANNOTATION_FILE_ALREADY_EXISTS_TAG", "Annotation file already exists.");

}
