/*
 * Holds the none, default and custom auto-naming options for a document type category, each with
 * an int code and a language tag, and turns stored codes back into constants.
 */
package com.dorviza.webcenter.enums;

public enum DocTypeCategoryOption {
    /**
     * Codes do not follow declaration order: DEFAULT is 2 and CUSTOM is 1, so ordinal() cannot
     * stand in for getValue().
     */
    NONE(0, "AUTONAMING_NONE"),
    DEFAULT(2, "AUTONAMING_DEFAULT"),
    CUSTOM(1, "AUTONAMING_CUSTOM");
    private final int value;
    private final String languageTag;

    private DocTypeCategoryOption(int value, String languageTag) {
        this.value = value;
        this.languageTag = languageTag;
    }

    public int getValue() {
        return this.value;
    }

    public String getLanguageTag() {
        return this.languageTag;
    }

    public static DocTypeCategoryOption valueOf(int val) {
        // Codes other than 1 and 2, including 0 and any out-of-range value, fall back to NONE.
        return switch (val) {
            case 1 -> CUSTOM;
            case 2 -> DEFAULT;
            default -> NONE;
        };
    }
}
