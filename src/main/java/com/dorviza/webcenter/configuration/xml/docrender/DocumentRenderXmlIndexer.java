package com.dorviza.webcenter.configuration.xml.docrender;

import com.dorviza.webcenter.configuration.xml.IndexingListener;
import com.dorviza.webcenter.configuration.xml.XmlIndexer;

/**
 * Indexes the links to entities found in the document rendering XML.
 */
public class DocumentRenderXmlIndexer extends XmlIndexer<DocumentRenderXmlVisitor> {

	/**
	 * Returns a fully instanciated INDEXER visitor.
	 *
	 * @param indexingListener
	 *            the listener that must be notified when a link is found
	 * @return an instance of {@link DocumentRenderXmlVisitor}
	 */
	@Override
	protected DocumentRenderXmlVisitor getVisitor(IndexingListener indexingListener) {	
		// A new visitor per call keeps each indexing run's collected state apart.
		return new DocumentRenderXmlVisitor(indexingListener);
	}

}
