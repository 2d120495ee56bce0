/*
 * Stores and loads saved searches in the in-memory model. Id and key lookups go to an injected
 * IMemoryModel under SAVED_SEARCH, and visibility is read straight from the object. Placeholder
 * inserts are stamped with the current operator as owner before the shared insert path assigns an
 * id.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.IMemoryModel;
import com.dorviza.webcenter.graph.loader.ISavedSearchLoader;
import com.dorviza.webcenter.graph.saver.ISavedSearchSaver;
import com.dorviza.webcenter.savedsearch.visibility.SavedSearchVisibility;
import com.dorviza.webcenter.src.root.SavedSearch;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.Optional;

public class InMemorySavedSearchLoader extends InMemorySaver<SavedSearch> implements ISavedSearchLoader, ISavedSearchSaver {
    /**
     * Despite its name, this is the memory model itself; loadId and loadKey query it with this
     * class's entity type.
     */
    @Inject
    IMemoryModel savedSearchLoader;

    @Override
    protected EntityType getType() {
        return EntityType.SAVED_SEARCH;
    }

    @Override
    public Optional<SavedSearch> loadId(String id) {
        return savedSearchLoader.getByID(getType(), id);
    }

    @Override
    public Collection<SavedSearchVisibility> loadSavedSearchVisibility(SavedSearch data) {
        return data.getSavedSearchVisibility();
    }

    @Override
    public Optional<SavedSearch> loadKey(String key) {
        return savedSearchLoader.getByKey(getType(), key);
    }

    @Override
    protected void copy(SavedSearch source, SavedSearch target) {
        target.copy(source);
    }

    /**
     * Builds the placeholder with the inherited createEmpty from the reference and optional
     * source. It sets the user id from the injected operator, then calls insert, which assigns a
     * fresh object id and adds the object to the model.
     */
    @Override
    public SavedSearch insertPlaceholder(EntityReference ref, Optional<SavedSearch> sourceData) throws Exception {
        SavedSearch placeholder = createEmpty(ref, sourceData);
        placeholder.setUserID(operator.getOperatorId());
        return insert(placeholder);
    }
}
