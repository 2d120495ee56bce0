/*
 * Collects field-by-field differences between a source and a target object of the same type into a
 * flat list that subclasses fill from their compare method. getDifferencesList runs compare on the
 * two stored objects and returns the list, or an empty Optional when compare recorded nothing.
 * getDifferences wraps that result in a single-object collection. Every addDifference overload
 * funnels into one of two private helpers, which create the list on first use and append a
 * PrimitiveDifference holding both values. A context given through configure is optional; it only
 * supplies the debug flag and the two in-memory graphs used for neighbour lookups.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.ConfigurationComparator;
import com.dorviza.webcenter.enums.AttributeUnits;
import com.dorviza.webcenter.graph.EntityTypeHandler;
import com.dorviza.webcenter.graph.InMemoryModel;
import com.dorviza.webcenter.migration.compare.data.ComparisonContext;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.migration.compare.data.DifferenceObjectType;
import com.dorviza.webcenter.migration.compare.data.DifferencesObject;
import com.dorviza.webcenter.migration.compare.data.ObjectDifference;
import com.dorviza.webcenter.migration.compare.data.PrimitiveDifference;
import com.dorviza.webcenter.migration.compare.interfaces.ICompareDifferences;
import com.dorviza.webcenter.src.root.BaseObject;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * Compare regular objects and return a list of the differences
 *
 */
public abstract class ConfigComparison<T> implements ConfigurationComparator<T>, ICompareDifferences {

    public static final int MAX_STRING_LENGTH = 80;

    /**
     * The two objects under comparison. getGraph matches on these exact references, not on equals.
     */
    protected final T source;
    protected final T target;

    /**
     * Stays null until the first entry is appended, and getDifferencesList reports that null as an
     * empty Optional.
     */
    private List<DifferencesObject> differencesObject;
    /**
     * Null until configure is called. Without it, isDebug returns false and every graph lookup
     * returns empty, but the comparison itself still runs.
     */
    protected ComparisonContext context;

    protected ConfigComparison(T source, T target) {
        this.source = source;
        this.target = target;
    }

    @Override
    public void configure(ComparisonContext context) {
        this.context = context;
    }

    protected boolean isDebug() {
        return context != null && context.isDebug();
    }

    public Optional<List<DifferencesObject>> getDifferencesList() {
        // Entries come from the addDifference calls that compare makes, so the list is read only
        // after compare returns.
        compare(source, target);
        return Optional.ofNullable(differencesObject);
    }

    protected DifferenceCollection createDifferences() {
        return new DifferenceCollection(DifferenceObjectType.Single);
    }

    public DifferenceCollection getDifferences() {
        DifferenceCollection collection = createDifferences();
        // When nothing was recorded, the collection is returned without any differences set.
        getDifferencesList().ifPresent(collection::setDifferences);
        return collection;
    }

    /**
     * The primitive overloads box their values (int to Integer, and so on) and go through the
     * generic helper; only some of them hand the created entry back to the caller.
     */
    protected void addDifference(String languageTag, int sourceVal, int targetVal) {
        addDifferenceImpl(languageTag, sourceVal, targetVal);
    }

    protected void addDifference(String languageTag, double sourceVal, double targetVal) {
        addDifferenceImpl(languageTag, sourceVal, targetVal);
    }

    protected void addDifference(String languageTag, long sourceVal, long targetVal) {
        addDifferenceImpl(languageTag, sourceVal, targetVal);
    }

    protected PrimitiveDifference<Boolean> addDifference(String languageTag, boolean sourceVal, boolean targetVal) {
        return addDifferenceImpl(languageTag, sourceVal, targetVal);
    }

    protected void addDifference(String languageTag, Timestamp sourceVal, Timestamp targetVal) {
        addDifferenceImpl(languageTag, sourceVal, targetVal);
    }

    /**
     * Applies the same extractor, such as a getter, to source and then target, so the entry pairs
     * the two objects' values for one field.
     */
    protected <Result> PrimitiveDifference<Result> addDifference(String languageTag, Function<T, Result> transform) {
        return addDifferenceImpl(languageTag, transform.apply(source), transform.apply(target));
    }

