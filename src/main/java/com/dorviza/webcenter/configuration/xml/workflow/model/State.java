/*
 * Adds a type to the shared fields, and chains equality and hash to ProcessControl.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model;

import java.util.Objects;

/**
 * A state element with its type attribute.
 */
public class State extends ProcessControl {

	private String type;

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object obj) {
		// The cast cannot fail, because super.equals has already rejected null and any other
		// class.
		return super.equals(obj) && Objects.equals(type, ((State) obj).type);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + Objects.hashCode(type);
	}
}
