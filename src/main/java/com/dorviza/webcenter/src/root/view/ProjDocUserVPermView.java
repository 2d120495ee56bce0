package com.dorviza.webcenter.src.root.view;

import com.dorviza.util.StringUtils;

import java.io.Serializable;

/**
 * Holds the view permission of one user on one project document, optionally through a role.
 */
public class ProjDocUserVPermView implements Serializable
{
    private static final long   serialVersionUID = 3650323177462168781L;

    /**
     * Contains the ProjDoc_Id
     */
    protected String _projdoc_Id;
    /**
     * Contains the User_Id
     */
    protected String _user_Id;
    /**
     * Contains the Role_Id
     */
    protected String _role_Id;
    /**
     * Contains the VIEW permission value
     */
    protected boolean _view_Permission;
    /**
     * Contains the _loaded  value
     */
    protected boolean _loaded = false;

    /**
     * Returns the projdoc_Id.
     * @return String
     */
    public String getProjDoc_Id()
    {
        return _projdoc_Id;
    }
    /**
     * Returns the user_Id.
     * @return String
     */
    public String getUser_Id()
    {
        return _user_Id;
    }
    /**
     * Returns the role_Id.
     * @return String
     */
    public String getRole_Id()
    {
        return _role_Id;
    }
    /**
     * Returns the view_Permission.
     * @return boolean
     */
    public boolean isView_Permission()
    {
        return _view_Permission;
    }



    public void setProjDoc_Id(String _proj_id)
    {
        this._projdoc_Id = _proj_id;
    }
    /**
     * Sets the user_Id.
     * @param _user_id The user_Id to set
     */
    public void setUser_Id(String _user_id)
    {
        this._user_Id = _user_id;
    }
    /**
     * Sets the role_Id.
     * @param _role_id The role_Id to set.
     */
    public void setRole_Id(String _role_id)
    {
        this._role_Id = _role_id;
    }

    /**
     * Returns <code>true</code> if the object contains a role id.
     */
    public boolean hasRoleId()
    {
        return StringUtils.checkForValue(this._role_Id);
    }

    /**
     * Sets the view_Permission.
     * @param view_Permission The view_Permission to set
     */
    public void setView_Permission(boolean view_Permission)
    {
        this._view_Permission = view_Permission;
    }

    /**
     * Reports only the flag set through setLoaded.
     */
    public boolean isLoaded()
    {
        return _loaded;
    }

    public void setLoaded(boolean _loaded)
    {
        this._loaded = _loaded;
    }
}
