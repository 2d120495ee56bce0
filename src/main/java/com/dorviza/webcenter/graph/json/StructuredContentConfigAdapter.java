/*
 * Maps a ResolvedStructuredContentConfig to and from a flat JSON object with one member per
 * setting, named with WC_STRUCTCONT_* keys plus HAS_SCM_LICENSE. serialize writes the ten
 * saved-search and dashboard values through convertZeroToEmpty. deserialize reads every value back
 * as written, so a value of "0" comes back as an empty string after a round trip. deserialize
 * builds the config on a new ProfileDefault rather than on data from the JSON.
 */
package com.dorviza.webcenter.graph.json;

import com.dorviza.webcenter.profile.defaults.ProfileDefault;
import com.dorviza.webcenter.structuredcontent.ResolvedStructuredContentConfig;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class StructuredContentConfigAdapter
        implements JsonSerializer<ResolvedStructuredContentConfig>,
        JsonDeserializer<ResolvedStructuredContentConfig> {

    @Override
    public JsonElement serialize(ResolvedStructuredContentConfig src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        // Each of these ten values goes through convertZeroToEmpty: for example, "0" is written as
        // "" and "42" stays "42".
        jsonObject.addProperty("WC_STRUCTCONT_SEARCH_DOC", convertZeroToEmpty(src.getStructContentSavedSearchIDReuse()));
        jsonObject.addProperty("WC_STRUCTCONT_SEARCH_DOC_NEW", convertZeroToEmpty(src.getStructContentSavedSearchIDNew()));
        jsonObject.addProperty("WC_STRUCTCONT_SEARCH_ARTWORK_TEMPLATE", convertZeroToEmpty(src.getStructContentSavedSearchIDArtworkTemplate()));
        jsonObject.addProperty("WC_STRUCTCONT_SEARCH_MAPPED_ARTWORK_TEMPLATE", convertZeroToEmpty(src.getStructContentSavedSearchIDMappedArtworkTemplate()));
        jsonObject.addProperty("WC_STRUCTCONT_SEARCH_GRAPHICS", convertZeroToEmpty(src.getStructContentSavedSearchIDGraphic()));
        jsonObject.addProperty("WC_STRUCTCONT_SEARCH_PCM", convertZeroToEmpty(src.getStructContentSavedSearchIDPCM()));
        jsonObject.addProperty("WC_STRUCTCONT_SEARCH_SEGMENTS", convertZeroToEmpty(src.getStructContentSavedSearchIDSegments()));
        jsonObject.addProperty("WC_STRUCTCONT_SEARCH_CONREF", convertZeroToEmpty(src.getStructContentSavedSearchIDConref()));
        jsonObject.addProperty("WC_STRUCTCONT_DASHBOARD_ROOT", convertZeroToEmpty(src.getDashboardRoot()));
        jsonObject.addProperty("WC_STRUCTCONT_DASHBOARD_FOCUS", convertZeroToEmpty(src.getDashboardFocus()));
        // The resolve-comments and permission-escalation settings are written without the zero
        // conversion.
        jsonObject.addProperty("WC_STRUCTCONT_ALLOW_RESOLVE_COMMENTS", src.getStructContentAllowResolveComments());
        jsonObject.addProperty("WC_STRUCTCONT_PARENT_MAP_PERMISSION_ESCALATION", src.getStructContentOwnersPermissionElevation());
        jsonObject.addProperty("HAS_SCM_LICENSE", src.hasScmLicense());
        return jsonObject;
    }

    @Override
    public ResolvedStructuredContentConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        // The profile defaults come from a fresh ProfileDefault, so only the members read below
        // carry over from the JSON.
        ProfileDefault pd = new ProfileDefault();
        ResolvedStructuredContentConfig config = new ResolvedStructuredContentConfig(pd);
        // Every member is required: get returns null for a missing name, and the chained
        // getAsString then throws NullPointerException.
        config.setStructContentSavedSearchIDReuse(jsonObject.get("WC_STRUCTCONT_SEARCH_DOC").getAsString());
        config.setStructContentSavedSearchIDNew(jsonObject.get("WC_STRUCTCONT_SEARCH_DOC_NEW").getAsString());
        config.setStructContentSavedSearchIDArtworkTemplate(jsonObject.get("WC_STRUCTCONT_SEARCH_ARTWORK_TEMPLATE").getAsString());
        config.setStructContentSavedSearchIDMappedArtworkTemplate(jsonObject.get("WC_STRUCTCONT_SEARCH_MAPPED_ARTWORK_TEMPLATE").getAsString());
        config.setStructContentSavedSearchIDGraphic(jsonObject.get("WC_STRUCTCONT_SEARCH_GRAPHICS").getAsString());
        config.setStructContentSavedSearchIDPCM(jsonObject.get("WC_STRUCTCONT_SEARCH_PCM").getAsString());
        config.setStructContentSavedSearchIDSegments(jsonObject.get("WC_STRUCTCONT_SEARCH_SEGMENTS").getAsString());
        config.setStructContentSavedSearchIDConref(jsonObject.get("WC_STRUCTCONT_SEARCH_CONREF").getAsString());
        config.setDashboardRoot(jsonObject.get("WC_STRUCTCONT_DASHBOARD_ROOT").getAsString());
        config.setDashboardFocus(jsonObject.get("WC_STRUCTCONT_DASHBOARD_FOCUS").getAsString());
        // getAsString turns a JSON boolean into "true" or "false", so these two settings read back
        // as strings whichever JSON primitive they were written as.
        config.setStructContentAllowResolveComments(jsonObject.get("WC_STRUCTCONT_ALLOW_RESOLVE_COMMENTS").getAsString());
        config.setStructContentOwnersPermissionElevation(jsonObject.get("WC_STRUCTCONT_PARENT_MAP_PERMISSION_ESCALATION").getAsString());
        // HAS_SCM_LICENSE, written from hasScmLicense, comes back through setStructContentLicense.
        // getAsBoolean treats a string as true only when it equals "true", ignoring case.
        config.setStructContentLicense(jsonObject.get("HAS_SCM_LICENSE").getAsBoolean());
        return config;
    }

    /**
     * Only the exact string "0" changes; null, "00" and " 0" pass through unchanged.
     */
    private String convertZeroToEmpty(String value) {
        return "0".equals(value) ? "" : value;
    }
}
