/*
 * Compares a source and a target group: scalar settings go through the handle* callbacks, and the
 * group's flexible admin rights are compared as a nested list. Admin rights are read from the
 * resolved form of the group. Each pair of rights is compared by FlexibleAdminRightsComparison and
 * collected in the ADMIN_RIGHTS sub-list.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.GroupComparator;
import com.dorviza.webcenter.enums.GroupVisibilities;
import com.dorviza.webcenter.flexibleadmin.FlexibleAdminRight;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.ResolvedGroup;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.Group;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;

public class GroupComparison extends ConfigWithSubListsComparison<Group> implements GroupComparator {

    public final static String[] fields = { "NAME", "GROUP_VISIBILITY", "GROUP_EMAIL", "GROUP_EMAIL_LANGUAGE", "NOTIFY_GROUP", "ADMIN_RIGHTS" };

    private final DifferenceCollection adminRights = createListCollection("ADMIN_RIGHTS", FlexibleAdminRightsComparison.fields);

    /**
     * The constructor is protected, so instances come from GroupListComparison in this package or
     * from subclasses.
     */
    protected GroupComparison(final Group source, final Group target) {
        super(source, target);
    }

    @Override
    public void handleNameDifference(final Group obj1, final Group obj2) {
        addDifference("NAME", Group::getName);
    }

    @Override
    public void handleVisibilityTypeDifference(final Group obj1, final Group obj2) {
        // Each side's visibility value is mapped to a language tag for display; a value with no
        // matching GroupVisibilities entry is recorded as null.
        addDifference("GROUP_VISIBILITY", GroupVisibilities.getByValue(obj1.getVisType()).map(GroupVisibilities::getLanguageTag).orElse(null),
                GroupVisibilities.getByValue(obj2.getVisType()).map(GroupVisibilities::getLanguageTag).orElse(null));
    }

    @Override
    public void handleGroupEmailDifference(final Group obj1, final Group obj2) {
        addDifference("GROUP_EMAIL", Group::getGroupEmail);
    }

    @Override
    public void handleGroupEmailLangDifference(final Group obj1, final Group obj2) {
        addDifference("GROUP_EMAIL_LANGUAGE", Group::getGroupEmailLang);
    }

    @Override
    public void handleDoNotifyGroupDifference(final Group obj1, final Group obj2) {
        addDifference("NOTIFY_GROUP", Group::getDoNotifyGroup);
    }

    @Override
    public void compareAdminRights(final Optional<FlexibleAdminRight> obj1, final Optional<FlexibleAdminRight> obj2) {
        // Each admin right entry is labelled by its translation key, while
        // FlexibleAdminRightsComparison reports a differing KEY.
        addDifference(adminRights, obj1, obj2, FlexibleAdminRightsComparison::new, FlexibleAdminRight::getTranslationKey);
    }

    @Override
    public Collection<FlexibleAdminRight> getAdminRights(final Group obj) {
        // A group that cannot be cast to its resolved form has no admin rights here, and the
        // method returns an empty list rather than null.
        return EntityTypes.group.castResolved(obj).map(ResolvedGroup::getAdminRights).orElse(Collections.emptyList());
    }
}
