/*
 * Fixes the importer's output type to Void, so an import rewrites the XML through the setter and
 * always returns null.
 */
package com.dorviza.webcenter.configuration.xml.importer;

import com.dorviza.webcenter.configuration.visitor.XMLDomVisitor;

public abstract class AbstractNoReturnXmlImporter<T extends XMLDomVisitor> extends AbstractXmlImporter<T, Void>   {
	
	@Override
	protected Void createEmptyOutput() {
		return null;
	}
	
	@Override
	protected Void getOutputValue(T visitor) {
		return null;
	}

}
