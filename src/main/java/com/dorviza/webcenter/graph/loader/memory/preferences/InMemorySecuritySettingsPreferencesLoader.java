/*
 * Applies imported security settings to the existing in-memory global preferences and loads that
 * section from the data model by key. The update hands the incoming profile defaults to the
 * existing profile default's setSecuritySettings, then copies five download-link fields one by
 * one. It returns the mutated existing object.
 */
package com.dorviza.webcenter.graph.loader.memory.preferences;

import com.dorviza.webcenter.document.DownloadLinkSettingsConfig;
import com.dorviza.webcenter.enums.GlobalPreferenceType;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.loader.memory.InMemoryGlobalPreferencesLoader;
import com.dorviza.webcenter.profile.defaults.GlobalPreferences;
import com.dorviza.webcenter.profile.defaults.ProfileDefault;

import java.util.Optional;

public class InMemorySecuritySettingsPreferencesLoader extends InMemoryGlobalPreferencesLoader {

    @Override
    public void load(final GlobalPreferences globalPreferences) {
        // Only the security settings of the stored node are copied; a missing node leaves the
        // argument unchanged.
        Optional<GlobalPreferences> securitySettingsFromGraph = datamodel.getByKey(EntityType.GLOBAL_PREFERENCES, GlobalPreferenceType.SECURITY_SETTINGS.getName());
        securitySettingsFromGraph.ifPresent(gp -> globalPreferences.setSecuritySettings(gp.getSecuritySettings()));
    }

    @Override
    public GlobalPreferences update(GlobalPreferences data,
                                    final ImportData<GlobalPreferences> existing) throws Exception {
        ProfileDefault existingDefaults = existing.getData().getSecuritySettings().getProfileDefault();
        ProfileDefault newDefaults = data.getSecuritySettings().getProfileDefault();

        DownloadLinkSettingsConfig existingLinkConfig = existing.getData().getSecuritySettings().getLinkSettings();
        DownloadLinkSettingsConfig newLinkConfig = data.getSecuritySettings().getLinkSettings();

        // Profile defaults are handled through the existing object's own setter, while link
        // settings are copied field by field below.
        existingDefaults.setSecuritySettings(newDefaults);

        existingLinkConfig.setDownloadLinkPermission(newLinkConfig.getDownloadLinkPermission());
        existingLinkConfig.setEmailLinkAllowed(newLinkConfig.isEmailLinkAllowed());
        existingLinkConfig.setThumbnailLinkAllowed(newLinkConfig.isThumbnailLinkAllowed());
        existingLinkConfig.setValidityDuration(newLinkConfig.getValidityDuration());
        // Duration and duration-in-days are separate fields and are both copied as given, with no
        // conversion between them.
        existingLinkConfig.setValidityDurationInDays(newLinkConfig.getValidityDurationInDays());

        return existing.getData();
    }
}
