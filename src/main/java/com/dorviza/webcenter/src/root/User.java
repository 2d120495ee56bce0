package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.profile.defaults.UserProfile;
import com.dorviza.webcenter.src.util.AvatarType;

import java.io.Serializable;
import java.sql.Timestamp;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Vector;

/**
 * A user account: the row of table Users that {@link UserDB} loads and saves, with its roles, group
 * memberships, company visibilities and profile as sub-items.
 * <p>
 * Each setter raises the modified flag only when the value really changes (null is ignored for the
 * text fields). Setting the password marks it for hashing: {@link UserDB} then stores a salted hash
 * and a fresh salt ({@link #getUserKey()}), never the clear text.
 */
public class User extends BaseObject implements Serializable, Comparable<User>
{
	private static final long serialVersionUID = 1L;

	/** The built-in system (administrator) user */
	public static final String SYS_USER_ID = "00001_0000000001";
	/** The built-in user the CAD connection works as */
	public static final String CADX_USER_ID = "00001_0000000002";
	/** The built-in user the cleanup jobs work as */
	public static final String CLEANUP_USER_ID = "00001_0000000003";
	/** The built-in user the workflow engine works as */
	public static final String WORKFLOW_USER_ID = "00001_0000000004";

	/**
	 * Unmodifiable, because builtinIds() hands this same list to every caller.
	 */
	private static final List<String> BUILTIN_IDS = Collections
			.unmodifiableList(Arrays.asList(SYS_USER_ID, CADX_USER_ID, CLEANUP_USER_ID, WORKFLOW_USER_ID));

	/** Role definitions (see {@link UserRole#getRoleDefinitionID()}) */
	public static final String ADMIN_ROLE_ID = "00001_0000000001";
	/**
	 * The role ids repeat the strings of the built-in user ids; hasRole compares them only against
	 * role definition ids.
	 */
	public static final String PROJECT_MANAGER_ROLE_ID = "00001_0000000002";
	public static final String PROJECT_CREATOR_ROLE_ID = "00001_0000000003";

	protected String _Name = "";
	protected String _Password = "";
	/** true when the password was set and still has to be hashed and saved */
	protected boolean _pwrdModified = false;
	/** true while a stored hash is re-hashed with the newest scheme: the password date is kept */
	protected boolean _migratingPassword = false;
	/** The salt of the password hash */
	protected String _UserKey = "";
	protected String _LocationID = "";
	protected String _FirstName = "";
	protected String _LastName = "";
	protected String _Email = "";
	protected String _PhoneNumber = "";
	protected String _MobileNumber = "";
	protected String _Function = "";
	/** null: the account never expires */
	protected Timestamp _ActiveUntilTimestamp = null;
	/** days a reactivated user stays active after the next login; 0: not limited */
	protected int _AutoDeacAfterActivation = 0;
	protected boolean _GuaranteedAccess = false;
	/** -1: no session limit of its own; otherwise the user is an SDK (integration) user */
	protected int _MaxSessions = -1;
	protected boolean _PasswordForcedExpired = false;
	protected Timestamp _PasswordLastModifiedDate = null;
	protected boolean _LDAPUser = false;
	protected boolean _CanCreateTaskType = false;
	protected boolean _CanCreateUser = false;
	protected String _OwnerID = "";
	protected int _NumConsecutiveFailedLogins = 0;
	protected Timestamp _ConsecutiveFailedLoginsUserBlockedDate = null;
	protected boolean _IsRegisteredUser = true;
	protected String _AvatarFilename = "";
	protected String _AvatarID = "";
	/** empty: not known (an update then leaves the stored flag unchanged) */
	protected Boolean _IsSupportUser = null;
	protected ZoneId _Timezone = null;
	protected Timestamp _CreationDate = null;

	protected Vector<UserRole> _RoleList = new Vector<UserRole>();
	/** true once the role list was set (loaded); the role based checks need it */
	protected boolean _RolesValid = false;
	protected Vector<UserInGroup> _GroupList = new Vector<UserInGroup>();
	protected Vector<MgrCompanyVis> _VisCompsList = new Vector<MgrCompanyVis>();
	protected UserProfile _UserProfile = new UserProfile();

	public User()
	{
	}

