/*
 * Extends retention so a project doc is also kept when its document's name is listed for the
 * project's key in docsFromSource. The base rules are checked first; only if they fail is the
 * document loaded by its document ID and its name looked up. Until setDocsFromSource is called the
 * multimap is empty and no extra docs are kept.
 */
package com.dorviza.webcenter.configuration.migration;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.loader.IDocumentLoader;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.inject.Inject;

import java.util.Optional;

public class IndexDocumentStoreForComparison extends IndexDocumentStore {

	@Inject
	protected IDocumentLoader docLoader;

	private Multimap<String, String> docsFromSource = HashMultimap.create();

	@Override
	public boolean shouldRetain(ProjectDoc document, EntityReference projectRef) {
		if (super.shouldRetain(document, projectRef)) {
			return true;
		}
		// A document ID that loads nothing is not retained.
		Optional<Document> doc = docLoader.loadId(document.getDocumentID());
		if (doc.isPresent()) {
			return docsFromSource.containsEntry(projectRef.getKey(), doc.get().getName());
		}
		return false;
	}

	@Override
	public void setDocsFromSource(Multimap<String, String> docsFromSource) {
		this.docsFromSource = docsFromSource;
	}
}
