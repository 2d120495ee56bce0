/*
 * Compares two lists of restricted sets, keyed by name and typed as RESTRICTED_SET. Each pair goes
 * through RestrictedSetComparison, and the result collection is labelled with its field keys.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.RestrictedSet;

import java.util.List;

public class RestrictedSetListComparison extends ConfigListComparison<RestrictedSet>
{
	public RestrictedSetListComparison(List<RestrictedSet> local, List<RestrictedSet> remote)
	{
		// Besides the name key, this constructor also passes the entity type, which the other list
		// comparisons here do not.
		super(local, remote, RestrictedSet::getName, EntityType.RESTRICTED_SET);
	}

	@Override
	protected ConfigComparison<RestrictedSet> getComparison(RestrictedSet source, RestrictedSet target)
	{
		return new RestrictedSetComparison(source, target);
	}

	@Override
	protected DifferenceCollection createDifferences()
	{
		DifferenceCollection coll = super.createDifferences();
		// Registers the restricted-set field keys on the base collection.
		coll.addFields(RestrictedSetComparison.fields);
		return coll;
	}
}
