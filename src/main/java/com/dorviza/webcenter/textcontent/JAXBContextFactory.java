/*
 * Process-wide cache of JAXB contexts keyed by class name, reached through one shared instance;
 * the first request for a class builds its context and later requests reuse it. Two threads asking
 * for a new class at once may each build one, and the last put is kept.
 */
package com.dorviza.webcenter.textcontent;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JAXBContextFactory {
    private static JAXBContextFactory instance = new JAXBContextFactory();

    private static final Map<String, JAXBContext> instances = new ConcurrentHashMap<>();

    private JAXBContextFactory() {}

    public JAXBContext getJaxBContext(Class contextPath) throws JAXBException {

        JAXBContext context = instances.get(contextPath.getName());

        if (context == null) {
            context = JAXBContext.newInstance(contextPath);
            instances.put(contextPath.getName(), context);
        }

        return context;
    }

    public static JAXBContextFactory getInstance() { return instance; }

}
