/*
 * Maps the viewer's integer orientation codes 0 to 3 to clockwise CAD rotations of 0, 90, 180 and
 * 270 degrees. For each rotation it picks which stored CAD value acts as left and which as bottom,
 * and with what sign. It then combines them with the artwork offset: X is the artwork X plus the
 * chosen left, and Y is the negated artwork Y plus the chosen bottom. Each constant also fixes the
 * CAD corner used as anchor. Options objects call in here only after resolving a code through
 * getFromViewerConstant.
 */
package com.dorviza.webcenter.doctypes.collada.texture;

import com.dorviza.webcenter.doctypes.ColladaTextureGenerator.Anchor;
import com.dorviza.webcenter.exceptions.ColladaErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

public enum ColladaTextureGeneratorOrientation {

    /**
     * Uses the stored values unchanged: artworkX 5 and cadLeft 10 give X 15; artworkY 5 and
     * cadBottom 10 give Y 5.
     */
    NotRotated(0,0) {

        @Override
        public double calculatXOffset(ColladaTextureGeneratorOptions options) {
            return genericXOffsetFormula(options.artworkXOffset(), options.cadLeft());
        }

        @Override
        public double calculateYOffset(ColladaTextureGeneratorOptions options) {
            return genericYOffsetFormula(options.artworkYOffset(), options.cadBottom());
        }

        @Override
        public Anchor getCADAnchor() {
            return Anchor.BottomLeft;
        }
    },
    /**
     * Left comes from cadBottom and bottom from the negated cadLeft. With cadLeft 10, cadBottom 20
     * and zero artwork offset, X is 20 and Y is -10.
     */
    ClockWise90(1, 90) {

        @Override
        public double calculatXOffset(ColladaTextureGeneratorOptions options) {
            final double cadLeft = options.cadBottom();
            return genericXOffsetFormula(options.artworkXOffset(), cadLeft);
        }

        @Override
        public double calculateYOffset(ColladaTextureGeneratorOptions options) {
            final double cadBottom = -1 * options.cadLeft();
            return genericYOffsetFormula(options.artworkYOffset(), cadBottom);
        }

        @Override
        public Anchor getCADAnchor() {
            return Anchor.TopLeft;
        }
    },
    /**
     * Both CAD values are negated. With cadLeft 10, cadBottom 20 and zero artwork offset, X is -10
     * and Y is -20.
     */
    ClockWise180(2, 180) {
        @Override
        public double calculatXOffset(ColladaTextureGeneratorOptions options) {
            final double cadLeft = -1 * options.cadLeft();
            return genericXOffsetFormula(options.artworkXOffset(), cadLeft);
        }

        @Override
        public double calculateYOffset(ColladaTextureGeneratorOptions options) {
            final double cadBottom = -1 * options.cadBottom();
            return genericYOffsetFormula(options.artworkYOffset(), cadBottom);
        }

        @Override
        public Anchor getCADAnchor() {
            return Anchor.TopRight;
        }
    },
    /**
     * Left is the negated cadBottom and bottom is cadLeft. With cadLeft 10, cadBottom 20 and zero
     * artwork offset, X is -20 and Y is 10.
     */
    ClockWise270(3, 270) {

        @Override
        public double calculatXOffset(ColladaTextureGeneratorOptions options) {
            final double cadLeft = -1 * options.cadBottom();
            return genericXOffsetFormula(options.artworkXOffset(), cadLeft);
        }

        @Override
        public double calculateYOffset(ColladaTextureGeneratorOptions options) {
            final double cadBottom = options.cadLeft();
            return genericYOffsetFormula(options.artworkYOffset(), cadBottom);
        }

        @Override
        public Anchor getCADAnchor() {
            return Anchor.BottomRight;
        }
    };

    /**
     * Matched only by getFromViewerConstant; degrees is the clockwise rotation that
     * getRealOrientationInDegrees converts.
     */
    private final int viewerConstant;
    private final int degrees;

    /**
     * Linear scan over the four constants; a code with no match throws, and the exception reports
     * the orientation as unsupported.
     */
    public static ColladaTextureGeneratorOrientation getFromViewerConstant(int constant) {
        for (ColladaTextureGeneratorOrientation orientation : ColladaTextureGeneratorOrientation.values()) {
            if (orientation.viewerConstant == constant) {
                return orientation;
            }
        }
        throw new WebCenterRemoteException(ColladaErrorTags.MIRRORED_CAD_OVERLAY_NOT_SUPPORTED,
                "A flipped orientation of the CAD file is no longer supported for 3D viewing since 23.11, contact support for more information");
    }

    private ColladaTextureGeneratorOrientation(int constant, int degrees) {
        this.viewerConstant = constant;
        this.degrees = degrees;
    }

    public abstract double calculatXOffset(ColladaTextureGeneratorOptions options);

    public abstract double calculateYOffset(ColladaTextureGeneratorOptions options);

    /**
     * Converts clockwise degrees to the opposite direction: 0 stays 0, 90 becomes 270, 180 stays
     * 180 and 270 becomes 90; the modulo keeps 0 from becoming 360.
     */
    public int getRealOrientationInDegrees() {
        return (360 - this.degrees) % 360;
    }

    public abstract Anchor getCADAnchor();

    private static double genericXOffsetFormula(double xOffset, double left) {
        return xOffset + left;
    }

    /**
     * The artwork Y offset is subtracted, not added, before the chosen CAD bottom is applied:
     * yOffset 3 with bottom 10 gives 7.
     */
    private static double genericYOffsetFormula(double yOffset, double bottom) {
        return -1 * yOffset + bottom;
    }
}
