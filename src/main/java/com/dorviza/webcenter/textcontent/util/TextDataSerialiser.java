package com.dorviza.webcenter.textcontent.util;

import com.dorviza.webcenter.textcontent.TextDataResolvedStatus;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * This class is a custom JSON serializer for the TextDataResolvedStatus object.
 */
public class TextDataSerialiser implements JsonSerializer<TextDataResolvedStatus> {

	/**
	 * Default constructor
	 */
	public TextDataSerialiser() {

	}

	/**
	 * Writes toString() of the status. TextDataDeserialiser reads it back with
	 * TextDataResolvedStatus.toEnum, so the two methods must stay consistent.
	 */
	@Override
	public JsonElement serialize(TextDataResolvedStatus resolvedStatus, Type type,
			JsonSerializationContext context) {
		
		return context.serialize(resolvedStatus.toString());
	}
}
