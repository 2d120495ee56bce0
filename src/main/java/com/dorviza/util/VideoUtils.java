package com.dorviza.util;

/**
 * Helpers for video documents.
 */
public final class VideoUtils {

	private VideoUtils() {
	}

	/**
	 * Builds the ROMD (render output meta data) XML of a video: its frame size in pixels (no
	 * margins) and the interval of the extracted frame images, in the element names the page
	 * list reader looks up (egGr:units, egGr:hsize, egGr:vsize, egGr:marg*).
	 */
	public static String getROMDString(int width, int height, int frameInterval) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// The element names carry these prefixes, so keep them as written along with the namespace
		// URIs.
		sb.append("<egRomd:romd xmlns:egRomd=\"urn:wcr:romd\" xmlns:egGr=\"urn:wcr:romd:graphics\" xmlns:egVid=\"urn:wcr:romd:video\">\n");
		sb.append("  <egGr:units>px</egGr:units>\n");
		// Only ints go into the text, so no XML escaping is needed; values are written as given,
		// without range checks.
		sb.append("  <egGr:hsize>").append(width).append("</egGr:hsize>\n");
		sb.append("  <egGr:vsize>").append(height).append("</egGr:vsize>\n");
		sb.append("  <egGr:margtop>0</egGr:margtop>\n");
		sb.append("  <egGr:margbot>0</egGr:margbot>\n");
		sb.append("  <egGr:margleft>0</egGr:margleft>\n");
		sb.append("  <egGr:margright>0</egGr:margright>\n");
		sb.append("  <egVid:frameinterval>").append(frameInterval).append("</egVid:frameinterval>\n");
		sb.append("</egRomd:romd>\n");
		return sb.toString();
	}
}
