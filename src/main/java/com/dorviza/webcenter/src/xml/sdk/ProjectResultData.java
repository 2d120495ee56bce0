package com.dorviza.webcenter.src.xml.sdk;

import com.dorviza.webcenter.src.root.view.ProjectView;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represents the project result information.
 *
 */

public class ProjectResultData implements Serializable {
    private static final long serialVersionUID = -1484752441134757352L;
    /**
     * Starts as an empty Vector, so getProjectViewTable works before any setter is called.
     */
    Vector<ProjectView> projectViewList = new Vector<ProjectView>();

    /**
     * Sets the project view list.
     *
     * @param projectViewList Project view list.
     */
    public void setProjectViewList(Vector<ProjectView> projectViewList) {
        this.projectViewList = projectViewList;
    }

    /**
     * Gets the project view list.
     *
     * @return Project view list.
     */
    public Vector<ProjectView> getProjectViewList() {
        return projectViewList;
    }

    /**
     * Gets the Project View list with project id as the key.
     *
     * @return Project view list.
     */
    public Hashtable<String, ProjectView> getProjectViewTable() {
        // Keyed by the project's object ID, and a later duplicate replaces an earlier one. A null
        // view, project or ID throws, since Hashtable rejects null keys.
        Hashtable<String, ProjectView> projectViewTable = new Hashtable<String, ProjectView>(
                projectViewList.size());

        // Iterates in vector order, so the last entry wins for a repeated project ID.
        for (ProjectView projectView : projectViewList) {
            projectViewTable.put(projectView.getProject().getObjectID(),
                    projectView);
        }

        return projectViewTable;
    }
}
