/*
 * Handles only the PCM configuration part of the global preferences. load reads the
 * PCM_CONFIGURATION entry from the model and puts its PCM settings onto a caller's preferences.
 * update merges imported PCM settings into the existing entry, but refuses the change when the
 * licence flag would flip. It inherits the parent's model access and routing, and is the
 * sub-loader the parent returns for PCM_CONFIGURATION.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.enums.GlobalPreferenceType;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.ResolvedPCMConfiguration;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.importer.ImportEvent;
import com.dorviza.webcenter.profile.defaults.GlobalPreferences;
import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.Optional;

/**
 * Loads and updates the PCM configuration part of the global preferences.
 */
public class InMemoryPCMConfigurationLoader extends InMemoryGlobalPreferencesLoader {
    /**
     * Sent with an ERROR event when an import tries to change whether a PCM licence is present.
     */
    private static final String IMPORT_BLOCK_MESSAGE = "The PCM license is not available on the system.";
    /**
     * Used only to obtain a DependencyImporter on each update call; that importer's listener
     * receives the error event.
     */
    @Inject Injector injector;

    /**
     * Copies the PCM configuration stored in the model, if any, onto the given preferences.
     * @param globalPreferences The object to modify.
     */
    @Override
    public void load(GlobalPreferences globalPreferences) {
        // If the entry is missing, or its PCM configurations are null, the caller's preferences
        // keep whatever PCM settings they already had.
        final Optional<GlobalPreferences> globalPCMConfigFromGraph =
                datamodel.getByKey(EntityType.GLOBAL_PREFERENCES, GlobalPreferenceType.PCM_CONFIGURATION.getName());
        globalPCMConfigFromGraph.ifPresent(gp -> {
            if (gp.getPCMConfigurations() != null) {
                final ResolvedPCMConfiguration pcmConfig = gp.getPCMConfigurations();
                globalPreferences.setPCMConfigurations(pcmConfig);
            }
        });
    }

    /**
     * Returns the existing data in every branch, changed in place at most. Both sides must carry
     * PCM configurations, because a null one throws NullPointerException at the licence
     * comparison.
     */
    @Override
    public GlobalPreferences update(GlobalPreferences data, ImportData<GlobalPreferences> existing) throws Exception {
        DependencyImporter importer = injector.getInstance(DependencyImporter.class);
        ResolvedPCMConfiguration existingPCMConfig = existing.getData().getPCMConfigurations();
        ResolvedPCMConfiguration newPCMConfig = data.getPCMConfigurations();

        // A licence mismatch blocks the whole PCM update. This covers an existing licensed entry
        // with an unlicensed import, and the reverse. A listener is notified only if the importer
        // has one.
        if (existingPCMConfig.hasPCMLicense() != newPCMConfig.hasPCMLicense()) {
            importer.getImportListener().ifPresent(
                    listener -> listener.onEvent(ImportEvent.ERROR, EntityTypes.globalPreferences.reference(data), IMPORT_BLOCK_MESSAGE));
            return existing.getData();
        } else if (existingPCMConfig.hasPCMLicense() && newPCMConfig.hasPCMLicense()) {
            // When both sides are licensed, these values are taken from the import: role prefixes
            // and suffixes, comment handling, revision raising, automatic language adding,
            // permission and spell check. When neither side is licensed, nothing changes.
            existingPCMConfig.setPcmLangEditorRolePrefix(newPCMConfig.getPcmLangEditorRolePrefix());
            existingPCMConfig.setPcmLangEditorRoleSuffix(newPCMConfig.getPcmLangEditorRoleSuffix());
            existingPCMConfig.setPcmLangApproverRolePrefix(newPCMConfig.getPcmLangApproverRolePrefix());
            existingPCMConfig.setPcmLangApproverRoleSuffix(newPCMConfig.getPcmLangApproverRoleSuffix());
            existingPCMConfig.setPcmAddLangRolePrefix(newPCMConfig.getPcmAddLangRolePrefix());
            existingPCMConfig.setPcmAddLangRoleSuffix(newPCMConfig.getPcmAddLangRoleSuffix());
            existingPCMConfig.setPcmClearOrKeepComments(newPCMConfig.getPcmClearOrKeepComments());
            existingPCMConfig.setPcmRaiseRevision(newPCMConfig.getPcmRaiseRevision());
            existingPCMConfig.setPcmAutoAddLang(newPCMConfig.getPcmAutoAddLang());

            existingPCMConfig.setPcmPermission(newPCMConfig.getPcmPermission());
            existingPCMConfig.setEnableSpellCheck(newPCMConfig.getEnableSpellCheck());
        }

        return existing.getData();
    }
}
