/*
 * Specialises the generic history view to ProjectHistory; its constructor sets the inherited
 * history field to a new empty ProjectHistory.
 */
package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.ProjectHistory;

import java.io.Serializable;

public class ProjectHistoryView extends AHistoryRecordView<ProjectHistory> implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    public ProjectHistoryView()
    {
        this.history = new ProjectHistory();
    }
}
