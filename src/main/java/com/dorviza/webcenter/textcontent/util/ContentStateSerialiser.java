package com.dorviza.webcenter.textcontent.util;

import com.dorviza.webcenter.textcontent.ContentState;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * This class is a custom JSON serializer for the ContentState object.
 */
public class ContentStateSerialiser implements JsonSerializer<ContentState> {

	/**
	 * Default constructor
	 */
	public ContentStateSerialiser() {
	}

	/**
	 * Writes getValue() instead of the enum name, so ContentStateDeserialiser can map it back.
	 */
	@Override
	public JsonElement serialize(ContentState contentState, Type typeOfSrc, JsonSerializationContext context) {

		return context.serialize(contentState.getValue());
	}
}
