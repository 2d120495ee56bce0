/*
 * Immutable, serializable value pairing an image's relative path with the link it opens; equality
 * and hashing use both fields, so two logos with the same path and link are interchangeable in
 * sets and maps. A static factory maps each customization image key to a built-in default logo.
 */
package com.dorviza.webcenter.customization;

import java.io.Serializable;
import java.util.Objects;

public class ImageLogo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String relPath;
    private final String href;

    public ImageLogo(String p_relPath, String p_href) {
        relPath = p_relPath;
        href = p_href;
    }

    public String getRelPath() {
        return relPath;
    }

    public String getHRef() {
        return href;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof ImageLogo) {
            ImageLogo other = (ImageLogo) obj;
            // Objects.equals treats two nulls as equal, so logos whose path and link are both null
            // compare equal.
            return Objects.equals(relPath, other.relPath) && Objects.equals(href, other.href);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(relPath, href);
    }

    /**
     * ProductLineLogo yields empty strings rather than nulls, so callers still get a usable logo;
     * a key with no case throws IllegalArgumentException, and a null key throws
     * NullPointerException from the switch itself.
     */
    public static ImageLogo getDefaultImageLogo(CustomizationImageKey customizationImageKey) {
        switch (customizationImageKey) {
            case ApplicationLogo:
                return new ImageLogo("images/DEFAULT_WebCenter-banner.png", "homepage.jsp");
            case CompanyLogo:
                return new ImageLogo("images/DEFAULT_logo_esko.png", "https://www.vendor.example");
            case ProductLineLogo:
                return new ImageLogo("", "");
            default:
                throw new IllegalArgumentException("no default image logo found for " + customizationImageKey);
        }
    }
}
