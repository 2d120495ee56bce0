/*
 * Describes an OAuth client registration. Jackson writes only config and endpoints; the cloud
 * token, register URL, secret key, connection IDs, repo ID and primary IDs are all excluded by
 * JsonIgnore. Every new instance gets a random HMAC-SHA256 key, and Config(url) generates a client
 * ID, a secret and an endpoint suffix, all through randomKey. getTargetURL builds a service URL
 * from registerURL by swapping the token-api part of its host for a service name. isPrimary stays
 * true while at least one connection ID is registered as primary.
 */
package com.dorviza.webcenter.oauth;

import com.dorviza.util.StringUtils;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import javax.annotation.Nullable;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * Unknown JSON properties are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClientRegistration implements Serializable {
    /**
     * These lengths count the characters of the generated random strings.
     */
    private static final int CLIENT_ID_LEN = 24;
    private static final int SECRET_LEN = 96;
    private static final int ENDPOINT_RND_LEN = 16;

    private static final long serialVersionUID = -7429100798665918943L;

    private Config config;
    private Endpoints endpoints;
    @JsonIgnore
    private String cloudToken;
    @JsonIgnore
    private String registerURL;

    @JsonIgnore
    private SecretKey secretKey;
    /**
     * A ConcurrentSkipListSet is sorted, allows concurrent access and rejects null elements;
     * setConnectionIds swaps in whatever set the caller passes, so those guarantees then depend on
     * that set.
     */
    @JsonIgnore
    private Set<String> connectionIds = new ConcurrentSkipListSet<>();
    @Nullable
    @JsonIgnore
    private String repoId;
    @JsonIgnore
    private Set<String> primaryConnectionIds = new ConcurrentSkipListSet<>();


    public ClientRegistration() {
        // The key is the UTF-8 bytes of a 96-character alphanumeric string. Jackson goes through
        // this constructor and so gets a fresh key, while Java deserialization skips it and
        // restores the stored key, because the field is not transient.
        this.secretKey = new SecretKeySpec(randomKey(SECRET_LEN).getBytes(StandardCharsets.UTF_8), "HmacSHA256");
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public Endpoints getEndpoints() {
        return endpoints;
    }

    public void setEndpoints(Endpoints endpoints) {
        this.endpoints = endpoints;
    }

    public String getCloudToken() {
        return cloudToken;
    }

    public void setCloudToken(String cloudToken) {
        this.cloudToken = cloudToken;
    }

    public String getRegisterURL() {
        return this.registerURL;
    }

    public void setRegisterURL(String registerURL) {
        this.registerURL = registerURL;
    }

    public Set<String> getConnectionIds() {
        return this.connectionIds;
    }

    public void setConnectionIds(Set<String> connectionIDs) {
        this.connectionIds = connectionIDs;
    }

    public SecretKey getSecretKey() {
        return this.secretKey;
    }


    public Optional<String> getRepoId() {
        return Optional.ofNullable(this.repoId);
    }

    /**
     * Adding the same ID twice keeps one entry, so a single removePrimary call clears it; a null
     * ID throws NullPointerException from the set.
     */
    public boolean isPrimary() {
        return !primaryConnectionIds.isEmpty(); }
    public void addPrimary(String damConnectionId) { this.primaryConnectionIds.add(damConnectionId);}
    public void removePrimary(String damConnectionId) { this.primaryConnectionIds.remove(damConnectionId); }

    /**
     * Values failing checkForValue are stored as null, so getRepoId then returns an empty
     * Optional.
     */
    public void setRepoId(@Nullable String repoId) {
        if(!StringUtils.checkForValue(repoId)) {
            this.repoId = null;
        }
        else {
            this.repoId = repoId;
        }
    }

    /**
     * NON_NULL omits null fields from JSON, so an unset scope or prefixOAuthPRPL is not written.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static final class Config implements Serializable {
        private static final long serialVersionUID = 1742436750800849876L;
        @JsonProperty("client_id")
        private String clientId;
        @JsonProperty("client_secret")
        private String clientSecret;
        private String endpoint;
        private String scope;

        /**
         * The JSON name differs from the Java field name, so renaming the field does not change
         * the wire format.
         */
        @JsonProperty("prefix-oauthprpl")
        private Boolean prefixOAuthPRPL;

        public Config() {
        }

        /**
         * The endpoint becomes url plus "/" plus 16 random characters, so a url that already ends
         * in a slash gives a double slash. Scope and prefixOAuthPRPL stay null.
         */
        public Config(String url) {
            this.clientId = ClientRegistration.randomKey(CLIENT_ID_LEN);
            this.clientSecret = ClientRegistration.randomKey(SECRET_LEN);
            this.endpoint = url + '/' + ClientRegistration.randomKey(ENDPOINT_RND_LEN);
        }

        public String getClientId() {
            return this.clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public String getClientSecret() {
            return this.clientSecret;
        }

        public void setClientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
        }

        public String getEndpoint() {
            return this.endpoint;
        }

        public void setEndpoint(String endpoint) {
            this.endpoint = endpoint;
        }

        public String getScope() {
            return this.scope;
        }

        public void setScope(String scope) {
            this.scope = scope;
        }


        public Boolean getPrefixOAuthPRPL() {
            return this.prefixOAuthPRPL;

        }

        public void setPrefixOAuthPRPL(Boolean prefixOAuth) {
            this.prefixOAuthPRPL = prefixOAuth;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static final class Endpoints implements Serializable {
        private static final long serialVersionUID = 818473078224116418L;
        private String initiate;
        private String login;

        public String getInitiate() { return this.initiate; }
        public void setInitiate(String initiate) { this.initiate = initiate; }

        public String getLogin() {
            return this.login;
        }

        public void setLogin(String login) {
            this.login = login;
        }

    }


    /**
     * Falls back to the default SecureRandom when no strong algorithm is available. A new source
     * is obtained on every call, and only letters and digits are produced.
     */
    private static String randomKey(int length) {
        SecureRandom random;
        try {
            random = SecureRandom.getInstanceStrong();
        } catch (NoSuchAlgorithmException e) {
            // fall back to the default secure random source
            random = new SecureRandom();
        }
        return RandomStringUtils.random(length, 0, 0, true, true, null, random);
    }

    public String getTargetURL(String servicename, @Nullable String path) {
        try {
            StringBuilder url = new StringBuilder();
            URL baseURL = new URL(this.getRegisterURL());
            url.append(baseURL.getProtocol()).append("://");
            url.append(baseURL.getHost().replace(OAuthConstants.TOKEN_API, servicename));
            int port = baseURL.getPort();
            if (port != -1 && port != 80 && port != 443) {
                url.append(":").append(port);
            }

            if (StringUtils.checkForValue(path)) {
                url.append(path);
            }
            return url.toString();
        } catch (MalformedURLException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
        }
    }

}
