/*
 * Converts a Properties map of event IDs to integer values into a flat JSON object and back. Only
 * entries whose values are JSON primitives, or Integer objects when writing, are kept, and every
 * other entry is dropped without error.
 */
package com.dorviza.webcenter.src.root.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Properties;

public class NotificationMapAdapter implements JsonSerializer<Properties>, JsonDeserializer<Properties> {

  @Override
  public Properties deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {

    if (json.isJsonObject()) {

      JsonObject data = json.getAsJsonObject();
      Properties result = new Properties();
      for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
        if (entry.getValue().isJsonPrimitive()) {

          JsonPrimitive pval = entry.getValue().getAsJsonPrimitive();
          // Values are stored as Integer objects, which is the type serialize checks for; a
          // non-numeric primitive makes getAsInt throw NumberFormatException.
          result.put(entry.getKey(), pval.getAsInt());
        }

      }
      return result;
    }

    return null;
  }

  @Override
  public JsonElement serialize(Properties src, Type typeOfSrc, JsonSerializationContext context) {
    // An empty map is written as JSON null rather than {}, so it looks the same as an absent map.
    if (src == null || src.isEmpty()) {
      return JsonNull.INSTANCE;
    }

    JsonObject result = new JsonObject();

    for (Map.Entry<?, ?> entry : src.entrySet()) {

      String eventID = entry.getKey().toString();
      Object value = entry.getValue();
      if (value instanceof Integer) {
        result.addProperty(eventID, (Integer) value);
      }
    }

    return result;
  }
}
