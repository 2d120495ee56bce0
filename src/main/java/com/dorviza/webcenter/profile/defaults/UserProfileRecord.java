/*
 * Holds one user profile row: a user ID and user name with a single profile name and value, all
 * defaulting to empty strings. The setters for ID, profile name and value ignore null and ignore
 * changes that differ only in case. They set the inherited _Modified flag only when the stored
 * value really changes. clear, copy and compareTo extend the BaseObject versions with these four
 * fields.
 */
package com.dorviza.webcenter.profile.defaults;

import com.dorviza.webcenter.src.root.BaseObject;

/**
 *
 * represents a user profile record. this is a singular value relevant to an individual user  
 * 
 */


public class UserProfileRecord extends BaseObject
{

   	protected String			_UserID = "";
   	protected String			_UserName = "";
  	protected String			_ProfileName = "";
  	protected String			_ProfileValue = "";

    
	public void clear()
	{
		super.clear();
		_UserID = "";
		_UserName = "";
		_ProfileName = "";
		_ProfileValue = "";
	} // UserProfileRecord::clear

	
	public void copy(UserProfileRecord profile)
	{
		super.copy(profile);
		_UserID = profile.getUserID();
		_UserName = profile.getUserName();
		_ProfileName = profile.getProfileName();
		_ProfileValue = profile.getProfileValue();
	} // UserProfileRecord::copy
    

	public boolean isModified()
	{
		return _Modified;
	} // UserProfileRecord::isModified
	
    
	/**
	 * Returns true only when the base comparison passes and all four fields match ignoring case,
	 * so a profile value of ABC equals abc.
	 */
	public boolean compareTo(UserProfileRecord profile)
	{
		boolean retval = false;

		retval = super.compareTo(profile);

		if (retval)
		{
			retval = (0 == _UserID.compareToIgnoreCase(profile.getUserID()) &&
						0 == _UserName.compareToIgnoreCase(profile.getUserName()) &&
						0 == _ProfileName.compareToIgnoreCase(profile.getProfileName()) &&
						0 == _ProfileValue.compareToIgnoreCase(profile.getProfileValue()));
		}
		return retval;
	} // UserProfileRecord::compareTo

	
	public String getProfileName()
	{
		return _ProfileName;
	} // UserProfileRecord::getProfileName
	

	public String getProfileValue()
	{
		return _ProfileValue;
	} // UserProfileRecord::getProfileValue

	
	public String getUserID()
	{
		return _UserID;
	} // UserProfileRecord::getUserID

	
	public String getUserName()
	{
		return _UserName;
	} // UserProfileRecord::getUserName


	public void setProfileName(String profileName)
	{
		if (null == profileName)
			return;

			// The check ignores case: setting Theme on a record holding theme keeps theme and
			// leaves _Modified unchanged.
			if (0 != profileName.compareToIgnoreCase(_ProfileName))
		{
			_ProfileName = profileName;
			_Modified = true;
		}
	} // UserProfileRecord::setProfileName

    
	public void setProfileValue(String profileValue)
	{
		if (null == profileValue)
			return;

		if (0 != profileValue.compareToIgnoreCase(_ProfileValue))
		{
			_ProfileValue = profileValue;
			_Modified = true;
		}
	} // UserProfileRecord::setProfileValue
	

    public void setUserID(String userID)
   	{
   		if (null == userID)
   			return;

  		if (0 != userID.compareToIgnoreCase(_UserID))
   		{
   			_UserID = userID;
   			_Modified = true;
   		}
   	} // UserProfileRecord::setUserID

    
    public void setUserName(String userName)
   	{
   		// Stores the argument as given, with no null check or case comparison, and leaves
   		// _Modified as it was.
   		_UserName = userName;
   	} // UserProfileRecord::setUserName

    
} // UserProfileRecord class
