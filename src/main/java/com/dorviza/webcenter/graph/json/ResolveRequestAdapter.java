/*
 * Maps a ResolveRequest to and from JSON. Reading accepts either a bare array, taken as the entity
 * references alone, or an object whose optional members set the references, link maps,
 * tolerate-missing flag, named-configuration mode and a project-to-documents multimap. Members
 * that are absent leave the request's own defaults in place. Writing always emits an object:
 * references, link maps and the multimap appear only when non-null, while the flag and the mode
 * are always written. Element types are encoded and decoded through the Gson context.
 */
package com.dorviza.webcenter.graph.json;

import com.dorviza.webcenter.configuration.NamedConfigurationLinkMap;
import com.dorviza.webcenter.enums.NamedConfigurationMode;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.ResolveRequest;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResolveRequestAdapter implements JsonSerializer<ResolveRequest>, JsonDeserializer<ResolveRequest> {

    private static final String REFERENCES = "references";
    private static final String LINKMAPS = "linkMaps";
    private static final String MISSING = "tolerateMissingEntries";
    private static final String PROJECT_DOCS_TO_INDEX = "projectDocsToIndex";
    private static final String MODE = "mode";

    @Override
    public ResolveRequest deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // JSON null maps to a null request rather than an empty one.
        if (json == null || json.isJsonNull()) return null;

        ResolveRequest request = new ResolveRequest();

        // The references list is attached before it is filled, so the array form and the object
        // form fill the same list. A request without a references key still gets an empty,
        // non-null list.
        List<EntityReference> references = new ArrayList<>();
        request.setReferences(references);

        // A bare array is read as the list of references only
        if (json.isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray()) {
                references.add(context.deserialize(element, EntityReference.class));
            }
            return request;
        }
        JsonObject object = json.getAsJsonObject();

        if (object.has(REFERENCES)) {
            // When present, references and linkMaps must be arrays, because getAsJsonArray throws
            // on any other value.
            for (JsonElement element : object.get(REFERENCES).getAsJsonArray()) {
                references.add(context.deserialize(element, EntityReference.class));
            }
        }

        if (object.has(LINKMAPS)) {
            List<NamedConfigurationLinkMap> linkmaps = new ArrayList<>();
            for (JsonElement element : object.get(LINKMAPS).getAsJsonArray()) {
                linkmaps.add(context.deserialize(element, NamedConfigurationLinkMap.class));
            }
            request.setLinkMaps(linkmaps);
        }

        if (object.has(MISSING)) {
            request.setTolerateMissingEntries(object.get(MISSING).getAsBoolean());
        }

        if (object.has(MODE)) {
            // The mode string must match an enum constant name exactly. valueOf throws
            // IllegalArgumentException for unknown names or names in a different case.
            request.setMode(NamedConfigurationMode.valueOf(object.get(MODE).getAsString()));
        }

        if (object.has(PROJECT_DOCS_TO_INDEX)) {
            Multimap<String, String> multimap = ArrayListMultimap.create();
            JsonObject jsonObject = object.get(PROJECT_DOCS_TO_INDEX).getAsJsonObject();

            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                String key = entry.getKey();
                JsonElement valueElement = entry.getValue();

                // Each project key may map to an array of strings or to a single string. For
                // example, {"p1":["a","b"],"p2":"c"} becomes p1→a, p1→b, p2→c, and
                // ArrayListMultimap keeps duplicates and their order.
                if (valueElement.isJsonArray()) {
                    for (JsonElement element : valueElement.getAsJsonArray()) {
                        multimap.put(key, element.getAsString());
                    }
                } else {
                    multimap.put(key, valueElement.getAsString());
                }
            }

            request.setProjectDocsToIndex(multimap);
        }
        return request;
    }

    @Override
    public JsonElement serialize(ResolveRequest src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject object = new JsonObject();
        if (src.getReferences() != null) {
            object.add(REFERENCES, context.serialize(src.getReferences()));
        }
        if (src.getLinkMaps() != null) {
            object.add(LINKMAPS, context.serialize(src.getLinkMaps()));
        }
        if (src.getProjectDocsToIndex() != null) {
            JsonObject projectDocsJson = new JsonObject();
            // The values for each key are written as one JSON array, so on reading even a
            // single-valued key goes through the array branch.
            for (String key : src.getProjectDocsToIndex().keySet()) {
                projectDocsJson.add(key, context.serialize(src.getProjectDocsToIndex().get(key)));
            }
            object.add(PROJECT_DOCS_TO_INDEX, projectDocsJson);
        }
        // The flag and the mode are written unconditionally. getMode must not return null here,
        // because toString is called on it directly.
        object.addProperty(MISSING, src.isTolerateMissingEntries());
        object.addProperty(MODE, src.getMode().toString());
        return object;
    }
}
