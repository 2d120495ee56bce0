/*
 * Immutable, serializable pair of a request ID and a URL, both fixed by the constructor and read
 * back through the two getters.
 */
package com.dorviza.webcenter.src.qatools;

import java.io.Serializable;

public class QAToolRequest
implements Serializable
{		

	private static final long serialVersionUID = -9015389285349909037L;
	private final String requestId;
	private final String url;
	
	public QAToolRequest(String requestId, String url)
	{
		this.requestId = requestId;
		this.url = url;
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public String getRequestId()
	{
		return requestId;
	}

}
