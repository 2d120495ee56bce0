/*
 * Defines constant error tags for text content, Language Element, permission, smart reference,
 * graphic extraction, segment and table preview checks. Each constant is built once, when the
 * class initialises, by the inherited makeErrorTag from a key equal to the field name and an
 * English message template. Some templates contain indexed placeholders such as {0}, {1} or {2}
 * that expect arguments. Apart from the serialization version, the class declares only these
 * constants.
 */
package com.dorviza.webcenter.textcontent;

import com.valvonex.wc.ejb.ErrorTag;

/**
 * Extends ErrorTag so the static makeErrorTag factory can be called without qualification in the
 * field initialisers below; the class adds no instance behaviour of its own.
 */
public class ContentErrorTags extends ErrorTag {
	/**
	 * Pins the serialization version of this ErrorTag subclass so that recompiling the class does
	 * not by itself change its serialized form.
	 */
	private static final long serialVersionUID = -1494751154817071462L;

	/**
	 * The key string matches the field name in every tag here; a new tag should follow the same
	 * pattern so the two cannot drift apart.
	 */
	public static final ErrorTag TEXTCONTENT_OPERATION_ONLY = makeErrorTag("TEXTCONTENT_OPERATION_ONLY",
			"This is only supported on a Text Content document.");

	/**
	 * Unlike the other Language Element tags, this template takes two arguments in order: {0} for
	 * the element and {1} for a further reason text.
	 */
	public static final ErrorTag TEXTCONTENTELEMENT_OPERATION_NO_EDIT = makeErrorTag(
			"TEXTCONTENTELEMENT_OPERATION_NO_EDIT", "You can currently not edit Language Element ({0}): {1}");

	/**
	 * Takes one argument, {0}; the message names the only case in which resolving is allowed:
	 * smartnamed values on a document that is not yet approved.
	 */
	public static final ErrorTag TEXTCONTENTELEMENT_UNABLE_RESOLVE = makeErrorTag(
			"TEXTCONTENTELEMENT_UNABLE_RESOLVE",
			"You can currently not resolve Language Element ({0}), this is only possible for smartnamed values "
					+ "when the document is not yet approved.");

	/**
	 * Start, stop and approve each have their own tag, all taking the Language Element as {0}, so
	 * the message names the step that was refused.
	 */
	public static final ErrorTag TEXTCONTENTELEMENT_OPERATION_NO_START_APPROVAL = makeErrorTag(
			"TEXTCONTENTELEMENT_OPERATION_NO_START_APPROVAL",
			"You can currently not start approval on Language Element ({0}).");

	public static final ErrorTag TEXTCONTENTELEMENT_OPERATION_NO_STOP_APPROVAL = makeErrorTag(
			"TEXTCONTENTELEMENT_OPERATION_NO_STOP_APPROVAL",
			"You can currently not stop approval on Language Element ({0}).");

	public static final ErrorTag TEXTCONTENTELEMENT_OPERATION_NO_APPROVAL = makeErrorTag(
			"TEXTCONTENTELEMENT_OPERATION_NO_APPROVAL", "You can currently not approve Language Element ({0}).");

	/**
	 * One tag serves both approving and rejecting, so the message does not say which of the two
	 * the password was given for.
	 */
	public static final ErrorTag TEXTCONTENTELEMENT_OPERATION_APPROVAL_PASSWORD = makeErrorTag(
			"TEXTCONTENTELEMENT_OPERATION_APPROVAL_PASSWORD",
			"You have given an invalid password when approving/rejecting the Language Element ({0}).");

	public static final ErrorTag TEXTCONTENTELEMENT_OPERATION_NO_REVERT_DRAFT = makeErrorTag(
			"TEXTCONTENTELEMENT_OPERATION_NO_REVERT_DRAFT",
			"You can currently not revert Language Element ({0}) to draft.");

	/**
	 * Adding, finding and removing a Language Element use separate tags, each with the element as
	 * {0}; the already-added and already-removed cases report a repeated request rather than
	 * missing data.
	 */
	public static final ErrorTag TEXTCONTENT_LANG_ALREADY_ADDED = makeErrorTag("TEXTCONTENT_LANG_ALREADY_ADDED",
			"You can not add the Language Element ({0}) since it's already added.");

