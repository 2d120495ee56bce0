/*
 * Supplies DocumentBuilderFactory instances from SecureXmlProcessingFactoryProvider, either one
 * cached per thread through getFactory or a new one on each call through getFactoryNoCache.
 */
package com.dorviza.util;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class DocumentBuilderFactoryHelper {
	private static final Logger log = LogMgr.getLogger(DocumentBuilderFactoryHelper.class);

	private static final ThreadLocal<DocumentBuilderFactory> threadlocal = new ThreadLocal<DocumentBuilderFactory>() {
		@Override
		protected DocumentBuilderFactory initialValue() {
			// Runs on a thread's first getFactory call, so each thread keeps its own factory.
			return getFactoryNoCache();
		}
	};

	public static DocumentBuilderFactory getFactory() {
		return threadlocal.get();
	}

	public static DocumentBuilderFactory getFactoryNoCache() {
		final DocumentBuilderFactory factory = SecureXmlProcessingFactoryProvider.getDocumentBuilderFactoryInstance();
		try {
			// The builder is created and discarded only to surface configuration errors now; they
			// are logged and rethrown unchecked.
			factory.newDocumentBuilder();
			return factory;
		} catch (final ParserConfigurationException e) {
			log.log(Level.SEVERE, "", e);
			throw new RuntimeException(e);
		}
	}
}
