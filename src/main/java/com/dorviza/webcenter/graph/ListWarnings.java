/*
 * Groups entity references into sets by list warning type, creating a type's set on its first
 * warning; getListWarningsMap returns the live map, so callers see and can change the stored sets.
 */
package com.dorviza.webcenter.graph;

import com.dorviza.webcenter.enums.WarningType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ListWarnings 
{	
	private Map<WarningType.ListWarningType, Set<EntityReference>> listWarningsMap;
	
	public ListWarnings()
	{
		listWarningsMap = new HashMap<WarningType.ListWarningType, Set<EntityReference>>();
	}
	
	public Map<WarningType.ListWarningType, Set<EntityReference>> getListWarningsMap() 
	{
		return listWarningsMap;
	}
	
	public void addListWarning( WarningType.ListWarningType type, EntityReference source ) 
	{
		listWarningsMap.computeIfAbsent( type, k -> new HashSet<>() ).add( source );
    }
}
