/*
 * Plugs category XML into the generic importer: an ImportCategoryXmlVisitor walks the layout, and
 * its map of restricted attributes becomes the import output, with an immutable empty map as the
 * empty case.
 */
package com.dorviza.webcenter.configuration.xml.category;

import com.dorviza.webcenter.configuration.xml.importer.AbstractXmlImporter;

import java.util.Collections;
import java.util.Map;

public class CategoryXmlImporter extends AbstractXmlImporter<ImportCategoryXmlVisitor, Map<String,String>> {
	@Override
	protected ImportCategoryXmlVisitor getVisitor(AbstractXmlImporter.ImportingListener listener) {
		return new ImportCategoryXmlVisitor(listener);
	}

	@Override
	protected String getDescription() {
		return "Attribute Category Layout";
	}

	@Override
	protected Map<String, String> createEmptyOutput() {
		return Collections.<String,String>emptyMap();
	}

	@Override
	protected Map<String, String> getOutputValue(ImportCategoryXmlVisitor visitor) {
		return  visitor.getRestictedAttributes();
	}
}
