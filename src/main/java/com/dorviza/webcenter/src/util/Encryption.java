package com.dorviza.webcenter.src.util;

import com.dorviza.util.HashUtil;
import com.dorviza.util.ThreadLocalResources;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of stored secrets (passwords of outside systems, access keys) and
 * random password generation.
 */
public final class Encryption {

	private static final char[] PASSWORD_CHARS =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

	private static final String CIPHER = "AES/GCM/NoPadding";
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;

	private Encryption() {
	}

	/**
	 * Encrypts the text with the key (AES-GCM over its UTF-8 bytes, with a fresh random IV for each
	 * call, so equal texts give different results) and gives the IV followed by the encrypted text
	 * and its tag as hex.
	 */
	public static String encrypt(String plainText, byte[] key) {
		if (plainText == null) {
			return null;
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			ThreadLocalResources.getLocalSecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new GCMParameterSpec(TAG_BITS, iv));
			byte[] enc = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
			byte[] out = new byte[IV_LENGTH + enc.length];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(enc, 0, out, IV_LENGTH, enc.length);
			return HashUtil.bin2Hex(out);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reverses {@link #encrypt(String, byte[])}.
	 *
	 * A text that fails the AES-GCM check is read in the earlier RC4 form, so secrets stored
	 * before keep working.
	 *
	 * @throws IllegalArgumentException when the text is not hex
	 */
	public static String decrypt(String encryptedHex, byte[] key) {
		if (encryptedHex == null) {
			return null;
		}
		byte[] in = HashUtil.hex2Bin(encryptedHex.trim());
		try {
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
			byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
			return new String(plain, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			// A secret stored before AES-GCM, in the earlier RC4 form, is read as it was written.
			return new String(new RC4CryptixEncryption().crypt(in, key), StandardCharsets.UTF_8);
		}
	}

	/**
	 * The 256-bit AES key made from the key bytes: their SHA-256.
	 */
	private static SecretKeySpec aesKey(byte[] key) throws GeneralSecurityException {
		return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key), "AES");
	}

	/**
	 * @return a random string of letters and digits of the given length, from a secure random
	 *         source
	 */
	public static String generateRandomPassword(int length) {
		SecureRandom random = ThreadLocalResources.getLocalSecureRandom();
		char[] out = new char[length];
		for (int i = 0; i < length; i++) {
			out[i] = PASSWORD_CHARS[random.nextInt(PASSWORD_CHARS.length)];
		}
		return new String(out);
	}
}
