package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.AccessorSetupComparator;
import com.dorviza.webcenter.filestore.AccessorSetup;

/**
 * Compares storage setups; the shown storage location is the ID of the accessor the setup uses.
 */
public class AccessorSetupComparison extends ConfigComparison<AccessorSetup> implements AccessorSetupComparator {
	public static final String[] fields = {"STORAGE_LOCATION"};

	public AccessorSetupComparison(AccessorSetup source, AccessorSetup target) {
		super(source, target);
	}

	@Override
	public void handleAccessorIDDifference(AccessorSetup obj1, AccessorSetup obj2) {
		addDifference("STORAGE_LOCATION", AccessorSetup::getAccessorID);
	}

	/**
	 * Asset type is the list key, so a mismatch already shows as unpaired entries.
	 */
	@Override
	public void handleAssetTypeDifference(AccessorSetup obj1, AccessorSetup obj2) {
		// this is handled by the name, as the AccessorSetupListComparison uses this as the list key
	}

	/**
	 * The active flag is not compared.
	 */
	@Override
	public void handleIsActiveDifference(AccessorSetup obj1, AccessorSetup obj2) {
	}
}
