/*
 * Collects, per config property name, the current value and optionally the previous one for an
 * accessor's audit trail. Adding the same name again replaces its earlier entry.
 */
package com.dorviza.webcenter.filestore;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class AccessorAuditTrailValues
{
	public class DiffValWrapper
	{
		String curVal;
		String oldVal;
		
		DiffValWrapper(String curVal)
		{
			this.curVal = curVal;
		}
		
		DiffValWrapper(String curVal, String oldVal)
		{
			this.curVal = curVal;
			this.oldVal = oldVal;
		}
		
		
		public String getCurrentValue()
		{
			return curVal;
		}
		
		public Optional<String> getOldValue()
		{
			// Empty when the entry came from addCurrentValue, since oldVal then stays null.
			return Optional.ofNullable(oldVal);
		}
	}
	
	Map<String, DiffValWrapper> vals = new HashMap<>();
	
	public void addCurrentValue(final String propertyName, final String curPropertyValue)
	{
		vals.put(propertyName, new DiffValWrapper(curPropertyValue));
	}
	
	@SuppressWarnings("unused")
	public void addDiffValue(final String propertyName, final String curPropertyValue, final String oldPropertyValue)
	{
		vals.put(propertyName, new DiffValWrapper(curPropertyValue, oldPropertyValue));
	}
	
	public Map<String, DiffValWrapper> getValsMap()
	{
		// Returns the live map, so changes made by the caller show up here.
		return vals;
	}
}
