package com.dorviza.webcenter.configuration.xml.workflow.model;

import java.util.Objects;

/**
 * A transition: its name and the name of the element it leads to.
 */
public class Transition {

	private String name;
	/**
	 * The name of the target element as written; equality needs both name and target to match.
	 */
	private String to;

	public void setName(String name) {
		this.name = name;
	}

	public void setTo(String to) {
		this.to = to;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Transition other = (Transition) obj;
		return Objects.equals(name, other.name) && Objects.equals(to, other.to);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, to);
	}
}
