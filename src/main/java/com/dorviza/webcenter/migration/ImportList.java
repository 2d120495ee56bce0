/*
 * Wraps a WcList with its source and log documents and optional cascading configs for migration.
 * Equality and hashing follow the list name compared without case, and clearDocumentData drops the
 * document payloads while keeping the list.
 */
package com.dorviza.webcenter.migration;

import com.dorviza.webcenter.src.root.WcList;

import java.util.List;
import java.util.Optional;

/**
 * Used during migration for storing list metadata and list documents (source documents and log documents).
 */
public class ImportList extends ImportObject
{
	private static final long serialVersionUID = 1L;
	
	private WcList list;
	private ImportDocument sourceDocument;
	private ImportDocument logDocument;
	private List<ImportListCascadingConfig> cascadingConfigs; 
	
	public ImportList(WcList list, ImportDocument sourceDocument, ImportDocument logDocument, List<ImportListCascadingConfig> cascadingConfigs)
	{
		this.list = list;
		this.sourceDocument = sourceDocument;
		this.logDocument = logDocument;
		this.cascadingConfigs = cascadingConfigs;
	}

	/**
	 * Leaves both documents and the cascading configs null until their setters are called.
	 */
	public ImportList(WcList list)
	{
		this.list = list;
	}	
	
	public void setList(WcList value)
	{
		this.list = value;
	}
	
	public void setSourceDocument(ImportDocument value)
	{
		this.sourceDocument = value;
	}

	public void setLogDocument(ImportDocument value)
	{
		this.logDocument = value;
	}
	
	public void setCascadingConfigs(List<ImportListCascadingConfig> cascadingConfigs)
	{
		this.cascadingConfigs = cascadingConfigs;
	}
	
	public WcList getList()
	{
		return this.list;
	}
	
	public ImportDocument getSourceDocument()
	{
		return this.sourceDocument;
	}
	
	public ImportDocument getLogDocument()
	{
		return this.logDocument;
	}
	
	/**
	 * Wrapped in Optional because the single-argument constructor never sets the configs.
	 */
	public Optional<List<ImportListCascadingConfig>> getCascadingConfigs()
	{
		return Optional.ofNullable(cascadingConfigs);
	}
	
	public String getName()
	{
		return this.list.getName();
	}
	
	public int hashCode()
	{
		final String name = getName();
		// A null name hashes to DEFAULT_HASH_CODE (42); otherwise the lowercased name keeps
		// hashing in step with the case-blind equals.
		return name == null ? DEFAULT_HASH_CODE : name.toLowerCase().hashCode();
	}

	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		ImportList other = (ImportList) obj;

		// Two lists with null names are equal; otherwise "Colors" equals "colors".
		return getName() == null ? other.getName() == null : getName().equalsIgnoreCase(other.getName());
	}
	
	public void clearDocumentData()
	{
		// Lets the WcList clear its own document data first, then nulls both document references;
		// getList must be non-null here.
		this.getList().clearDocumentData();
		this.setSourceDocument(null);
		this.setLogDocument(null);
	}
}
