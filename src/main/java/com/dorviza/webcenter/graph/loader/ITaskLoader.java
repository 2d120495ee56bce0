/*
 * Loads ProjectWcTask entities by key or id, plus per-task predecessor relations, attribute
 * specifications, linked documents and checklist items. Attribute lookups take a predicate so
 * callers can narrow the result. Task documents come from either a plain overload or one taking a
 * boolean flag.
 */
package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.root.ProjectWcTaskChecklistItem;
import com.dorviza.webcenter.src.root.ProjectWcTaskDoc;
import com.dorviza.webcenter.src.root.ProjectWcTaskSpecification;
import com.dorviza.webcenter.src.root.WcTaskRelation;

import java.util.Collection;
import java.util.function.Predicate;

public interface ITaskLoader extends IEntityLoader<ProjectWcTask> {

    Collection<WcTaskRelation> loadPredecessors(ProjectWcTask task);

    Collection<ProjectWcTaskSpecification> loadAttributes(ProjectWcTask task, Predicate<ProjectWcTaskSpecification> predicate);

    Collection<ProjectWcTaskDoc> loadTaskDocuments(ProjectWcTask task);

    Collection<ProjectWcTaskDoc> loadTaskDocuments(ProjectWcTask task, boolean selectSourceTask);

    Collection<ProjectWcTaskChecklistItem> loadTaskChecklist(ProjectWcTask task);

}
