/*
 * Holds one checklist entry of a project task: which checklist item it is, whether it is checked,
 * and who checked it and when. Each setter raises the inherited _Modified flag when a value
 * changes. The check date uses the shared BaseAttrValue.zeroTime marker to record a cleared date,
 * and the getter turns that marker back into null. Equality looks only at the checklist ID and the
 * checked state.
 */
package com.dorviza.webcenter.src.root;

import com.google.common.base.Objects;

import java.io.Serializable;
import java.sql.Timestamp;

public class ProjectWcTaskChecklistItem extends BaseObject implements Serializable, Cloneable
{
	protected String    _Check_User_ID      = "";
	/**
	 * Unlike the other ID fields, this one starts as null. Its setter ignores null, so once a
	 * delegate is set it cannot be cleared through setCheckDelegateID.
	 */
	protected String    _Check_Delegate_ID  = null;
	protected String    _Checklist_ID       = "";
	protected boolean   _IsChecked          = false;
	protected String    _Project_ID         = "";
	protected String    _Task_ID            = "";
	protected Timestamp _Check_Date         = null;

	@Override
	public ProjectWcTaskChecklistItem clone()
    {
        ProjectWcTaskChecklistItem clonedItem = new ProjectWcTaskChecklistItem();
        
        // The base state is copied first, then each field through its setter. Because getCheckDate
        // returns null for the zeroTime marker, a cleared date on the original comes out as null
        // on the clone.
        clonedItem.setObjectID(getObjectID());
        clonedItem.setLoaded(isLoaded());
        clonedItem.setDeleted(isDeleted());
        clonedItem.setModTimeStamp(getModTimeStamp());
        
        clonedItem.setCheckDate(getCheckDate());
        clonedItem.setChecklistID(getChecklistID());
        clonedItem.setCheckUserID(getCheckUserID());
        clonedItem.setCheckDelegateID(getCheckDelegateID());
        clonedItem.setIsChecked(isIsChecked());
        clonedItem.setObjectID(getObjectID());
        clonedItem.setProjectID(getProjectID());
        clonedItem.setTaskID(getTaskID());
        
        return clonedItem;
	}

	public String getCheckDelegateID()
	{
		return _Check_Delegate_ID;
	}

	public void setCheckDelegateID(String checkDelegateID)
	{
		// A null argument leaves the value and _Modified unchanged. Objects.equal is used because
		// the current value may itself be null.
		if (null == checkDelegateID) return;
		if (!Objects.equal(_Check_Delegate_ID, checkDelegateID))
		{
			_Check_Delegate_ID = checkDelegateID;
			_Modified = true;
		}
	}

	public String getCheckUserID()
	{
		return _Check_User_ID;
	}

	public void setCheckUserID(String check_User_ID)
	{
		// A null argument is ignored. A value that compares equal to the current one does not set
		// _Modified. For example, setting "" on a new item changes nothing.
		if (null == check_User_ID) return;
		if (0 != check_User_ID.compareTo(_Check_User_ID))
		{
			_Check_User_ID = check_User_ID;
			_Modified = true;
		}
	}

	public String getChecklistID()
	{
		return _Checklist_ID;
	}

	public void setChecklistID(String checklist_ID)
	{
		if (null == checklist_ID) return;
		if (0 != checklist_ID.compareTo(_Checklist_ID))
		{
			_Checklist_ID = checklist_ID;
			_Modified = true;
		}
	}

	public boolean isIsChecked()
	{
		return _IsChecked;
	}

	public void setIsChecked(boolean isChecked)
	{
		// Unlike the string setters, this one sets _Modified even when the value is unchanged.
		_IsChecked = isChecked;
		_Modified = true;
	}

	public String getProjectID()
	{
		return _Project_ID;
	}

	public void setProjectID(String project_ID)
	{
		if (null == project_ID) return;
		if (0 != project_ID.compareTo(_Project_ID))
		{
			_Project_ID = project_ID;
			_Modified = true;
		}
	}

	public String getTaskID()
	{
		return _Task_ID;
	}

	public void setTaskID(String task_ID)
	{
		if (null == task_ID) return;
		if (0 != task_ID.compareTo(_Task_ID))
		{
			_Task_ID = task_ID;
			_Modified = true;
		}
	}

	public Timestamp getCheckDate()
	{
		if (_Check_Date == null)
			return null;
		// A date cleared through setCheckDate(null) is stored as zeroTime, and this check reports
		// it as null.
		if (_Check_Date.equals(BaseAttrValue.zeroTime))
			return null;

		return _Check_Date;
	}

	public void setCheckDate(Timestamp check_Date)
	{
		// If a date was set earlier, null stores zeroTime instead of null and sets _Modified. If
		// no date was ever set, null changes nothing. Example: set t, then null gives zeroTime
		// with _Modified true, and getCheckDate returns null.
		if (null != check_Date)
		{
			if (_Check_Date!=null)
			{
				// there was a previous value
				if (0 != check_Date.compareTo(_Check_Date))
				{
					_Check_Date = check_Date;
					_Modified = true;
				}
			} else
			{
				_Check_Date = check_Date;
				_Modified = true;
			}
		} else
		{
			if (_Check_Date!=null)
			{
				_Check_Date = BaseAttrValue.zeroTime;
				_Modified = true;
			}
		}
	}

	/**
	 * Equality and hashCode both use only checklist ID and checked state, so items of different
	 * tasks (e.g. a compared source and target task) can be equal.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof ProjectWcTaskChecklistItem))
			return false;

		final ProjectWcTaskChecklistItem other = (ProjectWcTaskChecklistItem) obj;
		
		return Objects.equal(_Checklist_ID, other._Checklist_ID)
				&& Objects.equal(_IsChecked, other._IsChecked);
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(_Checklist_ID
								,_IsChecked);
	}


}
