/*
 * Converts a JSON value into a ContentTextType through ContentTextType.getEnumFor. It pairs with
 * ContentTextTypeSerialiser, which writes textType.getValue().
 */
package com.dorviza.webcenter.textcontent.util;

import com.dorviza.webcenter.textcontent.ContentTextType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * This class is a custom JSON deserializer for the ContentTextType object.
 */
public class ContentTextTypeDeserialiser implements JsonDeserializer<ContentTextType> {

	/**
	 * Default constructor
	 */
	public ContentTextTypeDeserialiser() {
	}
	
	@Override
	public ContentTextType deserialize(JsonElement jsonTextType, Type type, JsonDeserializationContext context) throws JsonParseException {

		// A JSON object makes getAsString throw. Strings are passed to getEnumFor unchanged, so
		// matching rules and the result for unknown text come from ContentTextType.
		return ContentTextType.getEnumFor(jsonTextType.getAsString());
	}
}
