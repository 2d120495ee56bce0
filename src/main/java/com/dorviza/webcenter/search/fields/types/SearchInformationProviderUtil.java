/*
 * Fills a search field's dropdown with document approval statuses. It adds an unlabelled group of
 * combined statuses, then a labelled group of individual statuses that ends with an EMPTY entry.
 * Each entry takes its label key, color and icon from IndexConstants, looked up by its status key.
 */
package com.dorviza.webcenter.search.fields.types;

import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownConfig;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownEntry;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownEntryScope;
import com.dorviza.webcenter.src.search.IndexConstants;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;

import java.util.function.BiFunction;

public class SearchInformationProviderUtil {
    /**
     * The field must already have a dropdown config. Where entries land depends on the order of
     * the addValuesGroup calls: the three all_ keys go into the first new group, and pending
     * through EMPTY go into the labelled group.
     */
    public static void addDocApprovalValuesToTheDropdown(SearchField field) {
        // Adds an approval status entry to the last values group; search-only entries are limited to the filter scope
        BiFunction<String, Boolean, SearchFieldDropdownConfig.DropdownValuesGroup> addValue = (key, searchOnly) -> field.getDropdownConfig().getValuesGroups(null).get(field.getDropdownConfig().getValuesGroups(null).size() - 1).addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", IndexConstants.getLabelConstantForDocApprovalStatus(key)), null, key, "color", IndexConstants.getColorForDocApprovalStatus(key), "icon", IndexConstants.getIconForApprovalStatus(key)), searchOnly ? new SearchFieldDropdownEntryScope[]{SearchFieldDropdownEntryScope.FILTER} : null);
        // Must come before the first addValue call, because each entry goes into the group added
        // most recently.
        field.getDropdownConfig().addValuesGroup();
        addValue.apply("all_completed", true);
        addValue.apply("all_approved", true);
        addValue.apply("all_rejected", true);
        field.getDropdownConfig().addValuesGroup(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCHCATEGORY_TASKSTATUSES_APPROVAL"));
        addValue.apply("pending", false);
        addValue.apply("notstarted_or_stopped", false);
        addValue.apply("waitingforworkflow", false);
        addValue.apply("approved", false);
        addValue.apply("force_approved", false);
        addValue.apply("approved_with_comments", false);
        addValue.apply("force_approved_with_comments", false);
        addValue.apply("rejected", false);
        addValue.apply("force_rejected", false);
        // EMPTY sits in the labelled group but, like the combined statuses, is limited to the
        // filter scope. The other individual statuses pass null as their scope.
        addValue.apply("EMPTY", true);
    }
}
