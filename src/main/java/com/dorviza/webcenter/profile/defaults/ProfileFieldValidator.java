/*
 * Static checks for profile default field values received as strings. Each check either returns
 * normally or throws WebCenterRemoteException, tagged as an illegal argument, with a message
 * naming the rule. The checks share no state besides constant lists of allowed values, so they can
 * be called in any order.
 */
package com.dorviza.webcenter.profile.defaults;

import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.Arrays;
import java.util.List;

import org.owasp.encoder.Encode;

public class ProfileFieldValidator {
    // List of possible View quality setting
    private final static List<String> VALID_VIEWER_VIEW_QUALITY = Arrays.asList("BestPerformance", "BestQuality");

    // List of possible ways ArtiosCAD is opened.
    private final static List<String> VALID_ACAD_OPEN_TYPES = Arrays.asList("None", "Standard" , "Enterprise");

    // List of possible search results grid types
    private final static List<String> VALID_SEARCH_RESULTS_GRID_TYPES = Arrays.asList("thumbleft", "thumbabove");

    // List of possible unit types
    private final static List<String> VALID_UNIT_TYPES = Arrays.asList("metric", "imperial");

    private final static String NOT_A_POSITIVE_INTEGER = "String is not an Integer greater then 0!";

    /**
     * Accepts any decimal int of zero or more, including "0" and a leading "+". Null, empty,
     * negative and non-numeric text, surrounding spaces and values above 2147483647 are rejected
     * with the same message, because parse failures and overflow both reach the catch below.
     */
    public static void validatePositiveInt(String value) {
        if(null == value || 0 == value.length()) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, NOT_A_POSITIVE_INTEGER);
        }
        try{
            int result = Integer.parseInt(value);
            if(result < 0){
                throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, NOT_A_POSITIVE_INTEGER);
            }
        } catch(NumberFormatException numberFormatException){
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, NOT_A_POSITIVE_INTEGER);
        }
    }

    /**
     * Returns true on success and never returns false: an invalid value throws. The null and empty
     * checks run first, so IdGenerator.isIDFormat is never given those values.
     */
    public static boolean validateId(String value) {
        if(null == value || 0 == value.length() || !IdGenerator.isIDFormat(value)) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "value is not a valid id!");
        }
        return true;
    }

    public static void validateCheckboxValue(String value) {
        // Only the exact strings "0" and "1" pass; null, "true" or " 1" throw.
        if (!"0".equals(value) && !"1".equals(value)){
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Checkbox value is not '0' or '1'");
        }
    }

    public static void validateSearchGridType(String value) {
        // Matching is exact and case-sensitive, so "ThumbLeft" or null fail, and the error lists
        // the allowed values. The three validators below work the same way.
        if (VALID_SEARCH_RESULTS_GRID_TYPES.contains(value)) return;
        throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Supported Search results grid types are: " + String.join(", ", VALID_SEARCH_RESULTS_GRID_TYPES));
    }

    public static void validateViewerViewQuality(String value) {
        if (VALID_VIEWER_VIEW_QUALITY.contains(value)) return;
        throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Supported Viewer view quality options are: " + String.join(", ", VALID_VIEWER_VIEW_QUALITY));
    }

    public static void validateACADOpenType(String value) {
        if (VALID_ACAD_OPEN_TYPES.contains(value)) return;
        throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Supported options how to open ArtiosCAD are: " + String.join(", ", VALID_ACAD_OPEN_TYPES));
    }

    public static void validateUnitType(String value) {
        if (VALID_UNIT_TYPES.contains(value)) return;
        throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Supported Unit types are: " + String.join(", ", VALID_UNIT_TYPES));
    }

    public static void validateNotHTMLScript(String flagValue) {
        // Rejects any value that HTML encoding would change, even when no script is present. For
        // example, "a&b" becomes "a&amp;b" and is refused, while plain letters, digits and spaces
        // pass.
        String escapedForHTML = Encode.forHtml(flagValue);
        if (!flagValue.equals(escapedForHTML)) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "string cannot be a HTML script!");
        }

    }
}
