/*
 * A menu item id, an action name and a string map of config settings, with a copy method so one
 * template entry can be placed in several menus independently.
 */
package com.dorviza.webcenter.tablebuilder;

import java.util.HashMap;
import java.util.Map;

public class ActionMenuEntry
{

	private String menuitemid;
	private String action;
	private Map<String, String> actionconfig;
	private String configSettingName;

	public ActionMenuEntry()
	{
		this.actionconfig = new HashMap<String, String>();
		this.configSettingName = null;
	}

	public ActionMenuEntry(String menuitemid, String action)
	{
		this.actionconfig =  new HashMap<String, String>();
		this.menuitemid = menuitemid;
		this.action = action;
		this.configSettingName = null;
	}

	public String getMenuitemid()
	{
		return menuitemid;
	}

	public void setMenuitemid(String menuitemid)
	{
		this.menuitemid = menuitemid;
	}

	public String getAction()
	{
		return action;
	}

	public void setAction(String action)
	{
		this.action = action;
	}

	/**
	 * Returns the live map, so callers' edits change this entry.
	 */
	public Map<String, String> getActionConfig()
	{
		return actionconfig;
	}

	public void setActionConfig(Map<String, String> actionconfig)
	{
		// A null map is replaced by an empty one, keeping the config map non-null.
		if (actionconfig == null)
		{
			actionconfig = new HashMap<String, String>();
		}
		this.actionconfig = actionconfig;
	}
	
	public void addActionConfig(String key, String value)
	{
		this.actionconfig.put(key, value);
	}
	
	/**
	 * Creates a clone of this object with a deep copy of the actionconfig map
	 */
	public ActionMenuEntry cloneDeep()
	{
		ActionMenuEntry clone = new ActionMenuEntry(this.menuitemid, this.action);
		// Copying the map gives the clone its own keys and values; the strings in it are
		// immutable, so the two entries share nothing changeable.
		clone.actionconfig = new HashMap<String, String>(this.actionconfig);
		clone.configSettingName = this.configSettingName;
		return clone;
	}

}
