/*
 * Indexes characteristics by their full path, which is a concatenation of fixed-length node IDs,
 * and on import rewrites that path node by node to target IDs.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.dorviza.webcenter.src.root.Characteristic;

public class CharacteristicIndexer implements IIndex<Characteristic>, IImport<Characteristic> {

    @Override
    public EntityReference getReference(Characteristic data) {
        return EntityTypes.characteristic.reference(data);
    }

    @Override
    public void indexDependencies(Characteristic data, EntityReference ref, DependencyIndexer indexer) {

        // # LINK TARGET: PARENT (the full path is a chain of 16-character IDs, the last one is the parent)
        if (StringUtils.checkForValue(data.getFullPath()) && data.getFullPath().length() % Characteristic.NODE_LENGTH == 0) {
            // Paths that fail checkForValue, or that are not a whole number of nodes long, are not
            // linked. For example, a 48-character path with 16-character nodes takes its last 16
            // characters as the linked ID.
            String path = data.getFullPath();
            String parent = path.substring(path.length() - Characteristic.NODE_LENGTH);
            EntityTypes.characteristic.linkTargetByID(ref, parent, indexer);
        }

    }

    @Override
    public void afterImportDependents(EntityReference ref, Characteristic data, DependencyImporter importer) {
        // Resolve path

        if (StringUtils.checkForValue(data.getFullPath()) && data.getFullPath().length() % Characteristic.NODE_LENGTH == 0) {
            // The guard matches the one used in indexing, so only paths that produced a link are
            // rewritten; other paths stay as imported.
            StringBuilder newFullPath = new StringBuilder();
            String path = data.getFullPath();

            // Each pass cuts one node off the front and appends its target ID, so node order is
            // kept; three nodes mean three lookups.
            while (path.length() > 0) {
                String next = path.substring(0, Characteristic.NODE_LENGTH);
                path = path.substring(Characteristic.NODE_LENGTH);

                EntityReference targetReference = ImportUtils.getTargetById(EntityType.CHARACTERISTIC, next, ref, importer);
                newFullPath.append(targetReference.getId());
            }

            data.setFullPath(newFullPath.toString());
        }

    }

}
