/*
 * Indexes the references in the PCM configuration section of global preferences. Without a PCM
 * license it records a severe failed lookup through handleMissingLicense and links nothing. With a
 * license it links three fixed lists by key, plus the role of every text content permission in the
 * global permissions. Import does nothing for this section.
 */
package com.dorviza.webcenter.graph.indexer.preferences;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.ResolvedPCMConfiguration;
import com.dorviza.webcenter.profile.defaults.GlobalPreferences;
import com.dorviza.webcenter.src.root.ContentPermission;
import com.dorviza.webcenter.textcontent.TextContentPermission;

import java.util.Arrays;
import java.util.List;

public class PCMConfigurationIndexer extends PreferencesIndexer {

    /**
     * Passed unchanged as the error message of the failed lookup recorded when the license is
     * missing.
     */
    private static final String PCM_LICENSE_MISSING_MSG = "PCM_LICENSE_MISSING_MSG";
    /**
     * Placeholder tokens matched as substrings: "{langcode} Reviewer" is excluded, while
     * "Reviewer" is linked.
     */
    private static final List<String> POSSIBLE_SMART_NAMES = Arrays.asList("{responsible}", "{langcode}", "{langdesc}");

    @Override
    public void indexDependencies(GlobalPreferences globalPreferences, EntityReference ref, DependencyIndexer indexer) {
        ResolvedPCMConfiguration data = globalPreferences.getPCMConfigurations();
        if (data == null) {
            return;
        }

        // The license check comes before any linking, so an unlicensed configuration contributes
        // only the failed lookup.
        if (!data.hasPCMLicense()) {
            handleMissingLicense(globalPreferences, ref, indexer, PCM_LICENSE_MISSING_MSG);
            return;
        }

        indexGlobalPermissions(globalPreferences, ref, indexer);
    }

    @Override
    public void afterImportDependents(EntityReference sourceReference, GlobalPreferences data, DependencyImporter importer) {
    }

    private void indexGlobalPermissions(GlobalPreferences globalPreferences, EntityReference ref, DependencyIndexer indexer) {

        // The configuration is read again from globalPreferences rather than passed in, so this
        // method relies on the null check already done by the caller.
        List<ContentPermission> globalPermissions = globalPreferences.getPCMConfigurations().getGlobalPermission();

        // The three lists are linked only when there is at least one global permission; an empty
        // or absent list links nothing at all.
        if(CollectionUtils.checkForValue(globalPermissions)){
            EntityTypes.list.linkTargetByKey(ref, "ELEMENT_TYPES", indexer);
            EntityTypes.list.linkTargetByKey(ref, "MASTER_TEXT_LANGUAGE", indexer);
            EntityTypes.list.linkTargetByKey(ref, "TRANSLATION_LANGUAGE", indexer);

            // Roles containing smart names are resolved at runtime and are not linked.
            globalPermissions.stream()
                    .flatMap(contentPermission-> contentPermission.getTCP().stream())
                    .map(TextContentPermission::getRole)
                    .filter(role-> POSSIBLE_SMART_NAMES.stream().noneMatch(role::contains))
                    .forEach(role-> EntityTypes.role.tryLinkTargetByKey(ref, role, indexer));
        }
    }
}
