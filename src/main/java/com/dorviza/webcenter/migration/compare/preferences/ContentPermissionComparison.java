/*
 * Records, for one content permission pair, whether a text permission entry exists on both sides,
 * only locally or only remotely, in a single list collection keyed PCM_PERMISSIONS.
 */
package com.dorviza.webcenter.migration.compare.preferences;

import com.dorviza.webcenter.comparator.ContentPermissionComparator;
import com.dorviza.webcenter.migration.compare.ConfigWithSubListsComparison;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.ContentPermission;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Optional;

public class ContentPermissionComparison extends ConfigWithSubListsComparison<ContentPermission> implements ContentPermissionComparator {

    public static final Collection<String> fields = ImmutableList.copyOf(new String[] {"PCM_PERMISSIONS"});

    private final DifferenceCollection textContentPermissionDifferences = createListCollection("PCM_PERMISSIONS", null);

    protected ContentPermissionComparison(final ContentPermission source, final ContentPermission target) {
        super(source, target);
    }

    @Override
    public void compareTextContentPermissions(final Optional<String> source, final Optional<String> target) {
        // Presence alone decides the bucket. Both present adds the source text as equal without
        // comparing the two strings; only source adds it as local; only target adds the target
        // text as remote; two empty values add nothing.
        if(source.isPresent()){
            if(target.isPresent()){
                textContentPermissionDifferences.addEqual(source.get());
            }else{
                textContentPermissionDifferences.addLocal(source.get());
            }
        }else{
            if(target.isPresent()){
                textContentPermissionDifferences.addRemote(target.get());
            }
        }
    }
}
