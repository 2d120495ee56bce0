/*
 * Compares two external web connections by name, URL and type, calling the matching handler for
 * each difference. Name and URL go through the null-safe Objects.equals, while type is compared
 * with !=.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.extweb.ExternalWebConnection;

import java.util.Objects;

public interface ExternalWebConnectionComparator extends ConfigurationComparator<ExternalWebConnection> {
	@Override
	default void compare(ExternalWebConnection obj1, ExternalWebConnection obj2) {
		if (!Objects.equals(obj1.getName(), obj2.getName())) {
			handleNameDifference(obj1, obj2);
		}
		if (!Objects.equals(obj1.getUrl(), obj2.getUrl())) {
			handleUrlDifference(obj1, obj2);
		}
		if (obj1.getType() != obj2.getType()) {
			handleTypeDifference(obj1, obj2);
		}
	}

	void handleNameDifference(ExternalWebConnection obj1, ExternalWebConnection obj2);
	void handleUrlDifference(ExternalWebConnection obj1, ExternalWebConnection obj2);
	void handleTypeDifference(ExternalWebConnection obj1, ExternalWebConnection obj2);
}
