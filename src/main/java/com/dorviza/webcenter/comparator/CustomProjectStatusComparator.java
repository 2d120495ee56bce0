/*
 * Checks six properties of two custom project statuses in a fixed order (deleted flag, status
 * name, status type, translation tag, color, icon URL) and calls one handler for each property
 * that differs. Every handler receives both whole statuses, so it can read any field it needs.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.CustomProjectStatus;

import java.util.Objects;

public interface CustomProjectStatusComparator extends ConfigurationComparator<CustomProjectStatus> {
    @Override
    default void compare(CustomProjectStatus obj1, CustomProjectStatus obj2) {
        // Each check runs regardless of earlier results, so one call can fire several handlers.
        if (obj1.isDeleted() != obj2.isDeleted()) {
            handleDeletedDifference(obj1, obj2);
        }

        if (!Objects.equals(obj1.getStatusName(), obj2.getStatusName())) {
            handleStatusNameDifference(obj1, obj2);
        }

        if (obj1.getProjectStatusType() != obj2.getProjectStatusType()) {
            handleProjectStatusTypeDifference(obj1, obj2);
        }

        if (!Objects.equals(obj1.getTranslationTag(), obj2.getTranslationTag())) {
            handleTranslationTagDifference(obj1, obj2);
        }

        // Color and icon URL use Objects.equals, so two nulls count as equal while null against a
        // value counts as a difference.
        if (!Objects.equals(obj1.getColorRGB(), obj2.getColorRGB())) {
            handleColorRGBDifference(obj1, obj2);
        }

        if (!Objects.equals(obj1.getIconURL(), obj2.getIconURL())) {
            handleIconURLDifference(obj1, obj2);
        }
    }

    void handleDeletedDifference(CustomProjectStatus obj1, CustomProjectStatus obj2);

    void handleStatusNameDifference(CustomProjectStatus obj1, CustomProjectStatus obj2);

    void handleProjectStatusTypeDifference(CustomProjectStatus obj1, CustomProjectStatus obj2);

    void handleTranslationTagDifference(CustomProjectStatus obj1, CustomProjectStatus obj2);

    void handleColorRGBDifference(CustomProjectStatus obj1, CustomProjectStatus obj2);

    void handleIconURLDifference(CustomProjectStatus obj1, CustomProjectStatus obj2);
}