	public static final ErrorTag TEXTCONTENT_LANG_NOT_FOUND = makeErrorTag("TEXTCONTENT_LANG_NOT_FOUND",
			"You can not perform the action on the Language Element ({0}) since it's not found.");

	public static final ErrorTag TEXTCONTENT_LANG_ALREADY_REMOVED = makeErrorTag("TEXTCONTENT_LANG_ALREADY_REMOVED",
			"You can not remove the Language Element ({0}) since it's already removed.");

	/**
	 * The add-permission tag that follows takes {0} and names Content Manager or Add Language as
	 * roles that would suffice; the manage tag takes no argument.
	 */
	public static final ErrorTag CONTENT_OPERATION_NO_MANAGE = makeErrorTag("CONTENT_OPERATION_NO_MANAGE",
			"You can currently not manage the Content document.");

	public static final ErrorTag CONTENT_OPERATION_NO_ADD_PERMISSION = makeErrorTag(
			"CONTENT_OPERATION_NO_ADD_PERMISSION",
			"You are not part of a Role that has Content Manager or Add Language permissions for ({0})");

	/**
	 * The next four tags concern version currency: approval, master sign-off, edit and general
	 * actions each report that the content or document given as {0} is not the latest.
	 */
	public static final ErrorTag CONTENT_APPROVAL_NOT_LATEST = makeErrorTag("CONTENT_APPROVAL_NOT_LATEST",
			"The approved content ({0}) is outdated and could therefore not be saved.");

	public static final ErrorTag CONTENT_APPROVAL_MASTER_NOT_SIGNEDOFF_IN_LATEST = makeErrorTag(
			"CONTENT_APPROVAL_MASTER_NOT_SIGNEDOFF_IN_LATEST",
			"The master text of this statement is not signed off yet on latest version for ({0})");

	public static final ErrorTag CONTENT_EDIT_NOT_LATEST = makeErrorTag("CONTENT_EDIT_NOT_LATEST",
			"The edited content ({0}) is outdated and could therefore not be saved.");

	public static final ErrorTag CONTENT_ACTION_NOT_LATEST = makeErrorTag("CONTENT_ACTION_NOT_LATEST",
			"You can only save this action on the latest version of a document ({0}).");

	/**
	 * Takes {0}; the message attributes the refused status change to an update by another user.
	 */
	public static final ErrorTag TEXTCONTENTELEMENT_STATUSCHANGE_NOT_ALLOWED = makeErrorTag(
			"TEXTCONTENTELEMENT_STATUSCHANGE_NOT_ALLOWED",
			"You cannot change the status of the Language Element ({0}). Status has been updated by another User.");

	/**
	 * Takes no argument and describes a partial failure, where some actions may have been saved
	 * and others not.
	 */
	public static final ErrorTag CONTENT_SAVE = makeErrorTag("CONTENT_SAVE",
			"Not all actions could properly be saved.");

	/**
	 * The CONTENT_PERM_ tags take no arguments, so each message has to name the failed check on
	 * its own. They cover document version, project state, permission calculation, WebCenter
	 * rights, role membership and statement state.
	 */
	public static final ErrorTag CONTENT_PERM_DOC_NOT_LATEST = makeErrorTag("CONTENT_PERM_DOC_NOT_LATEST",
			"This is not the latest version of the Document.");

	public static final ErrorTag CONTENT_PERM_PROJ_NOT_ACTIVE = makeErrorTag("CONTENT_PERM_PROJ_NOT_ACTIVE",
			"The Document is not in an active Project.");

	public static final ErrorTag CONTENT_PERM_NOT_CALCULATED = makeErrorTag("CONTENT_PERM_NOT_CALCULATED",
			"The permissions were not calculated.");

	public static final ErrorTag CONTENT_PERM_DOC_NO_WCR_CHECKIN = makeErrorTag("CONTENT_PERM_DOC_NO_WCR_CHECKIN",
			"Insufficient WebCenter permissions to view and update this Document.");

