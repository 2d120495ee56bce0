/*
 * Converts DashboardScriptType values to and from JSON. A type is written as the string from
 * getTypeName and read back through DashboardScriptType.fromString; DashboardScript attaches this
 * adapter to its type field.
 */
package com.dorviza.webcenter.dashboardscript;

import com.dorviza.webcenter.enums.DashboardScriptType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class DashboardScriptTypeAdapter implements JsonSerializer<DashboardScriptType>, JsonDeserializer<DashboardScriptType> {	
	@Override
	public JsonElement serialize(final DashboardScriptType src, final Type typeOfSrc, final JsonSerializationContext context) {
		return src == null ? JsonNull.INSTANCE : new JsonPrimitive(src.getTypeName());
	}

	@Override
	public DashboardScriptType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		// JSON nulls, objects and arrays give null instead of an exception; only primitives reach
		// fromString.
		if (json != null && !json.isJsonNull() && json.isJsonPrimitive()) {
			return DashboardScriptType.fromString(json.getAsString());
		}

		return null;
	}
}
