/*
 * Handles the references held in each document type's autonaming settings within global
 * preferences: one category ID and two task type IDs, for the new-task and version-task start
 * tasks. Both overridden entry points return early when document type settings are absent.
 * Otherwise they visit every document type whose autonaming settings are present and delegate to
 * the overload that takes a DocTypeAutonaming. Indexing links only values in ID format, while
 * import passes all three fields to ImportUtils.convertTargetIdentifier.
 */
package com.dorviza.webcenter.graph.indexer.preferences;

import com.dorviza.webcenter.doctypes.DocTypeWrapper;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.dorviza.webcenter.profile.defaults.GlobalPreferences;
import com.dorviza.webcenter.src.root.DocTypeAutonaming;
import com.dorviza.webcenter.src.root.DocumentTypeSettings;
import com.dorviza.webcenter.src.util.IdGenerator;

public class DocumentTypePreferencesIndexer extends PreferencesIndexer {

    @Override
    public void indexDependencies(GlobalPreferences globalPreferences, EntityReference ref, DependencyIndexer indexer) {
        DocumentTypeSettings data = globalPreferences.getDocTypes();
        if (data == null) {
            return;
        }

        for (DocTypeWrapper docType : data.getDocumentTypesConfig()) {
            docType.getAutonameSettings().ifPresent(autonamingSetting -> indexDependencies(autonamingSetting, ref, indexer));
        }
    }

    /**
     * Public overload that works on a single autonaming setting. Each of the three IDs is checked
     * on its own, so one malformed value does not stop the others from being linked.
     */
    public void indexDependencies(DocTypeAutonaming docType, EntityReference ref, DependencyIndexer indexer) {
        if (IdGenerator.isIDFormat(docType.getCategoryID())) {
            EntityTypes.category.linkTargetByID(ref, docType.getCategoryID(), indexer);
        }

        // Both start-task fields point at task types, so one source can link two task type
        // targets, or the same one twice if both fields hold the same ID.
        if (IdGenerator.isIDFormat(docType.getStartTaskNewTaskTypeID())) {
            EntityTypes.taskType.linkTargetByID(ref, docType.getStartTaskNewTaskTypeID(), indexer);
        }

        if (IdGenerator.isIDFormat(docType.getStartTaskVersionTaskTypeID())) {
            EntityTypes.taskType.linkTargetByID(ref, docType.getStartTaskVersionTaskTypeID(), indexer);
        }
    }

    @Override
    public void afterImportDependents(EntityReference sourceReference, GlobalPreferences globalPreferences, DependencyImporter importer) {
        DocumentTypeSettings data = globalPreferences.getDocTypes();
        if (data == null) {
            return;
        }

        for (DocTypeWrapper docType : data.getDocumentTypesConfig()) {
            docType.getAutonameSettings().ifPresent(autonamingSetting -> afterImportDependents(sourceReference, autonamingSetting, importer));
        }
    }

    public void afterImportDependents(EntityReference ref, DocTypeAutonaming docType, DependencyImporter importer) {
        // Each field is converted through its getter/setter pair with the same "" argument. Unlike
        // indexing, there is no isIDFormat check here, so non-ID values are handled by
        // convertTargetIdentifier.
        ImportUtils.convertTargetIdentifier(EntityTypes.category, docType::getCategoryID, docType::setCategoryID, importer, "", ref);
        ImportUtils.convertTargetIdentifier(EntityTypes.taskType, docType::getStartTaskNewTaskTypeID, docType::setStartTaskNewTaskTypeID, importer, "", ref);
        ImportUtils.convertTargetIdentifier(EntityTypes.taskType, docType::getStartTaskVersionTaskTypeID, docType::setStartTaskVersionTaskTypeID, importer, "", ref);
    }
}
