/*
 * Holds an external API's stored call defaults: base URL, authentication method, default query
 * parameters and headers, and a timeout. The three constructors differ only in which maps the
 * caller supplies. Any map left out starts as an empty HashMap, so the getters return a null map
 * only if a caller passes null in.
 */
package com.dorviza.webcenter.src.externalapi.data;

import java.util.HashMap;
import java.util.Map;

public class ExternalAPICallRequestDB
{

	private final String uuid;
	private final String name;
	private final String baseUrl;
	private final AuthenticationType authenticationMethod;
	private final Map<String, String> defaultQueryParams;
	private final Map<String, String> defaultHeaders;
	private final String defaultBody;
	private final int timeout;

	/**
	 * Both maps start empty and mutable, so a caller can fill them through getDefaultHeaders and
	 * getDefaultQueryParams after construction.
	 */
	public ExternalAPICallRequestDB(String uuid, String name, String baseUrl, AuthenticationType authenticationMethod, int timeout)
	{
		this.uuid = uuid;
		this.name = name;
		this.baseUrl = baseUrl;
		this.authenticationMethod = authenticationMethod;
		this.defaultHeaders = new HashMap<>();
		// No constructor accepts a body, so defaultBody is null in every instance and
		// getDefaultBody always returns null.
		this.defaultBody = null;
		this.defaultQueryParams = new HashMap<>();
		this.timeout = timeout;
	}

	public ExternalAPICallRequestDB(String uuid, String name, String baseUrl, AuthenticationType authenticationMethod,
			Map<String, String> defaultQueryParams, int timeout)
	{
		this.uuid = uuid;
		this.name = name;
		this.baseUrl = baseUrl;
		this.authenticationMethod = authenticationMethod;
		this.defaultHeaders = new HashMap<>();
		this.defaultBody = null;
		// The caller's map is stored as given, not copied, so later changes to it show through the
		// getter.
		this.defaultQueryParams = defaultQueryParams;
		this.timeout = timeout;
	}

	public ExternalAPICallRequestDB(String uuid, String name, String baseUrl, AuthenticationType authenticationMethod,
			Map<String, String> defaultQueryParams, Map<String, String> defaultHeaders, int timeout)
	{
		this.uuid = uuid;
		this.name = name;
		this.baseUrl = baseUrl;
		this.authenticationMethod = authenticationMethod;
		this.defaultHeaders = defaultHeaders;
		this.defaultBody = null;
		this.defaultQueryParams = defaultQueryParams;
		this.timeout = timeout;
	}

	public String getUuid()
	{
		return uuid;
	}

	public String getName()
	{
		return name;
	}

	public String getBaseUrl()
	{
		return baseUrl;
	}

	public Map<String, String> getDefaultQueryParams()
	{
		return this.defaultQueryParams;
	}

	public AuthenticationType getAuthenticationMethod()
	{
		return authenticationMethod;
	}

	public Map<String, String> getDefaultHeaders()
	{
		return defaultHeaders;
	}

	public String getDefaultBody()
	{
		return defaultBody;
	}

	public int getTimeout()
	{
		return this.timeout;
	}
	
}
