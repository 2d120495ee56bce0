/*
 * Writes the structured content settings of a ProfileDefault into twelve profile default keys. It
 * overrides the inherited update and makes one updateProfile call per setting, in the order shown.
 */
package com.dorviza.webcenter.profile.defaults;

import com.dorviza.webcenter.src.util.AppContext;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.SQLException;

public class SCMConfigMigrationDB extends ProfileDefaultDB {
    @Override
    public void update(AppContext ctx, ProfileDefault profile) throws Exception {
        // A SQLException from any call stops the remaining writes, and this method does not undo
        // the keys already written.
        try {
            updateProfile(ctx, "WC_STRUCTCONT_SEARCH_DOC", profile.getStructContentSavedSearchIDReuse());
            updateProfile(ctx, "WC_STRUCTCONT_SEARCH_DOC_NEW", profile.getStructContentSavedSearchIDNew());
            updateProfile(ctx, "WC_STRUCTCONT_SEARCH_ARTWORK_TEMPLATE", profile.getStructContentSavedSearchIDArtworkTemplate());
            updateProfile(ctx, "WC_STRUCTCONT_SEARCH_MAPPED_ARTWORK_TEMPLATE", profile.getStructContentSavedSearchIDMappedArtworkTemplate());
            updateProfile(ctx, "WC_STRUCTCONT_SEARCH_GRAPHICS", profile.getStructContentSavedSearchIDGraphic());
            updateProfile(ctx, "WC_STRUCTCONT_SEARCH_PCM", profile.getStructContentSavedSearchIDPCM());
            updateProfile(ctx, "WC_STRUCTCONT_SEARCH_SEGMENTS", profile.getStructContentSavedSearchIDSegments());
            updateProfile(ctx, "WC_STRUCTCONT_SEARCH_CONREF", profile.getStructContentSavedSearchIDConref());
            updateProfile(ctx, "WC_STRUCTCONT_DASHBOARD_ROOT", profile.getStructuredContentDashboardRoot());
            updateProfile(ctx, "WC_STRUCTCONT_DASHBOARD_FOCUS", profile.getStructuredContentDashboardFocus());
            updateProfile(ctx, "WC_STRUCTCONT_ALLOW_RESOLVE_COMMENTS", profile.getStructuredContentAllowResolveComments());
            updateProfile(ctx, "WC_STRUCTCONT_PARENT_MAP_PERMISSION_ESCALATION", profile.getStructuredContentOwnersPermissionElevation());
        } catch (SQLException ex) {
            // Only SQLException is wrapped, with the unknown SQL tag and the cause kept. Other
            // exceptions from the getters or updateProfile propagate as declared.
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, "Failed to update Structured Content Configurations.", ex);
        }
    }
}
