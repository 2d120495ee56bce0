/*
 * Serializable carrier pairing a token with the caller that presented it, both fixed by the
 * constructor. The host URL, token type and elevated-permission flags are set afterwards and stay
 * null until set. Unlike AcoPermissionContext, the getters return raw values, not Optional.
 */
package com.dorviza.webcenter.oauth;

import com.dorviza.util.BitFlag;
import com.dorviza.webcenter.enums.JwtTokenType;

import java.io.Serializable;

public class TokenInfo implements Serializable {

    private static final long serialVersionUID = -4943374652182277262L;

    private String token;
    private String caller;
    private String hostURL;
    private JwtTokenType tokenType;
    /**
     * Java serialization fails with NotSerializableException if this holds a BitFlag whose runtime
     * class is not Serializable.
     */
    private BitFlag requestElevatedPermissions;

    /**
     * Token and caller have no setters and no null checks.
     */
    public TokenInfo(String token, String caller) {
        this.token = token;
        this.caller = caller;
    }

    public String getToken() {
        return this.token;
    }

    public String getCaller() {
        return this.caller;
    }

    public String getHostURL() {
        return this.hostURL;
    }

    public void setHostURL(String hostURL) {
        this.hostURL = hostURL;
    }

    public void setTokenType(JwtTokenType tokenType) {
        this.tokenType = tokenType;
    }
    public JwtTokenType getTokenType() {
        return this.tokenType;
    }

    public void setRequestElevatedPermissions(BitFlag permissionOverrides) {
        this.requestElevatedPermissions = permissionOverrides;
    }

    public BitFlag getRequestElevatedPermissions() {
        return this.requestElevatedPermissions;
    }
}
