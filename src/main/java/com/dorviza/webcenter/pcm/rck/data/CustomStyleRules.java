/*
 * Translates single CSS-like property/value pairs into StyleType flags, and decides which
 * properties may be kept as custom styles.
 */
package com.dorviza.webcenter.pcm.rck.data;

import java.util.Set;

public class CustomStyleRules {

    private static final Set<String> ALLOWED_KEYS = Set.of("text-align", "vertical-align");

    /**
     * Returns null for any key or value it does not recognize. Only the font-weight keywords
     * ignore case; the other values must match exactly, so a combined value such as "underline
     * line-through" maps to nothing.
     */
    public static StyleType simplify(String key, String value) {
        if (key.equals("font-weight")) {

            try {
                // Numeric weights decide by threshold: "700" or "900" give BOLD and "400" gives
                // null. A non-number falls through to the keyword check below.
                int fontWeight = Integer.parseInt(value);
                if (fontWeight >= 700) {
                    return StyleType.BOLD;
                }
                // Numeric weights below 700 are not treated as bold
                return null;
            } catch (NumberFormatException e) {

                if (value.equalsIgnoreCase("bold") || value.equalsIgnoreCase("bolder")) {
                    return StyleType.BOLD;
                }
            }
        } else if (key.equals("font-style")) {
            if (value.equals("italic") || value.equals("oblique")) {
                return StyleType.ITALIC;
            }
        } else if (key.equals("text-decoration") || key.equals("text-decoration-line")) {
            if (value.equals("line-through")) {
                return StyleType.STRIKE;
            }
            if (value.equals("underline")) {
                return StyleType.UNDERLINE;
            }
        } else if (key.equals("vertical-align")) {
            if (value.equals("super")) {
                return StyleType.SUPER;
            }
            if (value.equals("sub")) {
                return StyleType.SUB;
            }
        }
        return null;
    }


    /**
     * Only the key is checked, against text-align and vertical-align; the value is not consulted.
     */
    public static boolean isAllowed(String key, String value) {
        return ALLOWED_KEYS.contains(key);
    }
}
