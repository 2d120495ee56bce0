/*
 * Holds one CascadingListConfig together with the column-to-attribute links added to it during
 * migration. The config is fixed at construction, while the link list starts empty and grows
 * through addColumnAttrMapping.
 */
package com.dorviza.webcenter.migration;

import com.dorviza.webcenter.list.cascadingconfig.CascadingListConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImportListCascadingConfig implements Serializable
{
	/**
	 * Used during migration for storing list cascading config (with mappings to list columns & attributes).
	 */
	private static final long serialVersionUID = 1L;
	
	private final CascadingListConfig _configObj;
	private final List<ImportColumnAttributeLink> _columnToAttrLinks;
	
	public ImportListCascadingConfig(CascadingListConfig config)
	{
		this._configObj = config;
		this._columnToAttrLinks = new ArrayList<>();
	}
	
	public CascadingListConfig getConfig()
	{
		return this._configObj;
	}
	
	public void addColumnAttrMapping(ImportColumnAttributeLink mapping)
	{
		this._columnToAttrLinks.add(mapping);
	}
	
	public List<ImportColumnAttributeLink> getColumnAttrMappings()
	{
		// Returns the live list, so changes made by a caller affect this object.
		return this._columnToAttrLinks;
	}
}
