/*
 * Holds one role's settings for creating a project: the project and role IDs, whether the role is
 * shown, required or allows several assignees, and a default assignee. Setters raise the inherited
 * _Modified flag when they store a value. setShow links the settings: once show is false, required
 * and multiple are forced to false as well.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;

public class ProjectCreationRolesSetup extends BaseObject  implements Serializable
{
    private static final long serialVersionUID = 1L;
	protected String _ProjectID = "";
    protected String _RoleID = "";
	protected boolean _Show = true;
	protected boolean _Required = false;
	protected boolean _AllowMultiple = false;
	protected String _DefaultAssignee = "";


	// ==========================================================================================

	public ProjectCreationRolesSetup()
	{}
	
	/**
	 * Show is set after the two settings it governs, so passing show false turns required and
	 * multiple off even if they were passed as true.
	 */
	public ProjectCreationRolesSetup (String projectID, String roleID, boolean show, boolean required, boolean allowMultiple, String defaultAssignee)
	{
		setProjectID(projectID);
		setRoleID(roleID);
		setRequired(required);
		setAllowMultiple(allowMultiple);
		setShow(show);
		setDefaultAssignee(defaultAssignee);
	}
	
	@Override
	public void clear()
	{
		// super.clear runs first so the inherited state is reset along with these fields.
		super.clear();
		_ProjectID = "";
	    _RoleID = "";
		_Show = true;
		_Required = true;
		_AllowMultiple = false;
		_DefaultAssignee = "";
	}
	
    public void setProjectID(String projID)
    {
        // A value that fails the ID format check does not keep the old ID: a non-null ID is
        // replaced by null and marked modified, so this field can become null even though it
        // starts as an empty string.
        if (IdGenerator.isIDFormat(projID))
        {
            if (!projID.equals(_ProjectID)){ }
            // _Modified is set here even when the new ID equals the current one.
            _ProjectID = projID;
            _Modified = true;
        }
        else if (_ProjectID != null)
        {
        	_ProjectID = null;
            _Modified = true;
        }
    }   // setProjectID()

    public String getProjectID()
    {
        return _ProjectID;
    }	// getProjectID()
    
    public void setRoleID(String roleID)
    {
        if (IdGenerator.isIDFormat(roleID))
        {
            if (!roleID.equals(_RoleID)){ }
            _RoleID = roleID;
            _Modified = true;
        }
        else if (_RoleID != null)
        {
            _RoleID = null;
            _Modified = true;
        }
    }   // setRoleID()

    /**
     * Stores the value as given, with no format check and no change to _Modified.
     */
    public void setRoleIDUnchecked(String roleID)
    {
        _RoleID = roleID;
    }

    public String getRoleID()
    {
        return _RoleID;
    }	// getRoleID()

    public void setShow(boolean value)
    {
    	if (_Show != value)
    	{
    		_Show = value;
    		_Modified = true;
    	}
    	// Checked after the update, so calling with false again still forces required and multiple
    	// off; each of those setters marks _Modified only if its value actually changes.
    	if (_Show == false)
		{
			setRequired(false);
			setAllowMultiple(false);
		}
    }	// setShow()
    
    public boolean getShow()
    {
    	return _Show;
    }    // getShow()
    
    public void setRequired(boolean value)
    {
    	if (_Required != value)
    	{
    		_Required = value;
    		_Modified = true;
    	}
    }	// setRequired()
    
    public boolean getRequired()
    {
    	return _Required;
    }	// getRequired()
    
    public void setAllowMultiple(boolean value)
    {
    	if (_AllowMultiple != value)
    	{
    		_AllowMultiple = value;
    		_Modified = true;
    	}
    }	// setAllowMultiple()
    
    public boolean getAllowMultiple()
    {
    	return _AllowMultiple;
    }	// getAllowMultiple()
    
    public void setDefaultAssignee(String DefaultAssignee)
    {
        // A value passing checkForValue is stored and marked modified even if it equals the
        // current one ignoring case; otherwise any current value is cleared to an empty string,
        // not null.
        if (StringUtils.checkForValue(DefaultAssignee))
        {
            if (!DefaultAssignee.equalsIgnoreCase(_DefaultAssignee)){ }

            _DefaultAssignee = DefaultAssignee;
            _Modified = true;
        }
        else if (StringUtils.checkForValue(_DefaultAssignee))
        {
            _DefaultAssignee = "";
            _Modified = true;
        }
    }   // setDefaultAssignee()
    
    public String getDefaultAssignee()
    {
        return _DefaultAssignee;
    }	// getDefaultAssignee()
}
