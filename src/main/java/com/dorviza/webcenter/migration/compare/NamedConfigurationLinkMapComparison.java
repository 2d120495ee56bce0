/*
 * Compares the links of one entity type between two named configurations and gathers them into a
 * single list collection keyed by the type name. The constructor sets the key and fields from the
 * source entry. getDifferences runs the inherited compare over both entries, and compareValues
 * adds each link pair to result. Nothing is computed until getDifferences is called.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.NamedConfigurationLinkMapComparator;
import com.dorviza.webcenter.configuration.NamedConfigurationLink;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.ComparisonContext;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.migration.compare.data.DifferenceObjectType;
import com.dorviza.webcenter.migration.compare.interfaces.ICompareDifferences;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;

public class NamedConfigurationLinkMapComparison implements ICompareDifferences, NamedConfigurationLinkMapComparator {

	/**
	 * Holds all link differences for this type; it is returned directly by getDifferences.
	 */
	private final DifferenceCollection result = new DifferenceCollection(DifferenceObjectType.List);
	private final Map.Entry<EntityType, Collection<NamedConfigurationLink>> source;
	private final Map.Entry<EntityType, Collection<NamedConfigurationLink>> target;

	public NamedConfigurationLinkMapComparison(Map.Entry<EntityType, Collection<NamedConfigurationLink>> obj1, Map.Entry<EntityType, Collection<NamedConfigurationLink>> obj2) {
		super();
		this.source = obj1;
		this.target = obj2;
		// The key comes from the source entry, so source must be non-null when this is
		// constructed.
		EntityType type = source.getKey();
		result.setKey(type.name());
		// Only project and template links get an include-documents column, matching the types
		// where that flag is compared.
		if (type == EntityType.PROJECT || type == EntityType.TEMPLATE)
			result.addField("INCLUDE_DOCUMENTS");
	}

	@Override
	public void configure(ComparisonContext context) {
	}

	@Override
	public DifferenceCollection getDifferences() {
		// compare must run before result is returned, since result is filled only during
		// comparison.
		compare(source, target);
		return result;
	}

	@Override
	public void compareValues(Optional<NamedConfigurationLink> obj1, Optional<NamedConfigurationLink> obj2) {
		// A link is labelled by its target id, with " (Manually Excluded)" appended when excluded,
		// so excluded "abc" shows as "abc (Manually Excluded)".
		ConfigComparison.addListDifference(result, obj1, obj2, NamedConfigurationLinkComparison::new, out -> out.isExclusion() ? out.getTargetID() + " (Manually Excluded)" : out.getTargetID());
	}

}
