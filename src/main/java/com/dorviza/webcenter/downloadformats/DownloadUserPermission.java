/*
 * Holds one user's permission for one download format: a nullable grant plus inherited and
 * used-in-group flags, with change tracking through the inherited _Modified flag.
 */
package com.dorviza.webcenter.downloadformats;

import com.dorviza.webcenter.src.root.BaseObject;

import java.io.Serializable;

/**
 * Download User Permission class
 */
public class DownloadUserPermission extends BaseObject implements Serializable
{
    protected String 	_User_ID = "";
    protected String 	_Download_ID = "";
    /**
     * Boxed so null can mean no decision; clear() resets it to null.
     */
    protected Boolean 	_Granted;
    protected boolean   _Inherited;
    protected boolean	_UsedInGroup;

    /**
     * Returns an equality test, not an ordering: true only when the base fields match and every
     * permission field matches too.
     */
    public boolean compareTo(DownloadUserPermission format)
    {
        boolean retval = super.compareTo(format);
            
        if( retval )
            retval = ( 0 == _User_ID.compareTo(format.getUserID())
                    && 0 == _Download_ID.compareTo(format.getDownloadID()) &&
                    _Granted == format.isGranted()&&
                    _Inherited == format.isInherited() &&
                    _UsedInGroup == format.isUsedInGroup());

        return retval;
    }
    
    public void clear()
    {
        super.clear();
        _User_ID = "";
        _Download_ID = "";
        _Granted = null;
        _Inherited = false;
        _UsedInGroup = false;
    }


    public String getDownloadID()
    {
        return _Download_ID;
    }

    public Boolean isGranted()
    {
        return _Granted;
    }

    public String getUserID()
    {
        return _User_ID;
    }

    public void setDownloadID(String newID)
    {
        // Null is ignored, and assigning the current value does not mark the object modified.
        if( null != newID && 0 != newID.compareTo(_Download_ID))
        {
            _Download_ID = newID;
            _Modified = true;
        }
    }

    public void setGranted(Boolean b)
    {
        // Unlike the other setters, this one marks the object modified even when the value is
        // unchanged.
        _Granted = b;
        _Modified = true;
    }

    public void setUserID(String newID)
    {
        if( null != newID && 0 != newID.compareTo(_User_ID))
        {
            _User_ID = newID;
            _Modified = true;
        }
    }


	public boolean isInherited() {
		return _Inherited;
	}


	public void setInherited(boolean inherited) {
		// Only a real change sets _Modified.
		if (inherited != _Inherited)
		{
			_Inherited = inherited;
			_Modified = true;
		}
	}


	public boolean isUsedInGroup() {
		return _UsedInGroup;
	}


	public void setUsedInGroup(boolean usedInGroup) {
		if (usedInGroup != _UsedInGroup)
		{
			_UsedInGroup = usedInGroup;
			_Modified = true;
		}
	}

}
