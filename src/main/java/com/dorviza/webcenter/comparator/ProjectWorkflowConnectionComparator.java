/*
 * Compares two project workflow connections across nine settings and calls one handler for each
 * setting that differs, in the order they are checked. Handlers receive the whole source and
 * target objects, so each implementation reads the differing field itself. Reference values use
 * null-safe Objects.equals, while copy-doc option, manual sync and the two boolean flags are
 * compared with !=.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.projectworkflow.ProjectWorkflow;

import java.util.Objects;

public interface ProjectWorkflowConnectionComparator extends ConfigurationComparator<ProjectWorkflow> {

    void handleWorkflowDifference(ProjectWorkflow source, ProjectWorkflow target);

    void handleCopyDocOptionDifference(ProjectWorkflow source, ProjectWorkflow target);

    void handleManualSyncDifference(ProjectWorkflow source, ProjectWorkflow target);

    void handleJobDifference(ProjectWorkflow source, ProjectWorkflow target);

    void handleOrderIdDifference(ProjectWorkflow source, ProjectWorkflow target);

    void handleSubOrderIdDifference(ProjectWorkflow source, ProjectWorkflow target);

    void handleOnProjectStatusChangeDifference(ProjectWorkflow source, ProjectWorkflow target);

    void handleDocFolderIdDifference(ProjectWorkflow source, ProjectWorkflow target);

    void handleSplitCompanyLocationIDifference(ProjectWorkflow source, ProjectWorkflow target);

    /**
     * No check returns early, so a single call can invoke any number of the nine handlers.
     */
    @Override
    default void compare(ProjectWorkflow source, ProjectWorkflow target) {
        if (!Objects.equals(source.getWorkflowID(), target.getWorkflowID())) {
            handleWorkflowDifference(source, target);
        }

        if (source.getCopyDocOption() != target.getCopyDocOption()) {
            handleCopyDocOptionDifference(source, target);
        }

        if (source.getManualSync() != target.getManualSync()) {
            handleManualSyncDifference(source, target);
        }
         // The job handler is triggered by a difference in the template value.
         if (!Objects.equals(source.getTemplate(), target.getTemplate())) {
            handleJobDifference(source, target);
        }
        if (!Objects.equals(source.getOrderID(), target.getOrderID())) {
            handleOrderIdDifference(source, target);
        }
        if (!Objects.equals(source.getSubOrderID(), target.getSubOrderID())) {
            handleSubOrderIdDifference(source, target);
        }
        // The project status change handler fires when the completed-project-only sync flag
        // differs.
        if (source.isSyncedOnCompletedProjectOnly() != target.isSyncedOnCompletedProjectOnly()) {
            handleOnProjectStatusChangeDifference(source, target);
        }
        if (!Objects.equals(source.getDocFolderID(), target.getDocFolderID())) {
            handleDocFolderIdDifference(source, target);
        }
        if (source.isSplitCompanyLocationID() != target.isSplitCompanyLocationID()) {
            handleSplitCompanyLocationIDifference(source, target);
        }
    }
}
