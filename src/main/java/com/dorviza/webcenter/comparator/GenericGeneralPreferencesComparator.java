/*
 * Compares two ProfileDefault preference sets property by property and passes each difference to
 * an abstract handler that the implementing class supplies. The default compare checks general,
 * layout, search, homepage, viewer, project naming, approval, upload, delegation, discussion, week
 * numbering and quality settings in a fixed order, and calls a handler only when the two values
 * differ. The automated artwork settings go to compareAutomatedArtworkSettings, which checks them
 * only when at least one profile is licensed, as decided by hasAutomatedArtworkLicense. The
 * interface holds no state: each handler gets both profiles, or two booleans in the license case,
 * and decides how to record the difference.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.cache.AutomatedArtworkLicense;
import com.dorviza.webcenter.graph.data.ResolvedProfileDefault;
import com.dorviza.webcenter.profile.defaults.ProfileDefault;

import java.util.Objects;

/**
 * Implementers supply only the handle methods because the comparison logic sits in default
 * methods. A class that also overrides compare or compareAutomatedArtworkSettings takes over the
 * choice of which handlers get called.
 */
public interface GenericGeneralPreferencesComparator extends ConfigurationComparator<ProfileDefault> {
    @Override
    default void compare(ProfileDefault obj1, ProfileDefault obj2) {
        // Objects.equals treats two nulls as equal and a null against a non-null value as a
        // difference, so a null language in obj1 and a set language in obj2 reaches
        // handleLanguageDifference.
        if (!Objects.equals(obj1.getProfileLanguage(), obj2.getProfileLanguage())) {
            handleLanguageDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getProfileHomepage(), obj2.getProfileHomepage())) {
            handleHomePageDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getProjectDefaultsPage(), obj2.getProjectDefaultsPage())) {
            handleProjectPageDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getDocumentDefaultsPage(), obj2.getDocumentDefaultsPage())) {
            handleDocumentPageDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getProfileUnit(), obj2.getProfileUnit())) {
            handleUnitDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getProfileShowThumbnail(), obj2.getProfileShowThumbnail())) {
            handleShowThumbnailDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getProfileClearCartOnLogout(), obj2.getProfileClearCartOnLogout())) {
            handleClearCartOnLogoutDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getProfileProjectLayoutListRows(), obj2.getProfileProjectLayoutListRows())) {
            handleProjectLayoutListRowsDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getProfileDocShowGrid(), obj2.getProfileDocShowGrid())) {
            handleProfileDocShowGridDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getProfileDocLayoutGridRows(), obj2.getProfileDocLayoutGridRows())) {
            handleProfileDocLayoutGridRowsDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getProfileDocLayoutGridCols(), obj2.getProfileDocLayoutGridCols())) {
            handleProfileDocLayoutGridColsDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getProfileDocLayoutListRows(), obj2.getProfileDocLayoutListRows())) {
            handleProfileDocLayoutListRowsDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getProfileListRows(), obj2.getProfileListRows())) {
            handleProfileListRowsDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getProfileDocLayoutCards(), obj2.getProfileDocLayoutCards())) {
            handleProfileDocLayoutCardsDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getProfileSearchDateAttrsShowTime(), obj2.getProfileSearchDateAttrsShowTime())) {
            handleProfileSearchDateAttrsShowTimeDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getProfileSearchResultsShowDocGrid(), obj2.getProfileSearchResultsShowDocGrid())) {
            // A difference in the search-results document grid flag goes to
            // handleProfileShowGridDifference. That handler is separate from
            // handleProfileDocShowGridDifference, which is used for getProfileDocShowGrid above.
            handleProfileShowGridDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getProfileSearchResultCountGridDocs(), obj2.getProfileSearchResultCountGridDocs())) {
            handleProfileSearchResultCountGridDocsDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getProfileSearchResultTypeGridDocs(), obj2.getProfileSearchResultTypeGridDocs())) {
            handleProfileSearchResultTypeGridDocsDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getProfileSearchResultShowProjectGrid(),
                obj2.getProfileSearchResultShowProjectGrid())) {
            handleProfileShowProjectGridDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getProfileSearchResultCountGridProjs(), obj2.getProfileSearchResultCountGridProjs())) {
            handleProfileSearchResultCountGridProjsDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getProfileSearchResultTypeGridProjs(), obj2.getProfileSearchResultTypeGridProjs())) {
            handleProfileSearchResultTypeGridProjsDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getRoleAssignInviteGroupDefault(), obj2.getRoleAssignInviteGroupDefault())) {
            handleRoleAssignInviteGroupDefaultDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getBomDefault(), obj2.getBomDefault())) {
            handleBomDefaultDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getHomepageApprovalAssigneeFilter(), obj2.getHomepageApprovalAssigneeFilter())) {
            handleHomepageApprovalAssigneeFilterDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getHomepageShowForwardedApprovals(), obj2.getHomepageShowForwardedApprovals())) {
            handleHomepageShowForwardedApprovalsDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getHomepageTaskAssigneeFilter(), obj2.getHomepageTaskAssigneeFilter())) {
            handleHomepageTaskAssigneeFilterDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getProfileShowNonStartedTasks(), obj2.getProfileShowNonStartedTasks())) {
            handleProfileShowNonStartedTasksDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getViewerType(), obj2.getViewerType())) {
            handleViewerTypeDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getViewerApplet(), obj2.getViewerApplet())) {
            handleViewerAppletDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getViewerStyle(), obj2.getViewerStyle())) {
            handleViewerStyleDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getViewerWorkspace(), obj2.getViewerWorkspace())) {
            handleViewerWorkspaceDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getViewerWorkspaceUnregisteredUser(),
                obj2.getViewerWorkspaceUnregisteredUser())) {
            handleViewerWorkspaceUnregisteredUserDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getViewerAnnotationColor(), obj2.getViewerAnnotationColor())) {
            handleViewerAnnotationColorDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getViewerAnnotate(), obj2.getViewerAnnotate())) {
            handleViewerAnnotateDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getViewerAnnotateAllowUsers(), obj2.getViewerAnnotateAllowUsers())) {
            handleViewerAnnotateAllowUsersDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getViewerQuality(), obj2.getViewerQuality())) {
            handleViewerQualityDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getViewerLogoutIfInactive(), obj2.getViewerLogoutIfInactive())) {
            handleViewerLogoutIfInactiveDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getDAMUseProxyServlet(), obj2.getDAMUseProxyServlet())) {
            handleDAMUseProxyServletDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getShowDiscussionsInViewer(), obj2.getShowDiscussionsInViewer())) {
            handleShowDiscussionsInViewerDifference(obj1, obj2);
        }
        // The three automated artwork properties depend on the license state, so they are checked
        // in a separate method rather than inline. The call sits here so their handlers fire
        // between the discussions-in-viewer check and the project auto-name checks.
        compareAutomatedArtworkSettings(obj1, obj2);
        if (!Objects.equals(obj1.getProjectAutoNamePrefix(), obj2.getProjectAutoNamePrefix())) {
            handleProjectAutoNamePrefixDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getProjectAutoNameCounterLength(), obj2.getProjectAutoNameCounterLength())) {
            handleProjectAutoNameCounterLengthDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getProjectAutoNameSuffix(), obj2.getProjectAutoNameSuffix())) {
            handleProjectAutoNameSuffixDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getProjectAutoNameOption(), obj2.getProjectAutoNameOption())) {
            handleProjectAutoNameOptionDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getApprovalRestartUponUploadOption(), obj2.getApprovalRestartUponUploadOption())) {
            handleApprovalRestartUponUploadOptionDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getApprovalRestartUploaderCanOverrule(), obj2.getApprovalRestartUploaderCanOverrule())) {
            handleApprovalRestartUploaderCanOverruleDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getApprovalAllowDocOwnerAlwaysStartStopApproval(), obj2.getApprovalAllowDocOwnerAlwaysStartStopApproval())) {
            handleApprovalAllowDocOwnerAlwaysStartStopApprovalDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getViewerApprovalCommentType(), obj2.getViewerApprovalCommentType())) {
            handleViewerApprovalCommentTypeDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getApprovalBlockWhenAnnotated(), obj2.getApprovalBlockWhenAnnotated())) {
            handleApprovalBlockWhenAnnotatedDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getApprovalReasonsForRejectionListID(), obj2.getApprovalReasonsForRejectionListID())) {
            handleApprovalReasonsForRejectionListIDDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getACADOpenType(), obj2.getACADOpenType())) {
            handleACADOpenTypeDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getEnableDocVersionUploadRaiseRevision(), obj2.getEnableDocVersionUploadRaiseRevision())) {
            handleEnableDocVersionUploadRaiseRevision(obj1, obj2);
        }
        if (!Objects.equals(obj1.getAllowInstantUpload(), obj2.getAllowInstantUpload())) {
            handleAllowInstantUploadDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getDefaultUserTemplateId(), obj2.getDefaultUserTemplateId())) {
            handleUserTemplateIdDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getDelegationRestriction(), obj2.getDelegationRestriction())) {
            handleDelegationRestrictionDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getDelegatorReceivesEmail(), obj2.getDelegatorReceivesEmail())) {
            handleDelegatorReceivesEmailDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getIncludeIndirectDiscussions(), obj2.getIncludeIndirectDiscussions())) {
            handleIncludeIndirectDiscussionsDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getDiscussionDefaultParticipants(), obj2.getDiscussionDefaultParticipants())) {
            handleDiscussionDefaultParticipantsDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getWeekNumbersFirstDayOfWeek(), obj2.getWeekNumbersFirstDayOfWeek())) {
            handleWeekNumbersFirstDayOfWeekDifference(obj1, obj2);
        }
        if (!Objects.equals(obj1.getWeekNumbersMinDaysFirstWeek(), obj2.getWeekNumbersMinDaysFirstWeek())) {
            handleWeekNumbersMinDaysFirstWeekDifference(obj1, obj2);
        }
        // The last two checks compare the accessor results with != instead of Objects.equals, and
        // they run after every other check in this method.
        if (obj1.isProjectManagerQualityManager() != obj2.isProjectManagerQualityManager()) {
            handleProjectManagerIsQualityManagerDifference(obj1, obj2);
        }
        if (obj1.canLaunchQualityInspectionsFromViewer() != obj2.canLaunchQualityInspectionsFromViewer()) {
            handleCanLaunchQualityInspectionsFromViewerDifference(obj1, obj2);
        }
    }

    /**
     * Compares the automated artwork bulk action, library and attribute only when at least one
     * profile holds the artwork license, and reports a license mismatch only when a child
     * difference comes with it. If neither profile is licensed, nothing is reported. If both are
     * licensed, only child differences are reported. If one is licensed, child differences are
     * reported and then hasAutomatedArtworkLicenseDifference is called, or nothing is reported if
     * the children match.
     */
    default void compareAutomatedArtworkSettings(ProfileDefault obj1, ProfileDefault obj2) {
        // Both license flags are computed once and reused for the gate below and for the final
        // mismatch check, so hasAutomatedArtworkLicense runs exactly twice per call.
        boolean hasAutomatedArtworkLicense1 = hasAutomatedArtworkLicense(obj1);
        boolean hasAutomatedArtworkLicense2 = hasAutomatedArtworkLicense(obj2);

        // Any of the three child checks sets this flag. It stays false when neither profile is
        // licensed, because the child checks are then skipped.
        boolean childrenHasDifference = false;

        // Example: obj1 licensed and obj2 not gives true || false, so the children are compared
        // even though only one side holds the license.
        if (hasAutomatedArtworkLicense1 || hasAutomatedArtworkLicense2) {
            if (!Objects.equals(obj1.getAutomatedArtworkBulkAction(), obj2.getAutomatedArtworkBulkAction())) {
                handleAutomatedArtworkBulkActionDifference(obj1, obj2);
                childrenHasDifference = true;
            }
            if (!Objects.equals(obj1.getAutomatedArtworkPCMLibrary(), obj2.getAutomatedArtworkPCMLibrary())) {
                handleAutomatedArtworkPCMLibraryDifference(obj1, obj2);
                childrenHasDifference = true;
            }
            if (!Objects.equals(obj1.getAutomatedArtworkPCMAttribute(), obj2.getAutomatedArtworkPCMAttribute())) {
                handleAutomatedArtworkPCMAttributeDifference(obj1, obj2);
                childrenHasDifference = true;
            }
        }

        // If children do not differ, don't show this difference,
        // but if the children do differ, report if the license differs
        if (hasAutomatedArtworkLicense1 != hasAutomatedArtworkLicense2 && childrenHasDifference) {
            // Reached only when the license flags differ and at least one child differed, so it
            // always runs after the child handlers. Example: obj1 is licensed, obj2 is not, and
            // the PCM library differs; handleAutomatedArtworkPCMLibraryDifference runs first, then
            // this call receives (true, false). If the same two profiles had matching children, no
            // call would be made at all.
            hasAutomatedArtworkLicenseDifference(hasAutomatedArtworkLicense1, hasAutomatedArtworkLicense2);
        }
    }

    /**
     * Decides the license for each profile. A ResolvedProfileDefault carries its own answer, while
     * any other ProfileDefault falls back to a global check that takes no argument.
     */
    default boolean hasAutomatedArtworkLicense(ProfileDefault profileDefault) {
        // The pattern binding casts and names the profile in one step, and only this subtype
        // exposes a per-profile license flag.
        if (profileDefault instanceof ResolvedProfileDefault resolvedProfileDefault) {
            return resolvedProfileDefault.hasAutomatedArtworkLicense();
        }
        // This call does not depend on profileDefault, so two plain profiles get the answer of the
        // same check. They can only differ if that check gives a different result between the two
        // calls.
        return AutomatedArtworkLicense.hasLicense();
    }

    /**
     * Each handler below is called from compare or compareAutomatedArtworkSettings only when its
     * property differs, at most once per comparison, with the profiles in the caller's argument
     * order. An implementation can read the two values with the same getter the check used.
     */
    void handleProfileDocLayoutGridRowsDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleProfileDocLayoutGridColsDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleProfileDocLayoutListRowsDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleProfileListRowsDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleProfileDocLayoutCardsDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleProfileSearchDateAttrsShowTimeDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleProfileShowGridDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleProfileSearchResultCountGridDocsDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleProfileSearchResultTypeGridDocsDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleProfileShowProjectGridDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleProfileSearchResultCountGridProjsDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleProfileSearchResultTypeGridProjsDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleRoleAssignInviteGroupDefaultDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleBomDefaultDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleHomepageApprovalAssigneeFilterDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleHomepageShowForwardedApprovalsDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleHomepageTaskAssigneeFilterDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleProfileShowNonStartedTasksDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleViewerTypeDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleViewerAppletDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleViewerStyleDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleViewerWorkspaceDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleViewerWorkspaceUnregisteredUserDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleViewerAnnotationColorDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleViewerAnnotateDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleViewerAnnotateAllowUsersDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleViewerLogoutIfInactiveDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleViewerQualityDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleDAMUseProxyServletDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleShowDiscussionsInViewerDifference(ProfileDefault obj1, ProfileDefault obj2);

    /**
     * This handler, like the PCM library and attribute handlers, is reached only through
     * compareAutomatedArtworkSettings and only when at least one profile is licensed.
     */
    void handleAutomatedArtworkBulkActionDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleProfileDocShowGridDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleAutomatedArtworkPCMLibraryDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleAutomatedArtworkPCMAttributeDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleProjectAutoNamePrefixDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleProjectAutoNameCounterLengthDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleProjectAutoNameSuffixDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleProjectAutoNameOptionDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleApprovalRestartUploaderCanOverruleDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleApprovalRestartUponUploadOptionDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleApprovalAllowDocOwnerAlwaysStartStopApprovalDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleViewerApprovalCommentTypeDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleApprovalBlockWhenAnnotatedDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleApprovalReasonsForRejectionListIDDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleACADOpenTypeDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleEnableDocVersionUploadRaiseRevision(ProfileDefault obj1, ProfileDefault obj2);

    void handleAllowInstantUploadDifference(ProfileDefault obj1, ProfileDefault obj2);

    /**
     * Although declared late, this handler and the ones down to
     * handleProjectLayoutListRowsDifference are the first that compare invokes.
     */
    void handleLanguageDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleHomePageDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleProjectPageDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleDocumentPageDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleUnitDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleShowThumbnailDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleClearCartOnLogoutDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleProjectLayoutListRowsDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleIncludeIndirectDiscussionsDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleUserTemplateIdDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleDelegationRestrictionDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleDelegatorReceivesEmailDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleDiscussionDefaultParticipantsDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleWeekNumbersFirstDayOfWeekDifference(ProfileDefault obj1, ProfileDefault obj2);

    void handleWeekNumbersMinDaysFirstWeekDifference(ProfileDefault obj1, ProfileDefault obj2);

    /**
     * Unlike the other handlers, this one receives the two license flags in obj1, obj2 order
     * instead of the profiles. The flags are always unequal when it is called, so it sees either
     * (true, false) or (false, true).
     */
    void hasAutomatedArtworkLicenseDifference(boolean hasLicense1, boolean hasLicense2);

    /**
     * Called when isProjectManagerQualityManager differs between the two profiles, just before the
     * final check in compare.
     */
    void handleProjectManagerIsQualityManagerDifference(ProfileDefault obj1, ProfileDefault obj2);

    /**
     * Last handler in compare's order, called when canLaunchQualityInspectionsFromViewer differs.
     */
    void handleCanLaunchQualityInspectionsFromViewerDifference(ProfileDefault obj1, ProfileDefault obj2);
}
