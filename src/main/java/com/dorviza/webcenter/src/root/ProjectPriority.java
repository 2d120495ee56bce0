/*
 * Defines five project priority levels, each carrying a lookup key, a short stored in the
 * database, a translation key and a history label. Each level maps one-to-one onto the workflow
 * engine's priority. Lookups by stored short or by key scan all constants and return an empty
 * Optional for null or unmatched input.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.wfe.WFEnginePriority;

import jakarta.annotation.Nullable;

import java.util.Optional;

public enum ProjectPriority {

    /**
     * dbValue rises with urgency, from 1 for LOWEST to 5 for HIGHEST, and loadFromDBValue matches
     * on these numbers, so changing one changes how stored rows are read back.
     */
    LOWEST("Lowest", (short) 1, "PROJECT_PRIORITY_LOWEST", "Lowest"),
    LOW("Low", (short) 2, "PROJECT_PRIORITY_LOW", "Low"),
    NORMAL("Normal", (short) 3, "PROJECT_PRIORITY_NORMAL", "Normal"),
    HIGH("High", (short) 4, "PROJECT_PRIORITY_HIGH", "High"),
    HIGHEST("Highest", (short) 5, "PROJECT_PRIORITY_HIGHEST", "Highest");

    private final String key;
    private final short dbValue;
    private final String translationKey;
    private final String readableHistoryValue;

    ProjectPriority(String key, short dbValue, String translationKey, String readableHistoryValue) {
        this.key = key;
        this.dbValue = dbValue;
        this.translationKey = translationKey;
        this.readableHistoryValue = readableHistoryValue;
    }

    public String key() {
        return key;
    }

    public short dbValue() {
        return dbValue;
    }

    public String translationKey() {
        return translationKey;
    }

    public String readableHistoryValue() {
        return readableHistoryValue;
    }

    public WFEnginePriority toWFEnginePriority() {

        // The switch expression has no default, so adding a constant without a matching case is a
        // compile error.
        return switch (this) {
            case HIGHEST -> WFEnginePriority.HIGHEST;
            case HIGH -> WFEnginePriority.HIGH;
            case NORMAL -> WFEnginePriority.NORMAL;
            case LOW -> WFEnginePriority.LOW;
            case LOWEST -> WFEnginePriority.LOWEST;
        };
    }

    public static Optional<ProjectPriority> loadFromDBValue(@Nullable Short value) {

        if (value == null) return Optional.empty();

        for (ProjectPriority priority : values()) {
            // equals on the boxed Short autoboxes the primitive dbValue, so 3 matches NORMAL while
            // 0 or 6 matches nothing and yields empty.
            if (value.equals(priority.dbValue)) {
                return Optional.of(priority);
            }
        }

        return Optional.empty();
    }

    public static Optional<ProjectPriority> fromKey(@Nullable String stringValue) {
        if (stringValue == null) return Optional.empty();

        for (ProjectPriority value : ProjectPriority.values()) {
            // The match is case-sensitive, so "Normal" finds NORMAL but "normal" finds nothing.
            if (stringValue.equals(value.key)) {
                return Optional.of(value);
            }
        }

        return Optional.empty();
    }
}
