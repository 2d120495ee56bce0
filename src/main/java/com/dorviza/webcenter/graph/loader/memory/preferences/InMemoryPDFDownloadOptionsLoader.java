/*
 * Applies imported PDF download options by running the inherited preferences copy onto the
 * existing data, and loads the options from the data model by key.
 */
package com.dorviza.webcenter.graph.loader.memory.preferences;

import com.dorviza.webcenter.enums.GlobalPreferenceType;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.loader.memory.InMemoryGlobalPreferencesLoader;
import com.dorviza.webcenter.profile.defaults.GlobalPreferences;

import java.util.Optional;

public class InMemoryPDFDownloadOptionsLoader extends InMemoryGlobalPreferencesLoader {

    @Override
    public GlobalPreferences update(GlobalPreferences data, final ImportData<GlobalPreferences> existing) throws Exception {
        copy(data, existing.getData());
        return existing.getData();
    }

    @Override
    public void load(final GlobalPreferences globalPreferences) {
        // Only the PDF download options of the found node are set on the argument; without a node
        // nothing changes.
        Optional<GlobalPreferences> pdfDownloadOptionsFromGraph = datamodel.getByKey(EntityType.GLOBAL_PREFERENCES, GlobalPreferenceType.PDF_DOWNLOAD_OPTIONS.getName());
        pdfDownloadOptionsFromGraph.ifPresent(gp -> globalPreferences.setPdfDownloadOptions(gp.getPdfDownloadOptions()));
    }
}
