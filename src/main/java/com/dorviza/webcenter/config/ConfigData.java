package com.dorviza.webcenter.config;

import java.io.Serializable;
import java.util.Map;
import java.util.Vector;

/**
 * This class holds the configurable settings of the webApp
 */
public class ConfigData implements Serializable {

    /**
     * Holds the web app settings; every list or map setting stays null until set.
     */
    private static final long serialVersionUID = -9094008535820187432L;

    /**
     * While null, the getter falls back to "WebCenter".
     */
    private String viewGenerationTicket = null;
    private Vector<String> supportedDesktopGraphicExtList= null;
    private Vector<String> supportedDigitalFilmExtList= null;
    private Map<String, String> supportedViewableOtherExtTicketMap= null;
    /**
     * Defaults to 0 when never set.
     */
    private int nrViewFilesToKeep;
    
    /**
     * May return null; callers have to check before iterating.
     */
    public Vector<String> getSupportedDesktopGraphicsList () { return supportedDesktopGraphicExtList; }

    public Vector<String> getDigitalFilmExtensionsList () { return supportedDigitalFilmExtList; }

    /**
     * Keys are file extensions; ConfigMgrUtil matches them against lower-cased document names, so
     * they only match when written in lower case.
     */
    public Map<String, String> getViewableOtherExtensionsMap () { return supportedViewableOtherExtTicketMap; }

    /** Sets the viewGenerationTicket*/
    public void setViewGenerationTicket(String viewGenerationTicket){
        this.viewGenerationTicket = viewGenerationTicket;
    }

    /** Sets the extensions of Desktop Graphics which are supported by the webApp*/
    public void setSupportedDesktopGraphicsList(Vector<String> supportedDesktopGraphicExtList){
        this.supportedDesktopGraphicExtList = supportedDesktopGraphicExtList;
    }

    /** Sets the extensions of Digital Film Documents which are supported by the webApp*/
    public void setDigitalFilmExtensionsList(Vector<String> supportedDigitalFilmExtList){
        this.supportedDigitalFilmExtList = supportedDigitalFilmExtList;
    }

    /** Sets the file extensions with thumbnail tickets of Other Documents which are supported by the webApp*/
    public void setViewableOtherExtensionsMap(Map<String, String> supportedViewableOtherExtTicketMap){
        this.supportedViewableOtherExtTicketMap = supportedViewableOtherExtTicketMap;
    }

    /**
     * Never returns null: an unset ticket reads as "WebCenter".
     */
    public String getViewGenerationTicket() {
        return this.viewGenerationTicket != null ? this.viewGenerationTicket : "WebCenter";
    }

    public void setNrViewFilesToKeep (int nbr) {
        this.nrViewFilesToKeep = nbr;
    }

    public int getNrViewFilesToKeep () {
        return this.nrViewFilesToKeep;
    }
}
