/*
 * Compares two named configurations: name and description as fields, and their per-entity-type
 * link groups as a list. compareTypes is called once per entity-type entry present on either side.
 * It hands pairs to a drill-down that builds a NamedConfigurationLinkMapComparison, whose own
 * differences describe the links inside that type.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.NamedConfigurationComparator;
import com.dorviza.webcenter.configuration.NamedConfiguration;
import com.dorviza.webcenter.configuration.NamedConfigurationLink;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;

public class NamedConfigurationComparison extends ConfigWithSubListsComparison<NamedConfiguration> implements NamedConfigurationComparator {

	/**
	 * Only the scalar fields are declared here; link groups are reported through typeDifferences
	 * instead.
	 */
	public static final Collection<String> fields = ImmutableList.copyOf(new String[] { "NAME", "DESCRIPTION" });
	/**
	 * Type groups collect under "TYPES", starting from an empty list.
	 */
	private final DifferenceCollection typeDifferences = createListCollection("TYPES", Collections.emptyList());

	public NamedConfigurationComparison(NamedConfiguration obj1, NamedConfiguration obj2) {
		super(obj1, obj2);
	}

	@Override
	public void handleNameDifference(NamedConfiguration obj1, NamedConfiguration obj2) {
		addDifference("NAME", NamedConfiguration::getName);
	}

	@Override
	public void handleDescriptionDifference(NamedConfiguration obj1, NamedConfiguration obj2) {
		addDifference("DESCRIPTION", NamedConfiguration::getDescription);
	}

	@Override
	public void compareTypes(Optional<Map.Entry<EntityType, Collection<NamedConfigurationLink>>> obj1, Optional<Map.Entry<EntityType, Collection<NamedConfigurationLink>>> obj2) {
		// Each entry is labelled by its entity type's enum name, and matched pairs drill down into
		// a NamedConfigurationLinkMapComparison built from the two entries.
		addDoubleListDifferenceWithEqualsDrillDown(this.typeDifferences, obj1, obj2, NamedConfigurationLinkMapComparison::new, entry -> entry.getKey().name());
	}

}
