/*
 * Reads and writes the name/value rows of the profile_defaults table, where each row holds one
 * site-wide default keyed by its name. Writes go through updateProfile, which first tries an
 * UPDATE on the name, inserts the row when nothing changed, and then copies the value into a
 * static ProfileDefault cache shared by all instances. Reads either stream every row into a
 * consumer (loadValues, used by load and loadKeys(ctx)) or fetch a chosen set of names into a
 * case-insensitive map. The archived-project checks read only that static cache. Until
 * populateProfileDefaultCache or update has run, the cache is a freshly constructed
 * ProfileDefault.
 */
package com.dorviza.webcenter.profile.defaults;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.dorviza.webcenter.typeaware.TypeAwareProperties;
import com.dorviza.webcenter.typeaware.valuewrapper.EncryptedStringValueWrapper;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import jakarta.inject.Named;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The bean name is the PROFILE_DEFAULT_DB constant, which the log calls below also use as their
 * source-class label.
 */
@Named(ProfileDefaultDB.PROFILE_DEFAULT_DB)
public class ProfileDefaultDB {

	private final static Logger log = LogMgr.getLogger(ProfileDefaultDB.class);

	public static final String PROFILE_DEFAULT_DB = "ProfileDefaultDB";

	/**
	 * Shared by every instance and by the static methods. updateProfile writes each saved value
	 * into it, populateProfileDefaultCache refills it in place, and update(ctx, ProfileDefault)
	 * replaces the reference outright.
	 */
	private static ProfileDefault _profileDefaultCache = new ProfileDefault();

	/**
	 * This is the same array reference as EncryptedStringValueWrapper.hash, so a change to its
	 * contents is seen through both names.
	 */
	public static final byte[] hash = EncryptedStringValueWrapper.hash;

	/**
	 * Name of the table
	 */
	public static final String TABLENAME = "profile_defaults";

	/**
	 * Column names shared by the insert, select and update builders, so the generated statements
	 * and the result-set reads agree.
	 */
	public class Columns {
		public static final String NAME = "DefaultName";
		public static final String VALUE = "Value";
	}

