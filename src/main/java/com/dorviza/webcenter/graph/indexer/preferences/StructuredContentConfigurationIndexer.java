/*
 * Links the structured-content section of the global preferences to the saved searches and
 * dashboards it stores by ID. Both methods read the same ResolvedStructuredContentConfig from
 * getStructuredContentConfigs and do nothing when it is null. indexDependencies stops early
 * through the inherited handleMissingLicense when the config reports no license. Otherwise it
 * sends each of eight saved-search IDs and two dashboard IDs that pass the IdGenerator format
 * check to linkTargetByID. afterImportDependents passes the same ten getter and setter pairs to
 * ImportUtils.convertTargetIdentifier, which receives the setter and so can replace each stored
 * value.
 */
package com.dorviza.webcenter.graph.indexer.preferences;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.dorviza.webcenter.profile.defaults.GlobalPreferences;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.structuredcontent.ResolvedStructuredContentConfig;

/**
 * Dependencies indexing for structured content configuration
 *
 */
public class StructuredContentConfigurationIndexer extends PreferencesIndexer {

    /**
     * The key handed to handleMissingLicense when the config reports no license; no link is
     * recorded in that case.
     */
    private static final String NO_SCM_LICENSE_MSG = "NO_SCM_LICENSE_MSG";

    /**
     * A config without the license gets no links at all, even if its ID fields are filled. Ten
     * fields are checked one by one, so a field that fails the check does not stop the ones after
     * it.
     */
    @Override
    public void indexDependencies(GlobalPreferences globalPreferences, EntityReference ref, DependencyIndexer indexer) {
        ResolvedStructuredContentConfig data = globalPreferences.getStructuredContentConfigs();
        if (data == null) {
            return;
        }

        if (!data.hasScmLicense()) {
            handleMissingLicense(globalPreferences, ref, indexer, NO_SCM_LICENSE_MSG);
            return;
        }

        // The format check lets unset or malformed values pass without a link. For example, if
        // only the Reuse and Graphic fields hold valid IDs, exactly two savedSearch links are
        // recorded.
        if (IdGenerator.isIDFormat(data.getStructContentSavedSearchIDReuse())) {
            EntityTypes.savedSearch.linkTargetByID(ref, data.getStructContentSavedSearchIDReuse(), indexer);
        }

        if (IdGenerator.isIDFormat(data.getStructContentSavedSearchIDNew())) {
            EntityTypes.savedSearch.linkTargetByID(ref, data.getStructContentSavedSearchIDNew(), indexer);
        }

        if (IdGenerator.isIDFormat(data.getStructContentSavedSearchIDArtworkTemplate())) {
            EntityTypes.savedSearch.linkTargetByID(ref, data.getStructContentSavedSearchIDArtworkTemplate(), indexer);
        }

        if (IdGenerator.isIDFormat(data.getStructContentSavedSearchIDMappedArtworkTemplate())) {
            EntityTypes.savedSearch.linkTargetByID(ref, data.getStructContentSavedSearchIDMappedArtworkTemplate(), indexer);
        }

        if (IdGenerator.isIDFormat(data.getStructContentSavedSearchIDGraphic())) {
            EntityTypes.savedSearch.linkTargetByID(ref, data.getStructContentSavedSearchIDGraphic(), indexer);
        }

        if (IdGenerator.isIDFormat(data.getStructContentSavedSearchIDPCM())) {
            EntityTypes.savedSearch.linkTargetByID(ref, data.getStructContentSavedSearchIDPCM(), indexer);
        }

        if (IdGenerator.isIDFormat(data.getStructContentSavedSearchIDSegments())) {
            EntityTypes.savedSearch.linkTargetByID(ref, data.getStructContentSavedSearchIDSegments(), indexer);
        }

        if (IdGenerator.isIDFormat(data.getStructContentSavedSearchIDConref())) {
            EntityTypes.savedSearch.linkTargetByID(ref, data.getStructContentSavedSearchIDConref(), indexer);
        }

        // The two dashboard fields go through EntityTypes.dashboard rather than savedSearch, so
        // each ID is linked as the matching entity type.
        if (IdGenerator.isIDFormat(data.getDashboardRoot())) {
            EntityTypes.dashboard.linkTargetByID(ref, data.getDashboardRoot(), indexer);
        }
        
        if (IdGenerator.isIDFormat(data.getDashboardFocus())) {
            EntityTypes.dashboard.linkTargetByID(ref, data.getDashboardFocus(), indexer);
        }
    }

    /**
     * There is no license check and no ID-format check here, so every one of the ten fields is
     * offered for conversion. A field added to the config needs an entry both here and in
     * indexDependencies, or indexing and import will cover different sets.
     */
    @Override
    public void afterImportDependents(EntityReference sourceReference, GlobalPreferences globalPreferences, DependencyImporter importer) {
        ResolvedStructuredContentConfig data = globalPreferences.getStructuredContentConfigs();
        if (data == null) {
            return;
        }

        // Each call gets the getter to read the current identifier and the setter to write a
        // converted one back into the same config object.
        ImportUtils.convertTargetIdentifier(EntityTypes.savedSearch, data::getStructContentSavedSearchIDReuse, data::setStructContentSavedSearchIDReuse, importer, "", sourceReference);
        ImportUtils.convertTargetIdentifier(EntityTypes.savedSearch, data::getStructContentSavedSearchIDNew, data::setStructContentSavedSearchIDNew, importer, "", sourceReference);
        ImportUtils.convertTargetIdentifier(EntityTypes.savedSearch, data::getStructContentSavedSearchIDArtworkTemplate, data::setStructContentSavedSearchIDArtworkTemplate, importer, "", sourceReference);
        ImportUtils.convertTargetIdentifier(EntityTypes.savedSearch, data::getStructContentSavedSearchIDMappedArtworkTemplate, data::setStructContentSavedSearchIDMappedArtworkTemplate, importer, "", sourceReference);
        ImportUtils.convertTargetIdentifier(EntityTypes.savedSearch, data::getStructContentSavedSearchIDGraphic, data::setStructContentSavedSearchIDGraphic, importer, "", sourceReference);
        ImportUtils.convertTargetIdentifier(EntityTypes.savedSearch, data::getStructContentSavedSearchIDPCM, data::setStructContentSavedSearchIDPCM, importer, "", sourceReference);
        ImportUtils.convertTargetIdentifier(EntityTypes.savedSearch, data::getStructContentSavedSearchIDSegments, data::setStructContentSavedSearchIDSegments, importer, "", sourceReference);
        ImportUtils.convertTargetIdentifier(EntityTypes.savedSearch, data::getStructContentSavedSearchIDConref, data::setStructContentSavedSearchIDConref, importer, "", sourceReference);
        ImportUtils.convertTargetIdentifier(EntityTypes.dashboard, data::getDashboardRoot, data::setDashboardRoot, importer, "", sourceReference);
        ImportUtils.convertTargetIdentifier(EntityTypes.dashboard, data::getDashboardFocus, data::setDashboardFocus, importer, "", sourceReference);
    }
}
