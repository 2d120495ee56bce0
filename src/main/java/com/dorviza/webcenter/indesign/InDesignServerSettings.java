/*
 * Holds InDesign Server session settings that JAXB fills straight from the fields of a
 * serverSettings XML element, and turns them back into JSON. fromXml parses through the secure XML
 * provider. If parsing throws JAXBException, it logs the error at SEVERE and returns null, so
 * callers must handle null. Elements missing from the XML leave the field defaults in place: false
 * for both flags and -1 for both integers.
 */
package com.dorviza.webcenter.indesign;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;
import com.google.gson.JsonObject;

import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;

@XmlRootElement(name = "serverSettings")
@XmlAccessorType(XmlAccessType.FIELD)
public class InDesignServerSettings implements Serializable {
    private static final long serialVersionUID = 1L;

    private final static Logger logger = LogMgr.getLogger(InDesignServerSettings.class);
    
    private boolean nonBlockingSessionSupport = false;
    private boolean sessionSupportLoggingEnabled = false;
    /**
     * With field access, an absent sessionSupportMaxWait or sessionTimeout element leaves -1 here,
     * and toJson passes that -1 on unchanged.
     */
    private int sessionSupportMaxWait = -1;
    private int sessionTimeout = -1;
    
    private String eskoExtensionsVersion;
    
    public boolean isNonBlockingSessionSupport() {
        return nonBlockingSessionSupport;
    }

    public boolean isSessionSupportLoggingEnabled() {
        return sessionSupportLoggingEnabled;
    }

    public int getSessionSupportMaxWait() {
        return sessionSupportMaxWait;
    }

    public int getSessionTimeout() {
        return sessionTimeout;
    }

    

    /**
     * Returns the stored version only when StringUtils.checkForValue accepts it and it is not the
     * literal "not installed". Otherwise it returns "", so callers cannot tell a missing value
     * from one reported as not installed.
     */
    public String getEskoExtensionsVersion() {
		if (StringUtils.checkForValue(eskoExtensionsVersion) && !StringUtils.valueEquals(eskoExtensionsVersion, "not installed")) {
			return eskoExtensionsVersion;
		}
		return "";
	}

	public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("nonBlockingSessionSupport", nonBlockingSessionSupport);
        json.addProperty("sessionSupportLoggingEnabled", sessionSupportLoggingEnabled);
        json.addProperty("sessionSupportMaxWait", sessionSupportMaxWait);
        json.addProperty("sessionTimeout", sessionTimeout);
        // Writes the raw field rather than the filtered getter, so "not installed" appears as-is
        // and a null field becomes a JSON null under the "eskoExtensions" key.
        json.addProperty("eskoExtensions", eskoExtensionsVersion);
        return json;
    }
    
    /**
     * The StringReader wraps the whole XML string. A JAXBException is swallowed after logging, so
     * a malformed document yields null rather than an exception.
     */
    public static InDesignServerSettings fromXml(String xml) {
        try {
            return SecureXmlProcessingFactoryProvider.unmarshallSource(InDesignServerSettings.class, new StringReader(xml));
        } catch (JAXBException e) {
            logger.log(Level.SEVERE, "Unexpected exception parsing InDesign Server settings.", e);
        }
        return null;
    }
}