    /**
     * Builds a one-row INSERT with the formatter taken from the context. clear() resets it so
     * fields from an earlier statement built on that formatter do not leak in. It returns true
     * once executeUpdate completes. Any failure is logged with the statement text and rethrown, so
     * the method never returns false.
     */
    public boolean insert(AppContext ctx, String key, String value) throws SQLException {
        boolean flag = false;
        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addStringField(Columns.NAME, key, false);
        formatter.addStringField(Columns.VALUE, value, false);
        String statementString = formatter.getInsertStatement();
        // try-with-resources closes the Statement even when executeUpdate throws; in that case
        // flag stays false but the exception propagates.
        try (Statement s = ctx.getConnection().createStatement()) {
            s.executeUpdate(statementString);
            flag = true;
        } catch (SQLException ex) {
            log.logp(Level.SEVERE, PROFILE_DEFAULT_DB, "load", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            log.logp(Level.SEVERE, PROFILE_DEFAULT_DB, "load", statementString, ex);
            throw ex;
        }
        return flag;
    }

	/**
	 * Single-name lookup through the private loadKeys; it returns null when no row has that name.
	 * The map ignores case, so key "wc_unit" still finds a row stored as "WC_UNIT".
	 */
	public String loadKey(AppContext ctx, String key) throws SQLException {
		return loadKeys(ctx, Collections.singleton(key)).get(key);
	}

	/**
	 * Selects only the rows whose name is in keys and collects them in a TreeMap ordered by
	 * CASE_INSENSITIVE_ORDER. Lookups therefore ignore case, and two rows whose names differ only
	 * by case collapse into the one read last. SQL failures reach the caller without the logging
	 * the other readers do.
	 */
	private Map<String, String> loadKeys(AppContext ctx, Set<String> keys) throws SQLException {
		TreeMap<String, String> result = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		formatter.addStringSetWhereField(keys, Columns.NAME, 1, (short) 0, (short) 4);

		// The Statement and the ResultSet are both closed when the block ends, the ResultSet
		// first.
		try (Statement s = ctx.getConnection().createStatement();
			 ResultSet rs = s.executeQuery(formatter.getStatement())) {
			while (rs.next()) {
				String name = JdbcUtility.getString(rs, Columns.NAME);
				String value = JdbcUtility.getString(rs, Columns.VALUE);
				result.put(name, value);
			}
		}
		return result;
	}

    /**
     * Reads every row of the table, with no where clause, and passes each name/value pair to
     * consumer in result-set order; the caller decides how to store them. SQLExceptions are logged
     * with the statement text. Other exceptions, including any thrown by the consumer, are logged
     * with only their message. Both kinds are rethrown.
     */
    private void loadValues(AppContext ctx, BiConsumer<String, String> consumer) throws SQLException {
        String value = "";
        String name = "";

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        // Only these two columns are selected, which matches the two getString reads in the loop
        // below.
        formatter.addResultField(Columns.VALUE);
        formatter.addResultField(Columns.NAME);
        formatter.setView(TABLENAME);

        String statementString = formatter.getStatement();
        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(statementString)) {
            while (rs.next()) {
                value = JdbcUtility.getString(rs, Columns.VALUE);
                name = JdbcUtility.getString(rs, Columns.NAME);
                consumer.accept(name, value);
            }
        } catch (SQLException ex) {
            log.logp(Level.SEVERE, PROFILE_DEFAULT_DB, "load", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            log.logp(Level.SEVERE, PROFILE_DEFAULT_DB, "loadData", ex.getMessage());
            throw ex;
        } 
    }

    /**
     * Collects all rows into a HashMap. Unlike the private overload, keys here are case-sensitive,
     * and a repeated name keeps the last value read. An empty table gives an empty map.
     */
    public Map<String, String> loadKeys(AppContext ctx) throws SQLException {
        Map<String, String> values = new HashMap<String, String>();
        loadValues(ctx, values::put);
        return values;
    }

	/**
	 * Clears the profile first, so settings missing from the table do not keep values from an
	 * earlier load. Every row is then fed to updateProfileValue with its name exactly as stored.
	 * The profile is marked loaded and unmodified, so a following update(ctx, profile) writes
	 * nothing until something marks it modified. On failure an exception propagates after clear(),
	 * and setLoaded(true) is not reached.
	 */
	public boolean load(AppContext ctx, ProfileDefault profile) throws SQLException {
		profile.clear();
		loadValues(ctx, profile::updateProfileValue);
		profile.setLoaded(true);
		profile.setModified(false);
		return true;
	}

	/**
	 * Returns the live shared object, not a copy, so callers see later updateProfile writes
	 * through it.
	 */
	public static ProfileDefault getCachedProfileDefault() {
		return _profileDefaultCache;
	}

	/**
	 * Hidden only for non-admins, and only when the cached setting is anything other than "1". For
	 * example, a non-admin with setting "0" gets true, a non-admin with "1" gets false, and an
	 * admin always gets false. The value comes from the cache, not the database.
	 */
	public static boolean areArchivedProjectsHidden(boolean isAdmin) {
		ProfileDefault pD = getCachedProfileDefault();
		return !isAdmin && !pD.getArchivedProjectVisibleNonAdmins().equals("1");
	}

	/**
	 * Checks the user ID format before any database access and rejects a bad or missing ID with an
	 * INVALIDPARAMETER_TAG error. It then asks UserDB whether the user is an admin and defers to
	 * areArchivedProjectsHidden.
	 */
	public static boolean areArchivedProjectsHiddenForUser(AppContext ctx, String userID) throws SQLException {
		if (!IdGenerator.isIDFormat(userID)) {
			throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "Invalid or missing User ID parameter");
		}

		boolean isAdmin = new UserDB().isAdmin(ctx, userID);

		return areArchivedProjectsHidden(isAdmin);
	}

