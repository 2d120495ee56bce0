/*
 * Holds one login session: the user, SSO id, client IP address, login and logout times and
 * methods, and a snapshot of license usage counts taken from a LicenseMgr when the session is
 * built. The session and ID setters set the inherited _Modified flag, while the license count
 * setters do not. The SSO id is stored as null when absent or equal to either of two fixed IDs,
 * and in that case getSSOID returns one of those fixed IDs, chosen by whether the from ID is in
 * IdGenerator's ID format. Equality rests only on the object ID, compared ignoring case.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.license.ConcurrentLicenseMgr;
import com.dorviza.webcenter.license.LicenseMgr;
import com.dorviza.webcenter.license.NamedUserLicenseMgr;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.IdGenerator;

import jakarta.annotation.Nullable;

import java.sql.Timestamp;
import java.util.Objects;
import java.util.logging.Logger;

/**
 * Session tracker object. This tracks the (n)users
 * currently in one of the n-tier applications.
 */
public class SessionTracker extends BaseObject implements java.io.Serializable
{
	private static final long serialVersionUID = -8474238488382287827L;


	private String			_userId;
	private String			_ssoiid;
	private Timestamp		_loginTime;
	private Timestamp		_logoutTime;
	private LoginMethod.LoginBy			_loginMethod;
	private LoginMethod.LogoutBy		_logoutMethod;
	private String			_ipAddress;
	private int				_editorLicInUse = 0;
	private int				_concurrentLicInUse = 0; 
	private int				_powerLicInUse = 0; 
	private int				_existingSDKSessions = 0;
	private int				_existingAdminPMUsers = 0;
	private int				_existingRegularUsers = 0;
	private int				_existingProjectCreatorUsers = 0;
	private String _fromID = null;

	private static final Logger _logger = LogMgr.getLogger(SessionTracker.class);


	/**
	 * The no-argument form leaves every string and time null and every count zero.
	 */
	public SessionTracker()
	{
	}


	public SessionTracker(String userId, String ssoiid, String ipAddress, LoginMethod.LoginBy loginMethod, LicenseMgr licenseMgr)
	{
		// userId, ipAddress and loginMethod are required, and ssoiid may be null and is stored as
		// given. licenseMgr must be a ConcurrentLicenseMgr or a NamedUserLicenseMgr, since other
		// types fail the cast below and null fails on the first method call.
		if(userId == null || ipAddress == null || loginMethod == null)
		{
			IllegalArgumentException ex = new IllegalArgumentException("userId, ipAdress, or loginMethod can not be null.");
			_logger.logp(java.util.logging.Level.SEVERE, "SessionTracker", "constructor", ex.getMessage(), ex);
			throw ex;
		}

		_userId = userId;
		_ipAddress = ipAddress;
		_loginMethod = loginMethod;
		_loginTime = new Timestamp(System.currentTimeMillis());
		_ssoiid = ssoiid;
		// A concurrent manager fills the editor, concurrent and power counts and leaves the three
		// named-user counts at zero, and a named-user manager does the reverse; the SDK session
		// count is read from either.
		if(licenseMgr instanceof ConcurrentLicenseMgr)
		{
			ConcurrentLicenseMgr mgr = (ConcurrentLicenseMgr)licenseMgr; 
			_editorLicInUse = mgr.getNrEditorLicsInUse();
			_concurrentLicInUse = mgr.getNrConcurrentLicsInUse();
			_powerLicInUse = mgr.getNrPowerLicsInUse();
	
		}
		else
		{
			_existingAdminPMUsers = ((NamedUserLicenseMgr)licenseMgr).getNrAdminPMUsers();
			_existingRegularUsers = ((NamedUserLicenseMgr)licenseMgr).getNrRegularUsers();
			_existingProjectCreatorUsers = ((NamedUserLicenseMgr)licenseMgr).getNrProjectCreatorUsers();
		}
		_existingSDKSessions = licenseMgr.getNrSDKSessions();
		_logoutTime = null;
		// A newly built tracker counts as modified.
		_Modified = true;
	}


	@Override
	public void clear()
	{
		super.clear();
		// clear leaves userId and ipAddress as empty strings rather than null and sets every count
		// back to zero.
		_userId = "";
		_ssoiid = null;
		_ipAddress = "";
		_loginMethod = null;
		_loginTime = null;
		_logoutTime = null;
		_editorLicInUse = 0;
		_concurrentLicInUse = 0; 
		_powerLicInUse = 0; 
		_existingSDKSessions = 0;
		_existingAdminPMUsers = 0;
		_existingRegularUsers = 0;
		_existingProjectCreatorUsers = 0;
	}


	public String getUserId()
	{
		return _userId;
	}


	public void setUserId(String _userId)
	{
		this._userId = _userId;
		_Modified = true;
	}

	public String getSSOID()
	{
		// An absent stored value yields a fixed ID instead of null. For example, with _ssoiid null
		// and a from ID that IdGenerator.isIDFormat accepts, the result is 00001_0000000002, and
		// otherwise it is 00001_0000000001.
		if (!StringUtils.checkForValue(_ssoiid)) {
			if (IdGenerator.isIDFormat(getFromID())) {
				return "00001_0000000002";
			} else {
				return "00001_0000000001";
			}
		}
		return _ssoiid;
	}
	
	/**
	 * Returns the raw stored value, which is null whenever getSSOID would substitute a fixed ID.
	 */
	public String writeSSOIDValue() {
		return _ssoiid;
	}

