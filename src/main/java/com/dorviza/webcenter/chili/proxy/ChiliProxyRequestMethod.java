package com.dorviza.webcenter.chili.proxy;

/**
 * Enumeration of proxy-request HTTP methods
 *
 */

public enum ChiliProxyRequestMethod {
	/**
	 * Constant names match HTTP method names, so name() can be used directly as the method string.
	 */
	GET,
	POST,
	PUT,
	DELETE,
	PATCH,
	HEAD,
	OPTIONS,
	TRACE;
}
