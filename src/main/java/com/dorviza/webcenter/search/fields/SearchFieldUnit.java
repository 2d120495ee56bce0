package com.dorviza.webcenter.search.fields;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Measuring units of fields.
 */
public class SearchFieldUnit implements Serializable {
	private static final long serialVersionUID = 5682257200021642744L;


	/**
	 * Always holds all three locations, though a value itself may be null.
	 */
	private final Map<UseLocation, String> unitInfo = new HashMap<UseLocation, String>();

	/**
	 * Places where the unit representation can differ.
	 */
	static public enum UseLocation {
		/** Units used by values as written in the index */
		UNIT_INDEX,
		/** Units shown to users of the metric system */
		UNIT_USER_METRIC,
		/** Units shown to users of the imperial system */
		UNIT_USER_IMPERIAL,
	}
	
	/**
	 * @param unitsIndex Units as stored in the search index
	 * @param unitsMetric Units specified for metric. 
	 * @param unitsImperial Units specified for imperial.
	 */
	public SearchFieldUnit(String unitsIndex, String unitsMetric, String unitsImperial) {
		unitInfo.put(UseLocation.UNIT_INDEX, unitsIndex);
		unitInfo.put(UseLocation.UNIT_USER_METRIC, unitsMetric);
		unitInfo.put(UseLocation.UNIT_USER_IMPERIAL, unitsImperial);
	}
	
	/**
	 * @return A unit.
	 * @param whereUsed identifier, refer to that enums description.
	 */
	public String getUnit(SearchFieldUnit.UseLocation whereUsed) {
		// Returns null when the unit was given as null or whereUsed is null.
		return unitInfo.get(whereUsed);
	}
}
