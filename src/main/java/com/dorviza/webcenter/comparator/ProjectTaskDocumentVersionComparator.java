/*
 * Compares two task-document links by project ID, task name and document version ID, and reports
 * each mismatch through its own handler.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.ProjectWcTaskDoc;

import java.util.Objects;

public interface ProjectTaskDocumentVersionComparator
        extends ConfigurationComparator<ProjectWcTaskDoc> {

    /**
     * The checks are independent and null-safe through Objects.equals, so a link moved to another
     * task and version triggers both handleTaskDifference and handleDocumentVersionDifference. The
     * task is identified here by its name, not by an ID.
     */
    @Override
    default void compare(ProjectWcTaskDoc taskDoc1, ProjectWcTaskDoc taskDoc2) {
        if (!Objects.equals(taskDoc1.getProjectID(), taskDoc2.getProjectID())) {
            handleProjectDifference(taskDoc1, taskDoc2);
        }
        if (!Objects.equals(taskDoc1.getTaskName(), taskDoc2.getTaskName())) {
            handleTaskDifference(taskDoc1, taskDoc2);
        }
        if (!Objects.equals(taskDoc1.getVersionID(), taskDoc2.getVersionID())) {
            handleDocumentVersionDifference(taskDoc1, taskDoc2);
        }
    }

    void handleProjectDifference(ProjectWcTaskDoc ProjectWcTaskDoc1, ProjectWcTaskDoc ProjectWcTaskDoc2);

    void handleTaskDifference(ProjectWcTaskDoc ProjectWcTaskDoc1, ProjectWcTaskDoc ProjectWcTaskDoc2);

    void handleDocumentVersionDifference(ProjectWcTaskDoc ProjectWcTaskDoc1, ProjectWcTaskDoc ProjectWcTaskDoc2);

}
