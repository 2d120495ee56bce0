/*
 * Keeps an int setting stored as decimal text. writeJSON gives a JSON number, and parseJSON turns
 * any element back into text and reuses setFromDBString, so both forms share the trimming and the
 * fallback to the default.
 */
package com.dorviza.webcenter.typeaware.valuewrapper;

import com.dorviza.webcenter.log.LogMgr;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A whole number setting, stored as its decimal text. A missing or unreadable stored value gives
 * the default.
 */
public class IntValueWrapper extends AValueWrapper<Integer> {

	private static final long serialVersionUID = 1L;
	private static final Logger _logger = LogMgr.getLogger(IntValueWrapper.class);

	public IntValueWrapper(String keyName, Integer defaultValue) {
		super(keyName, defaultValue);
	}

	@Override
	public String getDBString() {
		Integer value = get();
		return value == null ? null : value.toString();
	}

	@Override
	public void setFromDBString(String stringValue) {
		// Null or blank text gives the default with no warning logged.
		if (stringValue == null || stringValue.trim().isEmpty()) {
			set(getDefaultValue());
			return;
		}
		// The text is trimmed, so " 42 " gives 42. "4.5" or "3000000000", which is above the int
		// range, throws NumberFormatException and falls back with a warning.
		try {
			set(Integer.valueOf(stringValue.trim()));
		} catch (NumberFormatException e) {
			_logger.log(Level.WARNING, "Value ''{0}'' of {1} is not a number, using default {2}",
					new Object[] { stringValue, getKeyName(), getDefaultValue() });
			set(getDefaultValue());
		}
	}

	@Override
	public void parseJSON(JsonElement json) {
		if (json == null || json.isJsonNull()) {
			set(getDefaultValue());
		} else {
			// getAsString returns the text of a number or a string, so both 7 and "7" give 7.
			setFromDBString(json.getAsString());
		}
	}

	@Override
	public JsonElement writeJSON() {
		Integer value = get();
		return value == null ? JsonNull.INSTANCE : new JsonPrimitive(value);
	}
}
