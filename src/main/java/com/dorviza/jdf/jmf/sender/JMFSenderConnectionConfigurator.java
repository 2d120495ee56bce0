/*
 * Plugs into H_TPoster: just before each connection is made, it applies ConnectionUtil's timeouts
 * to the HttpURLConnection.
 */
package com.dorviza.jdf.jmf.sender;

import com.dorviza.util.ConnectionUtil;
import com.dorviza.utl.http.H_TPoster;

import java.net.HttpURLConnection;

/**
 * A custom connection configurator for JMFSender.
 */
public class JMFSenderConnectionConfigurator extends H_TPoster.TConnectionConfigurator {

	@Override
	public void beforeConnecting(HttpURLConnection connection) {
		ConnectionUtil.setURLConnectionTimeouts(connection);
	}
	
}
