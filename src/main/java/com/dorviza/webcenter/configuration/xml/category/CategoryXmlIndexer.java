/*
 * Indexes category XML by pairing the generic indexer with a CategoryXmlVisitor that reports to
 * the indexing listener.
 */
package com.dorviza.webcenter.configuration.xml.category;

import com.dorviza.webcenter.configuration.xml.IndexingListener;
import com.dorviza.webcenter.configuration.xml.XmlIndexer;

public class CategoryXmlIndexer extends XmlIndexer<CategoryXmlVisitor> {
	@Override
	protected CategoryXmlVisitor getVisitor(IndexingListener listener) {
		return new CategoryXmlVisitor(listener);
	}
}
