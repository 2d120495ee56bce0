/*
 * Models a configured external HTTP API (name, base URL, authentication method, description,
 * timeout and a list of configurations) as a BaseObject whose change-checking setters flag it
 * modified. createBuilder turns it into a RequestDBBuilder and picks default headers or query
 * parameters from the authentication method, and build then produces the ExternalAPICallRequestDB.
 * toExternalAPICallRequestDB does both steps in one call, while toCensoredExternalAPI converts
 * every configuration through its censored form for a DTO.
 */
package com.dorviza.webcenter.src.externalapi;

import com.dorviza.webcenter.src.externalapi.data.AuthenticationType;
import com.dorviza.webcenter.src.externalapi.data.ExternalAPICallRequestDB;
import com.dorviza.webcenter.src.externalapi.dto.CensoredExternalAPI;
import com.dorviza.webcenter.src.externalapi.dto.CensoredExternalAPIConfigurationDto;
import com.dorviza.webcenter.src.root.BaseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class ExternalAPI extends BaseObject {
    private static final long serialVersionUID = 1L;

    private String name;
    private String baseUrl;
    private String authenticationMethod;
    private String description;
    /**
     * Starts as an empty mutable list. The full constructors and setConfigurations store the
     * caller's list itself, so addConfiguration writes into that list and throws if it is null or
     * unmodifiable.
     */
    private List<ExternalAPIConfiguration> configurations = new ArrayList<>();
    private int timeout;

    public ExternalAPI() {
    }

    /**
     * Sets the inherited _ObjectId, which the constructor below leaves untouched.
     */
    public ExternalAPI(String _ObjectId, String name, String baseUrl, String authenticationMethod, String description, List<ExternalAPIConfiguration> configurations, int timeout) {
        this._ObjectId = _ObjectId;
        this.name = name;
        this.baseUrl = baseUrl;
        this.authenticationMethod = authenticationMethod;
        this.description = description;
        this.configurations = configurations;
        this.timeout = timeout;
    }

    public ExternalAPI(String name, String baseUrl, String authenticationMethod, String description, List<ExternalAPIConfiguration> configurations, int timeout) {
        this.name = name;
        this.baseUrl = baseUrl;
        this.authenticationMethod = authenticationMethod;
        this.description = description;
        this.configurations = configurations;
        this.timeout= timeout;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        // Flags modification only on a real change; Objects.equals treats two nulls as equal, so
        // setting null over null flags nothing.
        if (!Objects.equals(this.description, description)) {
            this.description = description;
            setModified(true);
        }
    }

    public void setName(String name) {
        if (!Objects.equals(this.name, name)) {
            this.name = name;
            setModified(true);
        }
    }

    public String getName() {
        return name;
    }

    public void setBaseUrl(String url) {
        if (!Objects.equals(baseUrl, url)) {
            baseUrl = url;
            setModified(true);
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getAuthenticationMethod() {
        return authenticationMethod;
    }

    public void setAuthenticationMethod(String method) {
        if (!Objects.equals(authenticationMethod, method)) {
            authenticationMethod = method;
            setModified(true);
        }
    }

    /**
     * Unlike the scalar setters, replacing or adding configurations never calls setModified.
     */
    public void setConfigurations(List<ExternalAPIConfiguration> configurations) {
        this.configurations = configurations;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        if (this.timeout != timeout) {
            this.timeout = timeout;
            setModified(true);
        }
    }

    public List<ExternalAPIConfiguration> getConfigurations() {
        return configurations;
    }

    public void addConfiguration(ExternalAPIConfiguration config) {
        configurations.add(config);
    }

    public ExternalAPICallRequestDB toExternalAPICallRequestDB() {
        return createBuilder().build();
    }

    /**
     * Configurations are converted in list order; the id, name, base URL, method, description and
     * timeout pass through unchanged.
     */
    public CensoredExternalAPI toCensoredExternalAPI() {
        List<CensoredExternalAPIConfigurationDto> list = configurations.stream()
                .map(ExternalAPIConfiguration::toCensoredExternalAPIConfiguration)
                .collect(Collectors.toList());
        return new CensoredExternalAPI(_ObjectId, name, baseUrl, authenticationMethod, description, list, timeout);
    }

    /**
     * Returns a builder, not a finished request, so callers can still add headers, query
     * parameters or another base URL before build.
     */
    public RequestDBBuilder createBuilder() {
        RequestDBBuilder builder = new RequestDBBuilder();
        builder.timeout = timeout;
        builder.name = name;
        builder.uuid = _ObjectId;
        builder.baseUrl = baseUrl;
        // Matches the stored method case-insensitively, so "bearer_token" gives BEARER_TOKEN. A
        // null method throws NullPointerException and a name with no matching constant throws
        // IllegalArgumentException, so no builder is returned.
        builder.authenticationMethod = AuthenticationType.valueOf(authenticationMethod.toUpperCase());
        // Only TOKEN and BEARER_TOKEN add defaults; any other method yields a builder with empty
        // header and query maps.
        switch (builder.authenticationMethod) {
            case TOKEN:
                // Each configuration goes to headers or query parameters by its type, and any
                // other type is logged and skipped. Both targets are maps, so a later
                // configuration with the same name replaces an earlier one.
                getConfigurations().forEach(config -> {
                    switch (config.getType()) {
                        case HEADER:
                            builder.withHeader(config.getName(), config.getValue());
                            break;
                        case QUERY:
                            builder.withQueryParam(config.getName(), config.getValue());
                            break;
                        default:
                            Logger.getLogger(ExternalAPI.class.getName()).warning("Configuration for TOKEN based authentication of unknown type " + config.getType());
                            break;
                    }
                });
                break;
            case BEARER_TOKEN:
                // Every configuration becomes a header whatever its type, with the value prefixed:
                // name Authorization and value abc give the header Authorization: Bearer abc.
                getConfigurations().forEach(config -> builder.withHeader(config.getName(), "Bearer "+config.getValue()));
                break;
        }
        return builder;
    }

    public static class RequestDBBuilder {
        private String uuid;
        private String name;
        private String baseUrl;
        private AuthenticationType authenticationMethod;
        private Map<String, String> defaultQueryParams = new HashMap<>();
        private Map<String, String> defaultHeaders = new HashMap<>();
        private int timeout;

        /**
         * Private, so builders come only from createBuilder, which fills the fields directly.
         */
        private RequestDBBuilder() {

        }

        public RequestDBBuilder withBaseURL(String baseURL) {
            this.baseUrl = baseURL;
            return this;
        }

        public RequestDBBuilder withHeader(String key, String value) {
            defaultHeaders.put(key, value);
            return this;
        }

        public RequestDBBuilder withQueryParam(String key, String value) {
            defaultQueryParams.put(key, value);
            return this;
        }

        /**
         * Each call creates a new ExternalAPICallRequestDB from the builder's current values.
         */
        public ExternalAPICallRequestDB build() {
            return new ExternalAPICallRequestDB(uuid, name, baseUrl, authenticationMethod, defaultQueryParams, defaultHeaders, timeout);
        }
    }

}
