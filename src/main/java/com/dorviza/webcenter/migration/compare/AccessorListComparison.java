/*
 * Compares the source and target accessor lists, keyed by human-readable name. It returns an
 * AccessorComparison for each source/target pair it is given.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.filestore.Accessor;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;

import java.util.List;

public class AccessorListComparison extends ConfigListComparison<Accessor> {
	public AccessorListComparison(List<Accessor> source, List<Accessor> target) {
		super(source, target, Accessor::getHumanReadableName, EntityType.ACCESSOR);
	}

	@Override
	protected ConfigComparison<Accessor> getComparison(Accessor source, Accessor target) {
		return new AccessorComparison(source, target);
	}

	@Override
	protected DifferenceCollection createDifferences() {
		// Starts from the base collection and appends NAME, READ_ONLY and CONFIGURATION, so the
		// accessor columns sit next to whatever the base provides.
		DifferenceCollection coll = super.createDifferences();
		coll.addFields(AccessorComparison.fields);
		return coll;
	}
}
