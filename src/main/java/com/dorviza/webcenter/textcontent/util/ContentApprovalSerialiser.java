package com.dorviza.webcenter.textcontent.util;

import com.dorviza.webcenter.textcontent.ContentApprovalType;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * This class is a custom JSON serializer for the ContentApprovalType object.
 */
public class ContentApprovalSerialiser implements JsonSerializer<ContentApprovalType> {

	/**
	 * Default constructor
	 */
	public ContentApprovalSerialiser() {
	}

	/**
	 * Writes the enum's getValue() form rather than its name, so the JSON matches what
	 * ContentApprovalDeserialiser reads back.
	 */
	@Override
	public JsonElement serialize(ContentApprovalType approvalType, Type type,
			JsonSerializationContext context) {

		// Passing the value through the context lets Gson choose the JSON primitive for whatever
		// type getValue returns.
		return context.serialize(approvalType.getValue());
	}
}
