/*
 * Fluent option set for building a VDP graph; each setter returns this so calls can be chained.
 */
package com.dorviza.webcenter.vdp;

import java.io.Serializable;

public class VDPGraphOptions implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Defaults: fonts and assets excluded, dataset included, permission filtering on.
     */
    private boolean includeFonts = false;
    private boolean includeDataset = true;
    private boolean includeAssets = false;
    private boolean filterPermissions = true;

    public VDPGraphOptions includeDataset(boolean state) {
        this.includeDataset = state;
        return this;
    }

    public VDPGraphOptions includeAssets(boolean state) {
        this.includeAssets = state;
        return this;
    }

    public VDPGraphOptions includeFonts(boolean state) {
        this.includeFonts = state;
        return this;
    }

    public boolean isIncludeFonts() {
        return includeFonts;
    }

    public boolean isIncludeDataset() {
        return includeDataset;
    }

    public boolean isIncludeAssets() {
        return includeAssets;
    }

    public boolean isFilterPermissions() {
        return filterPermissions;
    }

    public VDPGraphOptions filterPermissions(boolean state) {
        this.filterPermissions = state;
        return this;
    }
}
