/*
 * Groups a resource's id, outputs and filter, each set separately. Equality compares all three,
 * with null matching null.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model;

import java.util.List;
import java.util.Objects;

/**
 * A resource of the workflow: its id, its outputs and an optional filter.
 */
public class ResourceDefinition {

	private String id;
	/**
	 * Unlike the other lists in this model, this one is passed in rather than created here, so it
	 * stays null until setOutputs is called and getOutputs may return null.
	 */
	private List<Output> outputs;
	private Filter filter;

	public void setId(String id) {
		this.id = id;
	}

	public List<Output> getOutputs() {
		return outputs;
	}

	public void setOutputs(List<Output> outputs) {
		this.outputs = outputs;
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		ResourceDefinition other = (ResourceDefinition) obj;
		return Objects.equals(id, other.id) && Objects.equals(outputs, other.outputs) && Objects.equals(filter, other.filter);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, outputs, filter);
	}
}
