/*
 * Compares the due-date attribute ID and due-date offset of two project status lists and reports
 * each mismatch through its abstract handler.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.ProjectStatusesList;

import java.util.Objects;

public interface ProjectStatusListComparator
        extends ConfigurationComparator<ProjectStatusesList> {

    @Override
    default void compare(ProjectStatusesList list1, ProjectStatusesList list2) {
        // Both checks use Objects.equals, so a field that is null on both sides counts as equal,
        // and a field that is null on one side only counts as a difference.
        if (!Objects.equals(list1.getDueDateAttributeID(), list2.getDueDateAttributeID())) {
            handleDueDateAttributeDifference(list1, list2);
        }
        if (!Objects.equals(list1.getDueDateOffset(), list2.getDueDateOffset())) {
            handleDueDateOffsetDifference(list1, list2);
        }
    }

    void handleDueDateAttributeDifference(ProjectStatusesList list1, ProjectStatusesList list2);

    void handleDueDateOffsetDifference(ProjectStatusesList list1, ProjectStatusesList list2);

}
