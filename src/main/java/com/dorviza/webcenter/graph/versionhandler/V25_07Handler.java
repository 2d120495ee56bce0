/*
 * Brings a graph from an older release up to the 25.07 layout in three steps, which process runs
 * in a fixed order. First, custom lists lose their document ids. Second, graphs without metadata
 * have document references stripped from attribute values, and the affected attributes are
 * recorded per owner. Third, for source versions below "25.03", exclusion links of named
 * configurations are expanded into auto-excluded boundaries and stored on the graph.
 */
package com.dorviza.webcenter.graph.versionhandler;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.configuration.NamedConfiguration;
import com.dorviza.webcenter.configuration.NamedConfigurationLink;
import com.dorviza.webcenter.configuration.diff.EditConfiguration;
import com.dorviza.webcenter.configuration.diff.NamedConfigurationInfo;
import com.dorviza.webcenter.enums.ListType;
import com.dorviza.webcenter.graph.EdgeType;
import com.dorviza.webcenter.graph.EntityGraph;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.ResolvedEntityGraph;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.WcList;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Contains backward compatibility logic for changes in version 25.07.
 */
public class V25_07Handler implements VersionHandler {
    private static final String VERSION_NUMBER = "25.07";

    @Override
    public String getVersion() {
        return VERSION_NUMBER;
    }

    @Override
    public void process(ResolvedEntityGraph graph, String version) {
        // The version argument is the metadata version cut at its first space, or null; only the
        // third step reads it.
        handleListEntities(graph);
        handleDocumentReferences(graph);
        handleAutoExcludedEntities(graph, version);
    }

    private void handleListEntities(ResolvedEntityGraph graph) {
        graph.getObjects(EntityTypes.list)
                .forEach(list -> {
                    ListType type = WcList.calculateListType(list);
                    // Only lists that WcList.calculateListType classifies as CUSTOM_LIST are
                    // changed; every other list keeps its document ids.
                    if (type == ListType.CUSTOM_LIST) {
                        list.setLastDocVersion(null);
                        list.setLogFileDocumentId(null);
                        list.setSourceDocumentId(null);
                    }
                });
        // Drops the entry stored under a null key; the guard skips the call when
        // CollectionUtils.checkForValue rejects the map.
        if (CollectionUtils.checkForValue(graph.getListWarningsMap())) {
            graph.getListWarningsMap().remove(null);
        }
    }

    private void handleDocumentReferences(ResolvedEntityGraph graph) {
        if (graph.getMetadata() != null) {
            // A graph that carries metadata leaves here untouched and setClearedDocRefValues is
            // never called, so references are cleared only on metadata-less graphs.
            return;
        }
        // Maps each owning entity reference to the keys of attribute nodes whose values held
        // document references; all three passes below fill this same map.
        Map<EntityReference, Set<String>> clearDocRefValue = new HashMap<>();
        graph.getObjects(EntityTypes.project)
                .toList()
                .forEach(project -> clearDocRefs(
                        graph.graph(),
                        new EntityReference(project.getName(), EntityType.PROJECT, project.getObjectID()),
                        project.getAttributeList(),
                        clearDocRefValue
                ));
        graph.getObjects(EntityTypes.template)
                .toList()
                .forEach(template -> clearDocRefs(
                        graph.graph(),
                        new EntityReference(template.getName(), EntityType.TEMPLATE, template.getObjectID()),
                        template.getAttributeList(),
                        clearDocRefValue
                ));
        // A document version with no outgoing edge to a DOCUMENT node yields an empty Optional and
        // is skipped, so its attribute references stay in place.
        graph.getObjects(EntityTypes.documentVersion)
                .toList()
                .forEach(docVersion -> getDocVersionRef(docVersion, graph.graph())
                        .ifPresent(ref -> clearDocRefs(
                                graph.graph(),
                                ref,
                                docVersion.getAttributeList(),
                                clearDocRefValue
                        )));
        graph.setClearedDocRefValues(clearDocRefValue);
    }

    /**
     * Starts from a reference whose name and id are both the object id and follows its outgoing
     * edges to the first DOCUMENT node. It returns a DOCUMENT_VERSION reference named with that
     * document's key that keeps the version's object id.
     */
    private Optional<EntityReference> getDocVersionRef(DocVersion docVersion, EntityGraph graph) {
        EntityReference docVersionRef = new EntityReference(
                docVersion.getObjectID(),
                EntityType.DOCUMENT_VERSION,
                docVersion.getObjectID()
        );
        return graph.outgoing(docVersionRef)
                .filter(ref -> ref.getType() == EntityType.DOCUMENT)
                .findFirst()
                .map(document -> new EntityReference(
                        document.getKey(),
                        EntityType.DOCUMENT_VERSION,
                        docVersion.getObjectID()
                ));
    }

