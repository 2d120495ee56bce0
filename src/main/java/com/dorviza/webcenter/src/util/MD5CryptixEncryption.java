package com.dorviza.webcenter.src.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest as the legacy password store used it to derive its RC4 key.
 */
public class MD5CryptixEncryption {

	/**
	 * @return the 16-byte MD5 digest of the text's UTF-8 bytes
	 */
	public byte[] getDigest(String text) throws NoSuchAlgorithmException {
		// Every Java platform must provide MD5, so the checked exception is not expected. Null
		// text throws NullPointerException.
		return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
	}
}
