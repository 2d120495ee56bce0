/*
 * Describes one scripted HTTP call against an external API: a sub-URL, the method, query
 * parameters with list values, headers, an optional body and an optional timeout override.
 * Constructors set every field once; the shorter ones fill in empty maps, a NONE body type and a
 * null timeout. validateInput throws IllegalArgumentException on the first rule broken.
 * toLogString renders a readable multi-line summary of the call.
 */
package com.dorviza.webcenter.src.externalapi.data;

import com.amazonaws.HttpMethod;
import com.dorviza.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExternalAPICallRequestScript implements Serializable
{
	/**
	 * Fixed id for Java serialization of this class; changing it makes previously serialized
	 * instances unreadable.
	 */
	private static final long serialVersionUID = -2292694408657569640L;

	private final String name;
	private final String subUrl;
	private final HttpMethod httpMethod;

	private final Map<String, List<String>> queryParameters;
	private final Map<String, String> headers;

	private final RequestBodyType requestBodyType;
	private final String requestBodyAsString;
	private final Map<String, String> requestBodyAsFormData;
	/**
	 * Boxed so null can mean no timeout was given; validateInput then skips the range check.
	 */
	private final Integer timeout;

	/**
	 * The only constructor that leaves name null.
	 */
	public ExternalAPICallRequestScript(String subUrl, HttpMethod httpMethod)
	{
		super();
		this.name = null;
		this.subUrl = subUrl;
		this.httpMethod = httpMethod;
		this.queryParameters = new HashMap<>();
		this.headers = new HashMap<>();
		this.requestBodyType = RequestBodyType.NONE;
		this.requestBodyAsString = null;
		this.requestBodyAsFormData = new HashMap<>();
		this.timeout = null;
	}

	public ExternalAPICallRequestScript(String name, String subUrl, HttpMethod httpMethod)
	{
		super();
		this.name = name;
		this.subUrl = subUrl;
		this.httpMethod = httpMethod;
		this.queryParameters = new HashMap<>();
		this.headers = new HashMap<>();
		this.requestBodyType = RequestBodyType.NONE;
		this.requestBodyAsString = null;
		this.requestBodyAsFormData = new HashMap<>();
		this.timeout = null;
	}

	public ExternalAPICallRequestScript(String name, String subUrl, HttpMethod httpMethod, Map<String, List<String>> queryParameters)
	{
		super();
		this.name = name;
		this.subUrl = subUrl;
		this.httpMethod = httpMethod;
		this.queryParameters = queryParameters;
		this.headers = new HashMap<>();
		this.requestBodyType = RequestBodyType.NONE;
		this.requestBodyAsString = null;
		this.requestBodyAsFormData = new HashMap<>();
		this.timeout = null;
	}

	public ExternalAPICallRequestScript(String name, String subUrl, HttpMethod httpMethod, Map<String, List<String>> queryParameters,
			Map<String, String> headers)
	{
		super();
		this.name = name;
		this.subUrl = subUrl;
		this.httpMethod = httpMethod;
		this.queryParameters = queryParameters;
		this.headers = headers;
		this.requestBodyType = RequestBodyType.NONE;
		this.requestBodyAsString = null;
		this.requestBodyAsFormData = new HashMap<>();
		this.timeout = null;
	}

	/**
	 * Sets requestBodyAsFormData to null rather than an empty map, so a FORM body type given here
	 * fails validateInput with the form-data message.
	 */
	public ExternalAPICallRequestScript(String name, String subUrl, HttpMethod httpMethod, Map<String, List<String>> queryParameters,
			Map<String, String> headers, RequestBodyType requestBodyType, String bodyAsString)
	{
		super();
		this.name = name;
		this.subUrl = subUrl;
		this.httpMethod = httpMethod;
		this.queryParameters = queryParameters;
		this.headers = headers;

		this.requestBodyType = requestBodyType;

		this.requestBodyAsString = bodyAsString;
		this.requestBodyAsFormData = null;
		this.timeout = null;
	}

	public ExternalAPICallRequestScript(String name, String subUrl, HttpMethod httpMethod, Map<String, List<String>> queryParameters,
			Map<String, String> headers, RequestBodyType requestBodyType, String bodyAsString, Map<String, String> bodyAsFormData)
	{
		super();
		this.name = name;
		this.subUrl = subUrl;
		this.httpMethod = httpMethod;
		this.queryParameters = queryParameters;
		this.headers = headers;

		this.requestBodyType = requestBodyType;

		this.requestBodyAsString = bodyAsString;
		this.requestBodyAsFormData = bodyAsFormData;
		this.timeout = null;
	}

	/**
	 * The only constructor that sets a timeout; every other one leaves it null.
	 */
	public ExternalAPICallRequestScript(String name, String subUrl, HttpMethod httpMethod, Map<String, List<String>> queryParameters,
			Map<String, String> headers, RequestBodyType requestBodyType, String bodyAsString, Map<String, String> bodyAsFormData, Integer timeout)
	{
		super();
		this.name = name;
		this.subUrl = subUrl;
		this.httpMethod = httpMethod;
		this.queryParameters = queryParameters;
		this.headers = headers;

		this.requestBodyType = requestBodyType;

		this.requestBodyAsString = bodyAsString;
		this.requestBodyAsFormData = bodyAsFormData;
		this.timeout = timeout;
	}

	public String getSubUrl()
	{
		return subUrl;
	}

	public String getName()
	{
		return name;
	}

	public HttpMethod getHttpMethod()
	{
		return httpMethod;
	}

	public Map<String, List<String>> getQueryParameters()
	{
		return queryParameters;
	}

	public Map<String, String> getHeaders()
	{
		return headers;
	}

	public RequestBodyType getRequestBodyType()
	{
		return requestBodyType;
	}

	public String getRequestBodyAsString()
	{
		return requestBodyAsString;
	}

	public Map<String, String> getRequestBodyAsFormData()
	{
		return requestBodyAsFormData;
	}

	public Integer getTimeout()
	{
		return timeout;
	}

	/**
	 * Checks run in a fixed order and the first failure wins: name, method, body type against body
	 * fields, the HEAD ban, timeout range, then query values. For example, a HEAD request with
	 * type JSON and no body string reports the missing body, not the HEAD ban.
	 */
	public void validateInput()
	{
		if (!StringUtils.checkForValue(name))
		{
			throw new IllegalArgumentException("Name should not be null or empty!");
		}
		
		if (httpMethod == null)
		{
			throw new IllegalArgumentException("httpMethod is mandatory");
		}
		// A null body type skips every body check, including the GET rule.
		if (requestBodyType != null)
		{
			// GET may only carry NONE; any other type is rejected before its body field is looked
			// at.
			if (httpMethod == HttpMethod.GET && requestBodyType != RequestBodyType.NONE)
			{
				throw new IllegalArgumentException("Cannot set body type for GET");
			}
			switch (requestBodyType)
			{
			case JSON:
				if (requestBodyAsString == null)
				{
					throw new IllegalArgumentException("requestBodyAsString mandatory for JSON Request Body Type");
				}
				break;
			case XML:
				if (requestBodyAsString == null)
				{
					throw new IllegalArgumentException("requestBodyAsString mandatory for XML Request Body Type");
				}
				break;
			case FORM:
				if (requestBodyAsFormData == null)
				{
					throw new IllegalArgumentException("requestBodyAsFormData mandatory for FORM Request Body Type");
				}
				break;
			case NONE:
			default:
				break;
			}
		}
		
		if (httpMethod == HttpMethod.HEAD)
		{
			throw new IllegalArgumentException("HEAD method is not allowed");
		}
		
		// The range is inclusive: 1 and 300 pass, 0 and 301 fail.
		if(timeout != null) 
		{
			if(timeout <1 || timeout>300)
			{
				throw new IllegalArgumentException("timeout should be between 1 and 300");
			}
		}
		
		// Each list is walked value by value; a null list itself is not guarded and throws
		// NullPointerException at the inner loop.
		if(queryParameters != null)
		{
			for(Map.Entry<String, List<String>> entry : queryParameters.entrySet())
			{
				for(String value : entry.getValue())
				{
					if(value == null) 
					{
						throw new IllegalArgumentException("Query parameter value should not be null");
					}
					
				}
			}
		}
	}

	/**
	 * Builds "API Request [name] subUrl" followed by tab-indented sections that appear only when
	 * non-empty; the method and timeout are not included. With name "list", subUrl "/items" and
	 * nothing else, the result is exactly "API Request [list] /items".
	 */
	public String toLogString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("API Request [");
		builder.append(name);
		builder.append("] ");
		builder.append(subUrl);
		// Null and empty maps are treated alike: both skip the section.
		if (queryParameters != null && queryParameters.size() > 0)
		{
			builder.append("\n\tQuery Parameters:");
			queryParameters.forEach((key, value) -> {
				builder.append("\n\t\t");
				builder.append(key);
				builder.append(": ");
				// Appending a List uses its toString, so the values a and b print as "key: [a,
				// b]".
				builder.append(value);
			});
		}
		if (headers != null && headers.size() > 0)
		{
			builder.append("\n\tHeaders:");
			headers.forEach((key, value) -> {
				builder.append("\n\t\t");
				builder.append(key);
				builder.append(": ");
				builder.append(value);
			});
		}
		// A null type also enters this block; it prints no type line but still prints any body
		// string or form data.
		if (requestBodyType != RequestBodyType.NONE)
		{
			if (requestBodyType != null)
			{
				builder.append("\n\tRequest Body Type: ");
				builder.append(requestBodyType);
			}
			if (requestBodyAsString != null)
			{
				builder.append("\n\tRequest Body:\n\t");
				builder.append(requestBodyAsString);
			}
			if (requestBodyAsFormData != null && requestBodyAsFormData.size() > 0)
			{
				builder.append("\n\tForm Data:");
				requestBodyAsFormData.forEach((key, value) -> {
					builder.append("\n\t\t");
					builder.append(key);
					builder.append(": ");
					builder.append(value);
				});
			}
		}
		return builder.toString();
	}
}
