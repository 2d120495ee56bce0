/*
 * Holds the search criteria for the login-tracking pages: a date window, one sort order for
 * session trackers and one for failed logins, optional user, company, location, SSO and login,
 * logout or failure-cause filters, paging, and two exclusion flags. _pageContext starts as
 * ST_CONTEXT_PARAM_VAL, with FL_CONTEXT_PARAM_VAL as the other named value. Dates and orderings
 * always hold a value, because defaults are set at construction and their setters reject null. A
 * location is kept only once a company is set, so setCompanyId must be called before
 * setLocationId.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AdvancedLoginTrackingFilter 
implements Serializable
{
	
	private static final long serialVersionUID = 691932873740799934L;
	
	public static final String ST_CONTEXT_PARAM_VAL = "session_trackers";
	public static final String FL_CONTEXT_PARAM_VAL = "failed_logins";
	
	private String _pageContext = ST_CONTEXT_PARAM_VAL;
	private Date _endDate;
	private Date _startDate;
	private ST_Ordering _sessiontracker_ordering = ST_Ordering.LOGIN_TIME_DESC;
	private FL_Ordering _faliedlogin_ordering = FL_Ordering.LOGIN_TIME_DESC;
	private String _userQuery = null;
	private String _companyId = null;
	private String _locationId = null;
	private String _ssoiid = null;
	private LoginMethod.LoginBy _loginMethod = null;
	private LoginMethod.LogoutBy _logoutMethod = null;
	private LoginMethod.LoginFailBy _loginFailCause = null;
	/**
	 * Paging values are stored as given with no range checks; the defaults ask for page 1 with 200
	 * rows.
	 */
	private int _pageSize = 200;
	private int _pageNumber = 1;
	/**
	 * Both exclusion flags start true, so callers must clear them explicitly to include those
	 * records.
	 */
	private boolean _ignoreSystemUsers = true;
	private boolean _ignoreAnonymousRecords = true;
	
    /**
     * The default window ends 30 minutes after construction and starts 30 days before that end;
     * for example, created at 12:00 on day 31, it runs from 12:30 on day 1 to 12:30 on day 31.
     */
    public AdvancedLoginTrackingFilter()
    {
        _endDate = new Date(
            new Date().getTime()+TimeUnit.MINUTES.toMillis(30));
        _startDate = new Date(
            _endDate.getTime()-TimeUnit.DAYS.toMillis(30));
    }
	
	/**
	 * Sort orders for session trackers; each constant carries a language key string returned by
	 * getLangKey.
	 */
	public enum ST_Ordering {
		USER_DESC( "LOGINTRACKING_SORT_USER_DESC" ),
		USER_ASC("LOGINTRACKING_SORT_USER_ASC" ),
		LOGIN_TIME_DESC( "LOGINTRACKING_SORT_START_DESC" ),
		LOGIN_TIME_ASC( "LOGINTRACKING_SORT_START_ASC" ),
		LOGOUT_TIME_DESC( "LOGINTRACKING_SORT_END_DESC" ),
		LOGOUT_TIME_ASC( "LOGINTRACKING_SORT_END_ASC" ),
		SSOI_DESC( "LOGINTRACKING_SORT_SSOI_DESC" ),
		SSOI_ASC( "LOGINTRACKING_SORT_SSOI_ASC" ),
		LOGIN_METHOD_DESC( "LOGINTRACKING_SORT_LOGIN_METHOD_DESC" ),
		LOGIN_METHOD_ASC( "LOGINTRACKING_SORT_LOGIN_METHOD_ASC" ),
		LOGOUT_METHOD_DESC( "LOGINTRACKING_SORT_LOGOUT_METHOD_DESC" ),
		LOGOUT_METHOD_ASC( "LOGINTRACKING_SORT_LOGOUT_METHOD_ASC" ),
		IP_ADDRESS_DESC("LOGINTRACKING_SORT_IP_ADDRESS_DESC" ),
		IP_ADDRESS_ASC("LOGINTRACKING_SORT_IP_ADDRESS_ASC" );
	
		private String _langKey;
		
		private ST_Ordering(String langKey)
		{
			_langKey = langKey;
		}
		
		public String getLangKey()
		{
			return _langKey;
		}
		
	};
	
	/**
	 * Sort orders for failed logins; the user, SSO and login-method constants reuse the same
	 * language keys as ST_Ordering, while the two time constants use failed-attempt keys.
	 */
	public enum FL_Ordering {
		USER_DESC("LOGINTRACKING_SORT_USER_DESC"),
		USER_ASC("LOGINTRACKING_SORT_USER_ASC"),
		LOGIN_TIME_DESC("LOGINTRACKING_SORT_FL_ATTEMPT_TIME_DESC"),
		LOGIN_TIME_ASC("LOGINTRACKING_SORT_FL_ATTEMPT_TIME_ASC"),
		LOGIN_FAIL_CAUSE_DESC("LOGINTRACKING_SORT_FAIL_CAUSE_DESC"),
		LOGIN_FAIL_CAUSE_ASC("LOGINTRACKING_SORT_FAIL_CAUSE_ASC" ),
		SSOI_DESC("LOGINTRACKING_SORT_SSOI_DESC"),
		SSOI_ASC("LOGINTRACKING_SORT_SSOI_ASC"),
		LOGIN_METHOD_DESC("LOGINTRACKING_SORT_LOGIN_METHOD_DESC" ),
		LOGIN_METHOD_ASC("LOGINTRACKING_SORT_LOGIN_METHOD_ASC" );
		
		private String _langKey;
		
		private FL_Ordering(String langKey)
		{
			_langKey = langKey;
		}
		
		public String getLangKey()
		{
			return _langKey;
		}
	};
	
	
	
	public Date getEndDate()
	{
		return _endDate;
	}

	/**
	 * Rejects null with IllegalArgumentException; the order of start and end is not checked here.
	 */
	public void setEndDate(Date endDate)
	{
		if (endDate == null)
			throw( new IllegalArgumentException("The end date can not be null!") );
		_endDate = endDate;
	}

	public Date getStartDate()
	{
		return _startDate;
	}

	public void setStartDate(Date startDate)
	{
		if (startDate == null)
			throw( new IllegalArgumentException("The start date can not be null!") );
		_startDate = startDate;
	}

	public ST_Ordering getSTOrdering()
	{
		return _sessiontracker_ordering;
	}
	
	public FL_Ordering getFLOrdering()
	{
		return _faliedlogin_ordering;
	}
	

	/**
	 * Like the date setters, rejects null, so getSTOrdering never returns null.
	 */
	public void setSTOrdering(ST_Ordering ordering)
	{
		if (ordering == null)
			throw (new IllegalArgumentException ("The Session Tracker ordering can not be null!") );
		_sessiontracker_ordering = ordering;
	}
	
	public void setFLOrdering(FL_Ordering ordering)
	{
		if (ordering == null)
			throw (new IllegalArgumentException ("The Failed Login ordering can not be null!") );
		_faliedlogin_ordering= ordering;
	}
	
	public String getUserQuery()
	{
		return _userQuery;
	}
	
	/**
	 * Stores the value as given, including null, which is also the default.
	 */
	public void setUserQuery(String userName)
	{
		_userQuery = userName;		
	}
	
	public String getSsoiId()
	{
		return _ssoiid;
	}
	
	public void setSsoiId(String ssoiid)
	{
		_ssoiid = ssoiid;		
	}
	
	public LoginMethod.LoginBy getLoginMethod()
	{
		return _loginMethod;
	}
	
	public void setLoginMethod(LoginMethod.LoginBy loginMethod)
	{
		_loginMethod = loginMethod;		
	}
	public LoginMethod.LogoutBy getLogoutMethod()
	{
		return _logoutMethod;
	}
	
	public void setLogoutMethod(LoginMethod.LogoutBy logoutMethod)
	{
		_logoutMethod = logoutMethod;		
	}


	public LoginMethod.LoginFailBy getLoginFailCause()
	{
		return _loginFailCause;
	}


	public void setLoginFailCause(LoginMethod.LoginFailBy loginFailCause)
	{
		_loginFailCause = loginFailCause;
	}

	public int getPageSize()
	{
		return _pageSize;
	}

	public void setPageSize(int pageSize)
	{
		_pageSize = pageSize;
	}

	public int getPageNumber()
	{
		return _pageNumber;
	}

	public void setPageNumber(int pageNumber)
	{
		_pageNumber = pageNumber;
	}
	
	public boolean ignoreAnonymousRecords()
	{
		return _ignoreAnonymousRecords;
	}
	
	public void setIgnoreAnonymousRecords(boolean ignoreAnonymousRecords)
	{
		_ignoreAnonymousRecords = ignoreAnonymousRecords;
	}
	
	public boolean ignoreSystemUsers()
	{
		return _ignoreSystemUsers;
	}
	
	public void setIgnoreSystemUsers(boolean ignoreSystemUsers )
	{
		_ignoreSystemUsers = ignoreSystemUsers;
	}
	
	public String getCompanyId()
	{
		return _companyId;
	}
	
	public void setCompanyId(String companyId)
	{
		_companyId = companyId;
	}
	
	public String getLocationId()
	{
		return _locationId;
	}
	
	/**
	 * Ignores the call while no company is set and keeps the previous location; for example,
	 * calling it before setCompanyId leaves _locationId null. Clearing the company later does not
	 * clear a location that was already set.
	 */
	public void setLocationId(String locationId )
	{
		if(null == _companyId)
			return;
		
		_locationId = locationId;
	}
	
	public String getPageContext()
	{
		return _pageContext;
	}
	
	/**
	 * Values that StringUtils.checkForValue rejects are ignored, so the context keeps its prior
	 * value, initially ST_CONTEXT_PARAM_VAL.
	 */
	public void setPageContext(String val )
	{
		if(!StringUtils.checkForValue(val) )
			return;
		
		_pageContext = val;
	}
}
