/*
 * Factory that builds a ConfigComparison from two values of one type; comparison constructor
 * references fit it.
 */
package com.dorviza.webcenter.migration.compare.functional;

import com.dorviza.webcenter.migration.compare.ConfigComparison;

public interface ConfigComparisonConstructor<T> {
    ConfigComparison<T> construct (T a, T b);
}
