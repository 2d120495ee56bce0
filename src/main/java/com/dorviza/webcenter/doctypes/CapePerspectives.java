/*
 * Perspective names that CapePlugin compares, ignoring case, against the requested perspective;
 * the private constructor prevents instances.
 */
package com.dorviza.webcenter.doctypes;

public abstract class CapePerspectives {
    // Perspective names
    public static final String XML_PERSPECTIVE_NAME = "ROMD";
    public static final String REPORT_PERSPECTIVE_NAME = "CAPE_REPORT";
    public static final String ZCP_PERSPECTIVE_NAME = "CAPE_ZCP";
    public static final String CLF_PERSPECTIVE_NAME = "CAPE_CLF";

    private CapePerspectives() {}
}