	/**
	 * Resets every field to its initial value. The lists and the profile are replaced, not
	 * emptied, so lists handed out before keep their entries. Roles count as not loaded again.
	 */
	@Override
	public void clear()
	{
		super.clear();
		_Name = "";
		_Password = "";
		_pwrdModified = false;
		_migratingPassword = false;
		_UserKey = "";
		_LocationID = "";
		_FirstName = "";
		_LastName = "";
		_Email = "";
		_PhoneNumber = "";
		_MobileNumber = "";
		_Function = "";
		_ActiveUntilTimestamp = null;
		_AutoDeacAfterActivation = 0;
		_GuaranteedAccess = false;
		_MaxSessions = -1;
		_PasswordForcedExpired = false;
		_PasswordLastModifiedDate = null;
		_LDAPUser = false;
		_CanCreateTaskType = false;
		_CanCreateUser = false;
		_OwnerID = "";
		_NumConsecutiveFailedLogins = 0;
		_ConsecutiveFailedLoginsUserBlockedDate = null;
		_IsRegisteredUser = true;
		_AvatarFilename = "";
		_AvatarID = "";
		_IsSupportUser = null;
		_Timezone = null;
		_CreationDate = null;
		_RoleList = new Vector<UserRole>();
		_RolesValid = false;
		_GroupList = new Vector<UserInGroup>();
		_VisCompsList = new Vector<MgrCompanyVis>();
		_UserProfile = new UserProfile();
	}

	/**
	 * Copies the values of the given user into this one; the role, group and visibility lists and the
	 * profile are shared, not copied.
	 */
	public void copy(User user)
	{
		// After this the two users share their lists and profile: a role added to one shows in
		// both. The password flag is copied too, so both would hash the password on their next
		// save.
		super.copy(user);
		_Name = user._Name;
		_Password = user._Password;
		_pwrdModified = user._pwrdModified;
		_migratingPassword = user._migratingPassword;
		_UserKey = user._UserKey;
		_LocationID = user._LocationID;
		_FirstName = user._FirstName;
		_LastName = user._LastName;
		_Email = user._Email;
		_PhoneNumber = user._PhoneNumber;
		_MobileNumber = user._MobileNumber;
		_Function = user._Function;
		_ActiveUntilTimestamp = user._ActiveUntilTimestamp;
		_AutoDeacAfterActivation = user._AutoDeacAfterActivation;
		_GuaranteedAccess = user._GuaranteedAccess;
		_MaxSessions = user._MaxSessions;
		_PasswordForcedExpired = user._PasswordForcedExpired;
		_PasswordLastModifiedDate = user._PasswordLastModifiedDate;
		_LDAPUser = user._LDAPUser;
		_CanCreateTaskType = user._CanCreateTaskType;
		_CanCreateUser = user._CanCreateUser;
		_OwnerID = user._OwnerID;
		_NumConsecutiveFailedLogins = user._NumConsecutiveFailedLogins;
		_ConsecutiveFailedLoginsUserBlockedDate = user._ConsecutiveFailedLoginsUserBlockedDate;
		_IsRegisteredUser = user._IsRegisteredUser;
		_AvatarFilename = user._AvatarFilename;
		_AvatarID = user._AvatarID;
		_IsSupportUser = user._IsSupportUser;
		_Timezone = user._Timezone;
		_CreationDate = user._CreationDate;
		_RoleList = user._RoleList;
		_RolesValid = user._RolesValid;
		_GroupList = user._GroupList;
		_VisCompsList = user._VisCompsList;
		_UserProfile = user._UserProfile;
	}

	/**
	 * The natural ordering of users: by last name, then first name, then user name, ignoring case.
	 */
	@Override
	public int compareTo(User user)
	{
		// Null names sort like empty ones. Users whose last name, first name and user name match
		// ignoring case compare as 0, so a TreeSet or TreeMap keyed by User keeps only one of
		// them.
		int result = String.CASE_INSENSITIVE_ORDER.compare(nullToEmpty(_LastName), nullToEmpty(user._LastName));
		if (result == 0)
			result = String.CASE_INSENSITIVE_ORDER.compare(nullToEmpty(_FirstName), nullToEmpty(user._FirstName));
		if (result == 0)
			result = String.CASE_INSENSITIVE_ORDER.compare(nullToEmpty(_Name), nullToEmpty(user._Name));
		return result;
	}

