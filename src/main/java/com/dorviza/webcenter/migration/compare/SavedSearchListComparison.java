/*
 * Pairs source and target saved searches by name under entity type SAVED_SEARCH, compares each
 * pair with a SavedSearchComparison, and adds that class's column keys to the list-level
 * collection.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.SavedSearch;

import java.util.List;

public class SavedSearchListComparison extends ConfigListComparison<SavedSearch> {
    public SavedSearchListComparison(List<SavedSearch> source, List<SavedSearch> target) {
        super(source, target, SavedSearch::getName, EntityType.SAVED_SEARCH);
    }

    @Override
    protected ConfigComparison<SavedSearch> getComparison(SavedSearch source, SavedSearch target) {
        return new SavedSearchComparison(source,target);
    }

    @Override
    protected DifferenceCollection createDifferences(){
        DifferenceCollection coll = super.createDifferences();
        // Adding these keys keeps the list columns aligned with the keys each per-search
        // comparison records.
        coll.addFields(SavedSearchComparison.fields);
        return coll;
    }
}
