/*
 * Compares two flexible admin rights by key alone and calls handleKeyDifference when the keys
 * differ; Objects.equals treats two null keys as equal.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.flexibleadmin.FlexibleAdminRight;

import java.util.Objects;

public interface FlexibleAdminRightsComparator extends ConfigurationComparator<FlexibleAdminRight>{
	@Override
	default void compare(FlexibleAdminRight obj1, FlexibleAdminRight obj2) {
		if (!Objects.equals(obj1.getKey(), obj2.getKey())) {
			handleKeyDifference(obj1, obj2);
		}
	}
	void handleKeyDifference(FlexibleAdminRight obj1, FlexibleAdminRight obj2);
}
