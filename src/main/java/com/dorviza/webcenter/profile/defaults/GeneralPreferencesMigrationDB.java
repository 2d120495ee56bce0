/*
 * Writes the general-preference values of a ProfileDefault to their profile keys, one inherited
 * updateProfile call per key. Values are passed as the getters return them, except a few numbers
 * that are turned into text first. Calls run top to bottom, and the first SQLException ends the
 * sequence, so this call leaves every later key unwritten.
 */
package com.dorviza.webcenter.profile.defaults;

import com.dorviza.webcenter.src.util.AppContext;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.SQLException;

public class GeneralPreferencesMigrationDB extends ProfileDefaultDB {

	@Override
	public void update(AppContext ctx, ProfileDefault ap) throws SQLException {
		try {
			// Language, homepage and the default landing pages for projects and documents come
			// first.
			updateProfile(ctx, "WC_LANGUAGE", ap.getProfileLanguage());
			updateProfile(ctx, "WC_HOMEPAGE", ap.getProfileHomepage());
			updateProfile(ctx, "WC_PROJECT_DEFAULT_PAGE", ap.getProjectDefaultsPage());
			updateProfile(ctx, "WC_DOCUMENT_DEFAULT_PAGE", ap.getDocumentDefaultsPage());
			updateProfile(ctx, "WC_UNIT", ap.getProfileUnit());
			updateProfile(ctx, "WC_SHOWTHUMBNAIL", ap.getProfileShowThumbnail());
			updateProfile(ctx, "WC_CLEAR_CART_ON_LOGOUT", ap.getProfileClearCartOnLogout());
			updateProfile(ctx, "WC_PROJECT_LIST_ROWS", ap.getProfileProjectLayoutListRows());
			updateProfile(ctx, "WC_DOC_SHOW_GRID", ap.getProfileDocShowGrid());
			updateProfile(ctx, "WC_DOC_GRID_ROWS", ap.getProfileDocLayoutGridRows());
			updateProfile(ctx, "WC_DOC_GRID_COLS", ap.getProfileDocLayoutGridCols());
			updateProfile(ctx, "WC_DOC_LIST_ROWS", ap.getProfileDocLayoutListRows());
			updateProfile(ctx, "WC_LIST_LAYOUT_ROWS", ap.getProfileListRows());
			updateProfile(ctx, "WC_DOC_CARD_CARDS", ap.getProfileDocLayoutCards());
			updateProfile(ctx, "WC_SEARCH_DATEATTRS_SHOW_TIME", ap.getProfileSearchDateAttrsShowTime());
			// Search results keep one show flag, item count and layout type for documents and a
			// matching trio for projects, each under its own key.
			updateProfile(ctx, "WC_SHOWGRID", ap.getProfileSearchResultsShowDocGrid());
			updateProfile(ctx, "WC_SEARCH_GRID_LAYOUT_ITEMS_DOCS", ap.getProfileSearchResultCountGridDocs());
			updateProfile(ctx, "WC_SEARCH_GRID_LAYOUT_TYPE_DOCS", ap.getProfileSearchResultTypeGridDocs());
			updateProfile(ctx, "WC_SHOWPROJECTGRID", ap.getProfileSearchResultShowProjectGrid());
			updateProfile(ctx, "WC_SEARCH_GRID_LAYOUT_ITEMS_PROJ", ap.getProfileSearchResultCountGridProjs());
			updateProfile(ctx, "WC_SEARCH_GRID_LAYOUT_TYPE_PROJ", ap.getProfileSearchResultTypeGridProjs());
			updateProfile(ctx, "WC_INVITE_GROUP_ROLE_ASSIGNMENT_DEFAULT", ap.getRoleAssignInviteGroupDefault());
			updateProfile(ctx, "WC_BOM_DEFAULT", ap.getBomDefault());
			updateProfile(ctx, "WC_HP_APPROVAL_FILTER", ap.getHomepageApprovalAssigneeFilter());
			updateProfile(ctx, "WC_HP_SHOW_FORWARD_APPROVAL", ap.getHomepageShowForwardedApprovals());
			updateProfile(ctx, "WC_HP_TASK_FILTER", ap.getHomepageTaskAssigneeFilter());
			updateProfile(ctx, "WC_SHOW_NON_STARTED_TASKS", ap.getProfileShowNonStartedTasks());
			updateProfile(ctx, "WC_USE_ADV_SEARCH_CHARS", ap.getProfileUseAdvancedSearchChars());
			// The viewer block includes separate workspace values for registered and unregistered
			// users.
			updateProfile(ctx, "WC_VIEWER_TYPE", ap.getViewerType());
			updateProfile(ctx, "WC_VIEWER_ANNOTATION_COLOR", ap.getViewerAnnotationColor());
			updateProfile(ctx, "WC_VIEWER_APPLET", ap.getViewerApplet());
			updateProfile(ctx, "WC_VIEWER_STYLE", ap.getViewerStyle());
			updateProfile(ctx, "WC_VIEWER_ANNOTATE", ap.getViewerAnnotate());
			updateProfile(ctx, "WC_VIEWER_ANNOTATE_ALLOW_USERS", ap.getViewerAnnotateAllowUsers());
			updateProfile(ctx, "WC_VIEWER_VIEW_QUALITY", ap.getViewerQuality());
			updateProfile(ctx, "WC_VIEWER_LOGOUT_IF_INACTIVE", ap.getViewerLogoutIfInactive());
			updateProfile(ctx, "WC_VIEWER_WORKSPACE", ap.getViewerWorkspace());
			updateProfile(ctx, "WC_VIEWER_WORKSPACE_UNREGISTERED_USER", ap.getViewerWorkspaceUnregisteredUser());
			updateProfile(ctx, "WC_DAM_USE_PROXY_SERVLET", ap.getDAMUseProxyServlet());
			updateProfile(ctx, "WC_SHOW_DISCUSSIONS_IN_VIEWER", ap.getShowDiscussionsInViewer());
			// These three keys are written without the WC_ prefix that the other keys carry.
			updateProfile(ctx, "AUTOMATED_ARTWORK_BULK_TASK", ap.getAutomatedArtworkBulkAction());
			updateProfile(ctx, "AUTOMATED_ARTWORK_PCM_LIBRARY", ap.getAutomatedArtworkPCMLibrary());
			updateProfile(ctx, "AUTOMATED_ARTWORK_PCM_ATTRIBUTE", ap.getAutomatedArtworkPCMAttribute());
			updateProfile(ctx, "WC_PROJECT_AUTONAME_PREFIX", ap.getProjectAutoNamePrefix());
			updateProfile(ctx, "WC_PROJECT_AUTONAME_SUFFIX", ap.getProjectAutoNameSuffix());
			// The counter length and the auto-name option pass through Integer.toString, so a
			// value such as 4 is written as the text "4".
			updateProfile(ctx, "WC_PROJECT_AUTONAME_COUNTER_LENGTH", Integer.toString(ap.getProjectAutoNameCounterLength()));
			updateProfile(ctx, "WC_PROJECT_AUTONAME_FORCE", Integer.toString(ap.getProjectAutoNameOption()));
			updateProfile(ctx, "WC_APPROVAL_RESTART_NEW_UPLOAD", ap.getApprovalRestartUponUploadOption());
			updateProfile(ctx, "WC_APPROVAL_RESTART_UPLOADER_CAN_OVERWRITE", ap.getApprovalRestartUploaderCanOverrule());
			updateProfile(ctx, "WC_DOC_OWNER_ALWAYS_APPROVAL_START_RIGHTS", ap.getApprovalAllowDocOwnerAlwaysStartStopApproval());
			updateProfile(ctx, "WC_APPROVAL_BLOCK_WHEN_ANNOTATED", ap.getApprovalBlockWhenAnnotated());
			updateProfile(ctx, "WC_VIEWER_APPROVAL_COMMENT_TYPE", ap.getViewerApprovalCommentType());
			updateProfile(ctx, "WC_APPROVAL_REASONS_FOR_REJECTION_LIST_ID", ap.getApprovalReasonsForRejectionListID());
			updateProfile(ctx, "WC_ACAD_OPEN_TYPE", ap.getACADOpenType());
			updateProfile(ctx, "WC_DOCVER_UPLOAD_RAISE_REV", ap.getEnableDocVersionUploadRaiseRevision());
			updateProfile(ctx, "WC_ALLOW_INSTANT_UPLOAD", ap.getAllowInstantUpload());
			// The default user template, delegation rules and discussion defaults share this
			// block.
			updateProfile(ctx, "WC_DEFAULT_USER_TEMPLATE", ap.getDefaultUserTemplateId());
			updateProfile(ctx, "WC_DEFAULT_DELEGATION_TYPE", ap.getDelegationRestriction());
			updateProfile(ctx, "WC_DELEGATION_DELEGATOR_MAILS", ap.getDelegatorReceivesEmail());
			updateProfile(ctx, "WC_DISCUSSION_INCLUDE_INDIRECT", ap.getIncludeIndirectDiscussions());
			updateProfile(ctx, "WC_DISCUSSION_DEFAULT_PARTICIPANTS", ap.getDiscussionDefaultParticipants());
			// Concatenating an empty string converts each week-numbering value to its String form,
			// so 2 reaches updateProfile as "2".
			updateProfile(ctx, "WC_WEEKNUMBERS_FIRSTDAYOFWEEK", ap.getWeekNumbersFirstDayOfWeek() + "");
			updateProfile(ctx, "WC_WEEKNUMBERS_MINDAYSFIRSTWEEK", ap.getWeekNumbersMinDaysFirstWeek() + "");
			// This value is read from the canLaunchQualityInspectionsFromViewer field directly
			// rather than through a getter, so that field has to stay visible to this package.
			updateProfile(ctx, "WC_CAN_LAUNCH_QUALITY_INSPECTIONS_IN_VIEWER", ap.canLaunchQualityInspectionsFromViewer);
			updateProfile(ctx, "WC_PM_IS_QUALITY_MANAGER", ap.isProjectManagerQualityManager());
		} catch (SQLException sqle) {
			// The wrapper carries the original SQLException as its cause, along with a message
			// naming this settings group.
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, "Failed to update General Preferences.", sqle);
		}
	}
}
