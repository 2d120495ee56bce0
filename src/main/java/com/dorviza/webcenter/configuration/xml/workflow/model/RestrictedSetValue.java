/*
 * Wraps one restricted-set value so that it compares and hashes by that text alone, null included.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model;

import java.util.Objects;

/**
 * One value (rs) of a filter's restricted set.
 */
public class RestrictedSetValue {

	private String value;

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		return Objects.equals(value, ((RestrictedSetValue) obj).value);
	}

	@Override
	public int hashCode() {
		// Objects.hashCode returns 0 for a null value.
		return Objects.hashCode(value);
	}
}
