/*
 * Turns a map from EntityReference to a set of EntityReference into a JSON array with one
 * DocumentReferenceWarning per entry, and builds the map back from such an array.
 */
package com.dorviza.webcenter.graph.json;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.json.data.DocumentReferenceWarning;
import com.dorviza.webcenter.gson.GSONProvider;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocRefWarningMapAdapter implements JsonSerializer<Object>, JsonDeserializer<Object> {
    @SuppressWarnings("unchecked")
    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        // The unchecked cast checks nothing about key or value types. Any non-Map value is
        // rejected with IllegalArgumentException.
        if (src instanceof Map<?, ?>) {
            Map<EntityReference, Set<EntityReference>> warnings = (Map<EntityReference, Set<EntityReference>>) src;
            if (warnings.isEmpty()) {
                // An empty map is serialized as null rather than as an empty array.
                return null;
            }
            return context.serialize(transform(warnings));
        }
        throw new IllegalArgumentException("Unsupported type: " + src.getClass());
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Only a non-empty array is read. An empty array throws JsonParseException, and a
        // non-array element throws from getAsJsonArray.
        if (json.getAsJsonArray().size() > 0) {
            Map<EntityReference, Set<EntityReference>> result = new HashMap<>();
            for (JsonElement element : json.getAsJsonArray()) {
                // Elements are parsed with the shared GSONProvider instance, not the context, so
                // they follow that instance's configuration rather than the calling Gson's.
                DocumentReferenceWarning warning = GSONProvider.gson.fromJson(element, DocumentReferenceWarning.class);
                // A source project that appears twice keeps only the warnings of its last element.
                result.put(warning.getSourceProject(), warning.getWarnings());
            }
            return result;
        }
        throw new JsonParseException("Unsupported JSON format");
    }

    /**
     * Creates a list of the map for serialization of this map. Serialization of Maps in GSON doesn't support more than
     * Strings for the map key, so we convert to a list of values instead.
     * 
     * @return a list with one warning object per project
     */
    private List<DocumentReferenceWarning> transform(Map<EntityReference, Set<EntityReference>> warnings) {
        List<DocumentReferenceWarning> result = new ArrayList<>();
        warnings.forEach((projectRef, docVerRefs) -> result.add(new DocumentReferenceWarning(projectRef, docVerRefs)));
        return result;
    }
}
