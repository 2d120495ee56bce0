/*
 * Defines the error tags a password-reset request can end with: no matching user, too many
 * requests, an ambiguous e-mail address, a system account, or a failed send.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

public final class ForgotPasswordErrorTags extends ErrorTag {

	private static final long serialVersionUID = -3559520290157269579L;

	/**
	 * The private constructor means the tags are reached only through the static fields.
	 */
	private ForgotPasswordErrorTags() {
	};

	public static final ErrorTag FORGOTPASSWORD_NO_USER_FOUND = makeErrorTag(
		"FORGOTPASSWORD_NO_USER_FOUND",
		"No user found with the specified username or e-mail address, or the user is not allowed to log in this way.");

	public static final ErrorTag FORGOTPASSWORD_TOO_MANY_REQUESTS = makeErrorTag(
		"FORGOTPASSWORD_TOO_MANY_REQUESTS",
		"Too many requests to reset password. Try again later.");

	/**
	 * Distinct from FORGOTPASSWORD_NO_USER_FOUND: here the e-mail address matched more than one
	 * account rather than none.
	 */
	public static final ErrorTag FORGOTPASSWORD_MULTIPLE_USERS_FOUND = makeErrorTag(
		"FORGOTPASSWORD_MULTIPLE_USERS_FOUND",
		"More than one user found with the specified e-mail address. The password cannot be reset.");

	public static final ErrorTag FORGOTPASSWORD_SYSTEM_USER = makeErrorTag(
		"FORGOTPASSWORD_SYSTEM_USER",
		"The password of a system user can't be reset.");

	public static final ErrorTag FORGOTPASSWORD_FAILED_TO_SEND_EMAIL = makeErrorTag(
		"FORGOTPASSWORD_FAILED_TO_SEND_EMAIL",
		"Failed to send e-mail.");

}
