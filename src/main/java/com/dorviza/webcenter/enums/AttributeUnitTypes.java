/*
 * Attribute unit types, each holding a short code from 0 to 6.
 */
package com.dorviza.webcenter.enums;

/**
 * Unit types for attributes
 *
 */
public enum AttributeUnitTypes {
    TEXT(0),
    NUMBER(1),
    FLOAT(2),
    UNITS(3),
    DATETIME(4),
    RICHTEXT(5),
    DOCREF(6);

    private final short value;

    private AttributeUnitTypes(int value) {
        // The int argument is narrowed to short; every code declared here fits.
        this.value = (short) value;
    }

    public short getValue() {
        return value;
    }
}
