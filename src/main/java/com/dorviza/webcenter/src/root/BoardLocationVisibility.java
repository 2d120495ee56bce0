package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.util.Objects;

/**
 * Links a board to a location where that board is visible; an empty location is stored as null.
 */
public class BoardLocationVisibility extends BaseObject implements Serializable
{
	/**
	 * Sentinel for "no location"; the DB insert skips it and writes no row.
	 */
	public static final String EMPTY_LOCATION = "EMPTY_LOCATION";
	protected String _BoardID;
	protected String _LocationID;
	/**
	 * Default constructor.
	 */
	public BoardLocationVisibility()
	{
		_BoardID = "";
		_LocationID = "";

	}

	public void copy(BoardLocationVisibility visibility)
	{
		super.copy(visibility);
		this._BoardID = visibility.getBoardID();
		this._LocationID = visibility.getLocationID();

	}

	/*
	 * @see com.dorviza.webcenter.src.root.BaseObject#clear()
	 */
	@Override
	public void clear()
	{
		super.clear();
		_BoardID = "";
		_LocationID = "";
	}

	/**
	 * Copies the identity, flags and timestamp from the argument, not from this instance; the
	 * Modified flag is left as the setters set it.
	 */
	public BoardLocationVisibility clone(BoardLocationVisibility visibility)
	{
		BoardLocationVisibility clonedVisibility = new BoardLocationVisibility();

		clonedVisibility.setObjectID(visibility.getObjectID());
		clonedVisibility.setLoaded(visibility.isLoaded());
		clonedVisibility.setDeleted(visibility.isDeleted());
		clonedVisibility.setModTimeStamp(visibility.getModTimeStamp());

		clonedVisibility.setBoardID(visibility.getBoardID());
		clonedVisibility.setLocationID(visibility.getLocationID());
		return clonedVisibility;
	}

	/**
	 *
	 * Compares a BoardLocationVisibility with this BoardLocationVisibility
	 *
	 * @param record a BoardLocationVisibility to compare.
	 * @return boolean true if all values of the passed BoardLocationVisibility and this BoardLocationVisibility are equal.
	 */
	public boolean compareTo(BoardLocationVisibility record)
	{
		boolean retval = false;
		retval = super.compareTo(record);
		if(retval)
		{
			// getLocationID returns null for an empty location, so two records with no location
			// are treated as equal.
			retval = (Objects.equals(getLocationID(), record.getLocationID())
					&& ( 0 == _BoardID.compareTo(record.getBoardID())));
		}
		return retval;
	}

	/**
	 * getBoardID
	 * @return String
	 */
	public String getBoardID()
	{
		return _BoardID;
	}
	/**
	 * setBoardID - Sets the board ID
	 * @param newID String
	 */
	public void setBoardID(String newID)
	{
		// Null is ignored; the Modified flag is raised only when the value really changes.
		if ((newID != null) && (newID.compareTo(_BoardID) != 0))
		{
			_BoardID = newID;
			this._Modified = true;
		}
	}

	/**
	 * getLocationID
	 * @return String, or null if no location is set
	 */
	public String getLocationID()
	{
		if(_LocationID == null || _LocationID.length() == 0)
			return null;
		else
			return _LocationID;
	}
	/**
	 * setLocationID - Sets the location ID; an empty ID is stored as null
	 * @param newID String
	 */
	public void setLocationID(String newID)
	{
		// Both "" and null mean no location, so switching between them never raises the Modified
		// flag.
		if( newID != null && newID.length() == 0)
			newID = null;

		if ( (newID == null && _LocationID != null)
				|| (newID != null && (_LocationID == null || newID.compareTo(_LocationID) != 0)))
		{
			_LocationID = newID;
			this._Modified = true;
		}
	}


	/**
	 * Treats null, "" and EMPTY_LOCATION, in any letter case, as no location.
	 */
	public static boolean isEmptyLocationID(String locationID){
		return locationID == null || locationID.length() == 0
			|| locationID.equalsIgnoreCase(EMPTY_LOCATION);
	}

	public boolean hasEmptyLocation(){
		return this.getBoardID()!=null && isEmptyLocationID(getLocationID());
	}

}
