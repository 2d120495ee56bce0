/*
 * Carries the parameters of a resolve call: the entity references to resolve, whether missing
 * entries are tolerated, named configuration link maps, per-project document maps, a configuration
 * mode and a set of auto-boundary references. It is a serializable bean read from JSON through
 * fromJSON, and the JsonAdapter annotation hands its Gson conversion to ResolveRequestAdapter.
 */
package com.dorviza.webcenter.graph;

import com.dorviza.webcenter.configuration.NamedConfigurationLinkMap;
import com.dorviza.webcenter.enums.NamedConfigurationMode;
import com.dorviza.webcenter.graph.json.ResolveRequestAdapter;
import com.dorviza.webcenter.gson.GSONObject;
import com.dorviza.webcenter.gson.GSONProvider;
import com.google.common.collect.Multimap;
import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

@JsonAdapter( ResolveRequestAdapter.class )
public class ResolveRequest extends GSONObject implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Uses the shared Gson instance, which converts through ResolveRequestAdapter because of the
	 * class annotation instead of reflecting over the fields.
	 */
	public static ResolveRequest fromJSON(String json)
	{
		return GSONProvider.gson.fromJson(json, ResolveRequest.class);
	}
	
	private Collection<EntityReference> references;
	private boolean tolerateMissingEntries;
	private Collection<NamedConfigurationLinkMap> linkMaps;
	private Map<String, List<String>> projectToAutoBoundaryDocMap;
	private Multimap<String, String> projectDocsToIndex;
	
	/**
	 * Starts as DEFAULT, but setMode stores whatever it is given, null included.
	 */
	private NamedConfigurationMode mode = NamedConfigurationMode.DEFAULT;
	private Set<EntityReference> autoBoundaries;
		
	public void setReferences( Collection<EntityReference> references )
	{
		this.references = references;
	}
	
	/**
	 * A null field is returned as an empty list, so callers can iterate without a null check;
	 * getLinkMaps works the same way.
	 */
	public Collection<EntityReference> getReferences()
	{
		if ( references == null )
			return Collections.emptyList();
		
		return references;
	}
	
	public void setTolerateMissingEntries( boolean tolerateMissingEntries )
	{
		this.tolerateMissingEntries = tolerateMissingEntries;
	}
	
	public void setLinkMaps( Collection<NamedConfigurationLinkMap> linkMaps )
	{
		this.linkMaps = linkMaps;
	}
	
	public boolean isTolerateMissingEntries()
	{
		return tolerateMissingEntries;
	}
	
	public Collection<NamedConfigurationLinkMap> getLinkMaps()
	{
		if ( linkMaps == null )
			return Collections.emptyList();
		
		return linkMaps;
	}

	/**
	 * This map comes wrapped in an Optional, whereas getProjectDocsToIndex and getAutoBoundaries
	 * return null when they are unset.
	 */
	public Optional<Map<String, List<String>>> getProjectToAutoBoundaryDocMap()
	{
		return Optional.ofNullable(projectToAutoBoundaryDocMap);
	}
	
	public void setProjectToAutoBoundaryDocMap( Map<String, List<String>> projectToAutoBoundaryDocMap )
	{
		this.projectToAutoBoundaryDocMap = projectToAutoBoundaryDocMap;
	}
	
	public Multimap<String, String> getProjectDocsToIndex()
	{
		return this.projectDocsToIndex;
	}
	
	public void setProjectDocsToIndex( Multimap<String, String> projectDocsToIndex )
	{
		this.projectDocsToIndex = projectDocsToIndex;
	}

	public NamedConfigurationMode getMode()
	{
		return mode;
	}

	public void setMode(NamedConfigurationMode mode)
	{
		this.mode = mode;
	}

	public Set<EntityReference> getAutoBoundaries()
	{
		return autoBoundaries;
	}

	public void setAutoBoundaries(Set<EntityReference> autoBoundaries)
	{
		this.autoBoundaries = autoBoundaries;
	}
}
