/*
 * Converts an EntityGraph to and from JSON. Each node lists its type, key and optional ID, plus
 * its outgoing links, and each link carries the target reference and optional edge labels. Two
 * builder flags, set before serializing, control whether IDs and labels are written; reading
 * accepts them whenever they are present. Deserializing adds every node, and every link target, to
 * a fresh graph and draws an edge from the enclosing node. So a target that never appears as a
 * top-level node still ends up in the graph.
 */
package com.dorviza.webcenter.graph.json;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.configuration.visitor.GsonUtils;
import com.dorviza.webcenter.graph.EdgeType;
import com.dorviza.webcenter.graph.EntityEdge;
import com.dorviza.webcenter.graph.EntityGraph;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class EntityGraphJsonAdapter implements JsonSerializer<EntityGraph>, JsonDeserializer<EntityGraph> {
    private static final String LINKS_FIELD = "links";
    private static final String NODES_FIELD = "nodes";
    private static final String TYPE_FIELD = "type";
    private static final String ID_FIELD = "id";
    private static final String KEY_FIELD = "key";
    private static final String LABELS_FIELD = "labels";
    private static final String CUSTOM_LABEL_FIELD = "customLabel";

    /**
     * The ID is written only when includeId is true and checkForValue accepts it, so readers must
     * treat a missing id as absent.
     */
    public static JsonObject writeReference(EntityReference n, boolean includeId) {
        JsonObject node = new JsonObject();
        node.addProperty(TYPE_FIELD, n.getType().toString());
        node.addProperty(KEY_FIELD, n.getKey());
        if (includeId && StringUtils.checkForValue(n.getId())) {
            node.addProperty(ID_FIELD, n.getId());
        }
        return node;
    }

    /**
     * Key and ID may be missing and become null. Type is required: a missing type throws
     * NullPointerException, and a name that matches no EntityType constant exactly makes valueOf
     * throw IllegalArgumentException.
     */
    public static EntityReference readReference(JsonElement element) {
        JsonObject result = element.getAsJsonObject();
        
        String key = GsonUtils.asText(result.get(KEY_FIELD)).orElse(null);
        String id = GsonUtils.asText(result.get(ID_FIELD)).orElse(null);
        String type = result.getAsJsonPrimitive(TYPE_FIELD).getAsString();
        EntityType oType = EntityType.valueOf(type);
        return new EntityReference(key, oType, id);
    }

    /**
     * Both flags default to true, are shared by every call on this instance, and affect only
     * serialize.
     */
    private boolean includeId = true;
    private boolean edgeLabels = true;

    public EntityGraphJsonAdapter includeIds(boolean state) {
        includeId = state;
        return this;
    }
    
    public EntityGraphJsonAdapter edgeLabels(boolean state) {
        edgeLabels = state;
        return this;
    }
    
    @Override
    public JsonElement serialize(EntityGraph src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject result = new JsonObject();
        JsonArray arr = new JsonArray();
        result.add(NODES_FIELD, arr);
        // Node order follows src.nodes(). A node without outgoing edges is written with no links
        // field rather than an empty array.
        src.nodes().forEach(n -> {
            JsonObject node = writeReference(n);
            JsonArray links = new JsonArray();
            src.outgoingEdges(n).forEach(edge -> {
                links.add(writeLinkReference(edge, context));
            });
            if (links.size() > 0) {
                node.add(LINKS_FIELD, links);
            }
            arr.add(node);
        });
        return result;
    }
    /**
     * Writes the target reference under the same ID rule as writeReference, then adds labels only
     * when edgeLabels is on. Edge types go through the context, and readEdge reads them back with
     * EdgeType.valueOf.
     */
    private JsonObject writeLinkReference(EntityEdge edge, JsonSerializationContext context) {
        JsonObject node = new JsonObject();
        EntityReference target = edge.getTarget();
        node.addProperty(TYPE_FIELD, target.getType().toString());
        node.addProperty(KEY_FIELD, target.getKey());
        if (includeId && StringUtils.checkForValue(target.getId())) {
            node.addProperty(ID_FIELD, target.getId());
        }

        if (edgeLabels) {
            if (!edge.getTypes().isEmpty()) {
                node.add(LABELS_FIELD, context.serialize(edge.getTypes()));
            }

            if (StringUtils.checkForValue(edge.getLabel())) {
                node.addProperty(CUSTOM_LABEL_FIELD, edge.getLabel());
            }
        }
        return node;
    }

    private JsonObject writeReference(EntityReference n) {
        return writeReference(n, includeId);
    }

    /**
     * Unlike readReference, this requires a key. The target is added as a node before the edge is
     * created. Labels that are not EdgeType names are skipped one by one while the known ones are
     * kept.
     */
    private void readEdge(EntityGraph graph, EntityReference source, JsonElement element) {
        JsonObject result = element.getAsJsonObject();
        String key = result.getAsJsonPrimitive(KEY_FIELD).getAsString();
        String id = GsonUtils.asText(result.get(ID_FIELD)).orElse(null);
        String type = result.getAsJsonPrimitive(TYPE_FIELD).getAsString();
        EntityType oType = EntityType.valueOf(type);
        EntityReference target = new EntityReference(key, oType, id);
        graph.addNode(target);
        EntityEdge edge = graph.addEdge(source, target);
        if (result.has(LABELS_FIELD)) {
            JsonElement el = result.get(LABELS_FIELD);
            // A labels value that is not an array is ignored completely.
            if (el.isJsonArray()) {
                JsonArray typeArr = el.getAsJsonArray();
                for (JsonElement t : typeArr) {
                    try {
                        EdgeType edgeType = EdgeType.valueOf(t.getAsString());
                        edge.addType(edgeType);
                    } catch (IllegalArgumentException e) {
                        // unknown edge types are skipped
                    }
                }
            }
        }
        if (result.has(CUSTOM_LABEL_FIELD)) {
            // customLabel must be a JSON primitive; an object, array or JSON null there fails the
            // cast in getAsJsonPrimitive.
            edge.withLabel(result.getAsJsonPrimitive(CUSTOM_LABEL_FIELD).getAsString());
        }
    }

    @Override
    public EntityGraph deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject result = json.getAsJsonObject();
        EntityGraph graph = new EntityGraph();

        // A missing nodes field gives an empty graph rather than an error.
        JsonElement nodesEl = result.get(NODES_FIELD);
        if (nodesEl != null) {
            JsonArray arr = nodesEl.getAsJsonArray();
            for (JsonElement nodeEl : arr) {
                JsonObject nodeData = nodeEl.getAsJsonObject();
                // For example, one node with two links to targets that appear nowhere else
                // produces three nodes and two edges.
                EntityReference ref = readReference(nodeData);

                graph.addNode(ref);
                if (nodeData.has(LINKS_FIELD)) {
                    for (JsonElement targetEl : nodeData.get(LINKS_FIELD).getAsJsonArray()) {
                        readEdge(graph, ref, targetEl);
                    }
                }
            }
        }
        return graph;
    }
}
