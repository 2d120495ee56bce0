package com.dorviza.webcenter.configuration.xml.workflow.model;

import java.util.Objects;

/**
 * Reference from a workflow action to a task type: the id attribute and the task_type_name text.
 */
public class WcTaskTypeReference {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		WcTaskTypeReference other = (WcTaskTypeReference) obj;
		// Both must match; the same id with a different task_type_name text is a different
		// reference.
		return Objects.equals(id, other.id) && Objects.equals(name, other.name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, name);
	}
}
