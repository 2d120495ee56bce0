/*
 * Compares two objects that carry a single child list. One list collection is filled by
 * compareSubItem during compare, through addListDifference, and getSubItemComparison builds each
 * child comparison.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.migration.compare.data.DifferenceObjectType;
import com.dorviza.webcenter.migration.compare.data.DifferencesObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/*
 * Compare configurations with a single sub list to compare.
 */
public abstract class ConfigWithSublistComparison<T, U> extends ConfigComparison<T> {

    /**
     * Shared by every compareSubItem call on this instance.
     */
    private final DifferenceCollection collection = new DifferenceCollection(DifferenceObjectType.List);

    public ConfigWithSublistComparison(T source, T target) {
        super(source, target);
    }

    @Override
    public Optional<List<DifferencesObject>> getDifferencesList() {
        Optional<List<DifferencesObject>> array = super.getDifferencesList();
        // Empty only when neither the object's own fields nor the child list recorded anything.
        if (!array.isPresent() && !collection.hasValues()) {
            return Optional.empty();
        }
        List<DifferencesObject> result = array.orElseGet(ArrayList::new);
        // The key is set only when the result is built, and the collection is appended last, after
        // the object's own field entries.
        collection.setKey(getSubItemLanguageKey());
        result.add(collection);
        return Optional.of(result);
    }

    protected void compareSubItem(Optional<U> source, Optional<U> target, Function<U, String> nameFunction) {
        addListDifference(collection, source, target, this::getSubItemComparison, nameFunction);
    }


    protected abstract String getSubItemLanguageKey();

    protected abstract ConfigComparison<U> getSubItemComparison(U source, U target);
}
