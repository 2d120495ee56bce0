/*
 * Adds one action to the fields every process control shares, and extends their equality and hash
 * with it.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model;

import java.util.Objects;

/**
 * A node element: a process control that runs one action.
 */
public class NodeDefinition extends ProcessControl {

	private Action action;

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	@Override
	public boolean equals(Object obj) {
		// The cast cannot fail here, because super.equals has already returned false for null and
		// for any other class.
		return super.equals(obj) && Objects.equals(action, ((NodeDefinition) obj).action);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + Objects.hashCode(action);
	}
}
