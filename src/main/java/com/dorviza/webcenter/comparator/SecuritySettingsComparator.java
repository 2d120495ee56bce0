/*
 * Compares two security settings objects flag by flag and reports each mismatch through an
 * abstract handler, so implementations decide what a difference means. The default compare walks
 * the approval, approved-document, attribute and inactive-project groups, then three standalone
 * profile flags, link settings, forward-link settings and usage tracking, in that order. Nearly
 * every value is read from getProfileDefault() or getLinkSettings(), which must be non-null on
 * both sides. Forward approval to unregistered users is not compared as a raw flag: its effective
 * value is derived from the license, the stored flag and whether an approval password is required.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.cache.ForwardActionLicense;
import com.dorviza.webcenter.graph.data.ResolvedSecuritySettings;
import com.dorviza.webcenter.src.root.SecuritySettings;

import java.util.Objects;

/**
 * Interface SecuritySettingsComparator extends {@link ConfigurationComparator}
 * and provides an interface for comparing two {@link SecuritySettings}
 * instances.
 * 
 */
public interface SecuritySettingsComparator extends ConfigurationComparator<SecuritySettings> {

  @Override
  default void compare(SecuritySettings one, SecuritySettings two) {
    // The group helpers run before the standalone flags, so handler calls follow this grouping
    // rather than the order in which the handlers are declared.
    compareApprovalSettings(one, two);
    compareApprovedDocumentsSettings(one, two);
    compareAttributeSettings(one, two);
    compareInactiveProjectSettings(one, two);
    // Objects.equals is used for the profile flags, so two null values match, and a null against a
    // set value is a difference.
    if (!Objects.equals(one.getProfileDefault().getPharmaNoRemoveDiscussionMessagesThreads(),
            two.getProfileDefault().getPharmaNoRemoveDiscussionMessagesThreads())) {
      handlePharmaNoRemoveDiscussionMessagesThreadsDifference(one, two);
    }
    if (!Objects.equals(one.getProfileDefault().getArchivedProjectVisibleNonAdmins(),
            two.getProfileDefault().getArchivedProjectVisibleNonAdmins())) {
      handleArchivedProjectVisibleNonAdminsDifference(one, two);
    }
    if (!Objects.equals(one.getProfileDefault().getConfigurationVersionComment(),
            two.getProfileDefault().getConfigurationVersionComment())) {
      handleConfigurationVersionCommentDifference(one, two);
    }
    compareEmailAndDownloadLinkSettings(one, two);
    compareFowardLinkSettings(one,two);
    if (!Objects.equals(one.getProfileDefault().getUsageTrackingOptIn(),
            two.getProfileDefault().getUsageTrackingOptIn())) {
      handleUsageTrackingOptInDifference(one, two);
    }
  }

