package com.dorviza.webcenter.filestore;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * This class is used to translate abstract Accessor class type to
 * subclass type during deserialization and to serialize Accessor abstract
 * class to its JSON representation.
 *
 * @see NTFSAccessor
 * @see S3Accessor
 * @see DatabaseAccessor
 */
public class AccessorAdapter implements JsonSerializer<Accessor>, JsonDeserializer<Accessor> {

    private static final String NAME = "name";
    private static final String DB_JSON = "config";
    private static final String BUCKET = "bucket";
    private static final String PATH = "UNC";
    private static final String REGION = "region";
    private static final String TYPE = "type";
    private static final String DATABASE_ACCESSOR = "databaseAccessor";
    
    /**
     * Method translates abstract Accessor class to its JSON
     * representation.
     *
     * @param src       object being serialized
     * @param typeOfSrc source object type of the src
     * @param context   JsonSerializationContext
     * @return JSON representation of src
     */
    @Override
    public JsonElement serialize(Accessor src, Type typeOfSrc, JsonSerializationContext context) {

        // Name is written only when set; config is the DB JSON including the readonly flag.
        JsonObject result = new JsonObject();

        if(src.getName() != null){
            result.addProperty(NAME, src.getName());
        }

        JsonObject config = JsonParser.parseString(src.getDBJSON().toString()).getAsJsonObject();
        // Only DatabaseAccessor gets a type marker, because deserialize cannot recognize it from
        // its config alone.
        if(src instanceof DatabaseAccessor) result.addProperty(TYPE, DATABASE_ACCESSOR);
        result.add(DB_JSON, config);

        return result;
    }

    /**
     * Method translates json representation of Accessor to
     * its corresponding subclass type Accessor.
     *
     * @param json    Json element of src
     * @param typeOfT source object type of the json
     * @param context JsonSerializationContext
     * @return Accessor instance (subclass NTFS, S3, Database) of JSON representation
     */
    @Override
    public Accessor deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject root = json.getAsJsonObject();

        // Name is optional; a missing config object makes the checks below fail with a
        // NullPointerException.
        String name = root.has(NAME) ? root.get(NAME).getAsString() : null;
        JsonObject configObj = root.getAsJsonObject(DB_JSON);

        Accessor accessor;
        // Order matters: a config with both bucket and region is taken as S3 before the type
        // marker or the UNC path are checked.
        if (configObj.has(BUCKET) && configObj.has(REGION)) {
            accessor = S3Accessor.fromJson(toJSONObject(configObj));
        } else if (root.has(TYPE)) {
            // Any root type property selects DatabaseAccessor, whatever its value; it is built
            // with null temp and view cache accessors.
            accessor = new DatabaseAccessor(null, null, toJSONObject(configObj));
        } else if (configObj.has(PATH)) {
            accessor = NTFSAccessor.fromJson(toJSONObject(configObj));
        } else {
            throw new JsonParseException("Unsupported accessor type in JSON: " + configObj.toString());
        }

        if (name != null) {
            accessor.setName(name);
        }

        return accessor;
    }

    private JSONObject toJSONObject(final JsonObject gsonObj) {
        // Converts by re-parsing the JSON text, bridging Gson to org.json.
        return new JSONObject(gsonObj.toString());
    }
}
