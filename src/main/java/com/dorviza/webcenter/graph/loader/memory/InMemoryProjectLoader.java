/*
 * Serves projects from the in-memory model and answers queries about their documents, attributes,
 * folders, tasks, members and settings. Project documents follow a two-step order. First,
 * storeDetails snapshots each project's and template's document list into projectDocsStore, keyed
 * by name. Later, loadProjectDocuments refills a project's own list from that snapshot, so calling
 * it before storeDetails leaves the list empty. Several loaders read the resolved project form and
 * fall back to the resolved template form. Some loaders change the passed project in place.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypeHandler;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.ResolvedProject;
import com.dorviza.webcenter.graph.data.ResolvedProjectDoc;
import com.dorviza.webcenter.graph.data.ResolvedTemplate;
import com.dorviza.webcenter.graph.loader.IProjectLoader;
import com.dorviza.webcenter.graph.utils.IndexUtils;
import com.dorviza.webcenter.projectworkflow.ProjectWorkflow;
import com.dorviza.webcenter.src.root.DocTypeAutonaming;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectAttribute;
import com.dorviza.webcenter.src.root.ProjectCharacteristic;
import com.dorviza.webcenter.src.root.ProjectCreationRolesSetup;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.dorviza.webcenter.src.root.ProjectGroupMember;
import com.dorviza.webcenter.src.root.ProjectGroupPermission;
import com.dorviza.webcenter.src.root.ProjectStatusesList;
import com.dorviza.webcenter.src.root.ProjectUserMember;
import com.dorviza.webcenter.src.root.ProjectUserPermission;
import com.dorviza.webcenter.src.root.ProjectWcEvent;
import com.dorviza.webcenter.src.root.ProjectWcTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class InMemoryProjectLoader extends InMemoryLoader<Project> implements IProjectLoader {
    /**
     * Maps a project or template name to the document entries captured by storeProjectDocs. A
     * project and a template with the same name share one slot.
     */
    private final Map<String, Collection<ProjectDoc>> projectDocsStore = new HashMap<>();

    @Override
    protected EntityType getType() {
        return EntityType.PROJECT;
    }

    /**
     * Store copies of all {@link ProjectDoc}'s belonging to a {@link Project} in this loader, keyed by project name,
     * for later use in loadProjectDocuments.
     *
     * @see InMemoryProjectLoader#loadProjectDocuments
     */
    private void storeProjectDocs(Project project) {
        // computeIfAbsent keeps the first snapshot for a name, so a repeat store for that name
        // leaves the earlier list as it is. The stored list comes from toList and cannot be
        // modified.
        projectDocsStore.computeIfAbsent(project.getName(),
                pName -> project.getDocumentList().stream()
                        .map(ResolvedProjectDoc::new)
                        .map(ProjectDoc.class::cast)
                        .toList()
        );
    }

    /**
     * Stores the ProjectDoc details of all projects and templates.
     */
    public void storeDetails() {
        // Projects are stored before templates, so on a name clash the project's documents win.
        storeDetails(EntityType.PROJECT, EntityType.TEMPLATE);
    }

    /**
     * Stores the ProjectDoc details of all entities of the given types.
     */
    public void storeDetails(EntityType ...types) {
        for (EntityType t : types) {
            // Each entity goes through the type's handler safeCast before its documents are
            // stored. A type the model has nothing for is skipped.
            EntityTypeHandler<Project> handler = EntityTypes.getHandler(t);
            datamodel.getAll(t).ifPresent(projects -> projects.stream()
                    .map(handler::safeCast)
                    .forEach(this::storeProjectDocs)
            );
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<ProjectAttribute> loadProjectAttributes(Project project, Predicate<ProjectAttribute> filter) {
        // Filters into a new Vector and installs it on the project, so the attributes the filter
        // rejects are dropped from the project itself. A later call with a broader filter cannot
        // bring them back.
        Vector<ProjectAttribute> result = project.getAttributeList().stream()
                .filter(filter)
                .collect(Collectors.toCollection(Vector::new));

        // The project keeps only the filtered attributes from here on.
        project.setAttributeList(result);

        return project.getAttributeList();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<ProjectCharacteristic> loadProjectCharacteristics(Project project) {
        // An absent characteristic list yields an empty list; the raw cast lets that list stand in
        // for ProjectCharacteristic.
        return (Collection) project.getCharacteristicList().orElse(Collections.emptyList());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<Folder> loadProjectFolders(Project project) {
        // Scans every folder in the model and keeps, in a new list, those whose project id equals
        // this project's object id. No folder collection at all gives an empty immutable list.
        Optional<Collection<Folder>> folders = datamodel.getAll(EntityType.FOLDER);

        if (folders.isEmpty()) {
            return Collections.emptyList();
        }

        List<Folder> result = new ArrayList<>();

        folders.get().stream()
                .filter(f -> f.getProjectID().equals(project.getObjectID()))
                .forEach(result::add);

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<ProjectDoc> loadProjectDocuments(Project project) {
        // The project's own list is cleared and refilled, so any entries missing from the stored
        // snapshot are lost. Each stored entry is wrapped in a new ResolvedProjectDoc before it is
        // added. A project whose name was never stored ends up with an empty document list.
        List<ProjectDoc> result = project.getDocumentList();
        result.clear();
        projectDocsStore.getOrDefault(project.getName(), Collections.emptyList()).stream()
                .map(ResolvedProjectDoc::new)
                .map(ProjectDoc.class::cast)
                .forEach(result::add);
        return project.getDocumentList();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<ProjectWcTask> loadNonStartedTasks(Project project) {
        // Follows the project's outgoing graph links, keeps the TASK links and resolves each one
        // to its entity. A link that doesn't resolve throws the exception built by
        // IndexUtils.noSuchEntityException. loadAllTasks uses the same traversal.
        return datamodel.getGraph().outgoing(EntityTypes.getHandler(project).reference(project))
                .filter(EntityType.TASK)
                .map(l -> (ProjectWcTask) datamodel.getReference(l).orElseThrow(() -> IndexUtils.noSuchEntityException(l)))
                .toList();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<ProjectWcTask> loadAllTasks(Project project) {
        return datamodel.getGraph().outgoing(EntityTypes.getHandler(project).reference(project))
                .filter(EntityType.TASK)
                .map(l -> (ProjectWcTask) datamodel.getReference(l).orElseThrow(() -> IndexUtils.noSuchEntityException(l)))
                .toList();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<ProjectGroupMember> loadProjectGroupMembers(Project project) {
        return project.getGroupMemberList();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<ProjectUserMember> loadProjectUserMembers(Project project) {
        return project.getUserMemberList();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<ProjectUserPermission> loadUserPermissions(Project project) {
        return project.getUserPermissions();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<ProjectGroupPermission> loadGroupPermissions(Project project) {
        return project.getGroupPermissions();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<DocTypeAutonaming> loadAllDoctypes(Project project) {
        return clearAutonamingSettingsOnDefault(project.getDocTypeAutonamingSettingsList());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<ProjectStatusesList> loadProjectStatuses(Project project) {
        // The template branch inside orElse runs even when the project branch succeeds. The result
        // is null when the object resolves to neither form.
        return EntityTypes.project.castResolved(project).map(ResolvedProject::getProjectStatuses)
                .orElse((Collection) EntityTypes.template.castResolved(project).map(ResolvedTemplate::getProjectStatuses)
                        .orElse(null));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<ProjectWcEvent> loadProjectNotifications(Project project) {
        // Flat-maps because each resolved form returns an optional list. The result is null when
        // neither form supplies one.
        return (Collection) EntityTypes.project.castResolved(project).flatMap(ResolvedProject::getProjectWcEventsList)
                .orElse((List) EntityTypes.template.castResolved(project).flatMap(ResolvedTemplate::getProjectWcEventsList)
                        .orElse(null));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<ProjectWorkflow> loadProjectWorkflowConnection(Project project, boolean loadDeleted) {
        // Takes the resolved project's connection, else the resolved template's; an object of
        // neither form gives an empty result.
        return (Optional) EntityTypes.project.castResolved(project).map(ResolvedProject::getWorkflowConnection)
                .orElse(EntityTypes.template.castResolved(project).flatMap(ResolvedTemplate::getWorkflowConnection));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<ProjectCreationRolesSetup> loadProjectCreationRolesSetup(Project project, Set<String> roleIDs) {
        return (Collection) EntityTypes.project.castResolved(project).map(ResolvedProject::getProjectCreationRoleSetup)
                .orElse((List) EntityTypes.template.castResolved(project).map(ResolvedTemplate::getProjectCreationRoleSetup)
                        .orElse(null));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ProjectDoc> fetchProjectDocsWithVersionID(String versionID) {
        // A versionID without a value, per StringUtils.checkForValue, returns an empty list
        // without scanning.
        if (!StringUtils.checkForValue(versionID)) {
            return Collections.emptyList();
        }

        List<ProjectDoc> result = new ArrayList<>();
        // Scans every stored snapshot, projects and templates alike. It returns the stored entries
        // themselves, whereas loadProjectDocuments returns new wrappers.
        for (Collection<ProjectDoc> docs : projectDocsStore.values()) {
            docs.stream()
                    .filter(p -> p.getVersionID().equals(versionID))
                    .forEach(result::add);
        }

        return result;
    }
}
