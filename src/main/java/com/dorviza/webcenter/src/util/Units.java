/*
 * String constants naming value kinds: text, integer and float, plus distance, area, volume and
 * weight.
 */
package com.dorviza.webcenter.src.util;

public class Units {
	public static final String TEXT = "Text";
	public static final String INT = "Integer";
	public static final String FLOAT = "Float";
	public static final String DISTANCE = "Distance";
	public static final String AREA = "Area";
	public static final String VOLUME = "Volume";
	public static final String WEIGHT = "Weight";
}
