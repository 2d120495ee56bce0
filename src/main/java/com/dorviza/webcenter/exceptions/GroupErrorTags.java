package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

/**
 * Has no serialVersionUID until the end of the class; it is placed last.
 */
public final class GroupErrorTags extends ErrorTag {

	private GroupErrorTags() {
	};

	/**
	 * The third argument repeats the key; it fills the extra value makeErrorTag takes.
	 */
	public final static ErrorTag USER_NOT_GROUPMEMBER = makeErrorTag(
			"USER_NOT_GROUPMEMBER", "User is not a member of this group",
			"USER_NOT_GROUPMEMBER");

	/**
	 * {0} is the task count and {1} an example task, in that order.
	 */
	public final static ErrorTag NODELETE_GROUP_DUE_TO_MAIN_TASK_ASSIGNEE_CONSTRAINT = makeErrorTag(
			"NODELETE_GROUP_DUE_TO_MAIN_TASK_ASSIGNEE_CONSTRAINT",
			"Can not delete this group since it's still the main assignee of {0} task(s), e.g.: {1}.");

	/**
	 * Same two placeholders as the group variant, applied to roles.
	 */
	public final static ErrorTag NODELETE_ROLE_DUE_TO_MAIN_TASK_ASSIGNEE_CONSTRAINT = makeErrorTag(
			"NODELETE_ROLE_DUE_TO_MAIN_TASK_ASSIGNEE_CONSTRAINT",
			"Can not delete this role since it's still the main assignee of {0} task(s), e.g.: {1}.");

	/**
	 * If the client attempts to add a role with the same name as an existing
	 * role, this is the error tag which will be returned.
	 */
	public final static ErrorTag NONUNIQUEROLENAMEEXCEPTION_TAG = makeErrorTag(
			"NONUNIQUEROLENAMEEXCEPTION_TAG",
			"Role with the specified name already exists. Role name must be unique.");

	/**
	 * If the client attempts to add a group with the same name as an existing
	 * group, this is the error tag which will be returned.
	 */
	public final static ErrorTag NONUNIQUEGROUPNAMEEXCEPTION_TAG = makeErrorTag(
			"NONUNIQUEGROUPNAMEEXCEPTION_TAG",
			"Group with the specified name already exists. Group Name must be unique.");

	/**
	 * Raised when the group is not found in the database.
	 */
	public final static ErrorTag DBERR_GROUP_NOT_FOUND = makeErrorTag(
			"DBERR_GROUP_NOT_FOUND", "Error Group not found in the database.");

	/**
	 * The key GROUP_HAS_RIGHTS_TAG differs from the field name; lookups use the key.
	 */
	public final static ErrorTag GROUP_HAS_RIGHTS_ENABLED = makeErrorTag(
			"GROUP_HAS_RIGHTS_TAG",
			"Permission Denied, you do not have the rights to perform this action on a Group with Administrator Rights.");

	/**
	 * Separate from the rights tag above: this one guards the ADMINS group itself.
	 */
	public final static ErrorTag GROUP_IS_ADMINS_GROUP = makeErrorTag(
			"GROUP_IS_ADMINS_GROUP",
			"Permission Denied, you do not have the rights to perform this action on the ADMINS Group.");

	/**
	 * Raised where a group is given but groups are not supported.
	 */
	public static final ErrorTag GROUP_NOT_SUPPORTED = makeErrorTag(
			"GROUP_NOT_SUPPORTED", "Group is not supported here!");
	/**
	 * Same as above, for roles.
	 */
	public static final ErrorTag ROLE_NOT_SUPPORTED = makeErrorTag(
			"ROLE_NOT_SUPPORTED", "Role is not supported here!");

	/**
	 * Changing this value breaks deserialization of earlier serialized instances.
	 */
	private static final long serialVersionUID = -6358349510361813536L;

}
