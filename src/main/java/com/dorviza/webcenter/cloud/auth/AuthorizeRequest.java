package com.dorviza.webcenter.cloud.auth;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.oauth.ClientRegistration;
import com.dorviza.webcenter.oauth.OAuthUtil;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import io.jsonwebtoken.JwtBuilder;
import io.jsonwebtoken.Jwts;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Objects;

/**
 * An authorize request of a user for a registered client.
 * It is validated on construction and produces the login redirect carrying the authorization code.
 */
public class AuthorizeRequest {

    // The registered client
    private final ClientRegistration client;

    // The WebCenter user
    private final String userID;

    //The client id passed in by the auth provider, this must match client.getConfig().getClientId()
    private final String clientID;

    // A String that represents the type of response the client expects, must be "code".
    private final String responseType;

    // The requested scope, added to the token
    private final String scope;

    // The uri to redirect the user to after login
    private final String redirectURI;

    // The state, passed back on the redirect
    private final String state;

    // The nonce used to prevent replay attacks, only used in OpenID connect, if set it is added to the token
    private final String nonce;

    protected AuthorizeRequest(ClientRegistration client, String userID, String clientID, String responseType, String scope, String redirectURI, String state, String nonce) {
        this.client = client;
        this.userID = userID;
        this.clientID = clientID;
        this.responseType = responseType;
        this.scope = scope;
        // An empty or absent redirect URI falls back to the client's login endpoint, which
        // validate() requires anyway.
        this.redirectURI = StringUtils.checkForValue(redirectURI) ? redirectURI : client.getEndpoints().getLogin();
        this.state = state;
        this.nonce = nonce;

        // Runs last so that every field, including the defaulted redirect URI, is set before
        // checking; an invalid request never finishes construction.
        validate();
    }

    protected void validate() {
        // Only the registered login endpoint is accepted as a redirect target, so codes cannot be
        // sent elsewhere.
        if (!Objects.equals(client.getEndpoints().getLogin(), redirectURI)) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, String.format("Expected redirect uri %s but got %s", client.getEndpoints().getLogin(), redirectURI));
        }

        if (!client.getConfig().getClientId().equals(clientID)) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, String.format("Expected client id %s but got %s", client.getConfig().getClientId(), clientID));
        }

        if (!StringUtils.equals(responseType, "code")) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, String.format("Expected Response Type %s but got %s", "code", responseType));
        }
        if(!IdGenerator.isIDFormat(userID)) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, String.format("Expected valid userID but got %s", userID));
        }
    }

    /**
     * The authorization code is a signed JWT valid for five minutes, bound to the user (subject),
     * the client (audience) and the redirect URI.
     */
    private String getJWT() {
        JwtBuilder builder = Jwts.builder()
            .issuer(client.getConfig().getEndpoint())
            .issuedAt(Date.from(Instant.now()))
            .expiration(Date.from(Instant.now().plus(5, ChronoUnit.MINUTES)))
            .subject(userID)
            .audience().add(clientID)
            .and()
            .claim("token_type", "authorization_code")
            .claim("scope", scope)
            .claim("redirect_uri", redirectURI)
            .signWith(client.getSecretKey());

        //Optionally add nonce.
        if (StringUtils.checkForValue(nonce) && OAuthUtil.hasScope(scope, "openid")) {
            // The nonce is added only when it is non-empty and the scope includes openid.
            builder.claim("nonce", nonce);
        }

        return builder.compact();
    }

    public String getLoginRedirectURL() {
        URLBuilder builder = new URLBuilder(this.redirectURI);
        if (state != null) {
            builder.addParam("state", state);
        }
        builder.addParam("code", getJWT());
        return org.apache.commons.lang3.StringUtils.replaceEach(builder.get(), new String[]{"\n", "\\n", "\r", "\\r", "%0d", "%0D", "%0a", "%0A", "\u0015"}, new String[]{"", "", "", "", "", "", "", "", ""});
    }

    /**
     * If something goes wrong while processing an authorize request the user needs to be taken somewhere,
     * the redirect uri is a valid place.
     *
     * @return a url that can be called to redirect the user.
     */
    public String errorURL() {
        return this.redirectURI;
    }

}
