package com.dorviza.webcenter.typeaware.valuewrapper;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/**
 * A flag, stored as "1" (true) or "0" (false) like the other profile default flags. When read,
 * "1" and "true" (any case) count as true, any other text as false, and a missing value gives
 * the default.
 */
public class BooleanValueWrapper extends AValueWrapper<Boolean> {

	private static final long serialVersionUID = 1L;

	public BooleanValueWrapper(String keyName, Boolean defaultValue) {
		super(keyName, defaultValue);
	}

	@Override
	public String getDBString() {
		Boolean value = get();
		// Null stays null in the stored form, while writeJSON writes false for it.
		return value == null ? null : (value ? "1" : "0");
	}

	@Override
	public void setFromDBString(String stringValue) {
		set(stringValue == null ? getDefaultValue() : parse(stringValue));
	}

	@Override
	public void parseJSON(JsonElement json) {
		// An object or array throws IllegalStateException from getAsJsonPrimitive.
		if (json == null || json.isJsonNull()) {
			set(getDefaultValue());
		} else if (json.getAsJsonPrimitive().isBoolean()) {
			set(json.getAsBoolean());
		} else {
			set(parse(json.getAsString()));
		}
	}

	@Override
	public JsonElement writeJSON() {
		Boolean value = get();
		return new JsonPrimitive(value != null && value);
	}

	private static boolean parse(String value) {
		String trimmed = value.trim();
		// For example, " TRUE " gives true, while "yes", "2" and "" give false.
		return "1".equals(trimmed) || "true".equalsIgnoreCase(trimmed);
	}
}
