/*
 * Converts a JSON value into a ContentLayoutType through ContentLayoutType.getEnumFor. It pairs
 * with ContentLayoutTypeSerialiser, which writes layoutType.getValue().
 */
package com.dorviza.webcenter.textcontent.util;

import com.dorviza.webcenter.textcontent.ContentLayoutType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * This class is a custom JSON deserializer for the ContentLayoutType object.
 */
public class ContentLayoutTypeDeserialiser implements JsonDeserializer<ContentLayoutType> {

	/**
	 * Default constructor
	 */
	public ContentLayoutTypeDeserialiser() {
	}

	@Override
	public ContentLayoutType deserialize(JsonElement jsonLayoutType, Type type,
			JsonDeserializationContext context) throws JsonParseException {

		// A JSON object here makes getAsString throw. Any string, known or not, is handed to
		// getEnumFor unchanged, with no trimming or case change.
		return ContentLayoutType.getEnumFor(jsonLayoutType.getAsString());
	}
}
