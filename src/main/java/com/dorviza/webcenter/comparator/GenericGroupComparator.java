/*
 * Compares two groups, first by name using null-safe Objects.equals and then by visibility type
 * using !=, and calls the matching abstract handler for each difference.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.Group;

import java.util.Objects;

public interface GenericGroupComparator extends ConfigurationComparator<Group> {
    @Override
    default void compare(Group obj1, Group obj2) {
        if (!Objects.equals(obj1.getName(), obj2.getName())) {
            handleNameDifference(obj1, obj2);
        }
        if (obj1.getVisType() != obj2.getVisType()) {
            handleVisibilityTypeDifference(obj1, obj2);
        }
    }

    void handleNameDifference(Group obj1, Group obj2);

    void handleVisibilityTypeDifference(Group obj1, Group obj2);
}
