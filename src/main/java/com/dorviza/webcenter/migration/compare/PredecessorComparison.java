/*
 * Compares two task relations for the PredecessorComparator interface. The task id and predecessor
 * id are each recorded under their own key.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.PredecessorComparator;
import com.dorviza.webcenter.src.root.WcTaskRelation;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class PredecessorComparison extends ConfigComparison<WcTaskRelation> implements PredecessorComparator {
	
	/**
	 * Two keys, one per handler below.
	 */
	public static final Collection<String> fields = ImmutableList.copyOf(new String[] {
			"TASK", "PREDECESSOR"
	});

	public PredecessorComparison(WcTaskRelation obj1, WcTaskRelation obj2) {
		super(obj1, obj2);
	}
	
	@Override
	public void handleTaskDifference(WcTaskRelation obj1, WcTaskRelation obj2) {
		// Both sides are compared on id values, not on resolved task objects.
		addDifference("TASK", WcTaskRelation::getTaskID);
	}
	
	@Override
	public void handlePredecessorDifference(WcTaskRelation obj1, WcTaskRelation obj2) {
		// The predecessor difference uses the id from getPredecessorID.
		addDifference("PREDECESSOR", WcTaskRelation::getPredecessorID);
	}

}
