/*
 * Pairs a menu's entity reference with a list of script button names, as a serializable value with
 * a no-argument constructor and setters. The list is stored as given, and the class keeps Object's
 * identity-based equals and hashCode.
 */
package com.dorviza.webcenter.graph;

import java.io.Serializable;
import java.util.List;

public class MenuJavascriptIDWarning implements Serializable 
{
	private static final long serialVersionUID = -2707473371967591602L;

	private EntityReference sourceMenu;
	
	private List<String> scriptButtonNames;
	
	public MenuJavascriptIDWarning() { }
	
	public MenuJavascriptIDWarning( EntityReference sourceMenu, List<String> scriptButtonNames )
	{
		this.setSourceMenu( sourceMenu );
		this.setScriptButtonNames( scriptButtonNames );
	}
	
	public EntityReference getSourceMenu() 
	{
		return sourceMenu;
	}
	public void setSourceMenu( EntityReference sourceMenu ) 
	{
		this.sourceMenu = sourceMenu;		
	}

	public List<String> getScriptButtonNames() 
	{
		return scriptButtonNames;
	}
	public void setScriptButtonNames( List<String> scriptButtonNames ) 
	{
		this.scriptButtonNames = scriptButtonNames;		
	}
}
