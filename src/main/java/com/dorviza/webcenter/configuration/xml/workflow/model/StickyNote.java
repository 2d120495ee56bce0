/*
 * Holds a sticky note's text and geometry as the strings that were read. Nothing is parsed, so two
 * notes match only when every field is the same text.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model;

import java.util.Objects;

/**
 * A sticky note of the workflow editor: its text, position and size, as read.
 */
public class StickyNote {

	private String text;
	/**
	 * The position stays a string, so "10" and "10.0" make two different notes.
	 */
	private String preflocx;
	private String preflocy;
	private String height;
	private String width;

	public void setText(String text) {
		this.text = text;
	}

	public void setPreflocx(String preflocx) {
		this.preflocx = preflocx;
	}

	public void setPreflocy(String preflocy) {
		this.preflocy = preflocy;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		StickyNote other = (StickyNote) obj;
		// All five fields count, so a note that has been moved or resized is unequal to its old
		// version.
		return Objects.equals(text, other.text) && Objects.equals(preflocx, other.preflocx)
				&& Objects.equals(preflocy, other.preflocy) && Objects.equals(height, other.height)
				&& Objects.equals(width, other.width);
	}

	@Override
	public int hashCode() {
		return Objects.hash(text, preflocx, preflocy, height, width);
	}
}
