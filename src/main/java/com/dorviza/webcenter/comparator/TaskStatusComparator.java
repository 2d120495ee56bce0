/*
 * Compares two task statuses by name and icon name, calling a separate handler for each field that
 * differs.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.WcStatus;

import java.util.Objects;

public interface TaskStatusComparator extends ConfigurationComparator<WcStatus> {
	@Override
	default void compare(WcStatus obj1, WcStatus obj2) {
		// differences regarding name
		if(!Objects.equals(obj1.getStatusName(), obj2.getStatusName())){
			handleNameDifference(obj1, obj2);
		}

		// differences regarding iconName
		if(!Objects.equals(obj1.getIconName(), obj2.getIconName())){
			handleIconDifference(obj1, obj2);
		}
	}

	void handleNameDifference(WcStatus obj1, WcStatus obj2);
	void handleIconDifference(WcStatus obj1, WcStatus obj2);
}
