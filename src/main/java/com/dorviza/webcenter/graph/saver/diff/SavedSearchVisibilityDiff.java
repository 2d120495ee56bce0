/*
 * Diffs saved search visibilities keyed by a composite of the saved search, location, group and
 * company IDs.
 */
package com.dorviza.webcenter.graph.saver.diff;

import com.dorviza.webcenter.migration.compare.SavedSearchVisibilityComparison;
import com.dorviza.webcenter.savedsearch.visibility.SavedSearchVisibility;

import java.util.function.BiPredicate;
import java.util.function.Function;

public class SavedSearchVisibilityDiff extends DiffCollection<SavedSearchVisibility> {
    public SavedSearchVisibilityDiff() {
        // A pair counts as equal when the comparison's differences list is not present.
        super(SavedSearchVisibility::generateKey,
                ( source, target) -> !new SavedSearchVisibilityComparison( source, target)
                                                .getDifferencesList().isPresent());

    }

    /**
     * Accepts a caller-supplied equality predicate, while entries are still keyed by generateKey.
     */
    public SavedSearchVisibilityDiff( Function<SavedSearchVisibility, String> key, BiPredicate<SavedSearchVisibility, SavedSearchVisibility> equals) {
        super( SavedSearchVisibility::generateKey, equals );
    }

    public static String generateKey(SavedSearchVisibility v ) {
        // Joins the four IDs with underscores, so IDs 5, 7, 9 and 1 give 5_7_9_1; string
        // concatenation turns a null ID into the text null.
        return v.getSavedSearchID() + "_" + v.getLocationID() + "_" + v.getGroupID() + "_" + v.getCompanyID();
    }
}
