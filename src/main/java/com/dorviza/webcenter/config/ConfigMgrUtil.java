package com.dorviza.webcenter.config;

import java.util.Map;

/**
 * holds the webapp configuration
 */
public class ConfigMgrUtil {

    /**
     * One configuration shared by the whole process, with no synchronization around it.
     */
    private static ConfigData configData;
    
    /** Replaces the existing Configuration with the new given one */
    public static void setConfiguration(ConfigData config){
        configData = config;
    }
    
    /** Returns the Config Data. If none is set yet, a new ConfigData object will be created*/
    public static ConfigData getConfiguration(){
        if (configData == null){
            configData = new ConfigData();
        }
        return configData;
    }
    
    /**
     * Checks whether a passed document type is among the viewable ones
     * @param docTypeId
     *            the doc type ID to be checked
     *  @param docName
     *             the name of the document, actually what is shown in the browser
     * @return true if configuration contains this doc type as one of the viewable ones, according to its extension
     */
    public static boolean isViewableOther(String docTypeId, String docName) {

        boolean isViewableOther = false;
        // not a viewable
        if ( ! "00001_0000000005".equals(docTypeId) ) {
            return isViewableOther;
        }

        Map<String, String> viewableOtherMap = getConfiguration().getViewableOtherExtensionsMap();
        // Having no configured map, or no name to take an extension from, means not viewable.
        if (viewableOtherMap == null || docName == null)
            return isViewableOther;

        // Matches a suffix of the lower-cased name, so "a.PDF" matches the key ".pdf" but not
        // "PDF".
        for (String ext : viewableOtherMap.keySet()) {
            if (docName.toLowerCase().endsWith(ext)) {
                isViewableOther = true;
            }
        }
        return isViewableOther;
    }
}
