/*
 * Compares two task document links by project ID, task ID and document version ID.
 * ProjectTaskComparison creates one of these for each pair of documents it is given. Each handler
 * passes both IDs under one label from fields.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.ProjectTaskDocumentVersionComparator;
import com.dorviza.webcenter.src.root.ProjectWcTaskDoc;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class ProjectTaskDocumentVersionComparison extends ConfigComparison<ProjectWcTaskDoc>
                                                  implements ProjectTaskDocumentVersionComparator
{
    
    /**
     * ProjectTaskComparison also uses these labels for its DOCUMENT_VERSIONS collection.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(
            new String[] {
                    "PROJECT", "TASK", "DOCUMENT_VERSION"
            }
    );
    
    public ProjectTaskDocumentVersionComparison(ProjectWcTaskDoc source, ProjectWcTaskDoc target)
    {
        super(source, target);
    }
    
    @Override
    public void handleProjectDifference(ProjectWcTaskDoc obj1, ProjectWcTaskDoc obj2)
    {
        addDifference("PROJECT", obj1.getProjectID(), obj2.getProjectID());
    }
    
    @Override
    public void handleTaskDifference(ProjectWcTaskDoc obj1, ProjectWcTaskDoc obj2)
    {
        addDifference("TASK", obj1.getTaskID(), obj2.getTaskID());
    }
    
    @Override
    public void handleDocumentVersionDifference(ProjectWcTaskDoc obj1, ProjectWcTaskDoc obj2)
    {
        addDifference("DOCUMENT_VERSION", obj1.getVersionID(), obj2.getVersionID());
    }
}
