/*
 * Keeps an enum setting whose database and JSON forms are both the constant's name. JSON reading
 * goes through setFromDBString, so both forms share the same trimming and fall back to the default
 * in the same way. Writing gives the name, or null or JSON null when no value is set.
 */
package com.dorviza.webcenter.typeaware.valuewrapper;

import com.dorviza.webcenter.log.LogMgr;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An enum setting, stored as the constant's name. A missing or unknown stored name gives the
 * default.
 */
public class EnumValueWrapper<E extends Enum<E>> extends AValueWrapper<E> {

	private static final long serialVersionUID = 1L;
	private static final Logger _logger = LogMgr.getLogger(EnumValueWrapper.class);

	/**
	 * Enum.valueOf needs the class at run time, and the erased type E cannot supply it, so the
	 * constructor takes it.
	 */
	private final Class<E> _enumClass;

	public EnumValueWrapper(String keyName, E defaultValue, Class<E> enumClass) {
		super(keyName, defaultValue);
		_enumClass = enumClass;
	}

	@Override
	public String getDBString() {
		E value = get();
		return value == null ? null : value.name();
	}

	@Override
	public void setFromDBString(String stringValue) {
		// Null or blank text gives the default without a warning; for example "  " resets quietly.
		if (stringValue == null || stringValue.trim().isEmpty()) {
			set(getDefaultValue());
			return;
		}
		// The name must match exactly after trimming: " WARNING " matches, but "warning" throws,
		// which logs a warning and falls back to the default.
		try {
			set(Enum.valueOf(_enumClass, stringValue.trim()));
		} catch (IllegalArgumentException e) {
			_logger.log(Level.WARNING, "Value ''{0}'' of {1} is not a {2}, using default {3}",
					new Object[] { stringValue, getKeyName(), _enumClass.getSimpleName(), getDefaultValue() });
			set(getDefaultValue());
		}
	}

	@Override
	public void parseJSON(JsonElement json) {
		// A JSON null, or a missing element, resets the setting to the default instead of clearing
		// it.
		setFromDBString(json == null || json.isJsonNull() ? null : json.getAsString());
	}

	@Override
	public JsonElement writeJSON() {
		E value = get();
		return value == null ? JsonNull.INSTANCE : new JsonPrimitive(value.name());
	}
}