	/**
	 * Does nothing unless the profile reports itself modified. Otherwise it saves each setting
	 * under its fixed name through updateProfile, one statement after another. Each call updates
	 * or inserts its row and also writes the static cache. The method does not group the
	 * statements itself, so a failure partway leaves the earlier rows written unless the
	 * connection's own settings undo them. The logged statementString is the one returned by the
	 * last call that finished, or empty if none did.
	 */
	public void update(AppContext ctx, ProfileDefault profile) throws SQLException, Exception {
		String statementString = "";
		try {
			if (profile.isModified()) {
				// A null from any getter makes updateProfile throw IllegalArgumentException, which
				// ends the sequence at that setting.
				statementString = updateProfile(ctx, "WC_SEARCH_GRID_LAYOUT_ITEMS_PROJ",
						profile.getProfileSearchResultCountGridProjs());
				statementString = updateProfile(ctx, "WC_SEARCH_GRID_LAYOUT_ITEMS_DOCS",
						profile.getProfileSearchResultCountGridDocs());
				statementString = updateProfile(ctx, "WC_SEARCH_GRID_LAYOUT_TYPE_DOCS",
						profile.getProfileSearchResultTypeGridDocs());
				statementString = updateProfile(ctx, "WC_SEARCH_GRID_LAYOUT_TYPE_PROJ",
						profile.getProfileSearchResultTypeGridProjs());
				statementString = updateProfile(ctx, "WC_LIST_LAYOUT_ROWS", profile.getProfileListRows());
				statementString = updateProfile(ctx, "WC_UNIT", profile.getProfileUnit());
				statementString = updateProfile(ctx, "WC_LANGUAGE", profile.getProfileLanguage());
				statementString = updateProfile(ctx, "WC_SHOWTHUMBNAIL", profile.getProfileShowThumbnail());
				statementString = updateProfile(ctx, "WC_CLEAR_CART_ON_LOGOUT", profile.getProfileClearCartOnLogout());
				statementString = updateProfile(ctx, "WC_SHOWGRID", profile.getProfileSearchResultsShowDocGrid());
				statementString = updateProfile(ctx, "WC_SHOWPROJECTGRID", profile.getProfileSearchResultShowProjectGrid());
				statementString = updateProfile(ctx, "WC_DOC_SHOW_GRID", profile.getProfileDocShowGrid());
				statementString = updateProfile(ctx, "WC_DOC_LIST_ROWS", profile.getProfileDocLayoutListRows());
				statementString = updateProfile(ctx, "WC_PROJECT_LIST_ROWS", profile.getProfileProjectLayoutListRows());
				statementString = updateProfile(ctx, "WC_DOC_GRID_ROWS", profile.getProfileDocLayoutGridRows());
				statementString = updateProfile(ctx, "WC_DOC_GRID_COLS", profile.getProfileDocLayoutGridCols());
				statementString = updateProfile(ctx, "WC_DOC_CARD_CARDS", profile.getProfileDocLayoutCards());
				statementString = updateProfile(ctx, "WC_HOMEPAGE", profile.getProfileHomepage());
				statementString = updateProfile(ctx, "WC_FAV_PROJECT_SORTING", profile.getProfileFavouriteProjectSorting());
				statementString = updateProfile(ctx, "WC_I_AM_IN_PROJECT_SORTING", profile.getProfileIAmInProjectSorting());
				statementString = updateProfile(ctx, "WC_TEMPLATE_MGMNT_SORTING", profile.getProfileTemplateMgmntSorting());
				statementString = updateProfile(ctx, "WC_PROJECT_MGMNT_SORTING", profile.getProfileProjectMgmntSorting());
				statementString = updateProfile(ctx, "WC_TASKS_DUE_SORTING", profile.getProfileTasksDueSorting());
				statementString = updateProfile(ctx, "WC_DOCS_TO_APPROVE_SORTING", profile.getProfileDocsToApproveSorting());
				statementString = updateProfile(ctx, "WC_SHOW_NON_STARTED_TASKS", profile.getProfileShowNonStartedTasks());
				statementString = updateProfile(ctx, "WC_USE_ADV_SEARCH_CHARS", profile.getProfileUseAdvancedSearchChars());
				statementString = updateProfile(ctx, "WC_SEARCH_DATEATTRS_SHOW_TIME",
						profile.getProfileSearchDateAttrsShowTime());
				statementString = updateProfile(ctx, "WC_MENU_CONFIG", profile.getProfileMenuConfiguration());
				statementString = updateProfile(ctx, "WC_HOST_URL", profile.getSiteHostURL());
				statementString = updateProfile(ctx, "WC_HOST_URL_INTERNAL", profile.getSiteHostInternalURL());

				statementString = updateProfile(ctx, "WC_SEND_REMINDER_NOTIFICATIONS", profile.getAdminPrefSendReminder());
				statementString = updateProfile(ctx, "WC_RESEND_REMINDER_NOTIFICATIONS",
						profile.getAdminPrefResendReminder());
				statementString = updateProfile(ctx, "WC_RESEND_REMINDER_INTERVAL_DAYS",
						profile.getAdminPrefResendReminderIntervalDays());
				// The short is stored as its decimal text, so 2 becomes "2".
				statementString = updateProfile(ctx, "WC_SEND_TASK_REMINDER_TYPE",
						new Short(profile.getAdminPrefTaskDueDateReminderType()).toString());

				statementString = updateProfile(ctx, "WC_PROJECT_AUTONAME_PREFIX", profile.getProjectAutoNamePrefix());
				statementString = updateProfile(ctx, "WC_PROJECT_AUTONAME_SUFFIX", profile.getProjectAutoNameSuffix());
				// int values are stored as decimal text in the same way, so a counter length of 4
				// becomes "4".
				statementString = updateProfile(ctx, "WC_PROJECT_AUTONAME_COUNTER_LENGTH",
						new Integer(profile.getProjectAutoNameCounterLength()).toString());
				statementString = updateProfile(ctx, "WC_PROJECT_AUTONAME_FORCE",
						new Integer(profile.getProjectAutoNameOption()).toString());

				statementString = updateProfile(ctx, "WC_HP_APPROVAL_FILTER", profile.getHomepageApprovalAssigneeFilter());
				statementString = updateProfile(ctx, "WC_HP_SHOW_FORWARD_APPROVAL",
						profile.getHomepageShowForwardedApprovals());
				statementString = updateProfile(ctx, "WC_HP_TASK_FILTER", profile.getHomepageTaskAssigneeFilter());
				statementString = updateProfile(ctx, "WC_VIEWER_ANNOTATION_COLOR", profile.getViewerAnnotationColor());
				statementString = updateProfile(ctx, "WC_VIEWER_APPLET", profile.getViewerApplet());
				statementString = updateProfile(ctx, "WC_VIEWER_TYPE", profile.getViewerType());
				statementString = updateProfile(ctx, "WC_VIEWER_STYLE", profile.getViewerStyle());
				statementString = updateProfile(ctx, "WC_VIEWER_ANNOTATE", profile.getViewerAnnotate());
				statementString = updateProfile(ctx, "WC_VIEWER_ANNOTATE_ALLOW_USERS",
						profile.getViewerAnnotateAllowUsers());
				statementString = updateProfile(ctx, "WC_VIEWER_VIEW_QUALITY", profile.getViewerQuality());
				statementString = updateProfile(ctx, "WC_VIEWER_LOGOUT_IF_INACTIVE", profile.getViewerLogoutIfInactive());
				statementString = updateProfile(ctx, "WC_VIEWER_WORKSPACE", profile.getViewerWorkspace());
				statementString = updateProfile(ctx, "WC_VIEWER_WORKSPACE_UNREGISTERED_USER",
						profile.getViewerWorkspaceUnregisteredUser());
				statementString = updateProfile(ctx, "WC_COLLADA_VIEWER_TYPE", profile.getColladaViewerType());
				statementString = updateProfile(ctx, "WC_WORKFLOW_EDITOR_TYPE", profile.getWorkflowEditorType());
				statementString = updateProfile(ctx, "WC_PHARMA_NOCHANGEAPPROVEDDOCATTRIBUTES",
						profile.getPharmaNoChangeApprovedDocAttributes());
				statementString = updateProfile(ctx, "WC_PHARMA_NOCHANGEINACTIVEPROJATTRIBUTES",
						profile.getPharmaNoChangeInactiveProjAttributes());
				statementString = updateProfile(ctx, "WC_PHARMA_NODOCUMENTOPERATIONSINACTIVEPROJ",
						profile.getPharmaNoDocumentOperationsInactiveProj());
				// Concatenating with "" turns whatever this getter returns into text and so goes
				// through the String overload. A boolean would be stored as "true" or "false", not
				// the "1"/"0" the boolean overload writes.
				statementString = updateProfile(ctx, "WC_PHARMA_NOFORCEAPPROVAL", "" + profile.getPharmaNoForceApproval());
				statementString = updateProfile(ctx, "WC_PHARMA_NOFORCEREJECTION",
						"" + profile.getPharmaNoForceRejection());
				statementString = updateProfile(ctx, "WC_PHARMA_CONDAPPROVAL_INSETUP",
						profile.getPharmaAllowConditionalApprovalInSetup());
				statementString = updateProfile(ctx, "WC_PHARMA_NOINVITEINACTIVEPROJMEMBERS",
						profile.getPharmaNoInviteInactiveProjMembers());
				statementString = updateProfile(ctx, "WC_PHARMA_NOREMOVEAPPROVEDDOCS",
						profile.getPharmaNoRemoveApprovedDocs());
				statementString = updateProfile(ctx, "WC_PHARMA_ARCHIVEDPROJVISNONADMINS",
						profile.getArchivedProjectVisibleNonAdmins());
				statementString = updateProfile(ctx, "WC_PHARMA_CONFIGURATIONVERSIONCOMMENT",
						profile.getConfigurationVersionComment());
				statementString = updateProfile(ctx, "WC_INVITE_GROUP_ROLE_ASSIGNMENT_DEFAULT",
						profile.getRoleAssignInviteGroupDefault());
				statementString = updateProfile(ctx, "WC_BOM_DEFAULT", profile.getBomDefault());
				statementString = updateProfile(ctx, "WC_PROJECT_DEFAULT_PAGE", profile.getProjectDefaultsPage());
				statementString = updateProfile(ctx, "WC_DOCUMENT_DEFAULT_PAGE", profile.getDocumentDefaultsPage());
				statementString = updateProfile(ctx, "WC_APPROVAL_RESTART_NEW_UPLOAD",
						profile.getApprovalRestartUponUploadOption());
				statementString = updateProfile(ctx, "WC_APPROVAL_RESTART_UPLOADER_CAN_OVERWRITE",
						profile.getApprovalRestartUploaderCanOverrule());
				statementString = updateProfile(ctx, "WC_APPROVAL_BLOCK_WHEN_ANNOTATED",
						profile.getApprovalBlockWhenAnnotated());
				statementString = updateProfile(ctx, "WC_VIEWER_APPROVAL_COMMENT_TYPE",
						profile.getViewerApprovalCommentType());
				statementString = updateProfile(ctx, "WC_APPROVAL_REASONS_FOR_REJECTION_LIST_ID",
						profile.getApprovalReasonsForRejectionListID());
				statementString = updateProfile(ctx, "WC_ACAD_OPEN_TYPE", profile.getACADOpenType());
				statementString = updateProfile(ctx, "WC_DOCVER_UPLOAD_RAISE_REV",
						profile.getEnableDocVersionUploadRaiseRevision());
				statementString = updateProfile(ctx, "WC_MULTIDOC_UPLOAD_PAGE_MODE", profile.getMultiDocUploadPageMode());

				statementString = updateProfile(ctx, "WC_PCM_LANG_EDITOR_PREFIX", profile.getPcmLangEditorRolePrefix());
				statementString = updateProfile(ctx, "WC_PCM_LANG_APPRVR_PREFIX", profile.getPcmLangApproverRolePrefix());
				statementString = updateProfile(ctx, "WC_PCM_ADD_LANG_PREFIX", profile.getPcmAddLangRolePrefix());
				statementString = updateProfile(ctx, "WC_PCM_LANG_EDITOR_SUFFIX", profile.getPcmLangEditorRoleSuffix());
				statementString = updateProfile(ctx, "WC_PCM_LANG_APPRVR_SUFFIX", profile.getPcmLangApproverRoleSuffix());
				statementString = updateProfile(ctx, "WC_PCM_ADD_LANG_SUFFIX", profile.getPcmAddLangRoleSuffix());
				statementString = updateProfile(ctx, "WC_PCM_RAISE_REVISION", profile.getPcmRaiseRevision());
				statementString = updateProfile(ctx, "WC_PCM_CLEAR_OR_KEEP_COMMENTS", profile.getPcmClearOrKeepComments());
				statementString = updateProfile(ctx, "WC_PCM_TRANSLATION_KEY", profile.getPcmTranslationKey());
				statementString = updateProfile(ctx, "WC_PCM_DELIMITERS", profile.getPcmDelimiters());
				statementString = updateProfile(ctx, "WC_PCM_AUTO_ADD_LANG", profile.getPcmAutoAddLang());
				statementString = updateProfile(ctx, "WC_PCM_PERMISSION_CONFIG", profile.getPcmPermissionConfig());

				statementString = updateProfile(ctx, "WC_ENABLE_SPELL_CHECK", profile.getEnableSpellCheck());

				statementString = updateProfile(ctx, "WC_DEFAULT_USER_TEMPLATE", profile.getDefaultUserTemplateId());

				statementString = updateProfile(ctx, "WC_DEFAULT_DELEGATION_TYPE", profile.getDelegationRestriction());
				statementString = updateProfile(ctx, "WC_DELEGATION_DELEGATOR_MAILS",
						profile.getDelegatorReceivesEmail());

				statementString = updateProfile(ctx, "WC_DISCUSSION_INCLUDE_INDIRECT",
						profile.getIncludeIndirectDiscussions());
				statementString = updateProfile(ctx, "WC_DISCUSSION_DEFAULT_PARTICIPANTS",
						profile.getDiscussionDefaultParticipants());
				statementString = updateProfile(ctx, "WC_PHARMA_NOREMOVEDISCUSSIONMESSAGESTHREADS",
						profile.getPharmaNoRemoveDiscussionMessagesThreads());

				statementString = updateProfile(ctx, "WC_HIDE_APPROVAL_OUTSIDE_VIEWER",
						profile.getHideApprovalOutsideViewer());

				statementString = updateProfile(ctx, "WC_DAM_USE_PROXY_SERVLET", profile.getDAMUseProxyServlet());

				statementString = updateProfile(ctx, "WC_SHOW_DISCUSSIONS_IN_VIEWER",
						profile.getShowDiscussionsInViewer());

				statementString = updateProfile(ctx, "AUTOMATED_ARTWORK_BULK_TASK",
						profile.getAutomatedArtworkBulkAction());
				statementString = updateProfile(ctx, "AUTOMATED_ARTWORK_PCM_LIBRARY",
						profile.getAutomatedArtworkPCMLibrary());
				statementString = updateProfile(ctx, "AUTOMATED_ARTWORK_PCM_ATTRIBUTE",
						profile.getAutomatedArtworkPCMAttribute());

				statementString = updateProfile(ctx, "WC_ALLOW_FORWARD_VIEWER_REG_USER",
						profile.getAllowForwardViewerLinkRegUser());
				statementString = updateProfile(ctx, "WC_ALLOW_FORWARD_APPROVAL_REG_USER",
						profile.getAllowForwardApprovalLinkRegUser());
				statementString = updateProfile(ctx, "WC_FORWARD_APPROVAL_LIMITED_REG_USER",
						(new Short(profile.getAllowForwardApprovalLimitedUsersRegUser())).toString());
				statementString = updateProfile(ctx, "WC_ALLOW_FORWARD_VIEWER_UNREG_USER",
						profile.getAllowForwardViewerLinkUnRegUser());
				statementString = updateProfile(ctx, "WC_ALLOW_FORWARD_APPROVAL_UNREG_USER",
						profile.getAllowForwardApprovalLinkUnRegUser());

				statementString = updateProfile(ctx, "WC_DOC_OWNER_ALWAYS_APPROVAL_START_RIGHTS",
						profile.getApprovalAllowDocOwnerAlwaysStartStopApproval());
				statementString = updateProfile(ctx, "WC_ALLOW_INSTANT_UPLOAD", profile.getAllowInstantUpload());

				statementString = updateProfile(ctx, "WC_CATEGORY_ONLY_CHANGED_BY_ADMIN",
						profile.getPharmaNoNonAdminProjDocAttCatChanges());
				statementString = updateProfile(ctx, "WC_CATEGORY_HIDE_JDF_BUTTONS", profile.getPharmaNoJDFButtons());

				// Concatenation also turns a null object into the text "null", so such a value
				// passes updateProfile's null check.
				statementString = updateProfile(ctx, "WC_WEEKNUMBERS_FIRSTDAYOFWEEK",
						"" + profile.getWeekNumbersFirstDayOfWeek());
				statementString = updateProfile(ctx, "WC_WEEKNUMBERS_MINDAYSFIRSTWEEK",
						"" + profile.getWeekNumbersMinDaysFirstWeek());

				statementString = updateProfile(ctx, "WC_STRUCTCONT_SEARCH_DOC",
						profile.getStructContentSavedSearchIDReuse());
				statementString = updateProfile(ctx, "WC_STRUCTCONT_SEARCH_DOC_NEW",
						profile.getStructContentSavedSearchIDNew());
				statementString = updateProfile(ctx, "WC_STRUCTCONT_SEARCH_ARTWORK_TEMPLATE",
						profile.getStructContentSavedSearchIDArtworkTemplate());
				statementString = updateProfile(ctx, "WC_STRUCTCONT_SEARCH_GRAPHICS",
						profile.getStructContentSavedSearchIDGraphic());
				statementString = updateProfile(ctx, "WC_STRUCTCONT_SEARCH_PCM",
						profile.getStructContentSavedSearchIDPCM());
				statementString = updateProfile(ctx, "WC_STRUCTCONT_SEARCH_SEGMENTS",
						profile.getStructContentSavedSearchIDSegments());
				statementString = updateProfile(ctx, "WC_STRUCTCONT_SEARCH_CONREF",
						profile.getStructContentSavedSearchIDConref());
				statementString = updateProfile(ctx, "WC_STRUCTCONT_DASHBOARD_ROOT",
						profile.getStructuredContentDashboardRoot());
				statementString = updateProfile(ctx, "WC_STRUCTCONT_DASHBOARD_FOCUS",
						profile.getStructuredContentDashboardFocus());
				statementString = updateProfile(ctx, "WC_STRUCTCONT_ALLOW_RESOLVE_COMMENTS",
						profile.getStructuredContentAllowResolveComments());
				statementString = updateProfile(ctx, "WC_STRUCTCONT_PARENT_MAP_PERMISSION_ESCALATION",
						profile.getStructuredContentOwnersPermissionElevation());
				statementString = updateProfile(ctx, "WC_STRUCTCONT_SEARCH_MAPPED_ARTWORK_TEMPLATE",
						profile.getStructContentSavedSearchIDMappedArtworkTemplate());

				statementString = updateProfile(ctx, "WC_CADX_IMPLEMENTATION", profile.getCadxImplementation());

				statementString = updateProfile(ctx, "WC_ENABLE_NOTIFICATION_OPT_OUT",
						profile.optOutOfEmailsIsAllowed());
				statementString = updateProfile(ctx, "WC_TRUSTED_DOMAINS", profile.getTrustedDomains());

				statementString = updateProfile(ctx, "WC_PM_IS_QUALITY_MANAGER", profile.isProjectManagerQualityManager());
				statementString = updateProfile(ctx, "WC_CAN_LAUNCH_QUALITY_INSPECTIONS_IN_VIEWER",
						profile.canLaunchQualityInspectionsFromViewer());
				// Reached only after every write succeeded. The cache then becomes the caller's
				// object, so later changes the caller makes to that object are visible to every
				// cache reader.
				_profileDefaultCache = profile; //TODO check why this is in if-modified
			}
		} catch (SQLException ex) {
			log.logp(Level.SEVERE, PROFILE_DEFAULT_DB, "update", statementString, ex);
			throw ex;
		} catch (Exception exc) {
			// Non-SQL failures, including the IllegalArgumentException for a null value, are
			// logged with the last finished statement and rethrown.
			log.logp(Level.SEVERE, PROFILE_DEFAULT_DB, "update", statementString, exc);
			throw exc;
		} 
	}

