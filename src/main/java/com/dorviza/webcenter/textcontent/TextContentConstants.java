/*
 * Shared string constants for the text content code, plus a few nested types, with no behaviour of
 * their own. They group into XML and request keys, status messages for completed updates, language
 * and element-type list column names, action and state tokens, file extensions, document kinds and
 * key prefixes. TextContentElement uses some of them: its XML attribute names match LANGUAGE,
 * MASTER, STATE, CREATED, UPDATED and INHERIT_CONTENT_FRM, and NONE is its default for
 * inheritContentFrom.
 */
package com.dorviza.webcenter.textcontent;

public class TextContentConstants {

	/**
	 * Lower-case keys; several are also the XML attribute or element names that TextContentElement
	 * binds.
	 */
	public static final String CONTENT = "content";
	public static final String APPROVAL = "approval";
	public static final String COMMENT = "comment";
	public static final String PERMISSION = "permission";
	public static final String LANGUAGE = "language";
	public final static String PASSWORD = "password";
	public final static String VALUE = "value";

	public final static String ID = "id";
	public final static String INVARIANT = "invariant";
	public final static String SEARCH_SOURCE = "searchsource";
	public final static String AUTO_SUGGEST = "autosuggest";
	public final static String AUTO_SUGGESTION = "autosuggestion";
	public final static String APPROVAL_TYPE = "approvaltype";
	public final static String ELEMENT_TYPE = "elementtype";
	public final static String SMARTTEXT_SEARCH = "smarttextsearch";
	public final static String TABLE_PREVIEW = "tablepreview";
	public final static String MAX_CHARS = "maxchars";
	/**
	 * The constant name and its text differ: TEXT_TYPE holds just "type".
	 */
	public final static String TEXT_TYPE = "type";
	public final static String ALLOW_INHERIT_CONTENT_FRM = "allowInheritContent";
	public final static String INHERIT_CONTENT_FRM = "inheritContentFrom";
	public final static String ALLOW_SINGLE_SMARTTEXT = "allowsinglesmarttext";

	public final static String ALLOW_INHERIT_CONTENT = "Allow Inherit Content";
	public final static String INHERIT_ONLY_SMARTTEXT = "inheritonlysmarttext";
	public final static String INHERIT_CONTENT_FROM = "Inherit Content From";
	public final static String ELEMENT_INHERIT_CONTENT_FROM = "Element Inherit Content From";
	public final static String LAYOUT_TYPE = "layoutType";
	public final static String LAYOUT = "layout";

	public final static String MASTER = "master";
	/**
	 * DELETE holds "deletion", not "delete".
	 */
	public final static String DELETE = "deletion";
	public final static String ROLE = "role";
	public final static String TCP = "tcp";
	public final static String LANG = "lang";
	/**
	 * Same text as OTHER_LANG_SMART_NAME, so comparing against either gives the same result.
	 */
	public final static String LANG_SMART_NAME = "[LANGUAGE]";
	/**
	 * Human-readable messages for completed updates; the "(s)" wording covers one or many items.
	 */
	public final static String CONTENT_UPDATED = "Content(s) updated";
	public final static String SMARTNAME_RESOLVED = "Value(s) resolved";
	public final static String TABLE_PREVIEW_UPDATED = "Preview(s) updated";
	public final static String COMMENT_ADDED = "Comment(s) added";
	public final static String APPROVAL_STATUS_UPDATED = "Approval status updated";
	public final static String PERMISSION_UPDATED = "Permission(s) updated";
	public final static String ELEMENT_TYPE_REMOVED = "ElementType(s) Removed";
	public final static String ELEMENT_TYPE_ADDED = "ElementType(s) Added";
	public final static String INVARIANT_FLAG_UPDATED = "Invariant flag(s) is updated";
	public final static String SEARCH_SOURCE_UPDATED = "Search Source(s) updated";
	public final static String AUTO_SUGGEST_FLAG_UPDATED = "Auto Suggest(s) updated";
	public final static String TEXT_TYPE_UPDATED = "Text type(s) updated";
	public final static String ALLOW_SINGLE_SMARTTEXT_UPDATED = "Allow Single SmartText(s) updated";
	public final static String ALLOW_INHERIT_CONTENT_UPDATED = "Allow Inherit Content(s) updated";

