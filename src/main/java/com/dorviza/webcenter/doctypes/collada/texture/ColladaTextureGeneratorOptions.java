/*
 * Carries the settings for laying a texture over a CAD drawing. It holds the fixed texture width
 * and height, the raw CAD anchor offset, the artwork offset, a page number, and an optional
 * orientation and artwork anchor. Values that depend on orientation are handed to the orientation
 * enum, which reads this object's package-private accessors back. When no orientation is set,
 * rotation and both CAD offsets are 0 and the CAD anchor is Center. The artwork anchor falls back
 * to Center on its own.
 */
package com.dorviza.webcenter.doctypes.collada.texture;

import com.dorviza.webcenter.doctypes.ColladaTextureGenerator;

import javax.annotation.Nullable;

public class ColladaTextureGeneratorOptions {

    private final double width;
    private final double height;

    /**
     * Raw CAD left and bottom as given; only the orientation swaps or negates them, when an offset
     * is calculated.
     */
    private double cadLeft;
    private double cadBottom;

    private double artworkXOffset;
    private double artworkYOffset;

    private int pageNumber;

    @Nullable private ColladaTextureGeneratorOrientation orientation;
    @Nullable private ColladaTextureGenerator.Anchor artworkAnchor;

    public ColladaTextureGeneratorOptions(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public void setCadAnchorOffset(double left, double bottom) {
        this.cadBottom = bottom;
        this.cadLeft = left;
    }

    public void setArtworkOffset(double xOffset, double yOffset) {
        this.artworkXOffset = xOffset;
        this.artworkYOffset = yOffset;
    }

    /**
     * Maps viewer constants 0 to 3 to an orientation; any other value throws
     * WebCenterRemoteException, and the earlier orientation is then kept.
     */
    public void setOrientation(int orientation) {
        this.orientation = ColladaTextureGeneratorOrientation.getFromViewerConstant(orientation);
    }

    public void setArtworkAnchor(ColladaTextureGenerator.Anchor anchor) {
        this.artworkAnchor = anchor;
    }

    /**
     * Gives the opposite-direction angle of the clockwise rotation, e.g. ClockWise90 yields 270;
     * with no orientation it yields 0.
     */
    public int getRotation() {
        return this.orientation == null ? 0 : this.orientation.getRealOrientationInDegrees();
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * Returns 0 without an orientation, even if CAD or artwork offsets were set, so setOrientation
     * must be called for the offsets to count.
     */
    public double calculateCadXOffset() {
        return this.orientation == null ? 0 : this.orientation.calculatXOffset(this);
    }

    public double calculateCadYOffset() {
        return this.orientation == null ? 0 : this.orientation.calculateYOffset(this);
    }

    /**
     * Each orientation pins the CAD to a different corner, e.g. BottomLeft when not rotated;
     * Center is used only when no orientation is set.
     */
    public ColladaTextureGenerator.Anchor getCADAnchor() {
        return this.orientation == null ? ColladaTextureGenerator.Anchor.Center : this.orientation.getCADAnchor();
    }

    public ColladaTextureGenerator.Anchor getArtworkAnchor() {
        return this.artworkAnchor == null ? ColladaTextureGenerator.Anchor.Center : this.artworkAnchor;
    }

    public double width() {
        return width;
    }

    public double height() {
        return height;
    }

    /**
     * Package-private so that the orientation constants can read the raw values when they compute
     * offsets.
     */
    double cadBottom() {
        return cadBottom;
    }

    double cadLeft() {
        return cadLeft;
    }

    double artworkXOffset() {
        return artworkXOffset;
    }

    double artworkYOffset() {
        return artworkYOffset;
    }
}
