/*
 * Error tags for exporting and importing saved searches and dashboards, each built once by
 * makeErrorTag from a key and a message template. The {n} markers are positional placeholders, so
 * arguments must be supplied in the order the template lists them.
 */
package com.dorviza.webcenter.search.model.io.referenceremapping;

import com.valvonex.wc.ejb.ErrorTag;

public class SearchImportExportErrorTags extends ErrorTag {

	private static final long serialVersionUID = 4604024073849400239L;

	/**
	 * Export fails on a dangling reference: {0} is the reference type and {1} its id.
	 */
	public static final ErrorTag SAVEDSEARCHEXPORT_MISSING_REFERENCE = makeErrorTag(
			"SAVEDSEARCHEXPORT_MISSING_REFERENCE",
			"An external resource of type {0} with id {1} no longer exists... Failed to export. Tip: for missing Roles, Attributes and Specifications, simply resaving the search or dashboard will remove the missing dependencies. For other items, look where they are set in the Search Setup / Dashboard and change the value.");
	
	/**
	 * Same as the previous tag but with the referring item's name first, which shifts the type and
	 * id to {1} and {2}.
	 */
	public static final ErrorTag SAVEDSEARCHEXPORT_MISSING_REFERENCE_WITH_NAME= makeErrorTag(
			"SAVEDSEARCHEXPORT_MISSING_REFERENCE_WITH_NAME",
			"\"{0}\" is referring to an external resource of type {1} with id {2} which no longer exists... Failed to export. Tip: for missing Roles, Attributes and Specifications, simply resaving the search or dashboard will remove the missing dependencies. For other items, look where they are configured and change the value.");	

	/**
	 * From here on, tags whose messages say the item cannot be imported describe stopping
	 * failures; the characteristic, switch, remove, list, language, element type, document
	 * reference and template messages describe an import that goes on with that part dropped,
	 * changed or inactive.
	 */
	public static final ErrorTag SAVEDSEARCHIMPORT_ROMD_MISSING = makeErrorTag("SAVEDSEARCHIMPORT_ROMD_MISSING",
			"Document Type specific information \"{0}\" is missing on this server. The Saved Search cannot be imported.");

	public static final ErrorTag SAVEDSEARCHIMPORT_ATTRIBUTE_MISSING = makeErrorTag(
			"SAVEDSEARCHIMPORT_ATTRIBUTE_MISSING",
			"Attribute \"{0}\" is missing on the system. The Saved Search or Dashboard cannot be imported.");

	/**
	 * Covers both a wrong attribute type and a mismatch in whether the attribute is a restricted
	 * set.
	 */
	public static final ErrorTag SAVEDSEARCHIMPORT_ATTRIBUTE_TYPE_MISMATCH = makeErrorTag(
			"SAVEDSEARCHIMPORT_ATTRIBUTE_TYPE_MISMATCH",
			"Attribute \"{0}\" is of the wrong type or is (not) a restricted set. The Saved Search or Dashboard cannot be imported.");

	/**
	 * Generic form: {0} names the kind of item and {1} the item, in the same order as the remove
	 * variant below.
	 */
	public static final ErrorTag SAVEDSEARCHIMPORT_ITEM_MISSING = makeErrorTag("SAVEDSEARCHIMPORT_ITEM_MISSING",
			"{0} \"{1}\" is missing on the system. The Saved Search or Dashboard cannot be imported.");

	public static final ErrorTag SAVEDSEARCHIMPORT_ATTRIBUTE_CATEGORY_MISSING = makeErrorTag(
			"SAVEDSEARCHIMPORT_ATTRIBUTE_CATEGORY_MISSING",
			"Attribute Category \"{0}\" does not exist in the system. The Saved Search or Dashboard cannot be imported.");

	public static final ErrorTag SAVEDSEARCHIMPORT_TASK_TYPE_MISSING = makeErrorTag(
			"SAVEDSEARCHIMPORT_TASK_TYPE_MISSING",
			"Task Type \"{0}\" does not exist in the system. The Saved Search or Dashboard cannot be imported.");

	public static final ErrorTag SAVEDSEARCHIMPORT_CHARACTERISTIC_MISSING = makeErrorTag(
			"SAVEDSEARCHIMPORT_CHARACTERISTIC_MISSING",
			"Characteristic \"{0}\" does not exist in the system. The Characteristic will be removed from the Saved Search or Dashboard.");

	/**
	 * Only for the Project Status filter; the message says the filter falls back to free text
	 * field mode.
	 */
	public static final ErrorTag SAVEDSEARCHIMPORT_ITEM_MISSING_SWITCH = makeErrorTag(
			"SAVEDSEARCHIMPORT_ITEM_MISSING_SWITCH",
			"The Project Status filter tries to filter on a {0} \"{1}\" which does not exist on the system. The filter will be switched to \"free text field mode\".");

	public static final ErrorTag SAVEDSEARCHIMPORT_ITEM_MISSING_REMOVE = makeErrorTag(
			"SAVEDSEARCHIMPORT_ITEM_MISSING_REMOVE",
			"{0} \"{1}\" does not exist in the system. The item will be removed from the Saved Search or Dashboard.");

	public static final ErrorTag SAVEDSEARCHIMPORT_LIST_MISSING = makeErrorTag("SAVEDSEARCHIMPORT_LIST_MISSING",
			"The List \"{0}\" does not exist on the system. Cascading dropdowns and asset browser will not work until the list is configured.");

	/**
	 * {0} is the display name and {1} the code; the element type tag below uses the same order.
	 */
	public static final ErrorTag SAVEDSEARCHIMPORT_PCM_LANGUAGE_MISSING = makeErrorTag(
			"SAVEDSEARCHIMPORT_PCM_LANGUAGE_MISSING",
			"The Text Content Management Language \"{0}\" (with code \"{1}\") does not exist on the system. The Text Content filter will not work until the language list is correctly configured.");

	public static final ErrorTag SAVEDSEARCHIMPORT_PCM_ELEMENTTYPE_MISSING = makeErrorTag(
			"SAVEDSEARCHIMPORT_PCM_ELEMENTTYPE_MISSING",
			"The Text Content Element Type \"{0}\" (with code \"{1}\") does not exist on the system. The Element Type filter will not work until the Element Type list is correctly configured.");

	/**
	 * {0} is the attribute and {1} the document selected in the filter.
	 */
	public static final ErrorTag SAVEDSEARCHIMPORT_DOCUMENT_REFERENCE_LOSE_VALUE = makeErrorTag(
			"SAVEDSEARCHIMPORT_DOCUMENT_REFERENCE_LOSE_VALUE",
			"Attribute \"{0}\" is a document reference. It has a document reference filter configured in \"select\" mode. (Document: \"{1}\") That is not supported and the criterion will be cleared.");

	/**
	 * {0} is the template configured for the project creation link.
	 */
	public static final ErrorTag SAVEDSEARCHIMPORT_PROJECTCREATIONLINK_TEMPLATE_NOT_SUPPORTED = makeErrorTag(
			"SAVEDSEARCHIMPORT_PROJECTCREATIONLINK_TEMPLATE_NOT_SUPPORTED",
			"The Saved Search had a template \"{0}\" configured for the \"Show Project Creation Link\". The link to this Template is lost.");
	
}
