/*
 * Gson adapter for attribute values that are either an array of document reference views or a
 * single scalar. Deserialization chooses by the element's shape, and serialization hands the
 * runtime object back to Gson's default handling.
 */
package com.dorviza.webcenter.src.root.json;

import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Vector;

public class AttributeValueDataAdapter implements JsonSerializer<Object>,JsonDeserializer<Object>{
	

	
	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		if(json.isJsonArray()){
			Vector<DocumentReferenceAttributeView> data = new Vector<>();
			for(JsonElement element: json.getAsJsonArray()) {
				data.add(context.deserialize(element, DocumentReferenceAttributeView.class));
			}
			return data;
		}
		
		// Any element that is not an array is returned in string form, so a numeric value such as
		// 5 comes back as "5".
		return json.getAsString();
	}

	@Override
	public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
		return context.serialize(src);
	}

}
