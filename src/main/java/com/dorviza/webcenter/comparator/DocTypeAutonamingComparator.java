/*
 * Compares two document-type autonaming rules across seven settings (prefix, counter length,
 * suffix, scope, category ID and the two start-task task-type IDs) and calls a separate handler
 * for each setting that differs. The checks run in that order and are independent, so one call can
 * fire several handlers, each receiving both whole rule objects.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.DocTypeAutonaming;

import java.util.Objects;

public interface DocTypeAutonamingComparator extends ConfigurationComparator<DocTypeAutonaming> {
    @Override
    default void compare(DocTypeAutonaming obj1, DocTypeAutonaming obj2) {
        // Prefix and suffix use Objects.equals, so two nulls are equal while null against any
        // value is a difference.
        if (!Objects.equals(obj1.getPrefix(), obj2.getPrefix())) {
            handlePrefixDifference(obj1, obj2);
        }
        if (obj1.getCounterLength() != obj2.getCounterLength()) {
            handleCounterLengthDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getSuffix(), obj2.getSuffix())) {
            handleSuffixDifference(obj1, obj2);
        }
        if (obj1.getAutoNameScope() != obj2.getAutoNameScope()) {
            handleScopeDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getCategoryID(), obj2.getCategoryID())) {
            handleCategoryIDDifference(obj1, obj2);
        }
        // The new-task and version-task type IDs are checked separately, so changing only one of
        // them fires only its handler.
        if (!Objects.equals(obj1.getStartTaskNewTaskTypeID(), obj2.getStartTaskNewTaskTypeID())) {
            handleStartTaskNewTaskTypeIDDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getStartTaskVersionTaskTypeID(), obj2.getStartTaskVersionTaskTypeID())) {
            handleStartTaskVersionTaskTypeIDDifference(obj1, obj2);
        }
    }

    void handlePrefixDifference(DocTypeAutonaming obj1, DocTypeAutonaming obj2);

    void handleCounterLengthDifference(DocTypeAutonaming obj1, DocTypeAutonaming obj2);

    void handleSuffixDifference(DocTypeAutonaming obj1, DocTypeAutonaming obj2);

    void handleScopeDifference(DocTypeAutonaming obj1, DocTypeAutonaming obj2);

    void handleCategoryIDDifference(DocTypeAutonaming obj1, DocTypeAutonaming obj2);

    void handleStartTaskNewTaskTypeIDDifference(DocTypeAutonaming obj1, DocTypeAutonaming obj2);

    void handleStartTaskVersionTaskTypeIDDifference(DocTypeAutonaming obj1, DocTypeAutonaming obj2);
}
