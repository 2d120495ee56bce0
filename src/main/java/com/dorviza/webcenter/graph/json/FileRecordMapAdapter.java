/*
 * Stores a FileRecordMap in JSON as a plain array of its records, with each FileRecord encoded and
 * decoded by the Gson context. The map's keys are not written. Reading builds a new map by calling
 * add for each record in array order, so FileRecordMap.add decides how the records are arranged
 * again.
 */
package com.dorviza.webcenter.graph.json;

import com.dorviza.webcenter.graph.migration.FileRecord;
import com.dorviza.webcenter.graph.migration.FileRecordMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class FileRecordMapAdapter implements JsonDeserializer<FileRecordMap>, JsonSerializer<FileRecordMap> {

    @Override
    public JsonElement serialize(FileRecordMap src, Type typeOfSrc, JsonSerializationContext context) {
        // A null or empty map becomes JSON null rather than an empty array.
        if (src == null || src.isEmpty()) return JsonNull.INSTANCE;
        JsonArray arr = new JsonArray();
        src.values().forEach(record -> {
            arr.add(context.serialize(record));
        });
        return arr;
    }

    @Override
    public FileRecordMap deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        FileRecordMap result = new FileRecordMap();
        // Input that is not an array yields an empty map instead of an error.
        if (json.isJsonArray()) {
            JsonArray arr = json.getAsJsonArray();
            for (JsonElement element : arr) {
                FileRecord record = context.deserialize(element, FileRecord.class);
                result.add(record);
            }
        }
        return result;
    }

}