	public void setSSOID(String ssoid)
	{
		// null is rejected here, but an empty string passes through and loadSSOIDValue stores it
		// as null.
		if(ssoid == null)
		{
			IllegalArgumentException ex = new IllegalArgumentException("ssoiid can not be null.");
			_logger.logp(java.util.logging.Level.SEVERE, "SessionTracker", "setSsoiid", ex.getMessage(), ex);
			throw ex;
		}
		loadSSOIDValue(ssoid);
		
	}
	
	public void loadSSOIDValue(@Nullable String ssoid) {
		// Because both fixed IDs are folded back to null, a value read from getSSOID and loaded
		// again is stored as null, not as the fixed ID. _Modified is set only when this normalised
		// value differs from the stored one.
		if (!StringUtils.checkForValue(ssoid) || "00001_0000000002".equals(ssoid) || "00001_0000000001".equals(ssoid)) {
			ssoid = null;
		}
		if (!Objects.equals(_ssoiid, ssoid)) {
			_Modified = true;
		}
		_ssoiid = ssoid;
	}
	
	

	public Timestamp getLoginTime()
	{
		return _loginTime;
	}


	public void setLoginTime(Timestamp loginTime)
	{
		if(loginTime == null)
		{
			IllegalArgumentException ex = new IllegalArgumentException("loginTime can not be null.");
			_logger.logp(java.util.logging.Level.SEVERE, "SessionTracker", "setLoginTime", ex.getMessage(), ex);
			throw ex;
		}

		_loginTime = loginTime;
		_Modified = true;
	}


	public Timestamp getLogoutTime()
	{
		return _logoutTime;
	}


	public void setLogoutTime(Timestamp logoutTime)
	{
		// Unlike the other session setters, this one accepts null, which clears the logout time.
		_logoutTime = logoutTime;
		_Modified = true;
	}


	public LoginMethod.LoginBy getLoginMethod()
	{
		return _loginMethod;
	}


	public void setLoginMethod(LoginMethod.LoginBy loginMethod)
	{
		if(loginMethod == null)
		{
			IllegalArgumentException ex = new IllegalArgumentException("loginMethod can not be null.");
			_logger.logp(java.util.logging.Level.SEVERE, "SessionTracker", "setLoginMethod", ex.getMessage(), ex);
			throw ex;
		}

		_loginMethod = loginMethod;
		_Modified = true;
	}


	public LoginMethod.LogoutBy getLogoutMethod()
	{
		return _logoutMethod;
	}


	public void setLogoutMethod(LoginMethod.LogoutBy logoutMethod)
	{
		if(logoutMethod == null)
		{
			IllegalArgumentException ex = new IllegalArgumentException("logoutMethod can not be null.");
			_logger.logp(java.util.logging.Level.SEVERE, "SessionTracker", "setLogoutMethod", ex.getMessage(), ex);
			throw ex;
		}

		_logoutMethod = logoutMethod;
		_Modified = true;
	}

	public String getIPAddress()
	{
		return _ipAddress;
	}


	public void setIPAddress(String ipAddress)
	{
		if(ipAddress == null)
		{
			IllegalArgumentException ex = new IllegalArgumentException("ipAddress can not be null.");
			_logger.logp(java.util.logging.Level.SEVERE, "SessionTracker", "setIpAddress", ex.getMessage(), ex);
			throw ex;
		}

		_ipAddress = ipAddress;
		_Modified = true;
	}


	public int getEditorLicInUse()
	{
		return _editorLicInUse;
	}


	public void setEditorLicInUse(int editorLicInUse)
	{
		this._editorLicInUse = editorLicInUse;
	}

	public int getConcurrentLicInUse()
	{
		return _concurrentLicInUse;
	}


	public void setConcurrentLicInUse(int concurrentLicInUse)
	{
		this._concurrentLicInUse = concurrentLicInUse;
	}

	
	public int getPowerLicInUse()
	{
		return _powerLicInUse;
	}

	
	public void setPowerLicInUse(int powerLicInUse)
	{
		this._powerLicInUse = powerLicInUse;
	}
	public int getSDKSessions()
	{
		return _existingSDKSessions;
	}

	public void setSDKSessions(int sessionsInUse)
	{
		this._existingSDKSessions = sessionsInUse;
	}
	
	public int getAdminPMUsers()
	{
		return _existingAdminPMUsers;
	}


	public void setAdminPMUsers(int adminPMUsers)
	{
		this._existingAdminPMUsers= adminPMUsers;
	}

	public int getProjectCreatorUsers()
	{
		return _existingProjectCreatorUsers;
	}


	public void setProjectCreatorUsers(int projectCreatorUsers)
	{
		this._existingProjectCreatorUsers = projectCreatorUsers;
	}

	public int getRegularUsers()
	{
		return _existingRegularUsers;
	}
	

	public void setRegularUsers(int regularUsers)
	{
		this._existingRegularUsers = regularUsers;
	}

	
	@Override
	public boolean equals(Object o)
	{
		if(o == this)
		{
			return true;
		}
		else if(o == null || o.getClass() != getClass())
		{
			return false;
		}
		else
		{
			SessionTracker obj = (SessionTracker)o;

			// Two trackers with the same object ID are equal even when their user, times or counts
			// differ.
			if(! getObjectID().equalsIgnoreCase(obj.getObjectID()))
			{
				return false;
			}

			return true;
		}
	}

	/**
	 * Marks the tracker modified only when the value actually changes; the from ID also decides
	 * which fixed ID getSSOID returns.
	 */
	public void setFromID(String fromID) {
		if (!Objects.equals(fromID,_fromID)) {
			this._fromID = fromID;
			_Modified = true;
		}
	}
	
	public String getFromID() {
		return this._fromID;
	}

}
