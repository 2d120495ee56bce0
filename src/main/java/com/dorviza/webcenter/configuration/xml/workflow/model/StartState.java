/*
 * Holds the start state's name and outgoing transitions. Two start states are equal only with the
 * same name and the same transitions in the same order.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The start-state element: a name and its outgoing transitions.
 */
public class StartState {

	private String name;
	/**
	 * Created empty and final, so it is never null, and addTransition only appends to it.
	 */
	private final List<Transition> transitions = new ArrayList<>();

	public void setName(String name) {
		this.name = name;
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
		StartState other = (StartState) obj;
		return Objects.equals(name, other.name) && transitions.equals(other.transitions);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, transitions);
	}
}
