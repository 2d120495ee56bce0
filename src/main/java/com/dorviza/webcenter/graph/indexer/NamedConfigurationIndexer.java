/*
 * Indexes a named configuration by linking every target of its links, grouped by entity type, and
 * remaps those targets after import. Each map entry uses the handler of its entity type for every
 * link in that group. During import, a link whose target cannot be remapped is collected for
 * removal, and an import warning names the entity that was dropped.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.configuration.NamedConfiguration;
import com.dorviza.webcenter.configuration.NamedConfigurationLink;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypeHandler;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.graph.importer.ImportEvent;
import com.dorviza.webcenter.graph.loader.INamedConfigurationLoader;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NamedConfigurationIndexer implements IIndex<NamedConfiguration>, IImport<NamedConfiguration> {

	@Inject
	INamedConfigurationLoader namedConfigLoader;

	@Override
	public EntityReference getReference(NamedConfiguration data) {
		return EntityTypes.namedConfiguration.reference(data);
	}

	@Override
	public void indexDependencies(NamedConfiguration data, EntityReference ref, DependencyIndexer indexer) {
		// Each entity type has its own handler, looked up once per group and used to link the
		// target ID of every link in that group.
		for (Map.Entry<EntityType, Collection<NamedConfigurationLink>> entry : data.getNamedConfigurationLinks().entrySet()) {
			EntityTypeHandler<?> handler = EntityTypes.getHandler(entry.getKey());
			for (NamedConfigurationLink link : entry.getValue()) {
				handler.linkTargetByID(ref, link.getTargetID(), indexer);
			}
		}
	}

	@Override
	public void afterImportDependents(EntityReference sourceReference, NamedConfiguration data, DependencyImporter importer) {
		Set<Map.Entry<EntityType, Collection<NamedConfigurationLink>>> links = data.getNamedConfigurationLinks().entrySet();
		for (Map.Entry<EntityType, Collection<NamedConfigurationLink>> entry : links) {
			EntityType type = entry.getKey();
			EntityTypeHandler<?> handler = EntityTypes.getHandler(type);
			// Failed links are collected in a separate set rather than removed inside the loop, so
			// the collection being iterated is not modified.
			Set<NamedConfigurationLink> linksToDelete = new HashSet<>();
			for (NamedConfigurationLink link : entry.getValue()) {
				try {
					// Rewrites the target ID of the link to its ID on the target side; any
					// exception marks the link for removal instead of failing the whole import.
					ImportUtils.requireTargetIdentifier(
						handler, link::getTargetID, link::setTargetID, importer, sourceReference);
				}
				catch (Exception e) {
					linksToDelete.add(link);
					// The warning is sent only when the target still exists in the source graph
					// and an import listener is registered; otherwise the link is dropped without
					// a message.
					importer.getSourceGraph().getNode(type, link.getTargetID()).ifPresent(n -> importer.getImportListener().ifPresent(
						l -> l.onEvent(ImportEvent.WARNING, sourceReference,
							String.format("%s <%s> removed from the configuration", entry.getKey(), n.getKey()))));
				}
			}
			if (!linksToDelete.isEmpty()) {
				data.getNamedConfigurationLinks().remove(type, linksToDelete);
			}
		}
	}
}
