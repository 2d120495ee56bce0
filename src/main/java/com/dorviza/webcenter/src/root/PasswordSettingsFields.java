/*
 * Holds the key strings stored in the DefaultName column of the password settings table, one per
 * setting. PasswordSettingsDB matches them case-insensitively when loading and uses them to select
 * the row when updating, so a changed value here needs a matching row name in the table.
 */
package com.dorviza.webcenter.src.root;

public class PasswordSettingsFields {
    // constants used as 'key'
    public static final String PASSWORD_COMPLEX_PASSWORDS_REQUIRED = "WC_COMPLEX_PASSWORDS_REQUIRED";
    public static final String PASSWORD_MAX_PASSWORD_AGE_DAYS = "WC_MAX_PASSWORD_AGE_DAYS";
    public static final String PASSWORD_APPROVAL_PASSWORD_REQUIRED = "WC_APPROVAL_PASSWORD_REQUIRED";
    public static final String PASSWORD_ALTERNATIVE_ALLOWED = "WC_ALLOW_ALTERNATIVE_PASSWORD";
    public static final String PASSWORD_MAX_CONSECUTIVE_FAILED_LOGINS = "WC_PASSWORD_MAX_CONSECUTIVE_FAILED_LOGINS";
    public static final String PASSWORD_MAX_CONSECUTIVE_FAILED_LOGINS_ENABLED = "WC_PASSWORD_MAX_CONSECUTIVE_FAILED_LOGINS_ENABLED";
    public static final String PASSWORD_MIN_PASSWORD_LENGTH = "WC_MIN_PASSWORD_LENGTH";
    public static final String PASSWORD_MIN_UNIQUES = "WC_MIN_UNIQUE_PASSWORDS";
    public static final String USERNAME_REQUIRE_RETYPE = "WC_USERNAME_RETYPE_REQUIRED";
    public static final String SIGNATURE_AUTO_COMPLETE_ENABLED = "WC_SIGNATURE_AUTO_COMPLETE_ENABLED";
}