	public final static String INHERIT_ONLY_SMARTTEXT_UPDATED = "Inherit Only SmartText updated";
	public final static String INHERIT_CONTENT_FROM_UPDATED = "Inherit Content From updated";
	public final static String ELEMENT_INHERIT_CONTENT_FROM_UPDATED = "Inherit Content From updated";

	public final static String NEW_LANGUAGE = "new_language";

	public final static String NEW_LANGUAGE_ADDED = "New language(s) added";
	public final static String LANGUAGE_DELETED = "Language(s) deleted";
	public final static String ELEMENT_TYPE_UPDATED = "Element type(s) updated";
	public final static String APPROVAL_TYPE_UPDATED = "Approval type(s) updated";
	public final static String MAX_CHARS_UPDATED = "Character Limit(s) updated";
	public final static String LAYOUT_TYPE_UPDATED = "Layout type(s) updated";
	public final static String LAYOUT_UPDATED = "Layout(s) Updated";
	public static final String ELEMENT = "element";
	public static final String STATE = "state";

	public final static String OTHER_LANG_SMART_NAME = "[LANGUAGE]";
	public final static String ALL_LANG_SMART_NAME = "[ALL_LANGUAGE]";
	/**
	 * These match the output of Boolean.toString, so they can be compared with stringified
	 * booleans.
	 */
	public final static String TRUE = "true";
	public final static String FALSE = "false";
	public final static String MASTER_TO_TRANSLATION_UPDATED = "Master element(s) converted to translation";
	public final static String TRANSLATION_TO_MASTER_UPDATED = "Translation element converted to Master";
	/**
	 * TextContentElement.getInheritContentFrom returns NONE when no source is set.
	 * setInheritContentFrom stores NONE when given the element's own language, so an element never
	 * inherits from itself.
	 */
	public static final String DEFAULT = "Default";
	public static final String NONE = "None";
	public static final String ALWAYSMASTER = "AlwaysMaster";
	public final static String CREATED = "created";
	public final static String UPDATED = "updated";
	public final static String USER = "user";
	public final static String DELEGATE = "delegate";
	public final static String SMARTNAME = "smartName";
	public final static String STATUS = "status";

	public final static String RESOLVED_SMART_OBJECTS = "resolvedsmartobjects";
	public final static String RESOLVED_SMART_OBJECT = "resolvedsmartobject";
	public final static String DOC_VERSION_ID = "resolvedDocVersion";
	public final static String RESOLVED_EXPIRY_DATE = "expiryDate";
	/**
	 * Upper-case column names for the language list.
	 */
	public final static String LANGLIST_COLUMN_LANGUAGE_CODE = "LANGUAGE_CODE";
	public final static String LANGLIST_COLUMN_DESCRIPTOR = "DESCRIPTOR";

	public final static String LANGLIST_COLUMN_FLAG_FILENAME = "FLAG_FILENAME";
	public final static String LANGLIST_COLUMN_LANGUAGE_INDEX = "LANGUAGE_INDEX";

	public final static String LANGLIST_COLUMN_DIRECTION = "DIRECTION";
	public final static String LANGLIST_COLUMN_FONT_FAMILY = "FONT_FAMILY";
	public final static String LANGLIST_COLUMN_DICTIONARY_CODE = "DICTIONARY_CODE";
	public final static String LANGLIST_COLUMN_FOLLOW = "FOLLOW";

	public final static int LANGLIST_MAX_ROW_NUMBER = -1;

	/**
	 * The list name and its code column share the text "ELEMENT_TYPES".
	 */
	public final static String ELEMLIST_NAME = "ELEMENT_TYPES";

