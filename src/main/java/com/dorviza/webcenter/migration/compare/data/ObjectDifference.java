/*
 * A named node in the difference tree that holds child differences and always reports the Object
 * kind. The child list is created on first add, and until then it reads back as an empty list.
 */
package com.dorviza.webcenter.migration.compare.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ObjectDifference extends DifferencesObject {
	private final DifferenceObjectType type = DifferenceObjectType.Object;

	private String name;
	private List<DifferencesObject> differences;

	public ObjectDifference(String name) {
		this.name = name;
	}

	@Override
	public boolean hasNonEqualResults() {
		// A node whose list was never set counts as non-equal. A node given an empty list counts
		// as equal, because anyMatch over no elements is false.
		return differences == null || differences.stream().anyMatch(DifferencesObject::hasNonEqualResults);
	}

	public DifferenceObjectType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setDifferences(List<DifferencesObject> differences) {
		this.differences = differences;
	}

	public List<DifferencesObject> getDifferences() {
		if (differences == null) {
			return Collections.emptyList();
		}
		return differences;
	}

	public void addDifference(DifferencesObject difference) {
		if (differences == null) {
			differences = new ArrayList<>();
		}
		differences.add(difference);
	}

}
