/*
 * Loads SavedSearch entities by key or id, plus the visibility entries of a saved search.
 */
package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.savedsearch.visibility.SavedSearchVisibility;
import com.dorviza.webcenter.src.root.SavedSearch;

import java.util.Collection;

public interface ISavedSearchLoader extends IEntityLoader<SavedSearch> {
    Collection<SavedSearchVisibility> loadSavedSearchVisibility(SavedSearch savedSearch);
}
