package com.dorviza.webcenter.jwt;

import java.io.Serializable;
import java.util.Optional;

/**
 * Public data for WebCenter Public SDK JWTs
 *
 * @param <T> the type of the options
 */
public class PublicSDKTokenData<T extends Serializable> implements Serializable{
	private static final long serialVersionUID = 1L;

	private T options;
	private String callId;
	
	public PublicSDKTokenData(String callId, T options) {
		this.callId = callId;
		this.options = options;
	}

	public T getOptions() {
		return options;
	}

	/**
	 * The call ID may be absent, so it is exposed as an Optional instead of a nullable string.
	 */
	public Optional<String> callID() {
		return Optional.ofNullable(callId);
	}
}
