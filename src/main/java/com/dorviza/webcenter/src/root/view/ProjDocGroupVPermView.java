package com.dorviza.webcenter.src.root.view;

import java.io.Serializable;

/**
 * Holds the view permission of one group, or role, on one project document. Nothing here sets
 * _loaded, so it stays false until setLoaded is called.
 */
public class ProjDocGroupVPermView implements Serializable
{
    private static final long serialVersionUID = -3721973776641642293L;
    /**
     * Contains the Group_Id
     */
    protected String _group_Id;
    /**
     * Contains the ProjDoc_Id
     */
    protected String _projdoc_Id;
    /**
     * Contains the "is role" value
     */
    protected boolean _is_Role;
    /**
     * Contains the VIEW permission value
     */
    protected boolean _view_Permission;
    /**
     * Contains the _loaded  value
     */
    protected boolean _loaded = false;

    /**
     * Returns the group_Id.
     * @return String
     */
    public String getGroup_Id()
    {
        return _group_Id;
    }
    /**
     * Returns the projdoc_Id.
     * @return String
     */
    public String getProjDoc_Id()
    {
        return _projdoc_Id;
    }
    /**
     * Returns the "is role" value
     * @return boolean
     */
    public boolean getIs_Role()
    {
        return _is_Role;
    }
    /**
     * Returns the view_Permission.
     * @return boolean
     */
    public boolean isView_Permission()
    {
        return _view_Permission;
    }


    /**
     * Sets the group_Id.
     * @param _group_Id The group_Id to set
     */
    public void setGroup_Id(String _group_Id)
    {
        this._group_Id = _group_Id;
    }
    /**
     * Sets the ProjDoc_Id.
     * @param _proj_id The ProjDoc_Id to set.
     */
    public void setProjDoc_Id(String _proj_id)
    {
        this._projdoc_Id = _proj_id;
    }

    /**
     * Sets the "is role" value.
     * @param _is_role The "is role" value to set.
     */
    public void setIs_Role(boolean _is_role)
    {
        this._is_Role = _is_role;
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
     * Reports only the flag set through setLoaded. It does not check whether the IDs are filled.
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
