package com.dorviza.webcenter.src.util;

import com.dorviza.util.HashUtil;
import com.dorviza.util.ThreadLocalResources;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Reversible encryption of stored secrets (passwords of outside systems, access keys) and
 * random password generation.
 */
public final class Encryption {

	private static final char[] PASSWORD_CHARS =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

	private Encryption() {
	}

	/**
	 * Encrypts the text with the key (RC4 over its UTF-8 bytes) and gives the result as hex.
	 */
	public static String encrypt(String plainText, byte[] key) {
		if (plainText == null) {
			return null;
		}
		// The hex text is the stored form that decrypt reads back.
		return HashUtil.bin2Hex(new RC4CryptixEncryption().crypt(plainText.getBytes(StandardCharsets.UTF_8), key));
	}

	/**
	 * Reverses {@link #encrypt(String, byte[])}.
	 *
	 * @throws IllegalArgumentException when the text is not hex
	 */
	public static String decrypt(String encryptedHex, byte[] key) {
		if (encryptedHex == null) {
			return null;
		}
		// Surrounding whitespace is dropped before hex parsing. The key must be the one used by
		// encrypt, since RC4 applied twice with the same key restores the bytes.
		byte[] plain = new RC4CryptixEncryption().crypt(HashUtil.hex2Bin(encryptedHex.trim()), key);
		return new String(plain, StandardCharsets.UTF_8);
	}

	/**
	 * @return a random string of letters and digits of the given length, from a secure random
	 *         source
	 */
	public static String generateRandomPassword(int length) {
		SecureRandom random = ThreadLocalResources.getLocalSecureRandom();
		char[] out = new char[length];
		for (int i = 0; i < length; i++) {
			// Each of the 62 characters is equally likely. Length 0 gives "", and a negative
			// length fails when the array is created.
			out[i] = PASSWORD_CHARS[random.nextInt(PASSWORD_CHARS.length)];
		}
		return new String(out);
	}
}
