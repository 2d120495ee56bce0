/*
 * Names the supported mail authentication modes, each paired with a label for display.
 */
package com.dorviza.webcenter.enums;

public enum EmailAuthProtocols {
    NO_AUTH("No Authentication"),
    BASIC_AUTH("Basic Authentication"),
    OFFICE365_AUTH("Office 365 OAuth");
    private final String label;
    private EmailAuthProtocols(String label) {
        this.label = label;
    }
    public String getLabel() {
        return label;
    }
}
