/*
 * Handles the references in the general preferences section: a default user template, two viewer
 * workspaces, a rejection-reasons list, three automated artwork keys, and a saved search or
 * dashboard embedded as a query parameter in the profile homepage and project defaults page URLs.
 * Indexing links each ID-format or non-blank value and finally passes the rejection list reference
 * to updateFailedLookupSource. Import converts the ID fields with tryConvertTargetIdentifier and
 * emits a listener warning whenever a target is not found. It also rewrites dashboard URLs to
 * point at the target dashboard's ID. Both paths share one URL parser, which reads only the first
 * "?name=value" pair.
 */
package com.dorviza.webcenter.graph.indexer.preferences;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.ResolvedProfileDefault;
import com.dorviza.webcenter.graph.importer.ImportEvent;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.dorviza.webcenter.profile.defaults.GlobalPreferences;
import com.dorviza.webcenter.profile.defaults.ProfileDefault;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.WcList;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.viewer.Workspace;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeneralPreferencesIndexer extends PreferencesIndexer {

    /**
     * Matches a '?', a word-character name, '=' and a value running up to the next '&'. For
     * "dashboard.jsp?dashboardId=abc&x=1" this gives "dashboardId" and "abc". Pairs introduced by
     * '&' are never matched.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("\\?(\\w+)=([^&]+)");
    private static final String SAVED_SEARCH_PARAM_NAME = "searchName";
    private static final String DASHBOARD_PARAM_NAME = "dashboardId";
    /**
     * Prefix used to rebuild a dashboard URL after import. Appending the new ID gives
     * "dashboard.jsp?dashboardId=<id>" and drops any other parameters the original URL had.
     */
    private static final String DASHBOARD_URI = "dashboard.jsp?dashboardId=";


    @Override
    public void indexDependencies(GlobalPreferences globalPreferences, EntityReference ref, DependencyIndexer indexer) {
        ResolvedProfileDefault data = globalPreferences.getGeneralPreferences();
        if (data == null) {
            return;
        }

        // The ID fields below are linked only when they pass IdGenerator.isIDFormat; values such
        // as blanks or non-ID names link nothing.
        if (IdGenerator.isIDFormat(data.getDefaultUserTemplateId())) {
            EntityTypes.user.linkTargetByID(ref, data.getDefaultUserTemplateId(), indexer);
        }

        if (IdGenerator.isIDFormat(data.getViewerWorkspace())) {
            EntityTypes.workspace.linkTargetByID(ref, data.getViewerWorkspace(), indexer);
        }

        if (IdGenerator.isIDFormat(data.getViewerWorkspaceUnregisteredUser())) {
            EntityTypes.workspace.linkTargetByID(ref, data.getViewerWorkspaceUnregisteredUser(), indexer);
        }

        if (IdGenerator.isIDFormat(data.getApprovalReasonsForRejectionListID())) {
            EntityTypes.list.linkTargetByID(ref, data.getApprovalReasonsForRejectionListID(), indexer);
        }

        // The three automated artwork fields hold keys rather than IDs, so they are checked for a
        // value instead of ID format.
        if (StringUtils.checkForValue(data.getAutomatedArtworkBulkAction())) {
            EntityTypes.taskType.linkTargetByKey(ref, data.getAutomatedArtworkBulkAction(), indexer);
        }

        if (StringUtils.checkForValue(data.getAutomatedArtworkPCMAttribute())) {
            EntityTypes.attribute.linkTargetByKey(ref, data.getAutomatedArtworkPCMAttribute(), indexer);
        }

        if (StringUtils.checkForValue(data.getAutomatedArtworkPCMLibrary())) {
            EntityTypes.savedSearch.linkTargetByKey(ref, data.getAutomatedArtworkPCMLibrary(), indexer);
        }

        // The parser returns either an empty array or the name and decoded value of the first
        // parameter, which the helper below turns into a link.
        String[] profileHomepageData = fetchEntityTypeAndValueFromURL(data.getProfileHomepage());
        indexDependenciesWithURLExtracts(ref, indexer, profileHomepageData);

        String[] projectDefaultsPageData = fetchEntityTypeAndValueFromURL(data.getProjectDefaultsPage());
        indexDependenciesWithURLExtracts(ref, indexer, projectDefaultsPageData);

        // The rejection list ID is re-read from globalPreferences and wrapped in a LIST reference
        // with a null first argument. It is passed on whether or not it passed the ID-format check
        // above.
        updateFailedLookupSource(
                EntityType.LIST,
                ref,
                new EntityReference(
                        null,
                        EntityType.LIST,
                        globalPreferences.getGeneralPreferences().getApprovalReasonsForRejectionListID()
                ),
                indexer
        );
    }

    /**
     * Any parameter name other than searchName is taken as a dashboard ID; for "?foo=bar", "bar"
     * is linked as a dashboard.
     */
    private void indexDependenciesWithURLExtracts(EntityReference ref, DependencyIndexer indexer, String[] generalPreferenceData) {
        if (generalPreferenceData.length > 0) {
            if (generalPreferenceData[0].equals(SAVED_SEARCH_PARAM_NAME)) {
                EntityTypes.savedSearch.linkTargetByKey(ref, generalPreferenceData[1], indexer);
            } else {
                EntityTypes.dashboard.linkTargetByID(ref, generalPreferenceData[1], indexer);
            }
        }
    }

    // Returns the first query parameter's name and decoded value, or an empty array if there is none.
    private String[] fetchEntityTypeAndValueFromURL(String input) {
        Matcher matcher = URL_PATTERN.matcher(input);
        String[] response;
        try {
            // find() scans the whole string, so the '?' may appear anywhere, and only the first
            // match is used.
            if (matcher.find()) {
                response = new String[]{
                        matcher.group(1),
                        URLDecoder.decode(matcher.group(2), StandardCharsets.UTF_8.name())
                };
            } else {
                response = new String[0];
            }
        } catch (UnsupportedEncodingException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
        }
        return response;
    }

    @Override
    public void afterImportDependents(EntityReference sourceReference, GlobalPreferences globalPreferences, DependencyImporter importer) {
        ProfileDefault data = globalPreferences.getGeneralPreferences();
        if (data == null) {
            return;
        }

        // An empty Optional from tryConvertTargetIdentifier is reported as a warning rather than
        // failing the import; the warning text describes the field as cleared.
        if (IdGenerator.isIDFormat(data.getDefaultUserTemplateId())) {
            Optional<User> user = ImportUtils.tryConvertTargetIdentifier(EntityTypes.user, data::getDefaultUserTemplateId,
                    data::setDefaultUserTemplateId, importer, "", sourceReference);

            if (user.isEmpty()) {
                brokenRefWarning(importer, "User Template");
            }
        }

        // The literal value "Default" is skipped before the ID check, and the viewer workspace
        // must be non-null here because equals is called on it.
        if (!data.getViewerWorkspace().equals("Default")) {
            if (IdGenerator.isIDFormat(data.getViewerWorkspace())) {
                Optional<Workspace> workspace = ImportUtils.tryConvertTargetIdentifier(EntityTypes.workspace, data::getViewerWorkspace,
                        data::setViewerWorkspace, importer, "", sourceReference);

                if (workspace.isEmpty()) {
                    brokenRefWarning(importer, "Viewer Workspace");
                }
            }
        }

        if (IdGenerator.isIDFormat(data.getViewerWorkspaceUnregisteredUser())) {
            Optional<Workspace> workspace = ImportUtils.tryConvertTargetIdentifier(EntityTypes.workspace, data::getViewerWorkspaceUnregisteredUser,
                    data::setViewerWorkspaceUnregisteredUser, importer, "", sourceReference);
            if (workspace.isEmpty()) {
                brokenRefWarning(importer, "Viewer Workspace for unregistered user");
            }
        }

        if (IdGenerator.isIDFormat(data.getApprovalReasonsForRejectionListID())) {
            Optional<WcList> list = ImportUtils.tryConvertTargetIdentifier(EntityTypes.list, data::getApprovalReasonsForRejectionListID,
                    data::setApprovalReasonsForRejectionListID, importer, "", sourceReference);
            if (list.isEmpty()) {
                brokenRefWarning(importer, "Reasons for rejection list");
            }
        }

        // Only dashboard URLs are rewritten. searchName URLs are left as they are because saved
        // searches are referred to by key, which does not change on import.
        String[] profileHomepageData = fetchEntityTypeAndValueFromURL(data.getProfileHomepage());
        convertIDsInURI(importer, profileHomepageData, data::setProfileHomepage);

        String[] projectDefaultsPageData = fetchEntityTypeAndValueFromURL(data.getProjectDefaultsPage());
        convertIDsInURI(importer, projectDefaultsPageData, data::setProjectDefaultsPage);

    }

    /**
     * The warning reaches nobody when the importer has no listener; in that case nothing is
     * recorded.
     */
    private void brokenRefWarning(DependencyImporter importer, String field) {
        importer.getImportListener().ifPresent(l -> l.onEvent(ImportEvent.WARNING, String.format("%s has a broken reference and so cleared from General Preferences.", field)));
    }

    /**
     * The parameter name must equal dashboardId exactly. "?dashboardId=old", with old mapped to
     * new, sets "dashboard.jsp?dashboardId=new"; with no mapping the field is set to "". Any other
     * parameter leaves the field unchanged.
     */
    private void convertIDsInURI(DependencyImporter importer, String[] generalPreferenceData, Consumer<String> setter) {
        if (generalPreferenceData.length > 0) {
            if (generalPreferenceData[0].equals(DASHBOARD_PARAM_NAME)) {
                Optional<EntityReference> targetRef = importer.tryGetTargetBySourceId(EntityType.DASHBOARD, generalPreferenceData[1]);
                setter.accept(targetRef.map(ref -> DASHBOARD_URI + ref.getId()).orElse(""));
            }
        }
    }
}