	public static final ErrorTag CONTENT_PERM_NO_APPROVAL_ROLE = makeErrorTag("CONTENT_PERM_NO_APPROVAL_ROLE",
			"You are not part of a Role that has Review permissions.");

	public static final ErrorTag CONTENT_PERM_NO_EDITOR_ROLE = makeErrorTag("CONTENT_PERM_NO_EDITOR_ROLE",
			"You are not part of a Role that has Editor permissions.");

	public static final ErrorTag CONTENT_PERM_NO_CONTENT_MANAGER_ROLE = makeErrorTag(
			"CONTENT_PERM_NO_CONTENT_MANAGER_ROLE",
			"You are not part of a Role that has Content Manager permissions.");

	public static final ErrorTag CONTENT_PERM_NO_ADD_LANGUAGE_ROLE = makeErrorTag(
			"CONTENT_PERM_NO_ADD_LANGUAGE_ROLE",
			"You are not part of a Role that has Add Language permissions.");

	/**
	 * The edit checks that follow cover a signed-off statement, rejected sign-off text, a
	 * statement pending approval, and a wording that names no particular state.
	 */
	public static final ErrorTag CONTENT_PERM_MASTER_NOT_SIGNEDOFF = makeErrorTag(
			"CONTENT_PERM_MASTER_NOT_SIGNEDOFF", "The master text of this statement is not signed off yet.");

	public static final ErrorTag CONTENT_PERM_EDIT_SIGNEDOFF = makeErrorTag("CONTENT_PERM_EDIT_SIGNEDOFF",
			"You can't edit an statement which is signed off.");

	public static final ErrorTag CONTENT_PERM_EDIT_SIGNOFF_REJECTED = makeErrorTag(
			"CONTENT_PERM_EDIT_SIGNOFF_REJECTED", "You can't edit sign-off rejected text.");

	public static final ErrorTag CONTENT_PERM_EDIT_READY_FOR_APPROVAL = makeErrorTag(
			"CONTENT_PERM_EDIT_READY_FOR_APPROVAL",
			"You can't edit a statement which is pending for approval.");

	/**
	 * Its wording names no particular state, unlike the three edit tags above it.
	 */
	public static final ErrorTag CONTENT_PERM_EDIT_STATE = makeErrorTag("CONTENT_PERM_EDIT_STATE",
			"You can't edit a statement in this state.");

	/**
	 * Review checks follow the edit ones with a state-neutral tag at the end;
	 * CONTENT_SIGNEDOFF_NOT_ALLOWED sits between them and concerns approving a whole table.
	 */
	public static final ErrorTag CONTENT_PERM_REVIEW_SIGNEDOFF = makeErrorTag("CONTENT_PERM_REVIEW_SIGNEDOFF",
			"You can't review a statement which is already signed off.");

	/**
	 * The condition has two parts that must both hold: every element is approved and the content
	 * of every element is resolved.
	 */
	public static final ErrorTag CONTENT_SIGNEDOFF_NOT_ALLOWED = makeErrorTag(
			"CONTENT_SIGNEDOFF_NOT_ALLOWED",
			"You can only approve the table when all its elements are approved and the content of these elements are resolved.");

	public static final ErrorTag CONTENT_PERM_REVIEW_REJECTED = makeErrorTag("CONTENT_PERM_REVIEW_REJECTED",
			"You can't review a statement which is already signed off.");

	public static final ErrorTag CONTENT_PERM_REVIEW_STATE = makeErrorTag("CONTENT_PERM_REVIEW_STATE",
			"You can't review a statement in this state.");

	/**
	 * Applies to smart text that is still unresolved; the resolve tag for Language Elements is
	 * TEXTCONTENTELEMENT_UNABLE_RESOLVE above.
	 */
	public static final ErrorTag CONTENT_PERM_UNRESOLVED_TEXT = makeErrorTag("CONTENT_PERM_UNRESOLVED_TEXT",
			"You can't review a statement which has unresolved smart text.");

