package com.dorviza.webcenter.search.fields;

/** <p>
 * Defines where an SearchFieldAction should be displayed
 */
public enum SearchFieldActionContext {
	/** The button appears in combination with the list, in the add/remove area */
	ADD,
	/** The button appears when a record is updated, added to the actions menu of an updated record */
	UPDATE,
	/** The action should appear in the table view */
	TABLE
}
