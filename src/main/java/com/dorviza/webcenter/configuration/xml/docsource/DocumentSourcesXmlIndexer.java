package com.dorviza.webcenter.configuration.xml.docsource;

import com.dorviza.webcenter.configuration.xml.IndexingListener;
import com.dorviza.webcenter.configuration.xml.XmlIndexer;

/**
 * Indexes the links to entities found in the document sources XML.
 */
public class DocumentSourcesXmlIndexer extends XmlIndexer<DocumentSourcesXmlVisitor> {

	/**
	 * Returns a fully instanciated INDEXER visitor.
	 *
	 * @param indexingListener
	 *            the listener that must be notified when a link is found
	 * @return an instance of {@link DocumentSourcesXmlVisitor}
	 */
	@Override
	protected DocumentSourcesXmlVisitor getVisitor(IndexingListener indexingListener) {
		// Builds a fresh visitor for each indexing run.
		return new DocumentSourcesXmlVisitor(indexingListener);
	}

}