	/**
	 * Separates a repeat review by the same user from a review already given by someone in the
	 * user's group or role.
	 */
	public static final ErrorTag CONTENT_PERM_ALREADY_REVIEWED = makeErrorTag("CONTENT_PERM_ALREADY_REVIEWED",
			"You have already reviewed.");

	public static final ErrorTag CONTENT_PERM_ALREADY_REVIEWED_ROLE = makeErrorTag(
			"CONTENT_PERM_ALREADY_REVIEWED_ROLE", "Somebody from your Group or Role already reviewed.");

	/**
	 * One message covers two causes, missing view permission or deletion, and the text does not
	 * tell them apart.
	 */
	public static final ErrorTag TEXTCONTENT_DOCVERSION_NOT_FOUND = makeErrorTag(
			"TEXTCONTENT_DOCVERSION_NOT_FOUND",
			"Cannot load Text Content Document version. You do not have view permissions on the Document or it was deleted.");

	/**
	 * From here several calls pass a third argument, which in every such call equals the key; {0}
	 * here is the Text Content name, shown in quotes.
	 */
	public static final ErrorTag TEXTCONTENT_NOT_PART_OF_TABLE = makeErrorTag("TEXTCONTENT_NOT_PART_OF_TABLE",
			"The Text Content '{0}' is no longer part of the Document.", "TEXTCONTENT_NOT_PART_OF_TABLE");

	/**
	 * Same pattern as the tag above, with {0} naming an Element instead of a Text Content.
	 */
	public static final ErrorTag ELEMENT_NOT_PART_OF_TEXTCONTENT = makeErrorTag(
			"ELEMENT_NOT_PART_OF_TEXTCONTENT", "The Element '{0}' is no longer part of the Document.",
			"ELEMENT_NOT_PART_OF_TEXTCONTENT");

	public static final ErrorTag TEXTCONTENT_PARSE_ERROR = makeErrorTag("TEXTCONTENT_PARSE_ERROR",
			"An error occurred while parsing text content request.");

	public static final ErrorTag CONTENT_NO_ATTR_EXIST = makeErrorTag("CONTENT_NO_ATTR_EXIST",
			"No Attributes exist for this document.");

	public static final ErrorTag CONTENT_NOT_FOUND = makeErrorTag("CONTENT_NOT_FOUND",
			"Document Reference Attribute does not have any Content Document.");

	/**
	 * The XMP and ROMD tags take no placeholders and report source data absent from the graphic
	 * document.
	 */
	public static final ErrorTag XMP_DATA_NOT_FOUND = makeErrorTag("XMP_DATA_NOT_FOUND",
			"No XMP Data in graphic document", "XMP_DATA_NOT_FOUND");

	public static final ErrorTag ROMD_FILE_NOT_FOUND = makeErrorTag("ROMD_FILE_NOT_FOUND",
			"Unable to find ROMD file for the given document.", "ROMD_FILE_NOT_FOUND");

	/**
	 * Dynamic table, graphic and barcode extraction each have a separate tag with the same message
	 * shape, so the message says which kind failed.
	 */
	public static final ErrorTag GRAPHIC_DYNAMIC_TABLE_EXTRACTION_FAILED = makeErrorTag(
			"GRAPHIC_DYNAMIC_TABLE_EXTRACTION_FAILED", "Extraction of Dynamic Table XMP failed.",
			"GRAPHIC_DYNAMIC_TABLE_EXTRACTION_FAILED");

	public static final ErrorTag GRAPHIC_DYNAMIC_GRAPHIC_EXTRACTION_FAILED = makeErrorTag(
			"GRAPHIC_DYNAMIC_GRAPHIC_EXTRACTION_FAILED", "Extraction of Dynamic Graphic XMP failed.",
			"GRAPHIC_DYNAMIC_GRAPHIC_EXTRACTION_FAILED");

	public static final ErrorTag GRAPHIC_DYNAMIC_BARCODE_EXTRACTION_FAILED = makeErrorTag(
			"GRAPHIC_DYNAMIC_BARCODE_EXTRACTION_FAILED", "Extraction of Dynamic Barcode XMP failed.",
			"GRAPHIC_DYNAMIC_BARCODE_EXTRACTION_FAILED");

