/*
 * Compares a source and a target homepage section and records NAME, URL or SCOPE differences, each
 * read with the matching getter.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.HomepageSectionComparator;
import com.dorviza.webcenter.src.root.HomepageSection;

public class HomepageSectionComparison extends ConfigComparison<HomepageSection> implements HomepageSectionComparator {

    /**
     * HomepageSectionListComparison.createDifferences adds these keys, and the three handlers
     * below use exactly these keys.
     */
    public static final String[] fields = { "NAME", "URL", "SCOPE" };

    public HomepageSectionComparison(final HomepageSection source, final HomepageSection target) {
        super(source, target);
    }

    @Override
    public void handleNameDifference(final HomepageSection obj1, final HomepageSection obj2) {
        // Only the key and the getter are passed on; the obj1 and obj2 arguments are not used.
        addDifference("NAME", HomepageSection::getName);
    }

    @Override
    public void handleURLDifference(final HomepageSection obj1, final HomepageSection obj2) {
        addDifference("URL", HomepageSection::getURL);
    }

    @Override
    public void handleScopeDifference(final HomepageSection obj1, final HomepageSection obj2) {
        addDifference("SCOPE", HomepageSection::getScope);
    }
}
