/*
 * Merges imported structured content configuration into the existing in-memory global preferences,
 * but only when both sides agree on the license flag. A mismatch is reported as an ERROR event
 * through the dependency importer's listener, if one is present, and nothing is copied. When both
 * are licensed, the saved-search IDs, dashboard settings and comment and permission options are
 * copied. When neither is licensed, nothing happens. In every case the existing object is
 * returned, and no exception is raised for the mismatch.
 */
package com.dorviza.webcenter.graph.loader.memory.preferences;

import com.dorviza.webcenter.enums.GlobalPreferenceType;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.importer.ImportEvent;
import com.dorviza.webcenter.graph.loader.memory.InMemoryGlobalPreferencesLoader;
import com.dorviza.webcenter.profile.defaults.GlobalPreferences;
import com.dorviza.webcenter.structuredcontent.ResolvedStructuredContentConfig;
import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.Optional;

public class InMemoryStructuredContentConfigLoader extends InMemoryGlobalPreferencesLoader {

    @Inject
    Injector injector;

    @Override
    public GlobalPreferences update(GlobalPreferences data, final ImportData<GlobalPreferences> existing) throws Exception {
        // The importer is fetched from the injector on each update call, only so its optional
        // listener can receive the mismatch error.
        DependencyImporter importer = injector.getInstance(DependencyImporter.class);

        ResolvedStructuredContentConfig existingSCMConfigs = existing.getData().getStructuredContentConfigs();
        ResolvedStructuredContentConfig newSCMConfigs = data.getStructuredContentConfigs();

        // For example, existing licensed and incoming unlicensed, or the other way round, produces
        // the error event and leaves every existing value as it was.
        if (existingSCMConfigs.hasScmLicense() != newSCMConfigs.hasScmLicense()) {
            String message = "The license for Structured Content Configuration is not available on the system";
            // When no listener is present the mismatch passes silently, and update still returns
            // normally.
            importer.getImportListener().ifPresent(l -> l.onEvent(ImportEvent.ERROR, EntityTypes.globalPreferences.reference(data), message));
        } else if (newSCMConfigs.hasScmLicense()) {
            existingSCMConfigs.setStructContentSavedSearchIDReuse(newSCMConfigs.getStructContentSavedSearchIDReuse());
            existingSCMConfigs.setStructContentSavedSearchIDNew(newSCMConfigs.getStructContentSavedSearchIDNew());
            existingSCMConfigs.setStructContentSavedSearchIDArtworkTemplate(newSCMConfigs.getStructContentSavedSearchIDArtworkTemplate());
            existingSCMConfigs.setStructContentSavedSearchIDMappedArtworkTemplate(newSCMConfigs.getStructContentSavedSearchIDMappedArtworkTemplate());
            existingSCMConfigs.setStructContentSavedSearchIDGraphic(newSCMConfigs.getStructContentSavedSearchIDGraphic());
            existingSCMConfigs.setStructContentSavedSearchIDPCM(newSCMConfigs.getStructContentSavedSearchIDPCM());
            existingSCMConfigs.setStructContentSavedSearchIDSegments(newSCMConfigs.getStructContentSavedSearchIDSegments());
            existingSCMConfigs.setStructContentSavedSearchIDConref(newSCMConfigs.getStructContentSavedSearchIDConref());
            existingSCMConfigs.setDashboardRoot(newSCMConfigs.getDashboardRoot());
            existingSCMConfigs.setDashboardFocus(newSCMConfigs.getDashboardFocus());
            existingSCMConfigs.setStructContentAllowResolveComments(newSCMConfigs.getStructContentAllowResolveComments());
            existingSCMConfigs.setStructContentOwnersPermissionElevation(newSCMConfigs.getStructContentOwnersPermissionElevation());
            // The flag written here equals the existing one, since this branch runs only when both
            // flags are true.
            existingSCMConfigs.setStructContentLicense(newSCMConfigs.hasScmLicense());
        }
        return existing.getData();
    }

    @Override
    public void load(final GlobalPreferences globalPreferences) {
        // Only the structured content configs of the stored node are set; absent a node, the
        // argument is unchanged.
        Optional<GlobalPreferences> scmConfigsFromGraph = datamodel.getByKey(EntityType.GLOBAL_PREFERENCES, GlobalPreferenceType.STRUCTURED_CONTENT_CONFIGURATION.getName());
        scmConfigsFromGraph.ifPresent(gp -> globalPreferences.setStructuredContentConfigs(gp.getStructuredContentConfigs()));
    }
}
