/*
 * Holds one user's access state: identity and contact fields, role flags, single-assignment
 * flexible admin rights, SSO and delegation data, and caches of per-object permissions. Other code
 * fills the caches through the add and setAvailable calls, then asks the authorize and get
 * methods, which answer only from what is cached, so an absent entry reads as no permission.
 * Download formats sit in seven tables, each chosen by a fixed document type ID and paired with an
 * initialized flag, so a table never loaded (null result) is told apart from one that grants
 * nothing (empty result). update(User) refreshes the cached user fields and clears the cached menu
 * markup when role flags or the location change. The cleanup and reset methods empty caches so
 * later lookups start from nothing.
 */
package com.dorviza.webcenter.src.accesscontrol;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.wcr.ssoapi.instance.SSOPasswordRecheckType;
import com.dorviza.webcenter.downloadformats.DownloadFormat;
import com.dorviza.webcenter.downloadformats.DownloadFormatMgrDB;
import com.dorviza.webcenter.flexibleadmin.FlexibleAdminRight;
import com.dorviza.webcenter.oauth.AcoPermissionContext;
import com.dorviza.webcenter.profile.defaults.UserProfile;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.MgrCompanyVis;
import com.dorviza.webcenter.src.root.Permission;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.RoleDefinition;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.wstunnel.WWSCloseable;
import com.google.common.collect.MapMaker;
import com.google.common.collect.Sets;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;

import javax.annotation.Nonnull;

public class AccessControlObject {

	private String _companyId = "";

	private String _locationId = "";

	/**
	 * Names start as null while the ID fields start as "", so callers reading names must allow for
	 * null before the setters run.
	 */
	private String _companyName = null;

	private String _locationName = null;

	private String _userId = "";

	/**
	 * Null until update(User) or setActiveUntilDate runs; update overwrites it on every call,
	 * including with null.
	 */
	private Timestamp _activeUntilDate = null;

	private boolean _isAdmin = false;

	private boolean _isMgr = false;

	private boolean _isProjectCreator = false;

	private boolean _isUserCreator = false;

	private boolean _isTaskTypeCreator = false;

	private boolean _hasGuaranteedAccess = false;

	/**
	 * Defaults to true, so an object that has never been updated counts as a registered user.
	 */
	private boolean _isRegisteredUser = true;

	/**
	 * Vector with initial capacity 5 that grows by 5; getRoleList hands out this live instance, so
	 * callers' changes land here directly.
	 */
	private Vector<RoleDefinition> _roleList = new Vector<RoleDefinition>(5, 5);

	/**
	 * Live group memberships: addGroupToList keeps them unique by Group.equals,
	 * removeGroupFromList matches by object ID ignoring case, and isLoggedInUserIsPM scans them
	 * for a group manager.
	 */
	private Vector<Group> _groupList = new Vector<Group>(5, 5);

	private String _encryptedValue = "";

	/**
	 * Starts as "?" and is only replaced by setEncryptedValue, which sets it to the second half of
	 * the encrypted value.
	 */
	private String _encryptedValueFragment = "?";

	private String _hostURL = null;

	private String _userName = "";

	private String _firstName = "";

	private String _lastName = "";

	private String _email = "";

	private String _sessionTrackerID = null;

	/**
	 * The three delegation counts start at -1 until set; hasActiveDelegations reads only the
	 * delegator count and treats -1 and 0 alike as no delegations.
	 */
	private int _amountOfDelegatedApprovals = -1;

	private int _amountOfDelegatedTasks = -1;

	private int _amountOfDelegatorUsers = -1;

	private String _delegateID = null;

	private String _delegateUsername = null;

	private String _delegateFirstname = null;

	private String _delegateLastname = null;

	/**
	 * Compared by isDelegatedSupportUser, while isSupportUser compares ssoiid, so the two checks
	 * can disagree.
	 */
	private String _originalSSOI = null;

	/**
	 * Cached menu markup; starts as "", and resetMenu or update(User) set it to null so a later
	 * caller must supply it again through setMenuXML.
	 */
	private String _menuXML = "";

	private UserProfile _profile = null;

	/**
	 * Defaults to true until update(User) or the setter supplies the user's real value.
	 */
	private boolean _PasswordForcedExpired = true;

	private Timestamp _PasswordLastModifiedDate = null;

	private boolean _hasLimitedCompVis = false;

	private boolean _hasLimitedGroupVis = false;

	private Vector<Group> _visibleGroups = new Vector<Group>(5, 5);

	private Vector<MgrCompanyVis> _visibleCompanies = new Vector<MgrCompanyVis>(5, 5);

	/**
	 * Permission caches keyed by object ID; the add methods never overwrite an existing entry, so
	 * a changed permission takes effect only after a cleanup or reset removes the old one.
	 * Hashtable rejects null keys, so a null ID throws NullPointerException on lookup.
	 */
	private Hashtable<String, Permission> _projectPermTable = new Hashtable<String, Permission>();

	private Hashtable<String, Permission> _folderPermTable = new Hashtable<String, Permission>();

	private Hashtable<String, Permission> _docVersionCombinedPermTable = new Hashtable<String, Permission>();

	private Hashtable<String, Permission> _docCombinedPermTable = new Hashtable<String, Permission>();

	/**
	 * Forwarded IDs for document versions, documents and projects;
	 * setForwardedDocumentsAndProjects swaps in the caller's sets, and copyForwardedInfo swaps in
	 * fresh copies of another object's sets.
	 */
	private Set<String> forwardedDocVersions = new HashSet<String>();

	private Set<String> forwardedDocs = new HashSet<String>();

	private Set<String> forwardedProjects = new HashSet<String>();

