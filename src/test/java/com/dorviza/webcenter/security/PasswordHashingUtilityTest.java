/*
 * Recomputes the stored form of each hash version with JDK primitives and compares the hex
 * strings. Each test then checks that comparePassword accepts only the right password with the
 * right user data. The latest version uses the object ID and user key. Version one uses the
 * upper-cased name, object ID and password date. The RC4 version only compares.
 */
package com.dorviza.webcenter.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.src.root.User;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Timestamp;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

/**
 * Each password hash version the server knows, through PasswordHashingUtility: the stored forms
 * are checked against the JDK's own digest, HMAC and RC4.
 */
class PasswordHashingUtilityTest
{
	/**
	 * The fixed field values make every digest in these tests the same on each run.
	 */
	private static User user()
	{
		User user = new User();
		user.setObjectID("00001_0000001234");
		user.setName("jdoe");
		user.setUserKey("0123456789abcdefghijABCDEFGHIJ0123456789");
		user.setPasswordLastModifiedDate(new Timestamp(1700000000000L));
		return user;
	}

	private static byte[] hmac(byte[]... parts) throws Exception
	{
		Mac mac = Mac.getInstance("HmacSHA512");
		// The HMAC key is the SHA-512 digest of a fixed string.
		byte[] key = MessageDigest.getInstance("SHA-512").digest("WebCenter".getBytes(StandardCharsets.UTF_8));
		mac.init(new SecretKeySpec(key, "HmacSHA512"));
		for (byte[] part : parts)
		{
			// The parts are fed in order with no separators, so the digest depends on their order
			// and on the bytes alone.
			mac.update(part);
		}
		return mac.doFinal();
	}

	@Test
	void latestVersionIsSaltedHmacOverIdSaltAndPassword() throws Exception
	{
		User user = user();
		PasswordHashVersion latest = PasswordHashingUtility.getLatestHashVersion();
		assertTrue(PasswordHashingUtility.isLatestHashVersion(HMAC512SaltedHashImpl.HASH_VERSION));

		String hash = latest.digestPassword(user, "s3cret");
		assertEquals(HexFormat.of().formatHex(hmac(user.getObjectID().getBytes(StandardCharsets.UTF_8),
				user.getUserKey().getBytes(StandardCharsets.UTF_8), "s3cret".getBytes(StandardCharsets.UTF_8))), hash);
		assertTrue(latest.comparePassword(user, "s3cret", hash));
		// Comparison ignores hex letter case: the upper-cased hash is still accepted.
		assertTrue(latest.comparePassword(user, "s3cret", hash.toUpperCase()));
		assertFalse(latest.comparePassword(user, "S3cret", hash));

		// The user key acts as the salt, so changing it changes the digest and makes the stored
		// hash fail.
		user.setUserKey("another salt");
		assertNotEquals(hash, latest.digestPassword(user, "s3cret"));
		assertFalse(latest.comparePassword(user, "s3cret", hash));
	}

	@Test
	void versionOneHmacOverNameIdAndPasswordDate() throws Exception
	{
		User user = user();
		PasswordHashVersion v1 = PasswordHashingUtility.getHashVersion(HMAC512HashImpl.HASH_VERSION);

		String hash = v1.digestPassword(user, "s3cret");
		// The name goes in upper-cased ("JDOE") and the password date as its decimal epoch
		// milliseconds ("1700000000000").
		assertEquals(HexFormat.of().formatHex(hmac("JDOE".getBytes(StandardCharsets.UTF_8), user.getObjectID().getBytes(StandardCharsets.UTF_8),
				"1700000000000".getBytes(StandardCharsets.UTF_8), "s3cret".getBytes(StandardCharsets.UTF_8))), hash);
		assertTrue(v1.comparePassword(user, "s3cret", hash));
		assertFalse(v1.comparePassword(user, "other", hash));

		// A one-second change to the password date makes the old hash fail, so this version ties a
		// hash to the moment its password was set.
		user.setPasswordLastModifiedDate(new Timestamp(1700000001000L));
		assertFalse(v1.comparePassword(user, "s3cret", hash));
	}

	@Test
	void legacyRc4VersionOnlyCompares() throws Exception
	{
		User user = user();
		PasswordHashVersion v0 = PasswordHashingUtility.getHashVersion(RC4HashImpl.HASH_VERSION);

		// the legacy store: RC4 of the password keyed with the MD5 of the RC4 key, as hex
		byte[] key = MessageDigest.getInstance("MD5").digest("RC4_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8));
		// ARCFOUR is the JCE name for RC4.
		Cipher rc4 = Cipher.getInstance("ARCFOUR");
		rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
		String stored = HexFormat.of().formatHex(rc4.doFinal("old pass".getBytes(StandardCharsets.UTF_8)));

		assertTrue(v0.comparePassword(user, "old pass", stored));
		// Comparison is case-sensitive on the password: one changed letter fails.
		assertFalse(v0.comparePassword(user, "old pasS", stored));
		assertThrows(UnsupportedOperationException.class, () -> v0.digestPassword(user, "old pass"));
	}

	@Test
	void unknownVersionIsRefused()
	{
		// 3 is not a known version number, and the lookup throws rather than falling back to
		// another version.
		assertThrows(IllegalStateException.class, () -> PasswordHashingUtility.getHashVersion(3));
	}
}
