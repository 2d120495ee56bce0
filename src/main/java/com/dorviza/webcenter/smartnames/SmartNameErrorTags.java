/*
 * Holds the error tags raised when parsing or resolving SmartNames. Each tag pairs a key with a
 * message template whose {0} and {1} placeholders are filled through parameterize, as
 * SmartNameResolver does with the detailed SmartName name. SmartNameEncoding.decodeSmartNameString
 * throws the parsing tags in strict mode only, since fuzzy encoding turns those cases back into
 * plain text.
 */
package com.dorviza.webcenter.smartnames;

import com.valvonex.wc.ejb.ErrorTag;

/**
 * ErrorTags used for SmartNames.
 */
public final class SmartNameErrorTags extends ErrorTag {
    private static final long serialVersionUID = 7069505202538904986L;

    // Parsing related Smart Name Error Tag:

    public static final ErrorTag SMARTNAME_PARSING_SMARTNAME_ALREADY_OPEN = ErrorTag.makeErrorTag(
            "SMARTNAME_PARSING_SMARTNAME_ALREADY_OPEN",
            "Parsing of string with SmartNames failed. SmartName started within a SmartName.");
    /**
     * Thrown when an end sequence appears while no SmartName is open, for example "a}" with the
     * STANDARD encoding.
     */
    public static final ErrorTag SMARTNAME_PARSING_SMARTNAME_NOT_OPEN = ErrorTag.makeErrorTag(
            "SMARTNAME_PARSING_SMARTNAME_NOT_OPEN",
            "Parsing of string with SmartNames failed. SmartName was closed before the SmartName was opened.");
    /**
     * Thrown when the escape character is the last character or is followed by a character outside
     * the escape list, for example "!a" with STANDARD.
     */
    public static final ErrorTag SMARTNAME_PARSING_ILLEGAL_ESCAPE_CHARACTER = ErrorTag.makeErrorTag(
            "SMARTNAME_PARSING_ILLEGAL_ESCAPE_CHARACTER",
            "Parsing of string with SmartNames failed. Found a single escape character in the string.");
    public static final ErrorTag SMARTNAME_ARGUMENT_PARSING_ILLEGAL_ESCAPE_CHARACTER = ErrorTag.makeErrorTag(
            "SMARTNAME_ARGUMENT_PARSING_ILLEGAL_ESCAPE_CHARACTER",
            "Parsing of arguments of SmartName failed. Found a single escape character in the string.");
    /**
     * Raised after the whole string is scanned if a start sequence is still open, for example
     * "{abc".
     */
    public static final ErrorTag SMARTNAME_PARSING_SMARTNAME_NEVER_CLOSED = ErrorTag.makeErrorTag(
            "SMARTNAME_PARSING_SMARTNAME_NEVER_CLOSED",
            "Parsing of string with SmartNames failed. SmartName was never closed.");

    // Execution related Smart Name Error Tag:

    public static final ErrorTag SMARTNAME_NOT_RESOLVED = ErrorTag.makeErrorTag("SMARTNAME_NOT_RESOLVED",
            "The SmartName \"{0}\" could not be resolved.");
    /**
     * Chosen when the resolved collection holds exactly one value and it is empty; VALUES_EMPTY
     * covers several values with at least one empty.
     */
    public static final ErrorTag SMARTNAME_VALUE_EMPTY = ErrorTag.makeErrorTag("SMARTNAME_VALUE_EMPTY",
            "The SmartName \"{0}\" is empty.");

    public static final ErrorTag SMARTNAME_VALUES_EMPTY = ErrorTag.makeErrorTag("SMARTNAME_VALUES_EMPTY",
            "The SmartName \"{0}\" has an empty value.");

    /**
     * The message places the value in {0} and the argument name in {1}.
     */
    public static final ErrorTag SMARTNAME_ARGUMENT_NOT_RESOLVED = ErrorTag.makeErrorTag(
            "SMARTNAME_ARGUMENT_NOT_RESOLVED", "The value \"{0}\" of SmartName argument \"{1}\" could not be resolved.");

    public static final ErrorTag SMARTNAME_ARGUMENT_VALUE_SIZE = ErrorTag.makeErrorTag(
            "SMARTNAME_ARGUMENT_VALUE_SIZE", "Only one value is allowed for argument \"{0}\" instead of multiple \"{1}\".");

}
