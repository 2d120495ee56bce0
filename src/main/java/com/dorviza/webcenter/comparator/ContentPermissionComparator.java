/*
 * Compares the text content permissions of two ContentPermission objects as sets of strings,
 * passing them to CollectionUtils.compareCollections with each string serving as its own key.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.src.root.ContentPermission;
import com.dorviza.webcenter.textcontent.TextContentPermission;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public interface ContentPermissionComparator extends ConfigurationComparator<ContentPermission> {
    @Override
    default void compare(ContentPermission obj1, ContentPermission obj2) {
        Set<String> textContentPermissions1 = convertToString(obj1.getTCP());
        Set<String> textContentPermissions2 = convertToString(obj2.getTCP());
        CollectionUtils.compareCollections(textContentPermissions1, textContentPermissions2, s -> s, this::compareTextContentPermissions);
    }

    void compareTextContentPermissions(Optional<String> permission1, Optional<String> permission2);

    /**
     * Maps each permission to its toString form and collects the results into a Set, so list order
     * is ignored and duplicates collapse; the list must be non-null.
     */
    default Set<String> convertToString(List<TextContentPermission> tcps) {
        return tcps.stream()
                .map(TextContentPermission::toString)
                .collect(Collectors.toSet());
    }
}
