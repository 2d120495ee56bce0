/*
 * Holds one user's preference settings as UserProfileRecord entries keyed by preference name,
 * together with the owning user ID. Most named setters check a raw string with
 * ProfileFieldValidator and then hand it to setValue, which either replaces the stored record with
 * an updated copy or creates a new record stamped with the current user ID. addDefaultValues fills
 * only the keys still missing from a ProfileDefault, so user values loaded first take precedence
 * over defaults. compareTo and copy walk profileTable key by key, and setUserID should run before
 * values are added, because new records take the ID at creation.
 */
package com.dorviza.webcenter.profile.defaults;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.BaseObject;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * Serializable state is the user ID plus the table of records; both are cleared together by
 * clear() and replaced together by copy().
 */
public class UserProfile extends BaseObject implements Serializable {
	// Keys that may be left without a value instead of failing in setValue
	private static final Set<String> OPTIONAL_KEYS = new HashSet<String>(Arrays.asList(
		"WC_COLLADA_VIEWER_TYPE",
		"WC_WORKFLOW_EDITOR_TYPE",
		"WC_MULTIDOC_UPLOAD_PAGE_MODE",
		"WC_VIEWER_TYPE",
		"WC_VIEWER_APPLET",
		"WC_VIEWER_STYLE"));

    private static final long serialVersionUID = -3350158605489283763L;

    /**
     * setUserID ignores null or empty input, so this stays "" until a non-empty ID is given;
     * records already in the table keep the ID they were created with.
     */
    protected String _UserID = "";
    /**
     * Keyed by preference name, with each value a record for that name; Hashtable throws
     * NullPointerException on a null key, so a null profileName fails in setValue, getValue and
     * the other lookups.
     */
    protected Hashtable<String, UserProfileRecord> profileTable = new Hashtable<String, UserProfileRecord>();

    public UserProfile() {
        super();
        this._UserID = "";
    }

    @Override
    public void clear() {
        profileTable.clear();
        _UserID = "";
    }

    /**
     * Tests equality rather than ordering: the IDs must match ignoring case, the tables must have
     * the same size, and every key here must map to a record that UserProfileRecord.compareTo
     * accepts; a null argument throws NullPointerException.
     */
    public boolean compareTo(UserProfile userProfile) {
        boolean res = true;

        // Example: "JSmith" and "jsmith" count as the same user, so the check continues to the
        // records.
        if (0 != this._UserID.compareToIgnoreCase(userProfile.getUserID())) {
            res = false;
        }

        if (res) {
            // Matching sizes plus the key-by-key check below mean the two key sets are equal; for
            // example {A} against {A, B} fails here before any record is compared.
            if (null == this.getProfileTable() && null != userProfile.getProfileTable() || null != this.getProfileTable() && null == userProfile.getProfileTable() || this.getProfileTable().size() != userProfile.getProfileTable().size()) {
                return false;
            }
        }

        if (res) {
            Hashtable<String, UserProfileRecord> ht = this.getProfileTable();
            Hashtable<String, UserProfileRecord> userHt = userProfile.getProfileTable();
            Enumeration<String> en = ht.keys();
            while (en.hasMoreElements()) {
                String thisProfileName = en.nextElement();
                UserProfileRecord thisProfileRecord = ht.get(thisProfileName);
                // A key missing on the other side ends the comparison at once, without looking at
                // the remaining keys.
                if (false == userHt.containsKey(thisProfileName)) {
                    return false;
                }

                UserProfileRecord userProfileRecord = userHt.get(thisProfileName);

                // How two records are judged equal is left wholly to UserProfileRecord.compareTo.
                if (false == thisProfileRecord.compareTo(userProfileRecord)) {
                    return false;
                }
            }
        }

        return res;
    }

