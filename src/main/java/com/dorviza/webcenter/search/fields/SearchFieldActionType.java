package com.dorviza.webcenter.search.fields;

/** Type of action that apply on fields, defines how the field values must be prepared, and how the UI must display
 * the action */
public enum SearchFieldActionType {
	/** An action that executes, no specific data is required */
	BUTTON,
	/** An action that performs an execution on a drop of data and the SearchFieldData is required */
	DROPZONE;
}