  /**
   * The registered-user forward flags are always compared. The unregistered-user values are
   * compared only when at least one side holds the forward action license, and a license mismatch
   * is reported only if one of those unregistered-user checks found a difference.
   */
  default void compareFowardLinkSettings(SecuritySettings one, SecuritySettings two) {
    if (!Objects.equals(one.getProfileDefault().getAllowForwardViewerLinkRegUser(),
            two.getProfileDefault().getAllowForwardViewerLinkRegUser())) {
      handleAllowForwardViewerLinkRegUserDifference(one, two);
    }
    if (!Objects.equals(one.getProfileDefault().getAllowForwardApprovalLimitedUsersRegUser(),
            two.getProfileDefault().getAllowForwardApprovalLimitedUsersRegUser())) {
      handleAllowForwardApprovalLimitedUsersRegUserDifference(one, two);
    }
    if (!Objects.equals(one.getProfileDefault().getAllowForwardApprovalLinkRegUser(),
            two.getProfileDefault().getAllowForwardApprovalLinkRegUser())) {
      handleAllowForwardApprovalLinkRegUserDifference(one, two);
    }
    // Each side is checked separately: resolved settings answer from their own
    // hasForwardActionLicense, while other settings fall back to the global ForwardActionLicense
    // check.
    boolean hasForwardToNonRegisteredUserLicenseOne = hasForwardActionLicense(one);
    boolean hasForwardToNonRegisteredUserLicenseTwo = hasForwardActionLicense(two);
    // Tracks whether any unregistered-user value differed. It stays false when neither side is
    // licensed, because that block is skipped.
    boolean childrenHasDifference = false;
    if (hasForwardToNonRegisteredUserLicenseOne || hasForwardToNonRegisteredUserLicenseTwo) {
      // The effective value combines the stored forward-approval flag with the password
      // requirement. For example, a stored "1" with a required approval password gives false, the
      // same as a stored "0".
      boolean allowForwardToNonRegisteredUserOne = allowForwardApproval(
              calculateForwardApprovalValue(one), calculateRequirePasswordValue(one));
      boolean allowForwardToNonRegisteredUserTwo = allowForwardApproval(
              calculateForwardApprovalValue(two), calculateRequirePasswordValue(two));
      // The handler gets the derived booleans as well as both settings, because the derived values
      // can differ when the stored flags are equal, e.g. both store "1" but only one requires a
      // password.
      if (allowForwardToNonRegisteredUserOne != allowForwardToNonRegisteredUserTwo) {
        handleAllowForwardApprovalLinkUnRegUserDifference(allowForwardToNonRegisteredUserOne,
                allowForwardToNonRegisteredUserTwo, one, two);
        childrenHasDifference = true;
      }
      if (!Objects.equals(one.getProfileDefault().getAllowForwardViewerLinkUnRegUser(),
              two.getProfileDefault().getAllowForwardViewerLinkUnRegUser())) {
        handleAllowForwardViewerLinkUnRegUserDifference(one, two);
        childrenHasDifference = true;
      }
    }
    // Example: one side is licensed, the other is not, and the unregistered viewer flag differs,
    // so both the child handler and this license handler fire. If the unregistered values agree,
    // the license difference alone is not reported.
    if (hasForwardToNonRegisteredUserLicenseOne
        != hasForwardToNonRegisteredUserLicenseTwo && childrenHasDifference) {
      handleForwardActionLicenseDifference(hasForwardToNonRegisteredUserLicenseOne,
              hasForwardToNonRegisteredUserLicenseTwo);
    }
  }

  /**
   * Download permission is compared by calling equals on the first side's value, so that value
   * must be non-null; the remaining link fields are compared with !=.
   */
  default void compareEmailAndDownloadLinkSettings(SecuritySettings one, SecuritySettings two) {
    if (!one.getLinkSettings().getDownloadLinkPermission().equals(
            two.getLinkSettings().getDownloadLinkPermission())) {
      handleDownloadLinkAllowedDifference(one, two);
    }
    if (one.getLinkSettings().isThumbnailLinkAllowed() != two.getLinkSettings().isThumbnailLinkAllowed()) {
      handleThumbnailLinkAllowedDifference(one, two);
    }
    if (one.getLinkSettings().isEmailLinkAllowed() != two.getLinkSettings().isEmailLinkAllowed()) {
      handleEmailLinkAllowedDifference(one, two);
    }
    if (one.getLinkSettings().isPerspectiveLinkAllowed() != two.getLinkSettings().isPerspectiveLinkAllowed()) {
      handlePerspectiveLinkAllowedDifference(one, two);
    }
    if (one.getLinkSettings().getValidityDurationInDays() != two.getLinkSettings().getValidityDurationInDays()) {
      handleValidityDurationInDaysDifference(one, two);
    }
  }

