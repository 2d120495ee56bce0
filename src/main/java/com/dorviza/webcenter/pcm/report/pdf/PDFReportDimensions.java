/*
 * Gives ISO A-series page sizes in millimetres, centimetres or pixels, keeping every size in
 * millimetres and scaling it through a per-unit factor table; it also converts millimetres to the
 * unit Excel uses for column width.
 */
package com.dorviza.webcenter.pcm.report.pdf;

import com.dorviza.webcenter.shared.util.Pair;

import java.util.EnumMap;

/*
 * Calculates exact size of the sheet in different units in comparison to mm
 * */
public final class PDFReportDimensions {

	public static final String LANDSCAPE = "LANDSCAPE";
	public static final String PORTRAIT = "PORTRAIT";

	private PDFReportDimensions() {

	}

	public static enum Pagesize {
		A7, A6, A5, A4, A3, A2, A1;
	}

	public static enum Units {
		cm, mm, px;
	}

	/**
	 * Holds how many of each unit make one millimetre, so every conversion passes through
	 * millimetres.
	 */
	private static final EnumMap<Units, Float> mmToUnits = new EnumMap<>(Units.class);

	static {
		mmToUnits.put(Units.cm, .1f);
		mmToUnits.put(Units.mm, 1f);
		mmToUnits.put(Units.px, 3.779f);
	}

	/**
	 * Divides the target factor by the source factor: cm to px gives 3.779 / .1 = 37.79, and mm to
	 * cm gives .1 / 1 = .1.
	 */
	public static float getMultiplier(Units unitFrom, Units unitTo) {
		return mmToUnits.get(unitTo) / mmToUnits.get(unitFrom);
	}

	/**
	 * Width and height in millimetres for each page size, with the shorter side on the left, so
	 * the values are portrait.
	 */
	private static final EnumMap<Pagesize, Pair<Integer, Integer>> dimensionForSize = new EnumMap<>(Pagesize.class);
	
	static {
		dimensionForSize.put(Pagesize.A1, new Pair<Integer, Integer>(594, 841));
		dimensionForSize.put(Pagesize.A2, new Pair<Integer, Integer>(420, 594));
		dimensionForSize.put(Pagesize.A3, new Pair<Integer, Integer>(297, 420));
		dimensionForSize.put(Pagesize.A4, new Pair<Integer, Integer>(210, 297));
		dimensionForSize.put(Pagesize.A5, new Pair<Integer, Integer>(148, 210));
		dimensionForSize.put(Pagesize.A6, new Pair<Integer, Integer>(105, 148));
		dimensionForSize.put(Pagesize.A7, new Pair<Integer, Integer>(74, 105));
	}

	public static float getWidth(Pagesize pagesize, Units unit) {
		// For A4 in px this gives 210 * 3.779 ≈ 793.6.
		return dimensionForSize.get(pagesize).getLeft() * getMultiplier(Units.mm, unit);
	}

	public static float getHeight(Pagesize pagesize, Units unit) {
		return dimensionForSize.get(pagesize).getRight() * getMultiplier(Units.mm, unit);
	}
	
	/**
	 * Multiply by this magical number because Excel uses special units for column width
	 * 
	 * @param size Millimeters width
	 * */
	public static double convertMMtoExcelUnit(float size) {
		// For example, 10 mm gives 10 / 2.54 * 256 ≈ 1007.9.
		return size / 2.54 * 256;
	}
}
