/*
 * Names the parameters, claims and scopes of OAuth 2.0 and OpenID Connect, so the same literal is
 * used wherever requests are built or tokens are read, plus a host fragment that
 * ClientRegistration uses.
 */
package com.dorviza.webcenter.oauth;

public class OAuthConstants {

    /**
     * Parameter names used in token endpoint requests and responses.
     */
    public static final String CLIENT_ID = "client_id";
    public static final String CLIENT_SECRET = "client_secret";
    public static final String GRANT_TYPE = "grant_type";
    public static final String AUTHORIZATION_CODE = "authorization_code";
    public static final String CODE = "code";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String EXPIRES_IN = "expires_in";
    public static final String TOKEN_TYPE = "token_type";
    /**
     * The token_type value, capitalized as it appears in token responses.
     */
    public static final String TOKEN_TYPE_BEARER = "Bearer";
    /**
     * Parameters of the authorization and login-initiation requests.
     */
    public static final String REDIRECT_URI = "redirect_uri";
    public static final String TARGET_LINK_URI = "target_link_uri";
    public static final String LOGIN_HINT = "login_hint";
    public static final String NONCE = "nonce";
    /**
     * Scope values; requested scopes are matched exactly and case-sensitively by
     * OAuthUtil.hasScope.
     */
    public static final String OPEN_ID = "openid";
    public static final String PROFILE = "profile";
    /**
     * Standard OpenID Connect profile claim names.
     */
    public static final String NAME = "name";
    public static final String GIVEN_NAME = "given_name";
    public static final String FAMILY_NAME = "family_name";
    public static final String PICTURE = "picture";
    public static final String EMAIL = "email";
    public static final String FUSION = "https://claims.esko.cloud/fusion";
    public static final String ID_TOKEN = "id_token";
    public static final String SCOPE = "scope";
    public static final String RESPONSE_TYPE = "response_type";
    public static final String GROUPS = "groups";
    public static final String ERROR = "error";
    public static final String STATE = "state";
    public static final String USER = "user";
    public static final String AUTHORIZATION = "authorization";

    /**
     * Expiry amounts; the unit is not fixed here and depends on the caller.
     */
    public static final long TOKEN_EXPIRE_THIRTY = 30;
    public static final long TOKEN_EXPIRE_FIVE = 5;

    /**
     * ClientRegistration.getTargetURL replaces this text in the register host with a service name.
     */
    public static final String TOKEN_API = "token-api";
}
