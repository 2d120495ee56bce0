package com.dorviza.webcenter.textcontent.util;

import com.dorviza.webcenter.textcontent.ContentLayoutType;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * This class is a custom JSON serializer for the ContentLayoutType object.
 */
public class ContentLayoutTypeSerialiser implements JsonSerializer<ContentLayoutType> {

	/**
	 * Default constructor
	 */
	public ContentLayoutTypeSerialiser() {
	}

	/**
	 * Writes getValue() rather than the enum name, so ContentLayoutTypeDeserialiser can resolve it
	 * again with getEnumFor.
	 */
	@Override
	public JsonElement serialize(ContentLayoutType layoutType, Type type,
			JsonSerializationContext context) {

		return context.serialize(layoutType.getValue());
	}
}