	public final static String ELEMLIST_COLUMN_ELEMENTTYPE_CODE = "ELEMENT_TYPES";
	public final static String ELEMLIST_COLUMN_ELEMENTTYPE_HUMANREADABLE = "HUMAN_READABLE_FORM";

	/**
	 * Role names under the "tcp" key; TCP_ADD_LANGUAGE contains a space.
	 */
	public final static String TCP_APPROVER = "APPROVER";
	public final static String TCP_EDITOR = "EDITOR";
	public final static String TCP_ADD_LANGUAGE = "ADD LANGUAGE";

	public final static String ADD_ACTION = "add";
	public final static String REMOVE_ACTION = "remove";
	public static final String UPDATE_ACTION = "update";
	public static final String INHERIT_ACTION = "inherit";
	public static final String MASTER_TO_TRANSLATION = "master_to_translation";
	public static final String TRANSLATION_TO_MASTER = "translation_to_master";

	/**
	 * Condition tokens spelled out in full. CURR_VAL_IS_EMPTY_OR_NOT_AVAIL is the union of
	 * CURR_VAL_EMPTY and CURR_VAL_UNAVAILABLE. CURR_VAL_EMPTY_AND_NEW_VAL_NOT_EMPTY joins
	 * CURR_VAL_EMPTY with NEW_VAL_IS_NOT_EMPTY.
	 */
	public static final String ALWAYS = "always";
	public static final String NEW_VAL_IS_NOT_EMPTY = "if_new_value_is_not_empty";
	public static final String CURR_VAL_IS_EMPTY_OR_NOT_AVAIL = "if_current_value_is_empty_or_not_available";
	public static final String CURR_VAL_EMPTY_AND_NEW_VAL_NOT_EMPTY = "current_value_is_empty_and_new_value_is_not_empty";
	public static final String CURR_VAL_EMPTY = "if_current_value_is_empty";
	public static final String CURR_VAL_UNAVAILABLE = "if_current_value_is_not_available";

	public static final String NEW_ELEMENT_TYPE = "new_element_type";
	public static final String ADD_ELEMENT_TYPE = "ElementType Added";

	public static final String STATUS_RESET = "resetstatus";

	/**
	 * State texts. APPROVED is stored as "signed-off" and REJECTED as "signoff-rejected", so
	 * searches must use these strings rather than the constant names.
	 */
	public static final String DRAFT = "draft";
	public static final String READY_FOR_APPROVAL = "ready-for-approval";
	public static final String APPROVED = "signed-off";
	public static final String REJECTED = "signoff-rejected";

	/**
	 * Upper-case attribute names; CHILI_VARIABLE holds "ARTWORK_VARIABLE".
	 */
	public static final String EMPTY = "EMPTY";
	public static final String EXPIRY_DATE = "EXPIRY_DATE";
	public static final String MASTER_TEXT_LANGUAGE = "MASTER_TEXT_LANGUAGE";
	public static final String TRANSLATION_LANGUAGE = "TRANSLATION_LANGUAGE";
	public static final String SMART_TEXT_REFERENCES = "SMART_TEXT_REFERENCES";
	public static final String GRAPHIC_LANGUAGE = "GRAPHIC_LANGUAGE";
	public static final String BARCODE_LANGUAGE = "BARCODE_LANGUAGE";
	public static final String ENTIRE_ATTRIBUTE_LIST = "ENTIRE_ATTRIBUTE_LIST";
	public static final String SELECTED_ATTRIBUTE_LIST = "SELECTED_ATTRIBUTE_LIST";
	public static final String LOCATION_LIST = "LOCATION_LIST";
	public static final String INSTANCE_SEQUENCE = "INSTANCE_SEQUENCE";
	public static final String EXPECTED_NUMBER_OF_OCCURRENCES = "EXPECTED_NUMBER_OF_OCCURRENCES";
	public static final String EXTERNAL_IMAGE_PATH = "EXTERNAL_IMAGE_PATH";
	public static final String CHILI_VARIABLE = "ARTWORK_VARIABLE";
	public static final String SYMBOL_NAME = "SYMBOL_NAME";

