/*
 * Applies edit actions to a named configuration's dependency graph and reports what changed. The
 * actions are adding or removing boundaries, adding or removing root references, and including or
 * excluding documents. applyAction dispatches on the action type. Removal paths find nodes no
 * longer reachable from the root with findRemovedNodes, prune failed lookups, then delete those
 * nodes from the graph. Addition paths seed a fresh DependencyIndexer with the current graph,
 * merge newly indexed nodes and edges back, and replace the failed lookups. Every path mutates the
 * NamedConfigurationInfo it is given; project and template boundaries also derive auto-boundaries
 * for lists and document versions.
 */
package com.dorviza.webcenter.configuration.diff;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.configuration.NamedConfiguration;
import com.dorviza.webcenter.configuration.NamedConfigurationFeature;
import com.dorviza.webcenter.configuration.NamedConfigurationLinkMap;
import com.dorviza.webcenter.configuration.migration.IndexDocumentStore;
import com.dorviza.webcenter.enums.GlobalPreferenceType;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EdgeType;
import com.dorviza.webcenter.graph.EntityEdge;
import com.dorviza.webcenter.graph.EntityGraph;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypeHandler;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.indexer.FailedLookup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class EditConfiguration {

    /**
     * Only static methods are exposed, so the private constructor keeps the class from being
     * instantiated.
     */
    private EditConfiguration() {
    }

    /**
     * Only GLOBAL_PREFERENCES references are touched; their key is overwritten with the name
     * GlobalPreferenceType finds for the id.
     */
    private static void updateGlobalPreferenceNames(EntityReference preference) {
        if (preference.getType() != EntityType.GLOBAL_PREFERENCES) {
            return;
        }
        preference.setKey(GlobalPreferenceType.findNameById(preference.getId()));
    }

    /**
     * Rewrites the key of every global-preference node in the graph and of the action's reference,
     * so both carry names derived from their ids before the action runs.
     */
    public static void updateGlobalPreferenceNames(NamedConfigurationInfo data, NamedConfigurationAction action) {
        data.getGraph().nodes(EntityType.GLOBAL_PREFERENCES).forEach(EditConfiguration::updateGlobalPreferenceNames);
        updateGlobalPreferenceNames(action.getReference());
    }

    /**
     * Name normalisation always happens before dispatch, so every handler sees global-preference
     * references with refreshed keys.
     */
    public static NamedConfigurationEditResponse applyAction(NamedConfigurationInfo data,
            NamedConfigurationAction action, Supplier<DependencyIndexer> indexerProvider) {
        updateGlobalPreferenceNames(data, action);
        return applyAction(data, action.getType(), action.getReference(), indexerProvider);
    }

    public static NamedConfigurationEditResponse applyAction(NamedConfigurationInfo data,
            NamedConfigurationActionType action, EntityReference reference,
            Supplier<DependencyIndexer> indexerProvider) {
        // Each action type maps to one handler. REMOVE_BOUNDARY can return null, and any type not
        // listed here throws IllegalArgumentException.
        switch (action) {
            case ADD_BOUNDARY:
                return addBoundary(data, reference);
            case ADD_REFERENCE:
                return addRootReference(data, reference, indexerProvider);
            case REMOVE_BOUNDARY:
                return removeBoundary(data, reference, indexerProvider);
            case REMOVE_REFERENCE:
                return removeRootReference(data, reference);
            case INCLUDE_DOCUMENTS:
                return addDocuments(data, reference, indexerProvider);
            case EXCLUDE_DOCUMENTS:
                return removeDocuments(data, reference);

            default:
                throw new IllegalArgumentException("Unsupported action: " + action);
        }
    }

    public static NamedConfigurationEditResponse addBoundary(NamedConfigurationInfo data, EntityReference reference) {

        return applyBoundaries(data, reference);
    }

    /**
     * Drops the root link first, then chooses between two cases. If the reference is still reached
     * from elsewhere, only its root edge and orphaned document versions go. Otherwise the
     * reference is removed together with everything that was reachable only through it.
     */
    public static NamedConfigurationEditResponse removeRootReference(NamedConfigurationInfo data, EntityReference reference) {
        NamedConfigurationLinkMap linkMap = data.getNamedConfiguration().getNamedConfigurationLinks();
        linkMap.get(reference.getType(), reference.getId()).ifPresent(link -> linkMap.remove(reference.getType(), link));

        // A non-empty result from findValidIncomingNodes means the reference itself stays in the
        // graph.
        boolean existsAsDependencyAlso = !data.getGraph().findValidIncomingNodes(reference, data.getRoot()).isEmpty();
        Set<EntityReference> removals = new HashSet<>();
        if (!existsAsDependencyAlso) {
            // With the reference as the only boundary, the traversal reaches it but does not
            // expand it, so it is absent from the result and has to be added explicitly on the
            // next line.
            removals = findRemovedNodes(data.getRoot(), Arrays.asList(reference), data.getGraph(), data.getNamedConfiguration());
            removals.add(reference);

        } else {
            // The root edge is removed before cloning, so removeDocVersions counts incoming edges
            // on a graph that no longer has this root link.
            data.getGraph().removeEdge(data.getRoot(), reference);

            EntityGraph graphClone = data.getGraph().clone();
            Set<EntityReference> docRemovals = removeDocVersions(data, reference, graphClone);
            removals.addAll(docRemovals);
        }
        return prepareAndCreateEditResponseForRemoval(data, reference, removals,
                NamedConfigurationActionType.REMOVE_REFERENCE);
    }

    /**
     * Failed lookups are pruned and resolved auto-boundaries are read before the removed nodes are
     * deleted from the graph.
     */
    private static NamedConfigurationEditResponse prepareAndCreateEditResponseForRemoval(NamedConfigurationInfo data,
            EntityReference reference, Set<EntityReference> removals, NamedConfigurationActionType actionType) {
        Set<EntityReference> failedLookupChanges = collectRemovedFailedLookups(data, removals);
        Map<EntityReference, Set<EntityReference>> autoExcludeRefs = data.getResolvedAutoBoundaries();
        removals.forEach(removedRef -> data.getGraph().removeNode(removedRef));

        return createNamedConfigurationEditResponse(data, reference, removals, actionType,
                failedLookupChanges, autoExcludeRefs);
    }

    private static NamedConfigurationEditResponse createNamedConfigurationEditResponse(NamedConfigurationInfo data,
            EntityReference reference, Set<EntityReference> removals, NamedConfigurationActionType actionType,
            Set<EntityReference> failedLookupChanges, Map<EntityReference, Set<EntityReference>> autoExcludeRefs) {
        NamedConfigurationAction action = new NamedConfigurationAction(actionType, reference);
        NamedConfigurationActionResult result = new NamedConfigurationActionResult(
                action, removals, failedLookupChanges, autoExcludeRefs);
        return new NamedConfigurationEditResponse(data.getGraph(),
                data.getNamedConfiguration(),
                result,
                data.getFailedLookups());
    }

    /**
     * Strips every removed node and every boundary from each failed lookup's sources. Lookups left
     * with no sources are dropped from data and their targets are returned. For example, a lookup
     * for T with sources {A, B}, removals {A} and boundaries {B} ends empty, so T is reported and
     * the lookup is deleted.
     */
    public static Set<EntityReference> collectRemovedFailedLookups(NamedConfigurationInfo data, Set<EntityReference> removals) {
        // Boundaries count as removals here because they no longer lead anywhere.
        Set<EntityReference> allRemovals = Stream.concat(removals.stream(), data.getBoundaries().stream())
                .collect(Collectors.toSet());
        Set<EntityReference> changes = new HashSet<>();
        List<FailedLookup> failedLookupsToRemove = new ArrayList<>();
        for (FailedLookup failedLookup : data.getFailedLookups()) {
            for (EntityReference removedSource : allRemovals) {
                if (failedLookup.getSources().contains(removedSource)) {
                    failedLookup.removeSource(removedSource);
                }
            }
            if (failedLookup.getSources().isEmpty()) {
                failedLookupsToRemove.add(failedLookup);
                changes.add(failedLookup.getTarget());
            }
        }
        // Deletion waits until the loop has finished, because removing from the list while the
        // enhanced for loop walks it fails for standard JDK collections.
        data.getFailedLookups().removeAll(failedLookupsToRemove);
        return changes;
    }

    /**
     * Unmarks the boundary and recomputes its auto-boundaries, then re-indexes from it without
     * adding a root edge. It returns null when the node is not in the graph, so callers must
     * accept a null response.
     */
    public static NamedConfigurationEditResponse removeBoundary(NamedConfigurationInfo data, EntityReference reference,
            Supplier<DependencyIndexer> indexerProvider) {
        data.removeBoundary(reference);
        collectAutoBoundaries(reference, data, NamedConfigurationActionType.REMOVE_BOUNDARY);
        if (data.getGraph().getNode(reference).isPresent()) {
            return calculateAdditions(data, indexerProvider, reference, null, NamedConfigurationActionType.REMOVE_BOUNDARY);
        }
        return null;
    }

    /**
     * Adding a root reference also clears any boundary on it. calculateAdditions adds this link
     * again and removes INCLUDE_DOCUMENTS from the link it returns.
     */
    public static NamedConfigurationEditResponse addRootReference(NamedConfigurationInfo data, EntityReference reference,
            Supplier<DependencyIndexer> indexerProvider) {
        data.removeBoundary(reference);
        data.getNamedConfiguration().getNamedConfigurationLinks().add(reference.getType(), reference.getId());

        collectAutoBoundaries(reference, data, NamedConfigurationActionType.ADD_REFERENCE);
        return calculateAdditions(data, indexerProvider, reference, data.getRoot(), NamedConfigurationActionType.ADD_REFERENCE);
    }

    /**
     * Enables the documents feature for the reference, then re-indexes from it; the null root
     * means no root edge is added.
     */
    public static NamedConfigurationEditResponse addDocuments(NamedConfigurationInfo data, EntityReference reference,
            Supplier<DependencyIndexer> indexerProvider) {
        data.addDocumentsFeature(reference);
        return calculateAdditions(data, indexerProvider, reference, null, NamedConfigurationActionType.INCLUDE_DOCUMENTS);
    }

    /**
     * The clone is taken before the feature is removed, so removeDocVersions counts incoming edges
     * as they stood before this change.
     */
    public static NamedConfigurationEditResponse removeDocuments(NamedConfigurationInfo data, EntityReference reference) {
        EntityGraph graphClone = data.getGraph().clone();
        data.removeDocumentsFeature(reference);

        Set<EntityReference> docVersMarkedForRemoval = removeDocVersions(data, reference, graphClone);
        // The set returned by removeDocVersions is already the unreachable nodes. Using it as
        // boundaries again collects anything reachable only through those nodes, and both sets are
        // merged.
        Set<EntityReference> removals = findRemovedNodes(data.getRoot(), docVersMarkedForRemoval, data.getGraph(),
                data.getNamedConfiguration());
        removals.addAll(docVersMarkedForRemoval);
        return prepareAndCreateEditResponseForRemoval(data, reference, removals,
                NamedConfigurationActionType.EXCLUDE_DOCUMENTS);
    }

    /**
     * Selects DOCUMENT_VERSION targets of the reference that have fewer than two incoming edges
     * from root-type or TASK sources in the clone, and drops any that also have a DOC_REF edge. It
     * returns the nodes that become unreachable from the root when the selected versions act as
     * boundaries. A version reached from two root-type sources has a count of 2 and is kept.
     */
    private static Set<EntityReference> removeDocVersions(NamedConfigurationInfo data, EntityReference reference,
            EntityGraph graphClone) {
        //when we remove a docFolder or DocumentStore reference, the documents that would otherwise be added to the archive
        //because they are indirectly linked from a root item (Dashboard/Saved search etc.) shouldn't be added anymore

        //Mark for removal all Document version children of the root item whose only links are
        // containment links from the removed root item and any link from a root item
        Set<EntityReference> docVersMarkedForRemoval = data.getGraph().outgoingEdges(reference)
                .map(EntityEdge::getTarget)
                .filter(target -> EntityType.DOCUMENT_VERSION.equals(target.getType()) &&
                        graphClone.incomingEdges(target).filter(edge -> {
                            // Edges are counted, not distinct sources, and only sources whose type
                            // is a root type or TASK count.
                            EntityType type = edge.getSource().getType();
                            return type.isRootType() || type.equals(EntityType.TASK);
                        }).count() < 2)
                .collect(Collectors.toSet());

        //unless it's also referenced from another folder that is set to Include Documents
        docVersMarkedForRemoval.removeIf(docVer -> data.getGraph().incomingEdges(docVer)
                .anyMatch(edge -> edge.hasType(EdgeType.DOC_REF)));

        //find everything that no longer has any remaining links from any root item
        return findRemovedNodes(data.getRoot(), docVersMarkedForRemoval, data.getGraph(), data.getNamedConfiguration());
    }

    /**
     * Records the boundary and its auto-boundaries, then cuts all of its outgoing edges. The edges
     * are collected with toList first, so the graph is not changed while being streamed. With
     * root→A→B and A as the boundary, A stays and B is returned as a removal, recorded, and
     * deleted.
     */
    public static NamedConfigurationEditResponse applyBoundaries(NamedConfigurationInfo data, EntityReference boundary) {
        data.addBoundary(boundary);
        collectAutoBoundaries(boundary, data, NamedConfigurationActionType.ADD_BOUNDARY);

        //cut the boundary's outgoing edges so nothing is reachable through it
        data.getGraph().outgoing(boundary).toList().forEach(edge -> data.getGraph().removeEdge(boundary, edge));

        // All boundaries, including earlier ones and auto-boundaries, stop the traversal, so nodes
        // cut off by earlier boundaries are also returned.
        Set<EntityReference> removals = findRemovedNodes(data.getRoot(), data.getAllBoundaries(), data.getGraph(),
                data.getNamedConfiguration());
        removals.forEach(data::addRemoval);
        return prepareAndCreateEditResponseForRemoval(data, boundary, removals, NamedConfigurationActionType.ADD_BOUNDARY);
    }

    /**
     * Passes a null action type.
     */
    public static void collectAutoBoundaries(EntityReference boundary, NamedConfigurationInfo info) {
        collectAutoBoundaries(boundary, info, null);
    }

    /**
     * Only PROJECT and TEMPLATE boundaries produce auto-boundaries; every other type returns
     * immediately.
     */
    public static void collectAutoBoundaries(EntityReference boundary, NamedConfigurationInfo info,
            NamedConfigurationActionType actionType) {
        if (boundary.getType() != EntityType.PROJECT && boundary.getType() != EntityType.TEMPLATE) {
            return;
        }
        //Exclude lists linked to the ListManager automatically
        collectListAutoBoundaries(boundary, info, actionType);

        //Find Document Versions that are exposed from within dashboards and saved searches and not contained in any other reference coming from this boundary
        //If they are found then we add them as auto-boundaries.
        info.getGraph().incoming(boundary)
                .filter(parent -> parent.getType() == EntityType.DASHBOARD || parent.getType() == EntityType.SAVED_SEARCH)
                .forEach(dasboardOrSavedSearch -> collectDocVersionAutoBoundaries(boundary, info, actionType,
                        dasboardOrSavedSearch));
    }

    /**
     * For each DOCUMENT_VERSION child of a dashboard or saved search that points at the boundary
     * and passes doesNotHaveContainer, the version becomes an auto-boundary. On additive actions
     * both the parent and the version are also queued for re-indexing.
     */
    private static void collectDocVersionAutoBoundaries(EntityReference boundary,
            NamedConfigurationInfo info, NamedConfigurationActionType actionType, EntityReference dasboardOrSavedSearch) {
        info.getGraph().outgoing(dasboardOrSavedSearch)
                .filter(child -> child.getType() == EntityType.DOCUMENT_VERSION)
                .filter(docVersion -> doesNotHaveContainer(boundary, info, docVersion))
                .forEach(docVersion -> {
                    info.addAutoBoundary(boundary, docVersion);
                    if (NamedConfigurationActionType.isAdditiveAction(actionType)) {
                        info.addItemToReIndex(dasboardOrSavedSearch);
                        info.addItemToReIndex(docVersion);
                    }
                });
    }

    /**
     * Returns true when the version has no incoming PROJECT_DOC or DOC_REF edge. Otherwise it
     * returns true only when its first PROJECT_DOC edge comes from this boundary. A version
     * reached only through DOC_REF therefore returns false. With several PROJECT_DOC edges, the
     * answer depends on edge order.
     */
    private static boolean doesNotHaveContainer(EntityReference boundary, NamedConfigurationInfo info,
            EntityReference docVersion) {
        boolean hasNoContainerEdge = info.getGraph().incomingEdges(docVersion)
                .filter(edge -> edge.hasType(EdgeType.PROJECT_DOC) || edge.hasType(EdgeType.DOC_REF))
                .findAny().isEmpty();
        if (hasNoContainerEdge) {
            return true;
        }

        Optional<EntityEdge> containerEdge = info.getGraph().incomingEdges(docVersion)
                .filter(edge -> edge.hasType(EdgeType.PROJECT_DOC))
                .findFirst();
        return containerEdge.isPresent() && containerEdge.get().getSource().equals(boundary);
    }

    /**
     * Applies only to a boundary whose key is "ListManager". Every LIST node pointing at it
     * becomes an auto-boundary, and the method returns early when CollectionUtils.checkForValue
     * rejects the set.
     */
    private static void collectListAutoBoundaries(EntityReference listManagerboundary, NamedConfigurationInfo info,
            NamedConfigurationActionType actionType) {
        if (!listManagerboundary.getKey().equals("ListManager")) {
            return;
        }

        Set<EntityReference> excludeLists = info.getGraph().incoming(listManagerboundary)
                .filter(ref -> ref.getType() == EntityType.LIST).collect(Collectors.toSet());
        if (!CollectionUtils.checkForValue(excludeLists)) {
            return;
        }
        info.addAutoBoundaries(listManagerboundary, excludeLists);

        if (NamedConfigurationActionType.isAdditiveAction(actionType)) {
            excludeLists.forEach(info::addItemToReIndex);
        }
    }

    //---------------------------------------------------------------------------------------
    // Adding references / docs feature
    //---------------------------------------------------------------------------------------

    public static NamedConfigurationEditResponse calculateAdditions(NamedConfigurationInfo data,
            Supplier<DependencyIndexer> indexerProvider,
            EntityReference addition, EntityReference root, NamedConfigurationActionType actionType) {
        // A new indexer is taken from the supplier on every call. Its seeds are the nodes queued
        // for re-indexing, the document versions without a container, and finally the addition
        // itself.
        DependencyIndexer indexer = indexerProvider.get();
        List<EntityReference> nodesToIndex = new ArrayList<>();

        // Document versions with no incoming PROJECT_DOC edge are re-indexed, and their ids are
        // also handed to IndexDocumentStore.
        List<EntityReference> containerlessIndexedDocVersions = data.getGraph().nodes(EntityType.DOCUMENT_VERSION)
                .filter(docVersion -> data.getGraph().incomingEdges(docVersion)
                        .noneMatch(edge -> edge.hasType(EdgeType.PROJECT_DOC))).toList();
        // Seeds are taken by walking the graph's nodes, so a queued item that is not in the graph
        // is not seeded, and the seed order follows graph iteration.
        data.getGraph().nodes()
                .filter(n -> data.getItemsToReIndex().contains(n) || containerlessIndexedDocVersions.contains(n))
                .forEach(nodesToIndex::add);
        nodesToIndex.add(addition);

        indexer.loadBaseGraph(data.getGraph(), nodesToIndex);
        indexer.getInstance(IndexDocumentStore.class).addContainerlessIndexedDocVersions(
                containerlessIndexedDocVersions.stream().map(r -> r.getId()).toList());

        // The link map is updated before configureLinkMap, so the indexer sees the new root
        // reference with INCLUDE_DOCUMENTS cleared.
        if (actionType == NamedConfigurationActionType.ADD_REFERENCE) {
            data.getNamedConfiguration().getNamedConfigurationLinks().add(addition.getType(), addition.getId())
                    .removeFeature(NamedConfigurationFeature.INCLUDE_DOCUMENTS);
        }
        indexer.getOptions().configureLinkMap(data.getNamedConfiguration().getNamedConfigurationLinks());
        // The indexer starts from the current failed lookups, and its list replaces data's further
        // down.
        indexer.configureFailedLookups(data.getFailedLookups());

        Set<EntityReference> results = new LinkedHashSet<>();
        // Each seed is visited through the handler registered for its type. The indexer's graph is
        // then read for what was found.
        for (EntityReference node : nodesToIndex) {
            EntityTypeHandler<?> handler = EntityTypes.getHandler(node.getType());
            handler.tryVisitIdOrKey(node, indexer);
        }
        Optional<EntityReference> newlyAddedRef = indexer.getGraph().getNode(addition);
        // root is non-null only for ADD_REFERENCE, so only that action links the addition under
        // the root.
        if (root != null && newlyAddedRef.isPresent()) {
            indexer.getGraph().addEdge(root, newlyAddedRef.get());
        }

        // Nodes new to the data graph are reported in discovery order; the LinkedHashSet ignores
        // repeats. The addition and the seeds may already exist, and includeAdditions skips
        // existing nodes, so their edges are copied separately.
        includeAdditions(data.getGraph(), indexer.getGraph(), results::add);
        copyEdges(addition, data.getGraph(), indexer.getGraph(), root);
        for (EntityReference node : nodesToIndex) {
            copyEdges(node, data.getGraph(), indexer.getGraph(), null);
        }

        // Each auto-excluded boundary from the indexer that matches a result by type and id only
        // gets its cause recorded.
        results.forEach(data::addAddition);
        //record which boundary caused each auto-excluded addition
        indexer.getOptions().getBoundaryData().getAutoExcludedBoundaries().stream()
                .filter(autoexcludedRef -> results.stream().anyMatch(ref -> Objects.equals(ref.getId(), autoexcludedRef.getId())
                        && Objects.equals(ref.getType(), autoexcludedRef.getType())))
                .forEach(ref -> findAutoExcludeCause(data, ref));

        // Changes are computed against the old list before it is replaced on the next line. In the
        // reverse order both lists would match and nothing would be reported.
        Set<EntityReference> failedLookupChanges = collectAddedFailedLookups(indexer.getFailedLookupsAsList(),
                data.getFailedLookups());
        data.setFailedLookups(indexer.getFailedLookupsAsList());
        Map<EntityReference, Set<EntityReference>> autoExcludeRefs = data.getResolvedAutoBoundaries();

        return createNamedConfigurationEditResponse(data, addition, results, actionType, failedLookupChanges, autoExcludeRefs);
    }

    /**
     * A LIST is attributed to the "ListManager" node, looked up as a PROJECT first and then as a
     * TEMPLATE. Any other type is looked up as a DOCUMENT_VERSION, and the source of its first
     * incoming PROJECT_DOC edge that is a current boundary becomes the cause. Nothing is recorded
     * when no match exists.
     */
    private static void findAutoExcludeCause(NamedConfigurationInfo data, EntityReference ref) {
        if (ref.getType() == EntityType.LIST) {
            data.getGraph().getNodeByKey(EntityType.PROJECT, "ListManager")
                    .or(() -> data.getGraph().getNodeByKey(EntityType.TEMPLATE, "ListManager"))
                    .ifPresent(listManager -> data.addAutoBoundary(listManager, ref));
        } else {
            data.getGraph().getNode(EntityType.DOCUMENT_VERSION, ref.getId())
                    .ifPresent(docVer -> data.getGraph().incomingEdges(docVer)
                            .filter(edge -> data.getBoundaries().contains(edge.getSource())
                                    && edge.hasType(EdgeType.PROJECT_DOC))
                            .findFirst()
                            .ifPresent(edge -> data.addAutoBoundary(edge.getSource(), ref)));
        }
    }

    /**
     * Returns the targets in the new list that no old lookup had; targets that disappeared are not
     * reported.
     */
    private static Set<EntityReference> collectAddedFailedLookups(List<FailedLookup> newList,
            List<FailedLookup> oldList) {
        Set<EntityReference> changes = new HashSet<>();
        // When two old lookups share a target, the merge function keeps the first, so toMap does
        // not throw on the duplicate key.
        Map<EntityReference, FailedLookup> failedLookupMap = oldList.stream()
                .collect(Collectors.toMap(FailedLookup::getTarget, failedLookup -> failedLookup, (existing, replacement) -> existing));
        for (FailedLookup fl : newList) {
            if (!failedLookupMap.containsKey(fl.getTarget())) {
                changes.add(fl.getTarget());
            }
        }
        return changes;
    }

    //---------------------------------------------------------------------------------------
    // Calculating diff between previous and current state
    //---------------------------------------------------------------------------------------

    public static NamedConfigurationInfo calculateChanges(
            EntityGraph graph, NamedConfiguration config, EntityGraph otherGraph) {
        // Diffs graph against otherGraph and makes graph's node set match. With graph {A,B} and
        // otherGraph {B,C}, the removals are {A}, the additions are {C} with its edges copied in,
        // and A is then deleted. The setters run only for non-empty sets.
        NamedConfigurationInfo diff = new NamedConfigurationInfo(graph, config);

        Set<EntityReference> removedNodes = graph.nodes().collect(Collectors.toSet());
        otherGraph.nodes().forEach(removedNodes::remove);
        if (!removedNodes.isEmpty()) {
            diff.setRemovals(removedNodes);
        }

        LinkedHashSet<EntityReference> additions = new LinkedHashSet<>();
        includeAdditions(graph, otherGraph, additions::add);
        for (EntityReference node : removedNodes) {
            graph.removeNode(node);
        }
        if (!additions.isEmpty()) {
            diff.setAdditions(additions);
        }
        return diff;
    }

    /**
     * Mirrors every outgoing and incoming edge of the reference from otherGraph into graph and
     * copies each edge's types onto the edge addEdge returns. The optional root edge gets no
     * types.
     */
    private static void copyEdges(EntityReference reference, EntityGraph graph, EntityGraph otherGraph,
            EntityReference root) {
        otherGraph.outgoingEdges(reference).forEach(edge -> {
            EntityEdge newEdge = graph.addEdge(reference, edge.getTarget());
            edge.getTypes().forEach(newEdge::addType);
        });
        otherGraph.incomingEdges(reference).forEach(edge -> {
            EntityEdge newEdge = graph.addEdge(edge.getSource(), reference);
            edge.getTypes().forEach(newEdge::addType);
        });
        if (root != null) {
            graph.addEdge(root, reference);
        }
    }

    /**
     * A null consumer is allowed; edges are copied either way.
     */
    private static void includeAdditions(EntityGraph graph, EntityGraph otherGraph, Consumer<EntityReference> addedReference) {
        Set<EntityReference> addedNodes = findAddedNodes(graph, otherGraph);
        for (EntityReference node : addedNodes) {
            if (addedReference != null) {
                addedReference.accept(node);
            }
            copyEdges(node, graph, otherGraph, null);
        }
    }

    /**
     * The result is a HashSet, so additions are reported in hash order rather than graph order.
     */
    private static Set<EntityReference> findAddedNodes(EntityGraph graph, EntityGraph otherGraph) {
        return otherGraph.nodes().filter(node -> !graph.getNode(node).isPresent()).collect(Collectors.toSet());
    }

    //---------------------------------------------------------------------------------------
    // Removing nodes
    //---------------------------------------------------------------------------------------

    public static Set<EntityReference> findRemovedNodes(EntityReference root, Collection<EntityReference> boundaries, EntityGraph graph) {
        // Without a configuration every outgoing edge is followed, including document-version
        // edges that handleReferencedDocVersion would filter.
        return findRemovedNodes(root, boundaries, graph, null);
    }

    /**
     * Returns the nodes not reachable from the root. It starts from all nodes and strikes each one
     * reached in a FIFO walk. Boundaries are struck but not expanded. With root→A→B, root→C and
     * boundary A, it returns {B}. A boundary that the root cannot reach is returned too.
     */
    public static Set<EntityReference> findRemovedNodes(EntityReference root, Collection<EntityReference> boundaries,
            EntityGraph graph, NamedConfiguration config) {
        Set<EntityReference> allNodes = graph.nodes().collect(Collectors.toSet());
        LinkedList<EntityReference> stack = new LinkedList<>();
        allNodes.remove(root);
        stack.add(root);
        while (!stack.isEmpty()) {
            EntityReference ref = stack.poll();
            if (boundaries.contains(ref)) continue;
            graph.outgoingEdges(ref)
                    .filter(out -> config == null || handleReferencedDocVersion(config, out))
                    .forEach(out -> {
                        EntityReference target = out.getTarget();
                        // remove returns true only the first time a node is reached, so the set
                        // doubles as the visited set and each node is queued once, even when the
                        // graph has cycles.
                        if (allNodes.remove(target)) {
                            stack.add(target);
                        }
                    });
        }
        return allNodes;
    }

    /**
     * Edges from a FOLDER to a DOCUMENT_VERSION are never followed. A PROJECT_DOC edge without
     * DOC_REF is followed only when its source's link has INCLUDE_DOCUMENTS, and a missing link
     * counts as false. For example, if project P is linked without that feature, its PROJECT_DOC
     * edge to D is skipped and D is removed unless something else reaches it. Every other edge is
     * followed.
     */
    private static boolean handleReferencedDocVersion(NamedConfiguration config, EntityEdge out) {
        EntityReference target = out.getTarget();
        if (target.getType() == EntityType.DOCUMENT_VERSION) {
            EntityReference source = out.getSource();
            if (source.getType() == EntityType.FOLDER) {
                return false;
            }

            if (out.hasType(EdgeType.PROJECT_DOC) && !out.hasType(EdgeType.DOC_REF)) {
                return config.getNamedConfigurationLinks().get(out.getSource().getType(), out.getSource().getId())
                        .map(link -> link.hasFeature(NamedConfigurationFeature.INCLUDE_DOCUMENTS)).orElse(false);
            }
        }

        return true;
    }
}
