/*
 * Compares icon lists keyed by file name and tagged with EntityType.ICON, using an IconComparison
 * for each pair and its NAME and ICON keys.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.Icon;

import java.util.List;

public class IconListComparison extends ConfigListComparison<Icon> {

    public IconListComparison(final List<Icon> source, final List<Icon> target) {
        super(source, target, Icon::getFileName, EntityType.ICON);
        // Assigned after super returns; it makes the base class's comparison case-sensitive for
        // this list only.
        caseSensitiveComparison = true;
    }

    @Override
    protected ConfigComparison<Icon> getComparison(final Icon source, final Icon target) {
        return new IconComparison(source, target);
    }

    @Override
    protected DifferenceCollection createDifferences() {
        DifferenceCollection coll = super.createDifferences();
        coll.addFields(IconComparison.fields);
        return coll;
    }
}
