package com.dorviza.webcenter.src.xml.sdk;

import com.dorviza.webcenter.src.root.view.ProjectWcTaskDocVersionView;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskView;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Represents a list of project wc task documents. Stores the tasks information
 * and a vector of vectors which contain the project wc task documents.
 *
 */
public class WcTaskResultData implements Serializable {
    private static final long serialVersionUID = 4174750597324727738L;
    /**
     * Both collections start empty, not null, and the setters replace them by reference without
     * copying.
     */
    private Hashtable<String, ProjectWcTaskView> tasksInfo = new Hashtable<String, ProjectWcTaskView>();;
    /**
     * Initial capacity of 5, growing by 5 at a time: the sixth inner vector raises capacity to 10,
     * and the eleventh raises it to 15.
     */
    private Vector<Vector<ProjectWcTaskDocVersionView>> allTaskDocuments = new Vector<Vector<ProjectWcTaskDocVersionView>>(
            5, 5);

    /**
     * Sets all the work cycle tasks information of a project.
     *
     * @param tasksInfo a collection of work cycle tasks
     */
    public void setTasksInfo(Hashtable<String, ProjectWcTaskView> tasksInfo) {
        this.tasksInfo = tasksInfo;
    }

    /**
     * Gets all the work cycle tasks information of a project.
     *
     * @return a collection of work cycle tasks
     */
    public Hashtable<String, ProjectWcTaskView> getTasksInfo() {
        return tasksInfo;
    }

    /**
     * Sets a vector of vectors containing all the project wc task documents of
     * a project.
     *
     * @param allTaskDocuments the vector of vectors containing project wc task documents of a
     *                         project
     */
    public void setAllTaskDocuments(
            Vector<Vector<ProjectWcTaskDocVersionView>> allTaskDocuments) {
        // Each inner vector holds one group of task document views. No link to the keys of
        // tasksInfo is enforced here.
        this.allTaskDocuments = allTaskDocuments;
    }

    /**
     * Gets a vector of vectors containing all the project wc task documents of
     * a project.
     *
     * @return the vector of vectors containing project wc task documents of a project
     */
    public Vector<Vector<ProjectWcTaskDocVersionView>> getAllTaskDocuments() {
        return allTaskDocuments;
    }
}
