/*
 * Pairs a name with a list of TextContentPermission entries, filled through the constructor or the
 * setters.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.textcontent.TextContentPermission;

import java.io.Serializable;
import java.util.List;

public class ContentPermission extends BaseObject implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String name;
	private List<TextContentPermission> tcp; 

	public ContentPermission(String name, List<TextContentPermission> permissions)
	{
		this.name = name;
		// Keeps the caller's list reference, so later changes to that list show through getTCP.
		this.tcp = permissions;
	}

	public ContentPermission()
	{
	}

	public String getName()
	{   
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public List<TextContentPermission> getTCP()
	{
		// Null when built with the no-argument constructor and setTCP was never called.
		return tcp;
	}

	public void setTCP(List<TextContentPermission> tcp)
	{
		this.tcp = tcp;
	}
}
