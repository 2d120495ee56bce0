package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;
import java.util.Objects;
import java.util.Vector;

/**
 * Links a user to a location and its company, with the user and location names copied alongside
 * for display.
 */
public class MgrCompanyVis extends BaseObject implements Serializable
{
public static final String EMPTY_LOCATION = "EMPTY_LOCATION";
protected String _UserID = "";
protected String _LocationID = "";
	protected String 	_UserName = "";
	protected String 	_UserLastName = "";
	protected String 	_UserFirstName = "";
	protected String 	_LocationName = "";
	protected String 	_CompanyID = "";
	
	public void copy ( MgrCompanyVis mgrCompVis )
	{
		super.copy(mgrCompVis);
		
		_UserID = mgrCompVis.getUserID();
		_LocationID = mgrCompVis.getLocationID();		
		_UserName = mgrCompVis.getUserName();
		_UserLastName = mgrCompVis.getUserLastName();
		_UserFirstName = mgrCompVis.getUserFirstName();
		_LocationName = mgrCompVis.getLocationName();
		_CompanyID = mgrCompVis.getCompanyID();
	}

public void clear()
{
	super.clear();
	_UserID = "";
	_LocationID = "";
	_UserName = "";
	_UserLastName = "";
	_UserFirstName = "";
	_LocationName = "";
	_CompanyID = "";
}

	/**
	 * Get the value for the UserID.
	 * @return Value of the UserID.
	 */
	public String getUserID()
	{
		return _UserID;
	}

	/**
	 * Set the value for the UserID.
	 * @param newID new value for the UserID.
	 */
public void setUserID(String newID)
	{
		if ( (newID != null ) && (newID.compareTo(_UserID) != 0) )
		{
			_UserID = newID;

			_Modified = true;
		}
	}

	/**
	 * Get the value for the LocationID.
	 * @return Value of the LocationID.
	 */
	public String getLocationID()
	{
	// An empty location id is reported as null, so callers never see "".
	if ( (_LocationID != null) && (_LocationID.length( ) != 0) )
	{
		return _LocationID;
		}
		else
		{
			return null;
		}
	}

/**
 * Set the value for the LocationID.
 * @param newID new value for the LocationID.
 */
public void setLocationID(String newID)
{
	// An empty string is stored as null, so after this call the field may be null rather than "".
	if ( (newID != null) && (newID.length( ) == 0) )
	{
		newID = null;
	}
	if ( ((newID == null ) && (_LocationID != null))
		 || ((newID != null) && !newID.equals(_LocationID)) )
	{
		_LocationID = newID;

		_Modified = true;
	}
}

public boolean compareTo(MgrCompanyVis record)
{
	boolean retval = false;
	retval = super.compareTo( record);

	if ( retval )
	{
		retval = Objects.equals( getLocationID(), record.getLocationID() )
			&& (0 == _UserID.compareTo( record.getUserID()) );
	}
	return retval;
}

	/**
	 * Get the value for the LocationName.
	 * @return Value of the LocationName.
	 */
	public String getLocationName()
	{
		return _LocationName;
	}
	
	/**
	 * Get the value for the UserName.
	 * @return Value of the UserName.
	 */
	public String getUserName()
	{
		return _UserName;
	}
	
	/**
	 * Set the value for the LocationName.
	 * @param newLocationName new value for the LocationName.
	 */
	public void setLocationName(String newLocationName)
	{
		if (	(newLocationName != null)
			&& (newLocationName.compareTo(_LocationName) != 0) )
		{
			_LocationName = newLocationName;
			
			_Modified = true; 
		}
	}
	
	/**
	 * Set the value for the UserName.
	 * @param newUserName new value for the UserName.
	 */
	public void setUserName(String newUserName)
	{
		if (	(newUserName != null)
			&& (newUserName.compareTo(_UserName) != 0) )
		{
			_UserName = newUserName;
			
			_Modified = true; 
		}
	}
	
	/**
	 * Get the value for the UserLastName.
	 * @return Value of the UserLastName.
	 */
	public String getUserLastName()
	{
		return _UserLastName;
	}
	
	/**
	 * Set the value for the UserLastName.
	 * @param newUserName new value for the UserLastName.
	 */
	public void setUserLastName(String newUserName)
	{
		if (	(newUserName != null)
			&& (newUserName.compareTo(_UserLastName) != 0) )
		{
			_UserLastName = newUserName;
			
			_Modified = true; 
		}
	}
	
	/**
	 * Get the value for the UserFirstName.
	 * @return Value of the UserFirstName.
	 */
	public String getUserFirstName()
	{
		return _UserFirstName;
	}
	
	/**
	 * Set the value for the UserFirstName.
	 * @param newUserName new value for the UserFirstName.
	 */
	public void setUserFirstName(String newUserName)
	{
		if (	(newUserName != null)
			&& (newUserName.compareTo(_UserFirstName) != 0) )
		{
			_UserFirstName = newUserName;
			
			_Modified = true; 
		}
	}
	
	/**
	 * Get the value for the CompanyID.
	 * @return Value of the CompanyID.
	 */
	public String getCompanyID()
	{
		return _CompanyID;
	}
	
	/**
	 * Set the value for the CompanyID.
	 * @param newCompanyID new value for the CompanyID.
	 */
	public void setCompanyID(String newCompanyID)
	{
		if (	(newCompanyID != null)
			&& (newCompanyID.compareTo(_CompanyID) != 0) )
		{
			_CompanyID = newCompanyID;
			
			_Modified = true; 
		}
	}
	
/**
 * Does nothing when user is null. When location is null, the location id is cleared and the name
 * set to "". Because setCompanyID ignores null, the old company id is kept.
 */
public void fillFromUserAndLocation (User user, Location location)
{
	if (user != null)
	{
		setUserID(user.getObjectID());
		setUserName(user.getName());
		setUserLastName(user.getLastName());
		setUserFirstName(user.getFirstName());
		if (location != null)
		{
			setLocationID(location.getObjectID());
			setLocationName(location.getName());
			setCompanyID(location.getCompanyId());
		}
		else
		{
			setLocationID(null);
			setLocationName("");
			setCompanyID(null);
		}
	}
}
	
public static boolean isEmptyLocationID(String locationID)
{
	// Null, an empty string and the EMPTY_LOCATION marker (in any case) all count as no location.
	if ((locationID == null) || (locationID.length() == 0) || (locationID.equalsIgnoreCase(EMPTY_LOCATION)))
	{
		return true;
	}
	else
	{
		return false;
	}
}	

public boolean hasEmptyLocation()
{
	// The user id setter rejects null, so in practice this comes down to the location check.
	return ((getUserID() != null) && (isEmptyLocationID(getLocationID())));
}

public static Vector<String> getLocationIDsFromVector (Vector<MgrCompanyVis> visCompList)
{
    Vector<String> ret = new Vector<String>();
	
	if (visCompList != null)
    {
    	for (int i=0; i< visCompList.size(); i++)
		{
			MgrCompanyVis visCompany = visCompList.elementAt(i);
			if (visCompany != null)
			{
				// Ids not in id format are added as null so they stay in the list. Null entries in
				// the input are skipped, though, so positions can shift against the input.
				if (IdGenerator.isIDFormat(visCompany.getLocationID()))
				{
					ret.add(visCompany.getLocationID());
				}
				else
				{
					ret.add(null);
				}
			}
		}
	}
	
	return ret;
}

}
