/*
 * Mutable per-request holder for a bearer token and its token type, a cloud call ID and elevated
 * permission flags. The getters wrap each field in Optional, so anything never set reads as empty
 * rather than null.
 */
package com.dorviza.webcenter.oauth;

import com.dorviza.util.BitFlag;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.enums.JwtTokenType;

import java.util.Optional;

public class AcoPermissionContext {
    private String bearerToken;
    private String cloudCallID;
    private JwtTokenType tokenType;
    private BitFlag elevatedPermissions;


    public Optional<String> getBearerToken() {
        return Optional.ofNullable(this.bearerToken);
    }

    public Optional<String> getCloudCallID() {
        return Optional.ofNullable(this.cloudCallID);
    }

    public Optional<JwtTokenType> getTokenType() {
        return Optional.ofNullable(this.tokenType);
    }

    public Optional<BitFlag> getElevatedPermissions() {
        return Optional.ofNullable(this.elevatedPermissions);
    }

    /**
     * Sets the token and its type together. A token failing StringUtils.checkForValue throws
     * IllegalArgumentException and keeps the previous pair; the type itself is not checked.
     */
    public void setBearerToken(JwtTokenType tokenType, String bearerToken) {
        if (!StringUtils.checkForValue(bearerToken)) {
                throw new IllegalArgumentException();
            } else {
                this.bearerToken = bearerToken;
                this.tokenType = tokenType;
            }
    }

    public void setElevatedPermissions(BitFlag permissions) {
        this.elevatedPermissions = permissions;
    }


    /**
     * Unlike setBearerToken, a value failing checkForValue is not rejected but clears the field to
     * null.
     */
    public void setCloudCallID(String ccid) {
        this.cloudCallID = StringUtils.checkForValue(ccid) ? ccid: null;
    }
}
