/*
 * Compares project task specification values as attributes and supplies the lookup of reference
 * category attributes. getReferenceCategoryAttributes walks from the specification to its task,
 * then from the task to its task type, and passes that type's layout XML with the specification's
 * attribute ID to getRefPropertyAttributesFromXML.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.root.ProjectWcTaskSpecification;
import com.dorviza.webcenter.src.root.WcTaskType;

import java.util.Collections;
import java.util.Set;

public class ProjectTaskSpecificationComparison extends AbstractAttributeComparison<ProjectWcTaskSpecification>
{
    public ProjectTaskSpecificationComparison(ProjectWcTaskSpecification source, ProjectWcTaskSpecification target)
    {
        super(source, target);
    }

    @Override
    public Set<EntityReference> getReferenceCategoryAttributes(ProjectWcTaskSpecification source)
    {
        // Each step returns an empty set, not null, when the graph, the task, the task type or its
        // layout XML is missing. A graph entry of the wrong class fails the cast.
        ProjectWcTask task = getGraph(source)
                .flatMap(graph -> graph.getByKey(EntityType.TASK, source.getTaskID()))
                .map(ProjectWcTask.class::cast)
                .orElse(null);

        if (task == null)
        {
            return Collections.emptySet();
        }

        WcTaskType tasktype = getGraph(source)
                .flatMap(graph -> graph.getByKey(EntityType.TASK_TYPE, task.getTaskTypeID()))
                .map(WcTaskType.class::cast)
                .orElse(null);

        if (tasktype == null || tasktype.getLayoutXML() == null)
        {
            return Collections.emptySet();
        }

        // getLayoutXML is read once for the null check above and again through this supplier.
        return getRefPropertyAttributesFromXML(tasktype::getLayoutXML, source.getAttributeID());
    }
}