	/**
	 * Download format tables keyed by format object ID, one per document type routed in
	 * setAvailableDownloadFormats.
	 */
	private Hashtable<String, DownloadFormat> _DesignPermTable = new Hashtable<String, DownloadFormat>();

	private Hashtable<String, DownloadFormat> _MfgPermTable = new Hashtable<String, DownloadFormat>();

	private Hashtable<String, DownloadFormat> _CanvasPermTable = new Hashtable<String, DownloadFormat>();

	private Hashtable<String, DownloadFormat> _CHILIPermTable = new Hashtable<String, DownloadFormat>();

	private Hashtable<String, DownloadFormat> _GraphicPermTable = new Hashtable<String, DownloadFormat>();

	private Hashtable<String, DownloadFormat> _ImagePermTable = new Hashtable<String, DownloadFormat>();

	private Hashtable<String, DownloadFormat> _OtherPermTable = new Hashtable<String, DownloadFormat>();

	/**
	 * Initialized flags for the seven download tables; each setAvailable method sets its flag even
	 * for an empty list, and only the Design, Mfg, Canvas and CHILI cleanup methods clear theirs.
	 */
	private boolean _isDesignDLFormatTableInitialized = false;

	private boolean _isMFGDLFormatTableInitialized = false;

	private boolean _isCanvasDLFormatTableInitialized = false;

	private boolean _isCHILIDLFormatTableInitialized = false;

	private boolean _isGraphicDLFormatTableInitialized = false;

	private boolean _isImageDLFormatTableInitialized = false;

	private boolean _isOtherDLFormatTableInitialized = false;

	private TentativeLoginReason tentativeLoginReason;

	/**
	 * Created lazily on the first valid add, so the has and remove checks must handle null.
	 */
	private ArrayList<String> _projectsUnderConstruction = null;

	private String ssoiid;

	private boolean ssoAllowsUserInfoChange;

	private SSOPasswordRecheckType ssoPasswordRecheckType;

	private boolean _userAlreadyConfirmedUserName;

	/**
	 * Guava weak-key map seen as a set: an entry disappears once its session is no longer strongly
	 * reachable elsewhere, and weak keys compare by identity rather than equals.
	 */
	private Set<WWSCloseable> websocketSessions = Collections.newSetFromMap(new MapMaker().weakKeys().<WWSCloseable, Boolean>makeMap());

	/**
	 * Final, so the same context instance stays with this object for its whole life.
	 */
	private final AcoPermissionContext permissionContext = new AcoPermissionContext();
	
	/**
	 * Stays null until setFlexibleAdminRights runs; after that it holds an unmodifiable view and
	 * never changes again.
	 */
	private Set<FlexibleAdminRight> flexibleAdminRights;

	public Set<FlexibleAdminRight> getFlexibleAdminRights() {
		return flexibleAdminRights;
	}

	protected void setFlexibleAdminRights(Set<FlexibleAdminRight> flexibleAdminRights) {
		// Only the first call takes effect; later calls are silently ignored. A null argument on
		// that first call makes Collections.unmodifiableSet throw NullPointerException.
		if ( this.flexibleAdminRights == null ) {
			this.flexibleAdminRights = Collections.unmodifiableSet( flexibleAdminRights ); 
		}
	}

	public boolean hasFlexibleAdminRight( FlexibleAdminRight flexibleAdminRight ) {
		// Membership is decided by FlexibleAdminRight.isContainedIn, which receives the field even
		// while it is still null.
		return flexibleAdminRight.isContainedIn( flexibleAdminRights );
	}

	protected boolean hasFlexibleAdminRights() {
		return CollectionUtils.checkForValue( flexibleAdminRights ); 
	}

	public void setTentativeLoginReason(TentativeLoginReason reason) {
		tentativeLoginReason = reason;
	}

	public Optional<TentativeLoginReason> getTentativeLoginReason() {
		return Optional.ofNullable(tentativeLoginReason);
	}

	public class Resource {
		public static final short ALL = 0;

		public static final short COMPANY = 1;

		public static final short COMPANYLIST = 2;

		public static final short LOCATION = 3;

		public static final short LOCATIONLIST = 4;

		public static final short USER = 5;

		public static final short USERLIST = 6;

		public static final short ROLE = 7;

		public static final short ROLELIST = 8;

		public static final short USERROLE = 9;

		public static final short USERROLELIST = 10;

		public static final short USERGROUP = 11;

		public static final short USERGROUPLIST = 12;

		public static final short USERPROFILE = 13;

		public static final short GROUPROLE = 14;

		public static final short GROUPROLELIST = 15;

		public static final short ATTRIBUTE = 16;

		public static final short ATTRIBUTELIST = 17;

		public static final short CATEGORY = 18;

		public static final short CATEGORYLIST = 19;

		public static final short CHARACTERISTIC = 20;

		public static final short CHARACTERISTICLIST = 21;

		public static final short DOCTYPE = 22;

		public static final short DOCTYPELIST = 23;

		public static final short DOCUMENT = 24;

		public static final short DOCUMENTLIST = 25;

		public static final short COMPANYTYPE = 26;

		public static final short COMPANYTYPELIST = 27;

		public static final short FAVORITEPROJECTS = 28;

		public static final short DOCVERSION = 24;

		public static final short DOCVERSIONLIST = 25;

		public static final short GROUP = 26;

		public static final short GROUPLIST = 27;

		public static final short PROJECT = 28;

		public static final short PROJECTLIST = 29;

		public static final short RESTRICTEDSET = 30;

		public static final short RESTRICTEDSETLIST = 31;

		public static final short ROLEDEFINITION = 32;

