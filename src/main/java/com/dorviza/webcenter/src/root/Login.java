package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.flexibleadmin.FlexibleAdminRight;
import com.dorviza.webcenter.profile.defaults.UserProfile;
import com.dorviza.webcenter.src.accesscontrol.AccessControlObject;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

/**
 * Snapshot of the logged-in user's identity, rights and delegation state, copied once from an
 * AccessControlObject. Serializable; changing fields or their types affects stored copies under
 * the fixed serialVersionUID.
 */
public class Login implements Serializable {

	private static final long serialVersionUID = -4486469188703676536L;
	
	private String _encryptedId = "";

	private String _userName = "";

	private String _firstName = "";

	private String _lastName = "";

	private boolean _isAdmin = false;

	private boolean _isMgr = false;

	private boolean _isProjectCreator = false;

	private boolean _isUserCreator = false;

	private boolean _isTaskTypeCreator = false;

        /**
         * Defaults to true, unlike the other flags, so an instance built with the no-arg
         * constructor counts as registered.
         */
        private boolean _isRegisteredUser = true;
	/**
	 * list of FlexibleAdminRights granted to the user
	 */
	private final Set<FlexibleAdminRight> _flexibleAdminRights;

	private UserProfile _profile = new UserProfile();

	private String _locationId = "";

	private String _companyId = "";

	private String _menuXML = "";
	private String _companyName = "";
	private String _locationName = "";

	//set true if an sso authentication
	private boolean _ssoAllowsUserInfoChange = false;


	/*
	 * Date user is valid until
	 */
	private Timestamp _activeUntilDate = null;
	/**
	 * true if delegations are activated for this login user
	 */
	private boolean _hasActiveDelegations = false;
	//if the delegate user is logged in, _delegateID contains the delegated user's objectID (otherwise null)
	private String _delegateID = null;
	private String _delegateUsername = null;
	private String _delegateFirstname = null;
	private String _delegateLastname = null;

	/**
	 * initializes a Login object with no predefined values
	 */
	public Login() {
		// Immutable empty set so rights checks on a default instance simply find nothing instead
		// of failing on null.
		this._flexibleAdminRights = Collections.emptySet();
	}

	/**
	 * initializes a Login object with the given Acco
	 * 
	 * @param aco
	 */
	public Login(@Nonnull AccessControlObject aco) {
		// Every field is overwritten from aco, so the string defaults above only hold if aco
		// returns non-null values.
		_encryptedId = aco.getEncryptedValue();
		_userName = aco.getUserName();
		_firstName = aco.getUserFirstName();
		_lastName = aco.getUserLastName();
		_isAdmin = aco.isAdmin();
		_isMgr = aco.isMgr();
		_isProjectCreator = aco.isProjectCreator();
 		_isUserCreator = aco.isUserCreator();
 		_isTaskTypeCreator = aco.isTaskTypeCreator();
		_isRegisteredUser = aco.isRegisteredUser();
		_menuXML = aco.getMenuXML();
		_profile = aco.getUserProfile();
		_locationId = aco.getLocationId();
		_companyId = aco.getCompanyId();
		_companyName = aco.getCompanyName();
		_locationName = aco.getLocationName();
		_ssoAllowsUserInfoChange = aco.isSsoAllowsUserInfoChange();
		_activeUntilDate = aco.getActiveUntilDate();
		_hasActiveDelegations = aco.hasActiveDelegations();
		_delegateID = aco.getDelegateID();
		_delegateUsername = aco.getDelegateUsername();
		_delegateFirstname = aco.getDelegateFirstname();
		_delegateLastname = aco.getDelegateLastname();

		// The set is kept as returned, not copied; later changes made through aco's set would show
		// here.
		_flexibleAdminRights = aco.getFlexibleAdminRights();
	}

	public String getEncryptedId() {
		return _encryptedId;
	}

	public String getFirstName() {
		return _firstName;
	}

	public String getLastName() {
		return _lastName;
	}

	public String getUserName() {
		return _userName;
	}

	/**
	 * @return Returns the companyName.
	 */
	public String getCompanyName() {
		return _companyName;
	}

	/**
	 * @return Returns the locationName.
	 */
	public String getLocationName() {
		return _locationName;
	}
	
	/**
	 * @param menuXML The new MenuXML
	 */
	public void setMenuXML(String menuXML) {
		this._menuXML = menuXML;
	}

