/*
 * Holds tasks-plugin preferences as a free-form map with string keys, which Jackson fills through
 * the nested deserializer by reading the whole JSON object into that map. getLabels then looks
 * inside the map for a nested "_metadata" object and returns its "labels" entry, or an empty map
 * when that entry is missing or has the wrong shape.
 */
package com.dorviza.webcenter.tasksplugin;

import com.dorviza.webcenter.log.LogMgr;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Makes Jackson use the nested deserializer rather than mapping bean properties, so every
 * top-level JSON key ends up in the data map.
 */
@JsonDeserialize(using = TasksPluginPreferencesData.TasksPluginPreferencesDataDeserializer.class)
public class TasksPluginPreferencesData implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = LogMgr.getLogger(TasksPluginPreferencesData.class);

    private Map<String, Object> data = new HashMap<>();

    /**
     * Default constructor for the tasks plugin preferences data.
     */
    public TasksPluginPreferencesData() {
        this.data = new HashMap<>();
    }

    /**
     * Constructor for the tasks plugin preferences data.
     * 
     * @param data
     *            The data.
     */
    public TasksPluginPreferencesData(Map<String, Object> data) {
        // Keeps the given map itself, so later changes made by the caller show up here. A null map
        // makes getLabels fail inside its try block, which logs the error and returns an empty
        // map.
        this.data = data;
    }

    /**
     * Gets the data.
     * 
     * @return The data.
     */
    public Map<String, Object> getData() {
        return data;
    }

    /**
     * Sets the data.
     * 
     * @param data
     *            The data.
     */
    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    /**
     * Gets the labels.
     * 
     * @return The labels.
     */
    @SuppressWarnings("unchecked")
    public Map<String, String> getLabels() {
        Map<String, String> labelsMap = new HashMap<>();
        try {
            // If "_metadata" holds something other than an object, this cast throws
            // ClassCastException, and the catch below turns it into an empty result.
            Map<String, Object> metadata = (Map<String, Object>) this.getData().get("_metadata");
            if (metadata != null) {
                Object labelsObj = metadata.get("labels");
                if (labelsObj instanceof Map) {
                    // Returns the map stored inside data, not a copy, so edits to the result
                    // change the preferences. Entry types are not checked here, so a non-String
                    // value only fails when it is read.
                    labelsMap = (Map<String, String>) labelsObj;
                }
            }
        } catch (Exception e) {
            // Any failure is logged at severe level and the method falls back to the empty map
            // built above.
            logger.severe("Exception while getting labels: " + e.getMessage());
        }
        return labelsMap;
    }

    public static class TasksPluginPreferencesDataDeserializer extends JsonDeserializer<TasksPluginPreferencesData> {

        @SuppressWarnings("unchecked")
		@Override
        public TasksPluginPreferencesData deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException {
            // Reads the current JSON value as a generic map, in which nested objects become maps
            // and arrays become lists.
            Map<String, Object> data = (Map<String, Object>) parser.readValueAs(new TypeReference<Map<String, Object>>() {
            });
            return new TasksPluginPreferencesData(data);
        }

    }
}
