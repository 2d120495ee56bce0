/*
 * Extends the single-object comparison with any number of keyed child collections, each wrapped in
 * a SubListReference that createCollection registers. After the base compare has run,
 * getDifferencesList lets every registered reference add its entries to the result. Child
 * collections must therefore be created before or during compare to be included. The addDifference
 * family classifies one matched child pair into a collection. The variants differ in what they
 * store (a flat unnamed list, a named object entry or a whole nested collection), and each
 * configures the nested comparison with this context before reading it.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.migration.compare.data.DifferenceObjectType;
import com.dorviza.webcenter.migration.compare.data.DifferencesObject;
import com.dorviza.webcenter.migration.compare.data.ObjectDifference;
import com.dorviza.webcenter.migration.compare.data.SubListReference;
import com.dorviza.webcenter.migration.compare.interfaces.ICompareDifferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

public abstract class ConfigWithSubListsComparison<T> extends ConfigComparison<T> {

    /**
     * Filled by createCollection and walked in creation order by getDifferencesList. The shown
     * code never clears it.
     */
    private List<SubListReference> sublists = new ArrayList<>();

    protected ConfigWithSubListsComparison(T source, T target) {
        super(source, target);
    }

    /**
     * Creates a collection without an entity type. The key names the collection, and fields are
     * added to it when non-null.
     */
    protected DifferenceCollection createListCollection(String key, Collection<String> fields) {

        return createListCollection(null, key, fields);
    }

    protected DifferenceCollection createListCollection(EntityType type, String key, Collection<String> fields) {
        return createCollection(type, key, fields).getCollection();
    }

    /**
     * Returns the reference rather than the bare collection; the collection inside is already
     * registered by the time the caller gets it.
     */
    protected SubListReference createCollection(EntityType type, String key, Collection<String> fields) {
        DifferenceCollection diffs = new DifferenceCollection(DifferenceObjectType.List);
        diffs.setKey(key);
        diffs.setEntityType(type);
        if (fields != null) {
            diffs.addFields(fields);
        }
        SubListReference reference = new SubListReference(diffs);
        sublists.add(reference);
        return reference;
    }

    /**
     * Also true when no sublist was ever created.
     */
    private boolean nestedCollectionsAreEmpty() {
        for (SubListReference sublist : sublists) {
            if (sublist.getCollection().hasValues()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Optional<List<DifferencesObject>> getDifferencesList() {
        Optional<List<DifferencesObject>> array = super.getDifferencesList();
        // Top-level differences need the context, so they are skipped on an unconfigured
        // comparison. addLocalDifferences below runs either way and then receives a null context.
        if (context != null) {
            for (SubListReference sublist : sublists) {
                sublist.addTopLevelDifferences(context);
            }
        }
        // An empty result is reported only when compare recorded nothing and no child collection
        // has values. Otherwise the base entries, possibly none, are followed by each child's
        // contributions.
        if (!array.isPresent()) {
            if (nestedCollectionsAreEmpty()) {
                return Optional.empty();
            }
        }
        List<DifferencesObject> result = array.orElseGet(ArrayList::new);
        for (SubListReference sublist : sublists) {
            sublist.addLocalDifferences(context, result);
        }
        return Optional.of(result);
    }

    /**
     * Adds only the non-equal entries of a matched pair, straight into the collection and without
     * a named wrapper. A pair missing on either side records nothing, and so does an all-equal
     * pair.
     */
    public <U> void addDifference(DifferenceCollection collection, Optional<U> optSource,
                                  Optional<U> optTarget, BiFunction<U, U, ConfigComparison<U>> comparisonConstructor) {
        if (optSource.isPresent() && optTarget.isPresent()) {
            ConfigComparison<U> comparison = comparisonConstructor.apply(optSource.get(), optTarget.get());
            comparison.configure(context);
            Optional<List<DifferencesObject>> differences = comparison.getDifferencesList();
            if (differences.isPresent()) {
                List<DifferencesObject> filteredObjects = differences.get().stream()
                        .filter(DifferencesObject::hasNonEqualResults).collect(Collectors.toList());
                if (!filteredObjects.isEmpty()) {
                    collection.addDifferences(filteredObjects);
                }
            }
        }
    }

    /**
     * Stores only the differing entries under the source's name, so equal fields are dropped from
     * the detail, unlike the static version in ConfigListComparison, which keeps them. For
     * example, a pair with entries for name (equal) and size (different) records an
     * ObjectDifference that holds only size.
     */
    public <U> void addDifference(DifferenceCollection collection, Optional<U> optSource, Optional<U> optTarget, BiFunction<U, U, ConfigComparison<U>> comparisonConstructor, Function<U, String> nameFunction) {
        if (optSource.isPresent() && optTarget.isPresent()) {
            ConfigComparison<U> comparison = comparisonConstructor.apply(optSource.get(), optTarget.get());
            comparison.configure(context);
            Optional<List<DifferencesObject>> differences = comparison.getDifferencesList();
            if (differences.isPresent()) {
                List<DifferencesObject> filteredObjects = differences.get().stream()
                        .filter(DifferencesObject::hasNonEqualResults).collect(Collectors.toList());
                if (!filteredObjects.isEmpty()) {
                    ObjectDifference difference = new ObjectDifference(nameFunction.apply(optSource.get()));
                    difference.setDifferences(filteredObjects);
                    collection.addDifference(difference);
                } else {
                    collection.addEqual(nameFunction.apply(optSource.get()));
                }
            } else {
                collection.addEqual(nameFunction.apply(optSource.get()));
            }
        } else if (optTarget.isPresent()) {
            collection.addRemote(nameFunction.apply(optTarget.get()));
        } else if (optSource.isPresent()) {
            collection.addLocal(nameFunction.apply(optSource.get()));
        }
    }

    /*
     * Differences are reported as DifferenceCollection.
     * Only add the DifferenceCollection when it has non-equal results;
     * otherwise the item is recorded as equal.
     */
    public <U> void addDoubleListDifference(DifferenceCollection collection, Optional<U> optSource, Optional<U> optTarget, BiFunction<U, U, ICompareDifferences> comparisonConstructor, Function<U, String> nameFunction) {
        // Here the nested comparison yields a whole collection, which is inserted as one child
        // when it differs. The name function is used only for the equal, local and remote cases.
        if (optSource.isPresent() && optTarget.isPresent()) {
            ICompareDifferences c = comparisonConstructor.apply(optSource.get(), optTarget.get());

            c.configure(context);
            DifferenceCollection differences = c.getDifferences();
            if (differences.hasNonEqualResults()) {
                collection.addDifference(differences);
            } else{
                collection.addEqual(nameFunction.apply(optSource.get()));
            }
        } else if (optTarget.isPresent()) {
            collection.addRemote(nameFunction.apply(optTarget.get()));
        } else if (optSource.isPresent()) {
            collection.addLocal(nameFunction.apply(optSource.get()));
        }
    }

    /*
     * Always add the sublist collection, also when it is equal, so its details can be drilled down.
     */
    public <U> void addDoubleListDifferenceWithEqualsDrillDown(DifferenceCollection collection, Optional<U> optSource, Optional<U> optTarget, BiFunction<U, U, ICompareDifferences> comparisonConstructor, Function<U, String> nameFunction) {
        if (optSource.isPresent() && optTarget.isPresent()) {
            // The nested comparison is configured here, like addDoubleListDifference, so it
            // runs with this context.
            ICompareDifferences comparison = comparisonConstructor.apply(optSource.get(), optTarget.get());
            comparison.configure(context);
            DifferenceCollection c = comparison.getDifferences();
            collection.addDifference(c);
        } else if (optTarget.isPresent()) {
            collection.addRemote(nameFunction.apply(optTarget.get()));
        } else if (optSource.isPresent()) {
            collection.addLocal(nameFunction.apply(optSource.get()));
        }
    }
}
