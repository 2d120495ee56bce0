package com.dorviza.webcenter.typeaware;

import com.dorviza.webcenter.typeaware.valuewrapper.AValueWrapper;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base of the typed settings classes. A subclass holds one value wrapper per setting and lists
 * them in {@link #initValueWrappers()}; this class reads and writes them as the key/value strings
 * of the profile defaults table (see ProfileDefaultDB.load/update) and, through
 * {@link TypeAwarePropertiesAdapter}, as JSON.
 */
public abstract class TypeAwareProperties implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * @return the wrappers of all settings of this object, always in the same order
	 */
	protected abstract List<AValueWrapper<?>> initValueWrappers();

	/**
	 * @return the database keys of all settings, in wrapper order
	 */
	public Set<String> getDBKeys() {
		// LinkedHashSet keeps wrapper order, and a key that two wrappers share appears once.
		Set<String> keys = new LinkedHashSet<>();
		for (AValueWrapper<?> wrapper : initValueWrappers()) {
			keys.add(wrapper.getKeyName());
		}
		return keys;
	}

	/**
	 * Sets each setting whose key is in the map from its stored string; settings whose key is
	 * absent keep their value. The map's own key lookup is used, so a case-insensitive map gives
	 * case-insensitive matching.
	 */
	public void loadFromDB(Map<String, String> values) {
		// Loading writes into the wrappers this call returns. A subclass must return the wrappers
		// it keeps as fields; fresh wrappers would drop the loaded values.
		for (AValueWrapper<?> wrapper : initValueWrappers()) {
			// containsKey is checked instead of a null get, so a key stored with a null value
			// still reaches the wrapper. Most wrappers turn that null into their default.
			if (values.containsKey(wrapper.getKeyName())) {
				wrapper.setFromDBString(values.get(wrapper.getKeyName()));
			}
		}
	}

	/**
	 * @return every setting's key with its value in stored form, in wrapper order
	 */
	public Map<String, String> prepareForDB() {
		// When two wrappers share a key, the later value replaces the earlier one, which keeps its
		// first position.
		Map<String, String> values = new LinkedHashMap<>();
		for (AValueWrapper<?> wrapper : initValueWrappers()) {
			values.put(wrapper.getKeyName(), wrapper.getDBString());
		}
		return values;
	}
}
