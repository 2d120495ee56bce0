package com.dorviza.webcenter.textcontent.util;

import com.dorviza.webcenter.textcontent.ContentTextType;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * This class is a custom JSON serializer for the ContentTextType object.
 */
public class ContentTextTypeSerialiser implements JsonSerializer<ContentTextType> {
	
	/**
	 * Default constructor
	 */
	public ContentTextTypeSerialiser() {
	}

	/**
	 * Writes getValue() so the JSON matches what ContentTextTypeDeserialiser expects to read.
	 */
	@Override
	public JsonElement serialize(ContentTextType textType, Type type,
			JsonSerializationContext context) {
		
		return context.serialize(textType.getValue());
	}
}
