/*
 * Tells whether two accessor setups differ by running the inherited compare on the stored pair and
 * noting in one flag whether any difference handler was called during it.
 */
package com.dorviza.webcenter.comparator.equality;

import com.dorviza.webcenter.comparator.AccessorSetupComparator;
import com.dorviza.webcenter.filestore.AccessorSetup;

/**
 * Tells whether two accessor setups differ in what AccessorSetupComparator checks.
 */
public class AccessorSetupEqualityComparison implements AccessorSetupComparator {

	private final AccessorSetup setup1;
	private final AccessorSetup setup2;
	private boolean different = false;

	public AccessorSetupEqualityComparison(AccessorSetup setup1, AccessorSetup setup2) {
		this.setup1 = setup1;
		this.setup2 = setup2;
	}

	/**
	 * Resets the flag first, so repeated calls on one instance each reflect only their own compare
	 * run.
	 */
	public boolean areDifferent() {
		different = false;
		compare(setup1, setup2);
		return different;
	}

	/**
	 * Every handler sets the same flag; which property differed is not kept.
	 */
	@Override
	public void handleAccessorIDDifference(AccessorSetup oldAccessorSetup, AccessorSetup newAccessorSetup) {
		different = true;
	}

	@Override
	public void handleAssetTypeDifference(AccessorSetup oldAccessorSetup, AccessorSetup newAccessorSetup) {
		different = true;
	}

	@Override
	public void handleIsActiveDifference(AccessorSetup oldAccessorSetup, AccessorSetup newAccessorSetup) {
		different = true;
	}
}
