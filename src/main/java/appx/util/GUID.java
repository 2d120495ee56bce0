package appx.util;

import java.security.SecureRandom;

/**
 * Globally unique identifiers: 32 upper-case hex digits, safe to use as file and folder names.
 */
public final class GUID {

	private static final SecureRandom _random = new SecureRandom();
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private GUID() {
	}

	/**
	 * @param obj an object of the caller; its identity hash is mixed into the identifier together
	 *            with the current time and 80 random bits
	 * @return a new identifier
	 */
	public static String getGUID(Object obj) {
		byte[] bytes = new byte[16];
		_random.nextBytes(bytes);
		long time = System.currentTimeMillis();
		int identity = System.identityHashCode(obj);
		for (int i = 0; i < 6; i++) {
			// Big-endian low 48 bits of the millisecond time, so identifiers from later
			// milliseconds sort after earlier ones as strings.
			bytes[i] = (byte) (time >>> (8 * (5 - i)));
		}
		for (int i = 0; i < 4; i++) {
			bytes[12 + i] ^= (byte) (identity >>> (8 * (3 - i)));
		}
		char[] out = new char[32];
		for (int i = 0; i < 16; i++) {
			// The mask undoes sign extension: (byte) 0xA5 >> 4 is -6, and -6 & 0xf is 10, giving
			// "A".
			out[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
			out[2 * i + 1] = HEX[bytes[i] & 0xf];
		}
		return new String(out);
	}
}
