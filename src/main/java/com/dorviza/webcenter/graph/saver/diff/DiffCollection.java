/*
 * Compares two collections entry by entry after indexing each one by a string key. Keys found only
 * in the source become inserts, keys found only in the target become removals, and keys in both
 * become updates, each reported to an optional listener. The boolean result says whether anything
 * differs; a matched pair counts as a change when no equality predicate is set or when the
 * predicate rejects the pair. Subclasses only choose the key and equality functions.
 */
package com.dorviza.webcenter.graph.saver.diff;

import com.dorviza.util.CollectionUtils;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Generic collection diff calculation utility
 */
public class DiffCollection<T> {
    /**
     * Maps each entry to the key that pairs source entries with target entries; within one
     * collection, no two entries may share a key.
     */
    private final Function<T, String> keyFunction;
    private final BiPredicate<T, T> equalFunction;
    /**
     * Applied to map lookups, where a missing key yields null and so marks the entry as absent on
     * that side.
     */
    private final Predicate<T> notNull;

    public DiffCollection(Function<T, String> keyFunction, BiPredicate<T, T> equalFunction) {
        this.keyFunction = keyFunction;
        this.equalFunction = equalFunction;
        this.notNull = Objects::nonNull;
    }


    /**
     * Matches the entries of both collections by key, reports inserts, removals and updates to the listener
     * and returns whether any difference was found.
     */
    public boolean diff(
            @Nullable Collection<T> source,
            @Nullable Collection<T> target,
            @Nullable DiffListener<T> listener) {

        final boolean sourcePresent = CollectionUtils.checkForValue(source);
        final boolean targetPresent = CollectionUtils.checkForValue(target);
        boolean changed = false;

        // nothing to do - no for loop to execute
        if (!sourcePresent && !targetPresent) {
            return changed;
        }
        // Collectors.toMap throws IllegalStateException when two entries share a key, and because
        // this happens before the try block the exception is not rewrapped.
        Map<String, T> sourceMap =
                sourcePresent ? source.stream().collect(Collectors.toMap(keyFunction, v -> v)) : Collections.emptyMap();

        Map<String, T> targetMap =
                targetPresent ? target.stream().collect(Collectors.toMap(keyFunction, v -> v)) : Collections.emptyMap();

        // merging keys from source and target
        TreeSet<String> keys = new TreeSet<>(sourceMap.keySet());
        // The TreeSet unions the keys and visits them in ascending string order, so order-based
        // keys run 1, 10, 2 rather than 1, 2, 10.
        keys.addAll(targetMap.keySet());

        try {
            // Example: source keys A and B against target keys B and C give onInsert for A,
            // onUpdate for B and onRemove for C, and the method returns true.
            for (String key : keys) {
                T sourceVal = sourceMap.get(key);
                T targetVal = targetMap.get(key);
                if (notNull.test(sourceVal)) {
                    if (notNull.test(targetVal)) {
                        if (listener != null) {
                            // onUpdate fires for every matched pair, even when the two entries are
                            // equal.
                            listener.onUpdate(sourceVal, targetVal);
                        }
                        // Once changed is true, the equality predicate is no longer evaluated, and
                        // with a null predicate every matched pair counts as changed.
                        changed = changed || equalFunction == null || !equalFunction.test(sourceVal, targetVal);
                    } else {
                        if (listener != null) {
                            listener.onInsert(sourceVal);
                        }
                        changed = true;
                    }
                } else if (notNull.test(targetVal)) {
                    if (listener != null) {
                        listener.onRemove(targetVal);
                    }
                    changed = true;
                }
            }
            return changed;
        } catch (SQLException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        } catch (Exception e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
        }
    }


}
