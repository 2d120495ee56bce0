/*
 * Gives the two scopes of a document type's auto-naming counter, each with an int code and a
 * language tag for its label.
 */
package com.dorviza.webcenter.enums;

public enum DocTypeAutoNameScope {
    PROJECT_CONTEXT(0, "RESET_PER_PROJECT"),
    SYSTEM_CONTEXT(1, "SYSTEM_WIDE_COUNTER");
    private final int value;
    private final String languageTag;

    private DocTypeAutoNameScope(int value, String languageTag) {
        this.value = value;
        this.languageTag = languageTag;
    }

    public int getValue() {
        return this.value;
    }

    public String getLanguageTag() {
        return this.languageTag;
    }

    /**
     * Only 0 maps to PROJECT_CONTEXT, and every other value, such as 1, 5 or -1, maps to
     * SYSTEM_CONTEXT.
     */
    public static DocTypeAutoNameScope valueOf(int val) {
        if (val == 0)
            return PROJECT_CONTEXT;
        else
            return SYSTEM_CONTEXT;
    }
}
