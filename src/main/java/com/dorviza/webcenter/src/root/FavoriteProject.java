/*
 * Holds one favorite link between a project id and a user id, plus the time it was added, on top
 * of the state inherited from BaseObject. Setters ignore null and set the inherited _Modified flag
 * only when the value actually changes. compareTo checks the base fields first and then all three
 * fields here.
 */
package com.dorviza.webcenter.src.root;

import java.sql.Timestamp;

public class FavoriteProject extends BaseObject 
{
	/*========================================================================
	 * Data
	 *========================================================================
	 */
	protected String 		_ProjID;
	protected String 		_UserID;
	protected Timestamp 	_AddedDate;

	/*========================================================================
	 * Constructors
	 *========================================================================
	 */
	public FavoriteProject()
	{
		super();
		_ProjID 	= "";
		_UserID		= "";
		// New and cleared objects take the current time as added date, so two objects built at
		// different moments differ under compareTo even when their ids match.
		_AddedDate	= new Timestamp(System.currentTimeMillis());
	}

	/*========================================================================
	 * Methods
	 *========================================================================
	 */
	public void clear()
	{
		super.clear();
		_ProjID 					= "";
		_UserID						= "";
		_AddedDate					= new Timestamp(System.currentTimeMillis());
	}

	public String getProjectID()
	{
		return _ProjID;
	}
	
	public void setProjectID(String projID)
	{
		// Null is ignored, and setting the same text leaves _Modified untouched.
		if (projID == null) return;
		
		if (0 != projID.compareTo(_ProjID))
		{
			_ProjID = projID;
			_Modified = true;
		}
	}
	
	public String getUserID()
	{
		return _UserID;
	}
	
	public void setUserID(String userID)
	{
		if (null == userID) return;
		
		if (0 != userID.compareTo(_UserID))
		{
			_UserID = userID;
			_Modified = true;
		}
	}
	
	/**
	 * Returns false as soon as the base comparison fails; added dates must match down to the
	 * nanosecond, as Timestamp.compareTo compares them.
	 */
	public boolean compareTo(FavoriteProject favorite)
	{
		boolean retval = false;
		
		// Don't forget to "base class this" for data incorporated on the base level.
		retval = super.compareTo(favorite);
		if (retval)
		{
			retval = (0 == _ProjID.compareTo(favorite.getProjectID())	&&
					  0 == _UserID.compareTo(favorite.getUserID())		&&
					  0 == _AddedDate.compareTo(favorite.getAddedTimestamp()));
		}
		
		return retval;
	}
	
    public Timestamp getAddedTimestamp()
    {
        return _AddedDate;
    }
	
	public void setAddedDate(Timestamp addedDate)
	{
		// Null keeps the current date; any non-null value sets _Modified, even one equal to the
		// current date.
		if (null != addedDate)
		{
			_AddedDate = addedDate;
			_Modified = true;
		}
	}
}
