/*
 * Loads lists from the in-memory model and finds the list manager project and the project
 * documents inside a project. Project lookups fall back from PROJECT to TEMPLATE, so a template
 * can stand in when no project matches.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.loader.IListLoader;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.dorviza.webcenter.src.root.WcList;

import java.util.Optional;

public class InMemoryListLoader extends InMemoryLoader<WcList> implements IListLoader {
    /**
     * Key the list manager is looked up by, first as a project and then as a template.
     */
    public static final String LIST_MANAGER_PROJECT = "ListManager";

    @Override
    protected EntityType getType() {
        return EntityType.LIST;
    }

    @Override
    public Optional<Project> getListManager() {
        Optional<Project> ret = datamodel.getByKey(EntityType.PROJECT, LIST_MANAGER_PROJECT);
        return ret.isPresent() ? ret : datamodel.getByKey(EntityType.TEMPLATE, LIST_MANAGER_PROJECT);
    }

    @Override
    public Optional<ProjectDoc> loadByProjectIdAndDocId(String projectId, String documentId) {
        Optional<Project> project = datamodel.getByID(EntityType.PROJECT, projectId);
        if (!project.isPresent()) {
            project = datamodel.getByID(EntityType.TEMPLATE, projectId);
            if (!project.isPresent()) {
                return Optional.empty();
            }
        }
        return project.get().getDocumentList().stream().filter(p -> {
            Optional<Document> doc = datamodel.getByID(EntityType.DOCUMENT, p.getDocumentID());
            return doc.filter(d -> documentId.equals(d.getObjectID())).isPresent();
        }).findFirst();
    }

    /**
     * Reports no log file for any name or project.
     */
    @Override
    public boolean hasLogFileWithName(String logFileName, String listManagerProjectID) {
        return false;
    }
}
