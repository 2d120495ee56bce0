/*
 * Defines what a DAM provider plug-in supplies for a DAMConnection. It turns configuration form
 * properties into connection settings and produces configuration and connection-test output. It
 * also supplies HTML and JavaScript for document-source and workflow-node configuration, the list
 * of actions, download URLs, ROMD for an asset, and video and thumbnail URLs. It extends
 * Serializable, so implementations can be serialized. The string constants are keys for the
 * configuration resources, and DAMProviderTypes lists provider type names.
 */
package com.dorviza.webcenter.src.dam;

import java.io.Serializable;
import java.util.Properties;

public interface DAMProvider extends Serializable {

    static public final String DOC_SOURCE_CONFIG_HTML = "docSourceConfigXHTML";

    static public final String DOC_SOURCE_CONFIG_JS = "docSourceConfigJS";

    static public final String DOC_SOURCE_IFRAME_JS = "docSourceIframeJS";

    static public final Object WF_NODE_CONFIG_HTML = "wfConfigHTML";

    static public final String WF_NODE_CONFIG_JS = "wfConfigJS";

    // Input is Connection, Output is properties to be stored on that Connection
    public DAMConnection processConfigForm(Properties properties, DAMConnection con) throws Exception;

    public String getConfigXHTML() throws Exception;

    /**
     * Overload of the no-argument form that receives an existing connection.
     */
    public String getConfigXHTML(DAMConnection con) throws Exception;
    
    /**
     * Takes the locale along with the form properties and the connection, and reports its result
     * as a String.
     */
    public String testConnection(String locale, Properties properties, DAMConnection con) throws Exception;

    public String getDocumentSourceHandlerConfigurationXHTML(DAMConnection con) throws Exception;
    public String getDocumentSourceHandlerConfigurationJS(DAMConnection con) throws Exception;
    public String getDocumentSourceIframeHandlerJS(DAMConnection con) throws Exception;

    public String getWorkflowNodeConfigurationJS(DAMConnection con) throws Exception;
    public String getWorkflowNodeConfigurationHTML(DAMConnection con) throws Exception;

    /**
     * List the available actions for a DAM.
     */
    public Properties getActions(DAMConnection con) throws Exception;

    /**
     * This method, and every one from getViewerVideoData on, declares no checked exception, so
     * implementations cannot throw checked exceptions from them.
     */
    public String generateDownloadUrl(DAMConnection damConnection, String id);

    public String getROMDFromDAMSystem(DAMConnection con, String assetId) throws Exception;
    public String getViewerVideoData(DAMConnection con, String assetId, String document, boolean showTimer);

    public String getVideoUrlForMime(DAMConnection con, String assetId) ;
    public String getVideoFrameUrlForPage(DAMConnection con, String pageQuery);
	public abstract String getVideoFrameUrlForTime(DAMConnection con, String assetId, String time);
    public String transformThumbnailURL(DAMConnection con, String assetId);
    public String getWcrStaticEntrypoint();



    /**
     * Provider type names as string constants, grouped in a nested final class.
     */
    final public class DAMProviderTypes {
    	public static final String MEDIA_BEACON = "MediaBeacon";
    	public static final String WEBCENTER = "WebCenter";
	    public static final String ESKO_CLOUD_GENERIC = "EskoCloud";
	    public static final String ESKO_CLOUD_COLOR = "EskoCloud-Color";
	    public static final String ESKO_CLOUD_ARCHIVE = "EskoCloud-Archiving";
	    public static final String ESKO_CLOUD_PACKSHOTS = "EskoCloud-Packshots";
	    public static final String ESKO_CLOUD_OPENID_CONNECT = "EskoCloud-OpenID-Connect";
	    public static final String ESKO_CLOUD_CONVERT = "EskoCloud-Convert";
	    public static final String ESKO_CLOUD_USAGE_TRACKING = "EskoCloud-Usage-Tracking";
	}

}
