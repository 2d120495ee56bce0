/*
 * Checks two homepage sections for differences in name, URL and scope, calling one handler per
 * differing field.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.HomepageSection;

import java.util.Objects;

public interface HomepageSectionComparator extends ConfigurationComparator<HomepageSection> {
    @Override
    default void compare(HomepageSection obj1, HomepageSection obj2) {
        // The arguments to Objects.equals are reversed relative to the handler call, which has no
        // effect because equality here is symmetric.
        if (!Objects.equals(obj2.getName(), obj1.getName())) {
            handleNameDifference(obj1, obj2);
        }

        if (!Objects.equals(obj2.getURL(), obj1.getURL())) {
            handleURLDifference(obj1, obj2);
        }

        if (obj2.getScope() != obj1.getScope()) {
            handleScopeDifference(obj1, obj2);
        }
    }

    void handleNameDifference(HomepageSection obj1, HomepageSection obj2);

    void handleURLDifference(HomepageSection obj1, HomepageSection obj2);

    void handleScopeDifference(HomepageSection obj1, HomepageSection obj2);
}
