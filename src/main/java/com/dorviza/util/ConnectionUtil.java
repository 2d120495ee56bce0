package com.dorviza.util;

import java.net.URLConnection;

/**
 * Settings shared by the server's outgoing URL connections.
 */
public final class ConnectionUtil {

	/**
	 * System property with the connect timeout in milliseconds.
	 */
	public static final String CONNECT_TIMEOUT_PROPERTY = "wcr.urlconnection.connecttimeout";

	/**
	 * System property with the read timeout in milliseconds.
	 */
	public static final String READ_TIMEOUT_PROPERTY = "wcr.urlconnection.readtimeout";

	/**
	 * 30 seconds to connect and 5 minutes between reads.
	 */
	public static final int DEFAULT_CONNECT_TIMEOUT = 30 * 1000;
	public static final int DEFAULT_READ_TIMEOUT = 5 * 60 * 1000;

	private ConnectionUtil() {
	}

	/**
	 * Sets the connect and read timeouts of the connection; must be called before it connects.
	 */
	public static void setURLConnectionTimeouts(URLConnection connection) {
		// The properties are read on every call; an unset or non-numeric value falls back to the
		// default, and 0 means no timeout.
		connection.setConnectTimeout(Integer.getInteger(CONNECT_TIMEOUT_PROPERTY, DEFAULT_CONNECT_TIMEOUT));
		connection.setReadTimeout(Integer.getInteger(READ_TIMEOUT_PROPERTY, DEFAULT_READ_TIMEOUT));
	}
}