	/**
	 * Takes two arguments in order: {0} for the document version and {1} for the attribute.
	 */
	public static final ErrorTag CONTENT_MAKE_SMART_REFERENCE_FAILED = makeErrorTag(
			"CONTENT_MAKE_SMART_REFERENCE_FAILED",
			"Cannot create text content reference for document version {0} in attribute {1}.",
			"CONTENT_MAKE_SMART_REFERENCE_FAILED");

	/**
	 * Reports a dependency cycle among references, which is a different cause from the missing
	 * reference document in the next tag.
	 */
	public static final ErrorTag CONTENT_DYNAMIC_SMART_REFERENCE_CYCLIC_FAILED = makeErrorTag(
			"CONTENT_DYNAMIC_SMART_REFERENCE_CYCLIC_FAILED",
			"Cannot create text content because, there is an unresolved (cyclic) dependency",
			"CONTENT_DYNAMIC_SMART_REFERENCE_CYCLIC_FAILED");

	public static final ErrorTag CONTENT_DYNAMIC_SMART_REFERENCE_FAILED = makeErrorTag(
			"CONTENT_DYNAMIC_SMART_REFERENCE_FAILED",
			"Cannot create text content because, reference document not available",
			"CONTENT_DYNAMIC_SMART_REFERENCE_FAILED");

	/**
	 * Removing unused SmartText and updating it to the latest version each have a tag; neither
	 * takes an argument, and both name the attribute category.
	 */
	public static final ErrorTag CONTENT_REMOVE_SMART_REFERENCE_FAILED = makeErrorTag(
			"CONTENT_REMOVE_SMART_REFERENCE_FAILED",
			"An error occurred while removing unused SmartText from attribute category.",
			"CONTENT_REMOVE_SMART_REFERENCE_FAILED");

	public static final ErrorTag CONTENT_UPDATE_TO_LATEST_SMART_REFERENCE_FAILED = makeErrorTag(
			"CONTENT_UPDATE_TO_LATEST_SMART_REFERENCE_FAILED",
			"An error occurred while updating SmartText to latest version in attribute category.",
			"CONTENT_UPDATE_TO_LATEST_SMART_REFERENCE_FAILED");

	/**
	 * Takes three arguments in order: {0} for the attribute, {1} for the instance sequence and {2}
	 * for the language.
	 */
	public static final ErrorTag CONTENT_RESOLVE_SMART_REFERENCE_FAILED = makeErrorTag(
			"CONTENT_RESOLVE_SMART_REFERENCE_FAILED",
			"Cannot resolve text content reference from attribute {0} : INSTANCE_SEQUENCE {1} : language {2}",
			"CONTENT_RESOLVE_SMART_REFERENCE_FAILED");

	/**
	 * One tag covers parsing CopyElement from both ROMD and Chili files.
	 */
	public static final ErrorTag GRAPHIC_TEXT_EXTRACTION_FAILED = makeErrorTag("GRAPHIC_TEXT_EXTRACTION_FAILED",
			"Parsing CopyElement from ROMD file/Chili file failed", "GRAPHIC_TEXT_EXTRACTION_FAILED");

	public static final ErrorTag INVALID_LOCALE_ID_MAPPING = makeErrorTag("INVALID_LOCALE_ID_MAPPING",
			"Invalid localeId mapping", "INVALID_LOCALE_ID_MAPPING");

	/**
	 * The message blames the chosen option finding no documents, not a fault during the export
	 * itself.
	 */
	public static final ErrorTag GS1_EXPORT_FAILED = makeErrorTag("GS1_EXPORT_FAILED",
			"GS1 Export Failed! No document(s) found for the option chosen", "GS1_EXPORT_FAILED");

	/**
	 * Invariance needs exactly one master: this tag covers more than one, and
	 * CONTENT_NOMASTER_ERROR covers none.
	 */
	public static final ErrorTag CONTENT_INVARIANT_ERROR = makeErrorTag("CONTENT_INVARIANT_ERROR",
			"Document contains multiple masters, cannot make document invariant");

