package com.dorviza.util;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digest, HMAC and AES helpers, plus hex conversion.
 */
public final class HashUtil {

	private static final String SHA512 = "SHA-512";
	private static final String HMAC_SHA512 = "HmacSHA512";
	private static final String AES = "AES";
	private static final String AES_CBC = "AES/CBC/PKCS5Padding";
	private static final int AES_BLOCK = 16;

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private HashUtil() {
	}

	/**
	 * SHA-512 over <code>first</code> followed by each of <code>more</code>.
	 */
	public static byte[] sha512(byte[] first, byte[][] more) {
		// The parts are hashed as one run of bytes: ("ab", {"c"}) and ("a", {"bc"}) give the same
		// digest. more may be empty but not null.
		try {
			MessageDigest md = MessageDigest.getInstance(SHA512);
			md.update(first);
			for (byte[] b : more) {
				md.update(b);
			}
			return md.digest();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Key hmac512Key(byte[] key) {
		return new SecretKeySpec(key, HMAC_SHA512);
	}

	/**
	 * HMAC-SHA512 with the key over <code>first</code> followed by each of <code>more</code>.
	 */
	public static byte[] hmac512(Key key, byte[] first, byte[][] more) {
		// Same concatenation rule as sha512; a key the Mac rejects ends up as
		// IllegalStateException.
		try {
			Mac mac = Mac.getInstance(HMAC_SHA512);
			mac.init(key);
			mac.update(first);
			for (byte[] b : more) {
				mac.update(b);
			}
			return mac.doFinal();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A 128-bit AES key made from a pass phrase: the first 16 bytes of the SHA-512 of its UTF-8
	 * bytes.
	 */
	public static Key aes128KeyFrom(String passPhrase) {
		byte[] digest = sha512(passPhrase.getBytes(java.nio.charset.StandardCharsets.UTF_8), new byte[0][]);
		// Keeps 16 of the 64 digest bytes, the 128 bits AES-128 needs.
		return new SecretKeySpec(Arrays.copyOf(digest, 16), AES);
	}

	/**
	 * AES/CBC/PKCS5 encryption of any length of data. With <code>randomIV</code> a fresh random IV
	 * is used and put in front of the output; without it the IV is all zeros.
	 */
	public static byte[] aes128EncManyBlocks(Key key, byte[] in, boolean randomIV) {
		try {
			byte[] iv = new byte[AES_BLOCK];
			if (randomIV) {
				ThreadLocalResources.getLocalSecureRandom().nextBytes(iv);
			}
			Cipher cipher = Cipher.getInstance(AES_CBC);
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			// PKCS5 padding always adds 1 to 16 bytes: 20 bytes of input give 32, and 16 bytes
			// give 32 as well.
			byte[] enc = cipher.doFinal(in);
			if (!randomIV) {
				return enc;
			}
			// Layout with randomIV: the 16-byte IV, then the ciphertext, so 20 input bytes give 48
			// output bytes.
			byte[] out = new byte[AES_BLOCK + enc.length];
			System.arraycopy(iv, 0, out, 0, AES_BLOCK);
			System.arraycopy(enc, 0, out, AES_BLOCK, enc.length);
			return out;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reverses {@link #aes128EncManyBlocks(Key, byte[], boolean)} made with the same
	 * <code>randomIV</code> flag.
	 */
	public static byte[] aes128DecManyBlocks(Key key, byte[] in, boolean randomIV) throws GeneralSecurityException {
		byte[] iv = new byte[AES_BLOCK];
		int offset = 0;
		if (randomIV) {
			// The IV must be there in front; with a wrong key or flag doFinal usually fails on the
			// padding with a GeneralSecurityException.
			if (in.length < AES_BLOCK) {
				throw new GeneralSecurityException("Encrypted data too short");
			}
			System.arraycopy(in, 0, iv, 0, AES_BLOCK);
			offset = AES_BLOCK;
		}
		Cipher cipher = Cipher.getInstance(AES_CBC);
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
		return cipher.doFinal(in, offset, in.length - offset);
	}

	/**
	 * Lower-case hex of the bytes.
	 */
	public static String bin2Hex(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// The mask drops the sign extension of negative bytes: (byte) 0xF0 >> 4 is -1.
			out[2 * i] = HEX[(data[i] >> 4) & 0xf];
			out[2 * i + 1] = HEX[data[i] & 0xf];
		}
		return new String(out);
	}

	/**
	 * Bytes of a hex string (either case).
	 *
	 * @throws IllegalArgumentException for an odd length or a non-hex character
	 */
	public static byte[] hex2Bin(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("Hex string has an odd length");
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			// Character.digit also accepts non-ASCII digits and fullwidth letters, not only 0-9,
			// a-f and A-F.
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("Not a hex string: " + hex);
			}
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}

	/**
	 * The 16 lower-case hex digits of the long, zero padded.
	 */
	public static String long2hex(long value) {
		byte[] b = new byte[8];
		for (int i = 7; i >= 0; i--) {
			// Most significant byte first: 255 gives "00000000000000ff", -1 gives
			// "ffffffffffffffff".
			b[i] = (byte) value;
			value >>>= 8;
		}
		return bin2Hex(b);
	}
}
