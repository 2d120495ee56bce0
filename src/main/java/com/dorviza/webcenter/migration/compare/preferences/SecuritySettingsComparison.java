/*
 * Records how two security settings objects differ, one tag per setting. Values come either from
 * the profile default or from the download link settings. Most flag-like strings are reduced to
 * booleans before they are compared, so the private helpers here do that reduction. A missing
 * forward action license is marked as blocking. The comparator drives the handle methods, and each
 * one adds at most one difference under its tag.
 */
package com.dorviza.webcenter.migration.compare.preferences;

import com.dorviza.webcenter.comparator.SecuritySettingsComparator;
import com.dorviza.webcenter.document.DownloadLinkSettingsConfig;
import com.dorviza.webcenter.enums.SecuritySettingsForwardApprovalOptions;
import com.dorviza.webcenter.migration.compare.ConfigComparison;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.migration.compare.data.DifferenceLevel;
import com.dorviza.webcenter.profile.defaults.ProfileDefault;
import com.dorviza.webcenter.src.root.SecuritySettings;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Objects;
import java.util.function.Function;

/**
 * Compares the security profile settings.
 */
public class SecuritySettingsComparison extends ConfigComparison<SecuritySettings> implements SecuritySettingsComparator {

    /**
     * These are the tags registered on the collection in createDifferences, and their order is
     * kept by the immutable copy. Note the tag spelling FOWARD, which
     * handleAllowForwardApprovalLimitedUsersRegUserDifference reuses exactly.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(new String[]{"ALLOW_FORWARD_VIEWER_LINK_REG_USER",
            "ALLOW_FOWARD_APPROVAL_LINK_REG_USER",
            "THUMBNAIL_LINK_ALLOWED",
            "EMAIL_LINK_ALLOWED",
            "VALIDITY_DURATION_IN_DAYS",
            "DOWNLOAD_LINK_ALLOWED",
            "PERSPECTIVE_LINK_ALLOWED",
            "CONFIGURATION_VERSION_COMMENT",
            "ARCHIVED_PROJECT_VISIBLE_NON_ADMINS",
            "PHARMA_NO_REMOVE_DISCUSSION_MESSAGES_THREADS",
            "PHARMA_NO_DOCUMENT_OPERATIONS_INACTIVE_PROJ",
            "PHARMA_NO_INVITE_INACTIVE_PROJ_MEMBERS",
            "PHARMA_NO_NON_ADMIN_PROJ_DOC_ATT_CAT_CHANGES",
            "PHARMA_NO_JDF_BUTTONS",
            "PHARMA_NO_CHANGE_INACTIVE_PROJ_ATTRIBUTES",
            "APPROVAL_OUTSIDE_VIEWER_SECTION_LABEL",
            "PHARMA_NO_FORCE_APPROVAL",
            "PHARMA_NO_FORCE_REJECTION",
            "PHARMA_ALLOW_CONDITIONAL_APPROVAL_IN_SETUP",
            "PHARMA_NO_REMOVE_APPROVED_DOCS",
            "PHARMA_NO_CHANGE_APPROVED_DOC_ATTRIBUTES",
            "USAGE_TRACKING_OPT_IN",
            "HAS_FORWARD_ACTION_LICENSE"});

    public SecuritySettingsComparison(SecuritySettings source, SecuritySettings target) {
        super(source, target);
    }

    @Override
    protected DifferenceCollection createDifferences() {
        DifferenceCollection coll = super.createDifferences();
        // The 23 security tags are added on top of whatever the base collection already holds.
        coll.addFields(fields);
        return coll;
    }

    /**
     * Turns each side's string into a boolean that is true only when it equals whenTrue, so with
     * whenTrue "1" a source "1" and a target "0" give true and false. Null never matches, so it
     * counts as false. This helper reads the instance's source and target, not the handler
     * arguments.
     */
    private void addProfileDefaultDifference(String languageTag, Function<ProfileDefault, String> valueFunction, String whenTrue) {
        addDifference(languageTag,
                Objects.equals(valueFunction.apply(source.getProfileDefault()), whenTrue),
                Objects.equals(valueFunction.apply(target.getProfileDefault()), whenTrue));
    }

    /**
     * Compares the raw strings from each side's profile default without reducing them to booleans.
     */
    private void addProfileDefaultDifference(String languageTag, Function<ProfileDefault, String> valueFunction) {
        addDifference(languageTag, valueFunction.apply(source.getProfileDefault()), valueFunction.apply(target.getProfileDefault()));
    }

    /**
     * Unboxes with booleanValue, so the getter must return a non-null Boolean for both link
     * settings.
     */
    private void addLinkSettingsDifference(String languageTag, Function<DownloadLinkSettingsConfig, Boolean> valueFunction) {
        addDifference(languageTag, valueFunction.apply(source.getLinkSettings()).booleanValue(), valueFunction.apply(target.getLinkSettings()).booleanValue());
    }

