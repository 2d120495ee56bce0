/*
 * Converts a JSON value into a ContentApprovalType by passing its string form to
 * ContentApprovalType.getEnumFor. It pairs with ContentApprovalSerialiser, which writes
 * approvalType.getValue().
 */
package com.dorviza.webcenter.textcontent.util;

import com.dorviza.webcenter.textcontent.ContentApprovalType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * This class is a custom JSON deserializer for the ContentApprovalType object.
 */
public class ContentApprovalDeserialiser implements JsonDeserializer<ContentApprovalType> {

	/**
	 * Default constructor
	 */
	public ContentApprovalDeserialiser() {
	}
	
	@Override
	public ContentApprovalType deserialize(JsonElement jsonApprovalType, Type type,
			JsonDeserializationContext context) throws JsonParseException {

		// If the element is a JSON object, getAsString throws instead of returning text. What
		// getEnumFor gives for an unmatched string is decided by ContentApprovalType.
		return ContentApprovalType.getEnumFor(jsonApprovalType.getAsString());
	}
}
