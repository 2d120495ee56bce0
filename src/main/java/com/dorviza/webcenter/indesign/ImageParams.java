package com.dorviza.webcenter.indesign;

import java.io.Serializable;

/**
 * Class to hold scaling factor and other euclidean coordinates for a graphic
 */
public class ImageParams implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * All fields are final, so a changed position or resolution needs a new instance.
	 */
	private final double resolution;
	private final double x1;
	private final double x2;
	private final double y1;
	private final double y2;

	/**
	 * Constructor
	 * 
	 * @param resolution
	 *            Resolution
	 * @param x1
	 *            x position
	 * @param x2
	 *            x maximum
	 * @param y1
	 *            y position
	 * @param y2
	 *            y maximum
	 */
	public ImageParams(double resolution, double x1, double x2, double y1, double y2) {
		this.resolution = resolution;
		this.x1 = x1;
		this.x2 = x2;
		this.y1 = y1;
		this.y2 = y2;
	}

	/**
	 * @return the resolution
	 */
	public double getResolution() {
		return resolution;
	}

	/**
	 * @return the x1
	 */
	public double getX1() {
		return x1;
	}

	/**
	 * @return the x2
	 */
	public double getX2() {
		return x2;
	}

	/**
	 * @return the y1
	 */
	public double getY1() {
		return y1;
	}

	/**
	 * @return the y2
	 */
	public double getY2() {
		return y2;
	}

}
