package com.dorviza.webcenter.src.util;

import com.dorviza.util.HashUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * RC4 stream cipher as the legacy (hash version 0) password store used it: the password's UTF-8
 * bytes are encrypted with the key and kept as hex.
 */
public class RC4CryptixEncryption {

	/**
	 * RC4 of the data with the key. The same call decrypts, RC4 being symmetric.
	 */
	public byte[] crypt(byte[] data, byte[] key) {
		if (key == null || key.length == 0) {
			throw new IllegalArgumentException("RC4 key cannot be empty");
		}
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		byte[] out = new byte[data.length];
		for (int n = 0, i = 0, j = 0; n < data.length; n++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
		}
		return out;
	}

	/**
	 * @return whether the plain text encrypts with the key to the stored hex form (either case)
	 */
	public boolean compareIt(String plainText, String storedHex, byte[] key) {
		if (plainText == null || storedHex == null) {
			return false;
		}
		String encrypted = HashUtil.bin2Hex(crypt(plainText.getBytes(StandardCharsets.UTF_8), key));
		return MessageDigest.isEqual(encrypted.getBytes(StandardCharsets.UTF_8), storedHex.trim().toLowerCase().getBytes(StandardCharsets.UTF_8));
	}
}
