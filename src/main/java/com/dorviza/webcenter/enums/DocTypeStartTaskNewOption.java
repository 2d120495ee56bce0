/*
 * Holds the none, default and custom options used when starting a task for a new document, each
 * with an int code and a language tag, and converts stored codes back.
 */
package com.dorviza.webcenter.enums;

public enum DocTypeStartTaskNewOption {
    /**
     * DEFAULT carries 2 and CUSTOM carries 1, so codes differ from declaration order and ordinal()
     * does not give the stored value.
     */
    NONE(0, "AUTONAMING_NONE"),
    DEFAULT(2, "AUTONAMING_DEFAULT"),
    CUSTOM(1, "AUTONAMING_CUSTOM");
    private final int value;
    private final String languageTag;

    private DocTypeStartTaskNewOption(int value, String languageTag) {
        this.value = value;
        this.languageTag = languageTag;
    }

    public int getValue() {
        return this.value;
    }

    public String getLanguageTag() {
        return this.languageTag;
    }

    public static DocTypeStartTaskNewOption valueOf(int val) {
        // Unrecognised codes such as 3 or -1 resolve to NONE rather than throwing.
        return switch (val) {
            case 1 -> CUSTOM;
            case 2 -> DEFAULT;
            default -> NONE;
        };
    }
}
