/*
 * Single void comparison entry point; results leave only through side effects.
 */
package com.dorviza.webcenter.comparator;

public interface ConfigurationComparator<T> {
    void compare(T obj1, T obj2);
}