		public static final short ROLEDEFINITIONLIST = 33;

		public static final short CONVERSION = 34;

		public static final short CONVERSIONLIST = 35;

		public static final short ATTRIBUTEUNIT = 36;

		public static final short ATTRIBUTEUNITLIST = 37;

		public static final short PROFILEDEFAULT = 38;

		public static final short FOLDER = 39;

		public static final short USERPROJECTPERMISSION = 40;

		public static final short USERFOLDERPERMISSION = 41;

		public static final short GROUPPROJECTPERMISSION = 42;

		public static final short GROUPFOLDERPERMISSION = 43;

		public static final short PROJFAVORITELIST = 44;

		public static final short DOWNLOADUSERPERMISSION = 45;

		public static final short DOWNLOADGROUPPERMISSION = 46;

		public static final short DOWNLOADFORMAT = 47;

		public static final short TASK = 48;

		public static final short APPROVALSTATUS = 49;

		public static final short APPROVALTYPE = 50;

		public static final short DOCAPPROVER = 51;

		public static final short DOCAPPROVALRULE = 52;

		public static final short PROJECTAPPROVER = 53;

		public static final short PROJECTAPPROVALRULE = 54;

		public static final short DOCTASK = 55;

		public static final short PASSWORDSETTINGS = 56;

		public static final short EVENTS = 57;

		public static final short STATUSES = 58;
		
		public static final short MGRCOMPANYVIS = 59;
		
		public static final short MGRGROUPVIS = 60;
		
		public static final short BOARD = 61;
	}

	public AccessControlObject() {
	}

	public void resetMenu() {
		_menuXML = null;
	}

	public void update(User user) {
		// Clears the cached menu when any menu-relevant flag differs from the user's, or the
		// location ID differs ignoring case; the manager and project creator flags count only
		// while user.rolesValid() is true. Example: stored location "loc1" against the user's
		// "LOC1" keeps the menu, while a flipped user creator flag clears it.
		if ((user.rolesValid() && ((_isMgr != user.isProjectManager()) || (_isProjectCreator != user.isProjectCreator()))) || (_isUserCreator != user.getCanCreateUser()) || _isTaskTypeCreator != user.getCanCreateTaskType()
				|| !_locationId.equalsIgnoreCase(user.getLocationID())) {
			_menuXML = null;
		}

		// Role-derived flags are copied only when the user's roles are valid; otherwise the
		// previous values stay in place.
		if (user.rolesValid()) {
			_isMgr = user.isProjectManager();
			_isProjectCreator = user.isProjectCreator();
		}

		_isUserCreator = user.getCanCreateUser();

		_isTaskTypeCreator = user.getCanCreateTaskType();

		_hasGuaranteedAccess = user.getGuaranteedAccess();

		_isRegisteredUser = user.isRegisteredUser();

		_userName = user.getName();

		_firstName = user.getFirstName();

		_lastName = user.getLastName();

		_email = user.getEmail();

		_PasswordForcedExpired = user.getPasswordForcedExpired();

		_PasswordLastModifiedDate = user.getPasswordLastModifiedDate();

		// A null profile on the user never erases a profile that is already cached.
		if (user.getUserProfile() != null) {
			_profile = user.getUserProfile();
		}

		// Overwritten only after the comparison at the top has used the old location ID.
		_locationId = user.getLocationID();
		
		_activeUntilDate = user.getActiveUntilTimestamp();
	}

	public boolean isAdminForRights( FlexibleAdminRight... flexibleAdminRights ) {
		// A full admin passes for any rights; otherwise any one listed right is enough. With no
		// arguments and no admin flag the result is false.
		if (_isAdmin) {
			return true;
		} else {
			for (FlexibleAdminRight flexibleAdminRight : flexibleAdminRights) {
				if ( hasFlexibleAdminRight( flexibleAdminRight ) ) {
					return true;
				}
			}

			return false;
		}
	}

	/**
	 * Answers only from the cache filled by addProjectPermission: an uncached project is denied,
	 * and otherwise the requested position in the cached Permission decides. The folder and
	 * document variants below follow the same pattern on their own tables.
	 */
	public boolean authorizeProject(String projectID, short permissionRequested) {
		boolean retval = false;

		Permission perm = _projectPermTable.get(projectID);
		if (perm != null) {
			retval = perm.getValueByPosition(permissionRequested);
		}

		return retval;
	}

	public boolean authorizeFolder(String folderID, short permissionRequested) {
		boolean retval = false;

		Permission perm = _folderPermTable.get(folderID);
		if (perm != null) {
			retval = perm.getValueByPosition(permissionRequested);
		}

		return retval;
	}

	public boolean authorizeDocVersionCombined(String docVersionID, short permissionRequested) {
		boolean retval = false;

		Permission perm = _docVersionCombinedPermTable.get(docVersionID);
		if (perm != null) {
			retval = perm.getValueByPosition(permissionRequested);
		}

		return retval;
	}

	public boolean authorizeDocCombined(String docID, short permissionRequested) {
		boolean retval = false;

		Permission perm = _docCombinedPermTable.get(docID);
		if (perm != null) {
			retval = perm.getValueByPosition(permissionRequested);
		}

		return retval;
	}

	public boolean authorizeUser( String userID, String ownerID ) {
		// Passes for a full admin, for a holder of the USERS flexible right, or when the target
		// user or its owner is this user, compared ignoring case: stored "U1" with userID "u1"
		// passes.
		return 	_isAdmin ||
				hasFlexibleAdminRight( FlexibleAdminRight.USERS ) ||
				_userId.equalsIgnoreCase(userID) ||
				_userId.equalsIgnoreCase(ownerID);
	}



