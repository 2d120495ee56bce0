/*
 * Extracts the entity references found in XML; each call uses a fresh listener and a visitor
 * supplied by the subclass, and null or empty input yields an empty set.
 */
package com.dorviza.webcenter.configuration.xml;

import com.dorviza.webcenter.configuration.visitor.XMLDomVisitor;
import com.dorviza.webcenter.graph.EntityReference;

import java.util.Collections;
import java.util.Set;

public abstract class XmlIndexer<T extends XMLDomVisitor> {
	public Set<EntityReference> indexData(byte[] xml) {
		if (xml == null || xml.length == 0) {
			return Collections.emptySet();
		}		
		IndexingListener listener = new IndexingListener();
		T visitor = getVisitor(listener);
		visitor.read(xml);
		return listener.getReferences();
	}
	protected abstract T getVisitor(IndexingListener listener);
}
