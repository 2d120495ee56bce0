/*
 * Converts DashboardContext values to and from JSON. A context is written as the string from
 * getContextName and read back through DashboardContext.fromString; DashboardScript attaches this
 * adapter to its context field.
 */
package com.dorviza.webcenter.dashboardscript;

import com.dorviza.webcenter.enums.DashboardContext;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class DashboardContextAdapter implements JsonSerializer<DashboardContext>, JsonDeserializer<DashboardContext> {	
	@Override
	public JsonElement serialize(final DashboardContext src, final Type typeOfSrc, final JsonSerializationContext context) {
		return src == null ? JsonNull.INSTANCE : new JsonPrimitive(src.getContextName());
	}

	@Override
	public DashboardContext deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		// JSON nulls, objects and arrays give null instead of an exception; only primitives are
		// passed on to fromString.
		if (json != null && !json.isJsonNull() && json.isJsonPrimitive()) {
			return DashboardContext.fromString(json.getAsString());
		}

		return null;
	}
}
