/*
 * Plugs the menu visitor into the DOM resolver under the name Menu. The package-private
 * constructor limits creation to this package.
 */
package com.dorviza.webcenter.configuration.xml.menu;

import com.dorviza.webcenter.configuration.visitor.XMLDomVisitor;
import com.dorviza.webcenter.configuration.xml.XmlDOMResolver;

public class MenuXmlResolver extends XmlDOMResolver {

	MenuXmlResolver() {
		super("Menu");
	}

	@Override
	protected XMLDomVisitor createVisitor(ResolvingListener listener) {
		return new MenuXmlVisitor(listener);
	}


}
