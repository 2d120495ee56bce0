/*
 * Compares source and target lists of project tasks. The base list comparison gets getName as its
 * key function and TASK as the entity type. getComparison builds a ProjectTaskComparison for each
 * pair, and createDifferences adds ProjectTaskComparison's labels, including the three that name
 * its sub-lists.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.ProjectWcTask;

import java.util.List;

public class ProjectTaskListComparison extends ConfigListComparison<ProjectWcTask>
{
    public ProjectTaskListComparison(List<ProjectWcTask> source, List<ProjectWcTask> target)
    {
        super(source, target, ProjectWcTask::getName, EntityType.TASK);
    }

    @Override
    protected ConfigComparison<ProjectWcTask> getComparison(ProjectWcTask source, ProjectWcTask target)
    {
        return new ProjectTaskComparison(source, target);
    }

    @Override
    protected DifferenceCollection createDifferences()
    {
        DifferenceCollection coll = super.createDifferences();
        coll.addFields(ProjectTaskComparison.fields);
        return coll;
    }
}
