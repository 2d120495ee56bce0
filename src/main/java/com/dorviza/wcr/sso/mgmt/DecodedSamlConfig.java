/*
 * Models a JSON envelope holding a Base64 payload and its signature. fromBytes parses raw bytes
 * with the shared Gson instance, and getPayloadAsBytes turns the payload back into bytes for the
 * signature check.
 */
package com.dorviza.wcr.sso.mgmt;

import com.dorviza.webcenter.gson.GSONProvider;
import com.google.gson.annotations.SerializedName;

import java.util.Base64;

public class DecodedSamlConfig {

    @SerializedName("payload")
    private String base64EncodedPayload;
    @SerializedName("signature")
    private String signature;

    public static DecodedSamlConfig fromBytes(byte[] bytes) {
        // The platform default charset turns the bytes into text, so non-ASCII JSON may read
        // differently on other hosts.
        String readableJson = new String(bytes);
        return GSONProvider.gson.fromJson(readableJson, DecodedSamlConfig.class);
    }

    public String getSignature() {
        return signature;
    }

    public byte[] getPayloadAsBytes() throws IllegalArgumentException {
        return Base64.getDecoder().decode(base64EncodedPayload);
    }

}
