/*
 * Carries an expansion mode and a zip flag. The constructor turns zipping on, so compressAsZip is
 * true until cleared, while mode stays null until set.
 */
package com.dorviza.webcenter.vdp.dto;

public class ExpansionParameters {

    private ExpansionMode mode;
    private boolean compressAsZip;

    public ExpansionParameters() {
        setCompressAsZip(true);
    }

    public ExpansionMode getMode() {
        return mode;
    }

    public void setMode(ExpansionMode mode) {
        this.mode = mode;
    }

    public boolean isCompressAsZip() {
        return compressAsZip;
    }

    public void setCompressAsZip(boolean compressAsZip) {
        this.compressAsZip = compressAsZip;
    }

}
