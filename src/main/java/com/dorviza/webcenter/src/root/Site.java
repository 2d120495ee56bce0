package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A site keeps its own modified flag: each setter raises it only when the value really changes,
 * and successfulUpdate clears it.
 */
public class Site implements Serializable
{
	protected boolean _Modified=false;

	protected int _ObjectId=0;
	protected boolean _Deleted=false;
	protected boolean _Loaded=false;
	protected Timestamp _modTimeStamp=new Timestamp(System.currentTimeMillis());

	protected String _Name="";
	protected String _Description="";

	/********************************************************************************************/
	/**
	 * Default constructor for Site
	 */
	public Site()
	{
	}

	/**
	 * Clear
	 */
	public void clear()
	{
		_ObjectId=0;
		_Modified=false;
		_Deleted=false;
		_Loaded=false;
		// Reset takes a fresh current timestamp instead of keeping the old one, matching a newly
		// built object.
		_modTimeStamp=new Timestamp(System.currentTimeMillis());
		_Name="";
		_Description="";
	}

	/**
	 * Get the name of the site
	 * @return name
	 */
	public String getName()
	{
		return _Name;
	}

	/**
	 * Set the name of the site
	 * @param newName new name
	 */
	public void setName(String newName)
	{
		// Null is ignored, so a name can never be cleared to null and getName never returns null.
		if (null==newName)
			return;
		// compareTo compares case-sensitively, so a change of case alone counts as a modification.
		if (0!=newName.compareTo(_Name))
		{
			_Name=newName;
			_Modified=true;
		}
	}

	/**
	 * Get the description of the site
	 * @return description
	 */
	public String getDescription()
	{
		return _Description;
	}

	/**
	 * Set the description of the site
	 * @param newDescription new description
	 */
	public void setDescription(String newDescription)
	{
		// Same rule as setName: null is ignored and only a real change sets the modified flag.
		if (null==newDescription)
			return;
		if (0!=newDescription.compareTo(_Description))
		{
			_Description=newDescription;
			_Modified=true;
		}
	}

	/**
	 * Sets the ID of the site
	 * @param Id site id
	 */
	public void setObjectID(int Id)
	{
		if (_ObjectId != Id)
		{
			_ObjectId=Id;
			_Modified=true;
		}
	}

	/**
	 * Get the ID of the site
	 * @return site id
	 */
	public int getObjectID()
	{
		return _ObjectId;
	}

	/**
	 * Has object been loaded
	 * @return true if loaded
	 */
	@SuppressWarnings("WeakerAccess")
	public boolean isLoaded()
	{
		return _Loaded;
	}

	/**
	 * Set loaded
	 * @param loaded loaded flag
	 */
	@SuppressWarnings("WeakerAccess")
	public void setLoaded(boolean loaded)
	{
		_Loaded=loaded;
	}

	/**
	 * Set object as deleted
	 * @param newDeleted deleted flag
	 */
	public void setDeleted(boolean newDeleted)
	{
		if (newDeleted!=_Deleted)
		{
			_Deleted=newDeleted;
			_Modified=true;
		}
	}

	/**
	 * Is object deleted
	 * @return deleted flag
	 */
	public boolean isDeleted()
	{
		return _Deleted;
	}

	/**
	 * Set modified
	 * @param val modified flag
	 */
	public void setModified(boolean val)
	{
		_Modified=val;
	}

	/**
	 * Is object modified
	 * @return true
	 */
	@SuppressWarnings("WeakerAccess")
	public boolean isModified()
	{
		return _Modified;
	}

	/**
	 * Is object modified locally
	 * @return true
	 */
	public boolean isLocalModified()
	{
		// Returns the same flag as isModified; this class tracks no separate local state.
		return _Modified;
	}
	/**
	 * @return the latest modification timestamp
	 */
	public Timestamp getModTimeStamp()
	{
		return _modTimeStamp;
	}
	/**
	 * @param ts the modification timestamp to set
	 */
	public void setModTimeStamp(Timestamp ts)
	{
		_modTimeStamp=ts;
	}
	
	/**
	 * successfull update of data
	 */
	public void successfulUpdate()
	{
		// Called after a load or save; it marks the object as loaded and clears pending changes.
		_Loaded=true;
		_Modified=false;
	}
}
