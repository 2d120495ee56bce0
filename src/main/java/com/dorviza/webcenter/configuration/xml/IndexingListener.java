/*
 * Collects each entity reference a visitor reports into an ordered set, keeping only references
 * that have a type and at least a name or an id.
 */
package com.dorviza.webcenter.configuration.xml;

import com.dorviza.webcenter.configuration.visitor.VisitorListener;
import com.dorviza.webcenter.configuration.visitor.VisitorReference;
import com.dorviza.webcenter.graph.EntityReference;

import java.util.LinkedHashSet;
import java.util.Set;

public class IndexingListener implements VisitorListener {
	/**
	 * Insertion order is kept, and a reference equal to one already held is dropped.
	 */
	private Set<EntityReference> references = new LinkedHashSet<>();

	public void onReference(VisitorReference reference) {
		if (reference.getType() == null) {
			return;
		}

		String name = reference.getName().orElse(null);
		String id = reference.getId().orElse(null);
		if (id==null && name==null) {
			return;
		}
		references.add(new EntityReference(name, reference.getType(), id));
	}

	public Set<EntityReference> getReferences() {
		return references;
	}
}