	/**
	 * Stores true as "1" and false as "0", the encoding that areArchivedProjectsHidden compares
	 * against.
	 */
	public String updateProfile(AppContext ctx, String profileName, boolean value) throws SQLException {
		return updateProfile(ctx, profileName,value? "1" : "0");
	}

	/**
	 * Upserts one setting and rejects null before building anything. The UPDATE sets Value and
	 * stamps last_modified on the row with that name. When no row changes, insert adds the row,
	 * without a last_modified field. The method returns the UPDATE text even when an insert
	 * followed. Example: first save of "WC_UNIT" = "mm": the UPDATE changes 0 rows, insert creates
	 * the row, the cache gets "mm", and the UPDATE string is returned.
	 */
	public String updateProfile(AppContext ctx, String profileName, String profileValue) throws SQLException {
		if (profileValue == null)
			throw new IllegalArgumentException("Profile value cannot be empty.");
		
		SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addStringField(Columns.VALUE, profileValue, false);
			formatter.addTimestampField("last_modified");
            formatter.addStringWhereField(profileName, Columns.NAME, (short) 1, (short) 4);
		String statementString = formatter.getUpdateStatement();

		try (Statement s = ctx.getConnection().createStatement()) {
			int rowsChanged = s.executeUpdate(statementString);
			// Zero changed rows is taken to mean no row exists yet for this name.
			if (rowsChanged == 0) {
				try {
					// insert clears and reuses the same context formatter, which is harmless here
					// because statementString was already built from it.
					insert(ctx, profileName, profileValue);
				} catch (SQLException e) {
					// SQLExceptions from insert pass through unchanged. Any other exception is
					// wrapped in a RuntimeException, because this method declares only
					// SQLException.
					throw e;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
			// Reached only after the update or the insert succeeded, so the cache never records a
			// value that failed to save.
			_profileDefaultCache.updateProfileValue(profileName, profileValue);
		}
		return statementString;
	}

    /**
     * Asks config which names it needs and fetches only those rows through the case-insensitive
     * loadKeys. It then hands the map back to loadFromDB; names with no row are simply absent from
     * that map.
     */
    public void load(AppContext ctx, TypeAwareProperties config) throws SQLException {
        config.loadFromDB(loadKeys(ctx, config.getDBKeys()));
    }

    /**
     * Upserts each entry from prepareForDB in that map's iteration order, and each one is also
     * copied by name into the static ProfileDefault cache. There is no modified check or logging
     * here. A null value throws at that entry, leaving the earlier entries written.
     */
    public void update(AppContext ctx, TypeAwareProperties profile) throws SQLException {
        for (Map.Entry<String, String> entry : profile.prepareForDB().entrySet()) {
            updateProfile(ctx, entry.getKey(), entry.getValue());
        }
    }

	/**
	 * Refills the existing static cache in place, through a fresh instance, rather than replacing
	 * the reference, so code holding the earlier reference sees the new values. Because load
	 * clears the cache first, settings with no row lose their old values.
	 */
	public static void populateProfileDefaultCache(AppContext ctx) throws SQLException, Exception {
		ProfileDefaultDB profileDefaultDB = new ProfileDefaultDB();
		profileDefaultDB.load(ctx, _profileDefaultCache);
	}
}