    /**
     * The same record objects are put into this table, not copies, so changing a record fetched
     * through getUserProfileRecord affects both profiles; setValue, however, swaps in a new object
     * and leaves the other profile untouched.
     */
    public void copy(UserProfile userProfile) {
        // Assigned directly rather than through setUserID, so an empty source ID does replace this
        // profile's ID.
        this._UserID = userProfile.getUserID();

        // Emptied first so that addProfileRecord's duplicate-name check does not reject keys this
        // profile already had.
        this.profileTable.clear();

        Hashtable<String, UserProfileRecord> ht = userProfile.getProfileTable();
        Enumeration<String> en = ht.keys();
        while (en.hasMoreElements()) {
            String thisProfileName = en.nextElement();
            UserProfileRecord profileRecord = ht.get(thisProfileName);
            // addProfileRecord throws when two source records share a profile name under different
            // keys; such a record is skipped silently and the copy goes on with the rest.
            try {
                this.addProfileRecord(profileRecord);
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * @param profileName
     * @param value
     * @return false if a new profile record has been added, true if the record already exists
     * @throws Exception
     */
    public boolean setValue(String profileName, String value) throws Exception {
        // When the value is empty and the key is optional, the return value only reports whether
        // the key already exists, and the stored value is kept, not cleared.
        boolean isProfileFound = false;

        // Any key outside OPTIONAL_KEYS with a value that StringUtils.checkForValue rejects throws
        // a plain Exception before the table is touched.
        if ( !StringUtils.checkForValue(value)) {
        	if(OPTIONAL_KEYS.contains(profileName)) {
        		return profileTable.containsKey(profileName);
        	} else {
                throw new Exception("Profile value is empty");
        	}
        }

        // A new object is always built, so a record a caller fetched earlier through
        // getUserProfileRecord keeps its old value after an update.
        UserProfileRecord profileRecord = new UserProfileRecord();

        if (profileTable.containsKey(profileName)) {
            isProfileFound = true;

            // The existing record is copied so its other fields, including the user ID it was
            // created with, carry over; only the value changes.
            profileRecord.copy(profileTable.get(profileName));
            profileRecord.setProfileValue(value);
            profileTable.remove(profileName);

            profileTable.put(profileName, profileRecord);
        } else {
            // New records take whatever _UserID holds right now, so setting the ID after values
            // are added leaves those records with the earlier ID.
            profileRecord.setUserID(_UserID);
            profileRecord.setProfileName(profileName);
            profileRecord.setProfileValue(value);

            profileTable.put(profileName, profileRecord);
        }

        return isProfileFound;
    }

    /**
     * Empty input is a no-op that keeps the current unit; a value that fails validateUnitType
     * throws before setValue, so nothing is stored.
     */
    public void setProfileUnit(String profileUnit) throws Exception {
        if (null == profileUnit || 0 == profileUnit.length()) {
            return;
        }

        ProfileFieldValidator.validateUnitType(profileUnit);

        setValue("WC_UNIT", profileUnit);
    }

    /**
     * The language must appear in availableLanguages by exact, case-sensitive equals, so "en" is
     * rejected against a list holding only "EN"; the list is read only for non-empty input.
     */
    public void setProfileLanguage(String profileLanguage, Vector<String> availableLanguages) throws Exception {
        if (null == profileLanguage || 0 == profileLanguage.length()) {
            return;
        }

        if (false == availableLanguages.contains(profileLanguage)) {
            Exception e = new IllegalArgumentException("Specified language is not supported");
            // The IllegalArgumentException is wrapped in WebCenterRemoteException with the general
            // illegal-argument tag, so callers catch that type rather than the raw exception.
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, e);
        }
        setValue("WC_LANGUAGE", profileLanguage);
    }

    /**
     * Same pattern as the other numeric setters below: empty input is ignored, validatePositiveInt
     * must pass, and only then does setValue store the string unchanged.
     */
    public void setProfileSearchResultCountGridDocs(String profileSearchResultsCountGridDocs) throws Exception {
        if (!StringUtils.checkForValue(profileSearchResultsCountGridDocs))
            return;
        ProfileFieldValidator.validatePositiveInt(profileSearchResultsCountGridDocs);
        setValue("WC_SEARCH_GRID_LAYOUT_ITEMS_DOCS", profileSearchResultsCountGridDocs);
    }

    public void setProfileSearchResultCountGridProjs(String profileSearchResultsCountGridProjs) throws Exception {
        if (!StringUtils.checkForValue(profileSearchResultsCountGridProjs))
            return;
        ProfileFieldValidator.validatePositiveInt(profileSearchResultsCountGridProjs);
        setValue("WC_SEARCH_GRID_LAYOUT_ITEMS_PROJ", profileSearchResultsCountGridProjs);
    }

    /**
     * Grid layout types are checked by validateSearchGridType; the empty test here is an explicit
     * null-or-length check rather than StringUtils.checkForValue.
     */
    public void setProfileSearchResultTypeGridDocs(String profileSearchResultsTypeGridDocs) throws Exception {
        if (null == profileSearchResultsTypeGridDocs || 0 == profileSearchResultsTypeGridDocs.length())
            return;
        ProfileFieldValidator.validateSearchGridType(profileSearchResultsTypeGridDocs);
        setValue("WC_SEARCH_GRID_LAYOUT_TYPE_DOCS", profileSearchResultsTypeGridDocs);
    }

    public void setProfileSearchResultTypeGridProjs(String profileSearchResultsTypeGridProjs) throws Exception {
        if (null == profileSearchResultsTypeGridProjs || 0 == profileSearchResultsTypeGridProjs.length())
            return;
        ProfileFieldValidator.validateSearchGridType(profileSearchResultsTypeGridProjs);
        setValue("WC_SEARCH_GRID_LAYOUT_TYPE_PROJ", profileSearchResultsTypeGridProjs);
    }

    public void setProfileListRows(String selListRows) throws Exception {
        if (!StringUtils.checkForValue(selListRows))
            return;
        ProfileFieldValidator.validatePositiveInt(selListRows);
        setValue("WC_LIST_LAYOUT_ROWS", selListRows);
    }

    /**
     * Checkbox-style preferences go through validateCheckboxValue before being stored.
     */
    public void setProfileShowThumbnail(String profileShowThumbnail) throws Exception {
        if (!StringUtils.checkForValue(profileShowThumbnail))
            return;
        ProfileFieldValidator.validateCheckboxValue(profileShowThumbnail);
        setValue("WC_SHOWTHUMBNAIL", profileShowThumbnail);
    }

    public void setProfileClearCartOnLogout(String selClearCartOnLogout) throws Exception {
        if (!StringUtils.checkForValue(selClearCartOnLogout))
            return;
        ProfileFieldValidator.validateCheckboxValue(selClearCartOnLogout);
        setValue("WC_CLEAR_CART_ON_LOGOUT", selClearCartOnLogout);
    }

    public void setProfileSearchResultsShowDocGrid(String selShowGrid) throws Exception {
        if (!StringUtils.checkForValue(selShowGrid))
            return;
        ProfileFieldValidator.validatePositiveInt(selShowGrid);
        setValue("WC_SHOWGRID", selShowGrid);
    }

    public void setProfileSearchResultsShowProjectGrid(String selShowGrid) throws Exception {
        if (!StringUtils.checkForValue(selShowGrid))
            return;
        ProfileFieldValidator.validatePositiveInt(selShowGrid);
        setValue("WC_SHOWPROJECTGRID", selShowGrid);
    }

    public void setProfileDocShowGrid(String profileDocShowGrid) throws Exception {
        if (!StringUtils.checkForValue(profileDocShowGrid))
            return;
        ProfileFieldValidator.validatePositiveInt(profileDocShowGrid);
        setValue("WC_DOC_SHOW_GRID", profileDocShowGrid);
    }

    public void setProfileDocLayoutListRows(String profileDocLayoutListRows) throws Exception {
        if (!StringUtils.checkForValue(profileDocLayoutListRows))
            return;
        ProfileFieldValidator.validatePositiveInt(profileDocLayoutListRows);
        setValue("WC_DOC_LIST_ROWS", profileDocLayoutListRows);
    }

    public void setProfileProjectLayoutListRows(String profileProjectLayoutListRows) throws Exception {
        if (!StringUtils.checkForValue(profileProjectLayoutListRows))
            return;
        ProfileFieldValidator.validatePositiveInt(profileProjectLayoutListRows);
        setValue("WC_PROJECT_LIST_ROWS", profileProjectLayoutListRows);
    }

    public void setProfileDocLayoutGridRows(String selDocGridRows) throws Exception {
        if (!StringUtils.checkForValue(selDocGridRows))
            return;
        ProfileFieldValidator.validatePositiveInt(selDocGridRows);
        setValue("WC_DOC_GRID_ROWS", selDocGridRows);
    }

    public void setProfileDocLayoutGridCols(String selDocGridCols) throws Exception {
        if (!StringUtils.checkForValue(selDocGridCols))
            return;
        ProfileFieldValidator.validatePositiveInt(selDocGridCols);
        setValue("WC_DOC_GRID_COLS", selDocGridCols);
    }

    public void setProfileDocLayoutCards(String profileDocLayoutCards) throws Exception {
        if (!StringUtils.checkForValue(profileDocLayoutCards))
            return;
        ProfileFieldValidator.validatePositiveInt(profileDocLayoutCards);
        setValue("WC_DOC_CARD_CARDS", profileDocLayoutCards);
    }

    /**
     * Unlike its neighbours, the homepage is stored without any ProfileFieldValidator call; only
     * the empty check applies.
     */
    public void setProfileHomepage(String profileHomepage) throws Exception {
        if (!StringUtils.checkForValue(profileHomepage))
            return;
        setValue("WC_HOMEPAGE", profileHomepage);
    }

    /**
     * Viewer and editor choice strings are only screened by validateNotHTMLScript, not matched
     * against a fixed set of allowed values.
     */
    public void setViewerType(String selViewerType) throws Exception {
        if (!StringUtils.checkForValue(selViewerType))
            return;
        ProfileFieldValidator.validateNotHTMLScript(selViewerType);
        setValue("WC_VIEWER_TYPE", selViewerType);
    }

    public void setViewerApplet(String selViewerApplet) throws Exception {
        if (!StringUtils.checkForValue(selViewerApplet))
            return;
        ProfileFieldValidator.validateNotHTMLScript(selViewerApplet);
        setValue("WC_VIEWER_APPLET", selViewerApplet);
    }

    public void setViewerStyle(String selViewerStyle) throws Exception {
        if (!StringUtils.checkForValue(selViewerStyle))
            return;
        ProfileFieldValidator.validateNotHTMLScript(selViewerStyle);
        setValue("WC_VIEWER_STYLE", selViewerStyle);
    }

    public void setViewerWorkspace(String selWorkspaceID) throws Exception {
        if (!StringUtils.checkForValue(selWorkspaceID))
            return;

        // "Default" in any letter case skips validateId and is stored exactly as given, for
        // example "default"; every other value must pass validateId.
        if (false == selWorkspaceID.equalsIgnoreCase("Default")) {
            ProfileFieldValidator.validateId(selWorkspaceID);
        }

        setValue("WC_VIEWER_WORKSPACE", selWorkspaceID);
    }

    public void setViewerAnnotationColor(String selViewerAnnotationColor) throws Exception {
        if (!StringUtils.checkForValue(selViewerAnnotationColor))
            return;
        ProfileFieldValidator.validateNotHTMLScript(selViewerAnnotationColor);
        setValue("WC_VIEWER_ANNOTATION_COLOR", selViewerAnnotationColor);
    }

    /**
     * Viewer quality has its own validator, validateViewerViewQuality, unlike the other viewer
     * settings.
     */
    public void setViewerQuality(String selViewerQuality) throws Exception {
        if (!StringUtils.checkForValue(selViewerQuality))
            return;
        ProfileFieldValidator.validateViewerViewQuality(selViewerQuality);
        setValue("WC_VIEWER_VIEW_QUALITY", selViewerQuality);
    }

    public void setColladaViewerType(String selColladaViewerType) throws Exception {
        if (!StringUtils.checkForValue(selColladaViewerType))
            return;
        ProfileFieldValidator.validateNotHTMLScript(selColladaViewerType);
        setValue("WC_COLLADA_VIEWER_TYPE", selColladaViewerType);
    }

    public void setWorkflowEditorType(String selWorkflowEditorType) throws Exception {
        if (!StringUtils.checkForValue(selWorkflowEditorType))
            return;
        ProfileFieldValidator.validateNotHTMLScript(selWorkflowEditorType);
        setValue("WC_WORKFLOW_EDITOR_TYPE", selWorkflowEditorType);
    }

    /**
     * The ACAD open type is checked by validateACADOpenType.
     */
    public void setACADOpenType(String selACADOpenType) throws Exception {
        if (!StringUtils.checkForValue(selACADOpenType))
            return;
        ProfileFieldValidator.validateACADOpenType(selACADOpenType);
        setValue("WC_ACAD_OPEN_TYPE", selACADOpenType);
    }

    public void setMultiDocUploadPageMode(String selMultiDocUploadPageMode) throws Exception {
        if (!StringUtils.checkForValue(selMultiDocUploadPageMode))
            return;
        ProfileFieldValidator.validateNotHTMLScript(selMultiDocUploadPageMode);
        setValue("WC_MULTIDOC_UPLOAD_PAGE_MODE", selMultiDocUploadPageMode);
    }

    /**
     * A null ProfileDefault is a no-op. Default values go straight to setValue without
     * ProfileFieldValidator checks. An empty default for a key outside OPTIONAL_KEYS throws and
     * stops the pass, and keys filled before that point stay in the table.
     */
    public void addDefaultValues(ProfileDefault profileDefault) throws Exception {
        if (profileDefault != null) {
            // Each key is filled only when absent, so a value the user already set is never
            // overwritten by a default.
            if (!profileTable.containsKey("WC_LANGUAGE")) {
                setValue("WC_LANGUAGE", profileDefault.getProfileLanguage());
            }

            if (!profileTable.containsKey("WC_UNIT")) {
                setValue("WC_UNIT", profileDefault.getProfileUnit());
            }

            if (!profileTable.containsKey("WC_SEARCH_GRID_LAYOUT_ITEMS_PROJ")) {
                setValue("WC_SEARCH_GRID_LAYOUT_ITEMS_PROJ", profileDefault.getProfileSearchResultCountGridProjs());
            }

            if (!profileTable.containsKey("WC_SEARCH_GRID_LAYOUT_TYPE_PROJ")) {
                setValue("WC_SEARCH_GRID_LAYOUT_TYPE_PROJ", profileDefault.getProfileSearchResultTypeGridProjs());
            }

            if (!profileTable.containsKey("WC_SEARCH_GRID_LAYOUT_ITEMS_DOCS")) {
                setValue("WC_SEARCH_GRID_LAYOUT_ITEMS_DOCS", profileDefault.getProfileSearchResultCountGridDocs());
            }

            if (!profileTable.containsKey("WC_SEARCH_GRID_LAYOUT_TYPE_DOCS")) {
                setValue("WC_SEARCH_GRID_LAYOUT_TYPE_DOCS", profileDefault.getProfileSearchResultTypeGridDocs());
            }

            if (!profileTable.containsKey("WC_LIST_LAYOUT_ROWS")) {
                setValue("WC_LIST_LAYOUT_ROWS", profileDefault.getProfileListRows());
            }

            if (!profileTable.containsKey("WC_SHOWTHUMBNAIL")) {
                setValue("WC_SHOWTHUMBNAIL", profileDefault.getProfileShowThumbnail());
            }

            if (!profileTable.containsKey("WC_CLEAR_CART_ON_LOGOUT")) {
                setValue("WC_CLEAR_CART_ON_LOGOUT", profileDefault.getProfileClearCartOnLogout());
            }

            if (!profileTable.containsKey("WC_SHOWGRID")) {
                setValue("WC_SHOWGRID", profileDefault.getProfileSearchResultsShowDocGrid());
            }

            if (!profileTable.containsKey("WC_SHOWPROJECTGRID")) {
                setValue("WC_SHOWPROJECTGRID", profileDefault.getProfileSearchResultShowProjectGrid());
            }

            if (!profileTable.containsKey("WC_DOC_SHOW_GRID")) {
                setValue("WC_DOC_SHOW_GRID", profileDefault.getProfileDocShowGrid());
            }

            if (!profileTable.containsKey("WC_PROJECT_LIST_ROWS")) {
                setValue("WC_PROJECT_LIST_ROWS", profileDefault.getProfileProjectLayoutListRows());
            }

            if (!profileTable.containsKey("WC_DOC_LIST_ROWS")) {
                setValue("WC_DOC_LIST_ROWS", profileDefault.getProfileDocLayoutListRows());
            }

            if (!profileTable.containsKey("WC_DOC_GRID_ROWS")) {
                setValue("WC_DOC_GRID_ROWS", profileDefault.getProfileDocLayoutGridRows());
            }

            if (!profileTable.containsKey("WC_DOC_GRID_COLS")) {
                setValue("WC_DOC_GRID_COLS", profileDefault.getProfileDocLayoutGridCols());
            }

            if (!profileTable.containsKey("WC_DOC_CARD_CARDS")) {
                setValue("WC_DOC_CARD_CARDS", profileDefault.getProfileDocLayoutCards());
            }

            if (!profileTable.containsKey("WC_HOMEPAGE")) {
                setValue("WC_HOMEPAGE", profileDefault.getProfileHomepage());
            }

            // The sorting keys from here to WC_DOCS_TO_APPROVE_SORTING have no dedicated setter in
            // this class, so they enter the table only through defaults or a direct setValue call.
            if (!profileTable.containsKey("WC_FAV_PROJECT_SORTING")) {
                setValue("WC_FAV_PROJECT_SORTING", profileDefault.getProfileFavouriteProjectSorting());
            }

            if (!profileTable.containsKey("WC_I_AM_IN_PROJECT_SORTING")) {
                setValue("WC_I_AM_IN_PROJECT_SORTING", profileDefault.getProfileIAmInProjectSorting());
            }

            if (!profileTable.containsKey("WC_TEMPLATE_MGMNT_SORTING")) {
                setValue("WC_TEMPLATE_MGMNT_SORTING", profileDefault.getProfileTemplateMgmntSorting());
            }

            if (!profileTable.containsKey("WC_PROJECT_MGMNT_SORTING")) {
                setValue("WC_PROJECT_MGMNT_SORTING", profileDefault.getProfileProjectMgmntSorting());
            }

            if (!profileTable.containsKey("WC_TASKS_DUE_SORTING")) {
                setValue("WC_TASKS_DUE_SORTING", profileDefault.getProfileTasksDueSorting());
            }

            if (!profileTable.containsKey("WC_DOCS_TO_APPROVE_SORTING")) {
                setValue("WC_DOCS_TO_APPROVE_SORTING", profileDefault.getProfileDocsToApproveSorting());
            }

            // These two flags likewise have no named setter here and come only from defaults or
            // setValue.
            if (!profileTable.containsKey("WC_SHOW_NON_STARTED_TASKS")) {
                setValue("WC_SHOW_NON_STARTED_TASKS", profileDefault.getProfileShowNonStartedTasks());
            }

            if (!profileTable.containsKey("WC_USE_ADV_SEARCH_CHARS")) {
                setValue("WC_USE_ADV_SEARCH_CHARS", profileDefault.getProfileUseAdvancedSearchChars());
            }

            // The viewer keys here are in OPTIONAL_KEYS, so an empty default leaves the key absent
            // and the pass continues instead of throwing.
            if (!profileTable.containsKey("WC_VIEWER_TYPE")) {
                setValue("WC_VIEWER_TYPE", profileDefault.getViewerType());
            }

            if (!profileTable.containsKey("WC_VIEWER_APPLET")) {
                setValue("WC_VIEWER_APPLET", profileDefault.getViewerApplet());
            }

            if (!profileTable.containsKey("WC_VIEWER_STYLE")) {
                setValue("WC_VIEWER_STYLE", profileDefault.getViewerStyle());
            }

            // The workspace key is not optional, so an empty default workspace throws and ends the
            // defaults pass at this point.
            if (!profileTable.containsKey("WC_VIEWER_WORKSPACE")) {
                setValue("WC_VIEWER_WORKSPACE", profileDefault.getViewerWorkspace());
            }

            if (!profileTable.containsKey("WC_VIEWER_ANNOTATION_COLOR")) {
                setValue("WC_VIEWER_ANNOTATION_COLOR", profileDefault.getViewerAnnotationColor());
            }

            if (!profileTable.containsKey("WC_VIEWER_VIEW_QUALITY")) {
                setValue("WC_VIEWER_VIEW_QUALITY", profileDefault.getViewerQuality());
            }

            // The COLLADA viewer, workflow editor and multi-document upload keys are optional too,
            // so an empty default for any of them is skipped.
            if (!profileTable.containsKey("WC_COLLADA_VIEWER_TYPE")) {
                setValue("WC_COLLADA_VIEWER_TYPE", profileDefault.getColladaViewerType());
            }

            if (!profileTable.containsKey("WC_WORKFLOW_EDITOR_TYPE")) {
                setValue("WC_WORKFLOW_EDITOR_TYPE", profileDefault.getWorkflowEditorType());
            }

            if (!profileTable.containsKey("WC_ACAD_OPEN_TYPE")) {
                setValue("WC_ACAD_OPEN_TYPE", profileDefault.getACADOpenType());
            }

            if (!profileTable.containsKey("WC_MULTIDOC_UPLOAD_PAGE_MODE")) {
                setValue("WC_MULTIDOC_UPLOAD_PAGE_MODE", profileDefault.getMultiDocUploadPageMode());
            }

            // The two delegation keys are also filled only from defaults or setValue, and an empty
            // default for either throws.
            if (!profileTable.containsKey("WC_DEFAULT_DELEGATION_TYPE")) {
                setValue("WC_DEFAULT_DELEGATION_TYPE", profileDefault.getDelegationRestriction());
            }

            if (!profileTable.containsKey("WC_DELEGATION_DELEGATOR_MAILS")) {
                setValue("WC_DELEGATION_DELEGATOR_MAILS", profileDefault.getDelegatorReceivesEmail());
            }
        }
    }

    /**
     * Returns null for an absent key, so callers that must tell a missing preference from a stored
     * value should use containsPreference.
     */
    public String getValue(String profileName) {
        if (true == profileTable.containsKey(profileName)) {
            UserProfileRecord profileRecord = profileTable.get(profileName);

            return profileRecord.getProfileValue();
        }

        return null;
    }

    /**
     * Returns the live record held in the table, not a copy, so changes made to it show up in this
     * profile.
     */
    public UserProfileRecord getUserProfileRecord(String profileName) {
        if (true == profileTable.containsKey(profileName)) {
            return profileTable.get(profileName);
        }

        return null;
    }

    public String getUserID() {
        return _UserID;
    }
    
    /**
     * Null or empty input is ignored, so this cannot blank the ID; clear() is what resets it.
     * Records already stored keep their old user ID.
     */
    public void setUserID(String userID) {
        if (null == userID || 0 == userID.length()) {
            return;
        }
        this._UserID = userID;
    }

    /**
     * Keys the record by its own getProfileName and refuses duplicates with IllegalStateException,
     * whereas setValue replaces existing entries; a null record throws IllegalArgumentException.
     */
    protected void addProfileRecord(UserProfileRecord profileRecord) {
        if (null == profileRecord) {
            throw new IllegalArgumentException("Cannot add an empty profile record.");
        }

        String key = profileRecord.getProfileName();
        if (true == profileTable.containsKey(key)) {
            throw new IllegalStateException("The user profile record already exists.");
        }

        this.profileTable.put(key, profileRecord);
    }

    /**
     * Hands out the live table, so entries a caller adds or removes through it bypass setValue's
     * empty-value rule and the setters' validators.
     */
    public Hashtable<String, UserProfileRecord> getProfileTable() {
        return this.profileTable;
    }

    /**
     * Inspects the argument, not this instance. It is true only when that profile has no user ID
     * and no records; for example, an ID of "" with a filled table gives false.
     */
    public boolean isEmpty(UserProfile userProfile) {
        boolean retval = false;

        if ((null == userProfile.getUserID() || 0 == userProfile.getUserID().length()) && ((null == userProfile.getProfileTable()) || (0 == userProfile.getProfileTable().size()))) {
            retval = true;
        }

        return retval;
    }

    /**
     * Reports only whether the key is present; it does not look at the stored value.
     */
    public boolean containsPreference(String profileName) {
        return profileTable.containsKey(profileName);
    }
}
