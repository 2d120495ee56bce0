/*
 * Collects the entities a menu XML depends on and, as a side result, the labels of menu items
 * whose script holds identifiers. indexData runs a MenuXmlVisitor with an IndexingListener and
 * returns that listener's references.
 */
package com.dorviza.webcenter.configuration.xml.menu;

import com.dorviza.webcenter.configuration.xml.IndexingListener;
import com.dorviza.webcenter.configuration.xml.XmlIndexer;
import com.dorviza.webcenter.graph.EntityReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class MenuXmlIndexer extends XmlIndexer<MenuXmlVisitor> {
	

	/**
	 * Grows with every indexData call and is never cleared here, so one indexer reused over
	 * several documents accumulates all their labels.
	 */
	private List<String> scriptButtonNames;

	public MenuXmlIndexer(){
		scriptButtonNames = new ArrayList<>();
	}
	
	
	
	@Override
	public Set<EntityReference> indexData(byte[] xml) {
		// Empty input returns an empty set and adds no labels.
		if (xml == null || xml.length == 0) {
			return Collections.emptySet();
		}
		IndexingListener listener = new IndexingListener();
		MenuXmlVisitor visitor = getVisitor(listener);
		
		visitor.read(xml);
		
		setScriptButtonNames(visitor.getScriptButtonNames());
		
		
		return listener.getReferences();
	}

	@Override
	protected MenuXmlVisitor getVisitor(IndexingListener listener) {
		return new MenuXmlVisitor(listener);
	}
	
	private void setScriptButtonNames(List<String> ids) {
		this.scriptButtonNames.addAll(ids);
	}
	public List<String> getScriptButtonNames() {
		return scriptButtonNames;
	}

}
