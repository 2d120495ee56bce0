/*
 * Parses space-separated OAuth scope strings and reads single claims from a JWT payload without
 * any signature check. Claim values come back as Optional, and blank values come back empty.
 */
package com.dorviza.webcenter.oauth;

import com.dorviza.webcenter.functional.StringPredicates;
import com.dorviza.webcenter.gson.GSONProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public class OAuthUtil {


    /**
     * Splits on runs of whitespace, so "read  write" gives [read, write], but leading whitespace
     * gives an empty first element. The list is fixed-size, and null input throws
     * NullPointerException.
     */
    public static List<String> parseScopes(String scope) {
        return Arrays.asList(scope.split("\\s+"));
    }

    /**
     * Null or blank requestedScopes returns false without splitting.
     */
    public static boolean hasScope(String requestedScopes, String scope) {
        if (StringUtils.isNotBlank(requestedScopes)) {
            return parseScopes(requestedScopes).stream().anyMatch(p -> p.equals(scope));
        }
        return false;
    }


    /**
     * Reads a claim from the JWT payload segment without checking the signature. A token with no
     * dot throws ArrayIndexOutOfBoundsException.
     */
    public static Optional<String> claimFromToken(String token, String claimKey) {
        String body = token.split("\\.")[1];
        // Uses the URL-safe Base64 alphabet, as JWT segments do, and decodes the payload as UTF-8
        // JSON.
        JsonObject oJSON = GSONProvider.gson.fromJson((new String(Base64.getUrlDecoder().decode(body), StandardCharsets.UTF_8)), JsonObject.class);
        if (oJSON.has(claimKey)) {
            JsonElement claimsElement = oJSON.get(claimKey);
            if (claimsElement.isJsonArray()) {
                JsonArray array = claimsElement.getAsJsonArray();
                // A one-element array is unwrapped; arrays of other sizes reach getAsString below,
                // which Gson rejects with IllegalStateException.
                if (array.size() == 1) {
                    return Optional.of(array.get(0).getAsString()).filter(StringPredicates.NotBlank);
                }
            }
            return Optional.of(claimsElement.getAsString()).filter(StringPredicates.NotBlank);
        }
        return Optional.empty();
    }




}