    private <T extends BaseAttrValue> void clearDocRefs(EntityGraph graph, EntityReference sourceRef,
                                                        List<T> attributeList, Map<EntityReference, Set<String>> clearDocRefValue) {
        for (T attr : attributeList) {
            if (!attr.hasDocReferences()) {
                continue;
            }
            // computeIfAbsent creates the set on first use, so owners with no referencing
            // attribute get no entry, and a repeated attribute key is stored once.
            graph.getNode(EntityType.ATTRIBUTE, attr.getAttributeID())
                    .ifPresent(attribute -> clearDocRefValue.computeIfAbsent(sourceRef, a -> new HashSet<>())
                            .add(attribute.getKey()));
            // This runs whether or not the attribute node was found, so a reference can be removed
            // without its key being recorded.
            attr.setDocReferences(null);
        }
    }

    private void handleAutoExcludedEntities(ResolvedEntityGraph graph, String version) {
        // Runs only when isLowerThan puts the source version below "25.03", using the same string
        // order the adapter uses.
        if (!ResolvedEntityGraphVersionAdapter.isLowerThan(version, "25.03")) {
            return;
        }
        Set<EntityReference> allAutoBoundaries = new HashSet<>();
        graph.getObjects(EntityTypes.namedConfiguration)
                .forEach(nc -> {
                    List<EntityType> entityTypes = List.of(EntityType.PROJECT, EntityType.TEMPLATE);
                    for (EntityType entityType : entityTypes) {
                        Set<EntityReference> autoBoundaries = collectAutoBoundariesAndUpdateGraph(nc, entityType, graph.graph());
                        allAutoBoundaries.addAll(autoBoundaries);
                    }
                });
        // The auto-excluded references are set only when something was found; otherwise whatever
        // the graph already held stays.
        if (CollectionUtils.checkForValue(allAutoBoundaries)) {
            graph.setAutoExcludedReferences(allAutoBoundaries);
        }
    }

    private Set<EntityReference> collectAutoBoundariesAndUpdateGraph(NamedConfiguration nc, EntityType entityType, EntityGraph graph) {
        // Keeps only links where isExclusion is true, expands each one, and merges the results
        // into one set, which removes duplicates across links.
        return nc.getNamedConfigurationLinks()
                .getValues(entityType)
                .stream()
                .filter(NamedConfigurationLink::isExclusion)
                .map(ncLink -> collectAutoBoundariesAndUpdateGraph(nc, entityType, graph, ncLink))
                .flatMap(Collection::stream)
                .collect(Collectors.toSet());
    }

    private Set<EntityReference> collectAutoBoundariesAndUpdateGraph(NamedConfiguration nc, EntityType entityType,
                                                                     EntityGraph graph, NamedConfigurationLink ncLink) {
        // A link whose target id has no node of this type yields an empty set and adds no edges.
        Optional<EntityReference> boundaryOpt = graph.getNode(entityType, ncLink.getTargetID());
        if (boundaryOpt.isEmpty()) {
            return Collections.emptySet();
        }
        EntityReference boundary = boundaryOpt.get();
        Set<EntityReference> autoBoundaries = collectAutoBoundaries(nc, graph, boundary);
        // Only DOCUMENT_VERSION boundaries get a PROJECT_DOC edge from the excluded node, and
        // these edges go onto the same graph that later links are evaluated against.
        autoBoundaries
                .stream()
                .filter(ref -> ref.getType() == EntityType.DOCUMENT_VERSION)
                .forEach(ref -> graph.addEdge(boundary, ref, EdgeType.PROJECT_DOC));
        return autoBoundaries;
    }

    private Set<EntityReference> collectAutoBoundaries(NamedConfiguration nc, EntityGraph graph, EntityReference boundary) {
        // A new NamedConfigurationInfo is built for each boundary, so one link's results never
        // carry into the next; they are read back from ncInfo after the call.
        NamedConfigurationInfo ncInfo = new NamedConfigurationInfo(graph, nc);
        EditConfiguration.collectAutoBoundaries(boundary, ncInfo);
        // The emptiness test uses getAutoBoundaries, while the returned set comes from flattening
        // the value collections of getResolvedAutoBoundaries.
        if (!CollectionUtils.checkForValue(ncInfo.getAutoBoundaries())) {
            return Collections.emptySet();
        }
        return ncInfo
                .getResolvedAutoBoundaries()
                .values()
                .stream()
                .flatMap(Collection::stream)
                .collect(Collectors.toSet());
    }
}