	/**
	 * @return Returns the MenuXML.
	 */
	public String getMenuXML() {
		return _menuXML;
	}

	public void setEncryptedId(String encryptedId) {
		_encryptedId = encryptedId;
	}

	public void setFirstName(String firstName) {
		_firstName = firstName;
	}

	public void setLastName(String lastName) {
		_lastName = lastName;
	}

	public void setUserName(String userName) {
		_userName = userName;
	}

	public boolean isAdmin() {
		return _isAdmin;
	}

	public boolean isMgr() {
		return _isMgr;
	}
	
	public boolean isProjectCreator() {
		return _isProjectCreator;
	}

 	public boolean isUserCreator() {
 		return _isUserCreator;
 	}
	
	public boolean isTaskTypeCreator() {
		return _isTaskTypeCreator;
	}

    public boolean isRegisteredUser() {
        return _isRegisteredUser;
    }

	public void setAdministrator(boolean isAdmin) {
		_isAdmin = isAdmin;
	}

	public void setProjectMgr(boolean isMgr) {
		_isMgr = isMgr;
	}
	
	public void setProjectCreator(boolean isProjectCreator) {
		_isProjectCreator = isProjectCreator;
	}

	public void setUserCreator(boolean isUserCreator) {
		_isUserCreator = isUserCreator;
	}

	public void setTaskTypeCreator(boolean isTaskTypeCreator) {
		_isTaskTypeCreator = isTaskTypeCreator;
	}

	public void setRegisteredUser(boolean isRegisteredUser) {
		_isRegisteredUser = isRegisteredUser;
	}
	/**
	 * Get the profile object.
	 * @return  _profile    _profile object
	 */
	public UserProfile getProfile() {
		return _profile;
	}

	/**
	 * Get user's location id.
	 * @return  _locationId   Field _locationId
	 */
	public String getLocationId() {
		return _locationId;
	}

	/**
	 * Set user's location id.
	 * @param    id                  Field _locationId
	 */
	public void setLocationId(String id) {
		_locationId = id;
	}

	/**
	 * Get user's company id.
	 * @return  _companyId   Field _companyId
	 */
	public String getCompanyId() {
		return _companyId;
	}

	/**
	 * Set company id
	 * @param    id                  Field _companyId
	 */
	public void setCompanyId(String id) {
		_companyId = id;
	}

	public boolean isSsoAllowsUserInfoChange() {
		return _ssoAllowsUserInfoChange;
	}

	/**
	 * Depends only on the active-until date captured at construction, not on current database
	 * state.
	 */
	public boolean isActiveUser() {
		return User.isActiveUserTimestamp(_activeUntilDate);
	}
	/**
	 * get Delegate ID
	 * @return
	 */
	public String getDelegateID() {
		return _delegateID;
	}
	/**
	 * get Delegate Username
	 * @return
	 */
	public String getDelegateUsername() {
		return _delegateUsername;
	}
	/**
	 * get Delegate firstname
	 * @return
	 */
	public String getDelegateFirstname() {
		return _delegateFirstname;
	}
	/**
	 * get Delegate lastname
	 * @return
	 */
	public String getDelegateLastname() {
		return _delegateLastname;
	}
	/**
	 * Checks if the login user has active delegations to define.
	 * @return True if there are any active delegations, otherwise false
	 */
	public boolean hasActiveDelegations() {
		return _hasActiveDelegations;
	}

	/**
	 * Only the flexible admin rights are consulted here; the _isAdmin flag plays no part.
	 */
	public boolean isURIAllowedForRights(String requestURI) {
		return FlexibleAdminRight.isURIAllowedForRights(requestURI, _flexibleAdminRights);
	}

	public boolean isAdminForRight(FlexibleAdminRight flexibleAdminRight) {
		return flexibleAdminRight.isContainedIn(_flexibleAdminRights);
	}

	public boolean hasFlexibleAdminRights() {
		// False for the default empty set.
		return CollectionUtils.checkForValue(_flexibleAdminRights);
	}

	/**
	 * Returns right names as a new list; changes to the list do not touch this login's rights.
	 */
	public Collection<String> getGrantedFlexibleAdminRights() {
		return _flexibleAdminRights.stream().map(FlexibleAdminRight::name).collect(Collectors.toList());
	}
}
