/*
 * Reads a security settings JSON object into a ResolvedSecuritySettings built from profile
 * defaults, download link settings, the approval password flag and the forward action license
 * flag. Link settings are accepted in two shapes. The old shape uses WC_* keys and is mapped by
 * hand through getDownloadLinkSettingsOldSyntax; the other is mapped by the Gson context straight
 * onto DownloadLinkSettingsConfig.
 */
package com.dorviza.webcenter.graph.json;

import com.dorviza.webcenter.document.DownloadLinkSettingsConfig;
import com.dorviza.webcenter.graph.data.ResolvedSecuritySettings;
import com.dorviza.webcenter.profile.defaults.ProfileDefault;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ResolvedSecuritySettingsAdapter implements JsonDeserializer<ResolvedSecuritySettings> {
    private static final String DOWNLOAD_LINK_SETTINGS = "linkSettings";
    private static final String PROFILE_DEFAULTS = "profDefault";
    private static final String APPROVAL_PASSWORD_REQUIRED = "approvalPasswordRequired";
    private static final String HAS_FORWARD_ACTION_LICENSE = "hasForwardActionLicense";

    @Override
    public ResolvedSecuritySettings deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        DownloadLinkSettingsConfig linkConfig;
        // linkSettings must be present and must be an object; a missing member gives null here,
        // and the chained call then throws NullPointerException.
        JsonObject linkConfigFromJson = json.getAsJsonObject().get(DOWNLOAD_LINK_SETTINGS).getAsJsonObject();

        // Only WC_DOWNLOAD_LINK_ALLOWED selects the old shape, so an object holding just other
        // WC_* keys goes to the context, and those keys are not mapped by hand.
        if (linkConfigFromJson.has("WC_DOWNLOAD_LINK_ALLOWED")) {
            linkConfig = getDownloadLinkSettingsOldSyntax(linkConfigFromJson);
        } else {
            linkConfig =
                context.deserialize(linkConfigFromJson, DownloadLinkSettingsConfig.class);
        }

        ProfileDefault profileDefaults =
            context.deserialize(json.getAsJsonObject().get(PROFILE_DEFAULTS), ProfileDefault.class);

        // Both members are required. getAsString also accepts a JSON boolean or number, so true
        // becomes the string "true".
        String approvalPasswordRequired = json.getAsJsonObject().get(APPROVAL_PASSWORD_REQUIRED).getAsString();
        boolean hasForwardActionLicense = json.getAsJsonObject().get(HAS_FORWARD_ACTION_LICENSE).getAsBoolean();

        return new ResolvedSecuritySettings(profileDefaults, linkConfig, approvalPasswordRequired,
            hasForwardActionLicense);
    }

    /**
     * Builds a {@link DownloadLinkSettingsConfig} from link settings written with the old WC_* keys.
     */
    private DownloadLinkSettingsConfig getDownloadLinkSettingsOldSyntax(JsonObject linkConfigFromJson) {
        // Keys missing from the object leave whatever the no-argument constructor set. The
        // duration is read with getAsLong, so a non-numeric string there throws
        // NumberFormatException.
        DownloadLinkSettingsConfig linkConfig = new DownloadLinkSettingsConfig();
        if (linkConfigFromJson.has("WC_DOWNLOAD_LINK_ALLOWED")) {
            linkConfig.setDownloadLinkPermission(linkConfigFromJson.get("WC_DOWNLOAD_LINK_ALLOWED").getAsString());
        }
        if (linkConfigFromJson.has("WC_DOWNLOAD_LINK_VALIDITY_DURATION")) {
            linkConfig.setValidityDuration(linkConfigFromJson.get("WC_DOWNLOAD_LINK_VALIDITY_DURATION").getAsLong());
        }
        if (linkConfigFromJson.has("WC_THUMBNAIL_LINK_ALLOWED")) {
            linkConfig.setThumbnailLinkAllowed(linkConfigFromJson.get("WC_THUMBNAIL_LINK_ALLOWED").getAsBoolean());
        }
        if (linkConfigFromJson.has("WC_EMAIL_LINK_ALLOWED")) {
            linkConfig.setEmailLinkAllowed(linkConfigFromJson.get("WC_EMAIL_LINK_ALLOWED").getAsBoolean());
        }
        if (linkConfigFromJson.has("WC_PERSPECTIVE_LINK_ALLOWED")) {
            linkConfig
                    .setPerspectiveLinkAllowed(linkConfigFromJson.get("WC_PERSPECTIVE_LINK_ALLOWED").getAsBoolean());
        }

        return linkConfig;
    }
}
