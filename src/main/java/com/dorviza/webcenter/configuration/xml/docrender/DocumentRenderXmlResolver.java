/*
 * Plugs DocumentRenderXmlVisitor into the inherited DOM resolver, which passes in its resolving
 * listener; the constructor gives the resolver its label for this setup.
 */
package com.dorviza.webcenter.configuration.xml.docrender;

import com.dorviza.webcenter.configuration.visitor.XMLDomVisitor;
import com.dorviza.webcenter.configuration.xml.XmlDOMResolver;

public class DocumentRenderXmlResolver extends XmlDOMResolver {

    DocumentRenderXmlResolver() {
        super("Document Rendering Setup");
    }

    @Override
    protected XMLDomVisitor createVisitor(XmlDOMResolver.ResolvingListener listener) {
        return new DocumentRenderXmlVisitor(listener);
    }

}
