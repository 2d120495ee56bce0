/*
 * Remembers the version counter that each document version had in the source, keyed by object ID.
 * It uses that counter together with the source graph held by DependencyImporter to find the
 * preceding version of the same document. storeOriginalVersionCounter must run for a version
 * before its counter is queried; otherwise the lookup returns -1.
 */
package com.dorviza.webcenter.configuration.migration;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.src.root.DocVersion;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

@Singleton
public class ImportDocumentVersionStore {
	
	@Inject
	private DependencyImporter importer;
	
	private Map<String, Integer> originalVersions = new HashMap<>();
	
	public void storeOriginalVersionCounter(DocVersion version) {
		// The counter is narrowed to int, so values outside the int range would wrap.
		originalVersions.put(version.getObjectID(), (int) version.getVersionCounter());
	}
	
	public int getVersionCounter(EntityReference docVersion) {
		// An unstored version yields -1, which ranks below every stored non-negative counter.
		return originalVersions.getOrDefault(docVersion.getId(), -1);
	}
	
	// finds the other version of the same document with the highest counter below the given one
	public Optional<EntityReference> getLowerVersion(EntityReference docVersion) {
		int versionCounter = getVersionCounter(docVersion);
		// The version's document is its first outgoing DOCUMENT neighbour; a version without one
		// throws instead of returning empty.
		EntityReference document = importer.getSourceGraph()
			.outgoing(docVersion)
			.filter(e -> e.getType() == EntityType.DOCUMENT)
			.findFirst()
			.orElseThrow(() -> new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, "Coult not find document for version"));
		EntityReference lowerVersion = null;
		int curCounter = -1;
		Collection<EntityReference> otherDocs = importer.getSourceGraph()
			.incoming(document)
			.filter(e -> e.getType() == EntityType.DOCUMENT_VERSION && !e.equals(docVersion))
			.collect(Collectors.toList());
		for (EntityReference ref : otherDocs) {
			int otherCounter = getVersionCounter(ref);
			// For example, if the sibling counters are 1, 3 and 5 and the given version has 4, the
			// loop ends with 3. If the given version is unknown, its counter is -1, nothing is
			// below it, and the result is empty. Among siblings with equal counters, the last one
			// iterated wins because the test uses >=.
			if (otherCounter >= curCounter && otherCounter < versionCounter) {
				curCounter = otherCounter;
				lowerVersion = ref;
			}
		}
		return Optional.ofNullable(lowerVersion);
	}
	
	
}
