/*
 * Contract for reading, writing and checking the workflow XML of a project task, where loadXML
 * fills the given task in place.
 */
package com.dorviza.webcenter.dao.interfaces;

import com.dorviza.webcenter.dao.db.WorkflowDefinitionDBDao;
import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.google.inject.ImplementedBy;

@ImplementedBy(WorkflowDefinitionDBDao.class)
public interface WorkflowDefinitionDao extends DBDao {

    void loadXML(ProjectWcTask task);

    void updateXML(ProjectWcTask task);

    /**
     * Builds a task carrying only the ID, loads into it and returns its workflow XML bytes.
     */
    default byte[] loadXML(final String taskId) {
        final ProjectWcTask task = new ProjectWcTask();
        task.setObjectID(taskId);
        loadXML(task);

        return task.getWorkflowXML();
    }

    boolean hasXML(ProjectWcTask task);
}
