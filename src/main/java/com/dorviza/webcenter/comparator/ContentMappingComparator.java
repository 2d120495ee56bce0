/*
 * Reports a change of content mapping type, comparing the two types by their enum constant names
 * through StringUtils.valueEquals.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.contentmapping.pojo.ContentMapping;

public interface ContentMappingComparator extends ConfigurationComparator<ContentMapping> {
    @Override
    default void compare(ContentMapping obj1, ContentMapping obj2) {
        // getType() must be non-null on both sides, since name() is called on it directly.
        if (!StringUtils.valueEquals(obj1.getType().name(), obj2.getType().name())) {
            handleTypeDifference(obj1, obj2);
        }
    }

    void handleTypeDifference(ContentMapping obj1, ContentMapping obj2);
}
