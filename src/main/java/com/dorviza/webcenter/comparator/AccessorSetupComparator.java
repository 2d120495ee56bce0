package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.filestore.AccessorSetup;

import java.util.Objects;

/**
 * AccessorSetupComparator
 * void compare(AccessorSetup obj1, AccessorSetup obj2):
 * - if AccessorID not equal -> handleAccessorIDDifference
 * - if AssetTypeDifference -> handleAssetTypeDifference
 * - if isActive not equal -> handleIsActiveDifference
 *
 */
public interface AccessorSetupComparator extends ConfigurationComparator<AccessorSetup> {

	/**
	 * Checks are independent and may all fire; obj1 is treated as the old setup and obj2 as the
	 * new.
	 */
	@Override
	default void compare(AccessorSetup obj1, AccessorSetup obj2) {
		if(!Objects.equals(obj1.getAccessorID(), obj2.getAccessorID())) {
			handleAccessorIDDifference(obj1, obj2);
		}
		// Asset types are compared by reference, which matches value equality when AssetType is an
		// enum, as its values() use elsewhere implies.
		if(obj1.getAssetType() != obj2.getAssetType()) {
			handleAssetTypeDifference(obj1, obj2);
		}
		if(obj1.isActive() != obj2.isActive()) {
			handleIsActiveDifference(obj1, obj2);
		}
	}

	/**
	 * called when AccessorSetup accessor IDs differ
	 * 
	 * @param oldAccessorSetup  the old AccessorSetup in comparison
	 * @param newAccessorSetup  the new AccessorSetup in comparison
	 */
	void handleAccessorIDDifference(AccessorSetup oldAccessorSetup, AccessorSetup newAccessorSetup);

	/**
	 * called when AccessorSetups asset types differ
	 * 
	 * @param oldAccessorSetup  the old AccessorSetup in comparison
	 * @param newAccessorSetup  the new AccessorSetup in comparison
	 */
	void handleAssetTypeDifference(AccessorSetup oldAccessorSetup, AccessorSetup newAccessorSetup);
	
	/**
	 * called when AccessorSetups: the isActive property differs
	 * 
	 * @param oldAccessorSetup  the old AccessorSetup in comparison
	 * @param newAccessorSetup  the new AccessorSetup in comparison
	 */
	void handleIsActiveDifference(AccessorSetup oldAccessorSetup, AccessorSetup newAccessorSetup);
	
}
