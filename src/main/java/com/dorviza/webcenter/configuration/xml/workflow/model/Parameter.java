/*
 * Models a tree of parameters: addNestedParameter builds the children, and compareTo, equals and
 * hashCode all walk that tree recursively. compareTo returns 0 exactly when name, value and every
 * nested parameter compare equal and the child counts match, which lines the ordering up with
 * equals.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * A named parameter whose value is either text or a list of nested parameters. Parameters sort by
 * name, then value, then their nested parameters, so sorting puts equal lists in the same order.
 */
public class Parameter implements Comparable<Parameter> {

	/**
	 * Puts null before any text, so a parameter with no name or no value sorts first instead of
	 * throwing a NullPointerException.
	 */
	private static final Comparator<String> TEXT_ORDER = Comparator.nullsFirst(Comparator.<String>naturalOrder());

	private String name;
	private String value;
	private final List<Parameter> nestedParameters = new ArrayList<>();

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void addNestedParameter(Parameter parameter) {
		nestedParameters.add(parameter);
	}

	public List<Parameter> getNestedParameters() {
		// Returns the live list, so a change made through it alters this parameter's equality,
		// hash and order.
		return nestedParameters;
	}

	@Override
	public int compareTo(Parameter other) {
		int result = TEXT_ORDER.compare(name, other.name);
		if (result == 0) {
			result = TEXT_ORDER.compare(value, other.value);
		}
		// Compares the children pairwise up to the length of the shorter list and stops at the
		// first difference. For example, children [a, b] against [a] give 0 after a, then the size
		// check gives 2 > 1, so the longer list sorts later.
		for (int i = 0; result == 0 && i < Math.min(nestedParameters.size(), other.nestedParameters.size()); i++) {
			result = nestedParameters.get(i).compareTo(other.nestedParameters.get(i));
		}
		if (result == 0) {
			result = Integer.compare(nestedParameters.size(), other.nestedParameters.size());
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Parameter other = (Parameter) obj;
		return Objects.equals(name, other.name) && Objects.equals(value, other.value)
				&& nestedParameters.equals(other.nestedParameters);
	}

	@Override
	public int hashCode() {
		// The hash of the nested list is built from the hash of each child, so hashing walks the
		// whole tree.
		return Objects.hash(name, value, nestedParameters);
	}
}
