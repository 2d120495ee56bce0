/*
 * Records field differences between a source and a target project creation roles setup for the
 * migration comparison. Each handler callback from the comparator interface adds one entry under a
 * name from fields. It passes a getter reference to the inherited addDifference and does not read
 * its own two arguments.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.ProjectCreationRolesSetupComparator;
import com.dorviza.webcenter.src.root.ProjectCreationRolesSetup;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

/**
 * Class representing the comparison between 2 Project Creation Roles setup objects
 */
public class ProjectCreationRolesSetupComparison extends ConfigComparison<ProjectCreationRolesSetup> implements ProjectCreationRolesSetupComparator {

    /**
     * These are the names of the entries this class can add. Each handler below uses exactly one
     * of these strings, so renaming an entry means changing both places.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(new String[]{"SHOW",
            "REQUIRED",
            "ALLOW_MULTIPLE",
            "DEFAULT_ASSIGNEE"});

    public ProjectCreationRolesSetupComparison(ProjectCreationRolesSetup source, ProjectCreationRolesSetup target) {
        super(source, target);
    }

    @Override
    public void handleShowDifference(ProjectCreationRolesSetup obj1, ProjectCreationRolesSetup obj2) {
        addDifference("SHOW", ProjectCreationRolesSetup::getShow);
    }

    @Override
    public void handleRequiredDifference(ProjectCreationRolesSetup obj1, ProjectCreationRolesSetup obj2) {
        addDifference("REQUIRED", ProjectCreationRolesSetup::getRequired);
    }

    @Override
    public void handleAllowMultipleDifference(ProjectCreationRolesSetup obj1, ProjectCreationRolesSetup obj2) {
        addDifference("ALLOW_MULTIPLE", ProjectCreationRolesSetup::getAllowMultiple);
    }

    @Override
    public void handletDefaultAssigneeDifference(ProjectCreationRolesSetup obj1, ProjectCreationRolesSetup obj2) {
        addDifference("DEFAULT_ASSIGNEE", ProjectCreationRolesSetup::getDefaultAssignee);
    }
}
