package com.dorviza.webcenter.search.model.dataobjects;

/**
 * Contains String constants for the JSON-data-elements of the SearchFieldTypes
 * Element of the Json-Data String of a DropDown-Entry
 * This is used by the edit-fields to render the select.
 */

public abstract class SearchFieldDropdownEntryConstants
{

	// ========================================= DropDown-Contents ========================================

	// Element of the Json-Data String of a DropDown-Entry
	// This is used by the edit-fields to render the select.
	public static final String SVL_DATA_LABEL = "label";
	/**
	 * Further keys of a dropdown entry's JSON object, next to label.
	 */
	public static final String SVL_DATA_NAME = "name";
	public static final String SVL_DATA_ID = "id";
	public static final String SVL_DATA_COLOR = "color";
	public static final String SVL_DATA_ICON = "icon";
	public static final String SVL_DATA_CLASS = "class";
	/**
	 * Unlike the others, this key has no SVL_DATA_ prefix; its string is db_value.
	 */
	public static final String SVL_DB_VALUE = "db_value";
	/**
	 * constructor -> private to prevent instantiation.
	 */
	private SearchFieldDropdownEntryConstants()
	{		
	}
}
