/*
 * Bundles a group download permission with its group and format into one serializable object. Each
 * field starts as a new empty instance, so getters return null only after a setter stores null.
 * Setters replace the references, and clear() empties the three held objects in place rather than
 * replacing them, which also affects any other holder of those objects.
 */
package com.dorviza.webcenter.downloadformats.view;

import com.dorviza.webcenter.downloadformats.DownloadFormat;
import com.dorviza.webcenter.downloadformats.DownloadGroupPermission;
import com.dorviza.webcenter.src.root.Group;

import java.io.Serializable;

public class DownloadGroupPermissionView implements Serializable{

	private static final long serialVersionUID = 1L;
	protected DownloadGroupPermission groupPerm = new DownloadGroupPermission();
	protected Group         group     = new Group();
	protected DownloadFormat format    = new DownloadFormat();
	
	public void clear()
	{
		group.clear();
		groupPerm.clear();
		format.clear();
	}

/////////////////
// Constructor //
/////////////////
	public DownloadGroupPermissionView(){}

/////////////
// Getters //
/////////////
	public DownloadFormat getFormat(){ return format; }
	public Group          getGroup(){ return  group; }
	public DownloadGroupPermission getGroupPerm(){ return groupPerm; }

/////////////
// Setters //
/////////////
	public void setFormat(DownloadFormat format1)
	{
		format = format1;
	}

	public void setGroup(Group group1)
	{
		group = group1;
	}

	public void setGroupPerm(DownloadGroupPermission permission)
	{
		groupPerm = permission;
	}
}
