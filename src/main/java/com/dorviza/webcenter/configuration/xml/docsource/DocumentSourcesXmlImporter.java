package com.dorviza.webcenter.configuration.xml.docsource;

import com.dorviza.webcenter.configuration.xml.importer.AbstractNoReturnXmlImporter;
import com.dorviza.webcenter.configuration.xml.importer.AbstractXmlImporter;

/**
 * Imports the document sources XML and returns nothing.
 */
public class DocumentSourcesXmlImporter extends AbstractNoReturnXmlImporter<DocumentSourcesXmlVisitor> {

    /**
     * Returns a fully instanciated DATA IMPORT visitor.
     * 
     * @param importingListener the listener that must be notified for reference to linked entities encountered during
     *        visit
     * @return an instance of {@link DocumentSourcesXmlVisitor}
     */
    @Override
    protected DocumentSourcesXmlVisitor getVisitor(AbstractXmlImporter.ImportingListener importingListener) {
        // A new visitor per call keeps each import's state apart.
        return new DocumentSourcesXmlVisitor(importingListener);
    }

    /**
     * Returns the prefix for debugging messages
     */
    @Override
    protected String getDescription() {
        // Used as the prefix of debug messages.
        return "Document Sources";
    }

}