	/**
	 * True only if the format ID is cached in the design table; before the table is loaded it is
	 * empty, so every check fails. The Mfg, Canvas and CHILI variants behave the same on their
	 * tables.
	 */
	public boolean authorizeDownloadDesign(String downloadID) {
		DownloadFormat res = _DesignPermTable.get(downloadID);

		return res != null;
	}

	public boolean authorizeDownloadMfg(String downloadID) {
		DownloadFormat res = _MfgPermTable.get(downloadID);

		return res != null;
	}

	public boolean authorizeDownloadCanvas(String downloadID) {
		DownloadFormat res = _CanvasPermTable.get(downloadID);

		return res != null;
	}

	public boolean authorizeDownloadCHILI(String downloadID) {
		DownloadFormat res = _CHILIPermTable.get(downloadID);

		return res != null;
	}

	public String getCompanyId() {
		return _companyId;
	}

	public String getCompanyName() {
		return _companyName;
	}

	public String getUserId() {
		return _userId;
	}

	public void setCompanyId(String companyId) {
		_companyId = companyId;
	}

	public void setCompanyName(String value) {
		_companyName = value;
	}

	public void setLocationName(String value) {
		_locationName = value;
	}

	public void setUserId(String userId) {
		_userId = userId;
	}

	public void setUserName(String value) {
		_userName = value;
	}

	public void setUserFirstName(String value) {
		_firstName = value;
	}

	public void setUserLastName(String value) {
		_lastName = value;
	}

	public void setUserEmail(String value) {
		_email = value;
	}

	public void setSessionTrackerID(String sessionTrackerID) {
		_sessionTrackerID = sessionTrackerID;
	}

	public void setMenuXML(String value) {
		_menuXML = value;
	}

	public void setUserProfile(UserProfile value) {
		_profile = value;
	}

	public void setPasswordForcedExpired(boolean value) {
		_PasswordForcedExpired = value;
	}

	public void setPasswordLastModifiedDate(Timestamp value) {
		_PasswordLastModifiedDate = value;
	}

	public void addProjectUnderConstruction(String projectId) {
		// IDs that fail IdGenerator.isIDFormat are ignored, so such a project is never marked as
		// under construction.
		if (!IdGenerator.isIDFormat(projectId)) {
			return;
		}

		if (_projectsUnderConstruction == null) {
			_projectsUnderConstruction = new ArrayList<String>(1);
		}

		// The contains check keeps each project ID in the list at most once.
		if (!_projectsUnderConstruction.contains(projectId)) {
			_projectsUnderConstruction.add(projectId);
		}
	}

	public boolean removeProjectUnderConstruction(String projectId, Vector<Folder> folderList) {
		// Returns false when the ID format is invalid or nothing has ever been added; in those
		// cases no cached permission is touched either.
		if ((!IdGenerator.isIDFormat(projectId)) || (_projectsUnderConstruction == null)) {
			return false;
		}

		// The result reports only whether the ID was in the list; the project permission and every
		// listed folder permission are dropped from the caches either way, so the next lookups see
		// no entry.
		boolean result = _projectsUnderConstruction.remove(projectId);
		_projectPermTable.remove(projectId);
		if (folderList != null) {
			for (Folder folder : folderList) {
				_folderPermTable.remove(folder.getObjectID());
			}
		}
		return result;
	}

	public boolean hasProjectUnderContruction(String projectId) {
		if ((!IdGenerator.isIDFormat(projectId)) || (_projectsUnderConstruction == null)) {
			return false;
		}

		return _projectsUnderConstruction.contains(projectId);
	}

	public String getLocationId() {
		return _locationId;
	}

	public String getLocationName() {
		return _locationName;
	}

	public void setLocationId(String locationId) {
		_locationId = locationId;
	}

	public Vector<Group> getGroupList() {
		return _groupList;
	}

	public Vector<RoleDefinition> getRoleList() {
		return _roleList;
	}

	public Permission getProjectPermissions(String projectID) {
		// Returns null both for an uncached ID and when no entry exists, the same as a plain get
		// on this table.
		if (_projectPermTable.containsKey(projectID)) {
			return _projectPermTable.get(projectID);
		}

		return null;
	}

	public void addProjectPermission(String projectID, Permission perm) {
		// First write wins: a second add for the same ID keeps the earlier Permission.
		if (!_projectPermTable.containsKey(projectID)) {
			_projectPermTable.put(projectID, perm);
		}
	}

	public Permission getFolderPermissions(String folderID) {
		if (_folderPermTable.containsKey(folderID)) {
			return _folderPermTable.get(folderID);
		}

		return null;
	}

	public void addFolderPermission(String folderID, Permission perm) {
		if (!_folderPermTable.containsKey(folderID)) {
			_folderPermTable.put(folderID, perm);
		}
	}

	public boolean addGroupToList(Group newGroup) {
		// Duplicate detection relies on Group.equals; returns false when the group was already
		// present.
		if (!_groupList.contains(newGroup)) {
			_groupList.add(newGroup);
			return true;
		}
		return false;
	}

	public boolean removeGroupFromList(String groupToBeRemovedID) {
		boolean result = false;
		// Removes only the first group whose ID matches ignoring case; the break right after the
		// removal is needed, because continuing a for-each after Vector.remove would throw
		// ConcurrentModificationException.
		for (Group curACOGroup : _groupList) {
			if (curACOGroup.getObjectID().equalsIgnoreCase(groupToBeRemovedID)) {
				_groupList.remove(curACOGroup);
				result = true;
				break;
			}
		}
		return result;
	}

