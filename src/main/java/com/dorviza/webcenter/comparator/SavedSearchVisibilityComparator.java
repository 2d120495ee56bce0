/*
 * Compares two saved-search visibility entries on their saved search, group, company and location
 * IDs, calling the matching handler for each ID that differs. Objects.equals treats two null IDs
 * as equal, so an unset ID differs only from one that is set.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.savedsearch.visibility.SavedSearchVisibility;

import java.util.Objects;

/**
 * Interface SavedSearchVisibilityComparator extends {@link ConfigurationComparator}
 * and provides an interface for comparing two {@link SavedSearchVisibility}
 * instances.
 * 
 */
public interface SavedSearchVisibilityComparator extends ConfigurationComparator<SavedSearchVisibility> {

  @Override
  default void compare(SavedSearchVisibility one, SavedSearchVisibility two) {
    // Checked first, so when several IDs differ the handlers run in the order saved search, group,
    // company, location.
    if (!Objects.equals(one.getSavedSearchID(), two.getSavedSearchID())) {
      handleSavedSearchDifference(one, two);
    }
    if (!Objects.equals(one.getGroupID(), two.getGroupID())) {
      handleGroupDifference(one, two);
    }
    if (!Objects.equals(one.getCompanyID(), two.getCompanyID())) {
      handleCompanyDifference(one, two);
    }
    if (!Objects.equals(one.getLocationID(), two.getLocationID())) {
      handleLocationDifference(one, two);
    }
  }

  void handleLocationDifference(SavedSearchVisibility one, SavedSearchVisibility two);
  void handleCompanyDifference(SavedSearchVisibility one, SavedSearchVisibility two);
  void handleSavedSearchDifference(SavedSearchVisibility one, SavedSearchVisibility two);
  void handleGroupDifference(SavedSearchVisibility one, SavedSearchVisibility two);
}
