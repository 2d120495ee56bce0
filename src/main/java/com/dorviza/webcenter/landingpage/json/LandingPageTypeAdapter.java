/*
 * Maps a LandingPageType to and from its numeric ID in JSON.
 */
package com.dorviza.webcenter.landingpage.json;

import com.dorviza.webcenter.landingpage.LandingPageType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class LandingPageTypeAdapter implements JsonSerializer<LandingPageType>, JsonDeserializer<LandingPageType> {

	@Override
	public LandingPageType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		if (json.isJsonPrimitive()) {
			// The number goes through LandingPageType.valueOf(int), so an unknown ID such as 9
			// gives null. Any non-primitive value also gives null.
			return LandingPageType.valueOf(json.getAsInt());
		}
		return null;
	}

	@Override
	public JsonElement serialize(LandingPageType src, Type typeOfSrc, JsonSerializationContext context) {
		// Writes only the numeric ID, so DASHBOARD becomes 6.
		return new JsonPrimitive(src.getType());
	}

}
