/*
 * Compares two task type specifications field by field, namely specification ID, owning task type
 * ID and display order, firing one handler per differing field.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.WcTaskTypeSpecification;

import java.util.Objects;

public interface TaskTypeSpecificationComparator extends ConfigurationComparator<WcTaskTypeSpecification> {
	@Override
	default void compare(WcTaskTypeSpecification obj1, WcTaskTypeSpecification obj2) {
		// differences regarding specification ID
		if(!Objects.equals(obj1.getSpecificationID(), obj2.getSpecificationID())){
			handleSpecificationDifference(obj1, obj2);
		}

		// differences regarding taskTypeID
		if(!Objects.equals(obj1.getTaskTypeID(), obj2.getTaskTypeID())){
			handleTaskTypeDifference(obj1, obj2);
		}

		// differences regarding displayOrder
		if(obj1.getDisplayOrder() != obj2.getDisplayOrder()){
			handleDisplayOrderDifference(obj1, obj2);
		}
	}

	void handleSpecificationDifference(WcTaskTypeSpecification obj1, WcTaskTypeSpecification obj2);
	void handleTaskTypeDifference(WcTaskTypeSpecification obj1, WcTaskTypeSpecification obj2);
	void handleDisplayOrderDifference(WcTaskTypeSpecification obj1, WcTaskTypeSpecification obj2);
}
