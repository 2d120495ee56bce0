/*
 * Answers license questions for the web center: it reads a shared license cache and counts users,
 * sessions and workflow tunnels from the database, then reports both as XML. Each static
 * has*License check asks the cache's current LicenseData, while concrete subclasses supply the
 * enforcement methods such as checkLicense and validateUserCreation. Instance counters start at -1
 * or 0 and are filled only when calcCommonInfo, getUserTypeCount and getCurrentUserUsageInfo run,
 * so those must come before toXML for the output to hold real counts. Per-module checks go through
 * getLicenseModules, which builds a module for each ModuleType flagged as implemented and lets
 * every module vote on each question.
 */
package com.dorviza.webcenter.license;

import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.exceptions.NoLicenseException;
import com.dorviza.webcenter.inttune.LicenseCache;
import com.dorviza.webcenter.inttune.LicenseData;
import com.dorviza.webcenter.inttune.Option;
import com.dorviza.webcenter.license.module.LicenseCountProviderFactory;
import com.dorviza.webcenter.license.module.LicenseModule;
import com.dorviza.webcenter.license.module.LicenseModuleFactory;
import com.dorviza.webcenter.license.module.ModuleAction;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.accesscontrol.AccessControlMgr;
import com.dorviza.webcenter.src.accesscontrol.AccessControlObject;
import com.dorviza.webcenter.src.root.PushThroughconfigDB;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.root.UserMgrDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Xml;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Vector;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * Subclasses implement the abstract checks per license model; the static helpers can be called
 * without an instance because they read only the shared cache.
 */
