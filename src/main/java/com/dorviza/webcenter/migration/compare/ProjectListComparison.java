/*
 * Compares source and target project lists, matched by project name under EntityType.PROJECT. It
 * builds a ProjectComparison for each pair the base list comparison passes to getComparison.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.Project;

import java.util.List;

public class ProjectListComparison extends ConfigListComparison<Project> {

    public ProjectListComparison(List<Project> source, List<Project> target) {
        super(source, target, Project::getName, EntityType.PROJECT);
    }

    @Override
    protected DifferenceCollection createDifferences() {
        // Adds ProjectComparison's field names to the base collection so the per-project entries
        // have their names listed.
        DifferenceCollection coll = super.createDifferences();
        coll.addFields(ProjectComparison.fields);
        return coll;
    }

    @Override
    protected ConfigComparison<Project> getComparison(Project source, Project target) {
        return new ProjectComparison(source, target);
    }
}
