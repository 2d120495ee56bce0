/*
 * Compares the due-date settings of two project status lists, which are the due date attribute ID
 * and the due date offset. Each handler, implemented from ProjectStatusListComparator, passes a
 * getter to addDifference under one of the two labels in fields.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.ProjectStatusListComparator;
import com.dorviza.webcenter.src.root.ProjectStatusesList;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class ProjectStatusListItemComparison extends ConfigComparison<ProjectStatusesList>
        implements ProjectStatusListComparator
{
    /**
     * ImmutableList.copyOf gives an immutable copy, so callers reading this public list cannot
     * change it.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(
            new String[]
                    {
                            "DUE_DATE_ATTRIBUTE", "DUE_DATE_OFFSET"
                    });

    public ProjectStatusListItemComparison(ProjectStatusesList source, ProjectStatusesList target)
    {
        super(source, target);
    }

    @Override
    public void handleDueDateAttributeDifference(ProjectStatusesList obj1, ProjectStatusesList obj2)
    {
        // These are the same two labels that ProjectTaskComparison uses for its due-date handler.
        addDifference("DUE_DATE_ATTRIBUTE", ProjectStatusesList::getDueDateAttributeID);
    }

    @Override
    public void handleDueDateOffsetDifference(ProjectStatusesList obj1, ProjectStatusesList obj2)
    {
        addDifference("DUE_DATE_OFFSET", ProjectStatusesList::getDueDateOffset);
    }
}
