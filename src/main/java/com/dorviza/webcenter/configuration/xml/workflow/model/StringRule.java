/*
 * Holds one text filter rule as strings set one at a time, and compares and hashes it over all
 * four fields.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model;

import java.util.Objects;

/**
 * A filter rule on a text value: operator, value, output and the case-sensitivity text.
 */
public class StringRule {

	private String op;
	private String value;
	private String output;
	/**
	 * Kept as text rather than a boolean, so "true" and "TRUE" count as different rules.
	 */
	private String casesensitive;

	public void setOp(String op) {
		this.op = op;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	public void setCasesensitive(String casesensitive) {
		this.casesensitive = casesensitive;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		StringRule other = (StringRule) obj;
		return Objects.equals(op, other.op) && Objects.equals(value, other.value) && Objects.equals(output, other.output)
				&& Objects.equals(casesensitive, other.casesensitive);
	}

	@Override
	public int hashCode() {
		// Hashes exactly the fields that equals compares, so equal rules share a hash.
		return Objects.hash(op, value, output, casesensitive);
	}
}
