/*
 * Models an end state as four attribute texts plus its outgoing transitions, with content-based
 * equality over all of them.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * An end-state element; the attributes are kept as the text read.
 */
public class EndState {

	private String implicit;
	private String name;
	private String outctxt;
	private String type;
	/**
	 * Created empty and never replaced, so it is never null; addTransition appends in document
	 * order, and equals compares order, so the same transitions in another order make two states
	 * differ.
	 */
	private final List<Transition> transitions = new ArrayList<>();

	public void setImplicit(String implicit) {
		this.implicit = implicit;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOutctxt(String outctxt) {
		this.outctxt = outctxt;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void addTransition(Transition transition) {
		transitions.add(transition);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		EndState other = (EndState) obj;
		return Objects.equals(implicit, other.implicit) && Objects.equals(name, other.name)
				&& Objects.equals(outctxt, other.outctxt) && Objects.equals(type, other.type)
				&& transitions.equals(other.transitions);
	}

	@Override
	public int hashCode() {
		// Covers the same five fields as equals.
		return Objects.hash(implicit, name, outctxt, type, transitions);
	}
}
