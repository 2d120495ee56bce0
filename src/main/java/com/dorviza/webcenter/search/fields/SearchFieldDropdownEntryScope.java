/*
 * Contexts that dropdown groups and entries can be limited to.
 */
package com.dorviza.webcenter.search.fields;

public enum SearchFieldDropdownEntryScope {
    FILTER,
    FACET,
    EDIT,
    RULE
}
