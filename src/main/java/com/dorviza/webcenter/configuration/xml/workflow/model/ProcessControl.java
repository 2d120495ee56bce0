/*
 * Holds the fields that node-like subclasses share. Each subclass adds its own fields and chains
 * its equals and hashCode to the ones here.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Common part of node, fork, join and state: a name, an incoming priority (iprio) and the outgoing
 * transitions in document order.
 */
public abstract class ProcessControl {

	private String name;
	/**
	 * Kept as the text that was read; this class never parses or orders it.
	 */
	private String incomingPrio;
	private final List<Transition> transitions = new ArrayList<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIncomingPrio() {
		return incomingPrio;
	}

	public void setIncomingPrio(String incomingPrio) {
		this.incomingPrio = incomingPrio;
	}

	/**
	 * This is the live list, not a copy, so callers can add transitions through it as well as
	 * through addTransition.
	 */
	public List<Transition> getTransitions() {
		return transitions;
	}

	public void addTransition(Transition transition) {
		transitions.add(transition);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Comparing classes means a node and a state with the same name and transitions stay
		// unequal. It also lets subclasses cast obj once this check has passed.
		if (obj == null || getClass() != obj.getClass())
			return false;
		ProcessControl other = (ProcessControl) obj;
		return Objects.equals(name, other.name) && Objects.equals(incomingPrio, other.incomingPrio)
				&& transitions.equals(other.transitions);
	}

	@Override
	public int hashCode() {
		// The class name goes into the hash, so instances of different subclasses with equal
		// shared fields tend to hash apart, in line with the class test in equals.
		return Objects.hash(getClass().getName(), name, incomingPrio, transitions);
	}
}
