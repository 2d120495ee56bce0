package com.dorviza.util;

import java.security.SecureRandom;

/**
 * Per-thread instances of resources that are costly to create or not meant to be shared between
 * threads.
 */
public final class ThreadLocalResources {

	/**
	 * Each thread creates its own SecureRandom on first use and keeps it for the thread's
	 * lifetime.
	 */
	private static final ThreadLocal<SecureRandom> _secureRandom = ThreadLocal.withInitial(SecureRandom::new);

	private ThreadLocalResources() {
	}

	public static SecureRandom getLocalSecureRandom() {
		return _secureRandom.get();
	}
}
