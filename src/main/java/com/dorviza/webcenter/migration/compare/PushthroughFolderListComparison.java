/*
 * Compares two lists of push-through configurations. Entries are keyed by name, each pair is
 * compared through PushthroughFolderComparison, and the result collection is labelled with that
 * class's field keys.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.PushThroughconfig;

import java.util.List;

public class PushthroughFolderListComparison extends ConfigListComparison<PushThroughconfig>
{
	public PushthroughFolderListComparison(List<PushThroughconfig> source, List<PushThroughconfig> target)
	{
		// getName is passed as the key that identifies each configuration in both lists.
		super(source, target, PushThroughconfig::getName);
	}

	@Override
	protected ConfigComparison<PushThroughconfig> getComparison(PushThroughconfig source, PushThroughconfig target)
	{
		return new PushthroughFolderComparison(source, target);
	}

	@Override
	protected DifferenceCollection createDifferences()
	{
		DifferenceCollection coll = super.createDifferences();
		// Adds the per-item field keys to the collection built by the base class, before it is
		// returned.
		coll.addFields(PushthroughFolderComparison.fields);
		return coll;
	}

}
