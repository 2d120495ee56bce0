/*
 * Turns a comparison factory into a BiPredicate that treats two values as equal when the built
 * comparison has no differences list present.
 */
package com.dorviza.webcenter.migration.compare.functional;

import java.util.function.BiPredicate;

public class ComparePredicates {

    private ComparePredicates() {
    }

    public static <T> BiPredicate<T, T> isEqual(final ConfigComparisonConstructor<T> predicate) {
        return (a, b) ->  !predicate.construct(a,b).getDifferencesList().isPresent();
    }
}