	public static final ErrorTag CONTENT_NOMASTER_ERROR = makeErrorTag("CONTENT_NOMASTER_ERROR",
			"Document contains no master language");

	/**
	 * Each SEGMENT_ tag states one rule a segment must meet: no translation languages, no
	 * permissions, simple single-line text, element type SEGMENT, invariant, and no approvals on
	 * content.
	 */
	public static final ErrorTag SEGMENT_TRANSLATION_LANG_ERROR = makeErrorTag("SEGMENT_TRANSLATION_LANG_ERROR",
			"Segment cannot have translation languages");

	public static final ErrorTag SEGMENT_PERMISSIONS_ERROR = makeErrorTag("SEGMENT_PERMISSIONS_ERROR",
			"Segment cannot have permissions setup");

	public static final ErrorTag SEGMENT_TEXT_TYPE_ERROR = makeErrorTag("SEGMENT_TEXT_TYPE_ERROR",
			"Segment text can only be simple text");

	public static final ErrorTag SEGMENT_ELEMENT_TYPE_ERROR = makeErrorTag("SEGMENT_ELEMENT_TYPE_ERROR",
			"Segment element type can only be 'SEGMENT' ");

	public static final ErrorTag SEGMENT_INVARIANT_ERROR = makeErrorTag("SEGMENT_INVARIANT_ERROR",
			"Segment should be Invariant");

	public static final ErrorTag SEGMENT_MULTI_LINE_TEXT_ERROR = makeErrorTag("SEGMENT_MULTI_LINE_TEXT_ERROR",
			"Segment text cannot be multi-line");

	public static final ErrorTag SEGMENT_APPROVALS_ERROR = makeErrorTag("SEGMENT_APPROVALS_ERROR",
			"Segment cannot have approvals on content");

	/**
	 * The table tags report a missing table content, master language, table layout, master layout,
	 * project or preview template, or no elements for any language.
	 */
	public static final ErrorTag TABLE_CONTENT_NOT_FOUND = makeErrorTag("TABLE_CONTENT_NOT_FOUND",
			"Table content not found.");

	public static final ErrorTag MASTER_LANGUAGE_NOT_FOUND = makeErrorTag("MASTER_LANGUAGE_NOT_FOUND",
			"Master language not found.");

	public static final ErrorTag TABLE_LAYOUT_NOT_FOUND = makeErrorTag("TABLE_LAYOUT_NOT_FOUND",
			"Table layout not found.");

	public static final ErrorTag TABLE_CONTENT_NO_ELEMENTS = makeErrorTag("TABLE_CONTENT_NO_ELEMENTS",
			"No elements added for languages");

	public static final ErrorTag MASTER_LAYOUT_NOT_FOUND = makeErrorTag("MASTER_LAYOUT_NOT_FOUND",
			"Master layout not found.");

	public static final ErrorTag TABLE_CONTENT_PROJECT_NOT_FOUND = makeErrorTag(
			"TABLE_CONTENT_PROJECT_NOT_FOUND", "Table content project not found.");

	public static final ErrorTag PREVIEW_TEMPLATE_NOT_FOUND = makeErrorTag("PREVIEW_TEMPLATE_NOT_FOUND",
			"Preview template not found.");

	/**
	 * Width and height have separate tags; both messages tell the user to save the table content
	 * document again.
	 */
	public static final ErrorTag PREVIEW_WIDTH_NOT_EXIST = makeErrorTag("PREVIEW_WIDTH_NOT_EXIST",
			"Preview width is not available, please save the table content document again");

	public static final ErrorTag PREVIEW_HEIGHT_NOT_EXIST = makeErrorTag("PREVIEW_HEIGHT_NOT_EXIST",
			"Preview height is not available, please save the table content document again");

	/**
	 * Reports a failure for some languages, not for the whole report.
	 */
	public static final ErrorTag FAILED_TO_GENERATE = makeErrorTag("FAILED_TO_GENERATE",
			"Failed to generate report for few languages.");
}
