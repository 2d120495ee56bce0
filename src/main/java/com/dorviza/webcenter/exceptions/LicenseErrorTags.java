/*
 * Holds the license error tags as static constants, each built by makeErrorTag from a lookup key
 * and a default English message. Messages with numbered placeholders take their values in number
 * order, mostly a license count followed by a count in use. The two bulk tags word an outcome
 * rather than a violation.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

public class LicenseErrorTags extends ErrorTag {

	/**
	 * Serial version uid
	 */
	private static final long serialVersionUID = -5661689937414821177L;
	
	/**
	 * Private, so no instance exists; the tags are read as static fields.
	 */
	private LicenseErrorTags(){}
	
	/**
	 * {0} is the current user count and {1} the licensed count, e.g. 12 and 10 for twelve users on
	 * ten licenses; the session variant below reads the same for sessions.
	 */
	public static final ErrorTag LOGINFAILBY_COUNTED_LIC_VIOLATION_USERS = makeErrorTag("LOGINFAILBY_COUNTED_LIC_VIOLATION_USERS","License violation! There are {0} users and does not match your licenses for {1} users.");	
	public static final ErrorTag LOGINFAILBY_COUNTED_LIC_VIOLATION_SESSIONS = makeErrorTag("LOGINFAILBY_COUNTED_LIC_VIOLATION_SESSIONS","License violation! There are {0} granted sessions and does not match your licenses for {1} sessions.");	
	/**
	 * Same text as LIC_VIOLATION_MODIFY_SESSIONS under a different key; {0} is the user.
	 */
	public static final ErrorTag LIC_VIOLATION_USERSESSIONCHANGE = makeErrorTag("LIC_VIOLATION_USERSESSIONCHANGE","License violation! You do not have enough licenses to increase the number of sessions for the user {0}.");
	/**
	 * Each creation tag takes {0} as the licenses of that type and {1} as those in use, e.g. 5 and
	 * 5 when every seat is taken.
	 */
	public static final ErrorTag LIC_VIOLATION_REGULAR_USERCREATION = makeErrorTag("LIC_VIOLATION_REGULAR_USERCREATION","License violation! You cannot create a Regular User. There are {0} licenses of this type and {1} are in use.");
	public static final ErrorTag LIC_VIOLATION_PROJECTCREATOR_USERCREATION = makeErrorTag("LIC_VIOLATION_PROJECTCREATOR_USERCREATION","License violation! You cannot create a Project Creator User. There are {0} licenses of this type and {1} are in use.");
	public static final ErrorTag LIC_VIOLATION_ADMINPM_USERCREATION = makeErrorTag("LIC_VIOLATION_ADMINPM_USERCREATION","License violation! You cannot create a Admin/Project Manager User. There are {0} licenses of this type and {1} are in use.");
	public static final ErrorTag LIC_VIOLATION_INTEGRATION_USERCREATION = makeErrorTag("LIC_VIOLATION_INTEGRATION_USERCREATION","License violation! You cannot create a new Integration User. There are {0} licenses of this type and {1} are in use.");
	public static final ErrorTag LIC_VIOLATION_WORKFLOW_CREATION = makeErrorTag("LIC_VIOLATION_WORKFLOW_CREATION","License violation! You cannot create a new workflow. There are {0} licenses of this type and {1} are in use.");
	/**
	 * Modify-to tags take only {0}, the license count, as the text already says all are in use.
	 */
	public static final ErrorTag LIC_VIOLATION_MODIFY_TO_REGULAR = makeErrorTag("LIC_VIOLATION_MODIFY_TO_REGULAR","License violation! You do not have enough Regular User licenses. There are {0} licenses of this type and they are all in use.");
	public static final ErrorTag LIC_VIOLATION_MODIFY_TO_ADMINPM = makeErrorTag("LIC_VIOLATION_MODIFY_TO_ADMINPM", "License violation! You do not have enough Admin/Project Manager licenses. There are {0} licenses of this type and they are all in use.");
	public static final ErrorTag LIC_VIOLATION_MODIFY_TO_PROJECTCREATOR = makeErrorTag("LIC_VIOLATION_MODIFY_TO_PROJECTCREATOR","License violation! You do not have enough Project Creator licenses. There are {0} licenses of this type and they are all in use.");
	public static final ErrorTag LIC_VIOLATION_MODIFY_SESSIONS = makeErrorTag("LIC_VIOLATION_MODIFY_SESSIONS","License violation! You do not have enough licenses to increase the number of sessions for the user {0}.");
	public static final ErrorTag LIC_VIOLATION_BULK_REACTIVATION = makeErrorTag("LIC_VIOLATION_BULK_REACTIVATION","License violation! Not all users could be reactivated due to license limitations.");
	/**
	 * {0} counts users changed and {1} users requested, e.g. "3 out of 5 users were activated".
	 */
	public static final ErrorTag BULK_REACTIVATING_USERS_SUCCEEDED = makeErrorTag("BULK_REACTIVATING_USERS_SUCCEEDED", "{0} out of {1} users were activated");
	public static final ErrorTag BULK_DEACTIVATING_USERS_SUCCEEDED = makeErrorTag("BULK_DEACTIVATING_USERS_SUCCEEDED", "{0} out of {1} users were deactivated");
	/**
	 * Three values in order: {0} the user, {1} hours left, {2} minutes, e.g. "at least 2 hour(s)
	 * and 15 minutes".
	 */
	public static final ErrorTag ACTIVATE_TIME_VIOLATION = makeErrorTag("ACTIVATE_TIME_VIOLATION", "User {0} can not be activated because last deactivation was less than 24 hours ago. Please wait at least {1} hour(s) and {2} minutes to reactivate the user again");
	public static final ErrorTag APPROVAL_NO_ADVAPP_LIC = makeErrorTag("APPROVAL_NO_ADVAPP_LIC", "No License for Advanced Approval");
	/**
	 * The key differs from the field name, so lookups by key must use the string.
	 */
	public static final ErrorTag NO_LICENSE_CLOUD_CONNECT = makeErrorTag("CONNECTIONCLOUD_NOLICENSE", "No License for ESKO Cloud Connection");
	public static final ErrorTag DAMCONNECTION_NOLICENSE = makeErrorTag("DAMCONNECTION_NOLICENSE", "No License for Asset Management Connections");
	public static final ErrorTag QATOOLS_NOLICENSE = makeErrorTag("QATOOLS_NOLICENSE", "No License available for Interactive Viewer Compare");
	public static final ErrorTag NO_PCM_LICENSE = makeErrorTag("NO_PCM_LICENSE", "You do not have Packaging Content Management license to perform this action.");

}
