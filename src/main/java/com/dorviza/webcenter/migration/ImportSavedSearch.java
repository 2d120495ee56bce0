/*
 * Import wrapper for a SavedSearch together with its visibility entries and an optional list of
 * project statuses. Equality and hashing go by the saved search name, ignoring case, so two
 * imports of "Open Items" and "open items" count as the same item.
 */
package com.dorviza.webcenter.migration;

import com.dorviza.webcenter.savedsearch.visibility.SavedSearchVisibilityView;
import com.dorviza.webcenter.src.root.SavedSearch;

import java.util.List;
import java.util.Vector;

public class ImportSavedSearch extends ImportObject {
    private static final long serialVersionUID = 7526472295623776148L;

    /**
     * Starts as an empty SavedSearch. The setter refuses null, so this field never becomes null
     * and getSavedSearch always returns an object.
     */
    private SavedSearch savedSearch = new SavedSearch();
    /**
     * Begins as an empty Vector with room for five entries. Unlike the saved-search setter,
     * setVisibilityList stores any value, null included.
     */
    private Vector<SavedSearchVisibilityView> visibilityList = new Vector<SavedSearchVisibilityView>(5);
    /**
     * Stays null until setProjectStatusList is called, so readers must allow for null.
     */
    private List<ImportProjectStatus> projectStatusesList;

    public void setSavedSearch(SavedSearch obj) {
        if (obj != null) {
            savedSearch = obj;
        }
    }

    public SavedSearch getSavedSearch() {
        return savedSearch;
    }

    public void setVisibilityList(Vector<SavedSearchVisibilityView> visList) {
        visibilityList = visList;
    }

    public Vector<SavedSearchVisibilityView> getVisibilityList() {
        return visibilityList;
    }

    public void setProjectStatusList(List<ImportProjectStatus> projStatusList) {
        projectStatusesList = projStatusList;
    }

    public List<ImportProjectStatus> getProjectStatusList() {
        return projectStatusesList;
    }

    @Override
    public boolean equals(Object importSavedSearch) {
        if (importSavedSearch == this) {
            return true;
        }
        if (importSavedSearch == null) {
            return false;
        }

        if (!(importSavedSearch instanceof ImportSavedSearch)) {
            return false;
        }

        final ImportSavedSearch targetObj = (ImportSavedSearch) importSavedSearch;
        final SavedSearch targetobjSS = targetObj.getSavedSearch();
        if ((savedSearch != null) && (targetobjSS != null)) {
            return savedSearch.getName().equalsIgnoreCase(targetobjSS.getName());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        if (savedSearch != null) {
            return savedSearch.getName().toLowerCase().hashCode();
        } else {
            return 42;
        }
    }
}
