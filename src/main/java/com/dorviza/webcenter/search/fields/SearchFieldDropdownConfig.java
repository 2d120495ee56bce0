/*
 * Holds the dropdown setup of a search field as an ordered list of value groups, plus a dropdown
 * mode, a query flag and an optional database reference. Each group has labels, scopes, static
 * entries carrying their own scopes, and at most one dynamic value-list property map with its
 * scopes. Scope lookups filter first the groups and then each group's entries. At both steps, a
 * null scope argument or a null or empty scope array matches everything.
 */
package com.dorviza.webcenter.search.fields;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class SearchFieldDropdownConfig implements Serializable {
    private static final long serialVersionUID = -5477122632024505328L;

    public static class DropdownValuesGroup implements Serializable {
        private static final long serialVersionUID = 1L;
        private LabelEntry[] categoryLabel = null;
        private SearchFieldDropdownEntryScope[] scope = null;
        /**
         * Each entry is paired with the scopes it appears in. An empty array, which
         * addDropdownStaticEntry stores when called without scopes, makes the entry match every
         * scope.
         */
        private List<Pair<SearchFieldDropdownEntry, SearchFieldDropdownEntryScope[]>> staticListValues = new ArrayList<>();
        /**
         * Left holds the value-list properties and right the scopes they apply to; null when no
         * dynamic list is configured.
         */
        private Pair<Map<String, String>, SearchFieldDropdownEntryScope[]> valueListId = null;

        /**
         * Only addValuesGroup creates groups, so every group ends up in the owning config's list.
         */
        private DropdownValuesGroup(LabelEntry[] labels, SearchFieldDropdownEntryScope[] scopes) {
            this.categoryLabel = labels;
            this.scope = scopes;
        }

        public DropdownValuesGroup setDropdownStaticEntries(
            List<Pair<SearchFieldDropdownEntry, SearchFieldDropdownEntryScope[]>> staticListValues) {
            // Null is replaced by an empty list, so addDropdownStaticEntry and the getters never
            // meet null. A non-null list is kept by reference, so later additions also change the
            // caller's list.
            if (staticListValues == null) {
                this.staticListValues = new ArrayList<>();
            } else {
                this.staticListValues = staticListValues;
            }
            return this;
        }

        public LabelEntry[] getCategoryLabel() {
            return categoryLabel;
        }

        public SearchFieldDropdownEntryScope[] getScope() {
            return scope;
        }

        public List<SearchFieldDropdownEntry> getDropdownStaticEntries(final SearchFieldDropdownEntryScope scope) {
            // Example: an entry scoped {FILTER} is kept for FILTER or a null scope and dropped for
            // EDIT, while an entry with no scopes is kept for every scope.
            return staticListValues.stream()
                .filter(
                    p -> scope == null || p.getRight() == null || p.getRight().length == 0 || Arrays.asList(p.getRight()).contains(scope))
                .<SearchFieldDropdownEntry> map(p -> p.getLeft()).collect(Collectors.toList());
        }

        public List<Pair<SearchFieldDropdownEntry, SearchFieldDropdownEntryScope[]>> getDropdownStaticEntries() {
            return staticListValues;
        }

        public DropdownValuesGroup addDropdownStaticEntry(SearchFieldDropdownEntry searchValuesListEntry,
            SearchFieldDropdownEntryScope... scopes) {
            staticListValues.add(new Pair<>(searchValuesListEntry, scopes));
            return this;
        }

        public Map<String, String> getDropdownDynamicEntriesValuesListId(final SearchFieldDropdownEntryScope scope) {
            if (valueListId == null) {
                return null;
            }
            // Applies the same matching rule as for static entries. A non-matching scope gives
            // null, as does a group without a list.
            if (scope == null || valueListId.getRight() == null || valueListId.getRight().length == 0
                || Arrays.asList(valueListId.getRight()).contains(scope)) {
                return valueListId.getLeft();
            }
            return null;
        }

        public Pair<Map<String, String>, SearchFieldDropdownEntryScope[]> getDropdownDynamicEntriesValuesListId() {
            return valueListId;
        }

        public DropdownValuesGroup setDropdownDynamicEntriesValuesListId(String listId, String viewColumn, String idColumn,
            Map<String, String> options, SearchFieldDropdownEntryScope... scopes) {
            // Both the list id and the view column must pass checkForValue, or any earlier list
            // setting is cleared. The id column is not checked.
            if (StringUtils.checkForValue(listId) && StringUtils.checkForValue(viewColumn)) {
                Map<String, String> props = new HashMap<>();
                if (options != null) {
                    // Options are copied first, so the three fixed keys below overwrite any option
                    // of the same name.
                    props.putAll(options);
                }
                props.put("type", listId);
                props.put("columnView", viewColumn);
                props.put("columnId", idColumn);
                // A group holds one dynamic list at a time; a second call replaces the first.
                valueListId = new Pair<>(props, scopes);
            } else {
                valueListId = null;
            }
            return this;
        }
    }

    public enum FilterDropdownMode {
        ID("id"),
        NAME("name");

        /**
         * Matches the "id" and "name" keys that SearchFieldDropdownEntry writes into each entry's
         * data.
         */
        public final String dropdownModeEntryProperty;

        private FilterDropdownMode(String dropdownModeEntryProperty) {
            this.dropdownModeEntryProperty = dropdownModeEntryProperty;
        }
    }

    private SearchFieldDatabaseReference valuesDatabaseReference = null;
    private boolean supportsQuery = true;
    /**
     * Setting a null mode resets it to ID, so this field is never null.
     */
    private FilterDropdownMode dropdownMode = FilterDropdownMode.ID;

    /**
     * Kept in insertion order, which getValuesGroups and the getAll methods preserve.
     */
    private List<DropdownValuesGroup> values = new ArrayList<>();

    public SearchFieldDropdownConfig() {
    }

    public boolean hasDropdown() {
        // True as soon as one group is added, even if that group has no entries.
        return !values.isEmpty();
    }

    public void setSupportsQuery(boolean supportsQuery) {
        this.supportsQuery = supportsQuery;
    }

    public boolean isSupportsQuery() {
        return this.supportsQuery;
    }

    public void setFilterDropdownMode(FilterDropdownMode dropdownMode) {
        if (dropdownMode == null) {
            dropdownMode = FilterDropdownMode.ID;
        }
        this.dropdownMode = dropdownMode;
    }

    public FilterDropdownMode getFilterDropdownMode() {
        return dropdownMode;
    }

    public void setDropdownValuesDatabaseReference(SearchFieldDatabaseReference type) {
        this.valuesDatabaseReference = type;
    }

    public SearchFieldDatabaseReference getDropdownValuesDatabaseReference() {
        return this.valuesDatabaseReference;
    }

    public DropdownValuesGroup addValuesGroup(SearchFieldDropdownEntryScope... scopes) {
        // No label gives an empty label array rather than null.
        return addValuesGroup(new LabelEntry[] {}, scopes);
    }

    public DropdownValuesGroup addValuesGroup(LabelEntry label, SearchFieldDropdownEntryScope... scopes) {
        return addValuesGroup(new LabelEntry[] { label }, scopes);
    }

    public DropdownValuesGroup addValuesGroup(LabelEntry[] label, SearchFieldDropdownEntryScope... scopes) {
        DropdownValuesGroup group = new DropdownValuesGroup(label, scopes);
        this.values.add(group);
        return group;
    }

    public List<DropdownValuesGroup> getValuesGroups(SearchFieldDropdownEntryScope scope) {
        return this.values.stream().filter(group -> scope == null || group.getScope() == null || group.getScope().length == 0
            || Arrays.asList(group.getScope()).contains(scope)).collect(Collectors.toList());
    }

    public List<SearchFieldDropdownEntry> getAllDropdownStaticEntries(final SearchFieldDropdownEntryScope scope) {
        List<SearchFieldDropdownEntry> list = new ArrayList<>();
        // An entry is returned only if both its group and the entry itself match. For example, an
        // unscoped entry in a group scoped {FACET} is left out for FILTER.
        for (DropdownValuesGroup group : getValuesGroups(scope)) {
            list.addAll(group.getDropdownStaticEntries(scope));
        }
        return list;
    }

    /**
     * Returns a list of property maps. Each map contains the valueListId property values type, columnId, columnView. FilterDropdownMode is not included
     */
    public List<Map<String, String>> getAllDropdownValuesListIds(final SearchFieldDropdownEntryScope scope) {
        List<Map<String, String>> list = new ArrayList<>();
        for (DropdownValuesGroup group : getValuesGroups(scope)) {
            // Groups with no matching list are skipped, so the result can be shorter than the
            // matching group list.
            if (group.getDropdownDynamicEntriesValuesListId(scope) != null) {
                list.add(group.getDropdownDynamicEntriesValuesListId(scope));
            }
        }
        return list;
    }

    public boolean canContainDynamicValues(SearchFieldDropdownEntryScope scope) {
        // Needs at least one matching value-list map and a set database reference; either one
        // alone gives false.
        return !getAllDropdownValuesListIds(scope).isEmpty() && valuesDatabaseReference != null;
    }

}
