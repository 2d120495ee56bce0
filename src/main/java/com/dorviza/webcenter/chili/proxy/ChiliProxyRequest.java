package com.dorviza.webcenter.chili.proxy;

import com.dorviza.webcenter.shared.util.Pair;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * ProxyRequest acts as transfer-object carrying all information which is required to execute
 * a proxy request to the corresponding chili server.
 * 
 *
 */
public class ChiliProxyRequest implements Serializable {

	/**
	 * Fixed so serialized instances stay compatible across builds; change it only when the
	 * serialized form changes incompatibly.
	 */
	private static final long serialVersionUID = 107359464153882172L;


	/**
	 * Request's protocol specific method
	 */
	public final ChiliProxyRequestMethod method;

	/**
	 * Absolute path on chili server. The chili host/port part is taken from the targeted chili setup. 
	 */
	public final String locationURI;

	/**
	 * Query part as string.
	 */
	public final String query;
	
	/**
	 * Content length of the request.
	 */
	public final int contentLength;
	
	/**
	 * Header field lines.
	 */
	public final List<Pair<String, String>> headers;
	
	/**
	 * Target chili setup identifier.
	 */
	public final String setupId;
	
	
	/**
	 * The headers list is wrapped, not copied, so later changes by the caller to the passed list
	 * remain visible. A null headers list throws NullPointerException here.
	 */
	public ChiliProxyRequest(ChiliProxyRequestMethod method, String locationURI, String query, int contentLength,
							 List<Pair<String, String>> headers, String setupId) {
		this.method = method;
		this.locationURI = locationURI;
		this.query = query;
		this.contentLength = contentLength;
		this.headers = Collections.unmodifiableList(headers);
		this.setupId = setupId;
	}

	@Override
	public String toString() {
		return "ChiliProxyRequest [method=" + method + ", locationURI=" + locationURI + ", query=" + query
				+ ", contentLength=" + contentLength + ", headers=" + headers + ", setupId=" + setupId + "]";
	}
	
	
	
	
}
