/*
 * Defines the error conditions of the text-content component as shared ErrorTag constants. Each
 * one is built once, when the class loads, by passing a key and a user-facing message to the
 * inherited makeErrorTag. Callers read the constants directly, and nothing creates an instance
 * because the only constructor is private.
 */
package com.dorviza.webcenter.textcontent;

import com.valvonex.wc.ejb.ErrorTag;

/**
 * Error messages used by TextContent component and their definition.
 */
@Deprecated
public class TextContentErrorTags extends ErrorTag {
	private static final long serialVersionUID = -4018899140908711985L;

	/**
	 * In every tag here the key string repeats the field name exactly, so the two can be matched
	 * by eye.
	 */
	public static final ErrorTag TEXTCONTENT_SAVE_FAILED = makeErrorTag("TEXTCONTENT_SAVE_FAILED",
			"An error occured while saving text content document");

	/**
	 * The message is made from two literals joined at compile time, so it is still one constant
	 * string.
	 */
	public static final ErrorTag TEXTCONTENT_SAVE_FAILED_PARTIALLY = makeErrorTag("TEXTCONTENT_SAVE_FAILED_PARTIALLY",
			"One or more changes in a Text Content Document could not be saved. " + "You do not have permission or status has been updated by another User.");

	public static final ErrorTag TEXTCONTENT_NO_EDIT_PERMISSION = makeErrorTag("TEXTCONTENT_NO_EDIT_PERMISSION", "You do not have permission to edit a Text Content.");

	/**
	 * The NO_PERMISSION tags are for a caller who lacks the right to act. The matching NOT_ALLOWED
	 * tags are for the case where another user has already changed the status.
	 */
	public static final ErrorTag TEXTCONTENT_ELEMENT_EDIT_NO_PERMISSION = makeErrorTag("TEXTCONTENT_ELEMENT_EDIT_NO_PERMISSION",
			"You do not have permission to edit a Text Content Language Element.");

	public static final ErrorTag TEXTCONTENT_ELEMENT_EDIT_NOT_ALLOWED = makeErrorTag("TEXTCONTENT_ELEMENT_EDIT_NOT_ALLOWED",
			"You cannot edit a Text Content Language Element. Status has been updated by another User.");

	public static final ErrorTag TEXTCONTENT_ELEMENT_APPROVAL_NO_PERMISSION = makeErrorTag("TEXTCONTENT_ELEMENT_APPROVAL_NO_PERMISSION",
			"You do not have permission to perform the approval action on a Text Content Language Element.");

	public static final ErrorTag TEXTCONTENT_ELEMENT_APPROVAL_NOT_ALLOWED = makeErrorTag("TEXTCONTENT_ELEMENT_APPROVAL_NOT_ALLOWED",
			"You cannot perform approval action on a Text Content Language Element. " + "Status has been updated by another User.");

	/**
	 * Covers an attempt to remove the last Master Element that remains in a document.
	 */
	public static final ErrorTag TEXTCONTENT_MASTER_ELEMENT_DELETION_NOT_ALLOWED = makeErrorTag("TEXTCONTENT_MASTER_ELEMENT_DELETION_NOT_ALLOWED",
			"You cannot delete the last Master Element in a Text Content " + "Document.");

	public static final ErrorTag TEXTCONTENT_ELEMENT_STATUSCHANGE_NOT_ALLOWED = makeErrorTag("TEXTCONTENT_ELEMENT_STATUSCHANGE_NOT_ALLOWED",
			"You cannot change the status of a Text Content Language Element. Status has been updated by another User.");

	public static final ErrorTag TEXTCONTENT_ELEMENT_STATUSCHANGE_NO_PERMISSION = makeErrorTag("TEXTCONTENT_ELEMENT_STATUSCHANGE_NO_PERMISSION",
			"You do not have permission to change the status of a Text Content Language Element.");

	public static final ErrorTag TEXTCONTENT_NEED_PASSWORD = makeErrorTag("TEXTCONTENT_NEED_PASSWORD",
			"Password is required for this operation and no valid password was provided.");

	public static final ErrorTag ERR_TEXT_VALIDATION = makeErrorTag("ERR_TEXT_VALIDATION", "Text Content file validation failed. ");

	/**
	 * Private, so the class holds only its static tags and cannot be instantiated from outside.
	 */
	private TextContentErrorTags() {
	}

}