	public static final String BARCODE_TYPE = "BARCODE_TYPE";
	public static final String BARCODE_BASECODE = "BARCODE_BASECODE";
	public static final String BARCODE_COMPOSITE_COMPONENT = "BARCODE_COMPOSITE_COMPONENT";
	public static final String BARCODE_PARAMETERS = "BARCODE_PARAMETERS";
	public static final String PREVIEW_TYPE = "PREVIEW_TYPE";
	public static final String PREVIEW_DOCUMENT = "PREVIEW_DOCUMENT";
	/**
	 * File extensions include the leading dot, so they can be appended to a base name directly.
	 */
	public static final String BARCODE_FILE_EXT = ".wbc";
	public static final String TABLE_FILE_EXT = ".wtc";
	public static final String TEXTDOC_EXT = ".wcc";
	public static final String XLIFF_FILE_EXTENSION = ".xlf";

	public static final String BARCODE_DOC = "barcode";
	public static final String IMAGES_DOC = "images";
	public static final String SYMBOLS_DOC = "symbols";
	public static final String TABLE_DOC = "table";
	public static final String TEXT_DOC = "text";
	public static final String STRUCTURED_DOC = "structure";
	public static final String BARCODE_DOC_TYPE = "Barcode";
	public static final String IMAGES_DOC_TYPE = "Image";
	public static final String SYMBOLS_DOC_TYPE = "Symbol";
	public static final String TABLE_DOC_TYPE = "Table";
	public static final String TEXT_DOC_TYPE = "Text";

	public static final String NUTRITION_FACTS = "NUTRITION_FACTS";
	public static final String DESIGN_GRAPHIC = "DESIGN_GRAPHIC";
	public static final String BARCODE = "BARCODE";
	public static final String ICON = "ICON";

	/**
	 * Prefix and suffix meant to surround a value; for example, around "en" they give
	 * "textcontent_en_Any".
	 */
	public static final String TEXT_CONTENT_PREFIX = "textcontent_";
	public static final String TEXT_CONTENT_SUFFIX = "_Any";

	/**
	 * Same pattern as above; around "en" they give "languagemodified_en_updated".
	 */
	public static final String LANGUAGE_MODIFIED_PREFIX = "languagemodified_";
	public static final String LANGUAGE_MODIFIED_SUFFIX = "_updated";

	public static final String NOT_A_TEXT_CONTENT_DOCUMENT = "Document is not a Text Content document.";
	/**
	 * Scope tokens; LOCAL_AND_GLOBAL is the two others joined with "and" in between.
	 */
	public static final String LOCAL = "local";
	public static final String GLOBAL = "global";
	public static final String LOCAL_AND_GLOBAL = "localandglobal";

	/**
	 * Result codes for an XLIFF update (see XLIFF_FILE_EXTENSION). They cover success, failure,
	 * invariant files, deleted content, languages not created and content that is already
	 * approved.
	 */
	public static enum XliffTranslation {
		FILE_UPDATE_SUCCESSFUL, FILE_IS_INVARIANT, TEXTCONTENT_DELETED, LANGUAGE_NOT_CREATED, CONTENT_APPROVED, FILE_UPDATE_FAILED
	}

	/**
	 * Copy options held as the string codes "1" to "3" rather than numbers. Callers must compare
	 * them as strings, so the integer 1 will not match. Although this is an inner class, its
	 * compile-time constants can be read through the class name without an outer instance.
	 */
	public class TextContentCopyCommentOption {
		public static final String KEEP_COMMENTS = "1";
		public static final String REMOVE_COMMENTS_STATE_REVERTED_TO_DRAFT = "2";
		public static final String REMOVE_COMMENTS_ALWAYS = "3";
	}
}
