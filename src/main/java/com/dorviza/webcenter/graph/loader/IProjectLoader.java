/*
 * Loads Project entities by key or id and, for a given project, its related data: characteristics,
 * attributes, folders, documents, tasks, members, permissions, document types, statuses,
 * notifications, an optional workflow connection and creation role setups. Attribute lookups take
 * a predicate so callers can narrow the result. Creation role setups are restricted to a given set
 * of role ids. One lookup works from a project id string rather than a Project. A default helper
 * post-processes document type autonaming settings in place.
 */
package com.dorviza.webcenter.graph.loader;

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

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

public interface IProjectLoader extends IEntityLoader<Project> {
    Collection<ProjectCharacteristic> loadProjectCharacteristics(Project project);

    Collection<ProjectAttribute> loadProjectAttributes(Project project, Predicate<ProjectAttribute> predicate);

    Collection<Folder> loadProjectFolders(Project project);

    Collection<ProjectDoc> loadProjectDocuments(Project project);

    Collection<ProjectWcTask> loadNonStartedTasks(Project project);

    Collection<ProjectWcTask> loadAllTasks(Project project);

    Collection<ProjectGroupMember> loadProjectGroupMembers(Project project);

    Collection<ProjectUserMember> loadProjectUserMembers(Project project);

    Collection<ProjectUserPermission> loadUserPermissions(Project project);

    Collection<ProjectGroupPermission> loadGroupPermissions(Project project);

    Collection<DocTypeAutonaming> loadAllDoctypes(Project project);

    Collection<ProjectStatusesList> loadProjectStatuses(Project project);

    Collection<ProjectWcEvent> loadProjectNotifications(Project project);

    Optional<ProjectWorkflow> loadProjectWorkflowConnection(Project project, boolean loadIncludedProperties);

    Collection<ProjectCreationRolesSetup> loadProjectCreationRolesSetup(Project project, Set<String> roleIds);

    List<ProjectDoc> fetchProjectDocsWithVersionID(String projectId);

    /**
     * Mutates the given list's elements and returns that same list, so it can be chained after
     * loadAllDoctypes; an empty list comes back unchanged and a null list throws
     * NullPointerException in the loop.
     */
    default List<DocTypeAutonaming> clearAutonamingSettingsOnDefault(List<DocTypeAutonaming> allDoctypes) {
        // Each setting whose option is 0 or 2 gets its values reset
        for (DocTypeAutonaming projectDocumentType : allDoctypes) {
            // The four option checks are independent; for example, autoNameOption 1 with
            // categoryOption 2 keeps prefix, suffix, scope and counter length but clears
            // categoryID.
            if (projectDocumentType.getAutoNameOption() == 0 || projectDocumentType.getAutoNameOption() == 2) {
                projectDocumentType.setPrefix("");
                projectDocumentType.setSuffix("");
                projectDocumentType.setAutoNameScope(0);
                projectDocumentType.setCounterLength(0);
            }

            // Only categoryID is touched here, and it is set to an empty string rather than null.
            if (projectDocumentType.getCategoryOption() == 0 || projectDocumentType.getCategoryOption() == 2) {
                projectDocumentType.setCategoryID("");
            }

            // Resets the new-document task type id alone; the version task type id is decided by
            // its own option below.
            if (projectDocumentType.getStartTaskNewOption() == 0 || projectDocumentType.getStartTaskNewOption() == 2) {
                projectDocumentType.setStartTaskNewTaskTypeID("");
            }

            if (projectDocumentType.getStartTaskVersionOption() == 0 || projectDocumentType.getStartTaskVersionOption() == 2) {
                projectDocumentType.setStartTaskVersionTaskTypeID("");
            }
        }

        // The return value is the argument itself, not a copy.
        return allDoctypes;
    }
}
