/*
 * Collects menu script warnings in a set; the warning class keeps identity equality, so each
 * addMenuWarning call adds a new entry even when the arguments are equal.
 */
package com.dorviza.webcenter.graph;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MenuWarnings 
{
	private Set<MenuJavascriptIDWarning> warnings;
	
	public MenuWarnings()
	{
		warnings = new HashSet<MenuJavascriptIDWarning>();
	}
	
	public Set<MenuJavascriptIDWarning> getMenuWarnings() 
	{
		return warnings;
	}
	
	public void addMenuWarning(EntityReference sourceReference, List<String> scriptButtonNames )
	{
		warnings.add( new MenuJavascriptIDWarning( sourceReference, scriptButtonNames ) );
    }
}
