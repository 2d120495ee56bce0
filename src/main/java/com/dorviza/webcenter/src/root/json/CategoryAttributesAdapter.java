/*
 * Converts a category's attribute list to and from a flat JSON array of object IDs. Deserializing
 * builds Attribute instances that carry only their ID, and serializing writes back only the IDs,
 * so other attribute data is not kept in either direction.
 */
package com.dorviza.webcenter.src.root.json;

import com.dorviza.webcenter.src.root.Attribute;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Vector;

public class CategoryAttributesAdapter implements JsonSerializer<Vector<Attribute>>, JsonDeserializer<Vector<Attribute>> {

  @Override
  public Vector<Attribute> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
    Vector<Attribute> result = new Vector<>();
    if (!json.isJsonNull() && json.isJsonArray()) {
      JsonArray arr = json.getAsJsonArray();
      for (JsonElement element : arr) {
        // Entries that are not primitives, such as nested objects or arrays, are skipped rather
        // than rejected, so ["a", {}, "b"] yields two attributes.
        if (element.isJsonPrimitive()) {
          String id = element.getAsString();
          Attribute attr = new Attribute();
          attr.setObjectID(id);
          result.add(attr);
        }
      }
      return result;
    }
    // A null or non-array input yields an empty list, never null.
    return result;
  }


  @Override
  public JsonElement serialize(Vector<Attribute> src, Type typeOfSrc, JsonSerializationContext context) {
    JsonArray array = new JsonArray();

    for (Attribute a : src) {
      array.add(a.getObjectID());
    }

    return array;
  }

}