	public Permission getDocVersionCombinedPermissions(String docVersionID) {
		if (_docVersionCombinedPermTable.containsKey(docVersionID)) {
			return _docVersionCombinedPermTable.get(docVersionID);
		}

		return null;
	}

	public void addDocVersionCombinedPermission(String docVersionID, Permission perm) {
		if (!_docVersionCombinedPermTable.containsKey(docVersionID)) {
			_docVersionCombinedPermTable.put(docVersionID, perm);
		}
	}

	public Permission getDocCombinedPermissions(String docID) {
		if (_docCombinedPermTable.containsKey(docID)) {
			return _docCombinedPermTable.get(docID);
		}

		return null;
	}

	public void addDocCombinedPermission(String docID, Permission perm) {
		if (!_docCombinedPermTable.containsKey(docID)) {
			_docCombinedPermTable.put(docID, perm);
		}
	}

	/**
	 * Returns null while the design table has never been loaded, otherwise the formats from
	 * orderList whose IDs are in the table, in orderList's order; a null or empty orderList yields
	 * an empty Vector.
	 */
	private Vector<DownloadFormat> getDownloadDesignPermission(Vector<DownloadFormat> orderList) {
		if (!_isDesignDLFormatTableInitialized) {
			return null;
		}

		Vector<DownloadFormat> formatList = new Vector<DownloadFormat>();
		if (!VectorUtils.isEmptyOrNull(orderList)) {
			for (DownloadFormat format : orderList) {

				if (_DesignPermTable.containsKey(format.getObjectID())) {
					formatList.addElement(format);
				}

			}
		}
		return formatList;
	}

	/**
	 * Replaces the whole table; when two formats share an object ID the later one wins. Marks the
	 * table loaded even for a null or empty list, so later lookups return an empty result instead
	 * of null.
	 */
	private void setAvailableDesignDownloadFormats(Vector<DownloadFormat> userPermList) {
		_DesignPermTable.clear();
		if (!VectorUtils.isEmptyOrNull(userPermList)) {
			for (DownloadFormat format : userPermList) {
				_DesignPermTable.put(format.getObjectID(), format);
			}
		}
		_isDesignDLFormatTableInitialized = true;
	}

	public void setAvailableDownloadFormats(Vector<DownloadFormat> userPermList, String docTypeID) {
		// Nothing is stored unless DownloadFormatMgrDB reports the type as having download
		// perspectives, and a type ID matching none of the seven fixed IDs is ignored as well.
		if (DownloadFormatMgrDB.isFormatWithDownloadPerspectives(docTypeID)) {
			if ("00001_0000000001".equals(docTypeID)) {
				setAvailableDesignDownloadFormats(userPermList);
			} else if ("00001_0000000002".equals(docTypeID)) {
				setAvailableMfgDownloadFormats(userPermList);
			} else if ("00001_0000000020".equals(docTypeID)) {
				setAvailableCanvasDownloadFormats(userPermList);
			} else if ("00001_0000000018".equals(docTypeID)) {
				setAvailableCHILIDownloadFormats(userPermList);
			}
			else if ( "00001_0000000009".equals(docTypeID)) {			
				setAvailableGraphicDownloadFormats(userPermList);
			} else if ( "00001_0000000012".equals(docTypeID)) {			
				setAvailableImageDownloadFormats(userPermList);
			} else if ("00001_0000000005".equals(docTypeID) ) {			
				setAvailableOtherDownloadFormats(userPermList);
			}
		}
	}

	private Vector<DownloadFormat> getDownloadMfgPermission(Vector<DownloadFormat> orderList) {
		if (!_isMFGDLFormatTableInitialized) {
			return null;
		}

		Vector<DownloadFormat> formatList = new Vector<DownloadFormat>();
		if (!VectorUtils.isEmptyOrNull(orderList)) {
			for (DownloadFormat format : orderList) {

				if (_MfgPermTable.containsKey(format.getObjectID())) {
					formatList.addElement(format);
				}

			}
		}
		return formatList;
	}

	private Vector<DownloadFormat> getDownloadCanvasPermission(Vector<DownloadFormat> orderList) {
		if (!_isCanvasDLFormatTableInitialized) {
			return null;
		}

		Vector<DownloadFormat> formatList = new Vector<DownloadFormat>();
		if (!VectorUtils.isEmptyOrNull(orderList)) {
			for (DownloadFormat format : orderList) {

				if (_CanvasPermTable.containsKey(format.getObjectID())) {
					formatList.addElement(format);
				}

			}
		}
		return formatList;
	}

	/**
	 * Routes on the same seven fixed type IDs as setAvailableDownloadFormats; null means the type
	 * has no download perspectives, matches no table, or its table was never loaded, while an
	 * empty Vector means loaded but nothing permitted.
	 */
	public Vector<DownloadFormat> getDownloadFormatPermission(Vector<DownloadFormat> orderList, String docTypeID) {
		if (DownloadFormatMgrDB.isFormatWithDownloadPerspectives(docTypeID)) {
			if ("00001_0000000001".equals(docTypeID)) {
				return getDownloadDesignPermission(orderList);
			}
			if ("00001_0000000002".equals(docTypeID)) {
				return getDownloadMfgPermission(orderList);
			}
			if ("00001_0000000020".equals(docTypeID)) {
				return getDownloadCanvasPermission(orderList);
			}
			if ("00001_0000000018".equals(docTypeID)) {
				return getDownloadCHILIPermission(orderList);
			}
			if ("00001_0000000009".equals(docTypeID) ) {		
				return getDownloadDesktopGraphicsPermission( orderList );
			}
			if ("00001_0000000012".equals(docTypeID) ) {	
				return getDownloadImageGraphicsPermission( orderList );
			}
			if ("00001_0000000005".equals(docTypeID) ) {		
				return getDownloadOtherPermission( orderList );
			}
		}
		return null;
	}

