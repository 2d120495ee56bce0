/*
 * Holds one numeric filter rule as raw strings, each set on its own and compared field by field.
 * Nothing is parsed or checked, so "5" and "5.0" count as different values.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model;

import java.util.Objects;

/**
 * A filter rule on a number: operator, value or the two bounds value_1/value_2, unit and output.
 */
public class NumericRule {

	private String op;
	private String value;
	private String output;
	/**
	 * The two bounds sit beside the single value, and all of them take part in equality, so a rule
	 * with only value set differs from one with only value1 set.
	 */
	private String value1;
	private String value2;
	private String unit;

	public void setOp(String op) {
		this.op = op;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		NumericRule other = (NumericRule) obj;
		// Each of the six fields must match, and a null field equals only another null field.
		return Objects.equals(op, other.op) && Objects.equals(value, other.value) && Objects.equals(output, other.output)
				&& Objects.equals(value1, other.value1) && Objects.equals(value2, other.value2)
				&& Objects.equals(unit, other.unit);
	}

	@Override
	public int hashCode() {
		// Hashes the same six fields that equals compares, so equal rules always share a hash.
		return Objects.hash(op, value, output, value1, value2, unit);
	}
}
