/*
 * Compares two task type status links by status ID and owning task type ID, with one handler per
 * differing field.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.WcTaskTypeStatus;

import java.util.Objects;

public interface TaskTypeStatusComparator extends ConfigurationComparator<WcTaskTypeStatus> {
	@Override
	default void compare(WcTaskTypeStatus obj1, WcTaskTypeStatus obj2) {
		// differences regarding status ID
		if(!Objects.equals(obj1.getStatusID(), obj2.getStatusID())){
			handleTaskStatusDifference(obj1, obj2);
		}

		// differences regarding taskTypeID
		if(!Objects.equals(obj1.getTaskTypeID(), obj2.getTaskTypeID())){
			handleTaskTypeDifference(obj1, obj2);
		}
	}

	void handleTaskStatusDifference(WcTaskTypeStatus obj1, WcTaskTypeStatus obj2);
	void handleTaskTypeDifference(WcTaskTypeStatus obj1, WcTaskTypeStatus obj2);
}
