/*
 * Extends the generic group comparison with group email, email language, the notify flag and
 * flexible admin rights, running the inherited checks first. Admin rights come from an abstract
 * getter and are paired by their key before being passed to compareAdminRights.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.flexibleadmin.FlexibleAdminRight;
import com.dorviza.webcenter.src.root.Group;

import java.util.Collection;
import java.util.Objects;
import java.util.Optional;

public interface GroupComparator extends GenericGroupComparator {
    @Override
    default void compare(Group obj1, Group obj2) {
        // Inherited group checks run before the group-specific ones, so their hooks fire first.
        GenericGroupComparator.super.compare(obj1, obj2);
        if (!Objects.equals(obj1.getGroupEmail(), obj2.getGroupEmail())) {
            handleGroupEmailDifference(obj1, obj2);
        }

        if (!Objects.equals(obj1.getGroupEmailLang(), obj2.getGroupEmailLang())) {
            handleGroupEmailLangDifference(obj1, obj2);
        }

        if (obj1.getDoNotifyGroup() != obj2.getDoNotifyGroup()) {
            handleDoNotifyGroupDifference(obj1, obj2);
        }


        Collection<FlexibleAdminRight> adminRights1 = getAdminRights(obj1);
        Collection<FlexibleAdminRight> adminRights2 = getAdminRights(obj2);

        // Rights are matched by getKey; the callback gets one Optional per side.
        CollectionUtils.compareCollections(adminRights1, adminRights2, FlexibleAdminRight::getKey, this::compareAdminRights);
    }

    void handleGroupEmailDifference(Group obj1, Group obj2);

    void handleGroupEmailLangDifference(Group obj1, Group obj2);

    void handleDoNotifyGroupDifference(Group obj1, Group obj2);

    Collection<FlexibleAdminRight> getAdminRights(Group source);

    void compareAdminRights(Optional<FlexibleAdminRight> obj1, Optional<FlexibleAdminRight> obj2);
}
