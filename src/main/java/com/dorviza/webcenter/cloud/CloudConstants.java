package com.dorviza.webcenter.cloud;

/**
 * A list of constants used/known by the cloud component
 */
public class CloudConstants {

    private CloudConstants() {
    }

    /**
     * Header names are exchanged with other components; renaming one breaks that match.
     */
    public static final String WCR_BRIDGE = "esi:wcrcloud-bridge";
    public static final String PERMISSION_ELEVATION_HEADER = "WCR-Permission-Elevation";
    public static final String CALLER_ID_HEADER = "EskoCloud-CallerId";
    public static final String REQUEST_ID_HEADER = "EskoCloud-Auth-ReqId";
}