	private void setAvailableMfgDownloadFormats(Vector<DownloadFormat> userPermList) {
		_MfgPermTable.clear();
		if (!VectorUtils.isEmptyOrNull(userPermList)) {
			for (DownloadFormat format : userPermList) {
				_MfgPermTable.put(format.getObjectID(), format);
			}
		}

		_isMFGDLFormatTableInitialized = true;
	}

	private void setAvailableCanvasDownloadFormats(Vector<DownloadFormat> userPermList) {
		_CanvasPermTable.clear();
		if (!VectorUtils.isEmptyOrNull(userPermList)) {
			for (DownloadFormat format : userPermList) {
				_CanvasPermTable.put(format.getObjectID(), format);
			}
		}

		_isCanvasDLFormatTableInitialized = true;
	}

	private Vector<DownloadFormat> getDownloadCHILIPermission(Vector<DownloadFormat> orderList) {
		if (!_isCHILIDLFormatTableInitialized) {
			return null;
		}

		Vector<DownloadFormat> formatList = new Vector<DownloadFormat>();
		if (!VectorUtils.isEmptyOrNull(orderList)) {
			for (DownloadFormat format : orderList) {

				if (_CHILIPermTable.containsKey(format.getObjectID())) {
					formatList.addElement(format);
				}

			}
		}
		return formatList;
	}

	/**
	 * Get the list of desktop graphics formats that the current login user has access
	 * to within the system.
	 * Available desktop graphics formats are formats that either have system wide
	 * visibility or user has direct download permission. 
	 * @param orderList the download formats to filter.
	 * @return the permitted formats, or null if the permission table is not initialized.
	 */
	private Vector<DownloadFormat> getDownloadDesktopGraphicsPermission(Vector<DownloadFormat> orderList) {
		if ( !_isGraphicDLFormatTableInitialized ) {
			return null;
		}

		Vector<DownloadFormat> formatList = new Vector<DownloadFormat>();
		if ( !VectorUtils.isEmptyOrNull( orderList ) ) {
			for (DownloadFormat format : orderList) {
				// Unlike the Design, Mfg, Canvas and CHILI lookups, a format marked system-wide
				// enabled passes even without a table entry; the image and other lookups below do
				// the same.
				if ( _GraphicPermTable.containsKey( format.getObjectID() ) 
				   || format.isSystemWideEnabled() ) {
					formatList.addElement(format);
				}
			}
		}
		return formatList;
	}

	private Vector<DownloadFormat> getDownloadImageGraphicsPermission( Vector<DownloadFormat> orderList ) {
		if ( !_isImageDLFormatTableInitialized ) {
			return null;
		}

		Vector<DownloadFormat> formatList = new Vector<DownloadFormat>();
		if ( !VectorUtils.isEmptyOrNull( orderList ) ) {
			for (DownloadFormat format : orderList) {
				if ( _ImagePermTable.containsKey( format.getObjectID() ) 
				  || format.isSystemWideEnabled() ) {
					formatList.addElement(format);
				}
			}
		}
		return formatList;
	}


	private Vector<DownloadFormat> getDownloadOtherPermission( Vector<DownloadFormat> orderList ) {
		if ( !_isOtherDLFormatTableInitialized ) {
			return null;
		}

		Vector<DownloadFormat> formatList = new Vector<DownloadFormat>();
		if ( !VectorUtils.isEmptyOrNull( orderList ) ) {
			for (DownloadFormat format : orderList) {
				if ( _OtherPermTable.containsKey( format.getObjectID() ) 
				   || format.isSystemWideEnabled() ) {
					formatList.addElement(format);
				}
			}
		}
		return formatList;
	}

	private void setAvailableCHILIDownloadFormats(Vector<DownloadFormat> userPermList) {
		_CHILIPermTable.clear();
		if (!VectorUtils.isEmptyOrNull(userPermList)) {
			for (DownloadFormat format : userPermList) {
				_CHILIPermTable.put(format.getObjectID(), format);
			}
		}
		_isCHILIDLFormatTableInitialized = true;
	}

	private void setAvailableGraphicDownloadFormats(Vector<DownloadFormat> userPermList) {
		_GraphicPermTable.clear();
		if (!VectorUtils.isEmptyOrNull(userPermList)) {
			for (DownloadFormat format : userPermList) {
				_GraphicPermTable.put(format.getObjectID(), format);
			}
		}
		_isGraphicDLFormatTableInitialized = true;
	}

	private void setAvailableImageDownloadFormats(Vector<DownloadFormat> userPermList) {
		_ImagePermTable.clear();
		if (!VectorUtils.isEmptyOrNull(userPermList)) {
			for (DownloadFormat format : userPermList) {
				_ImagePermTable.put(format.getObjectID(), format);
			}
		}
		_isImageDLFormatTableInitialized = true;
	}
	
	private void setAvailableOtherDownloadFormats(Vector<DownloadFormat> userPermList) {
		_OtherPermTable.clear();
		if (!VectorUtils.isEmptyOrNull(userPermList)) {
			for (DownloadFormat format : userPermList) {
				_OtherPermTable.put(format.getObjectID(), format);
			}
		}
		_isOtherDLFormatTableInitialized = true;
	}

	public void cleanupProjectPermissions() {
		_projectPermTable.clear();
	}

	/**
	 * Hashtable holds at most one entry per key, so the loop ends after one removal; an absent ID
	 * leaves the table unchanged.
	 */
	public void cleanupProjectPermissions(String projectID) {
		while (_projectPermTable.containsKey(projectID)) {
			_projectPermTable.remove(projectID);
		}
	}

