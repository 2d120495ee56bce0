/*
 * Compares two reports on definition, name, description, format and type, calling one hook for
 * each differing field in that order.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.WcReport;

import java.util.Arrays;
import java.util.Objects;

public interface WcReportComparator extends ConfigurationComparator<WcReport> {

	@Override
	default void compare(WcReport obj1, WcReport obj2) {

		// Arrays.equals compares the definition arrays element by element, so two separate arrays
		// with the same contents count as equal.
		if (!Arrays.equals(obj1.getDefinition(), obj2.getDefinition())) {

			handleDefinitionDifference(obj1, obj2);
		}
		if (!Objects.equals(obj1.getName(), obj2.getName())) {
			handleNameDifference(obj1, obj2);
		}
		if (!Objects.equals(obj1.getDescription(), obj2.getDescription())) {
			handleDescriptionDifference(obj1, obj2);
		}
		// Format and type are compared by identity with !=.
		if (obj1.getFormat() != obj2.getFormat()) {
			handleFormatDifference(obj1, obj2);
		}
		if (obj1.getType() != obj2.getType()) {
			handleTypeDifference(obj1, obj2);
		}
	}

	void handleDefinitionDifference(WcReport obj1, WcReport obj2);

	void handleNameDifference(WcReport obj1, WcReport obj2);

	void handleDescriptionDifference(WcReport obj1, WcReport obj2);

	void handleFormatDifference(WcReport obj1, WcReport obj2);

	void handleTypeDifference(WcReport obj1, WcReport obj2);
}
