/*
 * Plugs DocumentSourcesXmlVisitor into the inherited DOM resolver, which passes in its resolving
 * listener; the constructor gives the resolver the document creation setup label.
 */
package com.dorviza.webcenter.configuration.xml.docsource;

import com.dorviza.webcenter.configuration.visitor.XMLDomVisitor;
import com.dorviza.webcenter.configuration.xml.XmlDOMResolver;

public class DocumentSourcesXmlResolver extends XmlDOMResolver {

    DocumentSourcesXmlResolver() {
        super("Document Creation Setup");
    }

    @Override
    protected XMLDomVisitor createVisitor(XmlDOMResolver.ResolvingListener listener) {
        return new DocumentSourcesXmlVisitor(listener);
    }

}
