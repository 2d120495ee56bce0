/*
 * Holds one layout entry's name, position and label as strings. Equality covers all four, so when
 * Layout's list compares its elements, positions take part too.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model;

import java.util.Objects;

/**
 * Editor position and label of one named workflow element.
 */
public class WFElement {

	private String name;
	/**
	 * The position stays text as it was read; nothing here turns it into a number.
	 */
	private String preflocx;
	private String preflocy;
	private String label;

	public void setName(String name) {
		this.name = name;
	}

	public void setPreflocx(String preflocx) {
		this.preflocx = preflocx;
	}

	public void setPreflocy(String preflocy) {
		this.preflocy = preflocy;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		WFElement other = (WFElement) obj;
		// The name alone does not decide a match: an element that was moved in the editor is
		// unequal to its old entry.
		return Objects.equals(name, other.name) && Objects.equals(preflocx, other.preflocx)
				&& Objects.equals(preflocy, other.preflocy) && Objects.equals(label, other.label);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, preflocx, preflocy, label);
	}
}
