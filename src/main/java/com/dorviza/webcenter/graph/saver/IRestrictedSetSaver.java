/*
 * Builds an empty restricted set from a reference plus the imported source set, keeping the
 * source's attribute type.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.utils.IndexUtils;
import com.dorviza.webcenter.src.root.RestrictedSet;

import java.util.Optional;

public interface IRestrictedSetSaver extends IEntitySaver<RestrictedSet> {
    default RestrictedSet createEmpty(EntityReference reference, Optional<RestrictedSet> sourceData) {
        // Source data is needed here because the attribute type is copied from it, so
        // IndexUtils.validateImportData is called first to obtain the source set.
        RestrictedSet sourceRS = IndexUtils.validateImportData(reference, sourceData);
        RestrictedSet result = new RestrictedSet();
        result.setName(reference.getKey());
        result.setAttributeTypeID(sourceRS.getAttributeTypeID());
        return result;
    }
}
