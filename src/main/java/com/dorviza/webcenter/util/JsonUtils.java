/*
 * Compacts JSON text by parsing it with Gson and writing it back without whitespace.
 */
package com.dorviza.webcenter.util;

import com.google.gson.JsonParser;

public final class JsonUtils {

    private JsonUtils() {
    }

    public static String shrinkJson(String json) {
        // Null or empty input returns an empty string instead of failing. Any parse error is
        // rethrown as IllegalArgumentException with the cause kept.
        if (json == null || json.isEmpty()) {
            return "";
        }
        try {
            return JsonParser.parseString(json).toString();
        } catch (Exception e) {
            throw new IllegalArgumentException("Malformed JSON input", e);
        }
    }
}
