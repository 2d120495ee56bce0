package com.dorviza.webcenter.enums;

/**
 * Scope of a saved search, as stored in its scope type (the values of SavedSearch.ScopeTypes).
 */
public enum SavedSearchScope {
    /**
     * These short values are what is stored as the scope type. Changing one stops saved searches
     * already stored from reading back.
     */
    GLOBAL((short) 0),
    PERSONAL((short) 1);

    private final short value;

    SavedSearchScope(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }

    public String getComparisonTag() {
        // e.g. PERSONAL gives SAVED_SEARCH_SCOPE_PERSONAL, so renaming a constant changes its tag.
        return "SAVED_SEARCH_SCOPE_" + this.name();
    }

    /**
     * The scope for a stored scope type; a value that is no scope throws IllegalArgumentException.
     */
    public static SavedSearchScope valueOf(short scopeType) {
        for (SavedSearchScope scope : values()) {
            if (scope.value == scopeType) {
                return scope;
            }
        }
        throw new IllegalArgumentException("Unknown saved search scope type " + scopeType);
    }
}
