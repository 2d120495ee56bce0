/*
 * Tracks an in-progress edit of one named configuration against an entity graph: pending additions
 * and removals, explicit boundaries, automatic boundaries grouped by the reference that caused
 * them, items to re-index, and failed lookups. The constructor builds the configuration's root
 * reference and then turns each existing link flagged EXCLUSION into a boundary. Boundary changes
 * are written through to both the configuration's links and the graph, while additions and
 * removals are only recorded here, apart from an addition adding its graph node. Adding a
 * reference to additions or removals drops it from the other.
 */
package com.dorviza.webcenter.configuration.diff;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.configuration.NamedConfiguration;
import com.dorviza.webcenter.configuration.NamedConfigurationFeature;
import com.dorviza.webcenter.graph.EntityGraph;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.indexer.FailedLookup;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class NamedConfigurationInfo {
    private EntityGraph graph;
    private EntityReference configuration;
    private Set<EntityReference> removals;
    /**
     * A LinkedHashSet so additions keep the order they were made; the setter copies into one for
     * the same reason.
     */
    private LinkedHashSet<EntityReference> additions;
    private Set<EntityReference> boundaries;
    /**
     * Keyed by the reference whose change caused the exclusion; each value holds the references
     * excluded because of it.
     */
    private Map<EntityReference, Set<EntityReference>> autoBoundaries;
    private Set<EntityReference> itemsToReIndex = new HashSet<>();
    private NamedConfiguration namedConfiguration;
    /**
     * setFailedLookups keeps this list unless CollectionUtils.checkForValue accepts the new one.
     */
    private List<FailedLookup> failedLookups = new ArrayList<>();

    /**
     * Leaves graph, configuration and namedConfiguration null, so the boundary and
     * documents-feature methods need them set first.
     */
    protected NamedConfigurationInfo() {
    }

    public NamedConfigurationInfo(EntityGraph graph, NamedConfiguration config) {
        this.graph = graph;
        this.namedConfiguration = config;
        // Must be assigned before collectExistingBoundaries runs, since addBoundary draws edges
        // from this root.
        this.configuration = new EntityReference(config.getName(), EntityType.NAMED_CONFIGURATION,
                config.getObjectID());
        collectExistingBoundaries();
    }

    public NamedConfigurationInfo(EntityGraph graph, NamedConfiguration config, List<FailedLookup> failedLookups) {
        this(graph, config);
        setFailedLookups(failedLookups);
    }

    public EntityReference getRoot() {
        return configuration;
    }

    public NamedConfiguration getNamedConfiguration() {
        return namedConfiguration;
    }

    public void setNamedConfiguration(NamedConfiguration namedConfiguration) {
        this.namedConfiguration = namedConfiguration;
    }

    public EntityGraph getGraph() {
        return graph;
    }

    public void setGraph(EntityGraph graph) {
        this.graph = graph;
    }

    public Set<EntityReference> getRemovals() {
        if (removals == null) {
            return Collections.emptySet();
        }
        return removals;
    }

    public void setRemovals(Set<EntityReference> removals) {
        this.removals = removals;
    }

    public Set<EntityReference> getAdditions() {
        if (additions == null) {
            return Collections.emptySet();
        }
        return additions;
    }

    public void setAdditions(Set<EntityReference> additions) {
        // Copying means later changes to the caller's set do not reach here, and order is kept.
        this.additions = Sets.newLinkedHashSet(additions);
    }

    public void addBoundary(EntityReference ref) {
        if (boundaries == null) {
            boundaries = new HashSet<>();
        }
        boundaries.add(ref);

        // add returns the link for this type and id, which is flagged EXCLUSION; the root then
        // gets an edge to ref.
        namedConfiguration.getNamedConfigurationLinks().add(ref.getType(), ref.getId())
                .addFeature(NamedConfigurationFeature.EXCLUSION);
        graph.addEdge(configuration, ref);
    }

    public void removeBoundary(EntityReference ref) {
        if (boundaries != null) {
            boundaries.remove(ref);
        }

        // Unlike addBoundary, an absent link is not created, and a present one only loses its
        // EXCLUSION feature.
        namedConfiguration.getNamedConfigurationLinks().get(ref.getType(), ref.getId())
                .ifPresent(link -> link.removeFeature(NamedConfigurationFeature.EXCLUSION));
        graph.removeEdge(configuration, ref);
    }

    public Set<EntityReference> getBoundaries() {
        if (boundaries == null) {
            return Collections.emptySet();
        }
        return boundaries;
    }

    /**
     * Builds a fresh set, so callers can change it without touching either source; a reference
     * that is both explicit and automatic appears once.
     */
    public Set<EntityReference> getAllBoundaries() {
        Set<EntityReference> allBoundaries = new HashSet<>();
        if (boundaries != null) {
            allBoundaries.addAll(boundaries);
        }
        if (autoBoundaries != null) {
            for (Set<EntityReference> refs : autoBoundaries.values()) {
                allBoundaries.addAll(refs);
            }
        }
        return allBoundaries;
    }

    public void addAddition(EntityReference addition) {
        if (additions == null) {
            additions = new LinkedHashSet<>();
        }

        // Only the node goes into the graph; no edge from the root is drawn here.
        graph.addNode(addition);
        additions.add(addition);

        // Keeps the two sets disjoint so the latest call wins: addRemoval(x) then addAddition(x)
        // leaves x only in additions.
        if (removals != null) {
            removals.remove(addition);
        }
    }

    public void addRemoval(EntityReference removal) {
        if (removals == null) {
            removals = new HashSet<>();
        }

        removals.add(removal);

        // The node added by addAddition stays in the graph.
        if (additions != null) {
            additions.remove(removal);
        }
    }

    /**
     * Only flags a link that already exists; unlike addBoundary, nothing is created for an unknown
     * reference.
     */
    public void addDocumentsFeature(EntityReference projectRef) {
        namedConfiguration.getNamedConfigurationLinks().get(projectRef.getType(), projectRef.getId())
                .ifPresent(link -> link.addFeature(NamedConfigurationFeature.INCLUDE_DOCUMENTS));
    }

    public void removeDocumentsFeature(EntityReference projectRef) {
        namedConfiguration.getNamedConfigurationLinks().get(projectRef.getType(), projectRef.getId())
                .ifPresent(link -> link.removeFeature(NamedConfigurationFeature.INCLUDE_DOCUMENTS));
    }

    public List<FailedLookup> getFailedLookups() {
        return failedLookups;
    }

    public void setFailedLookups(List<FailedLookup> failedLookups) {
        if (!CollectionUtils.checkForValue(failedLookups)) {
            return;
        }
        this.failedLookups = failedLookups;
    }

    public void addAutoBoundary(EntityReference cause, EntityReference ref) {
        if (autoBoundaries == null) {
            autoBoundaries = new HashMap<>();
        }

        // Repeated calls with the same cause accumulate refs in one set.
        autoBoundaries.computeIfAbsent(cause, k -> new HashSet<>()).add(ref);
    }

    public void addAutoBoundaries(EntityReference cause, Set<EntityReference> excludedRefs) {
        if (autoBoundaries == null) {
            autoBoundaries = new HashMap<>();
        }

        autoBoundaries.computeIfAbsent(cause, k -> new HashSet<>()).addAll(excludedRefs);
    }

    /**
     * Returns the live map or null, unlike getResolvedAutoBoundaries, which gives an empty map.
     */
    public Map<EntityReference, Set<EntityReference>> getAutoBoundaries() {
        return autoBoundaries;
    }

    /**
     * The map and its value sets are copied, so the re-keying below leaves the sets held in
     * autoBoundaries unchanged.
     */
    public Map<EntityReference, Set<EntityReference>> getResolvedAutoBoundaries() {
        if (!CollectionUtils.checkForValue(autoBoundaries)) {
            return Collections.emptyMap();
        }

        Map<EntityReference, Set<EntityReference>> resolvedDocVersions = new HashMap<>();
        autoBoundaries.forEach((cause, refs) -> resolvedDocVersions.put(cause, new HashSet<>(refs)));
        for (Set<EntityReference> resolvedSet : resolvedDocVersions.values()) {
            // Changes are gathered and applied after the stream, since altering a HashSet while
            // streaming it throws ConcurrentModificationException.
            Set<EntityReference> toRemove = new HashSet<>();
            Set<EntityReference> toAdd = new HashSet<>();

            // Re-key each document version by the key of the document it belongs to
            resolvedSet.stream().filter(auto -> auto.getType() == EntityType.DOCUMENT_VERSION)
                    .forEach(docVersion -> graph.outgoing(docVersion)
                            .filter(doc -> doc.getType() == EntityType.DOCUMENT)
                            .findFirst().ifPresent(document -> {
                                EntityReference resolvedDocVersion = new EntityReference(document.getKey(),
                                        docVersion.getType(), docVersion.getId());
                                toRemove.add(docVersion);
                                toAdd.add(resolvedDocVersion);
                            }));

            // Example: cause C maps to version V whose first outgoing DOCUMENT is D; C ends up
            // mapped to a reference with D's key and V's type and id in place of V, while versions
            // without a DOCUMENT stay unchanged.
            resolvedSet.removeAll(toRemove);
            resolvedSet.addAll(toAdd);
        }

        return resolvedDocVersions;
    }

    public void setAutoBoundaries(Map<EntityReference, Set<EntityReference>> autoBoundaries) {
        this.autoBoundaries = autoBoundaries;
    }

    public void addItemToReIndex(EntityReference ref) {
        // Starts as an empty HashSet, so no null check is needed unless the setter was given null.
        itemsToReIndex.add(ref);
    }

    public Set<EntityReference> getItemsToReIndex() {
        return itemsToReIndex;
    }

    public void setItemsToReIndex(Set<EntityReference> itemsToReIndex) {
        this.itemsToReIndex = itemsToReIndex;
    }

    public void collectExistingBoundaries() {
        // Each link flagged EXCLUSION whose node the graph finds by the map key and the link's
        // target id becomes a boundary through addBoundary, which re-applies the feature and edge;
        // links with no node are skipped silently.
        namedConfiguration.getNamedConfigurationLinks().entrySet().stream().forEach(entry -> {
            entry.getValue().stream().filter(link -> link.hasFeature(NamedConfigurationFeature.EXCLUSION))
                    .forEach(link -> {
                        Optional<EntityReference> node = graph.getNode(entry.getKey(), link.getTargetID());
                        if (node.isPresent()) {
                            addBoundary(node.get());
                        }
                    });
        });
    }
}
