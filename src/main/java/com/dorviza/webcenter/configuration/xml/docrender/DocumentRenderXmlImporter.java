package com.dorviza.webcenter.configuration.xml.docrender;

import com.dorviza.webcenter.configuration.xml.importer.AbstractNoReturnXmlImporter;
import com.dorviza.webcenter.configuration.xml.importer.AbstractXmlImporter;

/**
 * Imports the document rendering options XML and returns nothing.
 */
public class DocumentRenderXmlImporter extends AbstractNoReturnXmlImporter<DocumentRenderXmlVisitor> {

    /**
     * Returns a fully instanciated DATA IMPORT visitor.
     * 
     * @param importingListener the listener that must be notified for reference to linked entities encountered during
     *        visit
     * @return an instance of {@link DocumentRenderXmlVisitor}
     */
    @Override
    protected DocumentRenderXmlVisitor getVisitor(AbstractXmlImporter.ImportingListener importingListener) {
        // Each call builds a new visitor, so no parent-attribute map carries over between imports.
        return new DocumentRenderXmlVisitor(importingListener);
    }

    /**
     * Returns the prefix for debugging messages
     */
    @Override
    protected String getDescription() {
        // Used as the prefix of debug messages.
        return "Document Rendering Options";
    }

}
