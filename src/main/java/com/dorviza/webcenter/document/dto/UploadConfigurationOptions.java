/*
 * Serializable bag of upload settings: two extension lists, a map of viewable-other extensions, a
 * view generation ticket, a views-only flag and a count of view files to keep. Getters return
 * fields as stored, so unset lists, map and ticket read as null and the count reads as 0.
 * isViewableOther is the one method with logic, matching a file name against the map's keys.
 */
package com.dorviza.webcenter.document.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Configuration object for parsing specific upload configuration
 *
 */
public class UploadConfigurationOptions implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> supportedDesktopGraphics;
    private List<String> digitalFilmExtensions;
    private Map<String, String> viewableOther;
    private String viewGenerationTicket;
    private boolean viewsOnly;
    private int numberofViewFilesToKeep;

    public void setNumberofViewFilesToKeep(int numberofViewFilesToKeep) {
        this.numberofViewFilesToKeep = numberofViewFilesToKeep;
    }

    public int getNumberofViewFilesToKeep() {
        return this.numberofViewFilesToKeep;
    }

    public boolean isViewsOnly() {
        return viewsOnly;
    }

    public String getViewGenerationTicket() {
        return viewGenerationTicket;
    }

    public void setViewGenerationTicket(String viewGenerationTicket) {
        this.viewGenerationTicket = viewGenerationTicket;
    }

    public void setViewsOnly(boolean viewsOnly) {
        this.viewsOnly = viewsOnly;
    }

    public List<String> getSupportedDesktopGraphics() {
        return supportedDesktopGraphics;
    }

    public List<String> getDigitalFilmExtensions() {
        return digitalFilmExtensions;
    }

    public void setSupportedDesktopGraphics(List<String> supportedDesktopGraphics) {
        this.supportedDesktopGraphics = supportedDesktopGraphics;
    }

    public void setDigitalFilmExtensions(List<String> digitalFilmExtensions) {
        this.digitalFilmExtensions = digitalFilmExtensions;
    }

    /**
     * Only the keys are consulted by isViewableOther; the values are stored but not read in this
     * class.
     */
    public void setViewableOther(final Map<String, String> supportedOther) {
        this.viewableOther = supportedOther;
    }

    public Map<String, String> getViewableOther() {
        return viewableOther;
    }

    /**
     * Checks whether the lower-cased document name ends with one of the viewable-other extensions.
     */
    public boolean isViewableOther(String documentName) {
        // With no map configured, no name counts as viewable-other, and the name is not examined.
        if (viewableOther == null) {
            return false;
        }

        // Only the name is lower-cased, not the keys: "Logo.PSD" becomes "logo.psd" and matches a
        // key ".psd" but never ".PSD". A null name throws NullPointerException here.
        final String lc = documentName.toLowerCase();

        for (String extension : viewableOther.keySet()) {
            if (lc.endsWith(extension)) {
                return true;
            }
        }

        return false;
    }

}
