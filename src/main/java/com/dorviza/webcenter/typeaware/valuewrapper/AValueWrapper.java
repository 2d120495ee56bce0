package com.dorviza.webcenter.typeaware.valuewrapper;

import com.google.gson.JsonElement;

import java.io.Serializable;

/**
 * One typed setting of a {@link com.dorviza.webcenter.typeaware.TypeAwareProperties}: the key it
 * is stored under, its default and its current value. Subclasses convert the value to and from
 * the string kept in the database and to and from JSON.
 *
 * @param <T> type of the value
 */
public abstract class AValueWrapper<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String _keyName;
	private final T _defaultValue;
	private T _value;

	/**
	 * @param keyName      key the value is stored under
	 * @param defaultValue value held until another is set
	 */
	protected AValueWrapper(String keyName, T defaultValue) {
		_keyName = keyName;
		_defaultValue = defaultValue;
		// Every wrapper starts at its default. The default never changes afterwards, so the parse
		// methods can fall back to it.
		_value = defaultValue;
	}

	public String getKeyName() {
		return _keyName;
	}

	/**
	 * The default is held by reference. A mutable default such as a list is the same object as the
	 * initial value, so changing what get() returns also changes the default.
	 */
	public T getDefaultValue() {
		return _defaultValue;
	}

	public T get() {
		return _value;
	}

	/**
	 * Accepts null. Most subclasses then store and write null.
	 */
	public void set(T value) {
		_value = value;
	}

	/**
	 * @return the value in the form stored in the database
	 */
	public abstract String getDBString();

	/**
	 * Sets the value from its stored database form.
	 */
	public abstract void setFromDBString(String stringValue);

	/**
	 * Sets the value from its JSON form, as written by {@link #writeJSON()}.
	 */
	public abstract void parseJSON(JsonElement json);

	public abstract JsonElement writeJSON();

	@Override
	public String toString() {
		return _keyName + "=" + _value;
	}
}
