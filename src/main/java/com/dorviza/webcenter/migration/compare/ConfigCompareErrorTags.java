/*
 * Holds the error tags the configuration comparison can raise. Each tag is built by makeErrorTag
 * from a key and a message template. The {0} and {1} placeholders are filled with the arguments
 * given when the error is raised.
 */
package com.dorviza.webcenter.migration.compare;

import com.valvonex.wc.ejb.ErrorTag;

public class ConfigCompareErrorTags extends ErrorTag {

    private static final long serialVersionUID = 1L;

    /**
     * The three duplicate tags cover a name repeated on the local side, the remote side, or both.
     * The both case takes one argument per side.
     */
    public static final ErrorTag DUPLICATE_ITEMS_ON_LOCAL = makeErrorTag("DUPLICATE_ITEMS_ON_SOURCE",
            "Cannot perform comparison since there are multiple items with name \"{0}\" on the local system");

    public static final ErrorTag DUPLICATE_ITEMS_ON_REMOTE = makeErrorTag("DUPLICATE_ITEMS_ON_REMOTE",
            "Cannot perform comparison since there are multiple items with name \"{0}\" on the remote system");

    public static final ErrorTag DUPLICATE_ITEMS_ON_BOTH = makeErrorTag("DUPLICATE_ITEMS_ON_BOTH",
            "Cannot perform comparison since there are multiple items with name \"{0}\" on the local system and \"{1}\" on the remote system");

    /**
     * The connection tags take no arguments and cover failing to log in to or out of the remote
     * system.
     */
    public static final ErrorTag COULD_NOT_LOGIN_ON_REMOTE = makeErrorTag("COULD_NOT_LOGIN_ON_REMOTE",
            "An issue occurred when trying to connect to the remote system, please ensure that the entered URL and credentials are valid.");

    public static final ErrorTag COULD_NOT_LOGOUT_OFF_REMOTE = makeErrorTag("COULD_NOT_LOGOUT_OFF_REMOTE",
            "An issue occurred when trying to logout of the remote system.");

    /**
     * Both version tags receive the remote system's version as {0}.
     */
    public static final ErrorTag GREATER_VERSION_ON_REMOTE = makeErrorTag("GREATER_VERSION_ON_REMOTE",
            "Target System is \"{0}\". Cannot compare against the later version of WebCenter");

    public static final ErrorTag LOWER_VERSION_ON_REMOTE = makeErrorTag("LOWER_VERSION_ON_REMOTE",
            "Target System is \"{0}\". Cannot compare against WebCenter versions earlier than 25.11.");

    /**
     * Used when an import comes from a newer version into an older one; the message has no
     * placeholder.
     */
    public static final ErrorTag INCOMPATIBLE_VERSION_MIGRATION_ERROR = makeErrorTag("HIGHER_TO_LOWER_VERSION_MIGRATION_ERROR",
            "This export is from a newer WebCenter version and cannot be imported into an older one.");

    /**
     * {0} names the item that cannot be compared.
     */
    public static final ErrorTag NOT_SUPPORTED_ENTITY = makeErrorTag("NOT_SUPPORTED_ENTITY",
            "\"{0}\" cannot be compared with version 25.11. Please use a Named configuration to compare.");

}
