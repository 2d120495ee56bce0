package com.dorviza.webcenter.configuration.xml.workflow.model;

import java.util.Objects;

/**
 * A join element with its error policy and grouped flag (both kept as the text read).
 */
public class Join extends ProcessControl {

	private String errorPolicy;
	private String grouped;

	public void setErrorPolicy(String errorPolicy) {
		this.errorPolicy = errorPolicy;
	}

	public void setGrouped(String grouped) {
		this.grouped = grouped;
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj))
			return false;
		// super.equals has already rejected null and any other class, so this cast cannot fail.
		Join other = (Join) obj;
		return Objects.equals(errorPolicy, other.errorPolicy) && Objects.equals(grouped, other.grouped);
	}

	@Override
	public int hashCode() {
		// Folds both join fields into the parent's hash, which already includes the class name.
		return 31 * super.hashCode() + Objects.hash(errorPolicy, grouped);
	}
}
