/*
 * Binds the shared import flow to menu XML by supplying a MenuXmlVisitor and the label used in
 * warnings.
 */
package com.dorviza.webcenter.configuration.xml.menu;

import com.dorviza.webcenter.configuration.xml.importer.AbstractNoReturnXmlImporter;

public class MenuXmlImporter extends AbstractNoReturnXmlImporter<MenuXmlVisitor>{
	
	@Override
	protected MenuXmlVisitor getVisitor(ImportingListener listener) {
		return new MenuXmlVisitor(listener);
	}

	@Override
	protected String getDescription() {
		return "Menu Configuration";
	}

}
