/*
 * Shared constants and predicates for recognising VDP attributes and asset files. The file
 * predicates are composed from StringPredicates matchers, and each layer widens the one below it:
 * image and placed-art checks form the graphics check, and fonts, CSV and graphics together form
 * the asset check. The attribute checks match a name without regard to case and also require a
 * document-reference attribute.
 */
package com.dorviza.webcenter.vdp;

import com.dorviza.webcenter.functional.StringPredicates;
import com.dorviza.webcenter.src.root.Attribute;

import java.util.function.Predicate;

public class VDPUtils {

    public static final String VDP_DATASET_REFERENCE = "VDP_DATASET_REFERENCE";
    public static final String VDP_PREFLIGHT_REPORT = "VDP_PREFLIGHT_REPORT";
    public static final String VDP_ASSETS = "VDP_ASSETS";

    public static final String DATASET_LABEL = "DATASET";
    public static final String ARTWORK_LABEL = "ARTWORK";
    public static final String IMAGE_LABEL = "IMAGE";
    public static final String PLACED_ART_LABEL = "PLACED_ART";
    public static final String FONTS_LABEL = "FONTS";
    public static final String FONTS_FILE = "fonts.zip";
    
    public static final String VDP_RESOURCES_PREFIX = "vdp";
    /**
     * Concatenation gives the value "vdp.preflight".
     */
    public static final String JWT_PREFLIGHT_TOPIC = VDP_RESOURCES_PREFIX + ".preflight";
    
    public static final Predicate<String> isCsvFile = StringPredicates.endsWithIgnoreCase(".csv");

    public static final Predicate<String> isFontsFile = StringPredicates.equalsIgnoreCase(FONTS_FILE);

    /**
     * Only the suffixes listed here count as image files; a ".png" name is matched by none of the
     * predicates in this class.
     */
    public static final Predicate<String> isImageFile = StringPredicates.endsWithIgnoreCase(".jpg", ".jpeg", ".psd", ".tiff", ".tif");
    public static final Predicate<String> isPlacedArtFile = StringPredicates.endsWithIgnoreCase(".pdf");
    public static final Predicate<String> isGraphicsFile = isImageFile.or(isPlacedArtFile);

    /**
     * A name is an asset when any branch matches, so "fonts.zip", "data.csv" and "label.pdf" each
     * pass.
     */
    public static final Predicate<String> isVDPAssetFile = isFontsFile.or(isCsvFile).or(isGraphicsFile);

    /**
     * A null attribute yields false instead of a NullPointerException. A name match alone is not
     * enough: the attribute must also be of document-reference type. The two checks below follow
     * the same rules.
     */
    public static boolean isVDPDatasetReferenceAttribute(Attribute attr) {
        if (attr == null) {
            return false;
        }
        return VDP_DATASET_REFERENCE.equalsIgnoreCase(attr.getName()) && attr.isDocReferenceType();
    }

    public static boolean isVDPPreflightReportAttribute(Attribute attr) {
        if (attr == null) {
            return false;
        }
        return VDP_PREFLIGHT_REPORT.equalsIgnoreCase(attr.getName()) && attr.isDocReferenceType();
    }

    public static boolean isVDPAssetsAttribute(Attribute attr) {
        if (attr == null) {
            return false;
        }
        return VDP_ASSETS.equalsIgnoreCase(attr.getName()) && attr.isDocReferenceType();
    }
    
    /**
     * The private constructor keeps this constants-and-statics holder from being instantiated.
     */
    private VDPUtils() {
    }

}
