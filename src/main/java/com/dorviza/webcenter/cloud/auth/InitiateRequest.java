package com.dorviza.webcenter.cloud.auth;

import com.dorviza.webcenter.oauth.ClientRegistration;
import com.google.gson.annotations.SerializedName;

/**
 * Third-party initiated login: builds the redirect to the client's initiate endpoint plus a JSON
 * description of it.
 */
public class InitiateRequest {

    /**
     * Part of the initiate redirect there's a json response. This class defines this
     *
     * targetURI   : The URI string that identifies the target of the third party initiated login.
     * loginHint   : Whether the user was passed as login hint.
     * url         : A non standard field added to allow front end developers to easily jump to the next page
     */
    public class InitiateResponse {
        /**
         * Serialized names follow the login-initiation parameter names; url keeps its Java field
         * name.
         */
        @SerializedName("target_link_uri")
        private final String targetURI;
        @SerializedName("login_hint")
        private final boolean loginHint;
        private String url;

        public InitiateResponse(String targetURI, boolean loginHint, String url) {
            this.targetURI = targetURI;
            this.loginHint = loginHint;
            this.url = url;
        }

    }

    private final ClientRegistration client;
    private final String userID;
    private final String targetURI;
    private final boolean loginHint;

    public InitiateRequest(ClientRegistration client, String userID, String targetURI, boolean loginHint) {
        this.client = client;
        this.userID = userID;
        this.targetURI = targetURI;
        this.loginHint = loginHint;
    }

    public String getURL() {
        URLBuilder urlBuilder = new URLBuilder(client.getEndpoints().getInitiate());
        urlBuilder.addParam("iss", client.getConfig().getEndpoint());
        urlBuilder.addParam("target_link_uri", targetURI);
        // The user ID is sent only when the login hint is requested.
        if(loginHint){
            urlBuilder.addParam("login_hint", userID);
        }
        return urlBuilder.get();
    }

    public InitiateResponse getResponse() {

        // Inner, non-static class, so each response holds a reference to this request.
        return new InitiateResponse(targetURI, loginHint, getURL());
    }
}
