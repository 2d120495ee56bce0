/*
 * Wraps the name of the fallback output so filters can compare it by value. A null output equals
 * another null output and hashes to 0.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model;

import java.util.Objects;

/**
 * The output a filter uses when no rule matches.
 */
public class Unmatched {

	private String output;

	public void setOutput(String output) {
		this.output = output;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		return Objects.equals(output, ((Unmatched) obj).output);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(output);
	}
}
