/*
 * Pairs an attribute's source and target values and settles its Type once, in the constructor.
 * Identical strings are UNCHANGED; otherwise both are split on '|' and the pair becomes CHANGED
 * when any trimmed source entry has no trimmed equal in the target. Only source entries are looked
 * up, so extra target entries alone leave it UNCHANGED. The setters do not re-run this check.
 */
package com.dorviza.webcenter.textcontent;

import java.io.Serializable;

public class DeltaAttribute implements Serializable {

	private static final long serialVersionUID = -19929579298724613L;

	private String name;

	/** original value */
	private String sourceValue;

	/** modified value */
	private String targetValue;

	public static enum Type {
		CHANGED, UNCHANGED
	}

	private Type type;

	public DeltaAttribute(String name, String sourceValue, String targetValue) {
		this.name = name;
		this.sourceValue = sourceValue;
		this.targetValue = targetValue;
		if (sourceValue.equals(targetValue)) {
			this.type = Type.UNCHANGED;
		} else {
			// values may hold several entries separated by '|'; order does not matter
			String[] actualSourceValue = sourceValue.split("\\|");
			String[] actualTargetValue = targetValue.split("\\|");
			// Example: "a | b" against "b|a" finds both entries and stays UNCHANGED; "a|c" against
			// "a|b" misses "c" and becomes CHANGED.
			for (String srcVal : actualSourceValue) {
				boolean isFound = false;
				for (String trgVal : actualTargetValue) {
					if (srcVal.trim().equals(trgVal.trim())) {
						isFound = true;
						break;
					}
				}
				if (!isFound) {
					this.type = Type.CHANGED;
					break;
				}
			}
			// Null here means every source entry found a match.
			if (this.type == null)
				this.type = Type.UNCHANGED;
		}
	}

	public String getSourceValue() {
		return sourceValue;
	}

	/**
	 * @param sourceValue
	 *            the sourceValue to set
	 */
	public void setSourceValue(String sourceValue) {
		this.sourceValue = sourceValue;
	}

	public String getTargetValue() {
		return targetValue;
	}

	/**
	 * @param targetValue
	 *            the targetValue to set
	 */
	public void setTargetValue(String targetValue) {
		this.targetValue = targetValue;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

}
