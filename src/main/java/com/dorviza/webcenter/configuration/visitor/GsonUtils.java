/*
 * Static helpers over Gson trees: one reads a primitive's value as text, another checks whether a
 * string parses as JSON. The private constructor keeps the class from being instantiated.
 */
package com.dorviza.webcenter.configuration.visitor;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import java.util.Optional;

public class GsonUtils {

    private GsonUtils() {}

    /**
     * Objects, arrays, JsonNull and a null element all yield empty. Numbers and booleans come back
     * in their string form.
     */
    public static Optional<String> asText(final JsonElement element) {
        return asPrimitive(element).map(JsonPrimitive::getAsString);
    }

    /**
     * Only a JsonSyntaxException counts as invalid; any other exception from the parser
     * propagates.
     */
    public static boolean isValidJson(String json) {
        try {
            JsonParser.parseString(json);
            return true;
        }
        catch (JsonSyntaxException e) {
            return false;
        }
    }

    public static Optional<JsonPrimitive> asPrimitive(final JsonElement element) {
        if (element == null || !element.isJsonPrimitive()) {
            return Optional.empty();
        }
        return Optional.of(element.getAsJsonPrimitive());
    }

}
