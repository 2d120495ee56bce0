package com.dorviza.webcenter.src.extweb;

import com.dorviza.util.ConnectionUtil;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.exceptions.ExternalWebConnectionResponseException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Provides middleware for calling external Web connections and return data.
 */
public class CallExternalWebConnection {

	/**
	 * The cap is counted in characters after line breaks are stripped, so 10485760 characters can
	 * exceed 10 MB of UTF-8 bytes on the wire.
	 */
	private static int CAP_SIZE = 10485760; // Maximum response length in characters
	
	/**
	 * Uses default "GET" HTTP method
	 */
	public static String makeExternalWebConnectionCall(String serviceName) throws ExternalWebConnectionResponseException {
		return makeExternalWebConnectionCall(serviceName, null, null, null);
	}
	
	/**
	 * Allows developer to set HTTP method, HTTP headers, and body.  
	 * If only a URL is provided, GET will be used by default.
	 */
	public static String makeExternalWebConnectionCall(String serviceName, HashMap<String, String> headers, String body, String method) throws ExternalWebConnectionResponseException {
		StringBuilder responseBf = new StringBuilder();
		try {
			// Any failure from here on, including a malformed URL, is rethrown below as an
			// ExternalWebConnectionResponseException tagged EXTERNALWEBCALLFAILED.
			URL externalWebUrl = new URL(serviceName);
			HttpURLConnection con = (HttpURLConnection) externalWebUrl.openConnection();
			ConnectionUtil.setURLConnectionTimeouts(con);
			
			//Set HTTP method 
			if (StringUtils.checkForValue(method)) {
				con.setRequestMethod(method);
			} else {
				con.setRequestMethod("GET");
			}
			
			//Set HTTP headers
			if (headers != null) {
				for (String key : headers.keySet()){
					con.setRequestProperty(key, headers.get(key));
				}
			}
			
			//Set request body
			if (StringUtils.checkForValue(body)) {
				// Output is enabled only when a non-empty body is present, so a body-less call
				// sends no request entity regardless of the method.
				con.setDoOutput(true);
				OutputStream reqStream = con.getOutputStream();
				reqStream.write(body.getBytes("UTF-8"));
			} 
			
			//Send HTTP request
			InputStream inStream = con.getInputStream();
			
			//Handle response
			if (inStream == null) {
				throw new ExternalWebConnectionResponseException("[EXTERNALWEBCONNECTIONFAILED_TAG] Cannot open External Web Connection");
			}
			// The response is always decoded as UTF-8, whatever charset the server declares.
			BufferedReader in = new BufferedReader(new InputStreamReader( inStream, "UTF-8"));
			try {
				String inputLine = null;
				while ((inputLine = in.readLine()) != null) {
					// readLine drops line terminators, so a multi-line response comes back joined
					// into a single line.
					responseBf.append(inputLine);
					
					//Cap size of response for safety
					if (responseBf.length() > CAP_SIZE) {
						throw new ExternalWebConnectionResponseException("[EXTERNALWEBRESPONSETOOLARGE_TAG] Maximum response size exceeded");
					}
				}
			} finally {
				in.close();	
			}		
		} catch (Exception ex){
			// This also wraps the size and null-stream exceptions thrown above, so callers see
			// those tags inside this one's message.
			throw new ExternalWebConnectionResponseException("[EXTERNALWEBCALLFAILED_TAG]" + ex.toString());
		}
		return responseBf.toString();
	}
}
