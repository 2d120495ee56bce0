/*
 * Factory interface creating a data entry for a given field id.
 */
package com.dorviza.webcenter.search.model.dataentries;

public interface SearchDataEntryGenerator<T extends SearchDataEntry> 
{
	public T make(String fieldid);
 }
