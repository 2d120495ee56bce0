/*
 * Compares lists of homepage sections keyed by section name, builds a HomepageSectionComparison
 * for each pair and registers its field keys.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.HomepageSection;

import java.util.List;

public class HomepageSectionListComparison extends ConfigListComparison<HomepageSection> {

    public HomepageSectionListComparison(final List<HomepageSection> source, final List<HomepageSection> target) {
        super(source, target, HomepageSection::getName);
    }

    @Override
    protected ConfigComparison<HomepageSection> getComparison(final HomepageSection source, final HomepageSection target) {
        return new HomepageSectionComparison(source, target);
    }

    @Override
    protected DifferenceCollection createDifferences() {
        // Starts from the base collection and adds NAME, URL and SCOPE, so the list result carries
        // those keys.
        DifferenceCollection coll = super.createDifferences();
        coll.addFields(HomepageSectionComparison.fields);
        return coll;
    }

}
