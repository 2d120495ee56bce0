/*
 * Serves global preferences from the in-memory model and routes each GlobalPreferenceType to a
 * dedicated sub-loader. Key and id lookups both go through load. getPreferencesLoader and
 * getPreferencesSaver hand back the same injected sub-loader for a type, because each sub-loader
 * is itself an InMemoryGlobalPreferencesLoader and so acts as loader and saver at once. The
 * sub-loaders are field-injected, so getLoader only yields working objects on an instance built by
 * the injector; on a plain construction every case returns null.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.enums.GlobalPreferenceType;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.loader.IGlobalPreferencesLoader;
import com.dorviza.webcenter.graph.loader.memory.preferences.InMemoryDocTypesLoader;
import com.dorviza.webcenter.graph.loader.memory.preferences.InMemoryGeneralPreferencesLoader;
import com.dorviza.webcenter.graph.loader.memory.preferences.InMemoryNotificationSettingsLoader;
import com.dorviza.webcenter.graph.loader.memory.preferences.InMemoryPDFDownloadOptionsLoader;
import com.dorviza.webcenter.graph.loader.memory.preferences.InMemoryPasswordSettingsLoader;
import com.dorviza.webcenter.graph.loader.memory.preferences.InMemorySecuritySettingsPreferencesLoader;
import com.dorviza.webcenter.graph.loader.memory.preferences.InMemoryStructuredContentConfigLoader;
import com.dorviza.webcenter.graph.saver.IEntitySaver;
import com.dorviza.webcenter.graph.saver.IGlobalPreferencesSaver;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.profile.defaults.GlobalPreferences;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.inject.Inject;

import java.util.Optional;

/**
 * Loads and saves global preferences in memory and hands out the loader responsible
 * for each {@link GlobalPreferenceType}.
 */
public class InMemoryGlobalPreferencesLoader extends InMemoryLoader<GlobalPreferences> implements IEntitySaver<GlobalPreferences>, IGlobalPreferencesLoader,
        IGlobalPreferencesSaver {
    /**
     * Returned unchanged by getOperator; no other method here reads it.
     */
    @Inject
    protected Operator operator;

    @Inject
    private InMemoryGeneralPreferencesLoader generalPreferencesLoader;
    @Inject
    private InMemoryDocTypesLoader docTypePreferencesLoader;
    @Inject
    private InMemoryPasswordSettingsLoader passwordSettingsLoader;
    @Inject
    private InMemoryStructuredContentConfigLoader structuredContentConfigLoader;
    @Inject
    private InMemoryPCMConfigurationLoader pcmConfigurationLoader;
    @Inject
    private InMemoryNotificationSettingsLoader notificationSettingsLoader;
    @Inject
    private InMemorySecuritySettingsPreferencesLoader securitySettingsLoader;
    @Inject
    private InMemoryPDFDownloadOptionsLoader pdfDownloadOptionsDBLoader;

    @Override
    protected EntityType getType() {
        return EntityType.GLOBAL_PREFERENCES;
    }

    @Override
    public Operator getOperator() {
        return operator;
    }

    /**
     * Delegates to GlobalPreferences.copy on the target, so what is copied and how deeply is
     * decided there.
     */
    public void copy(GlobalPreferences from, GlobalPreferences to) {
        to.copy(from);
    }

    /**
     * Unlike the base loadKey, there is no named-type check here. The key goes straight to load,
     * the same call loadId makes, so a key and an id are looked up the same way.
     */
    @Override
    public Optional<GlobalPreferences> loadKey(String key) {
        return load(key);
    }

    @Override
    public Optional<GlobalPreferences> loadId(String id) {
        return load(id);
    }

    @Override
    public IGlobalPreferencesLoader getPreferencesLoader(GlobalPreferenceType type) {
        return getLoader(type);
    }

    /**
     * Returns the very object getPreferencesLoader returns for the same type, viewed through the
     * saver interface.
     */
    @Override
    public IGlobalPreferencesSaver getPreferencesSaver(GlobalPreferenceType type) {
        return getLoader(type);
    }

    /**
     * Maps a preference type to its injected sub-loader. For example, PCM_CONFIGURATION yields the
     * InMemoryPCMConfigurationLoader, whose load and update work on the PCM part only. A type
     * without a case reaches default and raises WebCenterRemoteException tagged
     * INVALIDPARAMETER_TAG, with the type's name in the message. A null type throws
     * NullPointerException at the switch instead.
     */
    private InMemoryGlobalPreferencesLoader getLoader(GlobalPreferenceType type) {
        InMemoryGlobalPreferencesLoader v;
        switch (type) {
            case DOC_TYPES:
                v = docTypePreferencesLoader;
                break;
            case GENERAL_PREFERENCES:
                v = generalPreferencesLoader;
                break;
            case NOTIFICATIONS:
                v = notificationSettingsLoader;
                break;
            case PASSWORD_SETTINGS:
                v = passwordSettingsLoader;
                break;
            case SECURITY_SETTINGS:
                v = securitySettingsLoader;
                break;
            case PCM_CONFIGURATION:
                v = pcmConfigurationLoader;
                break;
            case PDF_DOWNLOAD_OPTIONS:
                v = pdfDownloadOptionsDBLoader;
                break;
            case STRUCTURED_CONTENT_CONFIGURATION:
                v = structuredContentConfigLoader;
                break;
            default:
                throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, String.format("No loader for type %s", type.getName()));
        }
        return v;
    }
}
