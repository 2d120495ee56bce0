/*
 * Compiles XSLT stylesheets into reusable Templates objects once per file path and secure flag,
 * and keeps them in a static concurrent map. getTemplates builds the key, then compiles inside
 * computeIfAbsent with a TransformerFactory from SecureXmlProcessingFactoryProvider. A compile
 * error is carried out of the lambda wrapped, then rethrown as the checked
 * TransformerConfigurationException.
 */
package com.dorviza.webcenter.src.util;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * Cache for compiled XSLT Templates objects.
 * Thread-safe.
 */
public class XsltTemplatesCache {

    private static final Logger logger = LogMgr.getLogger(XsltTemplatesCache.class);
    /**
     * Entries are never removed, so a stylesheet edited after its first compile is still served
     * from the cache.
     */
    private static final ConcurrentHashMap<String, Templates> CACHE =  new ConcurrentHashMap<>();

    private XsltTemplatesCache() {
    }

    public static Templates getTemplates(File xslFile, boolean secure) throws TransformerConfigurationException {
        // The flag is part of the key, so "a.xsl" asked for with true and with false is compiled
        // and cached twice, under "...a.xsl:true" and "...a.xsl:false".
        final String key = xslFile.getAbsolutePath() + ":" + secure;
        // The hit flag is read before computeIfAbsent, so under concurrent calls it can disagree
        // with what computeIfAbsent then does.
        logger.log(Level.INFO, "getTemplates called for XSL file: {0}, secure: {1}. Cache hit: {2}", new Object[]{xslFile.getAbsolutePath(), secure, CACHE.containsKey(key)});
        try {
            // If the function throws, computeIfAbsent stores nothing, so a failing stylesheet is
            // compiled again on the next call.
            return CACHE.computeIfAbsent(key, k -> {
                try {
                    TransformerFactory factory = SecureXmlProcessingFactoryProvider.getTransformerFactoryInstance(secure);
                    // The mapping function cannot throw a checked exception, hence the wrapping
                    // below.
                    return factory.newTemplates(new StreamSource(xslFile));
                } catch (TransformerConfigurationException e) {
                    // we throw this and catch this down below, to unwrap the exception to a TransformerConfigurationException.
                    throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG,
                            "Failed to compile XSLT template: " + xslFile.getAbsolutePath(), e);
                }});
        } catch (WebCenterRemoteException remEx) {
            // unwrap the TransformerConfigurationException if it's the cause
            if (remEx.getCause() instanceof TransformerConfigurationException) {
                // Rethrowing the cause gives callers the same exception type as compiling
                // directly.
                TransformerConfigurationException transformerException = (TransformerConfigurationException) remEx.getCause();
                throw transformerException;
            } else {
                throw remEx;
            }
        }
    }
}
