/*
 * Merges the document-type section of imported global preferences into the preferences already
 * held in memory, and reads that section back out of the data model. The update path mutates the
 * existing object in place and returns it, so the caller gets the existing instance rather than
 * the incoming one. Only the five blank-project system flags and each document type's enabled flag
 * are carried over. Every other part of the existing document-type settings stays as it was.
 */
package com.dorviza.webcenter.graph.loader.memory.preferences;

import com.dorviza.webcenter.doctypes.DocTypeSystemConfig;
import com.dorviza.webcenter.doctypes.DocTypeWrapper;
import com.dorviza.webcenter.enums.GlobalPreferenceType;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.loader.memory.InMemoryGlobalPreferencesLoader;
import com.dorviza.webcenter.profile.defaults.GlobalPreferences;
import com.dorviza.webcenter.src.root.DocumentTypeSettings;

import java.util.List;
import java.util.Optional;

public class InMemoryDocTypesLoader extends InMemoryGlobalPreferencesLoader {

    /**
     * Returns existing.getData() after the nested update, so the object handed back is the same
     * one that was modified.
     */
    @Override
    public GlobalPreferences update(GlobalPreferences data, final ImportData<GlobalPreferences> existing) throws Exception {
        updateGlobalDocumentTypes(data.getDocTypes(), existing.getData().getDocTypes());
        return existing.getData();
    }

    private void updateGlobalDocumentTypes(DocumentTypeSettings data, DocumentTypeSettings existing) {

        // If either side has no document-type settings, nothing is changed and update still
        // returns the existing preferences.
        if (data == null || existing == null) {
            return;
        }

        DocTypeSystemConfig existingDocTypeSystemConfig, newDocTypeSystemConfig;
        existingDocTypeSystemConfig = existing.getSystemConfig();
        newDocTypeSystemConfig = data.getSystemConfig();

        List<DocTypeWrapper> existingDocTypes, newDocTypes;
        existingDocTypes = existing.getDocumentTypesConfig();
        newDocTypes = data.getDocumentTypesConfig();

        DocTypeWrapper existingDocTypeWrapper, newDocTypeWrapper;

        // These five system-level blank-project options overwrite the existing values
        // unconditionally.
        existingDocTypeSystemConfig.setAttCatToDocInBlankProject(newDocTypeSystemConfig.applyAttCatToDocInBlankProject());
        existingDocTypeSystemConfig.setAutonameDocInBlankProject(newDocTypeSystemConfig.isAutonameDocInBlankProject());
        existingDocTypeSystemConfig.setDocAutonameTypeSpecific(newDocTypeSystemConfig.isDocAutonameTypeSpecific());
        existingDocTypeSystemConfig.setTaskToDocVersionInBlankProject(newDocTypeSystemConfig.applyTaskToDocVersionInBlankProject());
        existingDocTypeSystemConfig.setTaskToDocInBlankProject(newDocTypeSystemConfig.applyTaskToDocInBlankProject());

        // doc types are matched by their position in the lists
        for (int doctypeIndex = 0; doctypeIndex < existingDocTypes.size(); doctypeIndex++) {
            // The loop runs over the existing list's size, so the incoming list needs at least as
            // many entries or List.get throws. Extra incoming entries are ignored, and a reordered
            // incoming list would copy flags onto the wrong types.
            existingDocTypeWrapper = existingDocTypes.get(doctypeIndex);
            newDocTypeWrapper = newDocTypes.get(doctypeIndex);

            // Only the enabled flag moves across; every other property of each existing document
            // type is kept.
            existingDocTypeWrapper.getDocType().setIsEnabled(newDocTypeWrapper.getDocType().isEnabled());
        }
    }

    @Override
    public void load(final GlobalPreferences globalPreferences) {
        // Looks up the stored doc-types node by key and copies only its doc types into the given
        // preferences; when no node exists the argument is left untouched.
        Optional<GlobalPreferences> doctypesFromGraph = datamodel.getByKey(EntityType.GLOBAL_PREFERENCES, GlobalPreferenceType.DOC_TYPES.getName());
        doctypesFromGraph.ifPresent(gp -> globalPreferences.setDocTypes(gp.getDocTypes()));
    }
}
