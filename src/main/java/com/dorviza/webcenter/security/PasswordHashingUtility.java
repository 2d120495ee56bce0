/*
 * Maps stored hash version numbers to PasswordHashVersion implementations and creates a new
 * instance on every call. An unknown version is logged as severe and raises IllegalStateException.
 * The salted HMAC-512 implementation counts as the latest version, and isLatestHashVersion reports
 * whether a stored version number equals its version.
 */
package com.dorviza.webcenter.security;

import com.dorviza.webcenter.log.LogMgr;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PasswordHashingUtility {

    private static final Logger log = LogMgr.getLogger(PasswordHashingUtility.class);

    public static final int LATEST_VERSION = HMAC512SaltedHashImpl.HASH_VERSION;

    public static PasswordHashVersion getHashVersion(int hashVersion) {
        switch (hashVersion) {
        // Case labels must be distinct constant ints, so each implementation needs its own
        // HASH_VERSION value.
        case RC4HashImpl.HASH_VERSION:
            return new RC4HashImpl();
        case HMAC512HashImpl.HASH_VERSION:
            return new HMAC512HashImpl();
        case HMAC512SaltedHashImpl.HASH_VERSION:
            return new HMAC512SaltedHashImpl();
        default:
            log.log(Level.SEVERE, "Hashing version " + hashVersion + " doesn't exist");
            throw new IllegalStateException("The requested HashVersion doesn't exist!");
        }
    }

    public static PasswordHashVersion getLatestHashVersion() {
        return PasswordHashingUtility.getHashVersion(HMAC512SaltedHashImpl.HASH_VERSION);
    }

    public static boolean isLatestHashVersion(int hashVersion) {
        return hashVersion == HMAC512SaltedHashImpl.HASH_VERSION;
    }

}
