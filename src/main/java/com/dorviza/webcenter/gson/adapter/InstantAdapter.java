/*
 * Converts Instants to and from Gson JSON through one shared ISO_INSTANT formatter.
 */
package com.dorviza.webcenter.gson.adapter;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * Instants travel as ISO-8601 UTC strings, e.g. 2020-01-02T03:04:05.123Z, like Timestamps; a null
 * Instant is written as JSON null.
 */
public class InstantAdapter implements JsonSerializer<Instant>, JsonDeserializer<Instant> {

	/**
	 * DateTimeFormatter is immutable and thread-safe, so one static instance serves all calls.
	 */
	private static DateTimeFormatter dt = DateTimeFormatter.ISO_INSTANT;

	@Override
	public Instant deserialize(JsonElement json, Type typeOfT, com.google.gson.JsonDeserializationContext context) throws JsonParseException {
		// JSON null, objects and arrays yield null instead of an error.
		if (json.isJsonPrimitive()) {
			try {
				// A number such as 123 reads as "123", fails parsing and becomes a
				// JsonParseException.
				return dt.parse(json.getAsString(), Instant::from);
			} catch (DateTimeParseException e) {
				throw new JsonParseException("Invalid instant: " + json.getAsString(), e);
			}
		}
		return null;
	}

	@Override
	public JsonElement serialize(Instant src, Type typeOfSrc, com.google.gson.JsonSerializationContext context) {
		if (src == null) {
			return JsonNull.INSTANCE;
		}
		// Fraction digits appear only as needed: an Instant with zero nanos is written like
		// 2020-01-02T03:04:05Z.
		return new JsonPrimitive(dt.format(src));
	}
}
