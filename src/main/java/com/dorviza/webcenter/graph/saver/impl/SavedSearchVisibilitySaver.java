/*
 * Saves a saved search's visibility entries by diffing the given lists through the injected
 * SavedSearchVisibilityDiff. Each change goes to this saver or to a listener supplied by the
 * caller.
 */
package com.dorviza.webcenter.graph.saver.impl;

import com.dorviza.webcenter.graph.saver.diff.DiffListener;
import com.dorviza.webcenter.graph.saver.diff.SavedSearchVisibilityDiff;
import com.dorviza.webcenter.savedsearch.visibility.SavedSearchVisibility;
import com.dorviza.webcenter.src.root.SavedSearch;
import com.google.inject.Inject;

import java.util.List;

public class SavedSearchVisibilitySaver extends GenericDiffSaver<SavedSearchVisibility> {

   @Inject
   SavedSearchVisibilityDiff diffhandler;

   public <T extends SavedSearch> boolean saveSavedSearchVisibilities(
         T savedSearch,
         List<SavedSearchVisibility> visibilities,
         List<SavedSearchVisibility> existingVisibilities) {
      return saveSavedSearchVisibilities(savedSearch, visibilities, existingVisibilities, this);
   }

   protected <T extends SavedSearch> boolean saveSavedSearchVisibilities(
         T savedSearch,
         List<SavedSearchVisibility> visibilities,
         List<SavedSearchVisibility> existingVisibilities,
         DiffListener<SavedSearchVisibility> listener) {

      // There is no empty-list shortcut here: the diff always runs, and visibilities must not be
      // null because it is iterated.
      for (SavedSearchVisibility vis : visibilities) {
         vis.setSavedSearchID(savedSearch.getObjectID());
         vis.setObjectID(null);
         vis.setLoaded(true);
         vis.setModified(true);
      }

      boolean changed = diffhandler.diff(visibilities, existingVisibilities, listener);
      // The incoming list is set on the saved search only after the diff has run over it, and the
      // diff's result is returned unchanged.
      savedSearch.setSavedSearchVisibility(visibilities);
      return changed;
   }

}
