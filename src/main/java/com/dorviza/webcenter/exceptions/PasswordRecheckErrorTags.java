/*
 * Defines the error tags a password recheck can report, each built by makeErrorTag from a key and
 * a default message. Tags cover a wrong password or username, an expired or blocked password, a
 * missing password or username, a setup that offers no password, and an unspecified failure.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

/**
 * Error tags related to password recheck.
 * 
 */
public class PasswordRecheckErrorTags extends ErrorTag {

    /** serial version id **/
    private static final long serialVersionUID = 6759830617593621200L;

    public static final ErrorTag PASSWORD_RECHECK_INVALID_PASSWORD = makeErrorTag("PASSWORD_RECHECK_INVALID_PASSWORD",
            "You supplied the wrong password.");

    /**
     * The message is two joined literals; the trailing space after "expired." keeps the sentences
     * apart.
     */
    public static final ErrorTag PASSWORD_RECHECK_BASIC_PASSWORD_EXPIRED = makeErrorTag(
            "PASSWORD_RECHECK_BASIC_PASSWORD_EXPIRED", "Your password has expired. "
                    + "You need to configure a new password on the 'My Password' page before continuing with this action.");
    public static final ErrorTag PASSWORD_RECHECK_BASIC_PASSWORD_BLOCKED = makeErrorTag(
            "PASSWORD_RECHECK_BASIC_PASSWORD_BLOCKED", "Your password is blocked due to too many failed attempts.");
    
    /**
     * Meant for accounts whose authentication setup has no password to check, unlike
     * PASSWORD_RECHECK_REQUIRED, which is about a password simply not supplied.
     */
    public static final ErrorTag PASSWORD_RECHECK_USER_SSO_SETUP_NO_RECHECK = makeErrorTag(
            "PASSWORD_RECHECK_USER_SSO_SETUP_NO_RECHECK", "Password validation is required for this action and " + "your authentication " 
                    + "setup does not provide a password. Please contact your administrator.");

    public static final ErrorTag PASSWORD_RECHECK_REQUIRED = makeErrorTag("PASSWORD_RECHECK_REQUIRED", 
            "Password validation is required for this action and no password is provided.");

    public static final ErrorTag PASSWORD_RECHECK_INVALID_USERNAME = makeErrorTag("PASSWORD_RECHECK_INVALID_USERNAME", "You supplied the wrong username.");
    
    public static final ErrorTag USERNAME_RECHECK_REQUIRED = makeErrorTag("USERNAME_RECHECK_REQUIRED", 
                    "Username validation is required for this action and no username is provided.");

    public static final ErrorTag PASSWORD_RECHECK_FAILED_UNKNOWN = makeErrorTag("PASSWORD_RECHECK_FAILED_UNKNOWN", "Could not validate the password.");

}
