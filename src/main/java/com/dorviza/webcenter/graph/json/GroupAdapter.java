/*
 * Picks the concrete Group type from the content of a JSON object. Objects with a true _IsRole
 * become ResolvedRole, objects with an adminRights key become ResolvedGroup, and all others are
 * parsed as a plain Group through the shared GSONProvider instance.
 */
package com.dorviza.webcenter.graph.json;

import com.dorviza.webcenter.graph.data.ResolvedGroup;
import com.dorviza.webcenter.graph.data.ResolvedRole;
import com.dorviza.webcenter.gson.GSONProvider;
import com.dorviza.webcenter.src.root.Group;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class GroupAdapter implements JsonDeserializer<Group> {

    @Override
    public Group deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The input must be a JSON object, because getAsJsonObject throws otherwise.
        JsonObject obj = json.getAsJsonObject();
        // A missing or false _IsRole falls through to the group branches. A value that is not a
        // primitive makes getAsBoolean throw.
        boolean isRole = obj.has("_IsRole") && obj.get("_IsRole").getAsBoolean();
        if (isRole) {
            return (Group) context.deserialize(json, ResolvedRole.class);
        } else {
            // Default to Group class here to let Gson do the deserialization
            if (!obj.has("adminRights")) return GSONProvider.gson.fromJson(json, Group.class);
            return (Group) context.deserialize(json, ResolvedGroup.class);
        }
    }
}
