/*
 * Indexes and imports Group entities under the role entity type. Indexing links the viewer
 * workspace when it is in ID format, and links every assignee role in the rights returned by
 * loadManagedRoles with ASSIGNEE edges. On import, the rights are loaded against the source graph
 * and their assignee IDs are mapped into the target. The viewer workspace is converted last.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EdgeType;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.loader.IRoleLoader;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.RoleToRoleAssignRight;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.google.inject.Inject;

import java.util.Optional;

public class RoleIndexer implements IIndex<Group>, IImport<Group> {

    @Inject
    IRoleLoader loader;

    @Override
    public EntityReference getReference(Group data) {
        return EntityTypes.role.reference(data);
    }

    @Override
    public void indexDependencies(Group data, EntityReference ref, DependencyIndexer indexer) {
        if (IdGenerator.isIDFormat(data.getViewerWorkspace())) {
            EntityTypes.workspace.linkTargetByID(ref, data.getViewerWorkspace(), indexer);
        }

        // Every right is linked here, including one whose assignee is the role itself.
        for (RoleToRoleAssignRight right : loader.loadManagedRoles(data)) {
            EntityTypes.role.linkTargetByID(ref, right.getAssigneeRoleId(), EdgeType.ASSIGNEE,
                    indexer);
        }
    }

    @Override
    public void beforeImportDependents(EntityReference sourceReference, Optional<ImportData<Group>> existingData,
            DependencyImporter importer) {
        // The returned rights are not kept; only the call on the existing role is made.
        existingData.map(ImportData::getData).ifPresent(role -> loader.loadManagedRoles(role));
    }

    @Override
    public void afterImportDependents(EntityReference sourceReference, Group data,
            DependencyImporter importer) {
        // This overload also takes the importer's source graph, unlike the one used while
        // indexing.
        for (RoleToRoleAssignRight right : loader.loadManagedRoles(data, importer.getSourceGraph())) {
            // A right that points back at the role itself is skipped, so its own ID never goes
            // through requireTargetIdentifier. For role R with rights to R and S, only S is
            // mapped.
            if (!right.getAssigneeRoleId().equals(data.getObjectID())) {
                ImportUtils.requireTargetIdentifier(EntityTypes.role, right::getAssigneeRoleId,
                        right::setAssigneeRoleId, importer, sourceReference);
            }
        }

        // Unlike the assignee IDs, the workspace goes through convertTargetIdentifier and is not
        // checked for ID format first.
        ImportUtils.convertTargetIdentifier(EntityTypes.workspace, data::getViewerWorkspace,
                data::setViewerWorkspace, importer, sourceReference);
    }
}
