/*
 * Answers project-document queries by scanning the document lists of projects in the injected
 * in-memory model. Single lookups fetch one project and return its first matching entry.
 * loadByVersionIds walks all projects for each version id through loadByProjectIdAndVersionId, so
 * its work grows with the number of ids times the number of projects.
 */
package com.dorviza.webcenter.inject.loader.memory;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.IMemoryModel;
import com.dorviza.webcenter.inject.loader.IProjectDocLoader;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class InMemoryProjectDocLoader implements IProjectDocLoader {

    @Inject
    private IMemoryModel datamodel;

    @Override
    public Optional<ProjectDoc> loadByProjectIdAndVersionId(String projectId, String versionId) {
        Optional<Project> project = datamodel.getByID(EntityType.PROJECT, projectId);
        if (!project.isPresent()) {
            return Optional.empty();
        }
        // Returns the first entry whose version id matches, so a project listing the same version
        // twice yields only the earlier one; versionId must not be null when the list has entries.
        return project.get().getDocumentList().stream()
                .filter(projectDoc -> versionId.equals(projectDoc.getVersionID()))
                .findFirst();
    }

    @Override
    public Optional<ProjectDoc> loadByProjectIdAndName(String projectId, String documentName) {
        Optional<Project> project = datamodel.getByID(EntityType.PROJECT, projectId);
        if (!project.isPresent()) {
            return Optional.empty();
        }
        return project.get().getDocumentList().stream()
                .filter(
                        projectDoc -> {
                            // Each entry costs one model lookup of its document; entries whose
                            // document is absent are skipped rather than failing.
                            Optional<Document> doc = datamodel.getByID(EntityType.DOCUMENT, projectDoc.getDocumentID());
                            return doc.filter(d -> documentName.equals(d.getName())).isPresent();
                        }
                )
                .findFirst();
    }

    @Override
    public Map<String, Collection<ProjectDoc>> loadByVersionIds(Collection<String> versionIds) {
        Map<String, Collection<ProjectDoc>> result = new HashMap<>();
        for (String versionId : versionIds) {
            Collection<ProjectDoc> projectDocs = loadByVersionId(versionId);
            // Only results passing checkForValue are stored, so a version id can have no key in
            // the returned map; a repeated id just overwrites its own key.
            if (CollectionUtils.checkForValue(projectDocs)) {
                result.put(versionId, projectDocs);
            }
        }
        return result;
    }

    private Collection<ProjectDoc> loadByVersionId(String versionId) {
        Collection<ProjectDoc> result = new ArrayList<>();
        // An empty Optional from getAll gives an empty list, not an error; otherwise each project
        // adds at most one entry, so two projects both holding version v give two entries.
        Optional<Collection<Project>> projects = datamodel.getAll(EntityType.PROJECT);
        if (!projects.isPresent()) {
            return result;
        }
        for (Project o : projects.get()) {
            Optional<ProjectDoc> projectDoc = loadByProjectIdAndVersionId(o.getObjectID(), versionId);
            projectDoc.ifPresent(result::add);
        }
        return result;
    }
}
