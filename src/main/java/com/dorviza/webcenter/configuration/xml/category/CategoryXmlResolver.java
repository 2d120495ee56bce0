/*
 * Resolves identifiers in category XML with a CategoryXmlVisitor; the label Category appears in
 * its unresolved-identifier warning.
 */
package com.dorviza.webcenter.configuration.xml.category;

import com.dorviza.webcenter.configuration.visitor.XMLDomVisitor;
import com.dorviza.webcenter.configuration.xml.XmlDOMResolver;

public class CategoryXmlResolver extends XmlDOMResolver {
	CategoryXmlResolver() {
		super("Category");
	}
	@Override
	protected XMLDomVisitor createVisitor(XmlDOMResolver.ResolvingListener listener) {
		return new CategoryXmlVisitor(listener);
	}
	
}
