/*
 * Provides the project saver's default createEmpty, which builds a project instance from
 * EntityTypes named after the reference key, with fixed starting values for group PM and manager.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.src.root.Project;

import java.util.Optional;

public interface IProjectSaver extends IGenericProjectSaver<Project> {

    default Project createEmpty(EntityReference reference, Optional<Project> sourceData) {
        Project project = EntityTypes.project.newInstance();
        project.setName(reference.getKey());

        project.setIsGroupPM(false); // group PM is false by default
        // Every empty project starts with this same fixed manager ID, whatever the source data
        // holds.
        project.setManagerID("00001_0000000001");
        return project;
    }

}
