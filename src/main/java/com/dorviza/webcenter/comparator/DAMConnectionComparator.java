/*
 * Reports differences between two DAM connections in name, URL and raw configuration data, each
 * through its own handler.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.dam.DAMConnection;

import java.util.Arrays;
import java.util.Objects;

public interface DAMConnectionComparator extends ConfigurationComparator<DAMConnection> {
    @Override
    default void compare(DAMConnection obj1, DAMConnection obj2) {
        if (!Objects.equals(obj1.getName(), obj2.getName())) {
            handleNameDifference(obj1, obj2);
        }

        if (!Objects.equals(obj1.getUrl(), obj2.getUrl())) {
            handleURLDifference(obj1, obj2);
        }

        // Arrays.equals compares the data element by element, so equal contents in separate array
        // instances match, and two null arrays also match.
        if (!Arrays.equals(obj1.getData(), obj2.getData())) {
            handleConfigurationDifference(obj1, obj2);
        }
    }

    void handleNameDifference(DAMConnection obj1, DAMConnection obj2);

    void handleURLDifference(DAMConnection obj1, DAMConnection obj2);

    void handleConfigurationDifference(DAMConnection obj1, DAMConnection obj2);
}
