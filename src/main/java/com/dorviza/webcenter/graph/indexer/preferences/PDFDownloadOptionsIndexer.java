/*
 * Handles the two approval-stamp attribute fields in PDF download options, each a comma-separated
 * string of attribute IDs. Indexing splits each string and links every ID as an attribute. Import
 * maps each ID through the importer to its target ID and writes the joined result back through the
 * matching setter. Both paths return early when PDF download options are absent and share
 * splitAttributeIds.
 */
package com.dorviza.webcenter.graph.indexer.preferences;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.ResolvedProfileDefault;
import com.dorviza.webcenter.profile.defaults.GlobalPreferences;
import com.dorviza.webcenter.src.root.PDFDownloadOptions;

import java.util.Arrays;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PDFDownloadOptionsIndexer extends PreferencesIndexer {

    @Override
    public void indexDependencies(GlobalPreferences globalPreferences, EntityReference ref, DependencyIndexer indexer) {
        PDFDownloadOptions options = globalPreferences.getPdfDownloadOptions();
        if (options == null) {
            return;
        }

        // The approval stamp settings are used without a null check, so they must be present
        // whenever options exist.
        ResolvedProfileDefault data = options.getApprovalStampSettings();

        indexAttributesByID(ref, data.getApprovalInfoDocumentAttributes(), indexer);
        indexAttributesByID(ref, data.getApprovalInfoProjectAttributes(), indexer);
    }

    @Override
    public void afterImportDependents(EntityReference sourceReference, GlobalPreferences globalPreferences, DependencyImporter importer) {
        PDFDownloadOptions data = globalPreferences.getPdfDownloadOptions();
        if (data == null) {
            return;
        }

        ResolvedProfileDefault approvalStampSettings = data.getApprovalStampSettings();

        convertAttributesByID(approvalStampSettings.getApprovalInfoDocumentAttributes(), importer, approvalStampSettings::setApprovalInfoDocumentAttributes);
        convertAttributesByID(approvalStampSettings.getApprovalInfoProjectAttributes(), importer, approvalStampSettings::setApprovalInfoProjectAttributes);
    }

    private void indexAttributesByID(EntityReference ref, String attributeIds, DependencyIndexer indexer) {
        // A blank string links nothing; otherwise every piece is linked by ID without an ID-format
        // check.
        if (!StringUtils.checkForValue(attributeIds)) {
            return;
        }

        splitAttributeIds(attributeIds).forEach(attributeId -> EntityTypes.attribute.linkTargetByID(ref, attributeId, indexer));
    }

    private void convertAttributesByID(String attributeIds, DependencyImporter importer, Consumer<String> setter) {
        if (!StringUtils.checkForValue(attributeIds)) {
            return;
        }

        // For "a, b,c" with a mapped to x, c mapped to z and b unmapped, the result is "x,z".
        // Unmapped IDs are dropped without a warning, and blank target IDs are filtered out.
        String convertedAttributeIds = splitAttributeIds(attributeIds)
                .flatMap(attributeId -> importer.tryGetTargetBySourceId(EntityType.ATTRIBUTE, attributeId).map(EntityReference::getId).stream())
                .filter(StringUtils::checkForValue)
                .collect(Collectors.joining(","));

        // When no ID maps, the setter receives "" and the field is cleared. A blank input returns
        // earlier, so the stored value is kept.
        setter.accept(convertedAttributeIds);
    }

    /**
     * Trims each piece and drops empty ones: " a,,b " yields "a" and "b".
     */
    public static Stream<String> splitAttributeIds(String attributeIds) {
        return Arrays.stream(attributeIds.split(","))
                .map(String::trim)
                .filter(StringUtils::checkForValue);
    }
}
