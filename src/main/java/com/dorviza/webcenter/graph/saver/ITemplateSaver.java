/*
 * Default createEmpty for templates: it builds a template instance from EntityTypes named after
 * the reference key, with the same fixed manager ID and group PM setting that an empty project
 * gets.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.src.root.Template;

import java.util.Optional;

public interface ITemplateSaver extends IGenericProjectSaver<Template> {

    default Template createEmpty(EntityReference reference, Optional<Template> sourceData) {
        Template project = EntityTypes.template.newInstance();
        project.setName(reference.getKey());

        project.setIsGroupPM(false); // group PM is false by default
        project.setManagerID("00001_0000000001");
        // Unlike an empty project, an empty template also has its template flag set to true.
        project.setIsTemplate(true);
        return project;
    }

}
