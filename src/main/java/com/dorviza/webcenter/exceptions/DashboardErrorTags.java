/*
 * Defines error tags for dashboards and their user settings: malformed settings objects, name
 * clashes, deleted dashboards, linked categories or task types that no longer exist, required IDs
 * left out, and a generic internal error. Each tag is built once by makeErrorTag when the class
 * loads. Only INVALID_DUS_OBJ_ERROR passes the third value, and the identifier of
 * DASHBOARD_NOT_FOUND ends in _ERROR, unlike its field name. The class is final with a private
 * constructor, so it only holds constants.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

public final class DashboardErrorTags extends ErrorTag {
	private static final long	serialVersionUID								= -7083614611847050326L;

	public static final ErrorTag INVALID_DUS_OBJ_ERROR = makeErrorTag("INVALID_DUS_OBJ_ERROR", "The provided Dashboard User Settings object is not set up properly.", "INVALID_DUS_OBJ_ERROR"); // DUS: Dashboard User Settings
	public static final ErrorTag DASHBOARD_NAMECONFLICTEXCEPTION_TAG = makeErrorTag("DASHBOARD_NAMECONFLICTEXCEPTION_TAG", "A Dashboard with that name already exists.");
	public static final ErrorTag DASHBOARD_NOT_FOUND = makeErrorTag("DASHBOARD_NOT_FOUND_ERROR", "The requested dashboard was deleted.");

	public static final ErrorTag LINKED_CATEGORY_NOT_FOUND = makeErrorTag("LINKED_CATEGORY_NOT_FOUND", "The selected Attribute Category no longer exists.");
	public static final ErrorTag LINKED_TASKTYPE_NOT_FOUND = makeErrorTag("LINKED_TASKTYPE_NOT_FOUND", "The selected Task Type no longer exists.");

	public static final ErrorTag CATEGORY_ID_MISSING = makeErrorTag("CATEGORY_ID_MISSING", "Category ID is required.");
	public static final ErrorTag ATTRIBUTE_IDS_MISSING = makeErrorTag("ATTRIBUTE_IDS_MISSING", "Attribute IDs are required.");
	public static final ErrorTag TASKTYPE_ID_MISSING = makeErrorTag("TASKTYPE_ID_MISSING", "TaskType ID is required.");
	public static final ErrorTag SPECIFICATION_IDS_MISSING = makeErrorTag("SPECIFICATION_IDS_MISSING", "Specification IDs are required.");

	public static final ErrorTag INTERNAL_ERROR = makeErrorTag("INTERNAL_ERROR", "An unexpected error occurred.");

	private DashboardErrorTags() {
		super();
	}
	
}
