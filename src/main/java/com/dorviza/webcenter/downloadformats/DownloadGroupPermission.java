/*
 * Holds one group's grant on one download format; the setters set the inherited _Modified flag
 * only when an ID really changes, while setGranted always sets it.
 */
package com.dorviza.webcenter.downloadformats;

import com.dorviza.webcenter.src.root.BaseObject;

import java.io.Serializable;

public class DownloadGroupPermission extends BaseObject implements Serializable
{
	protected String _Group_ID = "";
	protected String _Download_ID = "";
	protected boolean _Granted = false;

	/**
	 * Returns equality, not an ordering: true only if the base fields match and group ID, download
	 * ID and granted flag are all equal.
	 */
	public boolean compareTo(DownloadGroupPermission format)
	{
		boolean retval = false;

		retval = super.compareTo(format);
		if (retval)
		{
			retval = (0 == _Group_ID.compareTo(format.getGroupID()) && 0 == this._Download_ID.compareTo(format.getDownloadID())
					&& _Granted == format.isGranted());
		}

		return retval;
	}

	@Override
	public void clear()
	{
		super.clear();

		_Group_ID = "";
		_Download_ID = "";
		_Granted = false;
	}

	// Getters
	public String getDownloadID()
	{
		return _Download_ID;
	}

	public boolean isGranted()
	{
		return _Granted;
	}

	public String getGroupID()
	{
		return _Group_ID;
	}

	// Setters
	public void setDownloadID(String newID)
	{
		// A null argument is ignored and an equal value leaves _Modified unset.
		if (null != newID && 0 != newID.compareTo(_Download_ID))
		{
			_Download_ID = newID;
			_Modified = true;
		}
	}

	public void setGranted(boolean b)
	{
		// Marks the object modified even when the value is unchanged.
		_Granted = b;
		_Modified = true;
	}

	public void setGroupID(String newID)
	{
		if (null != newID && 0 != newID.compareTo(_Group_ID))
		{
			_Group_ID = newID;
			_Modified = true;
		}
	}
}
