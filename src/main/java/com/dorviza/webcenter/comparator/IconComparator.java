/*
 * Compares two icons by file name and by a file hash, reporting each mismatch through its own
 * handler.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.Icon;

import java.util.Objects;

public interface IconComparator extends ConfigurationComparator<Icon> {
    @Override
    default void compare(Icon obj1, Icon obj2) {
        if (!Objects.equals(obj1.getFileName(), obj2.getFileName())) {
            handleNameDifference(obj1, obj2);
        }

        // getFileHash returns null unless overridden, so file contents are only distinguished when
        // an implementation supplies real hashes.
        if (!StringUtils.valueEquals(getFileHash(obj1), getFileHash(obj2))) {
            handleFileDifference(obj1, obj2);
        }
    }

    default String getFileHash(Icon source) {
        return null;
    }

    void handleNameDifference(Icon obj1, Icon obj2);

    void handleFileDifference(Icon obj1, Icon obj2);
}
