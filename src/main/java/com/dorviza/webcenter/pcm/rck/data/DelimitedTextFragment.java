/*
 * Plain mutable holder of a parent TextFragment, a sub-fragment, an int start and a trailing
 * delimiter string; the constructor and setters store what they are given, without checks or
 * copies.
 */
package com.dorviza.webcenter.pcm.rck.data;

public class DelimitedTextFragment {

	private TextFragment parent;
	private TextFragment subTextFragment;
	private int start;
	private String trailingDelimeter;

	/**
	 * The parameter trailingDelimiter fills the field that the accessors spell trailingDelimeter.
	 */
	public DelimitedTextFragment(TextFragment parent, TextFragment subTextFragment, int start, String trailingDelimiter) {
		this.parent = parent;
		this.subTextFragment = subTextFragment;
		this.start = start;
		trailingDelimeter = trailingDelimiter;
	}

	public TextFragment getParent() {
		return parent;
	}

	public void setParent(TextFragment parent) {
		this.parent = parent;
	}

	public TextFragment getSubTextFragment() {
		return subTextFragment;
	}

	public void setSubTextFragment(TextFragment subTextFragment) {
		this.subTextFragment = subTextFragment;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public String getTrailingDelimeter() {
		return trailingDelimeter;
	}

	public void setTrailingDelimeter(String trailingDelimeter) {
		this.trailingDelimeter = trailingDelimeter;
	}

}
