/*
 * Collects project task specification changes as two parallel lists filled by the DiffListener
 * callbacks. Each insert, remove or update adds exactly one old value and one new value, so entry
 * i of both lists describes the same change. For an insert or a remove, the missing side is a
 * blank specification that carries only the attribute ID and project ID. The initial-event flag is
 * only stored and reported.
 */
package com.dorviza.webcenter.graph.saver.diff.result;

import com.dorviza.webcenter.graph.saver.diff.DiffListener;
import com.dorviza.webcenter.src.root.ProjectWcTaskSpecification;

import java.util.ArrayList;
import java.util.List;

public class TaskSpecificationChanges implements DiffListener<ProjectWcTaskSpecification> {

    private List<ProjectWcTaskSpecification> oldValues = new ArrayList<>();
    private List<ProjectWcTaskSpecification> newValues = new ArrayList<>();
    private boolean initialEvent = false;

    public TaskSpecificationChanges(boolean initialEvent) {
        this.initialEvent = initialEvent;
    }

    public boolean isInitialEvent() {
        return initialEvent;
    }

    @Override
    public void onInsert(ProjectWcTaskSpecification data) throws Exception {
        ProjectWcTaskSpecification existing = new ProjectWcTaskSpecification();
        existing.setAttributeID(data.getAttributeID());
        existing.setProjectID(data.getProjectID());

        oldValues.add(existing);
        newValues.add(data);
    }

    @Override
    public void onRemove(ProjectWcTaskSpecification existing) throws Exception {

        ProjectWcTaskSpecification source = new ProjectWcTaskSpecification();
        source.setAttributeID(existing.getAttributeID());
        source.setProjectID(existing.getProjectID());

        // The old value is a copy of the removed specification with its deleted flag cleared, so
        // the entry does not read as deleted even when the existing object does.
        ProjectWcTaskSpecification clone = new ProjectWcTaskSpecification();
        clone.copy(existing);
        clone.setDeleted(false);

        oldValues.add(clone);
        newValues.add(source);
    }

    @Override
    public void onUpdate(ProjectWcTaskSpecification source, ProjectWcTaskSpecification existing) throws Exception {

        oldValues.add(existing);
        newValues.add(source);
    }

    public List<ProjectWcTaskSpecification> getOldValues() {
        return oldValues;
    }

    public List<ProjectWcTaskSpecification> getNewValues() {
        return newValues;
    }

}
