/*
 * Compares two saved searches. Criteria, scope, smart name context, conditional formatting and
 * type become rows, and visibility entries form a nested list. Scope differences are marked as
 * blocking, and the raw XML criteria appear only in debug mode. Visibility pairs are keyed by
 * SavedSearchVisibility.generateKey and compared by SavedSearchVisibilityComparison.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.SavedSearchComparator;
import com.dorviza.webcenter.enums.SavedSearchScope;
import com.dorviza.webcenter.history.util.SavedSearchHumanReadableUtil;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.migration.compare.data.DifferenceLevel;
import com.dorviza.webcenter.savedsearch.visibility.SavedSearchVisibility;
import com.dorviza.webcenter.src.root.SavedSearch;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Optional;

public class SavedSearchComparison extends ConfigWithSubListsComparison<SavedSearch> implements SavedSearchComparator {

    /**
     * SavedSearchListComparison adds these column keys to its list-level collection;
     * SAVED_SEARCH_VISIBILITY names the nested list.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(new String[]{
            "XML_CRITERIA",
            "SCOPE_TYPE",
            "SS_SMARTNAME_CONTEXT",
            "SS_CONDITIONAL_FORMATTING",
            "SAVED_SEARCH_VISIBILITY",
            "TYPE"
    });

    /**
     * The nested visibility list is created with this class's own column keys.
     */
    private final DifferenceCollection ssVisibility = createListCollection("SAVED_SEARCH_VISIBILITY",fields);

    public SavedSearchComparison(SavedSearch source, SavedSearch target) {
        super(source,target);
    }

    @Override
    public void handleSourceSavedSearchName() {

    }

    @Override
    public void handleXmlCriteriaDifference(SavedSearch obj1, SavedSearch obj2, String config1, String config2) {
        // Raw criteria are only shown in debug mode
        if (isDebug())
            addDifference("XML_CRITERIA",config1,config2);
        else
            addDifference("XML_CRITERIA","BINARY_DATA","BINARY_DATA");
    }

    @Override
    public void handleScopeTypeDifference(SavedSearch obj1, SavedSearch obj2) {
        // The scope type is mapped to its comparison tag through SavedSearchScope.valueOf, and
        // this row alone in the class is raised to BLOCKING level.
        addDifference("SCOPE_TYPE",ss -> SavedSearchScope.valueOf(ss.getScopeType()).getComparisonTag()).withLevel(DifferenceLevel.BLOCKING);

    }

    @Override
    public void handleSmartNameContextDifference(SavedSearch obj1, SavedSearch obj2) {
        // Smart name context and conditional formatting are compared as boolean values read from
        // each search.
        addDifference("SS_SMARTNAME_CONTEXT",SavedSearch::isSmartNameContext);
    }

    @Override
    public void handleConditionalFormattingDifference(SavedSearch obj1, SavedSearch obj2) {
        addDifference("SS_CONDITIONAL_FORMATTING",SavedSearch::hasConditionalFormatting);

    }

    @Override
    public void handleTypeDifference(SavedSearch obj1, SavedSearch obj2) {
        // Type codes are converted to labels with SavedSearchHumanReadableUtil before they are
        // recorded, so both sides show labels.
        addDifference("TYPE", SavedSearchHumanReadableUtil.getSearchTypeLabel(obj1.getType()), SavedSearchHumanReadableUtil.getSearchTypeLabel(obj2.getType()));
    }

    @Override
    public void compareVisibility(Optional<SavedSearchVisibility> obj1, Optional<SavedSearchVisibility> obj2) {
        // The key from generateKey pairs visibility entries across the two searches, and either
        // side may be empty.
        addDifference(ssVisibility,obj1,obj2,SavedSearchVisibilityComparison::new,SavedSearchVisibility::generateKey);
    }
}
