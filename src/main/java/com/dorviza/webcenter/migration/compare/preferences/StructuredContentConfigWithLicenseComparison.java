/*
 * Extends the structured content comparison with one extra tag that records whether each resolved
 * config has an SCM license. That difference is marked as blocking. The list of registered fields
 * is the parent's twelve tags plus the license tag.
 */
package com.dorviza.webcenter.migration.compare.preferences;

import com.dorviza.webcenter.comparator.StructuredContentConfigWithLicenseComparator;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.migration.compare.data.DifferenceLevel;
import com.dorviza.webcenter.structuredcontent.ResolvedStructuredContentConfig;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Collection;

public class StructuredContentConfigWithLicenseComparison extends StructuredContentConfigComparison<ResolvedStructuredContentConfig>
        implements StructuredContentConfigWithLicenseComparator {

    /**
     * This static field hides the parent's fields; it holds 13 tags, the parent's twelve followed
     * by HAS_SCM_LICENSE.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(Iterables.concat(
            StructuredContentConfigComparison.fields,
            Lists.newArrayList(new String[]{"HAS_SCM_LICENSE"})));

    public StructuredContentConfigWithLicenseComparison(ResolvedStructuredContentConfig source, ResolvedStructuredContentConfig target) {
        super(source, target);
    }

    @Override
    protected DifferenceCollection createDifferences() {
        DifferenceCollection coll = super.createDifferences();
        // This adds the combined list, so the parent's tags are registered here as well.
        coll.addFields(fields);
        return coll;
    }

    @Override
    public void handleSCMLicenseDifference(ResolvedStructuredContentConfig obj1, ResolvedStructuredContentConfig obj2) {
        // Uses the function form with hasScmLicense on each config, then marks the result BLOCKING
        // so a license mismatch ranks above ordinary differences.
        addDifference("HAS_SCM_LICENSE", ResolvedStructuredContentConfig::hasScmLicense).withLevel(DifferenceLevel.BLOCKING);
    }

}