	private static String nullToEmpty(String s)
	{
		return s == null ? "" : s;
	}

	/**
	 * @return a copy with its own role, group and visibility lists (holding the same entries)
	 */
	@Override
	public User clone()
	{
		try
		{
			// super.clone copies field by field. The lists are then copied, but their entries and
			// the profile stay shared, so a change to a UserRole shows in both users.
			User cloned = (User) super.clone();
			cloned._RoleList = new Vector<UserRole>(_RoleList);
			cloned._GroupList = new Vector<UserInGroup>(_GroupList);
			cloned._VisCompsList = new Vector<MgrCompanyVis>(_VisCompsList);
			return cloned;
		}
		catch (CloneNotSupportedException e)
		{
			// super.clone throws this only when the class is not Cloneable; it becomes unchecked
			// so clone needs no throws clause.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean isModified()
	{
		// Also true when any role, group or visibility entry changed; null entries are skipped.
		// Changes to the profile are not counted here.
		if (_Modified)
			return true;
		for (UserRole role : _RoleList)
		{
			if (role != null && role.isModified())
				return true;
		}
		for (UserInGroup group : _GroupList)
		{
			if (group != null && group.isModified())
				return true;
		}
		for (MgrCompanyVis vis : _VisCompsList)
		{
			if (vis != null && vis.isModified())
				return true;
		}
		return false;
	}

	@Override
	public void successfulUpdate()
	{
		super.successfulUpdate();
		// Cleared after a save so the next save does not hash and store the password again.
		_pwrdModified = false;
	}

	// ------------------------------------------------------------------ statics

	/**
	 * @return the ids of the built-in users (system, CAD, cleanup and workflow user)
	 */
	public static List<String> builtinIds()
	{
		return BUILTIN_IDS;
	}

	public static boolean isBuiltinUser(String userID)
	{
		return userID != null && BUILTIN_IDS.contains(userID);
	}

	/**
	 * @return whether the id is one of the built-in users the server itself works as (system, CAD,
	 *         cleanup), not the workflow user
	 */
	public static boolean isSysUserID(String userID)
	{
		// False for null, and for the workflow user.
		return SYS_USER_ID.equals(userID) || CADX_USER_ID.equals(userID) || CLEANUP_USER_ID.equals(userID);
	}

	public static boolean isSysOrWorkflowUserID(String userID)
	{
		return isSysUserID(userID) || WORKFLOW_USER_ID.equals(userID);
	}

	/**
	 * @param activeUntil the end of the account's activity; null: never expires
	 * @return whether an account active until then is active now (as the IS_ACTIVE column of the view)
	 */
	public static boolean isActiveUserTimestamp(Timestamp activeUntil)
	{
		// Strictly later than now: an account whose end is exactly now is already inactive.
		return activeUntil == null || activeUntil.getTime() > System.currentTimeMillis();
	}

	/**
	 * The name shown for a user: "First Last", or the e-mail address or the user name when there is
	 * no first and last name.
	 *
	 * @param addUserName true to add the user name, e.g. "John Smith (jsmith)"
	 */
	public static String getDisplayNameAndUserId(boolean addUserName, String firstName, String lastName, String email, String userName)
	{
		// Each part is trimmed before joining, e.g. " John " and null give "John". With both parts
		// empty the e-mail address is used, then the user name, then "".
		String name = ((firstName == null ? "" : firstName.trim()) + " " + (lastName == null ? "" : lastName.trim())).trim();
		boolean hasUserName = userName != null && !userName.isEmpty();
		if (name.isEmpty())
		{
			if (email != null && !email.isEmpty())
				name = email;
			else
				return hasUserName ? userName : "";
		}
		// A name equal to the user name is not repeated, so "jsmith" stays "jsmith", not "jsmith
		// (jsmith)".
		if (addUserName && hasUserName && !name.equals(userName))
			name = name + " (" + userName + ")";
		return name;
	}

	/**
	 * @return the ids of the users in the list, in its order
	 */
	public static Vector<String> getUserIDsFromVector(List<User> users)
	{
		Vector<String> ids = new Vector<String>();
		if (users != null)
		{
			for (User user : users)
			{
				// Null users and users without an id are left out, so the result can be shorter
				// than the input.
				if (user != null && user.getObjectID() != null)
					ids.add(user.getObjectID());
			}
		}
		return ids;
	}

	// ------------------------------------------------------------------ derived values

	public boolean isBuiltIn()
	{
		return isBuiltinUser(_ObjectId);
	}

	public boolean isActiveUser()
	{
		return isActiveUserTimestamp(_ActiveUntilTimestamp);
	}

	/**
	 * @return whether the user has a session limit of its own, which makes it an SDK (integration) user
	 */
	public boolean isSDKUser()
	{
		// Any value but -1 counts, including 0.
		return _MaxSessions != -1;
	}

	/**
	 * @return "First Last" (or the e-mail address or user name when the names are empty)
	 */
	public String getDisplayName()
	{
		return getDisplayNameAndUserId(false, _FirstName, _LastName, _Email, _Name);
	}

	/**
	 * @return "First Last (username)"
	 */
	public String getDisplayNameAndUserId()
	{
		return getDisplayNameAndUserId(true, _FirstName, _LastName, _Email, _Name);
	}

	/**
	 * @return the avatar's path below the avatar location (user folder and file name); empty without avatar
	 */
	public String getAvatarURL()
	{
		if (_AvatarFilename == null || _AvatarFilename.isEmpty())
			return "";
		// The folder name of AvatarType.USER, a slash, then the file name.
		return AvatarType.USER.getFolderName() + "/" + _AvatarFilename;
	}

	// ------------------------------------------------------------------ roles

	/**
	 * @return whether the role list was loaded (the role based checks need it)
	 */
	public boolean rolesValid()
	{
		return _RolesValid;
	}

	/**
	 * @return the roles; empty while they were not loaded
	 */
	public Vector<UserRole> getRoleList()
	{
		return _RoleList;
	}

	public void setRoleList(Vector<UserRole> roleList)
	{
		// Null is stored as an empty list, but roles still count as loaded: such a user has no
		// roles rather than unknown ones.
		_RoleList = roleList == null ? new Vector<UserRole>() : roleList;
		_RolesValid = true;
	}

	/**
	 * Adds a role read from the database (it is not saved again) unless the user already has it.
	 */
	public void addRoleIntoList(String roleDefinitionID)
	{
		// This neither marks the roles as loaded nor raises the modified flag. A null definition
		// id never matches, so each such call adds another entry.
		if (hasRole(roleDefinitionID))
			return;
		UserRole role = new UserRole();
		role.setRoleDefinitionID(roleDefinitionID);
		// The user's id at the time of the call. A role added before the id is set keeps the old
		// id.
		role.setUserID(_ObjectId);
		// Marks the role as unchanged, so isModified() does not report it as something to save.
		role.successfulUpdate();
		_RoleList.add(role);
	}

	private boolean hasRole(String roleDefinitionID)
	{
		if (roleDefinitionID == null)
			return false;
		for (UserRole role : _RoleList)
		{
			if (role != null && roleDefinitionID.equals(role.getRoleDefinitionID()))
				return true;
		}
		return false;
	}

	public boolean hasAdminRole()
	{
		return hasRole(ADMIN_ROLE_ID);
	}

	public boolean isProjectManager()
	{
		return hasRole(PROJECT_MANAGER_ROLE_ID);
	}

	public boolean isProjectCreator()
	{
		return hasRole(PROJECT_CREATOR_ROLE_ID);
	}

	public Vector<UserInGroup> getGroupList()
	{
		return _GroupList;
	}

	public Vector<MgrCompanyVis> getVisCompsList()
	{
		return _VisCompsList;
	}

	public UserProfile getUserProfile()
	{
		return _UserProfile;
	}

	public void setUserProfile(UserProfile userProfile)
	{
		// Raises no modified flag and accepts null.
		_UserProfile = userProfile;
	}

	// ------------------------------------------------------------------ fields

	private static boolean changed(String oldValue, String newValue)
	{
		// Null never counts as a change, so a text field cannot be set back to null through its
		// setter; use "" to clear it.
		return newValue != null && !newValue.equals(oldValue);
	}

	public String getName()
	{
		return _Name;
	}

	public void setName(String name)
	{
		if (changed(_Name, name))
		{
			_Name = name;
			_Modified = true;
		}
	}

	public String getPassword()
	{
		return _Password;
	}

	/**
	 * Sets a new clear text password; the next save stores its salted hash.
	 */
	public void setPassword(String password)
	{
		// Any non-null value marks the password for hashing, even when it equals the current one,
		// so the next save stores a new salt and hash.
		if (password != null)
		{
			_Password = password;
			_pwrdModified = true;
			_Modified = true;
		}
	}

	public boolean isMigratingPassword()
	{
		return _migratingPassword;
	}

	public void setMigratingPassword(boolean migratingPassword)
	{
		// Raises no modified flag of its own.
		_migratingPassword = migratingPassword;
	}

	public String getUserKey()
	{
		return _UserKey;
	}

	public void setUserKey(String userKey)
	{
		if (changed(_UserKey, userKey))
		{
			_UserKey = userKey;
			_Modified = true;
		}
	}

	public String getLocationID()
	{
		return _LocationID;
	}

	public void setLocationID(String locationID)
	{
		if (changed(_LocationID, locationID))
		{
			_LocationID = locationID;
			_Modified = true;
		}
	}

	public String getFirstName()
	{
		return _FirstName;
	}

	public void setFirstName(String firstName)
	{
		if (changed(_FirstName, firstName))
		{
			_FirstName = firstName;
			_Modified = true;
		}
	}

	public String getLastName()
	{
		return _LastName;
	}

	public void setLastName(String lastName)
	{
		if (changed(_LastName, lastName))
		{
			_LastName = lastName;
			_Modified = true;
		}
	}

	public String getEmail()
	{
		return _Email;
	}

	public void setEmail(String email)
	{
		if (changed(_Email, email))
		{
			_Email = email;
			_Modified = true;
		}
	}

	public String getPhoneNumber()
	{
		return _PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber)
	{
		if (changed(_PhoneNumber, phoneNumber))
		{
			_PhoneNumber = phoneNumber;
			_Modified = true;
		}
	}

	public String getMobileNumber()
	{
		return _MobileNumber;
	}

	public void setMobileNumber(String mobileNumber)
	{
		if (changed(_MobileNumber, mobileNumber))
		{
			_MobileNumber = mobileNumber;
			_Modified = true;
		}
	}

	public String getFunction()
	{
		return _Function;
	}

	public void setFunction(String function)
	{
		if (changed(_Function, function))
		{
			_Function = function;
			_Modified = true;
		}
	}

	/**
	 * @return the end of the account's activity; null: never expires
	 */
	public Timestamp getActiveUntilTimestamp()
	{
		return _ActiveUntilTimestamp;
	}

	/**
	 * @param activeUntil null: never expires
	 */
	public void setActiveUntilTimestamp(Timestamp activeUntil)
	{
		// Objects.equals handles null on either side. Timestamp.equals also compares nanoseconds.
		if (!Objects.equals(_ActiveUntilTimestamp, activeUntil))
		{
			_ActiveUntilTimestamp = activeUntil;
			_Modified = true;
		}
	}

	public int getAutomaticallyDeactivateAfterReactivation()
	{
		return _AutoDeacAfterActivation;
	}

	public void setAutomaticallyDeactivateAfterReactivation(int days)
	{
		if (_AutoDeacAfterActivation != days)
		{
			_AutoDeacAfterActivation = days;
			_Modified = true;
		}
	}

	public boolean getGuaranteedAccess()
	{
		return _GuaranteedAccess;
	}

	public void setGuaranteedAccessValue(boolean guaranteedAccess)
	{
		if (_GuaranteedAccess != guaranteedAccess)
		{
			_GuaranteedAccess = guaranteedAccess;
			_Modified = true;
		}
	}

	/**
	 * @return the user's own session limit; -1: none
	 */
	public int getMaxSessions()
	{
		return _MaxSessions;
	}

	public void setMaxSessions(int maxSessions)
	{
		if (_MaxSessions != maxSessions)
		{
			_MaxSessions = maxSessions;
			_Modified = true;
		}
	}

	public boolean getPasswordForcedExpired()
	{
		return _PasswordForcedExpired;
	}

	public void setPasswordForcedExpired(boolean forcedExpired)
	{
		if (_PasswordForcedExpired != forcedExpired)
		{
			_PasswordForcedExpired = forcedExpired;
			_Modified = true;
		}
	}

	public Timestamp getPasswordLastModifiedDate()
	{
		return _PasswordLastModifiedDate;
	}

	public void setPasswordLastModifiedDate(Timestamp date)
	{
		if (!Objects.equals(_PasswordLastModifiedDate, date))
		{
			_PasswordLastModifiedDate = date;
			_Modified = true;
		}
	}

	public boolean getLDAPUser()
	{
		return _LDAPUser;
	}

	public void setLDAPUser(boolean ldapUser)
	{
		if (_LDAPUser != ldapUser)
		{
			_LDAPUser = ldapUser;
			_Modified = true;
		}
	}

	public boolean getCanCreateTaskType()
	{
		return _CanCreateTaskType;
	}

	public void setCanCreateTaskType(boolean canCreate)
	{
		if (_CanCreateTaskType != canCreate)
		{
			_CanCreateTaskType = canCreate;
			_Modified = true;
		}
	}

	public boolean getCanCreateUser()
	{
		return _CanCreateUser;
	}

	public void setCanCreateUser(boolean canCreate)
	{
		if (_CanCreateUser != canCreate)
		{
			_CanCreateUser = canCreate;
			_Modified = true;
		}
	}

	public String getOwnerID()
	{
		return _OwnerID;
	}

	public void setOwnerID(String ownerID)
	{
		if (changed(_OwnerID, ownerID))
		{
			_OwnerID = ownerID;
			_Modified = true;
		}
	}

	public int getNumConsecutiveFailedLogins()
	{
		return _NumConsecutiveFailedLogins;
	}

	public void setNumConsecutiveFailedLogins(int n)
	{
		if (_NumConsecutiveFailedLogins != n)
		{
			_NumConsecutiveFailedLogins = n;
			_Modified = true;
		}
	}

	public Timestamp getConsecutiveFailedLoginsUserBlockedDate()
	{
		return _ConsecutiveFailedLoginsUserBlockedDate;
	}

	public void setConsecutiveFailedLoginsUserBlockedDate(Timestamp date)
	{
		if (!Objects.equals(_ConsecutiveFailedLoginsUserBlockedDate, date))
		{
			_ConsecutiveFailedLoginsUserBlockedDate = date;
			_Modified = true;
		}
	}

	public boolean isRegisteredUser()
	{
		return _IsRegisteredUser;
	}

	public void setIsRegisteredUser(boolean registered)
	{
		if (_IsRegisteredUser != registered)
		{
			_IsRegisteredUser = registered;
			_Modified = true;
		}
	}

	public String getAvatarFilename()
	{
		return _AvatarFilename;
	}

	public void setAvatarFilename(String filename)
	{
		if (changed(_AvatarFilename, filename))
		{
			_AvatarFilename = filename;
			_Modified = true;
		}
	}

	public String getAvatarId()
	{
		return _AvatarID;
	}

	public void setAvatarID(String avatarID)
	{
		if (changed(_AvatarID, avatarID))
		{
			_AvatarID = avatarID;
			_Modified = true;
		}
	}

	/**
	 * @return the support-user flag; empty when not known
	 */
	public Optional<Boolean> isSupportUser()
	{
		return Optional.ofNullable(_IsSupportUser);
	}

	public void setIsSupportUser(boolean supportUser)
	{
		// Any value counts as a change while the flag is unknown. Once set, the setter cannot make
		// it unknown again.
		if (_IsSupportUser == null || _IsSupportUser.booleanValue() != supportUser)
		{
			_IsSupportUser = Boolean.valueOf(supportUser);
			_Modified = true;
		}
	}

	/**
	 * @return the user's own time zone; empty: the server's is used
	 */
	public Optional<ZoneId> timezone()
	{
		return Optional.ofNullable(_Timezone);
	}

	public void setTimezone(ZoneId timezone)
	{
		// Unlike the text fields, null is accepted and clears the time zone.
		if (!Objects.equals(_Timezone, timezone))
		{
			_Timezone = timezone;
			_Modified = true;
		}
	}

	public Timestamp getCreationDate()
	{
		return _CreationDate;
	}

	public void setCreationDate(Timestamp creationDate)
	{
		// Raises no modified flag.
		_CreationDate = creationDate;
	}
}
