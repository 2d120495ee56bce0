package com.dorviza.webcenter.chili.proxy;

import com.dorviza.webcenter.shared.util.Pair;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class ChiliProxyResponse implements Serializable {

	/**
	 * Fixed so serialized responses stay compatible across builds.
	 */
	private static final long serialVersionUID = 7597475286317342411L;

	
	/**
	 * HTTP response code
	 */
	public final int code;
	
	/**
	 * {@code true} if the response has a body.
	 */
	public final boolean body;

	/**
	 * The length of the response body.
	 */
	public final long contentLength;

	/**
	 * Response header field lines.
	 */
	public final List<Pair<String, String>> headers;

	/**
	 * The {@link ChiliProxyRequest} which initiated this response.
	 */
	public final ChiliProxyRequest request;

	/**
	 * Constructor
	 * 
	 * @param request (see {@link #request})
	 * @param code (see {@link #code})
	 * @param headers (see {@link #headers})
	 * @param body (see {@link #body})
	 * @param contentLength (see {@link #contentLength})
	 */
	public ChiliProxyResponse(ChiliProxyRequest request, int code, List<Pair<String, String>> headers,
							  boolean body, long contentLength) {
        // The response keeps its originating request, so serializing a response serializes the
        // request too.
        this.request = request;
		this.code = code;
		// Wrapped, not copied: the caller must not change the passed list afterwards. Null throws
		// NullPointerException.
		this.headers = Collections.unmodifiableList(headers);
		this.body = body;
		this.contentLength = contentLength;
	}

	@Override
	public String toString() {
		return "ChiliProxyResponse [code=" + code + ", body=" + body + ", contentLength=" + contentLength
				+ ", headers=" + headers + ", request=" + request + "]";
	}
	
	
	
	
}