    @Override
    public void handleAllowForwardViewerLinkRegUserDifference(SecuritySettings source, SecuritySettings target) {
        // A value of "1" means allowed; any other value, including null, is reported as false.
        addProfileDefaultDifference("ALLOW_FORWARD_VIEWER_LINK_REG_USER", ProfileDefault::getAllowForwardViewerLinkRegUser, "1");
    }

    /**
     * The matching tag is still listed in fields and is filled instead by
     * handleAllowForwardApprovalLimitedUsersRegUserDifference.
     */
    @Override
    public void handleAllowForwardApprovalLinkRegUserDifference(SecuritySettings source, SecuritySettings target) {
        // Intentionally not compared.
    }

    @Override
    public void handleThumbnailLinkAllowedDifference(SecuritySettings source, SecuritySettings target) {
        addLinkSettingsDifference("THUMBNAIL_LINK_ALLOWED", DownloadLinkSettingsConfig::isThumbnailLinkAllowed);
    }

    @Override
    public void handleEmailLinkAllowedDifference(SecuritySettings source, SecuritySettings target) {
        addLinkSettingsDifference("EMAIL_LINK_ALLOWED", DownloadLinkSettingsConfig::isEmailLinkAllowed);
    }

    @Override
    public void handlePerspectiveLinkAllowedDifference(SecuritySettings source, SecuritySettings target) {
        addLinkSettingsDifference("PERSPECTIVE_LINK_ALLOWED", DownloadLinkSettingsConfig::isPerspectiveLinkAllowed);
    }

    @Override
    public void handleValidityDurationInDaysDifference(SecuritySettings source, SecuritySettings target) {
        // Unlike the helpers, this method reads the handler's own source and target arguments.
        addDifference("VALIDITY_DURATION_IN_DAYS", source.getLinkSettings().getValidityDurationInDays(),
                target.getLinkSettings().getValidityDurationInDays());
    }

    @Override
    public void handleDownloadLinkAllowedDifference(SecuritySettings source, SecuritySettings target) {
        // The permission values are passed as they are, with no reduction to a boolean.
        addDifference("DOWNLOAD_LINK_ALLOWED",
                source.getLinkSettings().getDownloadLinkPermission(), target.getLinkSettings().getDownloadLinkPermission());
    }

    @Override
    public void handleConfigurationVersionCommentDifference(SecuritySettings source, SecuritySettings target) {
        addProfileDefaultDifference("CONFIGURATION_VERSION_COMMENT", ProfileDefault::getConfigurationVersionComment, "1");
    }

    @Override
    public void handleArchivedProjectVisibleNonAdminsDifference(SecuritySettings source, SecuritySettings target) {
        addProfileDefaultDifference("ARCHIVED_PROJECT_VISIBLE_NON_ADMINS", ProfileDefault::getArchivedProjectVisibleNonAdmins, "1");
    }

    @Override
    public void handlePharmaNoRemoveDiscussionMessagesThreadsDifference(SecuritySettings source, SecuritySettings target) {
        // Here whenTrue is "0", so a stored "0" becomes true and "1" becomes false. That inverts
        // the reading compared with the "1" settings above.
        addProfileDefaultDifference("PHARMA_NO_REMOVE_DISCUSSION_MESSAGES_THREADS", ProfileDefault::getPharmaNoRemoveDiscussionMessagesThreads, "0");
    }

    @Override
    public void handlePharmaNoDocumentOperationsInactiveProjDifference(SecuritySettings source, SecuritySettings target) {
        addProfileDefaultDifference("PHARMA_NO_DOCUMENT_OPERATIONS_INACTIVE_PROJ", ProfileDefault::getPharmaNoDocumentOperationsInactiveProj, "0");
    }

    @Override
    public void handlePharmaNoInviteInactiveProjMembersDifference(SecuritySettings source, SecuritySettings target) {
        addProfileDefaultDifference("PHARMA_NO_INVITE_INACTIVE_PROJ_MEMBERS", ProfileDefault::getPharmaNoInviteInactiveProjMembers, "0");
    }

    @Override
    public void handlePharmaNoNonAdminProjDocAttCatChangesDifference(SecuritySettings source, SecuritySettings target) {
        addProfileDefaultDifference("PHARMA_NO_NON_ADMIN_PROJ_DOC_ATT_CAT_CHANGES", ProfileDefault::getPharmaNoNonAdminProjDocAttCatChanges, "0");
    }

    @Override
    public void handlePharmaNoJDFButtonsDifference(SecuritySettings source, SecuritySettings target) {
        addProfileDefaultDifference("PHARMA_NO_JDF_BUTTONS", ProfileDefault::getPharmaNoJDFButtons, "0");
    }

    @Override
    public void handlePharmaNoChangeInactiveProjAttributesDifference(SecuritySettings source, SecuritySettings target) {
        addProfileDefaultDifference("PHARMA_NO_CHANGE_INACTIVE_PROJ_ATTRIBUTES", ProfileDefault::getPharmaNoChangeInactiveProjAttributes, "0");
    }

