/*
 * Compares two lists of task types, local and remote, under EntityType.TASK_TYPE. It gives the
 * base class getTaskTypeName as the per-item key and builds a TaskTypeComparison for each pair.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.WcTaskType;

import java.util.List;

public class TaskTypeListComparison extends ConfigListComparison<WcTaskType> {

	public TaskTypeListComparison(List<WcTaskType> local, List<WcTaskType> remote) {
		super(local, remote, WcTaskType::getTaskTypeName, EntityType.TASK_TYPE);
	}

	@Override
	protected ConfigComparison<WcTaskType> getComparison(WcTaskType source,
	                                                     WcTaskType target) {
		return new TaskTypeComparison(source, target);
	}

	@Override
	protected DifferenceCollection createDifferences() {
		// Starts from the base collection and appends TaskTypeComparison.fields, so the columns
		// match the keys that each pair records.
		DifferenceCollection coll = super.createDifferences();
		coll.addFields(TaskTypeComparison.fields);
		return coll;
	}
}
