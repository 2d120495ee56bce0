/*
 * Compares a flexible admin right in source and target and reports only a KEY difference.
 * GroupComparison uses it for the entries of a group's admin rights list.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.FlexibleAdminRightsComparator;
import com.dorviza.webcenter.flexibleadmin.FlexibleAdminRight;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class FlexibleAdminRightsComparison extends ConfigComparison<FlexibleAdminRight> implements FlexibleAdminRightsComparator {

    /**
     * This is an immutable list with one key. GroupComparison passes it when it creates its
     * ADMIN_RIGHTS sub-list collection.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(new String[] { "KEY" });

    public FlexibleAdminRightsComparison(final FlexibleAdminRight source, final FlexibleAdminRight target) {
        super(source, target);
    }

    @Override
    public void handleKeyDifference(final FlexibleAdminRight obj1, final FlexibleAdminRight obj2) {
        addDifference("KEY", FlexibleAdminRight::getKey);
    }
}
