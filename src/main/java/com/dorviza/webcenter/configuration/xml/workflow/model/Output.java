/*
 * Holds an output's four attributes as text, set one at a time. Two outputs are equal only when
 * all four match, with null matching null.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model;

import java.util.Objects;

/**
 * An output of a resource or filter: name, id, status id and type, as read.
 */
public class Output {

	private String name;
	private String id;
	private String statusId;
	private String type;

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setStatusId(String statusId) {
		this.statusId = statusId;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Testing getClass rather than instanceof means an instance of a subclass is never equal
		// to a plain Output, which keeps equals symmetric.
		if (obj == null || getClass() != obj.getClass())
			return false;
		Output other = (Output) obj;
		return Objects.equals(name, other.name) && Objects.equals(id, other.id) && Objects.equals(statusId, other.statusId)
				&& Objects.equals(type, other.type);
	}

	@Override
	public int hashCode() {
		// Covers exactly the fields that equals compares.
		return Objects.hash(name, id, statusId, type);
	}
}
