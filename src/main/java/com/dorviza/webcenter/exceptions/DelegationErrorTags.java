/*
 * Holds error tags for delegation: logging in as another user without permission, and delegating
 * to users one may not delegate to.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

public class DelegationErrorTags extends ErrorTag {
	private static final long serialVersionUID = 1L;

	public static final ErrorTag	DELEGATION_PERMISSION						= makeErrorTag("DELEGATION_PERMISSION", "You do not have the right permissions to login as the specified user");
	/**
	 * The {0} slot takes the users in question.
	 */
	public static final ErrorTag	DELEGATION_POSSIBLE_DELEGATE_VIOLATION		= makeErrorTag("DELEGATION_POSSIBLE_DELEGATE_VIOLATION", "You do not have the permissions to delegate to the following users: {0}");

}
