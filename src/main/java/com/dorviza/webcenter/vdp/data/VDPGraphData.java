/*
 * Per-run state for building a VDP graph: the graph, its options, the current project and a
 * reference to it, plus hooks that decide which documents are accepted. Subclasses override
 * getAcceptAssetDocument and onDocumentVersion to filter assets or react to each version visited.
 * Call setProject before getProjectRef, because the reference is only computed there and is null
 * until then.
 */
package com.dorviza.webcenter.vdp.data;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.vdp.VDPGraph;
import com.dorviza.webcenter.vdp.VDPGraphOptions;

import java.util.function.Predicate;

public class VDPGraphData {

    private final VDPGraph graph;
    private final VDPGraphOptions options;
    private final Predicate<ProjectDoc> acceptDocument;
    private Project project;
    private EntityReference projectRef;

    public VDPGraphData(VDPGraph graph, VDPGraphOptions options) {
        this.graph = graph;
        this.options = options;

        // A document whose folder id has the generated-id format is kept only when the graph
        // already holds a FOLDER node with that id. A folder id in any other format is kept
        // unconditionally.
        this.acceptDocument = (doc) -> {
            if (IdGenerator.isIDFormat(doc.getFolderID())) {
                return graph.graph().getNode(EntityType.FOLDER, doc.getFolderID()).isPresent();
            }
            return true;
        };
    }

    public VDPGraph getGraph() {
        return graph;
    }

    public VDPGraphOptions getOptions() {
        return options;
    }

    public Predicate<ProjectDoc> getAcceptDocument() {
        return acceptDocument;
    }

    /**
     * The base version accepts every asset document; subclasses narrow this.
     */
    public Predicate<Document> getAcceptAssetDocument() {
        return doc -> true;
    }
    
    public Project getProject() {
        return project;
    }

    /**
     * A null project throws here, since isTemplate is called on it. Templates get a TEMPLATE
     * reference built from their name and object id, and other projects get their reference from
     * EntityTypes.project.
     */
    public void setProject(Project project) {
        this.project = project;
        if (project.isTemplate()) {
            this.projectRef = new EntityReference(project.getName(), EntityType.TEMPLATE, project.getObjectID());
        } else {
            this.projectRef = EntityTypes.project.reference(project);
        }
    }

    public EntityReference getProjectRef() {
        return projectRef;
    }

    public void onDocumentVersion(DocVersion version, String label) {
        // default do nothing
    }

}
