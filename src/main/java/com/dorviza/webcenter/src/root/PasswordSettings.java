/*
 * Holds password policy settings with change tracking, validates policy values and checks
 * candidate passwords against them. Several settings are kept as strings and read through getters:
 * "1" turns approval password or alternative password on, "0" turns complex passwords off, and the
 * failed-login count and its enabled flag are parsed from their text. Most setters raise _Modified
 * when they store a value, and the range-checked setters throw WebCenterRemoteException for
 * out-of-range input. clear resets every field to its default, copy takes another instance's
 * state, and compareTo tests whether two policies are equal. Both checkPassword overloads run the
 * same implementation, one with a user and one without.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.wcr.sso.mgmt.LoginErrorTags;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Objects;
import java.util.Optional;

public class PasswordSettings implements Serializable
{
    /**
     * Each constant's int value equals its declaration position, and parseFromInt relies on that
     * by indexing the array. For example, 2 gives JUST_ONCE, and 3 or -1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public enum RequireUserNameRetype
    {
        NO(0), ALWAYS(1) , JUST_ONCE(2);
        /**
         * values() builds a new array on every call, so it is built once here and reused by
         * parseFromInt.
         */
        private static final RequireUserNameRetype[] values = values();
        public static RequireUserNameRetype parseFromInt(int i) { return values[i]; }
        private int intValue; 
        
        private RequireUserNameRetype(int i)
        {
            intValue = i;
        }
        
        public int getIntValue()
        {
            return intValue;
        }
    }
	private static final long serialVersionUID = -1528842531799918447L;
	public static final int MINIMUM_COMPLEX_PASSWORD_CHARS_DEFAULT  = 8;
	public static final int MINIMUM_COMPLEX_PASSWORD_MIN  = 6;
	public static final int MINIMUM_COMPLEX_PASSWORD_MAX  = 16;
	public static final int ENFORCED_HISTORY_MIN = 1;
	public static final int ENFORCED_HISTORY_MAX = 20;
	
	protected boolean	_Modified = false;
	protected boolean	_Deleted = false;
	protected boolean	_Loaded = false;
	protected Timestamp _modTimeStamp = new Timestamp(System.currentTimeMillis());

    protected boolean   _EnforcedPasswordModified = false;
	
	protected boolean 	_signatureAutocompleteEnabled = true;
	
    /**
     * An empty string means "not set". The string setters ignore empty or null input, so only
     * clear() can put these fields back to empty.
     */
    protected String _MaxPasswordAgeDays = "";
    protected String _ComplexPasswordsRequired = "";
    protected String _ApprovalPasswordRequired = "";
    protected String _AllowAlternativePassword = "";
    protected String _MaxConsecutiveFailedLogins = "";
    protected String _MaxConsecutiveFailedLoginsEnabled = "";
    
	protected int _minimumPasswordLength = MINIMUM_COMPLEX_PASSWORD_CHARS_DEFAULT;
	/**
	 * -1 is reachable only through the default, clear() or copy, because
	 * setEnforcedPasswordHistory accepts only 1 to 20.
	 */
	protected int _enforcedPasswordHistory = -1;
    private RequireUserNameRetype _requireUserNameRetype = RequireUserNameRetype.NO;
    
	public void clear(){
		_Modified = false;
		_EnforcedPasswordModified = false;
		_signatureAutocompleteEnabled = true;
		_Deleted = false;
		_Loaded = false;
		_modTimeStamp = new Timestamp(System.currentTimeMillis());

        _MaxPasswordAgeDays = "";
        _ComplexPasswordsRequired = "";
        _ApprovalPasswordRequired = "";
        _AllowAlternativePassword = "";
        _MaxConsecutiveFailedLogins = "";
        _MaxConsecutiveFailedLoginsEnabled = "";
        
        _minimumPasswordLength = MINIMUM_COMPLEX_PASSWORD_CHARS_DEFAULT;
        _enforcedPasswordHistory = -1;
        _requireUserNameRetype = RequireUserNameRetype.NO;
	}
	
	/**
	 * -1 lies below MINIMUM_COMPLEX_PASSWORD_MIN, so setMinimumPasswordLength could never store
	 * it. With -1, the length check in checkPasswordImplementation passes for any password.
	 */
	public void resetMinimumPasswordLength(){
		_minimumPasswordLength = -1;
	}
	
	public void copy(PasswordSettings settings){
			// Order matters here: setModified copies the source flag, but setDeleted then forces
			// _Modified to true whenever the deleted state differs. The copy can therefore end up
			// modified even when the source was not.
			setModified(settings._Modified);
			setDeleted(settings._Deleted);
			setLoaded(settings._Loaded);
			setModTimeStamp(settings._modTimeStamp);
			setEnforcedPasswordModified(settings.getEnforcedPasswordModified());
			
	        _MaxPasswordAgeDays = settings.getMaxPasswordAgeDays();
	        _ComplexPasswordsRequired = settings.getComplexPasswordsRequired();
	        _ApprovalPasswordRequired = settings.getApprovalPasswordRequired();
	        _AllowAlternativePassword = settings.getAllowAlternativePassword();
	        // The failed-login count is copied as stored; the enabled flag is rebuilt from its
	        // parsed getter.
	        _MaxConsecutiveFailedLogins = settings._MaxConsecutiveFailedLogins;
	        _MaxConsecutiveFailedLoginsEnabled = Boolean.toString(settings.isMaxConsecutiveFailedLoginsEnabled());
			
	        _minimumPasswordLength            = settings.getMinimumPasswordLength();
			_enforcedPasswordHistory       = settings.getEnforcedPasswordHistory();
			_requireUserNameRetype         = settings.getRequireUserNameRetype();
	}

	 /**
	 * @return the _modTimeStamp
	 */
	public Timestamp getModTimeStamp()
	{
		return _modTimeStamp;
	}

	/**
	 * @param modTimeStamp the modTimeStamp to set
	 */
	public void setModTimeStamp(Timestamp modTimeStamp)
	{
		this._modTimeStamp = modTimeStamp;
	}

	public boolean isModified(){
		return _Modified;
	}

	public boolean isLoaded()
	{
		return _Loaded;
	}

	public void setLoaded(boolean loaded)
	{
		_Loaded = loaded;
	}
	
	public void setDeleted(boolean newDeleted){
		// _Modified is raised only on a real change, so setting the same value again leaves it
		// untouched.
		if (newDeleted!=_Deleted)
		{
			_Deleted = newDeleted;
			_Modified = true;
		}
	}
	
	public boolean isDeleted()
	{
		return _Deleted;
	}
	
    public void setModified(boolean val)
    {
    	_Modified = val;
    }
    
    
    
    
    
    /**
     * The int maps by position through parseFromInt, and unlike most setters this one does not set
     * _Modified.
     */
    public void setRequireUserNameRetype(int intvalue)
    {
        final RequireUserNameRetype retype = RequireUserNameRetype.parseFromInt(intvalue);
        _requireUserNameRetype = retype;
    }
    
    public RequireUserNameRetype getRequireUserNameRetype()
    {
        return _requireUserNameRetype;
    }
	
    public void setSignatureAutoCompleteEnabled(boolean val)
    {
        _signatureAutocompleteEnabled = val;
    }
    
    public boolean isSignatureAutoCompleteEnabled()
    {
        return _signatureAutocompleteEnabled;
    }
    
    /**
     * Tests equality and gives no ordering. Text settings are compared ignoring case, and the
     * modified, loaded, timestamp, signature-autocomplete and enforced-history-modified flags are
     * not compared. It calls getMaxConsecutiveFailedLogins on both sides, so it throws when either
     * count is unset, for example "".
     */
    public boolean compareTo(PasswordSettings profDefault)
	{
		return ((profDefault.isDeleted()==_Deleted)
				&& (_MaxPasswordAgeDays.equalsIgnoreCase(profDefault.getMaxPasswordAgeDays()))
				&& (_ComplexPasswordsRequired.equalsIgnoreCase(profDefault.getComplexPasswordsRequired()))
				&& (_ApprovalPasswordRequired.equalsIgnoreCase(profDefault.getApprovalPasswordRequired()))
				&& (_AllowAlternativePassword.equalsIgnoreCase(profDefault.getAllowAlternativePassword()))
                && (getMaxConsecutiveFailedLogins() == profDefault.getMaxConsecutiveFailedLogins())
                && (isMaxConsecutiveFailedLoginsEnabled() == profDefault.isMaxConsecutiveFailedLoginsEnabled())
				&& (_minimumPasswordLength == profDefault.getMinimumPasswordLength())
				&& (_enforcedPasswordHistory == profDefault.getEnforcedPasswordHistory())
				&& (_requireUserNameRetype == profDefault.getRequireUserNameRetype()));
	}

    public String getComplexPasswordsRequired()
    {
        return _ComplexPasswordsRequired;
    }

    public String getMaxPasswordAgeDays()
    {
        return _MaxPasswordAgeDays;
    }

    
    public String getApprovalPasswordRequired()
    {
        return _ApprovalPasswordRequired;
    }
    
    public String getAllowAlternativePassword()
    {
        return _AllowAlternativePassword;
    }
    
    public boolean isApprovalPasswordRequired()
    {
    	// Only "1" counts as enabled, so "", "true" or "yes" all give false.
    	return (_ApprovalPasswordRequired != null && _ApprovalPasswordRequired.equalsIgnoreCase("1"));
    }
    
    public boolean isAlternativePasswordAllowed()
    {
    	return (_AllowAlternativePassword != null && _AllowAlternativePassword.equalsIgnoreCase("1"));
    }

	public void setComplexPasswordsRequired(String complexPasswordsRequired)
	{
		if (!StringUtils.checkForValue(complexPasswordsRequired))
		{
			return;
		}
		// Unlike the other string setters below, this one raises _Modified only when the value
		// actually changes.
		if (!Objects.equals(_ComplexPasswordsRequired, complexPasswordsRequired)) {
			_ComplexPasswordsRequired = complexPasswordsRequired;
			_Modified = true;
		}
	}

	public void setApprovalPasswordRequired(String approvalPasswordRequired)
	{
		if ((null == approvalPasswordRequired) || (approvalPasswordRequired.length() == 0))
		{
			return;
		}
		// Any non-empty value is stored and raises _Modified, even when it equals the current
		// value.
		_ApprovalPasswordRequired = approvalPasswordRequired;
		_Modified = true;
	}

	public void setAllowAlternativePassword(String allowAlternativePassword)
	{
		if ((null == allowAlternativePassword) || (allowAlternativePassword.length() == 0))
		{
			return;
		}
		_AllowAlternativePassword = allowAlternativePassword;
		_Modified = true;
	}
    
    public void setMaxPasswordAgeDays(String maxPasswordAgeDays)
    {
        if ((null == maxPasswordAgeDays) || (maxPasswordAgeDays.length() == 0))
        {
            return;
        }
        _MaxPasswordAgeDays = maxPasswordAgeDays;
        _Modified = true;
    }

    public int getMaxConsecutiveFailedLogins()
    {
        try
        {
            // The default "" and any non-numeric text make parseInt fail, and that failure is
            // rethrown as WebCenterRemoteException.
            return Integer.parseInt(_MaxConsecutiveFailedLogins);
        } catch (NumberFormatException e)
        {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, e.getMessage(), e);
        }
    }
    
	public void setMaxConsecutiveFailedLogins(int maxConsecutiveFailedLogins)
	{
        _Modified = true;
        _MaxConsecutiveFailedLogins = Integer.toString(maxConsecutiveFailedLogins);
    }

    public boolean isMaxConsecutiveFailedLoginsEnabled()
    {
           // parseBoolean gives true only for "true" in any case, so the default "" or a value
           // such as "1" reads as disabled.
           return Boolean.parseBoolean(_MaxConsecutiveFailedLoginsEnabled);
    }

    public void setMaxConsecutiveFailedLoginsEnabled(boolean maxConsecutiveFailedLoginsEnabled)
    {
        _Modified = true;
        _MaxConsecutiveFailedLoginsEnabled = Boolean.toString(maxConsecutiveFailedLoginsEnabled);
    }
    
	/**
	 * set the minimum password length
	 * 
	 * @param length the required number of characters for a password
	 */
	public void setMinimumPasswordLength(int length)
	{
		// The accepted range is 6 to 16 inclusive. For example, 5 throws and 16 is stored.
		if ((length < MINIMUM_COMPLEX_PASSWORD_MIN) || (length > MINIMUM_COMPLEX_PASSWORD_MAX))
		{
			throw new WebCenterRemoteException(LoginErrorTags.INVALIDPASSWORDLENGTH);
		}
		if (length != _minimumPasswordLength)
		{
			_Modified = true;
			_minimumPasswordLength = length;
		}
	}

	/**
	 * get the minimum password length
	 * 
	 * @return int the required number of characters for a password
	 */
	public int getMinimumPasswordLength()
	{
		return _minimumPasswordLength;
	}

	/**
	 * set the number of different passwords
	 * 
	 * @param amount the amount of different passwords that need to be provided before any one password can be used at a particular user/login event
	 */
	public void setEnforcedPasswordHistory(int amount)
	{
		// The accepted range is 1 to 20 inclusive. A real change raises both _Modified and
		// _EnforcedPasswordModified, and setEnforcedPasswordModified, copy or clear can reset the
		// second flag on its own.
		if ((amount < ENFORCED_HISTORY_MIN) || (amount > ENFORCED_HISTORY_MAX))
		{
			throw new WebCenterRemoteException(LoginErrorTags.INVALIDUNIQUEPASSWORDS);
		}
		if (amount != _enforcedPasswordHistory)
		{
			_Modified = true;
			_enforcedPasswordHistory = amount;
            _EnforcedPasswordModified = true;
		}
	}

    public boolean getEnforcedPasswordModified()
    {
        return _EnforcedPasswordModified;
    }

    public void setEnforcedPasswordModified(boolean modified)
    {
        _EnforcedPasswordModified = modified;
    }
	
	/**
	 * get the number of different passwords
	 * 
	 * @return int the amount of different passwords that need to be provided before any one password can be used at a particular user/login event
	 */
	public int getEnforcedPasswordHistory()
	{
		return _enforcedPasswordHistory;
	}
	
    public boolean isComplexPasswordRequired()
    {
    	String complexRequired = getComplexPasswordsRequired();
    	// Complexity is off only for "0". The default "" counts as required, so a freshly cleared
    	// instance enforces all the checks below.
    	return (!complexRequired.equalsIgnoreCase("0"));
    }
    
    
	// Check whether the password matches one of the password requirements.
	// If one of the requirements fails, return false.
	public boolean checkPassword(User user, String password) {
		// Optional.of throws NullPointerException when user is null, so callers with no user must
		// use the one-argument overload.
		return checkPasswordImplementation( Optional.of(user), password );
	}
	
	// Method to check if the given password is valid when there is no user name to consider, password syntax checks only 
	public boolean checkPassword(String password) {
		return checkPasswordImplementation( Optional.empty(), password );
	}
	
	private boolean checkPasswordImplementation( Optional<User> userOpt, String password ) {
		if (password == null)
			return false;
		
		// empty
		if (password.trim().length() == 0) {
			return false;
		}
	    // Only the space character is checked here, so a leading tab passes. This rule holds even
	    // when complexity is off.
	    if (org.apache.commons.lang3.StringUtils.startsWith(password, " ") || org.apache.commons.lang3.StringUtils.endsWith(password, " ")) {
	    	return false;
	    }
	    
	    // With complexity off, a password only has to be non-null, non-blank and free of leading
	    // or trailing spaces.
	    if (!isComplexPasswordRequired()) {
	    	return true;
	    }
	    
		// The length is counted in UTF-16 chars against the stored minimum, which is -1 after
		// resetMinimumPasswordLength.
		if (password.length() < _minimumPasswordLength) {
			return false;
		}

		String uppercasePassword = password.toUpperCase(); 
		
		if ( userOpt.isPresent() ) {
			User user = userOpt.get();
			
			if (password.contains(user.getName())) {
				return false;
			}
			// The upper-case comparison catches the user name in any casing, for example "Alice"
			// inside "xxALICE9!". The first-name and last-name checks below follow the same
			// pattern and are skipped when the name is null or empty.
			if (uppercasePassword.contains(user.getName().toUpperCase())) {
				return false;
			}
			// first name and lastname should not be contained into password
			String firstName = user.getFirstName();
			if (firstName != null && firstName.length() > 0) {
				if (password.contains(firstName)) {
					return false;
				}
				if (uppercasePassword.contains(firstName.toUpperCase())) {
					return false;
				}
			}
			String lastName = user.getLastName();
			if (lastName != null && lastName.length() > 0) {
				if (password.contains(lastName)) {
					return false;
				}
				if (uppercasePassword.contains(lastName.toUpperCase())) {
					return false;
				}
			}
		}
		
		// Check if it has at least 3 of the 4 character classes.
		int match = 0;
		// There are four classes: upper case, lower case, digit, and anything else except
		// underscore, because the last pattern excludes "_". For example, "Abcdefg1" scores 3 and
		// passes, while "abcdef_1" scores 2 and fails. Non-ASCII letters count in the last class.
		if (password.matches(".*[A-Z].*"))
			match++;
		if (password.matches(".*[a-z].*"))
			match++;
		if (password.matches(".*[0-9].*"))
			match++;
		if (password.matches(".*[^a-zA-Z_0-9].*"))
			match++;
		if (match < 3)
			return false;

		return true;
	}
}
