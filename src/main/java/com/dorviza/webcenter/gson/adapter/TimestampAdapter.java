/*
 * Converts java.sql.Timestamp to and from ISO-8601 instant strings in UTC that end in "Z", for
 * Gson serialization and deserialization.
 */
package com.dorviza.webcenter.gson.adapter;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.format.DateTimeFormatter;

public class TimestampAdapter implements JsonSerializer<Timestamp>, JsonDeserializer<Timestamp> {

	private static DateTimeFormatter dt = DateTimeFormatter.ISO_INSTANT;

	@Override
	public Timestamp deserialize(JsonElement json, Type typeOfT, com.google.gson.JsonDeserializationContext context) throws JsonParseException {
		// Only primitive elements are parsed, and objects or arrays give null. A string that is
		// not in ISO_INSTANT form throws DateTimeParseException from parse.
		if (json.isJsonPrimitive()) {
			Instant is = dt.parse(json.getAsString(), Instant::from);
			return Timestamp.from(is);
		}

		return null;
	}

	@Override
	public JsonElement serialize(Timestamp src, Type typeOfSrc, com.google.gson.JsonSerializationContext context) {
		if (src == null) {
			return JsonNull.INSTANCE;
		}
		// ISO_INSTANT prints only as many fractional digits as needed, so the Timestamp's
		// nanoseconds are kept.
		String result = dt.format(src.toInstant());
		return new JsonPrimitive(result);
	}
}
