package com.dorviza.webcenter.gson.adapter;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.time.DateTimeException;
import java.time.ZoneId;

/**
 * Zone ids travel as their id string, e.g. "Europe/Brussels" or "+02:00". Registered for the
 * type hierarchy, so ZoneOffset and region ids both go through it; null is written as JSON null.
 */
public class ZoneIdAdapter implements JsonSerializer<ZoneId>, JsonDeserializer<ZoneId> {

	@Override
	public ZoneId deserialize(JsonElement json, Type typeOfT, com.google.gson.JsonDeserializationContext context) throws JsonParseException {
		if (json.isJsonPrimitive()) {
			try {
				// ZoneId.of accepts both region ids and offsets. "Z" becomes ZoneOffset.UTC, whose
				// id is written back as "Z".
				return ZoneId.of(json.getAsString());
			} catch (DateTimeException e) {
				// Covers both a malformed id and an unknown region, since ZoneRulesException is a
				// DateTimeException.
				throw new JsonParseException("Invalid zone id: " + json.getAsString(), e);
			}
		}
		return null;
	}

	@Override
	public JsonElement serialize(ZoneId src, Type typeOfSrc, com.google.gson.JsonSerializationContext context) {
		if (src == null) {
			return JsonNull.INSTANCE;
		}
		return new JsonPrimitive(src.getId());
	}
}
