/*
 * Lists dashboard script kinds, each with a type key and a display name, and parses text into a
 * kind through a map keyed by lowercased type names that is built once when the enum initializes.
 * Input that matches no key maps to UNKNOWN.
 */
package com.dorviza.webcenter.enums;

import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum DashboardScriptType {
    VALIDATION("validation", "Validation"),
    BEFOREVALIDATION("beforevalidation", "Before Validation"),
    ONCHANGE("onchange", "On Change"),
    VISIBILITY("visibility", "Visibility"),
    ONDOCUMENTADDED("ondocumentadded", "On Document Added"),
    ONFORMINITIALIZED("onforminitialized", "On Form Initialized"),
    ACTIONBUTTON("actionbutton", "Run Script"),
    VISUALIZATION("visualization", "Display Script"),
    UNKNOWN("UNKNOWN", "Unknown"); // fallback for invalid or unsupported types

    private final String typeName;
    private final String displayName;

    // Map for fast lookup (case-insensitive)
    private static final Map<String, DashboardScriptType> LOOKUP =
            Stream.of(values())
                    .collect(Collectors.toMap(
                            t -> t.typeName.toLowerCase(Locale.ROOT),
                            Function.identity()
                    ));

    DashboardScriptType(String typeName, String displayName) {
        this.typeName = typeName;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Gives for example "TYPE_ONCHANGE"; the prefix differs from DashboardContext's "CONTEXT_", so
     * a script-type tag can never equal a context tag.
     */
    public String getComparisonTag() {
        return "TYPE_" + this.name();
    }

    // Safe lookup (returns UNKNOWN if no match)
    public static DashboardScriptType fromString(String value) {
        // LOOKUP keys were lowercased when built, so UNKNOWN is stored as "unknown" and the text
        // "Unknown" resolves to it directly; " OnChange " is trimmed and lowercased to "onchange"
        // and gives ONCHANGE.
        if (value == null || value.isBlank()) return UNKNOWN;
        String normalized = value.trim().toLowerCase(Locale.ROOT);
        return LOOKUP.getOrDefault(normalized, UNKNOWN);
    }
}
