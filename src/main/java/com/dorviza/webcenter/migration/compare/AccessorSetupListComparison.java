/*
 * Compares the source and target storage setup lists, keyed by the label of each setup's asset
 * type, with one AccessorSetupComparison per pair. The difference collection adds STORAGE_LOCATION
 * to the base fields.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.filestore.AccessorSetup;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;

import java.util.List;

public class AccessorSetupListComparison extends ConfigListComparison<AccessorSetup> {
	public AccessorSetupListComparison(List<AccessorSetup> source, List<AccessorSetup> target) {
		super(
			source,
			target,
			as -> as.getAssetType().getLabel(),
			EntityType.ACCESSOR_SETUP);
	}

	@Override
	protected ConfigComparison<AccessorSetup> getComparison(AccessorSetup source, AccessorSetup target) {
		return new AccessorSetupComparison(source, target);
	}

	@Override
	protected DifferenceCollection createDifferences() {
		DifferenceCollection coll = super.createDifferences();
		coll.addFields(AccessorSetupComparison.fields);
		return coll;
	}
}
