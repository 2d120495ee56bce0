/*
 * A value object for one enumerated filter rule whose equality and hash use the operator, value
 * and output texts.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model;

import java.util.Objects;

/**
 * A filter rule on an enumerated value: operator, value and the output it leads to.
 */
public class EnumRule {

	private String op;
	private String value;
	private String output;

	public void setOp(String op) {
		this.op = op;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		EnumRule other = (EnumRule) obj;
		// Objects.equals makes an unset field match only an unset field: a rule with a null op
		// never equals one with an empty op.
		return Objects.equals(op, other.op) && Objects.equals(value, other.value) && Objects.equals(output, other.output);
	}

	@Override
	public int hashCode() {
		return Objects.hash(op, value, output);
	}
}
