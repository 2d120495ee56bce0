/*
 * Compares a source and a target folder for migration, covering its scalar fields and three nested
 * lists: user permissions, group role permissions and approval rules. Each nested list has its own
 * DifferenceCollection, created when the object is built. The compare* callbacks feed item pairs
 * into these collections, and either side of a pair may be empty; each pair is handled by its own
 * item comparison and label. The thumbnail is identified by the file hash of the folder's file
 * pointer. The owning project is found through the entity graph, with a template as the fallback.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.FolderComparator;
import com.dorviza.webcenter.filestore.FilePointer;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.migration.compare.nested.ComplexApprovalRuleComparison;
import com.dorviza.webcenter.src.root.ComplexApprovalRule;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectGroupPermission;
import com.dorviza.webcenter.src.root.ProjectUserPermission;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Optional;

public class FolderComparison extends ConfigWithSubListsComparison<Folder> implements FolderComparator {

    /**
     * Field keys in display order; the last three name the nested lists backed by the collections
     * below.
     */
    public static final Collection<String> fields = ImmutableList
            .copyOf(new String[] { "NAME", "DESCRIPTION", "THUMBNAIL", "TOTAL_DOCS", "LAN_CONFIG", "USER_PERMISSIONS", "GROUP_ROLE_PERMISSIONS",
                    "FOLDER_APPROVAL_SETUP" });

    private final DifferenceCollection userPermissionDifferences = createListCollection("USER_PERMISSIONS", ProjectUserPermissionComparison.fields);

    private final DifferenceCollection groupPermissionDifferences = createListCollection("GROUP_ROLE_PERMISSIONS", ProjectGroupPermissionComparison.fields);

    private final DifferenceCollection approvalSetupDifferences = createListCollection("FOLDER_APPROVAL_SETUP", ComplexApprovalRuleComparison.fields);

    public FolderComparison(final Folder source, final Folder target) {
        super(source, target);
    }

    @Override
    public Optional<Project> getProject(final Folder folder) {
        // A folder belongs either to a project or to a template
        Optional<Project> project = incoming(folder, folder, EntityTypes.project).findFirst();
        // If no project points at the folder, look for a template instead and keep it only if it
        // casts to a project; otherwise the result is empty.
        if (!project.isPresent()) {
            project = incoming(folder, folder, EntityTypes.template).findFirst().flatMap(EntityTypes.project::cast);
        }
        return project;
    }

    @Override
    public void compareGroupPermission(final Optional<ProjectGroupPermission> obj1, final Optional<ProjectGroupPermission> obj2) {
        // Each entry in the group permission list is labelled by the permission's member ID.
        addDifference(groupPermissionDifferences, obj1, obj2, ProjectGroupPermissionComparison::new, ProjectGroupPermission::getMemberID);
    }

    @Override
    public void compareUserPermission(final Optional<ProjectUserPermission> obj1, final Optional<ProjectUserPermission> obj2) {
        addDifference(userPermissionDifferences, obj1, obj2, ProjectUserPermissionComparison::new, ProjectUserPermission::getMemberID);
    }

    @Override
    public void compareApprovalRule(final Optional<ComplexApprovalRule> obj1, final Optional<ComplexApprovalRule> obj2) {
        // Every approval rule gets the same constant label, so this list does not tell rules apart
        // by key.
        addDifference(approvalSetupDifferences, obj1, obj2, ComplexApprovalRuleComparison::new, r -> "FOLDER_APPROVAL_SETUP");
    }

    @Override
    public String getThumbnailHash(final Folder source) {
        // Follows the folder's first outgoing file pointer; a folder with no file pointer yields
        // null.
        return outgoing(source, source, EntityTypes.filePointer).findFirst().map(FilePointer::getFileHash).orElse(null);
    }

    @Override
    public void handleNameDifference(final Folder obj1, final Folder obj2) {
        addDifference("NAME", obj1.getName(), obj2.getName());
    }

    @Override
    public void handleDescriptionDifference(final Folder obj1, final Folder obj2) {
        addDifference("DESCRIPTION", obj1.getDescription(), obj2.getDescription());
    }

    @Override
    public void handleProjIDDifference(final Folder obj1, final Folder obj2) {
        // N/A
    }

    @Override
    public void handleThumbnailDifference(final Folder obj1, final Folder obj2) {
        // Both sides are recorded as the fixed label BINARY_DATA instead of the image bytes, so
        // the entry only marks that the thumbnail differs.
        addDifference("THUMBNAIL", "BINARY_DATA", "BINARY_DATA");
    }

    @Override
    public void handleTotalDocsDifference(final Folder obj1, final Folder obj2) {
        addDifference("TOTAL_DOCS", obj1.getTotalDocs(), obj2.getTotalDocs());
    }

    @Override
    public void handleLANConfigDifference(final Folder obj1, final Folder obj2) {
        addDifference("LAN_CONFIG", obj1.getLanConfig(), obj2.getLanConfig());
    }
}
