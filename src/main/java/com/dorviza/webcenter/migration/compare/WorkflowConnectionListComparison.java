/*
 * Compares two lists of PushThroughconfig entries, pairing them by getName and tagging them as
 * EntityType.WORKFLOW_CONNECTION. Each matched pair is handled by a WorkflowConnectionComparison,
 * and the connection field labels are added to the collection.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.PushThroughconfig;

import java.util.List;

public class WorkflowConnectionListComparison
	extends ConfigListComparison<PushThroughconfig> {
	
	public WorkflowConnectionListComparison(List<PushThroughconfig> source, List<PushThroughconfig> target) {
		// Entries are matched by name, so two entries with the same name on one side share a
		// single key.
		super(source, target, PushThroughconfig::getName, EntityType.WORKFLOW_CONNECTION);
	}
	
	@Override
	protected ConfigComparison<PushThroughconfig> getComparison(PushThroughconfig source, PushThroughconfig target) {
		return new WorkflowConnectionComparison(source, target);
	}
	
	@Override
	protected DifferenceCollection createDifferences() {
		DifferenceCollection coll = super.createDifferences();
		coll.addFields(WorkflowConnectionComparison.fields);
		return coll;
	}
}
