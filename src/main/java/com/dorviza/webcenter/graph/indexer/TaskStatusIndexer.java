/*
 * Links a task status to its icon when indexing and maps the icon ID when importing.
 * validateKeepReference always excludes the Completed status itself and keeps only statuses whose
 * display order is no later than Completed's.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.dorviza.webcenter.src.root.WcStatus;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.util.Optional;

import static com.dorviza.webcenter.graph.EntityTypes.icon;

public class TaskStatusIndexer implements IIndex<WcStatus>, IImport<WcStatus> {

    @Override
    public EntityReference getReference(WcStatus data) {
        return EntityTypes.taskStatus.reference(data);
    }

    @Override
    public void indexDependencies(WcStatus data, EntityReference ref, DependencyIndexer indexer) {
        // The icon is linked by ID or, failing that, found by its name; the setter may replace the
        // icon ID, so the failed-lookup reference on the next line is built from the updated ID.
        EntityTypes.icon.linkTargetByIDOrTryFindByKey(ref, data.getIconID(), data.getIconName(), data::setIconID, indexer);
        updateFailedLookupSource(EntityType.ICON, ref, new EntityReference(null, EntityType.ICON, data.getIconID()), indexer);
    }

    @Override
    public boolean validateKeepReference(EntityReference sourceReference, WcStatus sourceObject, DependencyImporter importer) {
        if (sourceReference.getKey().equals("Completed")) {
            // skip the "Completed" status
            return false;
        }

        // keep all status that come prior to "Completed" in the display order
        Optional<WcStatus> completedStatus = importer.getOriginalObject(new EntityReference("Completed", EntityType.TASK_STATUS, "00001_0000000003"));
        // With Completed at order 5, a status at 3 or 5 is kept and one at 7 is dropped; if
        // Completed is not among the original objects, every status is kept.
        return completedStatus.map(status -> status.getDisplayOrder() >= sourceObject.getDisplayOrder())
                              .orElse(true);
    }

    @Override
    public void afterImportDependents(EntityReference sourceReference, WcStatus data, DependencyImporter importer) {
        ImportUtils.convertTargetIdentifier(icon,
                                            data::getIconID,
                                            iconID -> {
                                                data.setIconID(iconID);
                                                // When the converted icon ID is not a valid ID, the
                                                // icon name is cleared as well.
                                                if (!IdGenerator.isIDFormat(data.getIconID())) {
                                                    data.setIconName("");
                                                }
                                            },
                                            importer,
                                            sourceReference);
    }
}