    /**
     * Same as the extractor overload, but the entry also carries the attribute units of each side.
     */
    protected <Result> PrimitiveDifference<Result> addDifference(String languageTag, Function<T, Result> transform,
                                                                 AttributeUnits localDataType, AttributeUnits remoteDataType) {
        return addDifferenceImpl(languageTag, transform.apply(source), transform.apply(target), localDataType, remoteDataType);
    }

    protected PrimitiveDifference<String> addDifference(String languageTag, String sourceVal, String targetVal) {
        return addDifferenceImpl(languageTag, sourceVal, targetVal);
    }

    protected void addStringDifference(String languageTag, Collection<String> sourceVal, Collection<String> targetVal) {
        addDifferenceImpl(languageTag, sourceVal, targetVal);
    }

    protected void addAttributeValueDifference(String languageTag, Collection<String> sourceVal, Collection<String>targetVal,
                                               AttributeUnits localDataType, AttributeUnits remoteDataType) {
        addDifferenceImpl(languageTag, sourceVal, targetVal, localDataType, remoteDataType);
    }

    /**
     * Appends in every case, even when the two values are equal. Judging equality is left to the
     * entry, which readers query through hasNonEqualResults.
     */
    private <U> PrimitiveDifference<U> addDifferenceImpl(String langKey, U sourceVal, U targetVal) {
        PrimitiveDifference<U> p = new PrimitiveDifference<>(langKey, sourceVal, targetVal);
        if (differencesObject == null) {
            differencesObject = new ArrayList<>();
        }
        differencesObject.add(p);
        return p;
    }

    private <U> PrimitiveDifference<U> addDifferenceImpl(String langKey, U sourceVal, U targetVal, AttributeUnits localDataType, AttributeUnits remoteDataType) {
        PrimitiveDifference<U> p = new PrimitiveDifference<>(langKey, sourceVal, targetVal, localDataType, remoteDataType);
        if (differencesObject == null) {
            differencesObject = new ArrayList<>();
        }
        differencesObject.add(p);
        return p;
    }

    /**
     * Classifies one matched pair. If both sides are present, it runs a nested comparison and
     * records the result under the source's name; if only the target is present, the item is
     * recorded as remote; otherwise it is recorded as local. Any non-empty result counts as a
     * difference here, even when every entry holds equal values, because the list is not filtered
     * by hasNonEqualResults.
     */
    public static <U> void addListDifference(DifferenceCollection collection , Optional<U> optSource, Optional<U> optTarget, BiFunction<U, U, ConfigComparison<U>> comparisonConstructor, Function<U, String> nameFunction) {
        if(optSource.isPresent() && optTarget.isPresent()) {
            Optional<List<DifferencesObject>> differences = comparisonConstructor.apply(optSource.get(), optTarget.get()).getDifferencesList();
            if (differences.isPresent()) {
                ObjectDifference difference = new ObjectDifference(nameFunction.apply(optSource.get()));
                difference.setDifferences(differences.get());
                collection.addDifference(difference);
            } else {
                collection.addEqual(nameFunction.apply(optSource.get()));
            }
        } else if(optTarget.isPresent()) {
            collection.addRemote(nameFunction.apply(optTarget.get()));
        } else {
            collection.addLocal(nameFunction.apply(optSource.get()));
        }
    }

    /**
     * Follows edges from source in the graph that belongs to root. The result is an empty stream
     * when there is no context or no graph for root.
     */
    protected <D extends BaseObject, S extends BaseObject> Stream<D> outgoing(T root, S source, EntityTypeHandler<D> handler) {
        return getGraph(root).map(g -> g.outgoing(source, handler)).orElseGet(Stream::empty);
    }

    protected <D extends BaseObject, S extends BaseObject> Stream<D> incoming(T root, S source, EntityTypeHandler<D> handler) {
        return getGraph(root).map(g -> g.incoming(source, handler)).orElseGet(Stream::empty);
    }

    protected Optional<InMemoryModel> getGraph(T data) {
        if(context == null) {
            return Optional.empty();
        }
        // This is an identity check, so passing a copy or an equal but different object returns
        // empty. If source and target are the same instance, the source graph is used.
        if(data == source) {
            return Optional.ofNullable(context.getSource());
        } else if(data == target) {
            return Optional.ofNullable(context.getTarget());
        }
        return Optional.empty();
    }

}
