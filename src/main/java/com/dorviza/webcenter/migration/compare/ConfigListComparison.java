/*
 * Compares two lists of configuration items by matching them on a resolved name, and reports each
 * item as equal, different, local only or remote only. getDifferences hands both lists and the
 * name resolver to CollectionUtils.compareCollections. Its callback builds a per-pair comparison
 * through the subclass's getComparison, gives it this context, and classifies the result into one
 * list-typed collection. Name matching ignores case unless a subclass sets
 * caseSensitiveComparison. An IllegalStateException from the matching becomes a remote exception
 * that names the duplicated names found on either side, when there are any.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.ComparisonContext;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.migration.compare.data.DifferenceObjectType;
import com.dorviza.webcenter.migration.compare.data.DifferencesObject;
import com.dorviza.webcenter.migration.compare.data.ObjectDifference;
import com.dorviza.webcenter.migration.compare.interfaces.ICompareDifferences;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Compare different lists of objects in a configuration
 *
 */
public abstract class ConfigListComparison<T> implements ICompareDifferences {

    /**
     * Used both to match items across the two lists and as the label stored for each item in the
     * result.
     */
    private final Function<T,String> nameResolver;
    protected ComparisonContext context;

    private final List<T> source;
    private final List<T> target;
    /**
     * Null when the three-argument constructor is used. It is copied onto the result collection
     * either way.
     */
    private final EntityType entityType;
    /**
     * Read both by the matching call and by getDuplicateNames, so both agree on whether "Abc" and
     * "abc" collide.
     */
    protected boolean caseSensitiveComparison = false;

    protected ConfigListComparison(List<T> source, List<T> target, Function<T, String> nameResolver) {
        this(source, target, nameResolver, null);
    }

    protected ConfigListComparison(List<T> source, List<T> target, Function<T, String> nameResolver, EntityType entityType) {
        this.source = source;
        this.target = target;
        this.nameResolver = nameResolver;
        this.entityType = entityType;
    }

    @Override
    public void configure(ComparisonContext context) {
        this.context = context;
    }

    protected DifferenceCollection createDifferences() {
        DifferenceCollection diff = new DifferenceCollection(DifferenceObjectType.List);
        diff.setEntityType(entityType);
        return diff;
    }

    public DifferenceCollection getDifferences() {
        DifferenceCollection collection = createDifferences();
        try {
            CollectionUtils.compareCollections(source, target, nameResolver,
                    (optSource, optTarget) -> addDifference(collection, optSource, optTarget, (s, t) -> {
                        // Each pair gets its own comparison, configured before its differences are
                        // read, so its graph lookups and debug flag see this context.
                        ConfigComparison<T> comparison = getComparison(s, t);
                        comparison.configure(context);
                        return comparison;
                    }, nameResolver), caseSensitiveComparison);
            return collection;
        } catch (IllegalStateException e) {
            // Duplicates are searched for only after the failure, to pick a specific error. For
            // example, local names "Rule", "rule" and "Other" under case-insensitive matching give
            // ["rule"]; if the remote side has no duplicates, the local-only tag is thrown.
            List<String> duplicateNamesOnLocal = getDuplicateNames(source);
            List<String> duplicateNamesOnRemote = getDuplicateNames(target);
            if (CollectionUtils.checkForValue(duplicateNamesOnLocal) && CollectionUtils.checkForValue(duplicateNamesOnRemote)) {
                throw new WebCenterRemoteException(ConfigCompareErrorTags.DUPLICATE_ITEMS_ON_BOTH.parameterize(Joiner.on(", ").join(duplicateNamesOnLocal), Joiner.on(", ").join(duplicateNamesOnRemote)));
            } else if (CollectionUtils.checkForValue(duplicateNamesOnLocal)) {
                throw new WebCenterRemoteException(ConfigCompareErrorTags.DUPLICATE_ITEMS_ON_LOCAL.parameterize(Joiner.on(", ").join(duplicateNamesOnLocal)));
            } else if (CollectionUtils.checkForValue(duplicateNamesOnRemote)) {
                throw new WebCenterRemoteException(ConfigCompareErrorTags.DUPLICATE_ITEMS_ON_REMOTE.parameterize(Joiner.on(", ").join(duplicateNamesOnRemote)));
            }
            // Neither side has duplicate names, so the original exception is wrapped under the
            // general tag.
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, e);
        }
    }

    /**
     * Names are lowercased when matching ignores case, so the reported names are lowercased too. A
     * name is added once for each extra occurrence, so three items named "x" yield ["x", "x"].
     */
    private List<String> getDuplicateNames(final List<T> objects) {
        List<String> duplicateNames = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (T s : objects) {
            String name;
            if (caseSensitiveComparison) {
                name = nameResolver.apply(s);
            } else {
                name = nameResolver.apply(s).toLowerCase();
            }
            if(!names.add(name)) {
                duplicateNames.add(name);
            }
        }
        return duplicateNames;
    }

    protected abstract ConfigComparison<T> getComparison(T source, T target);


    /**
     * Unlike ConfigComparison.addListDifference, a pair whose entries all hold equal values counts
     * as equal. When at least one entry differs, the full unfiltered list is stored, so equal
     * fields still appear in the detail. When neither side is present, nothing is recorded.
     */
    static <U> void addDifference(DifferenceCollection collection, Optional<U> optSource, Optional<U> optTarget, BiFunction<U, U, ConfigComparison<U>> comparisonConstructor, Function<U, String> nameFunction) {
        if(optSource.isPresent() && optTarget.isPresent()) {
            Optional<List<DifferencesObject>> differences = comparisonConstructor.apply(optSource.get(), optTarget.get()).getDifferencesList();
            if (differences.isPresent()) {
                List<DifferencesObject> filteredNonEqualObjects = differences.get().stream().filter(DifferencesObject::hasNonEqualResults).toList();
                if (!filteredNonEqualObjects.isEmpty()) {
                    ObjectDifference difference = new ObjectDifference(nameFunction.apply(optSource.get()));
                    difference.setDifferences(differences.get());
                    collection.addDifference(difference);
                } else {
                    collection.addEqual(nameFunction.apply(optSource.get()));
                }
            } else {
                collection.addEqual(nameFunction.apply(optSource.get()));
            }
        } else if(optTarget.isPresent()) {
            collection.addRemote(nameFunction.apply(optTarget.get()));
        } else if(optSource.isPresent()) {
            collection.addLocal(nameFunction.apply(optSource.get()));
        }
    }

}
