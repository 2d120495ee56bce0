/*
 * Compares two saved search visibility entries by their location, company, group and saved search
 * ids, recording one row for each id that differs. SavedSearchComparison uses it for each
 * visibility pair it matches by key.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.SavedSearchVisibilityComparator;
import com.dorviza.webcenter.savedsearch.visibility.SavedSearchVisibility;

public class SavedSearchVisibilityComparison extends ConfigComparison<SavedSearchVisibility> implements SavedSearchVisibilityComparator {

    public SavedSearchVisibilityComparison(SavedSearchVisibility source, SavedSearchVisibility target) {
        super(source, target);
    }

    @Override
    public void handleLocationDifference(SavedSearchVisibility obj1, SavedSearchVisibility obj2) {
        // Ids are compared as stored and are not resolved to names.
        addDifference("LOCATION", SavedSearchVisibility::getLocationID);

    }

    @Override
    public void handleCompanyDifference(SavedSearchVisibility obj1, SavedSearchVisibility obj2) {
        // COMPANY reads the company id.
        addDifference("COMPANY", SavedSearchVisibility::getCompanyID);
    }

    @Override
    public void handleGroupDifference(SavedSearchVisibility obj1, SavedSearchVisibility obj2) {
        addDifference("GROUP", SavedSearchVisibility::getGroupID);

    }

    @Override
    public void handleSavedSearchDifference(SavedSearchVisibility obj1, SavedSearchVisibility obj2) {
        // The referenced saved search id is compared too, so entries pointing at different
        // searches produce a SAVED_SEARCH row.
        addDifference("SAVED_SEARCH", SavedSearchVisibility::getSavedSearchID);
    }
}
