/*
 * Records the text of a "version" element while walking an XML document, using a listener that
 * ignores every callback. If several version elements occur the last one visited wins; if there
 * are none, getServerVersion returns null.
 */
package com.dorviza.webcenter.configuration.visitor;

import org.w3c.dom.Element;

public class ServerVersionVisitor extends XMLDomVisitor {
    private String serverVersion;

    public ServerVersionVisitor() {
        super(i -> { });
        handlers.put("version", this::handleVersion);
    }

    private void handleVersion(Element element) {
        serverVersion = element.getTextContent();
    }

    public String getServerVersion() {
        return serverVersion;
    }
}
