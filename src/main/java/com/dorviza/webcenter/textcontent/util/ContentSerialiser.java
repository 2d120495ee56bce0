package com.dorviza.webcenter.textcontent.util;

import com.dorviza.webcenter.textcontent.Content;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * This class is a custom JSON serializer for the Content object.
 */
public class ContentSerialiser implements JsonSerializer<Content> {

	/**
	 * Default constructor
	 */
	public ContentSerialiser() {
	}

	/**
	 * Receives the whole Content object and hands it straight back to the context unchanged.
	 */
	@Override
	public JsonElement serialize(Content content, Type typeOfSrc, JsonSerializationContext context) {

		// The object is passed as it arrived, with no reduced or converted form.
		return context.serialize(content);
	}
}
