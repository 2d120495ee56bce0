/*
 * Diffs two task-plugin preference maps. It walks the new preferences' data, looks up the same key
 * in the old data, and routes each changed value to a handler chosen by the value's type. The type
 * tests and handlers are supplied by the implementation.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.tasksplugin.TasksPluginPreferencesData;

import java.util.Map;

public interface TasksPluginPreferencesComparator extends ConfigurationComparator<TasksPluginPreferencesData> {

	@Override
	default void compare(TasksPluginPreferencesData oldPreferences, TasksPluginPreferencesData newPreferences) {
		// Labels come only from the new preferences, and a key with no label is shown under the
		// raw key itself.
		final Map<String, String> labels = newPreferences.getLabels();
		for(Map.Entry<String, Object> entry : newPreferences.getData().entrySet()) {
			// Only keys present on both sides are compared. Keys added in the new data or dropped
			// from the old are never reported.
			if(oldPreferences.getData().containsKey(entry.getKey())){
				String label = labels.getOrDefault(entry.getKey(), entry.getKey());
				// Type tests run in order, boolean, integer, string, then array, and the first
				// match decides the handler. A value matching none is skipped silently.
				if (isBoolean(entry.getValue())) {
					// Equality uses the new value's equals against the old value, so a type change
					// on the same key counts as a difference within the new value's type branch.
					if(!entry.getValue().equals(oldPreferences.getData().get(entry.getKey()))) {
						handlePreferenceBooleanDifference(label, oldPreferences.getData().get(entry.getKey()),
								entry.getValue());
					}
				}
				else if(isInteger(entry.getValue())) {
					if(!entry.getValue().equals(oldPreferences.getData().get(entry.getKey()))) {
						handlePreferenceIntegerDifference(label, oldPreferences.getData().get(entry.getKey()),
								entry.getValue());
					}
				}
				else if(isString(entry.getValue())) {
					if(!entry.getValue().equals(oldPreferences.getData().get(entry.getKey()))) {
						handlePreferenceStringDifference(label, oldPreferences.getData().get(entry.getKey()),
								entry.getValue());
					}
				}
				else if(isArray(entry.getValue())) {
					if(!entry.getValue().equals(oldPreferences.getData().get(entry.getKey()))) {
						handlePreferenceArrayDifference(label, oldPreferences.getData().get(entry.getKey()),
								entry.getValue());
					}
				}
			}
		}
	}

	/**
	 * Type predicates used by compare to pick a handler. Their order in compare matters if more
	 * than one can match the same value.
	 */
	boolean isBoolean(Object value);

	boolean isInteger(Object value);

	boolean isString(Object value);

	boolean isArray(Object value);

	/**
	 * Each handler receives the display label, the old value and the new value, in that order.
	 */
	void handlePreferenceBooleanDifference(String label, Object val1, Object val2);
	void handlePreferenceIntegerDifference(String label, Object val1, Object val2);
	void handlePreferenceStringDifference(String label, Object val1, Object val2);
	void handlePreferenceArrayDifference(String label, Object val1, Object val2);
}
