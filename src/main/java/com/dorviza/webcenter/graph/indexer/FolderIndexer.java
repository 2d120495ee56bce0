/*
 * Indexes and imports folders. Indexing links a folder to its project or template, workflow
 * connection, thumbnail file pointer, permitted users, and permitted groups or roles, then lets
 * ApprovalRuleHandler index its approval rule. Each link is made only when the stored value passes
 * IdGenerator.isIDFormat, so empty or non-ID values are skipped. On import, an existing real
 * folder first has its group permissions loaded. After its dependents are imported, the folder's
 * references are converted to identifiers in the target system, its thumbnail file is imported,
 * and its approval rule is handled.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.configuration.migration.FolderThumbnailFileImporter;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EdgeType;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypeHandler;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.indexer.nested.ApprovalRuleHandler;
import com.dorviza.webcenter.graph.loader.IFolderLoader;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.dorviza.webcenter.graph.utils.IndexUtils;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.FolderGroupPermission;
import com.dorviza.webcenter.src.root.FolderUserPermission;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.google.inject.Inject;

import java.util.Optional;

public class FolderIndexer implements IIndex<Folder>, IImport<Folder> {

    @Inject
    protected IFolderLoader folderLoader;

    @Inject
    private ApprovalRuleHandler approvalRuleHandler;

    @Override
    public EntityReference getReference(Folder data) {
        return EntityTypes.folder.reference(data);
    }

    @Override
    public void indexDependencies(Folder data, EntityReference ref, DependencyIndexer indexer) {
        if (IdGenerator.isIDFormat(data.getProjectID())) {
            // A folder's project ID may point at either a project or a template, so both types are
            // offered to the lookup.
            IndexUtils.linkTargetByID(ref, data.getProjectID(), indexer, EntityTypes.project, EntityTypes.template);
        }

        if (IdGenerator.isIDFormat(data.getLanConfig())) {
            EntityTypes.workflowConnection.linkTargetByID(ref, data.getLanConfig(), indexer);
        }

        if (IdGenerator.isIDFormat(data.getThumbnailRemoteID())) {
            // The THUMBNAIL edge type marks this file pointer as the folder's thumbnail rather
            // than a generic file link.
            EntityTypes.filePointer.linkTargetByID(ref, data.getThumbnailRemoteID(), EdgeType.THUMBNAIL, indexer);
        }

        // Permissions come from folderLoader rather than from the folder object, so they are
        // loaded again on every indexing call.
        for (FolderUserPermission perm : folderLoader.loadUserPermissions(data)) {
            if (IdGenerator.isIDFormat(perm.getUserID())) {
                IndexUtils.linkTargetByID(ref, perm.getUserID(), indexer, EntityTypes.user);
            }
        }

        for (FolderGroupPermission perm : folderLoader.loadGroupPermissions(data)) {
            if (IdGenerator.isIDFormat(perm.getGroupID())) {
                // A group permission's ID can name either a group or a role, so both types are
                // offered.
                IndexUtils.linkTargetByID(ref, perm.getGroupID(), indexer, EntityTypes.group, EntityTypes.role);
            }
        }
        // The approval rule is indexed after all permission links, against the same folder node.
        approvalRuleHandler.indexRule(data, ref, indexer);
    }

    @Override
    public void beforeImportDependents(EntityReference ref, Optional<ImportData<Folder>> existingData, DependencyImporter importer) {
        // Runs only for an existing folder that is not a placeholder. loadGroupPermissions is
        // called only for its effect on that folder, and its return value is thrown away.
        existingData.filter(d -> !d.isPlaceHolder()).map(ImportData::getData).ifPresent(folderLoader::loadGroupPermissions);
    }

    @Override
    public void afterImportDependents(EntityReference ref, Folder data, DependencyImporter importer) {
        // The project or template ID goes through requireTargetIdentifier, while the workflow
        // connection after it only goes through tryConvertTargetIdentifier.
        ImportUtils.requireTargetIdentifier(data::getProjectID, data::setProjectID, importer, ref,
                new EntityTypeHandler[]{EntityTypes.project, EntityTypes.template});
        ImportUtils.tryConvertTargetIdentifier(EntityTypes.workflowConnection, data::getLanConfig, data::setLanConfig,
                importer, "", ref);
        // Gets the thumbnail importer from the dependency importer and imports the folder's
        // thumbnail file under this folder's reference.
        importer.getInstance(FolderThumbnailFileImporter.class).importFile(ref, data);

        // a group permission may refer to either a group or a role
        if (CollectionUtils.checkForValue(data.getGroupPermissions())) {
            // Guarded by checkForValue, so a missing or empty permission list is skipped. Each
            // permission's group ID is rewritten in place through its setter.
            data.getGroupPermissions().forEach(perm -> ImportUtils.tryConvertTargetIdentifier(perm::getGroupID, perm::setGroupID, importer, ref,
                    new EntityTypeHandler[]{EntityTypes.group, EntityTypes.role}));
        }

        // The approval rule is handled only when castResolved returns a resolved folder and that
        // folder actually has a rule.
        EntityTypes.folder.castResolved(data).ifPresent(resolvedFolder -> {
            resolvedFolder.getApprovalRule().ifPresent(rule -> approvalRuleHandler.afterImportDependents(ref, rule, importer));
        });
    }
}
