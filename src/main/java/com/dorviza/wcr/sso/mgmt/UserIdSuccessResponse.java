/*
 * Immutable SSO response holding a user ID and an optional wanted URL; the one-argument
 * constructor leaves urlwanted null.
 */
package com.dorviza.wcr.sso.mgmt;

import com.dorviza.wcr.ssoapi.plugapi.SSOResponse;

public final class UserIdSuccessResponse implements SSOResponse {

    public final String userID;
    public final String urlwanted;

    public UserIdSuccessResponse(String userID) {
        this(userID, null);
    }

    public UserIdSuccessResponse(String userID, String urlwanted) {
        this.userID = userID;
        this.urlwanted = urlwanted;
    }
}
