package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.comparator.equality.AccessorSetupEqualityComparison;
import com.dorviza.webcenter.filestore.AccessorSetup;
import com.dorviza.webcenter.filestore.AssetType;
import com.dorviza.webcenter.shared.util.Pair;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * AccessorSetupListComparator
 * void compare(List<AccessorSetup> obj1, List<AccessorSetup> obj2):
 * - creating a delta map with pair mappings of different AccessorSetups
 * - calling handleSetupListDelta if the delta map is not empty
 * 
 * 
 */
public interface AccessorSetupListComparator extends ConfigurationComparator<List<AccessorSetup>> {
	
	/**
	 * The handler fires at most once, with every changed asset type batched into one map, and
	 * never fires when nothing differs.
	 */
	@Override
	default void compare(List<AccessorSetup> obj1, List<AccessorSetup> obj2) {
		Map<AssetType, Pair<AccessorSetup, AccessorSetup>> deltaMap = generateAccessorSetupChangedDeltaMap(obj1, obj2);
		if(!deltaMap.isEmpty()) {
			handleSetupListDelta(deltaMap);
		}
	}

	
	/**
	 * 
	 * We need to check if all {@link AccessorSetup}s correspond between the two lists of 
	 * AccessorSetupLists. The idea is to map the {@link AccessorSetup#getAssetType()} to 
	 * {@link AccessorSetup} object.
	 * 
	 * Additionally, we create {@link Pair}s and do lookups to ensure equality of {@link AccessorSetup}
	 * between the two sets:
	 * 
	 *  Basically, I'm looping over all the values of the enumeration {@link AssetType}.
	 *	 - null pairs are not possible
	 *	 - A mapped old or new List holding the setups could be null, in which case the second 
	 *	   is automatically filled up with the setup of the opposite list. - Setups on each list are considered different 
	 *	   if recorded on the deltaMap
	 *	 - The guard checks would avoid a Pair(null, null)
	 * 	
	 * 
	 * The mapped filled pairs are checked for equality, any non-match is recorded in an overall change
	 * delta map.
	 * 
	 * @param oldSetupList the old list of setups
	 * @param newSetupList the new list of setups
	 * @return the delta map of changed setups per asset type
	 */
	static Map<AssetType, Pair<AccessorSetup, AccessorSetup>> generateAccessorSetupChangedDeltaMap(final List<AccessorSetup> oldSetupList, final List<AccessorSetup> newSetupList) {
		final Map<AssetType, Pair<AccessorSetup, AccessorSetup>> deltaMap = new LinkedHashMap<>();
		// Collectors.toMap throws IllegalStateException if one list holds two setups with the same
		// asset type, so each list must have at most one setup per type.
		final Map<AssetType, AccessorSetup> newSetupMap = newSetupList.stream().collect(Collectors.toMap(AccessorSetup::getAssetType, Function.identity()));
		final Map<AssetType, AccessorSetup> oldSetupMap = oldSetupList.stream().collect(Collectors.toMap(AccessorSetup::getAssetType, Function.identity()));
		// Iterating the enum instead of the maps keeps the delta map in enum declaration order,
		// because the LinkedHashMap preserves insertion order.
		for(final AssetType at : AssetType.values())
		{
			final AccessorSetup oldAccessorSetup = oldSetupMap.get(at);
			final AccessorSetup newAccessorSetup = newSetupMap.get(at);
			// A type missing from both lists is skipped, so a pair never holds two nulls.
			if(oldAccessorSetup != null || newAccessorSetup != null) {
				// A setup present on only one side is always recorded as a change, with null on
				// the missing side; the old side is first in the pair.
				if(oldAccessorSetup == null || newAccessorSetup == null || new AccessorSetupEqualityComparison(oldAccessorSetup, newAccessorSetup).areDifferent()) {
					deltaMap.put(at, new Pair<>(oldAccessorSetup, newAccessorSetup));
				}
			}
		}
		return deltaMap;
	}

	/**
	 * @param deltaMap the delta map containing all {@link AccessorSetup} mappings for different {@link AssetType}s
	 */
	void handleSetupListDelta(Map<AssetType, Pair<AccessorSetup, AccessorSetup>> deltaMap);

}
