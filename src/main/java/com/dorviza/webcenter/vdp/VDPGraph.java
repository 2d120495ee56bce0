/*
 * Entity graph specialised for VDP: EntityReference nodes with labelled edges, per-type lists of
 * data objects from map(), and a permission map. Lookups run from a document version to its
 * dataset or its document, and from an ID to a project, template or folder. addNode keeps the node
 * set and the data lists in step. getPlacedArt and getImages list documents reached from a version
 * by a PLACED_ART or IMAGE edge, resolve their data, and flag whether each is also reached from
 * the given project.
 */
package com.dorviza.webcenter.vdp;

import com.dorviza.util.StreamUtils;
import com.dorviza.webcenter.graph.EntityEdge;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypeHandler;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.ResolvedEntityGraph;
import com.dorviza.webcenter.graph.predicates.EdgePredicates;
import com.dorviza.webcenter.gson.GSONProvider;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.vdp.dto.VDPAssetInfo;
import com.dorviza.webcenter.vdp.permission.VDPPermissionMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class VDPGraph extends ResolvedEntityGraph {

    /**
     * Starts empty for each graph, and nothing in this class writes to it.
     */
    public final VDPPermissionMap permissions = new VDPPermissionMap();

    private static final long serialVersionUID = 1L;

    public static VDPGraph fromJSON(String json) {
        return GSONProvider.graphJson.fromJson(json, VDPGraph.class);
    }

    public Optional<EntityReference> findArtwork(String artworkVersion) {
        return graph().getNode(EntityType.DOCUMENT_VERSION, artworkVersion);
    }

    /**
     * Takes the first outgoing edge labelled DATASET that points to another document version, so
     * with several such edges the stream order decides. The result is empty if the artwork is
     * missing.
     */
    public Optional<EntityReference> findDataset(String artworkVersion) {
        return findArtwork(artworkVersion).flatMap(artworkVersionRef ->
                graph().outgoingEdges(artworkVersionRef)
                        .filter(
                                EdgePredicates.edgeTarget(EntityType.DOCUMENT_VERSION)
                                        .and(EdgePredicates.edgeLabel("DATASET"))
                        )
                        .map(EntityEdge::getTarget)
                        .findFirst()
        );
    }

    /**
     * Empty when the version is not in the graph; otherwise the first document reached by an
     * outgoing edge.
     */
    public Optional<EntityReference> findDocument(EntityReference version) {
        return graph().getNode(version).flatMap(v ->
                graph().outgoingEdges(v)
                        .filter(EdgePredicates.edgeTarget(EntityType.DOCUMENT))
                        .map(EntityEdge::getTarget)
                        .findFirst()
        );
    }

    /**
     * Registers the reference as a node and inserts or replaces its data in the list for its type,
     * matched by the type handler's id.
     */
    public void addNode(EntityReference reference, Object data) {
        EntityTypeHandler<Object> handler = EntityTypes.getHandler(reference.getType());

        List<Object> dataList = map().get(reference.getType());

        if (dataList == null) {
            // The list for a type is created on first use and stored back in map().
            dataList = new ArrayList<>();
            map().put(reference.getType(), dataList);
        }

        graph().addNode(reference);

        // Updating this node, if it's already in the list and updating its data.
        for (int i = dataList.size() - 1; i >= 0; i--) {
            Object existing = dataList.get(i);
            String existingId = handler.id(existing);
            if (reference.getId().equals(existingId)) {
                dataList.set(i, data);
                return;
            }
        }

        // If we haven't found the node in the list, lets add it.
        dataList.add(data);
    }

    public Optional<EntityReference> findProject(String projectId) {
        Optional<EntityReference> result = graph().getNode(EntityType.PROJECT, projectId);
        // Falls back to a TEMPLATE node with the same ID, so templates are handled like projects.
        if (!result.isPresent()){
            result = graph().getNode(EntityType.TEMPLATE, projectId);
        }
        return result;
    }

    public Optional<EntityReference> findFolder(String folderId) {
        return graph().getNode(EntityType.FOLDER, folderId);
    }

    /**
     * Keeps documents with at least one incoming PLACED_ART edge from a document version; the
     * stream is lazy and reads the graph when consumed.
     */
    public Stream<EntityReference> getPlacedArtReferences() {
        return graph()
                .nodes(EntityType.DOCUMENT)
                .filter(ref -> graph()
                        .incomingEdges(ref)
                        .anyMatch(e -> e.getSource().getType() == EntityType.DOCUMENT_VERSION && "PLACED_ART".equals(e.getLabel())));
    }

    public Stream<EntityReference> getImageReferences() {
        return graph()
                .nodes(EntityType.DOCUMENT)
                .filter(ref -> graph()
                        .incomingEdges(ref)
                        .anyMatch(e -> e.getSource().getType() == EntityType.DOCUMENT_VERSION && "IMAGE".equals(e.getLabel())));
    }

    /**
     * Collects documents reachable by the path project, then folders directly under it plus the
     * project itself, then document versions, then documents. Deeper folders are not followed and
     * duplicates are kept. Throws IllegalArgumentException when neither a project nor a template
     * has the ID.
     */
    private List<EntityReference> findDocsReferencedByGivenProject(String artworkProjectId) {
        EntityReference projectRef = findProject(artworkProjectId).orElseThrow(() -> new IllegalArgumentException("Artwork project not found"));
        List<EntityReference> projectAndFolders = graph().outgoing(projectRef).filter(r -> r.getType() == EntityType.FOLDER).collect(Collectors.toList());
        // The project is added so that document versions linked straight to it count as well as
        // those inside its folders.
        projectAndFolders.add(projectRef);

        Stream<EntityReference> docVersions = projectAndFolders.stream()
                .flatMap(r -> graph().outgoing(r).filter(o -> o.getType() == EntityType.DOCUMENT_VERSION));

        return docVersions
                .flatMap(dv -> graph().outgoing(dv).filter(o -> o.getType() == EntityType.DOCUMENT))
                .collect(Collectors.toList());
    }

    public Stream<VDPAssetInfo> getPlacedArt(String artworkProjectId) {
        // Built eagerly, so an unknown project throws at call time rather than when the stream is
        // consumed.
        List<EntityReference> referencedDocVersions = findDocsReferencedByGivenProject(artworkProjectId);
        return getPlacedArtReferences().map(ref -> mapToAssetInfo(ref, referencedDocVersions)).flatMap(StreamUtils::filter);
    }

    public Stream<VDPAssetInfo> getImages(String artworkProjectId) {
        List<EntityReference> referencedDocVersions = findDocsReferencedByGivenProject(artworkProjectId);
        return getImageReferences().map(ref -> mapToAssetInfo(ref, referencedDocVersions)).flatMap(StreamUtils::filter);
    }

    /**
     * Returns empty when no document data is stored under the reference's ID. Otherwise
     * sameProject is true only if the reference was reached from the given project.
     */
    private Optional<VDPAssetInfo> mapToAssetInfo(EntityReference ref, List<EntityReference> referencedDocs) {
        Optional<Document> objectByID = getObjectByID(EntityTypes.document, ref.getId());
        if (!objectByID.isPresent()){
            return Optional.empty();
        }
        boolean sameProject = referencedDocs.contains(ref);
        return Optional.of(new VDPAssetInfo(objectByID.get(), sameProject));
    }
}
