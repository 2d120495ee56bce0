/*
 * Builds a read-only view of an InDesign Server's status from its status XML, paired with optional
 * server settings. The constructor parses the server name, version, extensions version, the
 * document list and named metrics in one pass. Documents whose wcr-server differs from the
 * caller's server keep their id but get their name and path replaced with "<hidden>". toJson
 * renders the result with settings, documents and metrics. Any failure during parsing is rethrown
 * as a WebCenterRemoteException.
 */
package com.dorviza.webcenter.indesign;

import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class InDesignServerState implements Serializable {
    private static final long serialVersionUID = -6512724468128141586L;


    /**
     * Holds one document entry as parsed. wcrServer and wcrServerSession stay null when their
     * elements are absent, and toJson then leaves out those keys.
     */
    public static class InDesignServerStatusDoc implements Serializable {
        private static final long serialVersionUID = -3709829738181322569L;

        private String id;
        private String name;
        private String filePath;
        private String wcrServer;
        private String wcrServerSession;
        

        public InDesignServerStatusDoc(String id, String name, String filePath, String wcrServer, String wcrServerSession) {
            super();
            this.id = id;
            this.name = name;
            this.filePath = filePath;
            this.wcrServer = wcrServer;
            this.wcrServerSession = wcrServerSession;  
        }
        
        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getFilePath() {
            return filePath;
        }
        
        public String getWcrServer() {
            return wcrServer;
        }
        
        public String getWcrServerSession() {
            return wcrServerSession;
        }
        
        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            
            json.addProperty("id", id);
            json.addProperty("name", name);
            json.addProperty("filePath", filePath);
            if (wcrServer != null) {
                json.addProperty("wcrServer", wcrServer);
            }
            if (wcrServerSession != null) {
                json.addProperty("wcrServerSession", wcrServerSession);
            }
            
            return json;
        }
        
    }
    
    private String name;
    private String version;
    private String eskoExtensionsVersion;
    /**
     * Final, so it is assigned exactly once inside the constructor's try block. It holds null when
     * the Optional is empty, and toJson checks for that.
     */
    private final InDesignServerSettings serverSettings;
    private List<InDesignServerStatusDoc> documents = new ArrayList<>();
    /**
     * A HashMap, so toJson lists metrics in hash order, not XML order. A repeated metric name
     * keeps only the last value read.
     */
    private Map<String, String> perfMetrics = new HashMap<>();


    /**
     * thisWcrServer must be non-null, because it is the receiver of equals below. A null there
     * throws, and the catch block wraps that into the remote exception.
     */
    public InDesignServerState(String xml, String thisWcrServer, Optional<InDesignServerSettings> serverSettings) {
        try {
            Document serverStatusDoc = SecureXmlProcessingFactoryProvider.parseXMLDocument(new InputSource(new StringReader(xml)));
            
            Element root = serverStatusDoc.getDocumentElement();
            
            NodeList nameNodeList = root.getElementsByTagName("name");
            // getElementsByTagName searches all descendants in document order, so this takes the
            // first name element anywhere under root. A document's name element appearing before
            // the top-level one would be picked instead. A missing element makes item(0) null and
            // the resulting NullPointerException is wrapped below.
            name = nameNodeList.item(0).getTextContent();

            NodeList versionNodeList = root.getElementsByTagName("version");
            version = versionNodeList.item(0).getTextContent();
            
            NodeList eskoExtVerNodeList = root.getElementsByTagName("esko-extensions");
            eskoExtensionsVersion = eskoExtVerNodeList.item(0).getTextContent();
            
            // Absent settings are stored as null.
            this.serverSettings = serverSettings.orElse(null);
            
            // The documents and metrics elements are required: a missing one leaves a null Element
            // here, and the next call fails and is wrapped.
            Element documentsElement = (Element) root.getElementsByTagName("documents").item(0);            
            // Matches document elements at any depth under documents, in document order. The
            // per-document lookups below likewise take the first matching descendant.
            NodeList documentNodeList = documentsElement.getElementsByTagName("document");
            
            for (int i = 0; i < documentNodeList.getLength(); i++) {
                Element docElem = (Element) documentNodeList.item(i);
                
                NodeList docIdNodeList = docElem.getElementsByTagName("id");
                String docId = docIdNodeList.item(0).getTextContent(); 
                
                NodeList docNameNodeList = docElem.getElementsByTagName("name");
                String docName = docNameNodeList.item(0).getTextContent();
                
                NodeList docPathNodeList = docElem.getElementsByTagName("path");
                String docPath = docPathNodeList.item(0).getTextContent(); 
                
                String wcrServer = null;
                // The wcr-server element is optional.
                NodeList wcrServerNodeList = docElem.getElementsByTagName("wcr-server");
                if (wcrServerNodeList.getLength() > 0) {
                    wcrServer = wcrServerNodeList.item(0).getTextContent();
                }
                
                String wcrServerSession = null;
                // The wcr-server-session element is optional.
                NodeList wcrServerSessionNodeList = docElem.getElementsByTagName("wcr-server-session");
                if (wcrServerSessionNodeList.getLength() > 0) {
                    wcrServerSession = wcrServerSessionNodeList.item(0).getTextContent();
                }
                
                // A document with no wcr-server element is hidden too, because equals(null) is
                // false. For example, with thisWcrServer "A", documents tagged "A" keep their name
                // and path, while those tagged "B" or untagged show "<hidden>".
                if (!thisWcrServer.equals(wcrServer)) {
                    // Hide name and path of documents that belong to another server
                    docName = "<hidden>";
                    docPath = "<hidden>";
                }
                documents.add(new InDesignServerStatusDoc(docId, docName, docPath, wcrServer, wcrServerSession));
            }
            
            Element metricsElement = (Element) root.getElementsByTagName("metrics").item(0);            
            NodeList metricNodeList = metricsElement.getElementsByTagName("metric");            
            for (int i = 0; i < metricNodeList.getLength(); i++) {
                Element metricElem = (Element) metricNodeList.item(i);
                
                // Per the DOM API, a metric without a name attribute gets "" as its key, so
                // several unnamed metrics collapse into one entry.
                String metricName = metricElem.getAttribute("name");
                String value = metricElem.getTextContent();
                perfMetrics.put(metricName, value);
            }
            
        } catch( Exception e ) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, "Invalid XML returned for the InDesign Server Status", e);
        }
    }


    /**
     * "settings" is a nested object when settings were supplied and the plain string "not
     * initialized" otherwise, so consumers must accept either type. Metrics become an array of
     * objects with "metric" and "value" keys.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("name", name);
        json.addProperty("version", version);
        
        if (serverSettings != null) {
            json.add("settings", serverSettings.toJson());
        } else {
            json.addProperty("settings", "not initialized");
        }

        JsonArray docArray = new JsonArray();
        for (InDesignServerStatusDoc serverDoc : documents) {
            docArray.add(serverDoc.toJson());
        }
        json.add("documents", docArray);
        
        JsonArray perfMetricsArray = new JsonArray();
        for (Map.Entry<String, String> entry : perfMetrics.entrySet()) {
            JsonObject metricJson = new JsonObject();
            metricJson.addProperty("metric", entry.getKey());
            metricJson.addProperty("value", entry.getValue());
            perfMetricsArray.add(metricJson);
        }
        
        json.add("metrics", perfMetricsArray);
        
        return json;
    }
    
    
}