public abstract class LicenseMgr implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Logger _logger = LogMgr.getLogger(LicenseMgr.class);
    /**
     * Shared by every instance and by the static helpers; refreshLicenseCache reloads it, after
     * which the has*License checks see new data, but the model already stored by getLicenseType is
     * kept.
     */
    protected static final LicenseCache licenseCache = LicenseCache.getInstance();

    /** XML info tag */
    public static final String LICENSETAG = "licenseInfo";

    /**
     * These constants are the element names toXML writes for the count fields; some XML strings
     * differ from the constant names, so match output by value, not by constant name.
     */
    public static final String LICENSE_EXTRA_TAG = "licenseInfoExtra";

    public static final String LICENSETYPE = "license_type";

    public static final String NR_USERS = "total_nr_users";

    public static final String NR_ACTIVE_USERS = "total_nr_active_users";
    public static final String NR_EXISTING_REGULAR_USERS = "nr_existing_regular_users";
    public static final String NR_EXISTING_ADMIN_PM_USERS = "nr_existing_admin_pm_users";
    public static final String NR_EXISTING_PROJECT_CREATOR_USERS = "nr_existing_project_creator_users";
    public static final String NR_EXISTING_SDK_USERS = "nr_existing_sdk_users";

    public static final String NR_SDK_SESSIONS = "nr_sdk_sessions";

    public static final String NR_COUNTED_SDK_LICENSES = "nr_counted_sdk_licenses";
    public static final String NR_REMAINING_SDK_LICENSES = "nr_remaining_sdk_licenses";

    public static final String NR_ACTIVE_WF_TUNNELS = "nrPursLicBlockedByWorkflowConOverTunnel";
    public static final String NR_SDK_LICS_RESERVED = "nrSDKLicsReserved";
    public static final String NR_SDK_LIC_INTEGRATION_SESSIONS_SERVED = "nrSDKSessionsServedBySDKLics";
    public static final String NR_SDK_LIC_WF_TUNNELS_SERVED = "nrWFTunnelsServedBySDKLics";

    public static final String NR_LOGGED_IN_USERS = "nr_users_logged_in";

    public static final String SDK_LICENSETAG = "license_info";
    public static final String SDK_COUNTED_LICENSE = "counted_license";
    public static final String SDK_TASK_MGMNT_LICENSE = "task_mgmnt_license";
    public static final String SDK_ADVANCED_TASK_MGMNT_LICENSE = "advanced_task_mgmnt_license";
    public static final String SDK_ADVANCED_CONNECT_LICENSE = "advanced_connect_license";
    public static final String SDK_ADVANCED_APPROVAL_LICENSE = "advanced_approval_license";
    public static final String SDK_CHILI_LICENSE = "chili_license";
    public static final String SDK_EDITORS_LICENSE = "editors_license";
    public static final String SDK_PCM_LICENSE = "PCM_license";
    public static final String SDK_SCM_LICENSE = "SCM_license";
    public static final String SDK_REPORTING_LICENSE = "reporting_license";
    public static final String SDK_OTHER_FILE_TYPE_LICENSE = "other_file_type_license";
    public static final String SDK_BASIC_COLOR_LICENSE = "basic_color_license";
    public static final String SDK_ADVANCED_COLOR_LICENSE = "advanced_color_license";
    public static final String SDK_FORWARD_ACTION_LICENSE = "forward_action_license";
    public static final String SDK_CLOUD_CONNECTION_LICENSE = "cloud_connection_license";
    public static final String SDK_CLOUD_PACKSHOTS_LICENSE = "cloud_packshots_license";
    public static final String SDK_CLOUD_OPENID_CONNECT_LICENSE = "cloud_openid_connect_license";
    public static final String SDK_CLOUD_CONVERT_LICENSE = "cloud_convert_license";
    public static final String SDK_CLOUD_OBGE_PREVIEW_LICENSE = "cloud_OBGE_preview_license";
    public static final String SDK_CLOUD_VDP_LICENSE = "cloud_VDP_license";
    public static final String SDK_CLOUD_VIEWING_LICENSE = "cloud_viewing_license";
    public static final String SDK_AUTOMATED_ARTWORK_LICENSE = "automated_artwork_license";
    public static final String SDK_ASSISTED_QA_LICENSE = "assisted_qa_license";
    public static final String SDK_ADOBE_CONNECT_LICENSE = "adobe_connect_license";

    public static final int weight_factor_free_lic = 3;
    public static final int max_number_open_sessions = 5;

    public static final int UNLIMITED_NUMBER_OF_USERS = 320;
    // This the max allowed number of any based license
    public static final int MAX_NR_BASE_LICENSES = 50;

    /**
     * Static, so one tunnel count is shared by all instances; a negative value makes
     * numberWorkflowConnectionOverTunnel query the database before answering.
     */
    protected static int numWorkflowConnectionsOverTunnel = -1; //if this is <0, no recent count available.

    /**
     * Filled by getCurrentUserUsageInfo; these stay 0 until it runs.
     */
    protected long totalNrUsers = 0;
    protected long totalNrActiveUsers = 0;
    protected long totalNrUsersLoggedIn = 0;
    /* -1 means not set yet. */
    protected int nrPCMLicenses = -1;
    /**
     * This field and nrPCMLicenses are overwritten from the cache by the constructor; the other -1
     * counters keep that value until calcCommonInfo or getUserTypeCount fills them.
     */
    protected int nrSDKLicenses = -1;
    protected int nrSDKSessions = -1;
    protected int nrSDKUsers = -1;
    protected int nrAdminPMUsers = -1;
    protected int nrProjectCreatorUsers = -1;
    protected int nrRegularUsers = -1; /* excluding sdk, admin PM and project creators */
    /**
     * Unlike the counters above this starts at 0, so toXML reports 0 tunnels before calcCommonInfo
     * runs.
     */
    protected int nrWorkflowConOverTunnel = 0;

    /**
     * Only the ordinals are used: ConcurrentLicenseModel is 0 and NamedLicenseModel is 1, and
     * licenseModel stores one of them.
     */
    private enum LicenseModel {
        ConcurrentLicenseModel,
        NamedLicenseModel
    }

    /**
     * licenseModel caches the chosen ordinal in a static field; -1 marks that the cache has not
     * yet given an answer.
     */
    private static int NOT_INITIALIZED = -1;
    private static int licenseModel = NOT_INITIALIZED;

    /**
     * Counted licenses correspond to NamedLicenseModel; if the cache reports neither model, both
     * this and hasConcurrentLicenses return false.
     */
    public static boolean hasCountedLicenses(){
        return getLicenseType() == LicenseModel.NamedLicenseModel.ordinal();
    }

    public static boolean hasConcurrentLicenses(){
        return getLicenseType() == LicenseModel.ConcurrentLicenseModel.ordinal();
    }

    /**
     * The first call that finds a model stores it, and later calls return it without asking the
     * cache again. Counted licenses win when the cache reports both. When the cache reports
     * neither, licenseModel stays -1 and the cache is asked again on the next call.
     */
    private static int getLicenseType(){
        if (licenseModel == NOT_INITIALIZED) {
            if (licenseCache.hasCountedLicenses())
                licenseModel = LicenseModel.NamedLicenseModel.ordinal();
            else if (licenseCache.hasConcurrentLicenses())
                licenseModel = LicenseModel.ConcurrentLicenseModel.ordinal();
        }
        return licenseModel;
    }

    /**
     * Subclasses receive the caller's logged-in user names and a flag for SDK calls; a
     * NoLicenseException signals that the license refuses the request.
     */
    public abstract void checkLicense(AppContext context_p, User currentUser, Vector<String> users_logged_in_p,  boolean sdkContext)
            throws NoLicenseException, SQLException;
    public abstract boolean isLicensed();
    public abstract String toXml(boolean forSDK);

    public abstract boolean userWithGAPossible ();
    public abstract int potentialNumberOfUsers();
    public abstract boolean hasWebCenterAdvanced();
    /**
     * Validation per license model; the static moduleValidateUserChanges runs the per-module
     * checks separately.
     */
    public abstract void validateUserChanges(AppContext context_p, User newUser_p, User previousUserOrNull_p) throws SQLException, NoLicenseException;
    public abstract boolean licenseCheckNeeded(AppContext context_p, User newUser_p, User previousUserOrNull_p);

    public abstract void validateUserRoleChanges(AppContext context_p, User oldUserEntry_p, String roleId) throws SQLException, NoLicenseException;
    public abstract void validateUserCreation(AppContext context_p, User userToCreate_p) throws SQLException, NoLicenseException;

    public abstract int getNrUsersLoggedInGA();
    public abstract boolean hasEditorLicense();

    /**
     * Takes the PCM and SDK license totals from the cache at construction, so an instance keeps
     * these numbers even after refreshLicenseCache; the SDK total is requested with the concurrent
     * model's ordinal, 0.
     */
    public LicenseMgr(){
        nrPCMLicenses = licenseCache.getNumPkgContentMgmtLicenses();
        nrSDKLicenses = licenseCache.getNumberCountedLicenses(LicenseModel.ConcurrentLicenseModel.ordinal());
    }


	/* Return a vector with strings for each feature enabled by the current license. */
    public Vector<String> getLicensesStrings(){
        // The order of the checks sets the order of entries in the result; an empty vector means
        // no listed feature is licensed. The three task entries read options from the cache
        // directly rather than through a has* helper.
        final Vector<String> modules = new Vector<>();
        if (hasAdvancedApprovalLicense())
            modules.add(ModuleType.ADVANCED_APPROVAL.displayValue());
        if(hasReportingLicense())
            modules.add(ModuleType.REPORTING.displayValue());
        if(hasCHILILicense())
            modules.add(ModuleType.CHILI.displayValue());
        if (hasPCMLicenses())
            modules.add(ModuleType.PCM.displayValue());
        if (hasViewableOtherLicense())
            modules.add(ModuleType.VIEWABLE_OTHER.displayValue());
        if(licenseCache.checkOption(Option.CB_WC_TASKMANAGEMENT))
            modules.add(ModuleType.TASK_MANAGEMENT.displayValue());
        if(licenseCache.checkOption(Option.CB_WC_SIMPLE_TASK))
            modules.add(ModuleType.SIMPLE_TASK.displayValue());
        if(licenseCache.checkOption(Option.CB_WC_ADVANCED_TASK))
            modules.add(ModuleType.ADVANCED_TASK.displayValue());
        if(hasSSOAdvancedLicense())
            modules.add(ModuleType.ADVANCED_SSO.displayValue());
        if(hasAdvancedConnect())
            modules.add(ModuleType.ADVANCED_CONNECT.displayValue());
        if(hasBasicColorLicense())
            modules.add(ModuleType.BASIC_COLOR.displayValue());
        if(hasAdvancedColorLicense())
            modules.add(ModuleType.ADVANCED_COLOR.displayValue());
        if (hasCloudConnectionLicense())
            modules.add(ModuleType.CLOUD_CONNECTION.displayValue());
        if (hasCloudPackshotsLicense())
            modules.add(ModuleType.PACKSHOTS_CONNECTION.displayValue());
        if (hasCloudConvertLicense())
            modules.add(ModuleType.CONVERT_CONNECTION.displayValue());
        if (hasCloudOpenIDConnectLicense())
            modules.add(ModuleType.OPENID_CONNECTION.displayValue());
        if (hasCloudViewingLicense())
            modules.add(ModuleType.CLOUD_VIEWING.displayValue());
        // OBGE preview and VDP have no ModuleType constant, so fixed display strings are added
        // here.
        if (hasCloudOBGEPreviewLicense()) {
            modules.add("Cloud OBGE Preview");
        }
        if (hasVDPLicense()) {
            modules.add("Cloud VDP");
        }
        if (hasForwardActionLicense())
            modules.add(ModuleType.FORWARD_ACTION.displayValue());
        // hasWebCenterAdvanced is abstract, so whether this entry appears depends on the subclass.
        if (hasWebCenterAdvanced())
            modules.add(ModuleType.WEBCENTER_ADVANCED.displayValue());
        if (hasAssistedQALicense())
            modules.add(ModuleType.ASSISTED_QA.displayValue());
        if (hasAutomatedArtworkLicense())
            modules.add(ModuleType.AUTOMATED_ARTWORK.displayValue());
        if (hasAdobeConnectLicense())
            modules.add(ModuleType.ADOBE_CONNECT.displayValue());
        if (hasStructuredContentLicense())
            modules.add(ModuleType.STRUCTURED_CONTENT.displayValue());

        return modules;
    }

    protected void calcCommonInfo(final AppContext context) throws SQLException{
        // The tunnel count is taken first and may be the static cached value rather than a new
        // query; if a later SDK query throws, the tunnel field is already updated.
        nrWorkflowConOverTunnel = numberWorkflowConnectionOverTunnel(context);
        nrSDKSessions =  UserDB.countNrSDKSessions(context);
        nrSDKUsers = UserDB.countNrSDKUsers(context);
    }

    /**
     * Regular users are derived rather than counted: with 40 non-SDK users, 5 admin PM users and 3
     * project creator users, nrRegularUsers is 40 - 5 - 3 = 32.
     */
    protected void getUserTypeCount(final AppContext context) throws SQLException{
        nrAdminPMUsers = UserDB.countNrAdminPMUsers(context);
        nrProjectCreatorUsers = UserDB.countNrProjectCreatorUsers(context);
        nrRegularUsers = UserDB.countNrUsersNoSDK(context) - nrAdminPMUsers - nrProjectCreatorUsers;
    }

    /**
     * The query with false feeds the total count and the one with true feeds the active count;
     * logged-in users are the unique names from the access-control manager, and a null or empty
     * vector gives 0.
     */
    protected void getCurrentUserUsageInfo(final AppContext context) throws SQLException
    {
        totalNrUsers = UserDB.getTotalNumberOfUsers(context, false);
        totalNrActiveUsers = UserDB.getTotalNumberOfUsers(context, true);
        Vector<String> uniqueUsers = AccessControlMgr.getInstance().getUniqueUsersLoggedIn();
        totalNrUsersLoggedIn = VectorUtils.isEmptyOrNull(uniqueUsers) ? 0 : uniqueUsers.size();
    }

    protected String toXML(){
        return toXML(false);
    }

    /**
     * Count fields are always written with their current values, so fields not yet computed appear
     * as -1; forSDK appends one 1/0 flag per feature after them.
     */
    protected String toXML(boolean forSDK){
        StringBuilder licenseInfo = new StringBuilder();
        licenseInfo.append(Xml.getFieldXml(NR_USERS, totalNrUsers));
        licenseInfo.append(Xml.getFieldXml(NR_ACTIVE_USERS, totalNrActiveUsers));
        licenseInfo.append(Xml.getFieldXml(NR_LOGGED_IN_USERS, totalNrUsersLoggedIn));
        licenseInfo.append(Xml.getFieldXml(NR_ACTIVE_WF_TUNNELS, nrWorkflowConOverTunnel));
        licenseInfo.append(Xml.getFieldXml(NR_SDK_SESSIONS, nrSDKSessions));
        licenseInfo.append(Xml.getFieldXml(NR_EXISTING_REGULAR_USERS, nrRegularUsers));
        licenseInfo.append(Xml.getFieldXml(NR_EXISTING_ADMIN_PM_USERS, nrAdminPMUsers));
        licenseInfo.append(Xml.getFieldXml(NR_EXISTING_PROJECT_CREATOR_USERS, nrProjectCreatorUsers));
        licenseInfo.append(Xml.getFieldXml(NR_EXISTING_SDK_USERS, nrSDKUsers));

        if (forSDK) {
            // hasCountedLicenses is true only for the named model, so 0 here also covers the case
            // where no model is known.
            licenseInfo.append(Xml.getFieldXml(SDK_COUNTED_LICENSE, hasCountedLicenses() ? "1" : "0"));
            licenseInfo.append(Xml.getFieldXml(SDK_TASK_MGMNT_LICENSE, hasTaskMgmntLicense() ? "1" : "0"));
            licenseInfo.append(Xml.getFieldXml(SDK_ADVANCED_TASK_MGMNT_LICENSE, hasAdvancedTaskMgmntLicense() ? "1" : "0"));
            licenseInfo.append(Xml.getFieldXml(SDK_ADVANCED_CONNECT_LICENSE, hasAdvancedConnect() ? "1" : "0"));
            licenseInfo.append(Xml.getFieldXml(SDK_BASIC_COLOR_LICENSE, hasBasicColorLicense() ? "1" : "0"));
            licenseInfo.append(Xml.getFieldXml(SDK_ADVANCED_COLOR_LICENSE, hasAdvancedColorLicense() ? "1" : "0"));
            licenseInfo.append(Xml.getFieldXml(SDK_FORWARD_ACTION_LICENSE, hasForwardActionLicense() ? "1" : "0"));
            licenseInfo.append(Xml.getFieldXml(SDK_CLOUD_CONNECTION_LICENSE, hasCloudConnectionLicense() ? "1" : "0"));
            licenseInfo.append(Xml.getFieldXml(SDK_CLOUD_PACKSHOTS_LICENSE, hasCloudPackshotsLicense() ? "1" : "0"));
            licenseInfo.append(Xml.getFieldXml(SDK_CLOUD_OPENID_CONNECT_LICENSE, hasCloudOpenIDConnectLicense() ? "1" : "0"));
            licenseInfo.append(Xml.getFieldXml(SDK_CLOUD_CONVERT_LICENSE, hasCloudConvertLicense() ? "1" : "0"));
            licenseInfo.append(Xml.getFieldXml(SDK_CLOUD_OBGE_PREVIEW_LICENSE, hasCloudOBGEPreviewLicense() ? "1" : "0"));
            licenseInfo.append(Xml.getFieldXml(SDK_CLOUD_VDP_LICENSE, hasVDPLicense() ? "1" : "0"));
            licenseInfo.append(Xml.getFieldXml(SDK_CLOUD_VIEWING_LICENSE, hasCloudViewingLicense() ? "1" : "0"));
            licenseInfo.append(Xml.getFieldXml(SDK_AUTOMATED_ARTWORK_LICENSE, hasAutomatedArtworkLicense()? "1" : "0"));
            licenseInfo.append(Xml.getFieldXml(SDK_ASSISTED_QA_LICENSE, hasAssistedQALicense()? "1" : "0"));
            licenseInfo.append(Xml.getFieldXml(SDK_ADOBE_CONNECT_LICENSE, hasAdobeConnectLicense() ? "1" : "0"));
            licenseInfo.append(Xml.getFieldXml(SDK_ADVANCED_APPROVAL_LICENSE, hasAdvancedApprovalLicense() ? "1" : "0"));
            licenseInfo.append(Xml.getFieldXml(SDK_CHILI_LICENSE, hasCHILILicense() ? "1" : "0"));
            // hasEditorLicense is abstract, so this flag is decided by the subclass.
            licenseInfo.append(Xml.getFieldXml(SDK_EDITORS_LICENSE, hasEditorLicense() ? "1" : "0"));
            licenseInfo.append(Xml.getFieldXml(SDK_PCM_LICENSE, hasPCMLicenses() ? "1" : "0"));
            licenseInfo.append(Xml.getFieldXml(SDK_SCM_LICENSE, hasStructuredContentLicense() ? "1" : "0"));
            licenseInfo.append(Xml.getFieldXml(SDK_REPORTING_LICENSE, hasReportingLicense() ? "1" : "0"));
            licenseInfo.append(Xml.getFieldXml(SDK_OTHER_FILE_TYPE_LICENSE, hasViewableOtherLicense() ? "1" : "0"));
        }
        return licenseInfo.toString();
    }
    /**
     * Every static has*License check goes through here, so each call reads whatever LicenseData
     * the cache holds at that moment.
     */
    public static LicenseData getLicenses() {
        return licenseCache.getLicenses();
    }

    public static boolean hasTaskMgmntLicense() { return getLicenses().hasTaskManagementLicense(); }

    public static boolean hasAdvancedTaskMgmntLicense() { return getLicenses().hasAdvancedTaskManagementLicense();
    }

    public static boolean hasAdvancedApprovalLicense() {
        return getLicenses().hasAdvancedApprovalLicense();
    }

    public static boolean hasReportingLicense() {return getLicenses().hasReportingLicense();}

    public static boolean hasCHILILicense() {
        return getLicenses().hasCHILILicense();
    }

    public static boolean hasAdvancedConnect(){
        return getLicenses().hasAdvancedConnect();
    }

    public static boolean hasSSOAdvancedLicense() { return getLicenses().hasSSOAdvancedLicense(); }

    public static boolean hasAdobeConnectLicense() { return getLicenses().hasAdobeConnectLicense(); }

    public abstract void canCreateWorkflowConnection(AppContext context) throws NoLicenseException, SQLException;

    public static boolean hasPCMLicenses(){
        return getLicenses().hasPCMLicenses();
    }

    public static boolean hasViewableOtherLicense(){return getLicenses().hasViewableOtherLicense();}

    public static boolean hasAdvancedColorLicense() {return getLicenses().hasAdvancedColorLicense();}

    public static boolean hasBasicColorLicense() {return getLicenses().hasBasicColorLicense();}

    /** Check for a CLOUD Connection license. */
    public static boolean hasCloudConnectionLicense() {return getLicenses().hasCloudConnectionLicense();}

    /** Check for a CLOUD Packshots license. */
    public static boolean hasCloudPackshotsLicense() {return getLicenses().hasCloudPackshotsLicense();}

    /** Check for validity of the Cloud convert functionality. */
    public static boolean hasCloudConvertLicense() {return getLicenses().hasCloudConvertLicense();}

    /**
     * The method name differs from the LicenseData method it calls, which is the cache's OBGE
     * check.
     */
    public static boolean hasCloudOBGEPreviewLicense() {return getLicenses().hasCloudOBGELicense();}

    public static boolean hasCloudVideoPreviewLicense() {return getLicenses().hasCloudVideoLicense();}

    /** Check for validity of the Cloud OpenID Connect functionality. */
    public static boolean hasCloudOpenIDConnectLicense() {return getLicenses().hasCloudViewingLicense();}

    /** Check if the "forward & share approval" functionality is licensed. */
    public static boolean hasForwardActionLicense() { return getLicenses().hasForwardActionLicense(); }

    /** Check if the "Assisted QA" functionality is licensed. */
    public static boolean hasAssistedQALicense() { return getLicenses().hasAssistedQALicense(); }

    /** Check if the "Automated Artwork" functionality is licensed. */
    @Deprecated
    public static boolean hasAutomatedArtworkLicense() { return getLicenses().hasAutomatedArtworkLicense(); }

    /** Check if the "Automated Artwork Generation" is licensed. */
    public static boolean hasAutomatedArtworkGenerationLicense() { return getLicenses().hasAutomatedArtworkGenerationLicense(); }

    public static boolean hasStructuredContentLicense () { return getLicenses().hasStructuredContentLicense(); }

    public static boolean hasStructuredContentConcurrentLicense() { return getLicenses().hasStructuredContentConcurrentLicense(); }

    public static boolean hasStructuredContentNamedLicense() {return getLicenses().hasStructuredContentNamedLicense();}

    /**
     * Check if the "cloud VDP" functionality is licensed.
     */
    public static boolean hasVDPLicense() {
        return getLicenses().hasVDPLicense();
    }

     /**
      * Check if the "inDesign Add On" functionality is licensed.
     */
    public static boolean hasInDesignLicense() {
         return getLicenses().hasInDesignLicense();
     }

     /**
     * Check if the "cloud viewing" functionality is licensed.
     */
    public static boolean hasCloudViewingLicense() {return getLicenses().hasCloudViewingLicense();}

    /** Check if the "Visual AI" functionality is licensed. */
    public static boolean hasVisualAILicense() { return getLicenses().hasVisualAILicense(); }

    /**
     * Lazy read of the shared static count: a negative value triggers
     * refreshNumWorkflowConnectionOverTunnel, and Math.max turns any negative result into 0. With
     * the field at -1 and the database reporting 4, this stores and returns 4, and later calls
     * return 4 without querying until the refresh method runs again.
     */
    public int numberWorkflowConnectionOverTunnel(AppContext context){
        if (numWorkflowConnectionsOverTunnel < 0){
            refreshNumWorkflowConnectionOverTunnel(context);
        }
        return Math.max(0, numWorkflowConnectionsOverTunnel);
    }

    public int getNrPCMLicenses() { return nrPCMLicenses;  }

    public int getNrSDKLicenses(){ return nrSDKLicenses;}

    public int getNrSDKSessions(){return nrSDKSessions;}

    /**
     * Overwrites the static count for all instances; the lock taken is this instance's monitor.
     */
    public synchronized void refreshNumWorkflowConnectionOverTunnel(AppContext context){
        numWorkflowConnectionsOverTunnel = PushThroughconfigDB.countWorkflowTunnels(context);
    }

    /**
     * Reloads the shared cache; counters already computed and the PCM and SDK totals read in the
     * constructor are not touched.
     */
    public static void refreshLicenseCache(){
        licenseCache.refreshCache();
    }

    /**
     * Counts how many of the given logged-in names belong to users who are not deleted and have
     * guaranteed access. Null or empty input returns 0 without touching the database.
     */
    protected int numberLoggedInWithGuaranteedAccess(final AppContext context,
                                                     final Vector<String> uniqueUsers) {
        int nr_users_with_guaranteed_access = 0;

        UserMgrDB userMgrDB = new UserMgrDB();
        Vector<User> userList = new Vector<>();

        if (uniqueUsers != null && uniqueUsers.size() > 0) {

            try {

                // The loader fills userList; counting runs only when it returns true, otherwise 0
                // is returned.
                if (userMgrDB.loadSpecifiedUserList(context, uniqueUsers, userList,
                        false)) {
                    for (Iterator<User> it = userList.iterator(); it.hasNext();) {
                        User current_user = it.next();
                        // Deleted users are skipped even when flagged for guaranteed access.
                        if (( ! current_user.isDeleted()) && (current_user.getGuaranteedAccess())) {
                            nr_users_with_guaranteed_access++;
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions of any type are caught here, so the caller gets no failure, only the
                // count reached before the exception.
                _logger.log(Level.SEVERE,"SQLException occured while fetching the logged in users, msg:" + e.getMessage());
                e.printStackTrace();
            }
        }
        return nr_users_with_guaranteed_access;
    }

    public int getNrWorkflowConOverTunnel(){return nrWorkflowConOverTunnel;}

    /**
     * Display names come from suppliers, so each displayValue call builds the text anew; PCM
     * embeds the cache's current PCM license count, giving "Packaging Content Management (User
     * Limit: 10)" when the cache reports 10.
     */
    public enum ModuleType {
        ADVANCED_APPROVAL(() -> "Advanced Approval"),
        REPORTING(() -> "Reporting Toolkit"),
        CHILI(() -> "CHILI Integration Module"),
        PCM(() -> "Packaging Content Management (User Limit: " + licenseCache.getNumPkgContentMgmtLicenses() + ")"),
        VIEWABLE_OTHER(() -> "Support for Additional or Custom Filetypes"),
        TASK_MANAGEMENT(() -> "Life Cycle Management"),
        SIMPLE_TASK(() -> "Task Management Basic"),
        ADVANCED_TASK(() -> "Task Management Advanced"),
        ADVANCED_SSO(() -> "Advanced SSO"),
        ADVANCED_CONNECT(() -> "Advanced Connect"),
        BASIC_COLOR(() -> "ESKO Basic Color"),
        ADVANCED_COLOR(() -> "ESKO Advanced Color"),
        CLOUD_CONNECTION(() -> "Cloud Connection"),
        PACKSHOTS_CONNECTION(() -> "Packshots Connection"),
        CONVERT_CONNECTION(() -> "Convert Connection"),
        OPENID_CONNECTION(() -> "OpenID-Connect Connection"),
        CLOUD_VIEWING(() -> "Cloud Viewing"),
        FORWARD_ACTION(() -> "Forward Approval/Share Viewer Link"),
        WEBCENTER_ADVANCED(() -> "Advanced License"),
        ASSISTED_QA(() -> "Assisted QA"),
        AUTOMATED_ARTWORK(() -> "Automated Artwork"),
        ADOBE_CONNECT(() -> "Adobe Connect"),
        /**
         * STRUCTURED_CONTENT is the only constant built with hasImpl true, so it is the only type
         * getLicenseModules passes to the factory.
         */
        STRUCTURED_CONTENT(() -> "Structured Content", true);

        private final Supplier<String> valueSupplier;
        private final boolean hasImpl;

        /**
         * Sets hasImpl to false, so a constant built without the flag never gets a license module.
         */
        ModuleType(Supplier<String> valueSupplier) {
            this.valueSupplier = valueSupplier;
            this.hasImpl = false;
        }
        ModuleType(Supplier<String> valueSupplier, boolean hasImpl) {
            this.valueSupplier = valueSupplier;
            this.hasImpl = hasImpl;
        }

        public String displayValue() {
            return valueSupplier.get();
        }

        public boolean hasImplementation() {
            return hasImpl;
        }
    }

    /**
     * Each module may veto by throwing; the first NoLicenseException or SQLException stops the
     * loop, so later modules are not consulted.
     */
    public static void moduleValidateUserGroupAddition(final AppContext appContext, final String userId,
                                                       final String groupId) throws SQLException, NoLicenseException {
        List<LicenseModule> modules = getLicenseModules(appContext);
        for (LicenseModule module : modules) {
            module.validateUserGroupAddition(userId, groupId);
        }
    }

    public static void moduleValidateUserGroupRemoval(final AppContext appContext, final String userId,
                                                      final String groupId) throws SQLException, NoLicenseException {
        List<LicenseModule> modules = getLicenseModules(appContext);
        for (LicenseModule module : modules) {
            module.validateUserGroupRemoval(userId, groupId);
        }
    }

    /**
     * Same veto pattern as the group checks; previousUserOrNull is passed on unchanged to each
     * module.
     */
    public static void moduleValidateUserChanges(AppContext context, User newUser, User previousUserOrNull) throws NoLicenseException, SQLException {
        List<LicenseModule> modules = getLicenseModules(context);
        for (LicenseModule module : modules) {
            module.validateUserChanges(newUser, previousUserOrNull);
        }
    }

    /**
     * Every module must allow the action; the first refusal returns false, and with no modules the
     * answer is true.
     */
    public static boolean canPerform(AppContext appContext, AccessControlObject aco, ModuleAction action) {
        List<LicenseModule> modules = getLicenseModules(appContext);
        for (LicenseModule module : modules) {
            if (!module.canPerform(aco, action))
                return false;
        }
        return true;
    }

    /**
     * True as soon as one module reports being over limit; with no modules the result is false.
     */
    public static boolean isOverLimit(final AppContext appContext, final AccessControlObject aco, final ModuleAction moduleAction,
                                      LicenseCountProviderFactory countFactory) {
        List<LicenseModule> modules = getLicenseModules(appContext);
        for (LicenseModule module : modules) {
            // countFactory.get is called for each module just before that module's check, so each
            // module is judged against its own count provider.
            if (module.isOverLimit(aco, moduleAction, countFactory.get(module)))
                return true;
        }
        return false;
    }

    /**
     * Joins each module's XML in ModuleType order; with no modules the result is an empty string.
     */
    public static String moduleToXml(AppContext appContext, LicenseCountProviderFactory licenseCountProvider) {
        List<LicenseModule> modules = getLicenseModules(appContext);
        StringBuilder xml = new StringBuilder();
        for (LicenseModule module : modules) {
            xml.append(module.toXml(licenseCountProvider.get(module)));
        }
        return xml.toString();
    }


    /**
     * Builds new module objects on every call: it keeps the ModuleType constants flagged as
     * implemented, asks the factory for each, and drops empty Optionals, so a type the factory
     * cannot build is left out without error.
     */
    private static List<LicenseModule> getLicenseModules(AppContext appContext) {
        return Arrays.stream(ModuleType.values())
                .filter(ModuleType::hasImplementation)
                .map(moduleType -> LicenseModuleFactory.createModule(appContext, moduleType))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toList());
    }

}
