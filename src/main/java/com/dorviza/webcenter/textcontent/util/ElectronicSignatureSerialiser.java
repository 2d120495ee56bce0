/*
 * Serialises ElectronicSignatureSettings by calling toJSON() and emitting the toString() text of
 * the result.
 */
package com.dorviza.webcenter.textcontent.util;

import com.dorviza.webcenter.security.ElectronicSignatureSettings;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * This class is a custom JSON serializer for the ElectronicSignatureSettings object.
 */
public class ElectronicSignatureSerialiser implements JsonSerializer<ElectronicSignatureSettings> {

	/**
	 * Default constructor.
	 */
	public ElectronicSignatureSerialiser() {
	}

	@Override
	public JsonElement serialize(ElectronicSignatureSettings electronicSignatureSettings,
			Type typeOfSrc, JsonSerializationContext context) {

		// The output is one JSON string value containing that text, not a nested JSON object. A
		// reader therefore has to parse the string a second time to reach the fields.
		return context.serialize(electronicSignatureSettings.toJSON().toString());
	}
	
}
