/*
 * Compares two task-type status links, recording the status ID under TASK_STATUS and the task type
 * ID under TASK_TYPE. TaskTypeComparison builds one of these for each status pair.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.TaskTypeStatusComparator;
import com.dorviza.webcenter.src.root.WcTaskTypeStatus;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class TaskTypeStatusComparison extends ConfigComparison<WcTaskTypeStatus>
		implements TaskTypeStatusComparator {

	/**
	 * Immutable column list for the TASK_STATUSES sub-collection of TaskTypeComparison; the keys
	 * recorded below must match it.
	 */
	public static final Collection<String> fields = ImmutableList.copyOf(new String[]{
			"TASK_STATUS",
			"TASK_TYPE"
	});

	public TaskTypeStatusComparison(WcTaskTypeStatus source, WcTaskTypeStatus target) {
		super(source, target);
	}

	@Override
	public void handleTaskStatusDifference(WcTaskTypeStatus obj1, WcTaskTypeStatus obj2) {
		addDifference("TASK_STATUS", WcTaskTypeStatus::getStatusID);
	}

	@Override
	public void handleTaskTypeDifference(WcTaskTypeStatus obj1, WcTaskTypeStatus obj2) {
		addDifference("TASK_TYPE", WcTaskTypeStatus::getTaskTypeID);
	}
}
