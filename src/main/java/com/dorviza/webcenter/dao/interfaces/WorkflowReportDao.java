/*
 * Contract for loading and storing a project task's workflow report XML; the ID overload loads
 * into a task holding only that ID and returns its report bytes.
 */
package com.dorviza.webcenter.dao.interfaces;

import com.dorviza.webcenter.dao.db.WorkflowReportDBDao;
import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.google.inject.ImplementedBy;

@ImplementedBy(WorkflowReportDBDao.class)
public interface WorkflowReportDao extends DBDao {

    void loadXML(ProjectWcTask task);

    void updateXML(ProjectWcTask task);

    default byte[] loadXML(final String taskId) {
        final ProjectWcTask task = new ProjectWcTask();
        task.setObjectID(taskId);
        loadXML(task);
        return task.getWfReportXML();
    }
}
