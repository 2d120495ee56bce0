/*
 * Records differences in general preference settings between two ProfileDefault objects by
 * implementing the GenericGeneralPreferencesComparator callbacks on top of ConfigComparison. Each
 * handler reads one setting from both objects and hands the pair to the inherited addDifference
 * under a fixed uppercase key. Some settings first go through a ProfileDefaultHumanReadableUtil
 * helper, so what is recorded is that helper's result rather than the raw stored value. The
 * license handler works on two booleans instead of two profiles and is the only one that raises
 * the level of the difference it records. The static fields list holds every key the handlers use
 * except one.
 */
package com.dorviza.webcenter.migration.compare.preferences;

import com.dorviza.webcenter.comparator.GenericGeneralPreferencesComparator;
import com.dorviza.webcenter.history.util.ProfileDefaultHumanReadableUtil;
import com.dorviza.webcenter.migration.compare.ConfigComparison;
import com.dorviza.webcenter.migration.compare.data.DifferenceLevel;
import com.dorviza.webcenter.profile.defaults.ProfileDefault;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

/**
 * Comparison of the general preferences of a source and a target ProfileDefault, where each
 * callback turns one setting into one recorded difference.
 */
public class GenericGeneralPreferencesComparison extends ConfigComparison<ProfileDefault> implements
    GenericGeneralPreferencesComparator {

  /**
   * Unmodifiable list of difference keys, built once by copying the array, so its order is the
   * array order and it can't be changed at run time. Each entry is spelled exactly as the key one
   * of the handlers below passes to addDifference, and it follows the same order. A key renamed in
   * a handler must also be renamed here to keep the two matching.
   */
  public static final Collection<String> fields = ImmutableList.copyOf
      (new String[] {
          "LANGUAGE",
          "HOME_PAGE",
          "PROJECT_PAGE",
          "DOCUMENT_PAGE",
          "UNIT",
          "SHOW_THUMBNAIL",
          "CLEAR_CART_ON_LOGOUT",
          "PROJECT_LAYOUT_LIST_ROWS",
          "PROFILE_DOC_SHOW_GRID",
          "PROFILE_DOC_LAYOUT_GRID_ROWS",
          "PROFILE_DOC_LAYOUT_GRID_COLS",
          "PROFILE_DOC_LAYOUT_LIST_ROWS",
          "PROFILE_LIST_ROWS",
          "PROFILE_DOC_LAYOUT_CARDS",
          "PROFILE_SEARCH_DATE_ATTRS",
          "PROFILE_SHOW_GRID",
          "PROFILE_SEARCH_RESULT_COUNT_GRID_DOCS",
          "PROFILE_SEARCH_RESULT_TYPE_GRID_DOCS",
          "PROFILE_SHOW_PROJECT_GRID",
          "PROFILE_SEARCH_RESULT_COUNT_GRID_PROJS",
          "PROFILE_SEARCH_RESULT_TYPE_GRID_PROJS",
          "ROLE_ASSIGN_INVITE_GROUP_DEFAULT",
          "BOM_DEFAULT",
          "HOMEPAGE_APPROVAL_ASSIGNEE_FILTER",
          "HOMEPAGE_SHOW_FORWARDED_APPROVALS",
          "HOMEPAGE_TASK_ASSIGNEE_FILTER",
          "PROFILE_SHOW_NON_STARTED_TASKS",
          "VIEWER_TYPE",
          "VIEWER_APPLET",
          "VIEWER_STYLE",
          "VIEWER_WORKSPACE",
          "VIEWER_WORKSPACE_UNREGISTERED_USERS",
          "VIEWER_ANNOTATION_COLOR",
          "VIEWER_ANNOTATE",
          "VIEWER_QUALTIY",
          "VIEWER_LOGOUT_IF_INACTIVE",
          "DAM_USE_PROXY_SERVLET",
          "SHOW_DISCUSSIONS_IN_VIEWER",
          "AUTOMATED_ARTWORK_BULK_ACTION",
          "AUTOMATED_ARTWORK_PCM_LIBRARY",
          "AUTOMATED_ARTWORK_PCM_ATTRIBUTE",
          "PROJECT_AUTO_NAME_PREFIX",
          "PROJECT_AUTO_NAME_COUNTER",
          "PROJECT_AUTO_NAME_SUFFIX",
          "PROJECT_AUTO_NAME_OPTION",
          "APPROVAL_RESTART_UPON_UPLOAD",
          "APPROVAL_RESTART_UPLOADER_CAN_OVERRULE",
          "APPROVAL_ALLOW_DOC_OWNER_ALWAYS_START_STOP",
          "VIEWER_APPROVAL_COMMENT_TYPE",
          "APPROVAL_BLOCK_WHEN_ANNOTATED",
          "APPROVAL_REASONS_FOR_REJECTION_LIST",
          "ACAD_OPEN_TYPE",
          "ENABLE_DOC_VERSION_UPLOAD_RAISE_REVISION",
          "ALLOW_INSTANT_UPLOAD",
          "USER_TEMPLATE",
          "DELEGATION_RESTRICTION",
          "DELEGATOR_RECEIVES_EMAIL",
          "INCLUDE_INDIRECT_DISCUSSIONS",
          "DISCUSSION_DEFAULT_PARTICIPANTS",
          "WEEK_NUMBERS_FIRST_DAY_OF_WEEK",
          "WEEK_NUMBERS_MIN_DAYS_FIRST_WEEK",
          "HAS_AUTOMATED_ARTWORK_LICENSE",
          "PM_IS_QUALITY_MANAGER",
          "CAN_LAUNCH_QUALITY_INSPECTIONS_IN_VIEWER"
      });

  /**
   * Both profiles go straight to ConfigComparison, which keeps them for the inherited comparison.
   * The handlers below never read those stored copies; they only use the two objects passed to
   * each call.
   */
  public GenericGeneralPreferencesComparison(ProfileDefault source, ProfileDefault target) {
    super(source, target);
  }

  /**
   * Records the language pair as stored, with no conversion; obj1's value always fills the first
   * value slot and obj2's the second, as in every handler of this class.
   */
  @Override
  public void handleLanguageDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("LANGUAGE", obj1.getProfileLanguage(), obj2.getProfileLanguage());
  }

  /**
   * Records the home page setting under HOME_PAGE, passing both raw getter values to
   * addDifference.
   */
  @Override
  public void handleHomePageDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("HOME_PAGE", obj1.getProfileHomepage(), obj2.getProfileHomepage());
  }

  /**
   * Records the project defaults page under the key PROJECT_PAGE, so the key is shorter than the
   * getter name.
   */
  @Override
  public void handleProjectPageDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("PROJECT_PAGE", obj1.getProjectDefaultsPage(), obj2.getProjectDefaultsPage());
  }

  /**
   * Records the document defaults page under the key DOCUMENT_PAGE, in the same way as the project
   * page handler above.
   */
  @Override
  public void handleDocumentPageDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("DOCUMENT_PAGE", obj1.getDocumentDefaultsPage(), obj2.getDocumentDefaultsPage());
  }

  /**
   * Both unit values go through ProfileDefaultHumanReadableUtil.getUnits before being recorded, so
   * the difference carries the helper's result for each side and not the stored unit value.
   */
  @Override
  public void handleUnitDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("UNIT", ProfileDefaultHumanReadableUtil.getUnits(obj1.getProfileUnit()),
        ProfileDefaultHumanReadableUtil.getUnits(obj2.getProfileUnit()));
  }

  @Override
  public void handleShowThumbnailDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("SHOW_THUMBNAIL", obj1.getProfileShowThumbnail(), obj2.getProfileShowThumbnail());
  }

  @Override
  public void handleClearCartOnLogoutDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("CLEAR_CART_ON_LOGOUT", obj1.getProfileClearCartOnLogout(),
        obj2.getProfileClearCartOnLogout());
  }

  /**
   * Records project list row counts as read; for example, a source count of 20 and a target count
   * of 50 give an entry holding 20 then 50 under PROJECT_LAYOUT_LIST_ROWS.
   */
  @Override
  public void handleProjectLayoutListRowsDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("PROJECT_LAYOUT_LIST_ROWS", obj1.getProfileProjectLayoutListRows(),
        obj2.getProfileProjectLayoutListRows());
  }

  /**
   * The document grid flag goes through getSearchLayoutOption, the same helper the two
   * search-result grid handlers below use for their own getters.
   */
  @Override
  public void handleProfileDocShowGridDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("PROFILE_DOC_SHOW_GRID",
        ProfileDefaultHumanReadableUtil.getSearchLayoutOption(obj1.getProfileDocShowGrid()),
        ProfileDefaultHumanReadableUtil.getSearchLayoutOption(obj2.getProfileDocShowGrid()));
  }

  /**
   * Grid rows and grid columns are recorded by two separate handlers, so a change in both yields
   * two entries, one per key.
   */
  @Override
  public void handleProfileDocLayoutGridRowsDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("PROFILE_DOC_LAYOUT_GRID_ROWS", obj1.getProfileDocLayoutGridRows(),
        obj2.getProfileDocLayoutGridRows());
  }

  @Override
  public void handleProfileDocLayoutGridColsDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("PROFILE_DOC_LAYOUT_GRID_COLS", obj1.getProfileDocLayoutGridCols(),
        obj2.getProfileDocLayoutGridCols());
  }

  @Override
  public void handleProfileDocLayoutListRowsDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("PROFILE_DOC_LAYOUT_LIST_ROWS", obj1.getProfileDocLayoutListRows(),
        obj2.getProfileDocLayoutListRows());
  }

  @Override
  public void handleProfileListRowsDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("PROFILE_LIST_ROWS", obj1.getProfileListRows(), obj2.getProfileListRows());
  }

  /**
   * Records the document card layout setting as read, with no helper conversion.
   */
  @Override
  public void handleProfileDocLayoutCardsDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("PROFILE_DOC_LAYOUT_CARDS", obj1.getProfileDocLayoutCards(),
        obj2.getProfileDocLayoutCards());
  }

  /**
   * Records the value of getProfileSearchDateAttrsShowTime under the key
   * PROFILE_SEARCH_DATE_ATTRS, so the key does not carry the ShowTime part of the getter name.
   */
  @Override
  public void handleProfileSearchDateAttrsShowTimeDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("PROFILE_SEARCH_DATE_ATTRS", obj1.getProfileSearchDateAttrsShowTime(),
        obj2.getProfileSearchDateAttrsShowTime());
  }

  /**
   * The key PROFILE_SHOW_GRID reads the search-results document grid getter, not the document grid
   * getter used under PROFILE_DOC_SHOW_GRID; both pairs are converted by getSearchLayoutOption.
   */
  @Override
  public void handleProfileShowGridDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("PROFILE_SHOW_GRID",
        ProfileDefaultHumanReadableUtil.getSearchLayoutOption(obj1.getProfileSearchResultsShowDocGrid()),
        ProfileDefaultHumanReadableUtil.getSearchLayoutOption(obj2.getProfileSearchResultsShowDocGrid()));
  }

  /**
   * Records the document result count for the search grid as read; the project counterpart below
   * uses its own getter and key.
   */
  @Override
  public void handleProfileSearchResultCountGridDocsDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("PROFILE_SEARCH_RESULT_COUNT_GRID_DOCS",
        obj1.getProfileSearchResultCountGridDocs(), obj2.getProfileSearchResultCountGridDocs());
  }

  /**
   * Both document result types go through getThumbnailPositionOption, the same helper the project
   * result type handler uses.
   */
  @Override
  public void handleProfileSearchResultTypeGridDocsDifference(final ProfileDefault obj1,
      final ProfileDefault obj2) {
    addDifference("PROFILE_SEARCH_RESULT_TYPE_GRID_DOCS", ProfileDefaultHumanReadableUtil
            .getThumbnailPositionOption(obj1.getProfileSearchResultTypeGridDocs()),
        ProfileDefaultHumanReadableUtil
            .getThumbnailPositionOption(obj2.getProfileSearchResultTypeGridDocs()));
  }

  /**
   * The project grid flag is converted with getSearchLayoutOption, the third handler here that
   * shares that helper.
   */
  @Override
  public void handleProfileShowProjectGridDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("PROFILE_SHOW_PROJECT_GRID",
        ProfileDefaultHumanReadableUtil.getSearchLayoutOption(obj1.getProfileSearchResultShowProjectGrid()),
        ProfileDefaultHumanReadableUtil.getSearchLayoutOption(obj2.getProfileSearchResultShowProjectGrid()));
  }

  /**
   * Records the project result count for the search grid without conversion.
   */
  @Override
  public void handleProfileSearchResultCountGridProjsDifference(final ProfileDefault obj1,
      final ProfileDefault obj2) {
    addDifference("PROFILE_SEARCH_RESULT_COUNT_GRID_PROJS",
        obj1.getProfileSearchResultCountGridProjs(), obj2.getProfileSearchResultCountGridProjs());
  }

  /**
   * Converts both project result types through getThumbnailPositionOption before recording them.
   */
  @Override
  public void handleProfileSearchResultTypeGridProjsDifference(final ProfileDefault obj1,
      final ProfileDefault obj2) {
    addDifference("PROFILE_SEARCH_RESULT_TYPE_GRID_PROJS", ProfileDefaultHumanReadableUtil
            .getThumbnailPositionOption(obj1.getProfileSearchResultTypeGridProjs()),
        ProfileDefaultHumanReadableUtil
            .getThumbnailPositionOption(obj2.getProfileSearchResultTypeGridProjs()));
  }

  /**
   * Records the default invite group for role assignment exactly as each profile returns it.
   */
  @Override
  public void handleRoleAssignInviteGroupDefaultDifference(final ProfileDefault obj1,
      final ProfileDefault obj2) {
    addDifference("ROLE_ASSIGN_INVITE_GROUP_DEFAULT", obj1.getRoleAssignInviteGroupDefault(),
        obj2.getRoleAssignInviteGroupDefault());
  }

  /**
   * Records the bill-of-materials default under BOM_DEFAULT as read.
   */
  @Override
  public void handleBomDefaultDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("BOM_DEFAULT", obj1.getBomDefault(), obj2.getBomDefault());
  }

  /**
   * The approval assignee filter is converted with getMyWorkFilterOption, while the task assignee
   * filter handler further down records its raw values.
   */
  @Override
  public void handleHomepageApprovalAssigneeFilterDifference(final ProfileDefault obj1,
      final ProfileDefault obj2) {
    addDifference("HOMEPAGE_APPROVAL_ASSIGNEE_FILTER", ProfileDefaultHumanReadableUtil
            .getMyWorkFilterOption(obj1.getHomepageApprovalAssigneeFilter()),
        ProfileDefaultHumanReadableUtil.getMyWorkFilterOption(obj2.getHomepageApprovalAssigneeFilter()));
  }

  /**
   * Records the forwarded-approvals homepage flag as read.
   */
  @Override
  public void handleHomepageShowForwardedApprovalsDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("HOMEPAGE_SHOW_FORWARDED_APPROVALS", obj1.getHomepageShowForwardedApprovals(),
        obj2.getHomepageShowForwardedApprovals());
  }

  /**
   * Records both task assignee filter values as stored, without getMyWorkFilterOption.
   */
  @Override
  public void handleHomepageTaskAssigneeFilterDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("HOMEPAGE_TASK_ASSIGNEE_FILTER", obj1.getHomepageTaskAssigneeFilter(),
        obj2.getHomepageTaskAssigneeFilter());
  }

  @Override
  public void handleProfileShowNonStartedTasksDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("PROFILE_SHOW_NON_STARTED_TASKS", obj1.getProfileShowNonStartedTasks(),
        obj2.getProfileShowNonStartedTasks());
  }

  /**
   * Viewer type, applet and style each use their own helper, getViewerTypeOption,
   * getViewerAppletOption and getViewerStyleOption, so each key carries that helper's result.
   */
  @Override
  public void handleViewerTypeDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("VIEWER_TYPE",
        ProfileDefaultHumanReadableUtil.getViewerTypeOption(obj1.getViewerType()),
        ProfileDefaultHumanReadableUtil.getViewerTypeOption(obj2.getViewerType()));
  }

  @Override
  public void handleViewerAppletDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("VIEWER_APPLET",
        ProfileDefaultHumanReadableUtil.getViewerAppletOption(obj1.getViewerApplet()),
        ProfileDefaultHumanReadableUtil.getViewerAppletOption(obj2.getViewerApplet()));
  }

  @Override
  public void handleViewerStyleDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("VIEWER_STYLE",
        ProfileDefaultHumanReadableUtil.getViewerStyleOption(obj1.getViewerStyle()),
        ProfileDefaultHumanReadableUtil.getViewerStyleOption(obj2.getViewerStyle()));
  }

  /**
   * Records the viewer workspace setting as read, with no helper.
   */
  @Override
  public void handleViewerWorkspaceDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("VIEWER_WORKSPACE", obj1.getViewerWorkspace(), obj2.getViewerWorkspace());
  }

  /**
   * Records the workspace setting for unregistered users under the plural key
   * VIEWER_WORKSPACE_UNREGISTERED_USERS, while the getter name is singular.
   */
  @Override
  public void handleViewerWorkspaceUnregisteredUserDifference(final ProfileDefault obj1,
      final ProfileDefault obj2) {
    addDifference("VIEWER_WORKSPACE_UNREGISTERED_USERS", obj1.getViewerWorkspaceUnregisteredUser(),
        obj2.getViewerWorkspaceUnregisteredUser());
  }

  /**
   * Both annotation colours go through getViewerAnnotationColor before being recorded.
   */
  @Override
  public void handleViewerAnnotationColorDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("VIEWER_ANNOTATION_COLOR", ProfileDefaultHumanReadableUtil
            .getViewerAnnotationColor(obj1.getViewerAnnotationColor()),
        ProfileDefaultHumanReadableUtil.getViewerAnnotationColor(obj2.getViewerAnnotationColor()));
  }

  /**
   * Converts both annotate settings through getViewerAnnotateOption.
   */
  @Override
  public void handleViewerAnnotateDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("VIEWER_ANNOTATE",
        ProfileDefaultHumanReadableUtil.getViewerAnnotateOption(obj1.getViewerAnnotate()),
        ProfileDefaultHumanReadableUtil.getViewerAnnotateOption(obj2.getViewerAnnotate()));
  }

  /**
   * Converts both allow-users values through getViewerAnnotateUnderApprovalOption and records them
   * under VIEWER_ANNOTATE_ALLOW_USERS, the one key used in this class that the fields list above
   * does not hold.
   */
  @Override
  public void handleViewerAnnotateAllowUsersDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("VIEWER_ANNOTATE_ALLOW_USERS", ProfileDefaultHumanReadableUtil
            .getViewerAnnotateUnderApprovalOption(obj1.getViewerAnnotateAllowUsers()),
        ProfileDefaultHumanReadableUtil
            .getViewerAnnotateUnderApprovalOption(obj2.getViewerAnnotateAllowUsers()));
  }

  /**
   * The key is spelled VIEWER_QUALTIY, the same as its entry in the fields list, and both quality
   * values go through getViewerQualityOption.
   */
  @Override
  public void handleViewerQualityDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("VIEWER_QUALTIY",
        ProfileDefaultHumanReadableUtil.getViewerQualityOption(obj1.getViewerQuality()),
        ProfileDefaultHumanReadableUtil.getViewerQualityOption(obj2.getViewerQuality()));
  }

  /**
   * Records the viewer inactivity logout setting as read.
   */
  @Override
  public void handleViewerLogoutIfInactiveDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("VIEWER_LOGOUT_IF_INACTIVE", obj1.getViewerLogoutIfInactive(),
        obj2.getViewerLogoutIfInactive());
  }

  /**
   * Records the proxy servlet setting under DAM_USE_PROXY_SERVLET as read.
   */
  @Override
  public void handleDAMUseProxyServletDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("DAM_USE_PROXY_SERVLET", obj1.getDAMUseProxyServlet(), obj2.getDAMUseProxyServlet());
  }

  @Override
  public void handleShowDiscussionsInViewerDifference(final ProfileDefault obj1,
      final ProfileDefault obj2) {
    addDifference("SHOW_DISCUSSIONS_IN_VIEWER", obj1.getShowDiscussionsInViewer(),
        obj2.getShowDiscussionsInViewer());
  }

  /**
   * The three automated artwork handlers that start here record bulk action, library and attribute
   * as read, each under its own key.
   */
  @Override
  public void handleAutomatedArtworkBulkActionDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("AUTOMATED_ARTWORK_BULK_ACTION", obj1.getAutomatedArtworkBulkAction(),
        obj2.getAutomatedArtworkBulkAction());
  }

  @Override
  public void handleAutomatedArtworkPCMLibraryDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("AUTOMATED_ARTWORK_PCM_LIBRARY", obj1.getAutomatedArtworkPCMLibrary(),
        obj2.getAutomatedArtworkPCMLibrary());
  }

  @Override
  public void handleAutomatedArtworkPCMAttributeDifference(final ProfileDefault obj1,
      final ProfileDefault obj2) {
    addDifference("AUTOMATED_ARTWORK_PCM_ATTRIBUTE", obj1.getAutomatedArtworkPCMAttribute(),
        obj2.getAutomatedArtworkPCMAttribute());
  }

  /**
   * The four project auto-name handlers that start here record prefix, counter length, suffix and
   * option under separate keys, so one profile pair can yield up to four entries.
   */
  @Override
  public void handleProjectAutoNamePrefixDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("PROJECT_AUTO_NAME_PREFIX", obj1.getProjectAutoNamePrefix(),
        obj2.getProjectAutoNamePrefix());
  }

  /**
   * The key PROJECT_AUTO_NAME_COUNTER holds the counter length values read from
   * getProjectAutoNameCounterLength.
   */
  @Override
  public void handleProjectAutoNameCounterLengthDifference(final ProfileDefault obj1,
      final ProfileDefault obj2) {
    addDifference("PROJECT_AUTO_NAME_COUNTER", obj1.getProjectAutoNameCounterLength(),
        obj2.getProjectAutoNameCounterLength());
  }

  @Override
  public void handleProjectAutoNameSuffixDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("PROJECT_AUTO_NAME_SUFFIX", obj1.getProjectAutoNameSuffix(),
        obj2.getProjectAutoNameSuffix());
  }

  @Override
  public void handleProjectAutoNameOptionDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("PROJECT_AUTO_NAME_OPTION", obj1.getProjectAutoNameOption(),
        obj2.getProjectAutoNameOption());
  }

  /**
   * The restart-on-upload option is converted with getApprovalRestartOnUploadOption before being
   * recorded.
   */
  @Override
  public void handleApprovalRestartUponUploadOptionDifference(final ProfileDefault obj1,
      final ProfileDefault obj2) {
    addDifference("APPROVAL_RESTART_UPON_UPLOAD", ProfileDefaultHumanReadableUtil
            .getApprovalRestartOnUploadOption(obj1.getApprovalRestartUponUploadOption()),
        ProfileDefaultHumanReadableUtil
            .getApprovalRestartOnUploadOption(obj2.getApprovalRestartUponUploadOption()));
  }

  /**
   * Records the uploader overrule setting as read, with no helper.
   */
  @Override
  public void handleApprovalRestartUploaderCanOverruleDifference(final ProfileDefault obj1,
      final ProfileDefault obj2) {
    addDifference("APPROVAL_RESTART_UPLOADER_CAN_OVERRULE",
        obj1.getApprovalRestartUploaderCanOverrule(),
        obj2.getApprovalRestartUploaderCanOverrule());
  }

  /**
   * Records the document owner start and stop setting as read under a key shorter than the getter
   * name.
   */
  @Override
  public void handleApprovalAllowDocOwnerAlwaysStartStopApprovalDifference(final ProfileDefault obj1,
      final ProfileDefault obj2) {
    addDifference("APPROVAL_ALLOW_DOC_OWNER_ALWAYS_START_STOP",
        obj1.getApprovalAllowDocOwnerAlwaysStartStopApproval(),
        obj2.getApprovalAllowDocOwnerAlwaysStartStopApproval());
  }

  /**
   * Both comment types go through getViewerApprovalCommentTypesOption before being recorded.
   */
  @Override
  public void handleViewerApprovalCommentTypeDifference(final ProfileDefault obj1,
      final ProfileDefault obj2) {
    addDifference("VIEWER_APPROVAL_COMMENT_TYPE", ProfileDefaultHumanReadableUtil.getViewerApprovalCommentTypesOption(obj1.getViewerApprovalCommentType()),
        ProfileDefaultHumanReadableUtil.getViewerApprovalCommentTypesOption(obj2.getViewerApprovalCommentType()));
  }

  @Override
  public void handleApprovalBlockWhenAnnotatedDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("APPROVAL_BLOCK_WHEN_ANNOTATED", obj1.getApprovalBlockWhenAnnotated(),
        obj2.getApprovalBlockWhenAnnotated());
  }

  /**
   * Records the rejection reasons list ID values under a key without the ID suffix, as returned by
   * the getters.
   */
  @Override
  public void handleApprovalReasonsForRejectionListIDDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("APPROVAL_REASONS_FOR_REJECTION_LIST",
        obj1.getApprovalReasonsForRejectionListID(), obj2.getApprovalReasonsForRejectionListID());
  }

  /**
   * Converts both ACAD open types with getACADOpenTypeOption.
   */
  @Override
  public void handleACADOpenTypeDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("ACAD_OPEN_TYPE",
        ProfileDefaultHumanReadableUtil.getACADOpenTypeOption(obj1.getACADOpenType()),
        ProfileDefaultHumanReadableUtil.getACADOpenTypeOption(obj2.getACADOpenType()));
  }

  /**
   * Records the revision-raising upload setting as read.
   */
  @Override
  public void handleEnableDocVersionUploadRaiseRevision(final ProfileDefault obj1,
      final ProfileDefault obj2) {
    addDifference("ENABLE_DOC_VERSION_UPLOAD_RAISE_REVISION",
        obj1.getEnableDocVersionUploadRaiseRevision(), obj2.getEnableDocVersionUploadRaiseRevision());
  }

  @Override
  public void handleAllowInstantUploadDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("ALLOW_INSTANT_UPLOAD", obj1.getAllowInstantUpload(),
        obj2.getAllowInstantUpload());
  }

  /**
   * The USER_TEMPLATE key carries the default user template IDs, not template objects.
   */
  @Override
  public void handleUserTemplateIdDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("USER_TEMPLATE", obj1.getDefaultUserTemplateId(),
        obj2.getDefaultUserTemplateId());
  }

  /**
   * Converts both delegation restrictions with getDelegationRestrictionOption.
   */
  @Override
  public void handleDelegationRestrictionDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("DELEGATION_RESTRICTION", ProfileDefaultHumanReadableUtil
            .getDelegationRestrictionOption(obj1.getDelegationRestriction()),
        ProfileDefaultHumanReadableUtil.getDelegationRestrictionOption(obj2.getDelegationRestriction()));
  }

  @Override
  public void handleDelegatorReceivesEmailDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("DELEGATOR_RECEIVES_EMAIL", obj1.getDelegatorReceivesEmail(),
        obj2.getDelegatorReceivesEmail());
  }

  @Override
  public void handleIncludeIndirectDiscussionsDifference(final ProfileDefault obj1,
      final ProfileDefault obj2) {
    addDifference("INCLUDE_INDIRECT_DISCUSSIONS", obj1.getIncludeIndirectDiscussions(),
        obj2.getIncludeIndirectDiscussions());
  }

  @Override
  public void handleDiscussionDefaultParticipantsDifference(final ProfileDefault obj1,
      final ProfileDefault obj2) {
    addDifference("DISCUSSION_DEFAULT_PARTICIPANTS", obj1.getDiscussionDefaultParticipants(),
        obj2.getDiscussionDefaultParticipants());
  }

  /**
   * Converts the first day of the week through getWeekDays, while the minimum days handler below
   * records its values raw.
   */
  @Override
  public void handleWeekNumbersFirstDayOfWeekDifference(final ProfileDefault obj1, final ProfileDefault obj2) {
    addDifference("WEEK_NUMBERS_FIRST_DAY_OF_WEEK", ProfileDefaultHumanReadableUtil
            .getWeekDays(obj1.getWeekNumbersFirstDayOfWeek()),
        ProfileDefaultHumanReadableUtil.getWeekDays(obj2.getWeekNumbersFirstDayOfWeek()));
  }

  /**
   * Records the minimum days in the first week as read; for example, values of 1 and 4 give one
   * entry holding 1 then 4 under this key.
   */
  @Override
  public void handleWeekNumbersMinDaysFirstWeekDifference(final ProfileDefault obj1,
      final ProfileDefault obj2) {
    addDifference("WEEK_NUMBERS_MIN_DAYS_FIRST_WEEK", obj1.getWeekNumbersMinDaysFirstWeek(),
        obj2.getWeekNumbersMinDaysFirstWeek());
  }

  /**
   * Unlike the other handlers, this one receives two booleans and not two profiles, so the caller
   * must read the license state itself and pass the values in the same order.
   */
  @Override
  public void hasAutomatedArtworkLicenseDifference(final boolean hasAutomatedArtworkLicense1,
      final boolean hasAutomatedArtworkLicense2) {

    // withLevel is applied to the object addDifference returns and sets this difference to
    // DifferenceLevel.BLOCKING; no other handler here changes the level of what it records.
    addDifference("HAS_AUTOMATED_ARTWORK_LICENSE", hasAutomatedArtworkLicense1,
        hasAutomatedArtworkLicense2).withLevel(DifferenceLevel.BLOCKING);
  }

  /**
   * Records whether the project manager is the quality manager, using the boolean-style getter
   * isProjectManagerQualityManager on each profile.
   */
  @Override
  public void handleProjectManagerIsQualityManagerDifference(ProfileDefault object1, ProfileDefault object2) {
    addDifference("PM_IS_QUALITY_MANAGER", object1.isProjectManagerQualityManager(), object2.isProjectManagerQualityManager());
  }

  /**
   * Records whether quality inspections can be launched from the viewer for each profile, under a
   * key that says IN_VIEWER while the method reads FromViewer.
   */
  @Override
  public void handleCanLaunchQualityInspectionsFromViewerDifference(ProfileDefault object1, ProfileDefault object2) {
    addDifference("CAN_LAUNCH_QUALITY_INSPECTIONS_IN_VIEWER", object1.canLaunchQualityInspectionsFromViewer(), object2.canLaunchQualityInspectionsFromViewer());
  }

}
