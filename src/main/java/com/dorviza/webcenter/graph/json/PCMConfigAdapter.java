/*
 * Converts ResolvedPCMConfiguration to and from JSON in two layouts. Writing always produces the
 * nested layout: the PCMConfig view of the object under Constants.LanguageTag.PCM_CONFIGURATION,
 * plus two licence flags stored as strings. Reading recognises the flat layout by its
 * WC_PCM_LANG_EDITOR_PREFIX key and rebuilds a ProfileDefault field by field. Any other object is
 * read as the nested layout, whose PCMConfig is loaded into a new configuration through
 * prepareForDB and loadFromDB. Both read paths finish by setting the same two flags.
 */
package com.dorviza.webcenter.graph.json;

import com.dorviza.webcenter.deploy.PCMConfig;
import com.dorviza.webcenter.graph.data.ResolvedPCMConfiguration;
import com.dorviza.webcenter.migration.compare.Constants;
import com.dorviza.webcenter.profile.defaults.ProfileDefault;
import com.dorviza.webcenter.src.root.ContentPermission;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PCMConfigAdapter implements JsonSerializer<ResolvedPCMConfiguration>, JsonDeserializer<ResolvedPCMConfiguration> {

    @Override
    public JsonElement serialize(ResolvedPCMConfiguration src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) return JsonNull.INSTANCE;
        JsonObject result = new JsonObject();
        // Passing PCMConfig.class makes Gson pick the adapter for that declared type instead of
        // the one for ResolvedPCMConfiguration. This nested object therefore holds only what the
        // PCMConfig form writes.
        JsonObject pcmConfig = context.serialize(src, PCMConfig.class).getAsJsonObject();
        result.add(Constants.LanguageTag.PCM_CONFIGURATION, pcmConfig);
        // The flags are written as strings such as "true". Reading them back relies on
        // getAsBoolean, which parses a string primitive into true or false.
        result.addProperty("HAS_PCM_LICENSE", String.valueOf(src.hasPCMLicense()));
        result.addProperty("HAS_PCM_TRANSLATION_KEY", String.valueOf(src.hasTranslationKey()));
        return result;
    }

    @Override
    public ResolvedPCMConfiguration deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonObject pcmConfigJson = json.getAsJsonObject();
        ResolvedPCMConfiguration result;
        // The flat layout is detected by this single key. An object without it must carry the
        // PCM_CONFIGURATION member and both flags, since each is dereferenced without a null
        // check.
        if (pcmConfigJson.has("WC_PCM_LANG_EDITOR_PREFIX")) {
            result = parseOldStylePCMConfig(pcmConfigJson, context);
        } else {
            PCMConfig config = context.deserialize(pcmConfigJson.get(Constants.LanguageTag.PCM_CONFIGURATION), PCMConfig.class);
            // The decoded PCMConfig is not returned directly. Its DB form from prepareForDB is
            // loaded into a new ResolvedPCMConfiguration built on an empty ProfileDefault, so the
            // result's settings come only from that DB form.
            result = new ResolvedPCMConfiguration(new ProfileDefault());
            result.loadFromDB(config.prepareForDB());
            result.setHasPCMLicense(pcmConfigJson.get("HAS_PCM_LICENSE").getAsBoolean());
            result.setHasTranslationKey(pcmConfigJson.get("HAS_PCM_TRANSLATION_KEY").getAsBoolean());
        }
        return result;
    }

    private ResolvedPCMConfiguration parseOldStylePCMConfig(final JsonObject pcmConfigJson, final JsonDeserializationContext context) {
        ProfileDefault profileDefault = new ProfileDefault();
        // Calling getAsJsonObject on a JsonObject returns the same object, so every lookup reads
        // the one input object. Each listed WC_ key is required, because its value is read with
        // getAsString without a null check, and the string is copied unchanged into the matching
        // setter.
        profileDefault.setPcmLangEditorRolePrefix(pcmConfigJson.getAsJsonObject().get("WC_PCM_LANG_EDITOR_PREFIX").getAsString());
        profileDefault.setPcmLangEditorRoleSuffix(pcmConfigJson.getAsJsonObject().get("WC_PCM_LANG_EDITOR_SUFFIX").getAsString());
        profileDefault.setPcmLangApproverRolePrefix(pcmConfigJson.getAsJsonObject().get("WC_PCM_LANG_APPRVR_PREFIX").getAsString());
        profileDefault.setPcmLangApproverRoleSuffix(pcmConfigJson.getAsJsonObject().get("WC_PCM_LANG_APPRVR_SUFFIX").getAsString());
        profileDefault.setPcmAddLangRolePrefix(pcmConfigJson.getAsJsonObject().get("WC_PCM_ADD_LANG_PREFIX").getAsString());
        profileDefault.setPcmAddLangRoleSuffix(pcmConfigJson.getAsJsonObject().get("WC_PCM_ADD_LANG_SUFFIX").getAsString());
        profileDefault.setPcmClearOrKeepComments(pcmConfigJson.getAsJsonObject().get("WC_PCM_CLEAR_OR_KEEP_COMMENTS").getAsString());
        profileDefault.setPcmRaiseRevision(pcmConfigJson.getAsJsonObject().get("WC_PCM_RAISE_REVISION").getAsString());
        profileDefault.setPcmAutoAddLang(pcmConfigJson.getAsJsonObject().get("WC_PCM_AUTO_ADD_LANG").getAsString());
        profileDefault.setPcmPermissionConfig(pcmConfigJson.getAsJsonObject().get("WC_PCM_PERMISSION_CONFIG").getAsString());
        profileDefault.setEnableSpellCheck(pcmConfigJson.getAsJsonObject().get("WC_ENABLE_SPELL_CHECK").getAsString());
        profileDefault.setPcmDelimiters(pcmConfigJson.getAsJsonObject().get("WC_PCM_DELIMITERS").getAsString());

        // Unlike the other keys, WC_GLOBAL_PERMISSION_CONFIG is optional. A missing or non-array
        // value leaves an empty permission list, and each element is decoded by the context as
        // ContentPermission.
        List<ContentPermission> permissions = new ArrayList<>();
        JsonElement permissionsElement = pcmConfigJson.getAsJsonObject().get("WC_GLOBAL_PERMISSION_CONFIG");
        if (permissionsElement != null && permissionsElement.isJsonArray()) {
            JsonArray permissionsArray = permissionsElement.getAsJsonArray();
            for (JsonElement element : permissionsArray) {
                ContentPermission permission = context.deserialize(element, ContentPermission.class);
                permissions.add(permission);
            }
        }
        profileDefault.setglobalPermissionConfig(permissions);

        ResolvedPCMConfiguration resolvedPCMConfiguration = new ResolvedPCMConfiguration(profileDefault);
        // The two licence flags are required in the flat layout too and are read as booleans.
        resolvedPCMConfiguration.setHasPCMLicense(pcmConfigJson.getAsJsonObject().get("HAS_PCM_LICENSE").getAsBoolean());
        resolvedPCMConfiguration.setHasTranslationKey(pcmConfigJson.getAsJsonObject().get("HAS_PCM_TRANSLATION_KEY").getAsBoolean());
        return resolvedPCMConfiguration;
    }

}