  /**
   * Each of the three inactive-project flags is checked on its own, so one call can fire anywhere
   * from zero to three handlers.
   */
  default void compareInactiveProjectSettings(SecuritySettings one, SecuritySettings two) {
    if (!Objects.equals(one.getProfileDefault().getPharmaNoChangeInactiveProjAttributes(),
            two.getProfileDefault().getPharmaNoChangeInactiveProjAttributes())) {
      handlePharmaNoChangeInactiveProjAttributesDifference(one, two);
    }
    if (!Objects.equals(one.getProfileDefault().getPharmaNoInviteInactiveProjMembers(),
            two.getProfileDefault().getPharmaNoInviteInactiveProjMembers())) {
      handlePharmaNoInviteInactiveProjMembersDifference(one, two);
    }
    if (!Objects.equals(one.getProfileDefault().getPharmaNoDocumentOperationsInactiveProj(),
            two.getProfileDefault().getPharmaNoDocumentOperationsInactiveProj())) {
      handlePharmaNoDocumentOperationsInactiveProjDifference(one, two);
    }
  }

  default void compareAttributeSettings(SecuritySettings one, SecuritySettings two) {
    if (!Objects.equals(one.getProfileDefault().getPharmaNoNonAdminProjDocAttCatChanges(),
            two.getProfileDefault().getPharmaNoNonAdminProjDocAttCatChanges())) {
      handlePharmaNoNonAdminProjDocAttCatChangesDifference(one, two);
    }
    if (!Objects.equals(one.getProfileDefault().getPharmaNoJDFButtons(),
            two.getProfileDefault().getPharmaNoJDFButtons())) {
      handlePharmaNoJDFButtonsDifference(one, two);
    }
  }

  default void compareApprovedDocumentsSettings(SecuritySettings one, SecuritySettings two) {
    if (!Objects.equals(one.getProfileDefault().getPharmaNoRemoveApprovedDocs(),
            two.getProfileDefault().getPharmaNoRemoveApprovedDocs())) {
      handlePharmaNoRemoveApprovedDocsDifference(one, two);
    }
    if (!Objects.equals(one.getProfileDefault().getPharmaNoChangeApprovedDocAttributes(),
            two.getProfileDefault().getPharmaNoChangeApprovedDocAttributes())) {
      handlePharmaNoChangeApprovedDocAttributesDifference(one, two);
    }
  }

  /**
   * Checks the four approval flags in a fixed order. Every differing flag fires its own handler,
   * with no early exit after the first mismatch.
   */
  default void compareApprovalSettings(SecuritySettings one, SecuritySettings two) {
    if (!Objects.equals(one.getProfileDefault().getHideApprovalOutsideViewer(),
            two.getProfileDefault().getHideApprovalOutsideViewer())) {
      handleHideApprovalOutsideViewerDifference(one, two);
    }
    if (!Objects.equals(one.getProfileDefault().getPharmaNoForceApproval(),
            two.getProfileDefault().getPharmaNoForceApproval())) {
      handlePharmaNoForceApprovalDifference(one, two);
    }
    if (!Objects.equals(one.getProfileDefault().getPharmaNoForceRejection(),
            two.getProfileDefault().getPharmaNoForceRejection())) {
      handlePharmaNoForceRejectionDifference(one, two);
    }
    if (!Objects.equals(one.getProfileDefault().getPharmaAllowConditionalApprovalInSetup(),
            two.getProfileDefault().getPharmaAllowConditionalApprovalInSetup())) {
      handlePharmaAllowConditionalApprovalInSetupDifference(one, two);
    }
  }

  /**
   * Receives only the two license booleans, not the settings. It is called from the forward-link
   * comparison only after at least one unregistered-user difference was handled.
   */
  void handleForwardActionLicenseDifference(boolean hasLicenseOne, boolean hasLicenseTwo);

  /**
   * A null argument fails both instanceof tests and returns false; any non-null SecuritySettings
   * takes one of the first two branches.
   */
  default boolean hasForwardActionLicense(SecuritySettings settings) {
    if (settings instanceof ResolvedSecuritySettings) {
      return ((ResolvedSecuritySettings) settings).hasForwardActionLicense();
    } else if (settings instanceof SecuritySettings) {
      return ForwardActionLicense.hasLicense();
    }
    return false;
  }

  /**
   * Forwarding to unregistered users counts as allowed only when the flag is on and no password is
   * required: (true, false) gives true, and every other pair gives false.
   */
  default boolean allowForwardApproval(boolean forwardApprovalValue, boolean requirePasswordValue) {
    return forwardApprovalValue && !requirePasswordValue;
  }

