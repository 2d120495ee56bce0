/*
 * Converts lists of FailedLookup entries to and from a JSON array with one object per lookup. Each
 * object holds a target reference, a level, an optional message and source system, and a sources
 * array. Writing passes the target, level and each source through the Gson context. Reading uses
 * the same key names and rebuilds each lookup through its constructor and setters, decoding
 * references with EntityGraphJsonAdapter.readReference. Reading is lenient: input that is not an
 * array gives an empty list, and entries it cannot use are skipped instead of raising an error.
 */
package com.dorviza.webcenter.graph.json;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.indexer.FailedLookup;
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
import java.util.ArrayList;
import java.util.List;

public class FailedLookupListAdapter implements JsonSerializer<List<FailedLookup>>, JsonDeserializer<List<FailedLookup>> {

    /**
     * These key names are shared by serialize and deserialize, so renaming one changes the JSON
     * format in both directions.
     */
    private static final String TARGET_FIELD = "target";
    private static final String SOURCES_FIELD = "sources";
    private static final String LEVEL_FIELD = "level";
    private static final String MESSAGE_FIELD = "message";
    private static final String SOURCE_SYSTEM_FIELD = "sourceSystem";

    @Override
    public List<FailedLookup> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        List<FailedLookup> result = new ArrayList<>();
        // Input that is not an array produces an empty list rather than an exception. Elements
        // that are not objects, and entries that deserializeLookup rejects with null, are dropped
        // silently.
        if (json.isJsonArray()) {
            for (JsonElement e : json.getAsJsonArray()) {
                if (e.isJsonObject()) {
                    FailedLookup lookup = deserializeLookup(e.getAsJsonObject(), context);
                    if (lookup != null) result.add(lookup);
                }
            }
        }
        return result;
    }

    private FailedLookup deserializeLookup(JsonObject object, JsonDeserializationContext context) {
        JsonElement target = object.get(TARGET_FIELD);
        JsonElement level = object.get(LEVEL_FIELD);
        // An entry needs both a level and an object-valued target, otherwise null is returned and
        // the caller skips it. For example, an entry whose target is a plain string yields
        // nothing.
        if (level == null || target == null || !target.isJsonObject()) return null;
        EntityReference ref = EntityGraphJsonAdapter.readReference(target);
        FailedLookup lookup = new FailedLookup(ref);
        // The level is decoded with whatever adapter the context has for FailedLookup.Level and is
        // applied through updateLevel after construction.
        lookup.updateLevel(context.deserialize(level, FailedLookup.Level.class));
        JsonElement message = object.get(MESSAGE_FIELD);
        // Message and source system are optional, and both an absent key and an explicit JSON null
        // leave the lookup's own value untouched.
        if (message != null && !message.isJsonNull()) lookup.setMessage(message.getAsString());
        JsonElement sourceSystem = object.get(SOURCE_SYSTEM_FIELD);
        if (sourceSystem != null && !sourceSystem.isJsonNull()) lookup.setSourceSystem(sourceSystem.getAsString());
        JsonElement sources = object.get(SOURCES_FIELD);
        // A missing or non-array sources value adds no sources. Each element of the array,
        // whatever its JSON kind, is passed to readReference.
        if (sources != null && sources.isJsonArray()) {
            for (JsonElement source : sources.getAsJsonArray()) {
                lookup.addSource(EntityGraphJsonAdapter.readReference(source));
            }
        }
        return lookup;
    }

    @Override
    public JsonElement serialize(List<FailedLookup> src, Type typeOfSrc, JsonSerializationContext context) {
        // A null or empty list is written as JSON null rather than as an empty array.
        if (src == null || src.isEmpty()) return JsonNull.INSTANCE;
        JsonArray array = new JsonArray();
        for (FailedLookup lookup : src) {
            JsonObject object = new JsonObject();
            object.add(TARGET_FIELD, context.serialize(lookup.getTarget()));
            object.add(LEVEL_FIELD, context.serialize(lookup.getLevel()));
            if (lookup.getMessage() != null) object.addProperty(MESSAGE_FIELD, lookup.getMessage());
            if (lookup.getSourceSystem() != null) object.addProperty(SOURCE_SYSTEM_FIELD, lookup.getSourceSystem());
            // The sources key is always written, as an empty array when the lookup has no sources.
            JsonArray sourcesArray = new JsonArray();
            for (EntityReference source : lookup.getSources()) {
                sourcesArray.add(context.serialize(source));
            }
            object.add(SOURCES_FIELD, sourcesArray);
            array.add(object);
        }
        return array;
    }
}
