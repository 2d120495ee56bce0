/*
 * Compares a source and a target icon by file name and by file content. The content is identified
 * by the hash of the icon's linked file pointer.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.IconComparator;
import com.dorviza.webcenter.filestore.FilePointer;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.src.root.Icon;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class IconComparison extends ConfigComparison<Icon> implements IconComparator {

    public static final Collection<String> fields = ImmutableList.copyOf(new String[] { "NAME", "ICON" });

    public IconComparison(final Icon source, final Icon target) {
        super(source, target);
    }

    @Override
    public String getFileHash(final Icon source) {
        // Only the first outgoing file pointer counts; an icon without one gives null.
        return outgoing(source, source, EntityTypes.filePointer).findFirst().map(FilePointer::getFileHash).orElse(null);
    }

    @Override
    public void handleNameDifference(final Icon obj1, final Icon obj2) {
        addDifference("NAME", Icon::getFileName);
    }

    @Override
    public void handleFileDifference(final Icon obj1, final Icon obj2) {
        // Records the fixed label BINARY_DATA on both sides instead of the file itself.
        addDifference("ICON", "BINARY_DATA", "BINARY_DATA");
    }
}
