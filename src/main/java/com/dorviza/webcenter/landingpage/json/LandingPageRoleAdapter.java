/*
 * Converts a landing page's role set to and from JSON, where the value may be a single string or
 * an array. Reading merges duplicates and keeps order in a LinkedHashSet. Writing picks the
 * shortest form for the set's size.
 */
package com.dorviza.webcenter.landingpage.json;

import com.dorviza.util.StringUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Adapter which either reads or writes a roles field (which can be a string or an array) to a Set of Strings
 * 
 *
 */
public class LandingPageRoleAdapter implements JsonSerializer<Set<String>>, JsonDeserializer<Set<String>> {

	@Override
	public Set<String> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		Set<String> result = new LinkedHashSet<>();
		// In an array, each element is read as a string. Only roles that StringUtils.checkForValue
		// accepts are kept.
		if (json.isJsonArray()) {
			JsonArray arr = json.getAsJsonArray();
			for (JsonElement child : arr) {
				String role = child.getAsString();
				if (StringUtils.checkForValue(role)) {
					result.add(role);
				}
			}
		} else if(json.isJsonPrimitive()) {
			String role = json.getAsString();
			if (StringUtils.checkForValue(role)) {
				result.add(role);
			}
		}
		return result;
	}

	@Override
	public JsonElement serialize(Set<String> src, Type typeOfSrc, JsonSerializationContext context) {
		// A null or empty set is written as JSON null.
		if (src == null || src.isEmpty()) {
			return JsonNull.INSTANCE;
		}
		// One role is written as a plain string, so {"a"} becomes "a".
		if (src.size() == 1) {
			return new JsonPrimitive(src.iterator().next());
		}
		// Several roles are written as an array in set order, so {"a", "b"} becomes ["a", "b"].
		JsonArray arr = new JsonArray();
		for (String s : src) {
			arr.add(s);
		}
		return arr;
	}

}
