/*
 * Holds the attribute error tags as public static constants that makeErrorTag builds when the
 * class first initializes. Each call passes three strings: the name, an English message, and a
 * third string that repeats the first except in four entries. Some messages hold numbered
 * placeholders such as {0} and {1}, whose meaning is given by the surrounding message text.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

/**
 * 
 * This is a helper class for Attribute Errors. The sub...Exception classes
 * refer to these ErrorTags.
 *
 */
public final class AttributeErrorTags extends ErrorTag {

	private static final long serialVersionUID = 8588738266725199431L;

	/**
	 * Private constructor, so the tags are reached only through the static fields and no instance
	 * is created.
	 */
	private AttributeErrorTags() { }

	/**
	 * Here {0} is the rejected value and {1} is the attribute whose unit defines the expected
	 * format.
	 */
	public static final ErrorTag ATTRIBUTE_VALUE_INVALID = makeErrorTag("ATTRIBUTE_VALUE_INVALID",
			"Attribute value \"{0}\" for Attribute \"{1}\" has a wrong format according to its Unit.",
			"ATTRIBUTE_VALUE_INVALID");

	/**
	 * Third string is DOCREF_EXECUTE_FAILED, shorter than the tag name.
	 */
	public static final ErrorTag ATTRIBUTE_DOCREF_EXECUTE_FAILED = makeErrorTag("ATTRIBUTE_DOCREF_EXECUTE_FAILED",
			"Invalid Document reference Attribute value", "DOCREF_EXECUTE_FAILED");

	/**
	 * {0} stands for the document and {1} for the project, as in
	 * ATTRIBUTE_DOCREF_COMPONENT_FAILED.
	 */
	public static final ErrorTag ATTRIBUTE_DOCREF_UPLOAD_FAILED = makeErrorTag("ATTRIBUTE_DOCREF_UPLOAD_FAILED",
			"Cannot upload Document {0} to Project {1}", "ATTRIBUTE_DOCREF_UPLOAD_FAILED");

	/**
	 * Takes a single placeholder, {0}, for the document.
	 */
	public static final ErrorTag ATTRIBUTE_DOCREF_UPLOAD_NEWVER_FAILED = makeErrorTag(
	        "ATTRIBUTE_DOCREF_UPLOAD_NEWVER_FAILED", "Cannot upload a new version of Document {0}.",
	        "ATTRIBUTE_DOCREF_UPLOAD_NEWVER_FAILED");

	/**
	 * The message covers two causes at once, missing view permission and deletion, without telling
	 * them apart.
	 */
	public static final ErrorTag ATTRIBUTE_DOCREF_DOCVERSION_NOT_FOUND = makeErrorTag(
			"ATTRIBUTE_DOCREF_DOCVERSION_NOT_FOUND",
			"Cannot load referenced Document version. You don't have view permissions on the Document or it was deleted.",
			"ATTRIBUTE_DOCREF_DOCVERSION_NOT_FOUND");

	public static final ErrorTag ATTRIBUTE_DOCREF_COMPONENT_FAILED = makeErrorTag("ATTRIBUTE_DOCREF_COMPONENT_FAILED",
			"Cannot add Component Document {0} to Project {1}", "ATTRIBUTE_DOCREF_COMPONENT_FAILED");

	/**
	 * Third string ATTRVALUEPARSEERROR differs from the tag name.
	 */
	public static final ErrorTag ATTRIBUTE_DOCREF_PARSE_ERROR = makeErrorTag("ATTRIBUTE_DOCREF_PARSE_ERROR",
			"An error occurred while parsing new Attribute values", "ATTRVALUEPARSEERROR");

	public static final ErrorTag DBERR_ATTRIBUTE_NOT_FOUND = makeErrorTag("DBERR_ATTRIBUTE_NOT_FOUND",
			"Error Attribute not found in the database.", "DBERR_ATTRIBUTE_NOT_FOUND");

	/**
	 * Third string DEL_ATTR_IN_USE is shorter than the name.
	 */
	public static final ErrorTag ATTERROR_ATTRIBUTE_IN_USE = makeErrorTag("ATTERROR_ATTRIBUTE_IN_USE",
			"The Attribute is currently referenced by a Project(s),  Document(s) or Category(s)", "DEL_ATTR_IN_USE");

	public static final ErrorTag ATTERROR_ATTRIBUTE_IN_USE_AS_SPECIFICATION = makeErrorTag(
			"ATTERROR_ATTRIBUTE_IN_USE_AS_SPECIFICATION",
			"You cannot uncheck the Task Specification option because the Attribute is in use as Specification.",
			"ATTERROR_ATTRIBUTE_IN_USE_AS_SPECIFICATION");

	/**
	 * Both the name and the third string are DEL_ATTR_IN_USE_CASCADING_LIST_CONFIG rather than the
	 * constant's name, so name-based lookups must use that string.
	 */
	public static final ErrorTag ATTERROR_ATTRIBUTE_IN_USE_BY_CASCADINGLIST_CONFIG = makeErrorTag(
	        "DEL_ATTR_IN_USE_CASCADING_LIST_CONFIG",
	        "The Attribute is currently referenced by a Cascading List Configuration(s).",
	        "DEL_ATTR_IN_USE_CASCADING_LIST_CONFIG");

	/**
	 * Third string is DOCREFREADONLY.
	 */
	public static final ErrorTag ATTRIBUTE_DOCREF_READONLY = makeErrorTag("ATTRIBUTE_DOCREF_READONLY",
			"Cannot modify read only document reference attribute.", "DOCREFREADONLY");

	public static final ErrorTag NO_ATTRIBUTES_EXISTS_FOR_DOCUMENT = makeErrorTag("NO_ATTRIBUTES_EXISTS_FOR_DOCUMENT",
			"No Attributes were found", "NO_ATTRIBUTES_EXISTS_FOR_DOCUMENT");

	/**
	 * Same wording as DOC_REF_SPEC_UPDATE_VERSION_ERROR below except for Attribute versus
	 * Specification; the message is split across two literals that are joined at compile time.
	 */
	public static final ErrorTag DOC_REF_UPDATE_VERSION_ERROR = makeErrorTag("DOC_REF_UPDATE_VERSION_ERROR",
			"You are trying save the Document Reference Attribute as an older Version of a Document. "
					+ "You or someone might have uploaded a new Version in the meantime. You have to redo the operation.",
			"DOC_REF_UPDATE_VERSION_ERROR");

	public static final ErrorTag DOC_REF_SPEC_UPDATE_VERSION_ERROR = makeErrorTag("DOC_REF_SPEC_UPDATE_VERSION_ERROR",
			"You are trying save the Document Reference Specification as an older Version of a Document. "
					+ "You or someone might have uploaded a new Version in the meantime. You have to redo the operation.",
			"DOC_REF_SPEC_UPDATE_VERSION_ERROR");

	public static final ErrorTag NO_REF_PROPERTIES_FOUND = makeErrorTag("NO_REF_PROPERTIES_FOUND",
	        "No DocReference Properties found", "NO_REF_PROPERTIES_FOUND");

}
