/*
 * Matches local and remote named configuration lists by name and compares each pair with
 * NamedConfigurationComparison, declaring its name and description fields.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.configuration.NamedConfiguration;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;

import java.util.List;

public class NamedConfigurationListComparison extends ConfigListComparison<NamedConfiguration> {

	public NamedConfigurationListComparison(List<NamedConfiguration> local, List<NamedConfiguration> remote) {
		// Configurations with the same name are treated as one across lists, tagged as
		// EntityType.NAMED_CONFIGURATION.
		super(local, remote, NamedConfiguration::getName, EntityType.NAMED_CONFIGURATION);
	}

	@Override
	protected ConfigComparison<NamedConfiguration> getComparison(NamedConfiguration source, NamedConfiguration target) {
		return new NamedConfigurationComparison(source, target);
	}

	@Override
	protected DifferenceCollection createDifferences() {
		DifferenceCollection coll = super.createDifferences();
		// Only the scalar field keys are added here; type-group differences come from each pair's
		// own list collection.
		coll.addFields(NamedConfigurationComparison.fields);
		return coll;
	}

}
