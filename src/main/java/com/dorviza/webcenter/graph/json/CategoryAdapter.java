/*
 * Gson deserializer for the Category type. It hands the same JSON back to the context as
 * ResolvedCategory, so Gson's normal field binding fills the concrete class.
 */
package com.dorviza.webcenter.graph.json;

import com.dorviza.webcenter.graph.data.ResolvedCategory;
import com.dorviza.webcenter.src.root.Category;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CategoryAdapter implements JsonDeserializer<Category> {
    @Override
    public Category deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Categories are always deserialized as resolved categories.
        return context.deserialize(json, ResolvedCategory.class);
    }
}