	public void cleanupFolderPermissions(String folderID) {
		while (_folderPermTable.containsKey(folderID)) {
			_folderPermTable.remove(folderID);
		}
	}

	public void cleanupFolderPermissions() {
		_folderPermTable.clear();
	}

	public void cleanupDocPermissions() {
		_docCombinedPermTable.clear();
	}

	public void cleanupDocVersionPermissions() {
		_docVersionCombinedPermTable.clear();
	}

	/**
	 * Drops both combined entries so the next lookups for this document and version find nothing
	 * until they are added again.
	 */
	public void resetDocCombinedPermissions(String docID, String docVerID) {
		_docCombinedPermTable.remove(docID);
		_docVersionCombinedPermTable.remove(docVerID);
	}

	/**
	 * Clears the project, folder, document and document version caches, but not the download
	 * format tables or the forwarded ID sets.
	 */
	public void cleanupUserPermissions() {
		cleanupProjectPermissions();
		cleanupFolderPermissions();
		cleanupDocPermissions();
		cleanupDocVersionPermissions();
	}

	/**
	 * Besides emptying the table, clears the loaded flag so getDownloadFormatPermission returns
	 * null for this type again.
	 */
	public void cleanupDownloadDesignPermissions() {
		_DesignPermTable.clear();
		_isDesignDLFormatTableInitialized = false;
	}

	public void cleanupDownloadMfgPermissions() {
		_MfgPermTable.clear();
		_isMFGDLFormatTableInitialized = false;
	}

	public void cleanupDownloadCanvasPermissions() {
		_CanvasPermTable.clear();
		_isCanvasDLFormatTableInitialized = false;
	}

	public void cleanupDownloadCHILIPermissions() {
		_CHILIPermTable.clear();
		_isCHILIDLFormatTableInitialized = false;
	}

	public boolean isAdmin() {
		return _isAdmin;
	}

	public boolean isMgr() {
		return _isMgr;
	}

	public boolean isUserCreator() {
		return _isUserCreator;
	}

	public boolean isTaskTypeCreator() {
		return _isTaskTypeCreator;
	}

	public boolean isProjectCreator() {
		return _isProjectCreator;
	}

	/**
	 * True only when ssoiid equals this fixed ID; a null ssoiid gives false.
	 */
	public boolean isSupportUser() {
		return "00001_0000000003".equals(this.ssoiid);
	}

	public boolean isDelegatedSupportUser() {
		return "00001_0000000003".equals(this._originalSSOI);
	}

	public boolean isRegisteredUser() {
		return _isRegisteredUser;
	}

	public boolean hasGuaranteedAccess() {
		return _hasGuaranteedAccess;
	}

	public void setIsAdmin(boolean b) {
		_isAdmin = b;
	}

	public void setIsMgr(boolean b) {
		_isMgr = b;
	}

	public void setIsProjectCreator(boolean b) {
		_isProjectCreator = b;
	}

	public void setIsUserCreator(boolean b) {
		_isUserCreator = b;
	}

	public void setIsTaskTypeCreator(boolean b) {
		_isTaskTypeCreator = b;
	}

	public void setGuaranteedAccess(boolean b) {
		_hasGuaranteedAccess = b;
	}

	public void setRegisteredUser(boolean regUser) {
		_isRegisteredUser = regUser;
	}

	public String getEncryptedValue() {
		return _encryptedValue;
	}

	public String getEncryptedValueFragment() {
		return _encryptedValueFragment;
	}

	public void setEncryptedValue(@Nonnull String value) {
		_encryptedValue = value;
		// The fragment is the second half: a 10-character value keeps its last 5 characters
		// (substring(5)), a 7-character one keeps its last 4 (substring(3)); a null value throws
		// NullPointerException.
		_encryptedValueFragment = _encryptedValue.substring(_encryptedValue.length() / 2);
	}

	public void sethasLimitedCompVis(boolean b) {
		_hasLimitedCompVis = b;
	}

	public boolean gethasLimitedCompVis() {
		return _hasLimitedCompVis;
	}

	public void sethasLimitedGroupVis(boolean b) {
		_hasLimitedGroupVis = b;
	}

	public boolean gethasLimitedGroupVis() {
		return _hasLimitedGroupVis;
	}

	/**
	 * Returns the live Vector, and setVisibleGroups stores the caller's Vector itself, so changes
	 * on either side are shared; the same holds for the visible companies.
	 */
	public Vector<Group> getVisibleGroups() {
		return _visibleGroups;
	}

	public void setVisibleGroups(Vector<Group> value) {
		_visibleGroups = value;
	}

	public Vector<MgrCompanyVis> getVisibleCompanies() {
		return _visibleCompanies;
	}

	public void setVisibleCompanies(Vector<MgrCompanyVis> value) {
		_visibleCompanies = value;
	}

	public String getHostURL() {
		return _hostURL;
	}

	public void setHostURL(String _hosturl) {
		_hostURL = _hosturl;
	}

	public String getUserName() {
		return _userName;
	}

	public String getUserFirstName() {
		return _firstName;
	}

	public String getUserLastName() {
		return _lastName;
	}

	public String getUserEmail() {
		return _email;
	}

	public String getSessionTrackerID() {
		return _sessionTrackerID;
	}

	public String getMenuXML() {
		return _menuXML;
	}

	public boolean getPasswordForcedExpired() {
		return _PasswordForcedExpired;
	}

	public Timestamp getPasswordLastModifiedDate() {
		return _PasswordLastModifiedDate;
	}

