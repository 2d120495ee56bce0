/*
 * Keeps a text setting whose database form is the value itself. Its JSON form is a string, or JSON
 * null when no value is set. Nothing is trimmed, and nothing falls back to the default.
 */
package com.dorviza.webcenter.typeaware.valuewrapper;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;

/**
 * A text setting, stored as is.
 */
public class StringValueWrapper extends AValueWrapper<String> {

	private static final long serialVersionUID = 1L;

	public StringValueWrapper(String keyName, String defaultValue) {
		super(keyName, defaultValue);
	}

	@Override
	public String getDBString() {
		return get();
	}

	/**
	 * loadFromDB skips absent keys, so only a stored null reaches this method, and it clears the
	 * value.
	 */
	@Override
	public void setFromDBString(String stringValue) {
		set(stringValue);
	}

	/**
	 * Unlike the number wrappers, a JSON null sets null here, not the default.
	 */
	@Override
	public void parseJSON(JsonElement json) {
		set(json == null || json.isJsonNull() ? null : json.getAsString());
	}

	@Override
	public JsonElement writeJSON() {
		String value = get();
		return value == null ? JsonNull.INSTANCE : new JsonPrimitive(value);
	}
}
