/*
 * Compares a source list and a target list of custom project statuses. The base list comparison
 * receives getStatusName as its key function and PROJECT_STATUS as the entity type. getComparison
 * supplies a ProjectStatusComparison for each pair, and createDifferences adds that class's field
 * labels to the collection.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.CustomProjectStatus;

import java.util.List;

public class ProjectStatusListConfigComparison extends ConfigListComparison<CustomProjectStatus>
{
    public ProjectStatusListConfigComparison(List<CustomProjectStatus> source, List<CustomProjectStatus> target)
    {
        super(source, target, CustomProjectStatus::getStatusName, EntityType.PROJECT_STATUS);
    }

    @Override
    protected ConfigComparison<CustomProjectStatus> getComparison(CustomProjectStatus source, CustomProjectStatus target)
    {
        return new ProjectStatusComparison(source, target);
    }

    @Override
    protected DifferenceCollection createDifferences()
    {
        DifferenceCollection coll = super.createDifferences();
        // These are the same strings the status handlers write, so the two must stay in step.
        coll.addFields(ProjectStatusComparison.fields);
        return coll;
    }
}
