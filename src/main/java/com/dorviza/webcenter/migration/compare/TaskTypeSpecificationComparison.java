/*
 * Compares two task type specification links and records up to three keys: the specification ID,
 * the owning task type ID and the display order. TaskTypeComparison builds one of these for each
 * specification pair and uses fields as the columns of its SPECIFICATIONS sub-collection.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.TaskTypeSpecificationComparator;
import com.dorviza.webcenter.src.root.WcTaskTypeSpecification;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class TaskTypeSpecificationComparison extends ConfigComparison<WcTaskTypeSpecification>
		implements TaskTypeSpecificationComparator {

	/**
	 * Immutable copy used as the column list of the SPECIFICATIONS sub-collection; the keys
	 * recorded below must match these entries.
	 */
	public static final Collection<String> fields = ImmutableList.copyOf(new String[]{
			"SPECIFICATION",
			"TASK_TYPE",
			"DISPLAY_ORDER"
	});

	public TaskTypeSpecificationComparison(WcTaskTypeSpecification source, WcTaskTypeSpecification target) {
		super(source, target);
	}

	@Override
	public void handleSpecificationDifference(WcTaskTypeSpecification obj1, WcTaskTypeSpecification obj2) {
		// Each handler here passes only a getter and ignores its arguments.
		addDifference("SPECIFICATION", WcTaskTypeSpecification::getSpecificationID);
	}

	@Override
	public void handleTaskTypeDifference(WcTaskTypeSpecification obj1, WcTaskTypeSpecification obj2) {
		addDifference("TASK_TYPE", WcTaskTypeSpecification::getTaskTypeID);
	}

	@Override
	public void handleDisplayOrderDifference(WcTaskTypeSpecification obj1, WcTaskTypeSpecification obj2) {
		addDifference("DISPLAY_ORDER", WcTaskTypeSpecification::getDisplayOrder);
	}
}
