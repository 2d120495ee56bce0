/*
 * Converts a JSON value into a ContentState through ContentState.getEnumFor. It pairs with
 * ContentStateSerialiser, which writes contentState.getValue().
 */
package com.dorviza.webcenter.textcontent.util;

import com.dorviza.webcenter.textcontent.ContentState;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * This class is a custom JSON deserializer for the ContentState object.
 */
public class ContentStateDeserialiser implements JsonDeserializer<ContentState> {

	/**
	 * Default constructor
	 */
	public ContentStateDeserialiser() {
	}
	
	@Override
	public ContentState deserialize(JsonElement jsonState, Type type, JsonDeserializationContext context) throws JsonParseException {

		// getAsString throws for a JSON object. Any string is handed to getEnumFor as it is, and
		// the result for an unmatched value depends on ContentState.
		return ContentState.getEnumFor(jsonState.getAsString());
	}
}