  /**
   * Only the exact string "1" counts as enabled, and values such as "0" or "true" read as false.
   * The stored value must not be null, because equals is called on it.
   */
  default boolean calculateForwardApprovalValue(SecuritySettings securitySettings) {
    return securitySettings.getProfileDefault().getAllowForwardApprovalLinkUnRegUser().equals("1");
  }

  /**
   * Only resolved settings can require an approval password. Any other settings object is treated
   * as not requiring one, which leaves allowForwardApproval driven by the stored flag alone.
   */
  default boolean calculateRequirePasswordValue(SecuritySettings settings) {
    if (settings instanceof ResolvedSecuritySettings) {
      return ((ResolvedSecuritySettings) settings).isApprovalPasswordRequired();
    } else {
      return false;
    }
  }

  /**
   * Called from compareFowardLinkSettings whatever the license state. Like the other handlers, it
   * gets both full settings objects and must read the differing value itself.
   */
  void handleAllowForwardViewerLinkRegUserDifference(SecuritySettings one, SecuritySettings two);

  void handleAllowForwardApprovalLinkRegUserDifference(SecuritySettings one, SecuritySettings two);

  void handleThumbnailLinkAllowedDifference(SecuritySettings one, SecuritySettings two);

  void handleEmailLinkAllowedDifference(SecuritySettings one, SecuritySettings two);

  void handlePerspectiveLinkAllowedDifference(SecuritySettings one, SecuritySettings two);

  void handleValidityDurationInDaysDifference(SecuritySettings one, SecuritySettings two);

  void handleDownloadLinkAllowedDifference(SecuritySettings one, SecuritySettings two);

  void handleConfigurationVersionCommentDifference(SecuritySettings one, SecuritySettings two);

  void handleArchivedProjectVisibleNonAdminsDifference(SecuritySettings one, SecuritySettings two);

  void handlePharmaNoRemoveDiscussionMessagesThreadsDifference(SecuritySettings one, SecuritySettings two);

  void handlePharmaNoDocumentOperationsInactiveProjDifference(SecuritySettings one, SecuritySettings two);

  void handlePharmaNoInviteInactiveProjMembersDifference(SecuritySettings one, SecuritySettings two);

  void handlePharmaNoNonAdminProjDocAttCatChangesDifference(SecuritySettings one, SecuritySettings two);

  void handlePharmaNoJDFButtonsDifference(SecuritySettings one, SecuritySettings two);

  void handlePharmaNoChangeInactiveProjAttributesDifference(SecuritySettings one, SecuritySettings two);

  void handleAllowForwardApprovalLimitedUsersRegUserDifference(SecuritySettings one, SecuritySettings two);

  /**
   * Called only inside the licensed block of the forward-link comparison, so it never fires when
   * neither side has the license.
   */
  void handleAllowForwardViewerLinkUnRegUserDifference(SecuritySettings one, SecuritySettings two);

  void handleAllowForwardApprovalLinkUnRegUserDifference(boolean allowForwardToNonRegisteredUserOne,
                                                         boolean allowForwardToNonRegisteredUserTwo,
                                                         SecuritySettings one, SecuritySettings two);

  void handleHideApprovalOutsideViewerDifference(SecuritySettings one, SecuritySettings two);

  void handlePharmaNoForceApprovalDifference(SecuritySettings one, SecuritySettings two);

  void handlePharmaNoForceRejectionDifference(SecuritySettings one, SecuritySettings two);

  void handlePharmaAllowConditionalApprovalInSetupDifference(SecuritySettings one, SecuritySettings two);

  void handlePharmaNoRemoveApprovedDocsDifference(SecuritySettings one, SecuritySettings two);

  void handlePharmaNoChangeApprovedDocAttributesDifference(SecuritySettings one, SecuritySettings two);

  void handleUsageTrackingOptInDifference(SecuritySettings one, SecuritySettings two);
}
