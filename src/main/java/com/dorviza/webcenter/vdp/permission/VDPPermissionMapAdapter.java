/*
 * Converts VDPPermissionMap to and from a nested JSON object: outer keys are EntityType names,
 * inner keys are entity ids, and each inner value is the permission's raw int mask. Both
 * directions use the same shape, so the output of serialize reads back through deserialize.
 */
package com.dorviza.webcenter.vdp.permission;

import com.dorviza.webcenter.graph.EntityType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Map;

public class VDPPermissionMapAdapter implements JsonSerializer<VDPPermissionMap> , JsonDeserializer<VDPPermissionMap> {

	@Override
	public VDPPermissionMap deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		VDPPermissionMap result = new VDPPermissionMap();

		// Anything other than an object, including the JSON null written for an empty map, yields
		// an empty map.
		if (!json.isJsonObject()) {
			return result;
		}

		JsonObject mapData = json.getAsJsonObject();

		for (Map.Entry<String, JsonElement> entry : mapData.entrySet()) {
			if (!entry.getValue().isJsonObject()) {
				continue;
			}

			// valueOf throws IllegalArgumentException for a key that is not an EntityType name,
			// which aborts the whole read.
			EntityType type = EntityType.valueOf(entry.getKey());

			for (Map.Entry<String, JsonElement> permissionEntry : entry.getValue().getAsJsonObject().entrySet()) {

				// Non-primitive values, including JSON null, store a mask of 0; a primitive that
				// is not a number makes getAsInt throw.
				int value = permissionEntry.getValue().isJsonPrimitive() ? permissionEntry.getValue().getAsInt() : 0;

				result.setPermissions(type, permissionEntry.getKey(), new VDPPermission(value));
			}
		}

		return result;
	}

	@Override
	public JsonElement serialize(VDPPermissionMap src, Type typeOfSrc, JsonSerializationContext context) {
		// Empty Permissions
		if (src.getPermissions().isEmpty()) {
			return JsonNull.INSTANCE;
		}

		JsonObject result = new JsonObject();

		for (Map.Entry<EntityType, Map<String, VDPPermission>> entry : src.getPermissions().getMap().entrySet()) {

			// Skip Empty Types
			if (entry.getValue().isEmpty()) {
				continue;
			}

			JsonObject type = new JsonObject();
			result.add(entry.getKey().name(), type);

			for (Map.Entry<String, VDPPermission> permissionEntry : entry.getValue().entrySet()) {
				type.addProperty(permissionEntry.getKey(), permissionEntry.getValue().getValue());
			}
		}

		return result;
	}

}