	public UserProfile getUserProfile() {
		return _profile;
	}

	public String getSsoiid() {
		return ssoiid;
	}

	public void setSsoiid(String ssoiid) {
		this.ssoiid = ssoiid;
	}

	public boolean isSsoAllowsUserInfoChange() {
		return ssoAllowsUserInfoChange;
	}

	public void setSsoAllowsUserInfoChange(boolean ssoAllowsUserInfoChange) {
		this.ssoAllowsUserInfoChange = ssoAllowsUserInfoChange;
	}

	public boolean isLoggedInUserIsPM(Project project) {
		// A non-manager is never the project manager. For a group-managed project, the manager ID
		// must equal one of this user's group IDs; otherwise it must equal this user's ID. Both
		// comparisons are case-sensitive, unlike authorizeUser.
		if (!isMgr()) {
			return false;
		}
		else if (project.isGroupPM()) {
			Vector<Group> groups = getGroupList();
			for (Group group : groups) {
				if (group.getObjectID().equals(project.getManagerID())) {
					return true;
				}
			}
			return false;
		}
		else {
			return project.getManagerID().equals(getUserId());
		}
	}

	public void setSSOPasswordRecheckType(SSOPasswordRecheckType ssoPasswordRecheckType) {
		this.ssoPasswordRecheckType = ssoPasswordRecheckType;
	}

	public SSOPasswordRecheckType getSSOPasswordRecheckType() {
		return ssoPasswordRecheckType;
	}

	public void setActiveUntilDate(Timestamp ts) {
		_activeUntilDate = ts;
	}

	public Timestamp getActiveUntilDate() {
		return _activeUntilDate;
	}

	public void setAmountOfDelegatedApprovals(int delegatedApprovals) {
		_amountOfDelegatedApprovals = delegatedApprovals;
	}

	public int getAmountOfDelegatedApprovals() {
		return _amountOfDelegatedApprovals;
	}

	public void setAmountOfDelegatedTasks(int delegatedTasks) {
		_amountOfDelegatedTasks = delegatedTasks;
	}

	public int getAmountOfDelegatedTasks() {
		return _amountOfDelegatedTasks;
	}

	public int getAmountOfDelegatorUsers() {
		return _amountOfDelegatorUsers;
	}

	public void setAmountOfDelegatorUsers(int delegatorUsers) {
		_amountOfDelegatorUsers = delegatorUsers;
	}

	public String getDelegateID() {
		return _delegateID;
	}

	public void setDelegateID(String delegateID) {
		_delegateID = delegateID;
	}

	public void setDelegateUsername(String name) {
		_delegateUsername = name;
	}

	public String getDelegateUsername() {
		return _delegateUsername;
	}

	public void setDelegateFirstname(String name) {
		_delegateFirstname = name;
	}

	public String getDelegateFirstname() {
		return _delegateFirstname;
	}

	public void setDelegateLastname(String name) {
		_delegateLastname = name;
	}

	public String getDelegateLastname() {
		return _delegateLastname;
	}

	public boolean hasActiveDelegations() {
		// Example: -1 (never set) and 0 both give false; 2 gives true.
		return _amountOfDelegatorUsers > 0;
	}

	public boolean getUserAlreadyConfirmedUserName() {
		return _userAlreadyConfirmedUserName;
	}

	/**
	 * One-way switch: nothing in this class sets the flag back to false.
	 */
	public void userAlreadyConfirmedUsername() {
		_userAlreadyConfirmedUserName = true;
	}

	public void setOriginalSSOI(String originalSSOI) {
		_originalSSOI = originalSSOI;
	}

	public String getOriginalSSOI() {
		return _originalSSOI;
	}

	public void closeWebSocketSessions() {
		// Calls close on each tracked session but leaves it in the set; sessions that have already
		// been collected no longer appear.
		for (WWSCloseable closeable : websocketSessions) {
			closeable.close();
		}
	}

	public void addWebSocketSession(WWSCloseable session) {
		websocketSessions.add(session);
	}

	public AcoPermissionContext getPermissionContext() {
		return permissionContext;
	}

	public void setForwardedDocumentsAndProjects(Set<String> docVersionIDs, Set<String> documentIDs, Set<String> projectIDs) {
		// The old sets are cleared before being replaced, so a null argument leaves that kind
		// empty rather than keeping earlier IDs.
		forwardedDocVersions.clear();
		forwardedDocs.clear();
		forwardedProjects.clear();
		if (docVersionIDs != null) {
			// Stores the caller's set itself, so later changes the caller makes to it show up in
			// the hasForwarded checks.
			forwardedDocVersions = docVersionIDs;
		}
		if (documentIDs != null) {
			forwardedDocs = documentIDs;
		}
		if (projectIDs != null) {
			forwardedProjects = projectIDs;
		}
	}

	public void copyForwardedInfo(AccessControlObject source) {
		// Copies into new HashSets, so later changes to the source object's sets do not reach this
		// one.
		this.forwardedDocVersions = Sets.newHashSet(source.forwardedDocVersions);
		this.forwardedDocs = Sets.newHashSet(source.forwardedDocs);
		this.forwardedProjects = Sets.newHashSet(source.forwardedProjects);
	}

	/**
	 * Answers only from the forwarded sets, independent of the permission caches and the admin
	 * flags.
	 */
	public boolean hasForwardedDocVersionID(String docVersionID) {
		return forwardedDocVersions.contains(docVersionID);
	}

	public boolean hasForwardedDocumentID(String docID) {
		return forwardedDocs.contains(docID);
	}

	public boolean hasForwardedProjectID(String projectID) {
		return forwardedProjects.contains(projectID);
	}

}
