/*
 * Writes the security settings of a ProfileDefault into twenty profile default keys. It overrides
 * the inherited update and makes one updateProfile call per setting. Getter results that are not
 * strings are turned into strings first, and the usage tracking flag is written in the "1"/"0"
 * form that ProfileDefaultFeatureFlags reads back.
 */
package com.dorviza.webcenter.profile.defaults;

import com.dorviza.webcenter.src.util.AppContext;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.SQLException;

public class SecuritySettingsMigrationDB extends ProfileDefaultDB {
    @Override
    public void update(AppContext ctx, ProfileDefault profile) throws Exception {
        // A failing write stops the sequence, and keys written earlier are not reverted by this
        // method.
        try {
            updateProfile(ctx, "WC_PHARMA_NOREMOVEAPPROVEDDOCS", profile.getPharmaNoRemoveApprovedDocs());
            // String concatenation turns the getter result into its string form before it is
            // stored.
            updateProfile(ctx, "WC_PHARMA_NOFORCEAPPROVAL", "" + profile.getPharmaNoForceApproval());
            updateProfile(ctx, "WC_PHARMA_NOFORCEREJECTION", "" + profile.getPharmaNoForceRejection());
            updateProfile(ctx, "WC_PHARMA_CONDAPPROVAL_INSETUP", profile.getPharmaAllowConditionalApprovalInSetup());
            updateProfile(ctx, "WC_PHARMA_NOCHANGEINACTIVEPROJATTRIBUTES", profile.getPharmaNoChangeInactiveProjAttributes());
            updateProfile(ctx, "WC_PHARMA_NOINVITEINACTIVEPROJMEMBERS", profile.getPharmaNoInviteInactiveProjMembers());
            updateProfile(ctx, "WC_PHARMA_NODOCUMENTOPERATIONSINACTIVEPROJ", profile.getPharmaNoDocumentOperationsInactiveProj());
            updateProfile(ctx, "WC_CATEGORY_ONLY_CHANGED_BY_ADMIN", profile.getPharmaNoNonAdminProjDocAttCatChanges());
            updateProfile(ctx, "WC_CATEGORY_HIDE_JDF_BUTTONS", profile.getPharmaNoJDFButtons());
            updateProfile(ctx, "WC_PHARMA_NOCHANGEAPPROVEDDOCATTRIBUTES", profile.getPharmaNoChangeApprovedDocAttributes());
            updateProfile(ctx, "WC_PHARMA_NOREMOVEDISCUSSIONMESSAGESTHREADS", profile.getPharmaNoRemoveDiscussionMessagesThreads());
            updateProfile(ctx, "WC_HIDE_APPROVAL_OUTSIDE_VIEWER", profile.getHideApprovalOutsideViewer());
            updateProfile(ctx, "WC_PHARMA_ARCHIVEDPROJVISNONADMINS", profile.getArchivedProjectVisibleNonAdmins());
            updateProfile(ctx, "WC_PHARMA_CONFIGURATIONVERSIONCOMMENT", profile.getConfigurationVersionComment());
            updateProfile(ctx, "WC_ALLOW_FORWARD_VIEWER_REG_USER", profile.getAllowForwardViewerLinkRegUser());
            updateProfile(ctx, "WC_ALLOW_FORWARD_APPROVAL_REG_USER", profile.getAllowForwardApprovalLinkRegUser());
            // The short limit is stored as its decimal text; for example, 3 becomes "3".
            updateProfile(ctx, "WC_FORWARD_APPROVAL_LIMITED_REG_USER", Short.toString(profile.getAllowForwardApprovalLimitedUsersRegUser()));
            updateProfile(ctx, "WC_ALLOW_FORWARD_VIEWER_UNREG_USER", profile.getAllowForwardViewerLinkUnRegUser());
            updateProfile(ctx, "WC_ALLOW_FORWARD_APPROVAL_UNREG_USER", profile.getAllowForwardApprovalLinkUnRegUser());
            // key is defined in ProfileDefaultFeatureFlags
            updateProfile(ctx, ProfileDefaultFeatureFlags.WC_USAGE_TRACKING_OPT_IN.name(), profile.getUsageTrackingOptIn()?"1":"0");
        } catch (SQLException ex) {
            // SQL failures become a remote exception with the unknown SQL tag, keeping the cause.
            // Other exceptions pass through unchanged.
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, "Failed to update Security Settings.", ex);
        }
    }
}
