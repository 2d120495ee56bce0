/*
 * Maps copy-document choices to short codes 0 to 2 plus a label, with valueOf(short) turning a
 * stored code back into a constant.
 */
package com.dorviza.webcenter.enums;

public enum CopyDocOption {
    COPY_ALL_DOCS((short) 0, "COPY_ALL_DOCS"),
    COPY_APPROVED_DOCS((short) 1, "COPY_APPROVED_DOCS"),
    COPY_NO_DOCS((short) 2, "COPY_NO_DOCS");

    private final short value;
    private final String label;

    private CopyDocOption(short val, String label) {
        this.value = val;
        this.label = label;
    }

    public short getValue() {
        return this.value;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Any code other than 1 or 2, such as 3 or -1, falls back to COPY_ALL_DOCS instead of failing;
     * this overload sits beside the generated valueOf(String).
     */
    public static CopyDocOption valueOf(short type) {
        return switch (type) {
            case 1 -> COPY_APPROVED_DOCS;
            case 2 -> COPY_NO_DOCS;
            default -> COPY_ALL_DOCS;
        };
    }
}
