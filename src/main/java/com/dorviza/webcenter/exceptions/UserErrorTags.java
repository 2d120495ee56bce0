/*
 * Defines user-management error tags as public static constants. Each is made at class
 * initialization from a key and a default message through the inherited makeErrorTag. Unlike
 * TaskErrorTags, this class is neither final nor given a private constructor.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

/**
 * User-related error tags.
 *
 * Note that this class should be used as the storage for error tags only.
 */
public class UserErrorTags extends ErrorTag {

    private static final long serialVersionUID = 1L;

    public static final ErrorTag FORGOTPASSWORD_EMAIL_FUNCTIONALITY_DISABLED = makeErrorTag("FORGOTPASSWORD_EMAIL_FUNCTIONALITY_DISABLED", "E-Mail functionality is disabled in admin settings.");
    public static final ErrorTag NONUNIQUEUSERNAMEEXCEPTION_TAG = makeErrorTag("NONUNIQUEUSERNAMEEXCEPTION_TAG", "User with the specified name already exists. Username must be unique.");
    public final static ErrorTag DBERR_USER_NOT_FOUND = makeErrorTag("DBERR_USER_NOT_FOUND", "Error User not found in the database.");
    public final static ErrorTag USERNAME_EMPTY = makeErrorTag("USERNAME_EMPTY", "The username of a newly added user cannot be empty.");
    public final static ErrorTag LAST_NAME_EMPTY = makeErrorTag("LAST_NAME_EMPTY", "The last name cannot be empty.");
    public final static ErrorTag EMAIL_EMPTY = makeErrorTag("EMAIL_EMPTY", "The E-Mail cannot be empty.");
    /**
     * {0} takes the username that was rejected.
     */
    public static final ErrorTag INVALID_USERNAME = makeErrorTag("INVALID_USERNAME", "cannot create a user with username {0}.");
    /**
     * The sample form in the text is wording for the user only, not a pattern checked by this
     * class.
     */
    public final static ErrorTag INVALID_EMAIL = makeErrorTag("INVALID_EMAIL", "The e-mail address should comply with a standard form, e.g. '<address@subdomain.domain>; Formal Address Label'. Please re-check the e-mail address.");
    public static final ErrorTag FIELD_VALUE_EMPTY = makeErrorTag("FIELD_VALUE_EMPTY", "Provided value for the {0} field cannot be empty.");
    /**
     * {0} is the field name and {1} the character limit; with a limit of 50 the text reads "cannot
     * be more than 50 characters".
     */
    public static final ErrorTag FIELD_VALUE_LENGTH_EXCEEDED = makeErrorTag("FIELD_VALUE_LENGTH_EXCEEDED", "Provided value for the {0} field cannot be more than {1} characters.");
    public static final ErrorTag BUILTIN_USER_CHANGE = makeErrorTag("BUILTIN_USER_CHANGE", "It is not allowed to make changes to built-in User {0}.");
    public static final ErrorTag UNREGISTERED_USER_CHANGE = makeErrorTag("UNREGISTERED_USER_CHANGE", "It is not allowed to make changes to unregistered User {0}.");
    /**
     * Covers an unregistered user that would share its user name with a registered one; {0} is
     * that name.
     */
    public static final ErrorTag CANNOT_CREATE_UNREGISTERED_USER_WITH_SAME_NAME = makeErrorTag("CANNOT_CREATE_UNREGISTERED_USER_WITH_SAME_NAME", "Cannot create unregistered User {0}. A registered User with the same user name already exists.");
    public static final ErrorTag ADMIN_DEACTIVATION = makeErrorTag("ADMIN_DEACTIVATION", "It is not allowed to deactivate the ADMIN user.");
	public final static ErrorTag ROLE_ASSIGNMENT_SELECT_GROUP_FIRST = makeErrorTag("ROLE_ASSIGNMENT_SELECT_GROUP_FIRST", "The Role assignment is restricted! You first need to select the Group before you can select a User.");

    /**
     * The 20MB figure exists only as text here and has to match the size check that raises this
     * tag.
     */
    public final static ErrorTag USER_MGMT_DATA_LIMIT_EXCEEDED = makeErrorTag("USER_MGMT_DATA_LIMIT_EXCEEDED", "The size of the User list exceeds the maximum allowed size of 20MB. The operation is stopped to prevent system instability.");
}
