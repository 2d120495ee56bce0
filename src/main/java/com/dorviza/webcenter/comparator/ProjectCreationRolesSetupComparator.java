/*
 * Compares two project creation role setups on show, required, allow-multiple and default
 * assignee, with one handler for each field that differs.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.ProjectCreationRolesSetup;

import java.util.Objects;

public interface ProjectCreationRolesSetupComparator extends ConfigurationComparator<ProjectCreationRolesSetup> {

    void handleShowDifference(ProjectCreationRolesSetup obj1, ProjectCreationRolesSetup obj2);

    void handleRequiredDifference(ProjectCreationRolesSetup obj1, ProjectCreationRolesSetup obj2);

    void handleAllowMultipleDifference(ProjectCreationRolesSetup obj1, ProjectCreationRolesSetup obj2);

    /**
     * Called only when the default assignees differ under Objects.equals.
     */
    void handletDefaultAssigneeDifference(ProjectCreationRolesSetup obj1, ProjectCreationRolesSetup obj2);

    /**
     * The first three values are compared with !=, while the default assignee uses Objects.equals,
     * so two null assignees match. Every mismatch is reported independently.
     */
    default void compare(final ProjectCreationRolesSetup obj1, final ProjectCreationRolesSetup obj2) {
        if (obj1.getShow() != obj2.getShow()) {
            handleShowDifference(obj1, obj2);
        }

        if (obj1.getRequired() != obj2.getRequired()) {
            handleRequiredDifference(obj1, obj2);
        }

        if (obj1.getAllowMultiple() != obj2.getAllowMultiple()) {
            handleAllowMultipleDifference(obj1, obj2);
        }

        if (!Objects.equals(obj1.getDefaultAssignee(), obj2.getDefaultAssignee())) {
            handletDefaultAssigneeDifference(obj1, obj2);
        }
    }

}
