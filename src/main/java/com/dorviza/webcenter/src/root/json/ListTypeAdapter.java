/*
 * Maps ListType to and from its integer code, so the enum travels in JSON as a number rather than
 * as its name; null stays null in both directions.
 */
package com.dorviza.webcenter.src.root.json;

import com.dorviza.webcenter.enums.ListType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ListTypeAdapter implements JsonSerializer<ListType>, JsonDeserializer<ListType> {

  @Override
  public ListType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {

    // Any primitive is read with getAsInt, so a numeric string such as "2" is accepted too;
    // ListType.valueOf(int) decides which constant the code maps to.
    if (!json.isJsonNull() && json.isJsonPrimitive()) {
      return ListType.valueOf(json.getAsInt());
    }

    return null;
  }

  @Override
  public JsonElement serialize(ListType src, Type typeOfSrc, JsonSerializationContext context) {
    return src == null ? JsonNull.INSTANCE : new JsonPrimitive(src.getValue());
  }
}
