/*
 * Converts a NamedConfigurationLinkMap to and from a JSON object whose keys are EntityType names
 * and whose values are arrays of links. Reading accepts each link either as a bare target string
 * or as an object with "target" and an optional "features" field. Writing always emits the object
 * form and omits types that have no links. A map read from plain strings is therefore written back
 * as objects.
 */
package com.dorviza.webcenter.configuration.json;

import com.dorviza.webcenter.configuration.NamedConfigurationLink;
import com.dorviza.webcenter.configuration.NamedConfigurationLinkMap;
import com.dorviza.webcenter.graph.EntityType;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;

public class NamedConfigurationLinkMapAdapter implements JsonSerializer<NamedConfigurationLinkMap>, JsonDeserializer<NamedConfigurationLinkMap> {
	
	public static final String TARGET = "target";
	public static final String FEATURES = "features";
	
	@Override
	public NamedConfigurationLinkMap deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		NamedConfigurationLinkMap linkMap = new NamedConfigurationLinkMap();
		// Each key must be the exact name of an EntityType constant, since valueOf throws
		// IllegalArgumentException otherwise and that aborts the whole read; a value that is not
		// an array fails in getAsJsonArray.
		for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
			EntityType type = EntityType.valueOf(entry.getKey());
			for (JsonElement child : entry.getValue().getAsJsonArray()) {
				deserializeLink(child, type, linkMap);
			}
		}
		return linkMap;
	}
	
	/**
	 * Array elements that are neither primitive nor object, such as JSON null or a nested array,
	 * are skipped without any error.
	 */
	private void deserializeLink(JsonElement json, EntityType type, NamedConfigurationLinkMap linkMap) {
		if (json.isJsonPrimitive()) {
			linkMap.add(type, json.getAsString());
		} else if (json.isJsonObject()) {
			JsonObject linkOb = json.getAsJsonObject();
			// An object link without a target cannot be resolved to anything, so it is dropped
			// rather than added.
			if (!linkOb.has(TARGET)) {
				return;
			}
			String target = linkOb.get(TARGET).getAsString();
			// Features default to 0 when the field is missing or is not a primitive. For example,
			// {"target":"b"} and {"target":"b","features":[1]} both give 0, while
			// {"target":"b","features":3} gives 3.
			int features = 0;
			if (linkOb.has(FEATURES)) {
				JsonElement featureField = linkOb.get(FEATURES);
				if (featureField.isJsonPrimitive()) {
					features = featureField.getAsInt();
				}
			}
			linkMap.add(type, target).setFeatures(features);
		}
	}
	
	@Override
	public JsonElement serialize(NamedConfigurationLinkMap src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject object = new JsonObject();
		for (EntityType type : src.getTypes()) {
			Collection<NamedConfigurationLink> links = src.getValues(type);
			// A type whose link collection is empty produces no key at all, rather than an empty
			// array.
			if (links.isEmpty()) {
				continue;
			}
			JsonArray arr = new JsonArray();
			for (NamedConfigurationLink link : links) {
				JsonObject linkOb = new JsonObject();
				linkOb.addProperty(TARGET, link.getTargetID());
				linkOb.addProperty(FEATURES, link.getFeatures());
				arr.add(linkOb);
			}
			object.add(type.name(), arr);
		}
		return object;
	}
	
}