    @Override
    public void handleAllowForwardApprovalLimitedUsersRegUserDifference(SecuritySettings source, SecuritySettings target) {
        // valueOf needs each stored string to match a SecuritySettingsForwardApprovalOptions
        // constant name exactly; otherwise it throws IllegalArgumentException. The comparison tags
        // of the two constants are compared, not the raw strings.
        addDifference("ALLOW_FOWARD_APPROVAL_LINK_REG_USER",
                SecuritySettingsForwardApprovalOptions.valueOf(source.getProfileDefault().getAllowForwardApprovalLimitedUsersRegUser()).getComparisonTag(),
                SecuritySettingsForwardApprovalOptions.valueOf(target.getProfileDefault().getAllowForwardApprovalLimitedUsersRegUser()).getComparisonTag());
    }

    @Override
    public void handleAllowForwardViewerLinkUnRegUserDifference(SecuritySettings source, SecuritySettings target) {
        // Same "1" means true reduction as the registered-user viewer link setting.
        addProfileDefaultDifference("ALLOW_FORWARD_VIEWER_LINK_UNREG_USER", ProfileDefault::getAllowForwardViewerLinkUnRegUser, "1");
    }

    @Override
    public void handleAllowForwardApprovalLinkUnRegUserDifference(boolean approvalPasswordRequired1, boolean approvalPasswordRequired2, SecuritySettings obj1, SecuritySettings obj2) {
        // The two booleans come from the caller, and the settings objects passed with them are not
        // read.
        addDifference("ALLOW_FORWARD_APPROVAL_LINK_UNREG_USER", approvalPasswordRequired1, approvalPasswordRequired2);
    }

    @Override
    public void handleHideApprovalOutsideViewerDifference(SecuritySettings source, SecuritySettings target) {
        // The string forms are compared as they are, so two different strings that mean the same
        // thing would still be reported as a difference.
        addProfileDefaultDifference("APPROVAL_OUTSIDE_VIEWER_SECTION_LABEL", ProfileDefault::getHideApprovalOutsideViewerAsString);
    }

    @Override
    public void handlePharmaNoForceApprovalDifference(SecuritySettings source, SecuritySettings target) {
        // Reads the handler arguments and compares the string forms directly.
        addDifference("PHARMA_NO_FORCE_APPROVAL", source.getProfileDefault().getPharmaNoForceApprovalAsString(),
                target.getProfileDefault().getPharmaNoForceApprovalAsString());
    }

    @Override
    public void handlePharmaNoForceRejectionDifference(SecuritySettings source, SecuritySettings target) {
        addDifference("PHARMA_NO_FORCE_REJECTION", source.getProfileDefault().getPharmaNoForceRejectAsString(),
                target.getProfileDefault().getPharmaNoForceRejectAsString());
    }

    @Override
    public void handlePharmaAllowConditionalApprovalInSetupDifference(SecuritySettings source, SecuritySettings target) {
        // One of the few pharma settings where "1" rather than "0" maps to true.
        addProfileDefaultDifference("PHARMA_ALLOW_CONDITIONAL_APPROVAL_IN_SETUP", ProfileDefault::getPharmaAllowConditionalApprovalInSetup, "1");
    }

    @Override
    public void handlePharmaNoRemoveApprovedDocsDifference(SecuritySettings source, SecuritySettings target) {
        addProfileDefaultDifference("PHARMA_NO_REMOVE_APPROVED_DOCS", ProfileDefault::getPharmaNoRemoveApprovedDocs, "0");
    }

    @Override
    public void handlePharmaNoChangeApprovedDocAttributesDifference(SecuritySettings source, SecuritySettings target) {
        addProfileDefaultDifference("PHARMA_NO_CHANGE_APPROVED_DOC_ATTRIBUTES", ProfileDefault::getPharmaNoChangeApprovedDocAttributes, "0");
    }

    @Override
    public void handleUsageTrackingOptInDifference(SecuritySettings source, SecuritySettings target) {
        // Whatever the getter returns is passed through Boolean.valueOf and compared with true, so
        // only a true result counts and every other value reports false.
        addDifference("USAGE_TRACKING_OPT_IN",
                Objects.equals(Boolean.valueOf(source.getProfileDefault().getUsageTrackingOptIn()), true),
                Objects.equals(Boolean.valueOf(target.getProfileDefault().getUsageTrackingOptIn()), true));
    }

    @Override
    public void handleForwardActionLicenseDifference(boolean hasForwardActionLicense1, boolean hasForwardActionLicense2) {
        // Tags this one difference as BLOCKING on the object that addDifference returns, so a
        // license mismatch ranks above the plain setting differences.
        addDifference("HAS_FORWARD_ACTION_LICENSE", hasForwardActionLicense1, hasForwardActionLicense2)
                .withLevel(DifferenceLevel.BLOCKING);
    }
}
